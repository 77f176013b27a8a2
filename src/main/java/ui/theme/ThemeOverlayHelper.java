/*
 * Builds the context a view is created with: a ContextThemeWrapper for the style's
 * materialThemeOverlay, with any theme set directly on the view then applied over it.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import jp.aosystem.needleinhaystack.R;

public class ThemeOverlayHelper {
    /**
     * Index 0 is android:theme and index 1 is the app namespace theme; this order decides
     * precedence below.
     */
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    /**
     * Returns the context unchanged when the style gives no overlay, or when it is already a
     * ContextThemeWrapper with the same overlay id. This avoids wrapping twice.
     */
    public static Context wrapWithOverlay(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        Context wrapped;
        TypedArray attributes = context.obtainStyledAttributes(set, overlayAttrs, defStyleAttr, defStyleRes);
        int resourceId = attributes.getResourceId(0, 0);
        attributes.recycle();
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId;
        if (resourceId == 0 || alreadyWrapped) {
            return context;
        }

        wrapped = new ContextThemeWrapper(context, resourceId);
        TypedArray themeAttributes = context.obtainStyledAttributes(set, themeAttrs);
        int resourceId2 = themeAttributes.getResourceId(0, 0);
        int resourceId3 = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();
        // android:theme wins when both themes are set.
        if (resourceId2 != 0) {
            resourceId3 = resourceId2;
        }

        if (resourceId3 != 0) {
            // Force is true, so the view's own theme overrides values from the overlay.
            wrapped.getTheme().applyStyle(resourceId3, true);
        }

        return wrapped;
    }
}
