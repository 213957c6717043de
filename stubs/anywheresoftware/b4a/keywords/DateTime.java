// Part of gbmenu's replacement for the B4A runtime: the time zone that dates are formatted and parsed in.
package anywheresoftware.b4a.keywords;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTime {
    private static TimeZone timeZone = TimeZone.getDefault();

    public static void SetTimeZone(double offsetHours) {
        timeZone = new SimpleTimeZone((int) (offsetHours * 3600000), "GMT");
    }
}
