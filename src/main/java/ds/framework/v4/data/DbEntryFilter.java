/*
 * Shows a single-choice dialog built from the names array; when the user taps a row,
 * FilterChoiceListener stores that row's id and name as the selected FilterItem, notifies the
 * caller's listener, then dismisses the dialog. The ids and names arrays are read at the same
 * index, so they must line up entry by entry.
 */
package ds.framework.v4.data;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import java.io.Serializable;

public class DbEntryFilter implements Serializable {
	
	/**
	 * Stays null until a dialog click assigns it.
	 */
	protected FilterItem selected;
	
	int[] ids;
	String[] names;
	
	/**
	 * Passing -1 as the checked item shows the list with no row pre-selected.
	 */
	public final void showFilterDialog(final OnFilterItemSelectedListener listener) {

		// show the single choice dialog
		AlertDialog dlg = new AlertDialog.Builder(Global.getContext())
				.setSingleChoiceItems(names, -1, new FilterChoiceListener(this, listener))
				.show();

		Global.registerDialog(dlg);
	}

	public static class FilterItem implements Serializable {
		public FilterItem(int code, String label) {
			this.code = code;
			this.label = label;
		}
		
		public int code;
		public String label;
	}

	public interface OnFilterItemSelectedListener {
		public void onFilterItemSelected();
	}

	public interface OnFilterItemsSelectedListener {

	}

	static class FilterChoiceListener implements DialogInterface.OnClickListener {
		final DbEntryFilter filter;
		private final OnFilterItemSelectedListener listener;
		
		FilterChoiceListener(DbEntryFilter filter, OnFilterItemSelectedListener listener) {
			this.filter= filter;
			this.listener = listener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int position) {
			// Any failure here, such as ids being shorter than names or the listener throwing, is
			// only logged, and the dialog is still dismissed.
			try {
				// selected another filter category			
				this.filter.selected = new FilterItem(this.filter.ids[position], this.filter.names[position]);
				this.listener.onFilterItemSelected();
			}
			catch (Throwable t) {
				Debug.printStackTrace(t);
			}
			dialog.dismiss();
		}
		
	}
	
}
