/*
 * Base for adapter-view form fields that show their keys as text items. bindView first stores the
 * view through the parent, then copies the keys into an array and wraps them in an ArrayAdapter
 * with the simple spinner item layout. Subclasses such as FSpinner attach that adapter to the
 * view.
 */
package ds.framework.v4.template;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public abstract class AbsFAdapterView<S extends AdapterView<? extends Adapter>, T> extends	AbsFDataSet<S, String, T, T> {
	protected AdapterView.OnItemSelectedListener itemSelectedListener;
	ArrayAdapter<CharSequence> adapter;
	int dropDownLayout;

	@Override
	public void bindView(View v) {
		super.bindView(v);
		int i = 0;
		CharSequence keysArray[] = new CharSequence[keys.size()];
		for (CharSequence oneKey : keys) {
			keysArray[i++] = oneKey;
		}
		adapter = new ArrayAdapter<CharSequence>(view.getContext(), android.R.layout.simple_spinner_item, keysArray);
		adapter.setDropDownViewResource(dropDownLayout);
		// A selection listener is passed on only if one was assigned before binding.
		if (itemSelectedListener != null) {
			view.setOnItemSelectedListener(itemSelectedListener);
		}
	}
}
