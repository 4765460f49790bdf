/*
 * Stand-in for the deployment platform's Cav.ML.Utility.TimeMorpher, which can't be had: only the
 * member this service calls.
 */
package Cav.ML.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeMorpher {

	/** Formats epoch millis with the given SimpleDateFormat pattern, in local time. */
	public static String millisToDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
