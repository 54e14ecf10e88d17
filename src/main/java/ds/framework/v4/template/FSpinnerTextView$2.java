package ds.framework.v4.template;

import android.content.DialogInterface;

import ds.framework.v4.datatypes.Datatype;

class FSpinnerTextView$2 implements DialogInterface.OnClickListener {
	final FSpinnerTextView owner;

	FSpinnerTextView$2(FSpinnerTextView owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	public void onClick(DialogInterface dialog, int which) {
		// Stores the picked position, or the value at that position when values is set.
		if (owner.values.isEmpty()) {
			((Datatype) owner.value).set(Integer.valueOf(which));
		} else {
			((Datatype) owner.value).set(owner.values.get(which));
		}
		// The text is refreshed and the listener told before the dialog closes on the first pick.
		owner.updateView();
		if (owner.selectionListener != null) {
			FSpinnerTextView$OnItemSelectedListener l = owner.selectionListener;
			l.onItemSelected();
		}
		dialog.dismiss();
	}
}
