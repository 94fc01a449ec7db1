package PrireDex.PeakPerformance.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringHandler {

	/**
	 * @param p_throwable the exception
	 * @return its stack trace as text
	 */
	public static String getStackTrace(Throwable p_throwable) {
		StringWriter l_writer = new StringWriter();
		p_throwable.printStackTrace(new PrintWriter(l_writer));
		return l_writer.toString();
	}
}
