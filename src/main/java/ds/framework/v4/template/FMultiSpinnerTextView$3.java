package ds.framework.v4.template;

import android.content.DialogInterface;

class FMultiSpinnerTextView$3 implements DialogInterface.OnClickListener {
	final FMultiSpinnerTextView owner;

	FMultiSpinnerTextView$3(FMultiSpinnerTextView owner) {
		this.owner = owner;
	}

	/**
	 * OK only closes the dialog; each tick was already applied.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
