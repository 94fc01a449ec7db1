package PrireDex.PeakPerformance;

import PrireDex.PeakPerformance.Utility.DateHandler;

/**
 * Writes log lines on standard output, each with the time.
 */
public class Trace {

	/**
	 * Writes one log line with its context.
	 */
	public static void writeLog(String p_mid, String p_tid, String p_parentTid, String p_application, String p_equipment,
			String p_levelWord, String p_class, String p_method, short p_level, String p_text) {
		print(p_levelWord + " " + p_class + "." + p_method + "(" + p_level + ") mid=" + p_mid + " tid=" + p_tid + "/" + p_parentTid
				+ " application=" + p_application + " equipment=" + p_equipment + " : " + p_text);
	}

	/**
	 * Writes one log line.
	 */
	public static void writeLog(String p_class, String p_method, String p_text, short p_level) {
		print(p_class + "." + p_method + "(" + p_level + ") : " + p_text);
	}

	private static void print(String p_line) {
		System.out.println(DateHandler.getDateString("yyyy-MM-dd HH:mm:ss.SSS") + " " + p_line);
	}
}
