/*
 * Checks per-server metric info: updateMetricInfo copies every graph of the sample test run into
 * metricinfo under the service's own server name. The groupNameInfo, graphNameInfo, metricNameInfo
 * and metricIdInfo lookups answer from the asked server's rows first, then from rows of any
 * server, with custom groups taken from custometric. The serverMetric flag tells whether the asked
 * server's rows or a custom metric gave the answer. Setup empties both tables and runs one update,
 * so each test starts from the four test-run rows plus one custom metric.
 */
package renlenix;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renlenix.Service.*;

/** Metric info per server, from metricinfo as updateMetricInfo fills it from the sample test run. */
public class MetricInfoIT {

	/**
	 * Sorted so the rows compare in a fixed order; the inserts below give values in this same
	 * column order.
	 */
	static final String ROWS = "select groupid, graphid, groupname, graphname, serverip from metricinfo order by serverip, groupid, graphid";

	@BeforeEach
	void update() throws Exception {
		sql("delete from custometric");
		sql("delete from metricinfo");
		sql("insert into custometric values ('100', 'Custom', '5', 'Orders')");
		// The answer counts rows written per server: the four test-run graphs, without the custom
		// metric.
		assertEquals(parse("{'localhost:8080':4}"), json("updateMetricInfo"));
	}

	@Test
	void updateWritesEveryGraphOnceUnderThisServer() throws Exception {
		List<String> rows = List.of("1|1|System|CPU|localhost:8080", "1|2|System|Memory|localhost:8080", "2|1|Network|BytesIn|localhost:8080", "2|2|Network|BytesOut|localhost:8080");
		assertEquals(rows, sql(ROWS));
		// Spoils a name and back-dates every row, to see whether a second update overwrites rows
		// rather than adding or skipping them.
		sql("update metricinfo set graphname = 'Old', lastupdated = '2020-01-01'");
		assertEquals(parse("{'localhost:8080':4}"), json("updateMetricInfo"));
		assertEquals(rows, sql(ROWS));
		// No row keeps the back-dated timestamp, so every row was rewritten, not only the changed
		// one.
		assertEquals(List.of("0"), sql("select count(*) from metricinfo where lastupdated < '2021-01-01'"));
	}

	@Test
	void groupsOfServerElseAnyServer() throws Exception {
		// A known server gets only group maps; the graph maps and Metric_DataType_Times stay
		// empty, and Custom joins from custometric.
		assertEquals(parse("{'metricinfo':{'GroupNametoIDMap':{'System':'1','Network':'2','Custom':'100'},'GroupIDtoNameMap':{'1':'System','2':'Network','100':'Custom'},"
				+ "'GraphNametoIDMap':{},'GraphIDtoNameMap':{},'Metric_DataType_Times':[]},'serverMetric':true}"), json("groupNameInfo?serverip=localhost:8080"));
		sql("insert into metricinfo values ('3', '1', 'Disk', 'ReadOps', 'other:1')");
		// The rows of other:1 hold just Disk, so its map is Disk plus Custom, without the other
		// server's groups.
		assertEquals(parse("{'Disk':'3','Custom':'100'}"), json("groupNameInfo?serverip=other:1").getAsJsonObject().getAsJsonObject("metricinfo").get("GroupNametoIDMap"));
		JsonObject anyServer = json("groupNameInfo?serverip=unknown:2").getAsJsonObject();
		// A server without rows gets serverMetric false and the groups of every server merged.
		assertEquals(false, anyServer.get("serverMetric").getAsBoolean());
		assertEquals(parse("{'System':'1','Network':'2','Disk':'3','Custom':'100'}"), anyServer.getAsJsonObject("metricinfo").get("GroupNametoIDMap"));
	}

	@Test
	void graphsOfCustomGroupElseServerElseAnyServer() throws Exception {
		// Group 2 for an unknown server is filled from another server's rows and flagged false.
		assertEquals(parse("{'metricinfo':{'GroupNametoIDMap':{},'GroupIDtoNameMap':{},'GraphNametoIDMap':{'BytesIn':'1','BytesOut':'2'},'GraphIDtoNameMap':{'1':'BytesIn','2':'BytesOut'},"
				+ "'Metric_DataType_Times':[]},'serverMetric':false}"), json("graphNameInfo?serverip=unknown:2&group=2"));
		assertEquals(true, json("graphNameInfo?serverip=localhost:8080&group=2").getAsJsonObject().get("serverMetric").getAsBoolean());
		// A custom group answers from custometric even for an unknown server; an unknown group
		// gives an empty map.
		assertEquals(parse("{'Orders':'5'}"), json("graphNameInfo?serverip=unknown:2&group=100").getAsJsonObject().getAsJsonObject("metricinfo").get("GraphNametoIDMap"));
		assertEquals(parse("{}"), json("graphNameInfo?serverip=unknown:2&group=77").getAsJsonObject().getAsJsonObject("metricinfo").get("GraphNametoIDMap"));
	}

	@Test
	void namesForIdsByServer() throws Exception {
		// Same ids as the test run's System/CPU but other names, so the answer shows that the
		// asked server's row wins.
		sql("insert into metricinfo values ('1', '1', 'Sys', 'Processor', 'other:1')");
		assertEquals(parse("{'metricinfo':{'GroupId':'1','GraphId':'1','GroupName':'Sys','GraphName':'Processor'},'serverMetric':true}"), json("metricNameInfo?serverip=other:1&groupId=1&graphId=1"));
		// Graph 2 is not among the rows of other:1, so the answer comes from another server and is
		// flagged false.
		assertEquals(parse("{'metricinfo':{'GroupId':'2','GraphId':'2','GroupName':'Network','GraphName':'BytesOut'},'serverMetric':false}"), json("metricNameInfo?serverip=other:1&groupId=2&graphId=2"));
		// A custom metric counts as the server's own and is flagged true.
		assertEquals(parse("{'metricinfo':{'GroupId':'100','GraphId':'5','GroupName':'Custom','GraphName':'Orders'},'serverMetric':true}"), json("metricNameInfo?serverip=other:1&groupId=100&graphId=5"));
		// Known nowhere: NA names and false.
		assertEquals(parse("{'metricinfo':{'GroupId':'9','GraphId':'9','GroupName':'NA','GraphName':'NA'},'serverMetric':false}"), json("metricNameInfo?serverip=other:1&groupId=9&graphId=9"));
	}

	@Test
	void idsForNamesByServer() throws Exception {
		// Different ids for System/CPU on other:1, so the returned ids show which server's row
		// answered.
		sql("insert into metricinfo values ('11', '12', 'System', 'CPU', 'other:1')");
		assertEquals(parse("{'metricinfo':{'GroupId':'11','GraphId':'12','GroupName':'System','GraphName':'CPU'},'serverMetric':true}"), json("metricIdInfo?serverip=other:1&groupName=System&graphName=CPU"));
		assertEquals(parse("{'metricinfo':{'GroupId':'1','GraphId':'2','GroupName':'System','GraphName':'Memory'},'serverMetric':false}"), json("metricIdInfo?serverip=other:1&groupName=System&graphName=Memory"));
		assertEquals(parse("{'metricinfo':{'GroupId':'100','GraphId':'5','GroupName':'Custom','GraphName':'Orders'},'serverMetric':true}"), json("metricIdInfo?serverip=other:1&groupName=Custom&graphName=Orders"));
		// Unknown names are echoed back with NA ids.
		assertEquals(parse("{'metricinfo':{'GroupId':'NA','GraphId':'NA','GroupName':'Nope','GraphName':'None'},'serverMetric':false}"), json("metricIdInfo?serverip=other:1&groupName=Nope&graphName=None"));
	}
}
