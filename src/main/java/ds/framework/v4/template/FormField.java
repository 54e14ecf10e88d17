package ds.framework.v4.template;

import android.view.View;

import ds.framework.v4.datatypes.Datatype;

/**
 * This class defines a datatype abstraction for form input elements
 *
 * @param <S> The views' class
 * @param <T> The datatypes native value data type
 */
public abstract class FormField<S extends View, T> extends Datatype<Datatype<T>> {
    /**
     * Null until bindView, so subclasses that can run unbound check for null.
     */
    protected S view;

    /**
     * Creates a new FormField object
     *
     * @param datatype Datatype
     */
    public FormField(Datatype<T> datatype) {
        this.flags = 15;
        this.value = datatype;
    }

    public abstract void updateDatatype();

    public abstract void updateView();

    @SuppressWarnings("unchecked")
    public void bindView(View v) {
        // An unchecked cast: a view of the wrong class fails only later, where a subclass uses it
        // as S.
        view = (S) v;
    }

    public final S getView() {
        return view;
    }
}
