/*
 * Formats timestamps given in seconds for display, using the time zone from the shared module
 * Config. formatHour uses the config's time format and formatDate uses Config's default date
 * format. Both get Config through ModuleManager, which builds it on first use.
 */
package com.mivevel.framework;

import android.content.Context;

import com.mivevel.framework.module.Config;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {
	public static String formatHour(Context context, long timestamp) {
		Config config = ModuleManager.getConfig(context);
		DateFormat df = config.getTimeFormat();
		Calendar c = Calendar.getInstance();
		c.setTimeZone(config.getTimeZone());
		df.setCalendar(c);
		// Seconds become milliseconds here; for example, 90 becomes 90000.
		c.setTimeInMillis(timestamp * 1000);
		return df.format(c.getTime());
	}

	/**
	 * Takes seconds, like formatHour, and multiplies them by 1000 before formatting in the
	 * configured time zone.
	 */
	public static String formatDate(Context context, long timestamp) {
		Config config = ModuleManager.getConfig(context);
		Calendar c = Calendar.getInstance();
		c.setTimeZone(config.getTimeZone());
		DateFormat df = Config.getDefaultDateFormat();
		df.setCalendar(c);
		return df.format(new Date(timestamp * 1000));
	}
}
