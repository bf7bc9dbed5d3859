/*
 * Static helpers that format, parse and compare date text with SimpleDateFormat patterns in the US
 * locale. They build a new formatter on each call, so no formatter state is shared between
 * callers. Parsing helpers feed formatDate, and formatSmartDate chooses between formatTime and
 * formatDayAndMonth. The parse and format helpers print any exception and return null, while
 * compareDates returns 0 instead.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String formatNow(String format) {
		Date date = new Date();
		SimpleDateFormat outputFormat = new SimpleDateFormat(format, Locale.US);
		return outputFormat.format(date);
	}

	/**
	 * Removes every hyphen, then keeps the first 10 characters. Text shaped yyyy-MM-dd HH:mm
	 * yields yyyyMMdd, a space and the first hour digit. Text shorter than 10 characters after
	 * removal throws StringIndexOutOfBoundsException.
	 */
	public static String toDateKey(String dateText) {
		return dateText.replace("-", "").substring(0, 10);
	}

	public static String formatDate(String format, Date date) {
		try {
			SimpleDateFormat outputFormat = new SimpleDateFormat(format, Locale.US);
			return outputFormat.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String reformatDate(String inputFormat, String outputFormat, String dateText) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
			Date date = sdf.parse(dateText);
			return formatDate(outputFormat, date);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String formatDayAndMonth(String format, String dateText) {
		return reformatDate(format, "EEE, dd MMM", dateText);
	}

	/**
	 * Truncates both today and the parsed date to midnight and compares them. A date on today or
	 * later gets hh:mm a, and an earlier one gets EEE, dd MMM. For unparsable text, parseDate
	 * returns null, setTime then throws, and the method returns null.
	 */
	public static String formatSmartDate(String format, String dateText) {
		try {
			Date date = parseDate(format, dateText);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// HOUR_OF_DAY is set after HOUR, so Calendar resolves the hour from it and gives 00:00
			// even in the afternoon, where HOUR 0 alone would mean noon.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			
			Date todayMidnight = new Date(calendar.getTimeInMillis());
			calendar.setTime(date);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			date.setTime(calendar.getTimeInMillis());

			if(date.compareTo(todayMidnight)>=0){
				return formatTime(format, dateText);
			}	else {
				return formatDayAndMonth(format, dateText);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String formatTime(String inputFormat, String dateText) {
		return reformatDate(inputFormat, "hh:mm a", dateText);
	}

	public static Date parseDate(String format, String dateText) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			return sdf.parse(dateText);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String formatDateFields(String format, int year, int month, int day) {
		return formatDate(format, createDate(year, month, day));
	}

	/**
	 * Month is zero-based as in Calendar and getCurrentMonth, so 0 is January. Hour, minute,
	 * second and milliseconds keep the current clock values.
	 */
	public static Date createDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		return new Date(calendar.getTimeInMillis());
	}

	public static long toMillis(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns a negative, zero or positive order. A ParseException also yields 0, the same result
	 * as equal dates.
	 */
	public static int compareDates(String date1, String date2, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		try {
			Date dDate1 = sdf.parse(date1);
			Date dDate2 = sdf.parse(date2);
			return dDate1.compareTo(dDate2);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
