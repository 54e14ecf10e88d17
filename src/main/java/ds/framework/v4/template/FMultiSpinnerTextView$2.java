package ds.framework.v4.template;

import android.content.DialogInterface;

import ds.framework.v4.datatypes.Datatype;

import java.util.ArrayList;

class FMultiSpinnerTextView$2 implements DialogInterface.OnMultiChoiceClickListener {
	final FMultiSpinnerTextView owner;

	FMultiSpinnerTextView$2(FMultiSpinnerTextView owner) {
		this.owner = owner;
	}

	/**
	 * The owner's list is edited in place on every tick, so changes take effect before OK is
	 * pressed.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		@SuppressWarnings("unchecked")
		ArrayList at = (ArrayList) ((Datatype) owner.value).get();
		if (isChecked) {
			// If user selected a item then add it to results
			if (owner.values.isEmpty()) {
				// The contains checks keep the list free of duplicates.
				if (!at.contains(which))
					at.add(Integer.valueOf(which));
			} else {
				Object val = owner.values.get(which);
				if (!at.contains(val))
					at.add(val);
			}
		} else {
			// if user unselect a item then remove from results
			if (owner.values.isEmpty()) {
				if (at.contains(which))
					at.remove(Integer.valueOf(which));
			} else {
				Object val = owner.values.get(which);
				if (at.contains(val))
					at.remove(val);
			}
		}
		// The shown text is refreshed before the listener is told.
		owner.updateView();
		if (owner.selectionListener != null) {
			FMultiSpinnerTextView$OnMultiItemSelectedListener l = owner.selectionListener;
			l.onItemsChanged();
		}
	}
}
