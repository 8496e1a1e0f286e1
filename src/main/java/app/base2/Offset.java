/*
 * Runtime-visible annotation on fields holding one int value, which is 0 when not given.
 */
package app.base2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Offset {
    int value() default 0;
}
