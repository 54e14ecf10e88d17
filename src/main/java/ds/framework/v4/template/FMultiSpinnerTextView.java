/*
 * Multi-select form field shown as a text view: a click opens a dialog of checkable keys, and the
 * stored value is a list of the selected entries. When values is empty the list holds key indexes,
 * otherwise the matching entries of values. OpenDialogClickListener shows a SpinnerDialog
 * fragment, whose onCreateDialog builds the dialog through createDialog. Each tick goes through
 * MultiChoiceListener, which edits the stored list in place, refreshes the text and tells
 * selectionListener, so the OK button only has to close the dialog.
 */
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
import ds.framework.v4.R;
import ds.framework.v4.app.DSActivity;
import ds.framework.v4.app.DSFragment;
import ds.framework.v4.common.Debug;
import ds.framework.v4.datatypes.Datatype;

import java.util.ArrayList;

public class FMultiSpinnerTextView<T> extends AbsFDataSet<TextView, String, ArrayList<T>, T> {
    String title;
    private boolean useParentClick;
    OnMultiItemSelectedListener<T> selectionListener;


    public final Dialog createDialog(Context c) {
        String entries[] = new String[keys.size()];
        keys.toArray(entries);
        // Pre-checks each row whose index (without values) or mapped entry (with values) is
        // already in the stored list.
        boolean selected[] = new boolean[keys.size()];
        if (values.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                selected[i] = value.get().contains(i);
            }
        } else {
            for (int i = 0; i < keys.size(); i++) {
                // values must hold at least as many entries as keys, or values.get throws here.
                selected[i] = value.get().contains(values.get(i));
            }
        }
        return new AlertDialog.Builder(c).setMultiChoiceItems(entries, selected, new MultiChoiceListener(this)
        ).setPositiveButton(R.string.ok, new OkClickListener(this)
        ).setTitle(title).create();
    }

    @Override
    public final void bindView(View v) {
        super.bindView(v);
        // With useParentClick the click listener goes on the parent view, so a tap anywhere in the
        // containing layout opens the dialog.
        if (useParentClick) {
            v = (View) v.getParent();
        }
        v.setOnClickListener(new OpenDialogClickListener(this));
    }

    @Override
    public final void updateDatatype() {
        // The dialog listener changes the value directly, so a bound view has nothing to read
        // back; only an unbound field clears the value.
        if (view == null) {
            value.clear();
        }
    }

    @Override
    public final void updateView() {
        // Joins the selected keys with a comma and space in key order. For example, keys A, B and
        // C with stored indexes [2, 0] give "A, C".
        String entry = "";
        if (values.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                if (value.get().contains(i)) {
                    entry += entry.isEmpty() ? "" : ", ";
                    entry += keys.get(i);
                }
            }
        } else {
            for (int i = 0; i < keys.size(); i++) {
                if (value.get().contains(values.get(i))) {
                    entry += entry.isEmpty() ? "" : ", ";
                    entry += keys.get(i);
                }
            }
        }
        view.setText(entry);
    }

    public interface OnMultiItemSelectedListener<T> {
        void onItemsChanged();
    }

    public static class SpinnerDialog extends DSFragment {
        private FMultiSpinnerTextView<?> owner;

        @Override
        protected final View createView(LayoutInflater li, ViewGroup c) {
            return null;
        }

        public final void setOwner(FMultiSpinnerTextView<?> owner) {
            this.owner = owner;
        }

        /**
         * setOwner must be called before the fragment creates its dialog, as
         * OpenDialogClickListener does.
         */
        @Override
        public Dialog onCreateDialog(Bundle data) {
            return owner.createDialog(getContext());
        }

        @Override
        public void onDestroyView() {
            dismiss();
            super.onDestroyView();
        }
    }

    static class OpenDialogClickListener implements View.OnClickListener {
        final FMultiSpinnerTextView owner;

        OpenDialogClickListener(FMultiSpinnerTextView owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            // The dialog opens only when there are at least two keys.
            if (owner.keys.size() > 1) {
                SpinnerDialog dialog = new SpinnerDialog();
                dialog.setOwner(owner);
                try {
                    // Any failure here, including a current activity that is not a DSActivity, is
                    // logged and the click is ignored.
                    dialog.show(((DSActivity) Global.getCurrentActivity()).getFragmentManager(), "spinner-dialog");
                } catch (Throwable t) {
                    Debug.printStackTrace(t);
                }
            }
        }
    }

    static class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
        final FMultiSpinnerTextView owner;

        MultiChoiceListener(FMultiSpinnerTextView owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            @SuppressWarnings("unchecked")
            ArrayList at = (ArrayList) ((Datatype) owner.value).get();
            if (isChecked) {
                // If user selected a item then add it to results
                if (owner.values.isEmpty()) {
                    // Index mode stores the row index boxed as an Integer, and the contains check
                    // keeps duplicates out.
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
                    // Integer.valueOf makes remove drop the element equal to the index, not the
                    // element at that position.
                    if (at.contains(which))
                        at.remove(Integer.valueOf(which));
                } else {
                    Object val = owner.values.get(which);
                    if (at.contains(val))
                        at.remove(val);
                }
            }
            // Refreshes the text at once, while the dialog is still open.
            owner.updateView();
            if (owner.selectionListener != null) {
                owner.selectionListener.onItemsChanged();
            }
        }
    }

    static class OkClickListener implements DialogInterface.OnClickListener {
        final FMultiSpinnerTextView owner;

        OkClickListener(FMultiSpinnerTextView owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog, because MultiChoiceListener has already applied the
            // selections.
            dialog.dismiss();
        }
    }
}
