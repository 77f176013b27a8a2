/*
 * Stand-in for AppCompat's AutoCompleteTextView (shrunk name b.b.i.d_2), which no registry serves
 * under this name: Android's own AutoCompleteTextView with the constructor the field calls.
 */
package b.b.i;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class d_2 extends AutoCompleteTextView {
    public d_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
