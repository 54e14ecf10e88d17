/*
 * Keeps a form's fields and saves or restores their values as a map from each bound view's id to
 * its value. getValues first reads every view into its datatype, then collects the values.
 * setSavedValues holds such a map until restoreValues writes the matching entries back into the
 * datatypes and refreshes every view; the saved map is then dropped. addItem replaces an item for
 * the same field object instead of adding a second one.
 */
package ds.framework.v4.template;

import ds.framework.v4.common.Debug;
import ds.framework.v4.datatypes.Datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of form items whose values can be saved and restored by view id
 *
 */
public class Form extends ArrayList<Form.FormItem> {

    private HashMap<Integer, Serializable> savedValues;

    public Form() {
        super();
    }

    @SuppressWarnings("unchecked")
    public final void restoreValues() {
        for (FormItem cached : this) {
            if (savedValues != null) {
                // Fields must be bound, because the lookup key is the view's id.
                int id = cached.field.getView().getId();
                if (savedValues.containsKey(id)) {
                    ((Datatype) cached.field.get()).set(savedValues.get(id));
                }
            }
            cached.updateView();
        }
        // Cleared so that a later restore only refreshes the views unless new values are set
        // first.
        savedValues = null;
    }

    public final void addItem(FormItem item) {
        FormItem removeIt = null;
        for (FormItem it : this) {
            // Compares fields by identity, not equality.
            if (it.field == item.field) {
                removeIt = it;
                break;
            }
        }
        if (removeIt != null) {
            remove(removeIt);
        }
        add(item);
    }

    @SuppressWarnings("unchecked")
    public final void setSavedValues(Serializable serializable) {
        if (serializable == null) {
            savedValues = null;
        } else {
            try {
                // A non-HashMap argument throws ClassCastException, which is logged, and the
                // previous savedValues is kept.
                savedValues = (HashMap<Integer, Serializable>) serializable;
            } catch (Throwable t) {
                Debug.printStackTrace(t);
            }
        }
    }

    /**
     * This methods reads all current view values into their datatypes
     */
    public final void updateDatatypes() {
        for (FormItem item : this) {
            item.field.updateDatatype();
        }
    }

    public final Serializable getValues() {
        updateDatatypes();
        HashMap<Integer, Serializable> values = new HashMap<Integer, Serializable>();

        for (FormItem element : this) {
            // Each value must be Serializable, and views with equal ids overwrite each other's
            // entry.
            values.put(element.field.getView().getId(), (Serializable) element.field.get().get());
        }
        return values;
    }

    public static class FormItem {
        String tag = null;
        FormField<?, ?> field;

        public FormItem(FormField<?, ?> f) {
            field = f;
        }

        public final void updateView() {
            field.updateView();
        }
    }

}
