/*
 * Stand-in for AppCompat's ListPopupWindow (shrunk name b.b.i.k0), which no registry serves under
 * this name: a ListView of the adapter's items in Android's own PopupWindow, shown below an anchor.
 */
package b.b.i;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class k0 {
    /** The anchor view. */
    public View t;
    /** The window that shows the list. */
    public final PopupWindow D;
    /** The list of the adapter's items. */
    public final ListView g;
    /** Hears of a click on an item of the list. */
    public AdapterView.OnItemClickListener u;

    public k0(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        D = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
        g = new ListView(context);
        g.setOnItemClickListener((parent, view, position, id) -> {
            if (u != null) {
                u.onItemClick(parent, view, position, id);
            }
        });
        D.setContentView(g);
    }

    /** Sets the adapter. */
    public void o(ListAdapter adapter) {
        g.setAdapter(adapter);
    }

    /** Makes the popup modal. */
    public void s(boolean modal) {
        D.setFocusable(modal);
    }

    /** Shows the popup below the anchor, as wide as it. */
    public void f() {
        D.setWidth(t.getWidth());
        D.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        D.showAsDropDown(t);
    }

    /** Whether the popup shows. */
    public boolean b() {
        return D.isShowing();
    }

    /** The popup's background. */
    public Drawable i() {
        return D.getBackground();
    }
}
