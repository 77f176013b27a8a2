/*
 * Stand-in for Material's R.styleable (shrunk name c.b.b.b.b_2), which no registry serves under
 * this name: the attributes MaterialAutoCompleteTextView reads.
 */
package c.b.b.b;

public final class b_2 {
    /** The field's attributes: index 0 is android:inputType. */
    public static final int[] k = {android.R.attr.inputType};
}
