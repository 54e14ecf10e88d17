package ds.framework.v4.template;

import android.view.View;

import ds.framework.v4.Global;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Debug;

class FSpinnerTextView$1 implements View.OnClickListener {
	final FSpinnerTextView owner;

	FSpinnerTextView$1(FSpinnerTextView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// A single key needs no choice, so the dialog opens only with two or more.
		if (owner.keys.size() > 1) {
			FSpinnerTextView$SpinnerDialog dialog = new FSpinnerTextView$SpinnerDialog();
			dialog.setOwner(owner);
			// Errors, such as an activity that is not a DSActivity, are only logged.
			try {
				dialog.show(((DSActivity) Global.getCurrentActivity()).getFragmentManager(), "spinner-dialog");
			} catch (Throwable t) {
				Debug.printStackTrace(t);
			}
		}
	}
}
