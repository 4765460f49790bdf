/*
 * Checks the service's name and id lookups against the sample test run 1001 and the custometric
 * table. Each test calls the deployed REST endpoints through Service and compares parsed JSON, so
 * key order and whitespace don't matter but every value must match. The setup empties both tables
 * before each test, so custom group 100 is present every time and no name cached by an earlier
 * getData call can answer a later lookup.
 */
package renlenix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import renlenix.com.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renlenix.Service.*;

/** Name and id lookups on the sample test run (stubs/host/testruns/1001) and custometric rows. */
public class LookupIT {

	@BeforeEach
	void customMetrics() throws Exception {
		sql("delete from custometric");
		sql("delete from graphdata");
		// Columns go group id, group name, graph id, graph name; both rows share group 100, so
		// lookups on that group see two graphs.
		sql("insert into custometric values ('100', 'Custom', '5', 'Orders'), ('100', 'Custom', '6', 'Refunds')");
	}

	@Test
	void info() throws Exception {
		assertEquals("Rest Api for GraphData (/rest)", get("info"));
	}

	@Test
	void groupNamesMergeTestRunAndCustomMetrics() throws Exception {
		// Group 4 (Tomcat), which only the later partition has, is not expected in this merge.
		assertEquals(parse("{'System':'1','Network':'2','Custom':'100'}"), json("getGroupName"));
	}

	@Test
	void graphNamesOfTestRunElseCustomMetricGroup() throws Exception {
		assertEquals(parse("{'CPU':'1','Memory':'2'}"), json("getGraphName?group=1"));
		assertEquals(parse("{'Orders':'5','Refunds':'6'}"), json("getGraphName?group=100"));
		// An unknown group yields an empty object with status 200, not an error.
		assertEquals(parse("{}"), json("getGraphName?group=77"));
	}

	@Test
	void nameForIds() throws Exception {
		assertEquals(parse("{'GroupId':'2','GraphId':'1','GroupName':'Network','GraphName':'BytesIn'}"), json("getName?groupId=2&graphId=1"));
		assertEquals(parse("{'GroupId':'100','GraphId':'6','GroupName':'Custom','GraphName':'Refunds'}"), json("getName?groupId=100&graphId=6"));
		assertEquals(parse("{'GroupId':'9','GraphId':'9','GroupName':'NA','GraphName':'NA'}"), json("getName?groupId=9&graphId=9"));
		// a known group is enough to answer: the unknown graph stays NA
		assertEquals(parse("{'GroupId':'1','GraphId':'9','GroupName':'System','GraphName':'NA'}"), json("getName?groupId=1&graphId=9"));
	}

	@Test
	void idForNames() throws Exception {
		assertEquals(parse("{'GroupId':'1','GraphId':'2','GroupName':'System','GraphName':'Memory'}"), json("getId?groupName=System&graphName=Memory"));
		assertEquals(parse("{'GroupId':'100','GraphId':'5','GroupName':'Custom','GraphName':'Orders'}"), json("getId?groupName=Custom&graphName=Orders"));
		// Unknown names come back with NA ids, while the names asked for are echoed unchanged.
		assertEquals(parse("{'GroupId':'NA','GraphId':'NA','GroupName':'Nope','GraphName':'None'}"), json("getId?groupName=Nope&graphName=None"));
	}

	/**
	 * Gson compares JSON arrays element by element, so this also fixes the order: by group, then
	 * by graph.
	 */
	@Test
	void metricsOfListedDataTypesOnly() throws Exception {
		// DataTypeNum=1,2: BytesIn (type 3) and the custom group are left out
		assertEquals(parse("[{'GroupId':'1','GraphId':'1','GroupName':'System','GraphName':'CPU'},"
				+ "{'GroupId':'1','GraphId':'2','GroupName':'System','GraphName':'Memory'},"
				+ "{'GroupId':'2','GraphId':'2','GroupName':'Network','GraphName':'BytesOut'}]"), json("getMetricDataTypeTimes"));
	}

	@Test
	void dataFromWindowPartitionsCachedInGraphData() throws Exception {
		// group 4 is only in the partition that starts at 02:00
		String tomcat = "getData?groupId=4&graphId=1&testRun=1001&startMillis=%d&endMillis=%d";
		// The window 00:10–00:50 on day 1 lies wholly in the first partition, which has no group
		// 4, so both names are NA.
		assertEquals(parse("{'GroupId':'4','GraphId':'1','GroupName':'NA','GraphName':'NA'}"), json(String.format(tomcat, millis(1, 0, 10), millis(1, 0, 50))));
		// Stretching the end to 02:30 reaches the partition that starts at 02:00, where group 4
		// graph 1 is found.
		assertEquals(parse("{'GroupId':'4','GraphId':'1','GroupName':'Tomcat','GraphName':'Threads'}"), json(String.format(tomcat, millis(1, 0, 10), millis(1, 2, 30))));
		// Exactly one row: the NA answer above was not stored, while the found names were cached
		// under the key "groupId_graphId".
		assertEquals(List.of("4_1|Tomcat|Threads"), sql("select * from graphdata"));
		// a window before the test run covers no partition: the names come back from graphdata
		assertEquals(parse("{'GroupId':'4','GraphId':'1','GroupName':'Tomcat','GraphName':'Threads'}"), json(String.format(tomcat, millis(1, 0, 10) - 86400000L, millis(1, 0, 50) - 86400000L)));
	}

	@Test
	void alertFileJson() throws Exception {
		Path alert = Paths.get(Constants.SourceAlertpath);
		// Keeps any existing alert file so the finally block can put it back; null means there was
		// none, and the file is deleted instead.
		byte[] before = Files.exists(alert) ? Files.readAllBytes(alert) : null;
		Files.createDirectories(alert.getParent());
		Files.writeString(alert, "{\"incidents\":\n[{\"id\":7,\"severity\":\"major\"}]}\n");
		try {
			// Both sides are parsed, so the line break written into the file plays no part in the
			// comparison.
			assertEquals(parse("{'incidents':[{'id':7,'severity':'major'}]}"), json("getData1"));
		} finally {
			if (before == null)
				Files.delete(alert);
			else
				Files.write(alert, before);
		}
	}
}
