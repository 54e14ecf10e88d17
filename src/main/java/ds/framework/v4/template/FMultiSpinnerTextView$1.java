package ds.framework.v4.template;

import android.view.View;

import ds.framework.v4.Global;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.common.Debug;

class FMultiSpinnerTextView$1 implements View.OnClickListener {
	final FMultiSpinnerTextView owner;

	FMultiSpinnerTextView$1(FMultiSpinnerTextView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// With one key or none there is nothing to choose, so no dialog opens.
		if (owner.keys.size() > 1) {
			FMultiSpinnerTextView$SpinnerDialog dialog = new FMultiSpinnerTextView$SpinnerDialog();
			dialog.setOwner(owner);
			// If the current activity is not a DSActivity the cast throws. Any error is only
			// logged and the click is ignored.
			try {
				dialog.show(((DSActivity) Global.getCurrentActivity()).getFragmentManager(), "spinner-dialog");
			} catch (Throwable t) {
				Debug.printStackTrace(t);
			}
		}
	}
}
