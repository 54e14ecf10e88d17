/*
 * Spinner form field that stores the selected position when values is empty, or otherwise the
 * values entry at that position. An invalid position clears the value.
 */
package ds.framework.v4.template;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class FSpinner<T> extends AbsFAdapterView<Spinner, T> {
	private String prompt;

	@Override
	public final void bindView(View v) {
		super.bindView(v);
		// Attaches the adapter built from the keys by the base bindView.
		view.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void updateDatatype() {
		int index = view.getSelectedItemPosition();
		if (index == AdapterView.INVALID_POSITION) {
			value.clear();
		} else if (values.isEmpty()) {
			value.set((T) new Integer(index));
		} else {
			value.set(values.get(index));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void updateView() {
		int sel;
		if (values.isEmpty()) {
			Integer index = (Integer) value.get();
			sel = index == null ? -1 : index;
		} else {
			T val = value.get();
			// Stays -1 for setSelection when the value is null or not found in values.
			sel = -1;
			if (val != null) {
				for (int i = 0; i < values.size(); i++) {
					if (val.equals(values.get(i))) {
						sel = i;
						break;
					}
				}
			}
		}
		view.setSelection(sel);
		if (prompt != null) {
			view.setPrompt(prompt);
		}
	}
}
