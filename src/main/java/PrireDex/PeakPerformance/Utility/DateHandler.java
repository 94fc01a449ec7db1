package PrireDex.PeakPerformance.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHandler {

	/**
	 * @param p_pattern a SimpleDateFormat pattern
	 * @return the current time in that pattern
	 */
	public static String getDateString(String p_pattern) {
		return new SimpleDateFormat(p_pattern).format(new Date());
	}
}
