/*
 * Copies a text view's text into a string datatype and back. With no bound view, updateDatatype
 * clears the value and updateView does nothing.
 */
package ds.framework.v4.template;

import android.widget.TextView;

import ds.framework.v4.datatypes.Datatype;

public class FEditText extends FormField<TextView, String> {

    public FEditText(Datatype<String> datatype) {
        super(datatype);
    }

    @Override
    public final void updateDatatype() {
        if (view != null) {
            value.set(view.getText().toString());
        } else {
            value.clear();
        }
    }

    @Override
    public final void updateView() {
        if (view != null) {
            view.setText(value.toString());
        }
    }

}
