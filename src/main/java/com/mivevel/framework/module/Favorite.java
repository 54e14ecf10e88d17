/*
 * Stores favorite marks as (entity_id, app_id, type) rows in the self_favorite table and offers
 * query helpers over them. buildFavoriteQuery lists one app's favorite entity ids of a given type.
 * joinFavoriteQuery left-joins the table onto an existing query so each row gains an is_favorite
 * column. applyFavorite inserts or deletes a row and can then refresh activity keys through
 * ModuleManager.
 */
package com.mivevel.framework.module;

import android.content.ContentValues;
import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.favorite.TableFavorites;

import ds.framework.v4.Global;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.ConditionTree;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

public class Favorite extends Module {
    public Favorite() {
        super("favorite");
    }

    public static TableQuery buildFavoriteQuery(int appId, String type, Db db) {
        TableQuery query = new TableQuery("self_favorite", "favorite", db);
        // The type is wrapped in single quotes so the condition compares against a SQL string
        // literal, while appId is passed as a number.
        query.addCondition(new ConditionTree(new Condition("favorite.type", "'" + type + "'"), new Condition("app_id", appId)));
        query.select(new String[]{"favorite.entity_id AS favorite_id"});
        return query;
    }

    public static void joinFavoriteQuery(int appId, String type, TableQuery query, String leftTable) {
        // The LEFT join keeps rows without a favorite, whose is_favorite is null; otherwise it
        // holds the entity id. leftTable + ".id" is left unquoted so it names the outer table's
        // column, e.g. "item" gives item.id.
        query.join("self_favorite", "favorite", "LEFT", new ConditionTree(new Condition("favorite.type", "'" + type + "'"), new Condition("favorite.entity_id", leftTable + ".id"), new Condition("app_id", appId)));
        query.addColumns(new String[]{"favorite.entity_id AS is_favorite"});
    }

    public final void setFavorite(Context context, int appId, String type, int entityId, boolean isFavorite) {
        // Uses the global Db, never replaces an existing row, and always refreshes activity keys.
        applyFavorite(context, Global.getDb(), appId, type, entityId, isFavorite, false, true);
    }

    public void applyFavorite(Context context, Db db, int appId, String type, int entityId, boolean isFavorite, boolean shouldReplaceOldEntityIfExists, boolean shouldResetActivityKey) {
        if (isFavorite) {
            // The recursive call with isFavorite false deletes any matching row and skips the key
            // refresh, so the insert below leaves a single row rather than a duplicate.
            if (shouldReplaceOldEntityIfExists) {
                applyFavorite(context, db, appId, type, entityId, false, false, false);
            }
            ContentValues cv = new ContentValues();
            cv.put("entity_id", entityId);
            cv.put("app_id", appId);
            cv.put("type", type);
            Db.insert("self_favorite", cv);
        } else {
            Db.delete("self_favorite", new ConditionTree(new Condition("entity_id", entityId), new Condition("app_id", appId), new Condition("type", "'" + type + "'")).toString());
        }
        // Runs after the insert or delete, so the refresh sees the changed table.
        if (shouldResetActivityKey) {
            ModuleManager.getInstance(context).showActivityKeys(context);
        }
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{new TableFavorites()};
    }
}
