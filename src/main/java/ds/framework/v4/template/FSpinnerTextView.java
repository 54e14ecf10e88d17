package ds.framework.v4.template;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A spinner-like form element. It shows the key of the selected value and
 * offers all keys in a single choice dialog on click. If no value matches, it
 * shows {@link #defaultText} or else the first key.
 */
public class FSpinnerTextView<T> extends AbsFDataSet<TextView, String, T, T> {
	FSpinnerTextView$OnItemSelectedListener<T> selectionListener;
	String defaultText;
	private boolean showDialogOnClick;

	public final Dialog createDialog(Context c) {
		String entries[] = new String[keys.size()];
		keys.toArray(entries);
		Integer selected;
		T val = value.get();
		// Without values no item starts checked, even when an index is stored.
		if (val == null || values.isEmpty()) {
			selected = -1;
		} else {
			int i = 0;
			for (i = 0; i < values.size(); i++) {
				if (val.equals(values.get(i))) {
					break;
				}
			}
			// When nothing matches, the loop ends with i equal to values.size(), which maps to -1,
			// so no item is checked.
			selected = i < values.size() ? i : -1;
		}
		return new AlertDialog.Builder(c).setSingleChoiceItems(entries, selected, new FSpinnerTextView$2(this)).create();
	}

	@Override
	public final void bindView(View v) {
		super.bindView(v);
		// With showDialogOnClick the listener goes on the parent view instead.
		if (showDialogOnClick) {
			v = (View) v.getParent();
		}
		v.setOnClickListener(new FSpinnerTextView$1(this));
	}

	@Override
	public final void updateDatatype() {
		// The dialog stores picks directly, so only an unbound field is cleared.
		if (view == null) {
			value.clear();
		}
	}

	@Override
	public final void updateView() {
		// defaultText is used only when values is non-empty. Here a null index shows the first
		// key, so keys must not be empty.
		if (values.isEmpty()) {
			Integer index = (Integer) value.get();
			if (index == null) {
				view.setText(keys.get(0));
			} else {
				view.setText(keys.get(index));
			}
		} else {
			T val = value.get();
			String key = defaultText == null ? keys.get(0) : defaultText;
			if (val != null) {
				int i = 0;
				for (T oval : values) {
					if (val.equals(oval)) {
						key = keys.get(i);
						break;
					}
					i++;
				}
			}
			view.setText(key);
		}
	}
}
