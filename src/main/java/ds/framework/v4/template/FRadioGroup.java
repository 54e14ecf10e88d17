/*
 * Radio group form field whose keys are the ids of its RadioButton children, gathered at bind
 * time. When values is empty the stored value is the checked button's index among those keys,
 * otherwise the entry of values at that index. setOnCheckedChangeListener wraps a caller listener
 * in CheckedChangeForwarder, which calls it whenever a button becomes checked.
 */
package ds.framework.v4.template;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FRadioGroup<T> extends AbsFDataSet<RadioGroup, Integer, T, T> {
	private RadioGroup.OnCheckedChangeListener checkChangeListener;

	@SuppressWarnings("unchecked")
	T findValue(int id) {
		for (int i = 0; i < keys.size(); i++) {
			// keys holds boxed Integers, so == against the int id unboxes and compares numbers.
			if (keys.get(i) == id) {
				return values.isEmpty() ? (T) (Integer) i : values.get(i);
			}
		}
		// Null when no key matches, including id -1 when no button is checked.
		return null;
	}

	/**
	 * Tells the listener when the user checks a button. The group gets it at bindView, or at once
	 * if the field is bound already.
	 */
	public final void setOnCheckedChangeListener(OnCheckedChangeListener<T> listener) {
		checkChangeListener = new CheckedChangeForwarder(this, listener);
		if (view != null) {
			view.setOnCheckedChangeListener(checkChangeListener);
		}
	}

	@Override
	public final void bindView(View v) {
		super.bindView(v);
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = view.getChildAt(i);
			if (child instanceof RadioButton) {
				// Only direct RadioButton children count, in layout order; that order sets the
				// index each value maps to.
				keys.add(child.getId());
			}
		}
		if (checkChangeListener != null) {
			view.setOnCheckedChangeListener(checkChangeListener);
		}
	}

	@Override
	public final void updateDatatype() {
		value.set(findValue(view.getCheckedRadioButtonId()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void updateView() {
		view.clearCheck();
		T o = value.get();
		// If no value matches, or the value is null, id stays -1 and the group stays cleared.
		int id = -1;
		if (!values.isEmpty()) {
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i).equals(o)) {
					id = keys.get(i);
					break;
				}
			}
		} else if (o != null) {
			// In index mode the stored Integer picks the button id by its position in keys.
			id = keys.get((Integer) o);
		}
		view.check(id);
	}

	@Override
	public String toString() {
		try {
			// Falls back to the default text when nothing is checked and findValue returns null.
			return findValue(view.getCheckedRadioButtonId()).toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

	public interface OnCheckedChangeListener<T> {
		void onChecked();
	}

	static class CheckedChangeForwarder implements RadioGroup.OnCheckedChangeListener {
		FRadioGroup<?> item;
		private OnCheckedChangeListener<?> listener;

		CheckedChangeForwarder(FRadioGroup<?> item, OnCheckedChangeListener<?> listener) {
			this.item = item;
			this.listener = listener;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// -1 is the group's no-selection id, reported when the check is cleared, for example
			// by clearCheck in updateView.
			if (checkedId != -1) {
				item.findValue(checkedId);
				listener.onChecked();
			}
		}

	}
}
