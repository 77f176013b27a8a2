/*
 * Stand-in for Material's ThemeEnforcement (shrunk name c.b.b.b.q.k), which no registry serves
 * under this name: d obtains the styled attributes through Android's own Context.
 */
package c.b.b.b.q;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class k {
    public static TypedArray d(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
