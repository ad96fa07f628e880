package obvatia.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Small helpers the client's screens share.
 */
public class ABSUtil {

	/**
	 * A date as the server takes it: milliseconds since the epoch, 0 for none.
	 */
	public static long fromDateToLong(java.util.Date date) {
		return date == null ? 0L : date.getTime();
	}

	public static java.sql.Date fromLongToDate(long time) {
		return time == 0L ? null : new java.sql.Date(time);
	}

	/**
	 * The date that stands for "no end".
	 */
	public static java.sql.Date getABSMaxDate() {
		return java.sql.Date.valueOf("2099-12-31");
	}

	public static DateFormat getDefaultTimeFormat() {
		return new SimpleDateFormat("HH:mm:ss");
	}
}
