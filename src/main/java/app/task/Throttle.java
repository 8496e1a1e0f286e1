/*
 * Method annotation kept at runtime with one integer value, 0 when omitted.
 */
package app.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Throttle {
    int value() default 0;
}
