/*
 * Runtime-visible annotation on types holding a single boolean value that defaults to false.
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
public @interface Enabled {
    boolean value() default false;
}
