/*
 * Parses a string with a caller-supplied SimpleDateFormat pattern into a java.sql.Date, returning
 * null and printing the stack trace on failure.
 */
package app.gpstracker.tod;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Helper {
	public static Date stringToDate(String s, String format) {
		DateFormat dateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = new Date(dateFormat.parse(s).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
