/*
 * Stand-in for the deployment platform's Cav.ML.Utility.Utils, which can't be had: only the member
 * this service calls.
 */
package Cav.ML.Utility;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class Utils {

	/** Reads "key<delimiter>value" lines, the delimiter being a regex; lines without one are skipped. */
	public static HashMap<String, String> extractProperties(String filePath, String delimiter) throws IOException {
		HashMap<String, String> properties = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(filePath))) {
			String[] parts = line.split(delimiter, 2);
			if (parts.length == 2)
				properties.put(parts[0].trim(), parts[1].trim());
		}
		return properties;
	}
}
