/*
 * Finds the numeric id of the device language during preload and serves it to requests. preload
 * sets up the languages downloader, loads the settings, then looks up the language row whose short
 * column matches the locale's language code.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.module.Language;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.language.data.LanguagesDownloader;
import com.lorvatra.shopdash.module.language.data.TableLanguage;

import ds.framework.v4.Settings;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

import java.util.Locale;

public class LanguageModule extends Language implements PreloaderModuleInterface {
	
    private int languageId;
    private LanguagesDownloader languagesDownloader;
	
	public final int getLanguageId() {
	    return languageId;
    }

	@Override
    public final Table[] getTables() {
        return new Table[]{
        		new TableLanguage()
        	};
    }

	@Override
	public final boolean isPreloaded(Context context) {
		// Always true, whether or not preload has run.
		return true;
	}

	@Override
	public final void preload(Context context) {
		languagesDownloader = new LanguagesDownloader();
        languagesDownloader.setDownloaded(languagesDownloader.needsDownload());
        
        Settings.load(context);
		Locale locale = Settings.getLocale();
		String languageShort = locale.getLanguage();
		
		TableQuery q = new TableQuery("language", "language", Global.getDb());
		// The code is wrapped in quotes by hand; for example, locale language "en" is passed as
		// 'en'.
		q.addCondition(new Condition("short", "'" + languageShort + "'"));
		q.select(new String[] { "id" });
		Cursor c = null;
		try {
			c = q.execute();
			if(c.moveToFirst()) {
				languageId = new CursorListEntry(c).getInteger("id");
			}
		} catch(Throwable t) {
			// A query error sets -1. No matching row leaves languageId as it was, which is 0 on a
			// new instance.
			languageId = -1;
		} finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
}
