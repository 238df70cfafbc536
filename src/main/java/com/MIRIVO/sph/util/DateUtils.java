package com.MIRIVO.sph.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as shown beside chat and feedback replies.
 */
public class DateUtils {

	/** Two replies closer than this share one timestamp line. */
	private static final long CLOSE_ENOUGH_MILLIS = 60 * 1000;

	/**
	 * Today: "HH:mm"; yesterday: "昨天 HH:mm"; earlier this year: "M月d日 HH:mm";
	 * other years: "yyyy年M月d日 HH:mm".
	 */
	public static String getTimestampString(Date date) {
		Calendar msg = Calendar.getInstance();
		msg.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (isSameDay(date.getTime(), now.getTimeInMillis())) {
			pattern = "HH:mm";
		} else if (isSameDay(date.getTime(), now.getTimeInMillis() - 24L * 60 * 60 * 1000)) {
			pattern = "昨天 HH:mm";
		} else if (msg.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
	}

	/** Same calendar day in the device's time zone. */
	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
