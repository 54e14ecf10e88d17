/*
 * Keeps the categories read from the local database, each with its tags, and takes part in
 * preloading when the config flag preload_tags is true. loadCategories fills the list ordered on
 * priority, then queries each category's tags through the category_vs_tag join table.
 * getCategories returns the same list object, so callers see it refilled on the next load. preload
 * creates the CategoriesDownloader whose downloaded flag isPreloaded reads.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.category.data.CategoriesDownloader;
import com.lorvatra.shopdash.module.category.data.Category;
import com.lorvatra.shopdash.module.category.data.TableCategory;
import com.lorvatra.shopdash.module.category.data.TableCategoryVSTag;
import com.lorvatra.shopdash.module.tag.data.Tag;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;

public class CategoryModule extends Module implements PreloaderModuleInterface {

    private CategoriesDownloader categoriesDownloader;
    private ArrayList<Category> categories;

    public CategoryModule() {
        super("category");
        categories = new ArrayList<Category>();
    }

    @Override
    public final boolean isPreloaded(Context context) {
        // With preload_tags off, the module counts as preloaded at once. With it on, it counts as
        // preloaded only after preload has created the downloader and its flag is true.
        return !this.config.optBoolean("preload_tags", false)
                || (this.categoriesDownloader != null && this.categoriesDownloader.isDownloaded());
    }

    @Override
    public final void preload(Context context) {
        if (this.config.optBoolean("preload_tags", false)) {
            this.categoriesDownloader = new CategoriesDownloader();
            // The flag is set to whatever needsDownload returns, and isPreloaded then reports that
            // value.
            this.categoriesDownloader.setDownloaded(categoriesDownloader.needsDownload());
        }
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{new TableCategory(), new TableCategoryVSTag()};
    }

    public final void loadCategories() {
        Db db = Global.getDb();
        Cursor cursor = null;
        // Cleared first, so a failure below leaves only the categories read so far.
        this.categories.clear();
        TableQuery tableQuery = new TableQuery("category", "category", db);
        tableQuery.select(new String[]{"*"});
        tableQuery.orderBy("priority", false);
        try {
        	cursor = tableQuery.execute();
            if (cursor.moveToFirst()) {
                CursorListEntry listEntry = new CursorListEntry(cursor);
                do {
                    Category category = new Category(listEntry);
                    this.categories.add(category);
                } while (cursor.moveToNext());
            }
            for (Category category : this.categories) {
            	// Closes the previous cursor before the tag query replaces it; on the first pass
            	// that is the category cursor. The finally block closes the last one.
            	cursor.close();
                TableQuery tagsQuery = new TableQuery("tag", "tag", db);
                tagsQuery.join("category_vs_tag", "c_vs_t", "", new Condition("tag.id", "c_vs_t.tag_id"));
                tagsQuery.addCondition(new Condition("c_vs_t.category_id", category.id));
                tagsQuery.select(new String[]{"*"});
                cursor = tagsQuery.execute();
                // Tags are cleared before reading, so a category without tag rows ends with an
                // empty list.
                category.tags.clear();
                if (!cursor.moveToFirst()) continue;
                CursorListEntry ptListEntry = new CursorListEntry(cursor);
                do {
                    Tag tag = new Tag(ptListEntry);
                    category.tags.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
        	// Any failure ends loading silently, leaving a partial list.
        	return;
        } finally {
        	if (cursor != null && !cursor.isClosed()) {
        		cursor.close();
            }
        }
    }

    public final ArrayList<Category> getCategories() {
        return this.categories;
    }
}
