/*
 * Runtime-visible annotation on methods holding an int array, which defaults to one zero.
 */
package app.base2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodIndices {
    int[] value() default {0};
}
