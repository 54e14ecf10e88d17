/*
 * Maps a checkable button to two values: checked stores checkedValue and unchecked stores
 * uncheckedValue. The view shows checked only when the stored datatype equals checkedValue.
 */
package ds.framework.v4.template;

import android.widget.CompoundButton;

public abstract class AbsFCompoundButton<S extends CompoundButton, T> extends	FormField<S, T> {
	T checkedValue, uncheckedValue;

	@Override
	public final void updateDatatype() {
		value.set(view.isChecked() ? checkedValue : uncheckedValue);
	}

	@Override
	public final void updateView() {
		view.setChecked(value.equals(checkedValue));
	}

	protected AbsFCompoundButton() {
		super(null);
	}
}
