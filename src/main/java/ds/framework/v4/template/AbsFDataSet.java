package ds.framework.v4.template;

import android.view.View;

import java.util.ArrayList;

/**
 * Keys and values are matched by index, so a non-empty values list must line up one to one with
 * keys.
 */
public abstract class AbsFDataSet<S extends View, K, T, L> extends FormField<S, T> {
	/**
	 * Usually the values shown to the user
	 */
	protected ArrayList<K> keys = new ArrayList<K>();
	/**
	 * Usually the values being stored. If empty form field will automatically use the index of the selected option as
	 * value to store in. <b>Note:</b> that way <code>T</code> will then be <code>Integer</code> in most cases
	 */
	protected ArrayList<L> values = new ArrayList<L>();

	protected AbsFDataSet() {
		super(null);
	}
}
