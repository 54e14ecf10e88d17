package ds.framework.v4.data;

import android.content.DialogInterface;

import ds.framework.v4.common.Debug;

class DbEntryFilter$1 implements DialogInterface.OnClickListener {
	final DbEntryFilter filter;
	private final DbEntryFilter$OnFilterItemSelectedListener listener;
	
	DbEntryFilter$1(DbEntryFilter filter, DbEntryFilter$OnFilterItemSelectedListener listener) {
		this.filter= filter;
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		// position indexes both arrays. An index error or a listener exception is logged, and the
		// dialog is still dismissed.
		try {
			// selected another filter category			
			this.filter.selected = new DbEntryFilter$FilterItem(this.filter.ids[position], this.filter.names[position]);
			this.listener.onFilterItemSelected();
		}
		catch (Throwable t) {
			Debug.printStackTrace(t);
		}
		dialog.dismiss();
	};
	
};
