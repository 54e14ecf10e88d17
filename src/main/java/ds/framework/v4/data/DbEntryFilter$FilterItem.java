package ds.framework.v4.data;

import java.io.Serializable;

/**
 * code comes from DbEntryFilter.ids and label from names at the same position.
 */
public class DbEntryFilter$FilterItem implements Serializable {
	public DbEntryFilter$FilterItem(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int code;
	public String label;
}
