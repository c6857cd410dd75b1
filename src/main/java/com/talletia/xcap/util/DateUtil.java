/*
 * Formats the current instant as weekday,day month year HH:mm:ss followed by the literal GMT,
 * using US-English names. geGMT8Date renders the fields in the GMT+8 zone and geGMTDate in GMT.
 * Each call builds its own formatters, so no state is shared.
 */
package com.talletia.xcap.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	public static String geGMT8Date() {
		Date date = new Date();
		SimpleDateFormat gmt = new SimpleDateFormat("EEE,d MMM ", Locale.US);
		SimpleDateFormat gmt8 = new SimpleDateFormat(" HH:mm:ss 'GMT'", Locale.US);
		TimeZone tGMT8 = TimeZone.getTimeZone("GMT+8:00");
		gmt.setTimeZone(tGMT8);
		gmt8.setTimeZone(tGMT8);

		GregorianCalendar gc = new GregorianCalendar(tGMT8);
		// The year comes from a separate GregorianCalendar in the same zone and is placed between
		// the two formatted halves.
		return gmt.format(date) + gc.get(Calendar.YEAR) + gmt8.format(date);

	}

	public static String geGMTDate() {
		Date date = new Date();
		SimpleDateFormat gmt = new SimpleDateFormat("EEE,d MMM ", Locale.US);
		SimpleDateFormat gmt8 = new SimpleDateFormat(" HH:mm:ss 'GMT'", Locale.US);
		TimeZone tGMT8 = TimeZone.getTimeZone("GMT");
		gmt.setTimeZone(tGMT8);
		gmt8.setTimeZone(tGMT8);

		GregorianCalendar gc = new GregorianCalendar(tGMT8);
		return gmt.format(date) + gc.get(Calendar.YEAR) + gmt8.format(date);

	}

}
