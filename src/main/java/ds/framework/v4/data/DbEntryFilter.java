package ds.framework.v4.data;

import android.app.AlertDialog;

import ds.framework.v4.Global;

import java.io.Serializable;

public class DbEntryFilter implements Serializable {
	
	protected DbEntryFilter$FilterItem selected;
	
	/**
	 * ids and names are parallel: the same index describes one filter item.
	 */
	int[] ids;
	String[] names;
	
	/**
	 * No item is preselected (-1). A choice sets selected before the listener is told.
	 */
	public final void showFilterDialog(final DbEntryFilter$OnFilterItemSelectedListener listener) {

		// show the single choice dialog
		AlertDialog dlg = new AlertDialog.Builder(Global.getContext())
				.setSingleChoiceItems(names, -1, new DbEntryFilter$1(this, listener))
				.show();

		Global.registerDialog(dlg);
	}
	
}
