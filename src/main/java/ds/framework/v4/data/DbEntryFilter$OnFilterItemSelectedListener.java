package ds.framework.v4.data;

/**
 * Called after DbEntryFilter.selected has been updated.
 */
public interface DbEntryFilter$OnFilterItemSelectedListener {
	public void onFilterItemSelected();
}
