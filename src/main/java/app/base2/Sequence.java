/*
 * Runtime-visible annotation on types with one int value; leaving it out gives -1.
 */
package app.base2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented()
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Sequence {
    int value() default -1;
}
