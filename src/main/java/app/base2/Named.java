/*
 * Runtime-visible, documented annotation on types carrying one optional String value read by
 * reflection.
 */
package app.base2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Named {
    String value() default "";
}
