package ds.framework.v4.template;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ds.framework.v4.R;

import java.util.ArrayList;

/**
 * Multi-choice field whose value is a list of the selected values, or of selected indices when
 * values is empty.
 */
public class FMultiSpinnerTextView<T> extends AbsFDataSet<TextView, String, ArrayList<T>, T> {
    String title;
    private boolean useParentClick;
    FMultiSpinnerTextView$OnMultiItemSelectedListener<T> selectionListener;


    public final Dialog createDialog(Context c) {
        String entries[] = new String[keys.size()];
        keys.toArray(entries);
        boolean selected[] = new boolean[keys.size()];
        // Each key whose index or mapped value is already in the list starts ticked. The check
        // uses equals.
        if (values.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                selected[i] = value.get().contains(i);
            }
        } else {
            for (int i = 0; i < keys.size(); i++) {
                selected[i] = value.get().contains(values.get(i));
            }
        }
        return new AlertDialog.Builder(c).setMultiChoiceItems(entries, selected, new FMultiSpinnerTextView$2(this)
        ).setPositiveButton(R.string.ok, new FMultiSpinnerTextView$3(this)
        ).setTitle(title).create();
    }

    @Override
    public final void bindView(View v) {
        super.bindView(v);
        // With useParentClick the listener goes on the parent, so taps anywhere on it open the
        // dialog.
        if (useParentClick) {
            v = (View) v.getParent();
        }
        v.setOnClickListener(new FMultiSpinnerTextView$1(this));
    }

    @Override
    public final void updateDatatype() {
        // The dialog writes selections straight into the list, so there is nothing to read back.
        // Only an unbound field is cleared.
        if (view == null) {
            value.clear();
        }
    }

    @Override
    public final void updateView() {
        String entry = "";
        // Joins matching keys in key order. With keys A, B, C and indices 0 and 2 selected it
        // shows "A, C".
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
        ((TextView) view).setText(entry);
    }
}
