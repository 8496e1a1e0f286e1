/*
 * Runtime-visible annotation for types carrying one int value, readable by reflection after
 * compilation.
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
public @interface AlphaMask {
    /**
     * Default is opaque black.
     */
    int value() default 0xFF000000;
}
