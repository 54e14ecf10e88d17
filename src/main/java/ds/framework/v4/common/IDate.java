/*
 * Wraps a Calendar set from Unix seconds and formats it as a localized date and time.
 */
package ds.framework.v4.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IDate {

    String pattern = "yyyy-MM-dd HH:mm:ss";

    Calendar calendar;

    private static TimeZone sharedTimeZone;

    public IDate()
    {
        calendar = Calendar.getInstance();
        // A shared zone, when set, applies only to instances created afterwards.
        if (sharedTimeZone!=null) {
            calendar.setTimeZone(sharedTimeZone);
        }
    }

    public final IDate setTimeSeconds(long timeSeconds)
    {
        // Converts seconds to milliseconds: 1700 becomes 1700000.
        calendar.setTimeInMillis(timeSeconds * 1000l);
        return this;
    }

    public final Calendar getCalendar()
    {
        return calendar;
    }

    public final String format()
    {
        DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        // setCalendar makes the formatter use this calendar's time zone; the style is a medium
        // date and a short time in the default locale.
        formatter.setCalendar(calendar);
        return formatter.format(new Date(calendar.getTimeInMillis()));
    }
}
