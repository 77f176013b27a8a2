/*
 * Stand-in for Material's TextInputLayout, whose end icon view the real one keeps to its own
 * package: a horizontal LinearLayout that holds its text field before an end icon, and keeps its
 * android:hint.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private boolean hintEnabled = true;
    private final CharSequence hint;
    private final ImageView endIconView;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        endIconView = new ImageView(context);
        endIconView.setImageResource(android.R.drawable.arrow_down_float);
        addView(endIconView);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added at the end go before the end icon.
        super.addView(child, child != endIconView && index < 0 ? getChildCount() - 1 : index, params);
    }

    public boolean isHintEnabled() {
        return hintEnabled;
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
    }

    public CharSequence getHint() {
        return hint;
    }

    public ImageView getEndIconView() {
        return endIconView;
    }
}
