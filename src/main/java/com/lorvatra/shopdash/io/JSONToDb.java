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

/**
 * Writes JSON records into database tables. A definitions object describes which nested entries go
 * to join tables or child tables.
 */
public class JSONToDb {

    Db db;

    public JSONToDb(Db db) {
        this.db = db;

    }

    /**
     * Join tables are named "<a>_vs_<b>", and either order is tried. For ("category", "tag") it
     * tries "tag_vs_category" first, then "category_vs_tag". Returns null when neither exists.
     */
    private static Table findJoinTable(String s, String s1) {
        Table table = Db.getTable((new StringBuilder()).append(s1).append("_vs_").append(s).toString());
        if (table == null) {
            table = Db.getTable((new StringBuilder()).append(s).append("_vs_").append(s1).toString());
        }
        return table;
    }

    /**
     * Inserts every object of the array into tableName, then recurses into the nested keys named
     * by jsonobject. An empty array or an unknown table does nothing.
     */
    private void insertRecords(JSONArray jsonarray, String tableName, JSONObject jsonobject)
            throws JSONException, InterruptedException, NullPointerException { 
        int actualSizeOfJson = jsonarray.length();
        if (actualSizeOfJson == 0) {
            return;
        }
        Table table = Db.getTable(tableName);
        if (table == null) {
            return;
        }
        // definitions of the nested entries that are stored in their own tables
        ArrayList arraylist = new ArrayList();
        if (jsonobject != null) {
            java.util.Iterator iterKeysOfTableArrays = jsonobject.keys();
            do {
                if (!iterKeysOfTableArrays.hasNext()) {
                    break;
                }
                String keyNameOfTable = (String) iterKeysOfTableArrays.next();
                SubEntryDef subentrydef = new SubEntryDef(this);
                Object objEntry = jsonobject.get(keyNameOfTable);
                subentrydef.key = keyNameOfTable;
                // An object definition uses "alias" for the child table and "vs" for the join
                // target, which defaults to the alias. "subentries" holds the definitions for the
                // next level down.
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
                arraylist.add(subentrydef);
            } while (true);
        }
        DatabaseUtils.InsertHelper inserthelper = Db.getInsertHelper(tableName);
        JSONToDbHelper jsontodbhelper = new JSONToDbHelper();
        jsontodbhelper.prepare(inserthelper, table);
        boolean isProductTable = "product".equals(tableName);
        // One Unix-seconds timestamp is taken for the whole batch, so all product rows of one
        // import share it.
        int now = (int) (System.currentTimeMillis() / 1000L);
        for (int i = 0; i < actualSizeOfJson; i++) {
            // Checked once per row so a cancelled import stops. The exception rolls back the
            // transaction opened in importArray.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            JSONObject object = jsonarray.optJSONObject(i);
            if (isProductTable) {
                object.put("timestamp", now);
            }
            java.util.Iterator iterator1 = arraylist.iterator();
            do {
                if (!iterator1.hasNext()) {
                    break;
                }
                SubEntryDef subentrydef1 = (SubEntryDef) iterator1.next();
                if (object.has(subentrydef1.key)) {
                    Object obj1 = object.get(subentrydef1.key);
                    if (obj1 instanceof JSONObject) {
                        // A single integer id becomes a "<target>_id" column on the parent row.
                        // For example {"brand":{"id":7}} with target "brand" adds brand_id = 7.
                        Object obj2 = ((JSONObject) obj1).get("id");
                        if (obj2 instanceof Integer) {
                            object.put((new StringBuilder()).append(subentrydef1.targetName).append("_id").toString(), obj2);
                        } else {
                            // a list of ids becomes a list of objects holding one id each
                            JSONArray jsonarray2 = (JSONArray) obj2;
                            ((JSONObject) obj1).remove("id");
                            JSONArray jsonarray1 = new JSONArray();
                            for (int k = 0; k < jsonarray2.length(); k++) {
                                // For example, ids [3,5] become [{id:3},{id:5}].
                                jsonarray1.put(new JSONObject((new StringBuilder()).append("{id:").append(jsonarray2.getInt(k)).append("}").toString()));
                            }

                            obj1 = jsonarray1;
                        }
                    }
                    // Values are keyed by the parent's integer "id". A repeated parent id keeps
                    // only the last value.
                    subentrydef1.valuesById.put(Integer.valueOf(object.getInt("id")), obj1);
                }
            } while (true);
            // Each row replaces any existing row with the same key.
            inserthelper.prepareForReplace();
            jsontodbhelper.bind(inserthelper, table, object);
            long l = inserthelper.execute();
            // A failed row is logged and the import carries on with the next one.
            if (l == -1L) {
                Debug.error("Execute error", (new StringBuilder()).append("table: ").append(tableName).toString());
            }
        }
        // Nested entries are written only after every parent row is in place.
        JSONArray jsonarray1;
        for (java.util.Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
            SubEntryDef subentrydef2 = (SubEntryDef) iterator.next();
            jsonarray1 = new JSONArray();
            JSONArray jsonarray2 = new JSONArray();
            java.util.Iterator iterator2 = subentrydef2.valuesById.keySet().iterator();
            while (iterator2.hasNext()) {
                Integer integer = (Integer) iterator2.next();
                if (subentrydef2.table != null) {
                    // Removes the parent's old links from the join table before the new ones are
                    // inserted.
                    Db.delete(subentrydef2.table.getName(), (new Condition((new StringBuilder()).append(tableName).append("_id").toString(), integer.intValue())).toString());
                }
                Object obj = subentrydef2.valuesById.get(integer);
                if (obj instanceof JSONArray) {
                    if (subentrydef2.table != null && !"".equals(subentrydef2.targetName)) {
                        Db.delete(subentrydef2.table.getName(), (new StringBuilder()).append(tableName).append("_id = ").append(integer).toString());
                    } else if (subentrydef2.alias.length() > 0) {
                        Db.delete(subentrydef2.alias, (new StringBuilder()).append(tableName).append("_id = ").append(integer).toString());
                    }
                    JSONArray jsonarray3 = (JSONArray) obj;
                    // Walks from the last element to the first. "position" keeps each element's
                    // index in the source array.
                    for (int i1 = jsonarray3.length() - 1; i1 >= 0; i1--) {
                        Object obj3 = jsonarray3.get(i1);
                        JSONObject jsonobject3;
                        if (obj3 instanceof JSONObject) {
                            jsonobject3 = (JSONObject) obj3;
                            // With a join table and target, each object yields a link row of parent
                            // id and target id. Without them, the object itself becomes a child row
                            // tagged with the parent id.
                            if (subentrydef2.table != null && !"".equals(subentrydef2.targetName)) {
                                JSONObject jsonobject4 = new JSONObject();
                                jsonobject4.put((new StringBuilder()).append(tableName).append("_id").toString(), integer);
                                jsonobject4.put((new StringBuilder()).append(subentrydef2.targetName).append("_id").toString(), jsonobject3.getInt("id"));
                                jsonarray2.put(jsonobject4);
                            } else {
                                jsonobject3.put((new StringBuilder()).append(tableName).append("_id").toString(), integer);
                            }
                        } else {
                            // A scalar element becomes a child row. It holds the value under the
                            // target name plus its array index as "position".
                            jsonobject3 = new JSONObject();
                            jsonobject3.put((new StringBuilder()).append(tableName).append("_id").toString(), integer);
                            jsonobject3.put(subentrydef2.targetName, obj3);
                            jsonobject3.put("position", i1);
                        }
                        jsonarray1.put(jsonobject3);
                    }
                } else {
                    jsonarray1.put(obj);
                }
            }

            if (subentrydef2.table != null && jsonarray2.length() > 0) {
                // Link rows carry no nested definitions.
                insertRecords(jsonarray2, subentrydef2.table.getName(), null);
            }
            if (jsonarray1.length() > 0 && subentrydef2.alias.length() > 0) {
                // Child rows recurse using the definitions under "subentries".
                insertRecords(jsonarray1, subentrydef2.alias, subentrydef2.subEntries);
            }
        }

    }

    /**
     * Runs the whole import in one transaction under a class-wide lock, so imports never overlap.
     * On an exception or interrupt the transaction is not marked successful and nothing is
     * committed. Checked exceptions leave this method unchecked.
     */
    public final void importArray(JSONArray jsonarray, String table, JSONObject jsonobject) {
        try {
            synchronized (JSONToDb.class) {
                db.beginTransaction();
                try {
                    insertRecords(jsonarray, table, jsonobject);
                    db.setTransactionSuccessful();
                } catch (JSONException e) {
                    throw e;
                } catch (InterruptedException interruptedexception) {
                    throw interruptedexception;
                } catch (NullPointerException nullpointerexception) {
                    throw nullpointerexception;
                } finally {
                    db.endTransaction();
                }
            }
        } catch (JSONException | InterruptedException e) {
            // Rethrows the original exception itself, not a wrapper.
            throw JSONToDb.<RuntimeException>rethrowUnchecked(e);
        }
    }

    /**
     * Wraps the single object in a one-element array.
     */
    public final void importObject(JSONObject jsonobject, String s, JSONObject jsonobject1) {
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(jsonobject);
        importArray(jsonarray, s, jsonobject1);
    }

    /**
     * Clears each named table, then calls Db.cleanUp once after all of them.
     */
    public final void clearTables(String... astring) {
        String[] s = astring;
        int i = s.length;
        for (int j = 0; j < i; j++) {
            String s1 = s[j];
            Db.clearTable(s1);
        }

        Db.cleanUp();
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Parsed definition of one nested key. valuesById collects that key's values per parent id during
     * one insertRecords call.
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
