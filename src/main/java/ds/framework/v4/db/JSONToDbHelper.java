package ds.framework.v4.db;

import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the values of a JSON object to the columns of an InsertHelper, by column type. Keys that
 * are no column are ignored; a missing or null value stays NULL.
 */
public class JSONToDbHelper {
	private int[] indexes;

	public void prepare(DatabaseUtils.InsertHelper ih, Table table) {
		indexes = new int[table.columns.length];
		for (int i = 0; i < indexes.length; i++)
			if ((table.columns[i].type & Table.Column.VIRTUAL) == 0)
				indexes[i] = ih.getColumnIndex(table.columns[i].name);
	}

	/**
	 * Call after ih.prepareForReplace() or ih.prepareForInsert(), which clear the bindings.
	 */
	public void bind(DatabaseUtils.InsertHelper ih, Table table, JSONObject row) throws JSONException {
		for (int i = 0; i < indexes.length; i++) {
			Table.Column column = table.columns[i];
			if ((column.type & Table.Column.VIRTUAL) != 0 || row.isNull(column.name))
				continue;
			if ((column.type & Table.Column.INTEGER) != 0)
				ih.bind(indexes[i], row.getLong(column.name));
			else if ((column.type & Table.Column.REAL) != 0)
				ih.bind(indexes[i], row.getDouble(column.name));
			else if ((column.type & Table.Column.BOOLEAN) != 0)
				// true or a non-zero number
				ih.bind(indexes[i], row.optBoolean(column.name) || row.optInt(column.name) != 0);
			else
				ih.bind(indexes[i], row.getString(column.name));
		}
	}
}
