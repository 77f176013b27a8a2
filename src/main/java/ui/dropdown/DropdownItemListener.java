package ui.dropdown;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears of a pick in the field's own popup: puts the item's text into the field, passes the pick
 * on to the field's own item listener and closes the popup.
 */
public final class DropdownItemListener implements AdapterView.OnItemClickListener {

    public final MaterialAutoCompleteTextView field;

    public DropdownItemListener(MaterialAutoCompleteTextView field) {
        this.field = field;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialAutoCompleteTextView.applySelection(field, field.getAdapter().getItem(position));
        AdapterView.OnItemClickListener listener = field.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
        field.dropdownPopup.dismiss();
    }
}
