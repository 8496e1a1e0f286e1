/*
 * Runtime-visible annotation for types with four int components a, r, g and b. The a component
 * defaults to 255 and the others to 0.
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
public @interface Color2 {
    int a() default 255;


    int b() default 0;


    int g() default 0;


    int r() default 0;
}
