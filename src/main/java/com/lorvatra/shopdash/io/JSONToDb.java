/*
 * Imports JSON records into the database tables described by Db, inside one transaction held under
 * a class-wide lock. importArray, and importObject for a single record, open the transaction and
 * call insertRecords. insertRecords turns the subEntries spec into SubEntryDef entries, inserts
 * each parent row with replace semantics, and collects each parent's nested values by its id. It
 * then recurses to write join-table link rows and child rows. Checked exceptions leave importArray
 * undeclared through rethrowUnchecked, after endTransaction has run. clearTables empties tables
 * outside any transaction.
 */
package com.lorvatra.shopdash.io;

import android.database.DatabaseUtils;

import com.mivevel.framework.Db;

import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.JSONToDbHelper;
import ds.framework.v4.db.Table;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONToDb {

    Db db;

    public JSONToDb(Db db) {
        this.db = db;

    }

    /**
     * Tries "<target>_vs_<table>" first, then "<table>_vs_<target>". For example, table "category"
     * with target "tag" checks "tag_vs_category" and then "category_vs_tag". Returns null when
     * neither is registered.
     */
    private static Table findJoinTable(String tableName, String targetName) {
        Table table = Db.getTable((new StringBuilder()).append(targetName).append("_vs_").append(tableName).toString());
        if (table == null) {
            table = Db.getTable((new StringBuilder()).append(tableName).append("_vs_").append(targetName).toString());
        }
        return table;
    }

    /**
     * Inserts every object of the array into tableName, then recurses into the nested keys named
     * by subEntries. An empty array or an unknown table does nothing.
     */
    private void insertRecords(JSONArray records, String tableName, JSONObject subEntries)
            throws JSONException, InterruptedException, NullPointerException { 
        int actualSizeOfJson = records.length();
        if (actualSizeOfJson == 0) {
            return;
        }
        Table table = Db.getTable(tableName);
        if (table == null) {
            return;
        }
        // definitions of the nested entries that are stored in their own tables
        ArrayList subEntryDefs = new ArrayList();
        // Each spec key maps either to a string or to an object. A string is used as target and
        // alias, with no further nesting. An object gives "alias", an optional "vs" target that
        // defaults to the alias, and nested "subentries" that are passed to the recursive call.
        if (subEntries != null) {
            java.util.Iterator iterKeysOfTableArrays = subEntries.keys();
            do {
                if (!iterKeysOfTableArrays.hasNext()) {
                    break;
                }
                String keyNameOfTable = (String) iterKeysOfTableArrays.next();
                SubEntryDef subentrydef = new SubEntryDef(this);
                Object objEntry = subEntries.get(keyNameOfTable);
                subentrydef.key = keyNameOfTable;
                if (objEntry instanceof JSONObject) {
                    subentrydef.alias = ((JSONObject) objEntry).optString("alias");
                    subentrydef.targetName = ((JSONObject) objEntry).optString("vs", subentrydef.alias);
                    subentrydef.table = findJoinTable(tableName, subentrydef.targetName);
                    subentrydef.subEntries = ((JSONObject) objEntry).optJSONObject("subentries");
                } else {
                    subentrydef.table = findJoinTable(tableName, (String) objEntry);
                    subentrydef.targetName = (String) objEntry;
                    subentrydef.alias = (String) objEntry;
                    subentrydef.subEntries = null;
                }
                subEntryDefs.add(subentrydef);
            } while (true);
        }
        DatabaseUtils.InsertHelper inserthelper = Db.getInsertHelper(tableName);
        JSONToDbHelper jsontodbhelper = new JSONToDbHelper();
        jsontodbhelper.prepare(inserthelper, table);
        boolean isProductTable = "product".equals(tableName);
        // Seconds since the epoch, taken once so every product row of this call gets the same
        // timestamp.
        int now = (int) (System.currentTimeMillis() / 1000L);
        for (int i = 0; i < actualSizeOfJson; i++) {
            // Thread.interrupted clears the flag. The exception then aborts the import, and
            // importArray rolls the transaction back because it never marks it successful.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            JSONObject object = records.optJSONObject(i);
            if (isProductTable) {
                object.put("timestamp", now);
            }
            java.util.Iterator defIterator = subEntryDefs.iterator();
            do {
                if (!defIterator.hasNext()) {
                    break;
                }
                SubEntryDef subentrydef = (SubEntryDef) defIterator.next();
                if (object.has(subentrydef.key)) {
                    Object value = object.get(subentrydef.key);
                    if (value instanceof JSONObject) {
                        Object idValue = ((JSONObject) value).get("id");
                        // An Integer id becomes a foreign-key column on the parent row:
                        // {"brand":{"id":7}} with target "brand" adds brand_id=7, and the object
                        // itself is still kept as a child value. Any other id is cast to a
                        // JSONArray.
                        if (idValue instanceof Integer) {
                            object.put((new StringBuilder()).append(subentrydef.targetName).append("_id").toString(), idValue);
                        } else {
                            // a list of ids becomes a list of objects holding one id each
                            JSONArray ids = (JSONArray) idValue;
                            ((JSONObject) value).remove("id");
                            JSONArray idObjects = new JSONArray();
                            for (int k = 0; k < ids.length(); k++) {
                                idObjects.put(new JSONObject((new StringBuilder()).append("{id:").append(ids.getInt(k)).append("}").toString()));
                            }

                            value = idObjects;
                        }
                    }
                    // Values are keyed by the parent's integer "id", so a duplicate id within one
                    // array keeps only the last value. A parent without an integer id throws
                    // JSONException.
                    subentrydef.valuesById.put(Integer.valueOf(object.getInt("id")), value);
                }
            } while (true);
            // prepareForReplace makes execute replace an existing row with the same key instead of
            // failing on it.
            inserthelper.prepareForReplace();
            jsontodbhelper.bind(inserthelper, table, object);
            long rowId = inserthelper.execute();
            // A failed insert is only logged; the loop continues and the transaction can still
            // commit.
            if (rowId == -1L) {
                Debug.error("Execute error", (new StringBuilder()).append("table: ").append(tableName).toString());
            }
        }
        JSONArray childRows;
        for (java.util.Iterator iterator = subEntryDefs.iterator(); iterator.hasNext(); ) {
            SubEntryDef subentrydef = (SubEntryDef) iterator.next();
            childRows = new JSONArray();
            JSONArray linkRows = new JSONArray();
            java.util.Iterator idIterator = subentrydef.valuesById.keySet().iterator();
            while (idIterator.hasNext()) {
                Integer parentId = (Integer) idIterator.next();
                // Existing child links of this parent are deleted before the new ones are written,
                // so a re-import replaces the children instead of adding to them.
                if (subentrydef.table != null) {
                    Db.delete(subentrydef.table.getName(), (new Condition((new StringBuilder()).append(tableName).append("_id").toString(), parentId.intValue())).toString());
                }
                Object value = subentrydef.valuesById.get(parentId);
                if (value instanceof JSONArray) {
                    if (subentrydef.table != null && !"".equals(subentrydef.targetName)) {
                        Db.delete(subentrydef.table.getName(), (new StringBuilder()).append(tableName).append("_id = ").append(parentId).toString());
                    } else if (subentrydef.alias.length() > 0) {
                        Db.delete(subentrydef.alias, (new StringBuilder()).append(tableName).append("_id = ").append(parentId).toString());
                    }
                    JSONArray elements = (JSONArray) value;
                    // The array is walked from the end, but scalar elements record their original
                    // index in "position". For example, ["a","b"] with target "image" under
                    // product 4 yields {product_id:4,image:"b",position:1} and then
                    // {product_id:4,image:"a",position:0}.
                    for (int index = elements.length() - 1; index >= 0; index--) {
                        Object element = elements.get(index);
                        JSONObject row;
                        if (element instanceof JSONObject) {
                            row = (JSONObject) element;
                            // With a join table and target, each object yields a link row of parent
                            // id and target id. Without them, the object itself becomes a child row
                            // tagged with the parent id.
                            if (subentrydef.table != null && !"".equals(subentrydef.targetName)) {
                                JSONObject link = new JSONObject();
                                link.put((new StringBuilder()).append(tableName).append("_id").toString(), parentId);
                                link.put((new StringBuilder()).append(subentrydef.targetName).append("_id").toString(), row.getInt("id"));
                                linkRows.put(link);
                            } else {
                                row.put((new StringBuilder()).append(tableName).append("_id").toString(), parentId);
                            }
                        } else {
                            row = new JSONObject();
                            row.put((new StringBuilder()).append(tableName).append("_id").toString(), parentId);
                            row.put(subentrydef.targetName, element);
                            row.put("position", index);
                        }
                        // In the join case the object is still added here, so the target entities
                        // themselves are inserted into the alias table as well.
                        childRows.put(row);
                    }
                } else {
                    // A value that is not an array, such as an object with an Integer id, is
                    // inserted as one child row as it stands, without a parent-id column.
                    childRows.put(value);
                }
            }

            // Link rows go into the join table with no further nesting. Child rows go into the
            // alias table with the nested spec, and an empty alias skips them.
            if (subentrydef.table != null && linkRows.length() > 0) {
                insertRecords(linkRows, subentrydef.table.getName(), null);
            }
            if (childRows.length() > 0 && subentrydef.alias.length() > 0) {
                insertRecords(childRows, subentrydef.alias, subentrydef.subEntries);
            }
        }

    }

    public final void importArray(JSONArray records, String table, JSONObject subEntries) {
        try {
            // Locking the class serializes imports across all instances. endTransaction in finally
            // commits only when setTransactionSuccessful was reached; otherwise it rolls back.
            synchronized (JSONToDb.class) {
                db.beginTransaction();
                try {
                    insertRecords(records, table, subEntries);
                    db.setTransactionSuccessful();
                } catch (JSONException e) {
                    throw e;
                } catch (InterruptedException e) {
                    throw e;
                } catch (NullPointerException e) {
                    throw e;
                } finally {
                    db.endTransaction();
                }
            }
        } catch (JSONException | InterruptedException e) {
            // The original exception object propagates unchanged. Note that an
            // InterruptedException thrown by insertRecords has already cleared the thread's
            // interrupt flag.
            throw JSONToDb.<RuntimeException>rethrowUnchecked(e);
        }
    }

    public final void importObject(JSONObject object, String table, JSONObject subEntries) {
        JSONArray records = new JSONArray();
        records.put(object);
        importArray(records, table, subEntries);
    }

    /**
     * Each named table is cleared in turn, and then Db.cleanUp runs once.
     */
    public final void clearTables(String... tables) {
        for (String table : tables) {
            Db.clearTable(table);
        }

        Db.cleanUp();
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * There is one instance per key of the subEntries spec. valuesById fills during the parent
     * insert loop and is read afterwards to build the link and child rows.
     */
    static class SubEntryDef {

        String alias;
        String key;
        Table table;
        String targetName;
        HashMap<Integer, Object> valuesById;
        final JSONToDb owner;
        JSONObject subEntries;

        SubEntryDef(JSONToDb owner) {
            this.owner = owner;
            valuesById = new HashMap<Integer, Object>();
        }
    }
}
