/*
 * Wraps a Context in the theme overlay named by the materialThemeOverlay attribute, which is
 * resolved from the given attrs, default style attribute and default style resource. A new
 * ContextThemeWrapper is built only when an overlay is found and the context is not already a
 * wrapper with that exact theme. On the new wrapper, any android:theme or app:theme from the attrs
 * is then forced on top. In every other case the original context is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils {

    private static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};

    private static final int[] MATERIAL_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    private static int readThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray theme = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int frameworkTheme = theme.getResourceId(0, 0);
        int appcompatTheme = theme.getResourceId(1, 0);
        theme.recycle();
        // The framework android:theme id wins; the AppCompat app:theme is used only when the
        // framework id is 0.
        return frameworkTheme == 0 ? appcompatTheme : frameworkTheme;
    }

    public static Context wrapWithOverlay(
            Context originalContext, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlayId = readMaterialOverlay(originalContext, attrs, defStyleAttr, defStyleRes);

        // Prevents stacking a second wrapper with the same overlay when a context that is already
        // wrapped is passed in again.
        boolean wrappedContext =
                originalContext instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) originalContext).getThemeResId() == themeOverlayId;
        if (themeOverlayId != 0 && !wrappedContext) {
            Context context = new ContextThemeWrapper(originalContext, themeOverlayId);
            int appcompatThemeOverlay = readThemeOverlayId(originalContext, attrs);
            if (appcompatThemeOverlay != 0) {
                // Force makes the view's own theme attribute override any values the overlay set.
                context.getTheme().applyStyle(appcompatThemeOverlay, /* force= */ true);
            }
            return context;
        } else {
            return originalContext;
        }
    }

    private static int readMaterialOverlay(
            Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The default style attribute and default style resource let the overlay come from a style
        // as well as from attrs; id 0 means none was found.
        TypedArray themeOverlay =
                context.obtainStyledAttributes(attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int themeOverlayId = themeOverlay.getResourceId(0, 0);
        // The TypedArray is recycled before returning, after its one value has been read.
        themeOverlay.recycle();

        return themeOverlayId;
    }

}
