/*
 * Robolectric tests for MaterialAutoCompleteTextView placed inside a TextInputLayout whose hint is
 * "Colour". They check that the theme overlay wraps the field's context and that inputType none
 * removes the key listener. They cover the branches of ThemeOverlayHelper.wrapWithOverlay and that
 * the field's own popup is used only while touch exploration is on. They also check that a pick in
 * that popup sets the text, reaches the item listener and closes the popup, that the hint comes
 * from the layout, and that the measured width follows the widest nearby item plus the background
 * padding and the end icon.
 */
package ui.dropdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

import com.google.android.material.textfield.TextInputLayout;

import jp.aosystem.needleinhaystack.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ui.theme.ThemeOverlayHelper;

@RunWith(RobolectricTestRunner.class)
public class MaterialAutoCompleteTextViewTest {
    private static final String DARK = "@android:style/ThemeOverlay.Material.Dark";
    private static final String LIGHT = "@android:style/ThemeOverlay.Material.Light";

    private Activity activity;
    private TextInputLayout layout;

    @Before
    public void start() {
        // The window is marked as focused before the tests focus the field and show drop-downs.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        // The layout's android:hint "Colour" is what the hint test expects the field to report.
        layout = new TextInputLayout(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, "Colour").build());
        activity.setContentView(layout);
    }

    /** A field in the layout, made with an overlay and inputType none. */
    private MaterialAutoCompleteTextView field(String... items) {
        MaterialAutoCompleteTextView field = new MaterialAutoCompleteTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, DARK).addAttribute(android.R.attr.inputType, "none").build());
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        layout.addView(field);
        // Runs the work posted to the main looper while the field was attached, before the tests
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    /**
     * Resolves colorBackground through the context's theme with references followed, so data holds
     * the final colour. This gives a way to tell which theme a context really uses.
     */
    private static int background(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    /**
     * Gives the background of the style applied directly, as the value to compare against.
     */
    private static int background(Context context, int style) {
        return background(new ContextThemeWrapper(context, style));
    }

    @Test
    public void makeFieldWrapsContextInOverlayAndReadsInputType() {
        MaterialAutoCompleteTextView field = field("Red");
        // The field's context is an appcompat ContextThemeWrapper holding the dark overlay's style
        // id.
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((androidx.appcompat.view.ContextThemeWrapper) field.getContext()).getThemeResId());
        assertEquals(background(activity, android.R.style.ThemeOverlay_Material_Dark), background(field.getContext()));
        assertNull(field.getKeyListener());
        assertSame(layout, field.findTextInputLayout());

        // Without inputType none, the field stays editable and keeps a key listener.
        AttributeSet editable = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, DARK).build();
        assertNotNull(new MaterialAutoCompleteTextView(activity, editable).getKeyListener());
    }

    @Test
    public void overlayBranches() {
        // No overlay: the context stays as it is.
        assertSame(activity, ThemeOverlayHelper.wrapWithOverlay(activity, Robolectric.buildAttributeSet().build(), 0, 0));
        // Already wrapped with that overlay: no second wrap.
        AttributeSet dark = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, DARK).build();
        Context wrapped = ThemeOverlayHelper.wrapWithOverlay(activity, dark, 0, 0);
        // Wrapping a context that already carries this overlay returns that same instance.
        assertSame(wrapped, ThemeOverlayHelper.wrapWithOverlay(wrapped, dark, 0, 0));
        // The app's theme attr is applied over the overlay, and android:theme wins over it.
        int light = background(activity, android.R.style.ThemeOverlay_Material_Light);
        AttributeSet appTheme = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, DARK)
                .addAttribute(R.attr.theme, LIGHT).build();
        // The app's theme attribute, set to light, is applied over the dark overlay, so the
        // background is light.
        assertEquals(light, background(ThemeOverlayHelper.wrapWithOverlay(activity, appTheme, 0, 0)));
        AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, DARK)
                .addAttribute(android.R.attr.theme, LIGHT).addAttribute(R.attr.theme, DARK).build();
        // Here android:theme is light and the app's theme attribute is dark; the light result
        // shows android:theme wins.
        assertEquals(light, background(ThemeOverlayHelper.wrapWithOverlay(activity, both, 0, 0)));
    }

    @Test
    public void showListUsesOwnPopupOnlyWhenTouchExplorationIsOn() {
        MaterialAutoCompleteTextView field = field("Red", "Green", "Blue");
        // With touch exploration off, the standard AutoCompleteTextView popup opens and the
        // field's own popup stays closed.
        field.showDropDown();
        assertTrue(field.isPopupShowing());
        assertFalse(field.dropdownPopup.isShowing());
        field.dismissDropDown();

        // Turns on touch exploration in the shadow accessibility manager; showDropDown then
        // switches to the field's own popup.
        shadowOf(field.accessibilityManager).setTouchExplorationEnabled(true);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.dropdownPopup.isShowing());
        assertFalse(field.isPopupShowing());
        // The own popup's list shares the field's adapter, and after idling it has laid out a row
        // for each of the three items.
        assertSame(field.getAdapter(), field.dropdownPopup.getListView().getAdapter());
        assertEquals(3, field.dropdownPopup.getListView().getChildCount());
    }

    @Test
    public void pickInPopupSetsTextTellsListenerAndCloses() {
        MaterialAutoCompleteTextView field = field("Red", "Green", "Blue");
        // A one-element array lets the lambda record the position it heard.
        int[] heard = {-1};
        field.setOnItemClickListener((parent, view, position, id) -> heard[0] = position);
        field.requestFocus();
        shadowOf(field.accessibilityManager).setTouchExplorationEnabled(true);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = field.dropdownPopup.getListView();
        // Clicks row 1 with id 1. DropdownItemListener then sets "Green", passes position 1 to the
        // item listener and dismisses the popup.
        list.performItemClick(list.getChildAt(1), 1, 1);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green", field.getText().toString());
        assertEquals(1, heard[0]);
        assertFalse(field.dropdownPopup.isShowing());
        assertFalse(field.isPopupShowing());
    }

    @Test
    public void hintComesFromLayoutWhenItsHintIsEnabled() {
        MaterialAutoCompleteTextView own = field("Red");
        own.setHint("Own");
        MaterialAutoCompleteTextView none = field("Red");
        // The manufacturer is changed by reflection before the third field is made, so only that
        // field is created under this value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Meizu");
        MaterialAutoCompleteTextView meizu = field("Red");
        // While the layout's hint is enabled, the field reports "Colour" even though its own hint
        // is "Own".
        assertEquals("Colour", own.getHint().toString());
        layout.setHintEnabled(false);
        assertEquals("Own", own.getHint().toString());
        // On a meizu device a field with no hint of its own took "" when attached.
        assertNull(none.getHint());
        assertEquals("", meizu.getHint().toString());
    }

    /** The width an AT_MOST spec of the given size gives. */
    private static int widthAtMost(View field, int size) {
        // The field is measured with an AT_MOST width of the given size and an unspecified height.
        field.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return field.getMeasuredWidth();
    }

    @Test
    public void widthFitsWidestItemUpToSpecSize() {
        String wide = "A rather long colour name";
        MaterialAutoCompleteTextView field = field("Red", wide, "Blue");
        // The background is inset by 7 px on each side, which adds 14 px of horizontal padding to
        // the width.
        field.dropdownPopup.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.WHITE), 7));
        View item = field.getAdapter().getView(1, null, layout);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int icon = layout.getEndIconView().getMeasuredWidth();
        assertTrue(icon > 0);
        // The widest row's width, plus 7 + 7 px of inset, plus the end icon's width.
        int expected = item.getMeasuredWidth() + 14 + icon;
        assertEquals(expected, widthAtMost(field, 5000));
        // When the widest content exceeds 50 px, the result is capped at the spec size of 50.
        assertEquals(50, widthAtMost(field, 50));

        // Only the 15 items near the selection count.
        String[] items = new String[20];
        Arrays.fill(items, "Red");
        // Twenty identical short items give the baseline width.
        int narrow = widthAtMost(field(items.clone()), 5000);
        items[16] = wide;
        // A wide item at index 16 lies outside the 15 items counted from position 0, so the width
        // is unchanged.
        assertEquals(narrow, widthAtMost(field(items.clone()), 5000));
        items[14] = wide;
        // At index 14 the wide item is counted. This field has no inset background, so there are
        // no 14 px of padding in the expected width.
        assertEquals(item.getMeasuredWidth() + icon, widthAtMost(field(items), 5000));
    }
}
