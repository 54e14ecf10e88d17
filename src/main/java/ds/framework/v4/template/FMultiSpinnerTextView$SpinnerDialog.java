package ds.framework.v4.template;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.app.DSFragment;

public class FMultiSpinnerTextView$SpinnerDialog extends DSFragment {
    private FMultiSpinnerTextView<?> owner;

    @Override
    protected final View onCreateView(LayoutInflater li, ViewGroup c) {
        // There is no content view; the whole UI comes from onCreateDialog.
        return null;
    }

    public final void setOwner(FMultiSpinnerTextView<?> owner) {
        this.owner = owner;
    }

    @Override
    public Dialog onCreateDialog(Bundle data) {
        // setOwner must be called before the dialog is shown, or owner is null here.
        return owner.createDialog(getFragmentContext());
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed together with the fragment's view.
        dismiss();
        super.onDestroyView();
    }
}
