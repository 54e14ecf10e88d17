/*
 * Registers the tag tables and loads all tags from the local database into a list ordered by
 * priority. It can also track a tag download during preloading. That download is gated by the
 * module config flag preload_tags, default false. When the flag is off, preload does nothing and
 * isPreloaded reports true, so this module never holds the preloader back.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.tag.data.TableProductVSTag;
import com.lorvatra.shopdash.module.tag.data.TableTag;
import com.lorvatra.shopdash.module.tag.data.Tag;
import com.lorvatra.shopdash.module.tag.data.TagsDownloader;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;

public class TagModule extends Module implements PreloaderModuleInterface{
	public TagModule() {
		super("tag");
		
		tags = new ArrayList<Tag>();
	}
	
	private ArrayList<Tag> tags;
	
	@Override
	public final Table[] getTables(){
		Table[] tables = new Table[]{
				new TableTag(),
				new TableProductVSTag()
		};

		return tables;
	}
	
	public final void loadTags(){
		tags.clear();
		
		TableQuery query = new TableQuery("tag", "tag", Global.getDb());
		query.select(new String[]{"*"});

		query.orderBy("priority", false);
		
		Cursor cursor = null;
		// Any Throwable is swallowed; tags then holds the rows read before it, and the cursor is
		// still closed.
		try{
			cursor = query.execute();
			if(cursor.moveToFirst()){
				CursorListEntry entry = new CursorListEntry(cursor);
				
				do{
					Tag tag = new Tag(entry);

					this.tags.add(tag);
				}while(cursor.moveToNext());
			}
		}catch(Throwable e1){
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
	}
	
	public final ArrayList<Tag> getTags(){
		return tags;
	}
	
	private TagsDownloader downloader;

	@Override
	public final void preload(Context context) {
		if(config.optBoolean("preload_tags", false)){
			downloader = new TagsDownloader();
			downloader.setDownloaded(downloader.needsDownload());
		}
	}

	@Override
	public final boolean isPreloaded(Context context) {
		if(!config.optBoolean("preload_tags", false))
			return true;

		// The flag is on, but preload has not run yet.
		if(downloader==null)
			return false;

		return downloader.isDownloaded();
	}
}
