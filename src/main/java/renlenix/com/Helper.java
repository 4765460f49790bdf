/*
 * Provides instance helpers for the rest of the package. They read key-value configuration from
 * the classpath or the filesystem, build SQL fragments with single quotes doubled, escape regex
 * metacharacters, convert between epoch millis and text, gzip strings, build a Proxy from a config
 * file and open a local PostgreSQL connection. The class keeps no state of its own but reads
 * Constants' static fields for the debug flag, date pattern and database port, so those methods
 * act on defaults until Constants.init has run. Constants.init itself uses readProp and getConfMap
 * to load that configuration.
 */
package renlenix.com;

import Cav.ML.Utility.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

public class Helper {

	public Helper() {

	}

	/**
	 * The backslash is escaped first, so the backslashes added for later characters are not
	 * escaped again; "a.b" becomes "a\.b".
	 */
	public String escapeMetaCharacters(String inputString) {
		int i;
		final String[] metaCharacters = { "\\", "^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<",
				">", "-", "&", "%" };
		for (i = 0; i < metaCharacters.length; i++) {
			if (inputString.contains(metaCharacters[i])) {
				inputString = inputString.replace(metaCharacters[i], "\\" + metaCharacters[i]);
			}
		}
		return inputString;
	}

	public void consoleOut(String message) {
		// Prints only when debugMode is 1; any other value, including the default 0 before init,
		// stays silent.
		if (Constants.debugMode == 1)
			System.out.println("[aiops metric info|" + MillistoDate(System.currentTimeMillis()) + "] : " + message);
	}

	/**
	 * Rejects null and, after trimming and ignoring case, "NA", "null" and "undefined"; an empty
	 * or blank string counts as valid.
	 */
	public boolean isValidData(String value) {
		if (value != null && !value.trim().equalsIgnoreCase("NA") && !value.trim().equalsIgnoreCase("null")
				&& !value.trim().equalsIgnoreCase("undefined"))
			return true;
		else
			return false;
	}

	public String compress(String input) throws IOException {
		// Null and empty input come back unchanged rather than as a bare gzip header.
		if (input == null || input.length() == 0) {
			return input;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		// getBytes uses the platform default charset, so how non-ASCII text is encoded depends on
		// the JVM's setting.
		gzip.write(input.getBytes());
		gzip.close();
		// ISO-8859-1 maps each gzip byte to one char, so getBytes("ISO-8859-1") gives them back.
		return out.toString("ISO-8859-1");
	}

	/**
	 * Appends the delimiter after every item and then cuts one delimiter off the end: ["a","b"]
	 * with "," builds "a,b," and keeps the first 3 chars, "a,b". For an empty collection endIdx
	 * would be negative, so it is clamped to give "".
	 */
	public String collectionListtoString(Collection<String> collection, String delimiter) {

		String response = "";
		for (String s : collection) {
			response += s + delimiter;
		}
		int endIdx = response.length() - delimiter.length();
		if (endIdx < 0) {
			endIdx = 0;
		}
		response = response.substring(0, endIdx);
		return response;

	}

	/**
	 * Trims the end the same way as above, with each item quoted and inner quotes doubled:
	 * ["o'k","x"] gives "'o''k','x'".
	 */
	public String collectionListtoQuotedString(Collection<String> collection, String delimiter) {

		String response = "";
		for (String s : collection) {
			response += "'" + escapeSqlLiteral(s) + "'" + delimiter;
		}
		int endIdx = response.length() - delimiter.length();
		if (endIdx < 0) {
			endIdx = 0;
		}
		response = response.substring(0, endIdx);
		return response;

	}

	/**
	 * Builds one predicate per item, joined by the logical operator. Regex metacharacters are
	 * escaped before quotes are doubled; the two steps do not interact, because the quote is not
	 * in the metacharacter list. For example, name, ~, ["a.b","c"] and OR give "name ~ 'a\.b' OR
	 * name ~ 'c' ", keeping one trailing space because only "OR " is cut.
	 */
	public String dbRegexString(String columnName, String regexOp, Collection<String> collection, String logicalOp) {

		String response = "";
		logicalOp = logicalOp.trim() + " ";
		for (String s : collection) {
			response += columnName.trim() + " " + regexOp.trim() + " '" + escapeSqlLiteral(escapeMetaCharacters(s.trim())) + "' "
					+ logicalOp;
		}
		int endIdx = response.length() - logicalOp.length();
		if (endIdx < 0) {
			endIdx = 0;
		}
		response = response.substring(0, endIdx);
		return response;

	}

	private String escapeSqlLiteral(String value) {
		return value.replace("'", "''");
	}

	public Proxy setProxyConfiguration(String proxyConfigFilePath, String delimiter)  {
		try {
			HashMap<String, String> proxySettings = Utils.extractProperties(proxyConfigFilePath, delimiter);
			// Host, Port or ProxyType set to "-" or empty means no proxy; a missing key or a
			// non-numeric port throws into the catch, which also returns null.
			if (proxySettings.get("Host").equals("-") || proxySettings.get("Port").equals("-") || proxySettings.get("ProxyType").equals("-"))
                return null;
			else if(proxySettings.get("Host").isEmpty() || proxySettings.get("Port").isEmpty() || proxySettings.get("ProxyType").isEmpty())
                return null;
			else {
				Proxy.Type proxyType;
				// Anything other than SOCKS or DIRECT, ignoring case, is treated as HTTP.
				if (proxySettings.get("ProxyType").equalsIgnoreCase("SOCKS"))
					proxyType = Proxy.Type.SOCKS;
				else if(proxySettings.get("ProxyType").equalsIgnoreCase("DIRECT"))
					proxyType = Proxy.Type.DIRECT;
				else
					proxyType = Proxy.Type.HTTP;
				InetSocketAddress inetSocketAddress = new InetSocketAddress(proxySettings.get("Host"), Integer.parseInt(proxySettings.get("Port")));
				return new Proxy(proxyType, inetSocketAddress);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Properties readProp(String filePath) throws IOException {
		Properties prop = new Properties();
		// The path is resolved through the class loader, not the filesystem; a missing resource
		// gives a null stream, which Properties.load rejects with NullPointerException.
		try (InputStream inputStream = Constants.class.getClassLoader().getResourceAsStream(filePath)) {
			prop.load(inputStream);
		}
		return prop;
	}

	public Map<String, String> getConfMap(String configFile, String delimiter) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		File file = new File(configFile);
		BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));
		String st;
		try {
			while ((st = br.readLine()) != null) {
				// The limit of 2 keeps later delimiters inside the value, so "a=b=c" maps a to
				// "b=c". A line with no delimiter, including a blank one, throws
				// ArrayIndexOutOfBoundsException, and the delimiter is read as a regex.
				String parts[] = st.split(delimiter, 2);
				// Keys are not trimmed, a repeated key keeps its last value, and LinkedHashMap
				// keeps the order of the file.
				map.put(parts[0], parts[1]);
			}
		} finally {
			br.close();
		}
		return map;

	}

	public String MillistoDate(Long timestamp) {
		// Builds a new formatter on each call from Constants.dateTimeFormat, in the JVM's default
		// time zone.
		SimpleDateFormat sf = new SimpleDateFormat(Constants.dateTimeFormat);
		Date date = new Date(timestamp);
		return sf.format(date);
	}

	public long DatetoMillis(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.dateTimeFormat);
		Date d = null;
		try {
			// If parsing fails, the trace is printed and d stays null, so getTime then throws
			// NullPointerException.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	public Connection getDbConnection(String dbName, String userName, String password) {

		Connection conn = null;
		// Always points at localhost, with the port from Constants.psqlport, which stays at its
		// default of 5432 until init reads psqlPort.
		String url = "jdbc:postgresql://localhost:" + Constants.psqlport + "/" + dbName;

		try {
			Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection(url, userName, password);

			// With auto-commit off, callers must commit their own changes.
			conn.setAutoCommit(false);

		} catch (Exception e) {

			// Only the message is printed and null is returned, so callers have to check for null.
			System.out.println(e.getMessage());

		}

		return conn;
	}

}
