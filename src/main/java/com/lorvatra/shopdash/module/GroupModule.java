/*
 * Reads every row of the groupp table, ordered on priority, into a list of Group objects, and
 * registers that table. getGroups hands out the same list instance that loadGroups refills.
 */
package com.lorvatra.shopdash.module;

import android.database.Cursor;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.group.data.TableGroup;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;

public class GroupModule extends Module {

    private ArrayList<Group> groups;

    public GroupModule() {
        super("group");
        groups = new ArrayList<Group>();
    }

    public final void loadGroups() {
        Db db = Global.getDb();
        Cursor cursor = null;
        // Cleared before querying, so an empty table or a failed query leaves the list empty or
        // partly filled.
        this.groups.clear();
        TableQuery tableQuery = new TableQuery("groupp", "groupp", db);
        tableQuery.select(new String[]{"*"});
        tableQuery.orderBy("priority", false);
        try {
			cursor = tableQuery.execute();
            // An empty result returns early; the finally block still closes the cursor.
            if (!cursor.moveToFirst())
                return;
            CursorListEntry listEntry = new CursorListEntry(cursor);
            do {
                Group group = new Group(listEntry);
                this.groups.add(group);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // Errors are swallowed, keeping whatever groups were read before the failure.
            return;
        } finally {
        	if (cursor != null && !cursor.isClosed()) {
        		cursor.close();
        	}
        }
    }

    public final ArrayList<Group> getGroups() {
        return this.groups;
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{new TableGroup()};
    }
}
