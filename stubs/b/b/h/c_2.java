/*
 * Stand-in for AppCompat's ContextThemeWrapper (shrunk name b.b.h.c_2), which no registry serves
 * under this name: Android's own ContextThemeWrapper that keeps its theme id in a.
 */
package b.b.h;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class c_2 extends ContextThemeWrapper {
    /** The theme id it was made with. */
    public final int a;

    public c_2(Context base, int themeResId) {
        super(base, themeResId);
        this.a = themeResId;
    }
}
