/*
 * Helpers shared by the integration tests: GETs against the deployed REST base path that must
 * return 200, JSON parsing to compare answers, SQL run directly on the service's PostgreSQL
 * database, writing the peer list the service reads, and epoch millis for days of the sample test
 * run.
 */
package renlenix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Calls the service deployed in Tomcat by Cargo, and its database, for the integration tests. */
public class Service {

	/**
	 * Each test path, query string included, is appended to this.
	 */
	public static final String BASE = "http://localhost:8080/GetGraphName/webresources/rest/";

	public static String get(String path) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
		// The path is the failure message, so a bad status names the call.
		assertEquals(200, response.statusCode(), path);
		return response.body();
	}

	public static JsonElement json(String path) throws Exception {
		return JsonParser.parseString(get(path));
	}

	public static JsonElement parse(String json) {
		// Lets expected JSON be written with single quotes inside Java strings; a value can
		// therefore not hold an apostrophe.
		return JsonParser.parseString(json.replace('\'', '"'));
	}

	/** Runs one statement on the service's database; a query's rows come back as "a|b" strings. */
	public static List<String> sql(String statement, String... params) throws Exception {
		Properties host = new Properties();
		// Connection details are read from this file on every call, and each call opens and closes
		// its own connection.
		try (FileReader hostDetails = new FileReader("stubs/host/config/sysConfig/hostDetails.conf")) {
			host.load(hostDetails);
		}
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:" + host.getProperty("psqlPort") + "/" + host.getProperty("dbName"), host.getProperty("dbUserName"), host.getProperty("dbPassWord"));
				PreparedStatement statementWithParams = connection.prepareStatement(statement)) {
			// JDBC parameters are numbered from 1.
			for (int i = 0; i < params.length; i++)
				statementWithParams.setString(i + 1, params[i]);
			List<String> rows = new ArrayList<>();
			// execute is true only when a result set comes back; updates and deletes give an empty
			// list.
			if (statementWithParams.execute()) {
				ResultSet rs = statementWithParams.getResultSet();
				while (rs.next()) {
					String row = rs.getString(1);
					// Columns after the first are appended with '|', so "select *" on graphdata
					// gives "4_1|Tomcat|Threads".
					for (int c = 2; c <= rs.getMetaData().getColumnCount(); c++)
						row += "|" + rs.getString(c);
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/** Writes the peer list into Tomcat's own copy of the host files; the tracked one stays empty. */
	public static void writePeers(String peers) throws IOException {
		Files.writeString(Paths.get(System.getProperty("tomcat.home"), "config", "sysConfig", "hostRCAMon.conf"), peers);
	}

	public static long millis(int day, int hour, int minute) {
		// Uses the local time zone, as SessionReportData does when it reads partition folder
		// names, so a window lines up with those partitions.
		return LocalDateTime.of(2026, 12, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
