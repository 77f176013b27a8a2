/*
 * Extends the AppCompat auto-complete view with a second, modal ListPopupWindow anchored to
 * itself. That popup shares the view's adapter and is shown instead of the stock dropdown while
 * touch exploration is enabled. The view works with the nearest enclosing TextInputLayout, found
 * by walking up the parents: that layout's hint is reported when enabled. Under an at-most width,
 * the view widens to fit its widest dropdown items plus the popup padding and the layout's end
 * icon.
 */
package ui.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import jp.aosystem.needleinhaystack.R;

import ui.theme.ThemeOverlayHelper;

public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public final AccessibilityManager accessibilityManager;
    public final ListPopupWindow dropdownPopup;
    public final Rect dropdownPadding;

    /**
     * Passing false as the filter flag sets the text without starting a new filtering pass.
     */
    public static void applySelection(MaterialAutoCompleteTextView materialAutoCompleteTextView, Object item) {
        materialAutoCompleteTextView.setText(materialAutoCompleteTextView.convertSelectionToString(item), false);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        // The theme overlay is applied before super runs, so getContext() below returns the
        // wrapped context and styled attributes resolve against it.
        super(ThemeOverlayHelper.wrapWithOverlay(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
        this.dropdownPadding = new Rect();
        Context context2 = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context2, attributeSet, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
        // Only when android:inputType is present and none is the key listener removed; after that,
        // typing no longer edits the text.
        if (typedArray.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType) && typedArray.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL) == InputType.TYPE_NULL) {
            setKeyListener(null);
        }
        // Can be null; showDropDown treats a null manager like touch exploration being off.
        this.accessibilityManager = (AccessibilityManager) context2.getSystemService(Context.ACCESSIBILITY_SERVICE);
        ListPopupWindow popup = new ListPopupWindow(context2, null, R.attr.listPopupWindowStyle, 0);
        this.dropdownPopup = popup;
        // While shown, a modal popup receives the touch and key input.
        popup.setModal(true);
        popup.setAnchorView(this);
        // The popup does not make room for or
        // interact with the soft keyboard.
        popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Whatever adapter exists at construction is copied here; setAdapter below keeps the popup
        // in step with later ones.
        popup.setAdapter(getAdapter());
        popup.setOnItemClickListener(new DropdownItemListener(this));
        typedArray.recycle();
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // The popup receives the adapter read back from super, so both dropdowns show the same
        // data.
        this.dropdownPopup.setAdapter(getAdapter());
    }

    public CharSequence getHint() {
        TextInputLayout findTextInputLayout = findTextInputLayout();
        // The enclosing layout's hint wins only when its hint is enabled; otherwise the view's own
        // hint is used.
        if (findTextInputLayout == null || !findTextInputLayout.isHintEnabled()) {
            return super.getHint();
        }
        return findTextInputLayout.getHint();
    }

    public void showDropDown() {
        AccessibilityManager accessibilityManager2 = this.accessibilityManager;
        // With touch exploration on, the modal popup is shown in place of the stock dropdown.
        if (accessibilityManager2 == null || !accessibilityManager2.isTouchExplorationEnabled()) {
            super.showDropDown();
        } else {
            this.dropdownPopup.show();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout findTextInputLayout = findTextInputLayout();
        // This applies only on meizu devices, inside a layout whose hint is enabled and
        // with no own hint. The null hint becomes an empty string.
        if (findTextInputLayout != null && findTextInputLayout.isHintEnabled() && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Exact and unspecified widths keep the size super measured.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            int width = getMeasuredWidth();
            int popupWidth = 0;
            ListAdapter adapter = getAdapter();
            TextInputLayout findTextInputLayout = findTextInputLayout();
            if (adapter != null && findTextInputLayout != null) {
                // Items are measured with no width limit, using the view's current measured size
                // only as the size hint.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
                ListPopupWindow popup = this.dropdownPopup;
                // Falls back to 0 when the popup is not showing or nothing is selected.
                int selected = Math.max(0, popup.getSelectedItemPosition());
                // measure at most 15 items around the selected one
                int min = Math.min(adapter.getCount(), selected + 15);
                // Worked example: with 40 items and item 30 selected, min is 40 and max is 25, so
                // items 25 to 39 are measured; with 5 items and nothing selected, items 0 to 4 are
                // all measured.
                int max = Math.max(0, min - 15);
                View itemView = null;
                int maxItemWidth = 0;
                int viewType = 0;
                while (max < min) {
                    int itemViewType = adapter.getItemViewType(max);
                    // A convert view is reused only for consecutive items of the same view type; a
                    // change of type passes null, so the adapter creates a fresh view.
                    if (itemViewType != viewType) {
                        viewType = itemViewType;
                        itemView = null;
                    }
                    itemView = adapter.getView(max, itemView, findTextInputLayout);
                    // Items without layout params get wrap-content ones before being measured.
                    if (itemView.getLayoutParams() == null) {
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    itemView.measure(makeMeasureSpec, makeMeasureSpec2);
                    maxItemWidth = Math.max(maxItemWidth, itemView.getMeasuredWidth());
                    max++;
                }
                Drawable background = this.dropdownPopup.getBackground();
                if (background != null) {
                    // The background's left and right padding is added to the widest item width.
                    background.getPadding(this.dropdownPadding);
                    Rect rect = this.dropdownPadding;
                    maxItemWidth += rect.left + rect.right;
                }
                // The end icon width of the enclosing layout is added on top. With no adapter or
                // no enclosing layout, popupWidth stays 0 and the measured width is kept.
                popupWidth = findTextInputLayout.getEndIconView().getMeasuredWidth() + maxItemWidth;
            }
            // Example: a measured width of 300, a widest item of 250, padding of 8 plus 8 and an
            // end icon of 48 give 314. A spec size of 400 yields 314, while a spec size of 310
            // caps the width at 310.
            setMeasuredDimension(Math.min(Math.max(width, popupWidth), View.MeasureSpec.getSize(widthMeasureSpec)), getMeasuredHeight());
        }
    }

    public final TextInputLayout findTextInputLayout() {
        // Returns the nearest TextInputLayout ancestor, or null when there is none, as while the
        // view is detached.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }
}
