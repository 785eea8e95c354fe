package no.welraria.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date formats used in requests.
 */
public class DateUtility
{
	/**
	 * Appends the time in UTC as yyyy-MM-dd'T'HH:mm:ss (no zone letter).
	 */
	public static void formatDateTime(Date aDate, StringBuffer sb)
	{
		// SimpleDateFormat is not thread-safe, so a new one is made on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		sb.append(format.format(aDate));
	}
}
