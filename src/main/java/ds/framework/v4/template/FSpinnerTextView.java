package ds.framework.v4.template;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ds.framework.v4.Global;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.app.DSFragment;
import ds.framework.v4.common.Debug;
import ds.framework.v4.datatypes.Datatype;

/**
 * A spinner-like form element. It shows the key of the selected value and
 * offers all keys in a single choice dialog on click. If no value matches, it
 * shows {@link #defaultText} or else the first key.
 */
public class FSpinnerTextView<T> extends AbsFDataSet<TextView, String, T, T> {
	/**
	 * Called after a choice from the dialog has been stored and shown.
	 */
	OnItemSelectedListener<T> selectionListener;
	/**
	 * Fallback text for values mode only; in index mode a null value shows the first key.
	 */
	String defaultText;
	/**
	 * When true, the click listener goes on the parent view instead of the text view itself.
	 */
	private boolean showDialogOnClick;

	/**
	 * Builds the single-choice dialog with the current choice pre-checked. For example, with
	 * values [x, y, z] a value of y checks row 1, and a value not in values checks no row (-1).
	 */
	public final Dialog createDialog(Context c) {
		String entries[] = new String[keys.size()];
		keys.toArray(entries);
		Integer selected;
		T val = value.get();
		// Without values the stored index is the checked item.
		if (val == null) {
			selected = -1;
		} else if (values.isEmpty()) {
			selected = (Integer) val;
		} else {
			int i = 0;
			for (i = 0; i < values.size(); i++) {
				if (val.equals(values.get(i))) {
					break;
				}
			}
			selected = i < values.size() ? i : -1;
		}
		return new AlertDialog.Builder(c).setSingleChoiceItems(entries, selected, new SingleChoiceListener(this)).create();
	}

	@Override
	public final void bindView(View v) {
		super.bindView(v);
		if (showDialogOnClick) {
			v = (View) v.getParent();
		}
		// A click opens the dialog only when there are at least two keys.
		v.setOnClickListener(new OpenDialogClickListener(this));
	}

	@Override
	public final void updateDatatype() {
		// The dialog listener stores the choice directly, so a bound view has nothing to read
		// back.
		if (view == null) {
			value.clear();
		}
	}

	@Override
	public final void updateView() {
		if (values.isEmpty()) {
			Integer index = (Integer) value.get();
			if (index == null) {
				// A null index shows the first key, so keys must not be empty here.
				view.setText(keys.get(0));
			} else {
				view.setText(keys.get(index));
			}
		} else {
			T val = value.get();
			// Starts from the fallback text and is replaced by the key at the position of the
			// first equal values entry.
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

	public interface OnItemSelectedListener<T> {
		void onItemSelected();
	}

	public static class SpinnerDialog extends DSFragment {
		private FSpinnerTextView<?> owner;

		@Override
		protected final View createView(LayoutInflater li, ViewGroup c) {
			return null;
		}

		public final void setOwner(FSpinnerTextView<?> owner) {
			this.owner = owner;
		}

		@Override
		public Dialog onCreateDialog(Bundle data) {
			// setOwner must be called before the fragment creates its dialog.
			return owner.createDialog(getContext());
		}

		@Override
		public void onDestroyView() {
			dismiss();
			super.onDestroyView();
		}
	}

	static class OpenDialogClickListener implements View.OnClickListener {
		final FSpinnerTextView owner;

		OpenDialogClickListener(FSpinnerTextView owner) {
			this.owner = owner;
		}

		public void onClick(View v) {
			if (owner.keys.size() > 1) {
				SpinnerDialog dialog = new SpinnerDialog();
				dialog.setOwner(owner);
				try {
					// Failures here, including a current activity that is not a DSActivity, are
					// logged and the click is ignored.
					dialog.show(((DSActivity) Global.getCurrentActivity()).getFragmentManager(), "spinner-dialog");
				} catch (Throwable t) {
					Debug.printStackTrace(t);
				}
			}
		}
	}

	static class SingleChoiceListener implements DialogInterface.OnClickListener {
		final FSpinnerTextView owner;

		SingleChoiceListener(FSpinnerTextView owner) {
			this.owner = owner;
		}

		@SuppressWarnings("unchecked")
		public void onClick(DialogInterface dialog, int which) {
			// Stores the row index in index mode, or otherwise the matching values entry. It then
			// refreshes the text, tells the listener and closes the dialog.
			if (owner.values.isEmpty()) {
				((Datatype) owner.value).set(Integer.valueOf(which));
			} else {
				((Datatype) owner.value).set(owner.values.get(which));
			}
			owner.updateView();
			if (owner.selectionListener != null) {
				owner.selectionListener.onItemSelected();
			}
			dialog.dismiss();
		}
	}
}
