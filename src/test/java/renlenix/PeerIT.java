/*
 * Checks lookups that the service passes on to a peer data centre. A JDK HttpServer, started once
 * for the class, listens on a free port and answers the service's REST endpoints from METRICS;
 * before each test its host:port is written into the service's peer list with test run 1001. Tests
 * then ask the service for names, ids, graphs, groups and metric info that only the peer knows,
 * and check what the service stores in metricinfo. The last test points the list at a port nobody
 * listens on, which is why the list is rewritten before every test and emptied after the class.
 */
package renlenix;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import renlenix.model.GraphStructure;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static renlenix.Service.*;

/** Lookups that fall back to another data centre: a small HTTP peer that answers as the service does. */
public class PeerIT {

	/** The peer's metrics: group id, graph id, group name, graph name; a graph named NA is invalid. */
	static final String[][] METRICS = { { "50", "1", "Remote", "Latency" }, { "50", "2", "Remote", "Errors" }, { "50", "3", "Remote", "NA" } };

	/**
	 * Shared by all tests; created in startPeer and stopped in stopPeer.
	 */
	static HttpServer peer;

	static String peerName;

	@BeforeAll
	static void startPeer() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back after start.
		peer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The context path matches the service's own base path, so one handler answers every
		// endpoint name under it.
		peer.createContext("/GetGraphName/webresources/rest/", exchange -> {
			Map<String, String> q = new HashMap<>();
			String query = exchange.getRequestURI().getQuery();
			// Values are split at the first '=' only and are not URL-decoded; a request without a
			// query has no parameters.
			for (String pair : query == null ? new String[0] : query.split("&"))
				q.put(pair.split("=")[0], pair.split("=", 2)[1]);
			Map<String, String> graphs = new LinkedHashMap<>();
			// Starts as an echo of the asked ids and names, missing ones as NA, which is also the
			// answer when no row matches.
			GraphStructure metric = new GraphStructure(q.getOrDefault("groupId", "NA"), q.getOrDefault("graphId", "NA"), q.getOrDefault("groupName", "NA"), q.getOrDefault("graphName", "NA"));
			for (String[] m : METRICS) {
				// A group query lists every graph of that group, the NA one included, in METRICS
				// order, which the LinkedHashMap keeps.
				if (m[0].equals(q.get("group")))
					graphs.put(m[3], m[1]);
				// Either the id pair or the name pair is enough, and the last matching row wins;
				// groupName=Remote&graphName=Latency matches the first row and gives ids 50 and 1.
				if (m[0].equals(metric.getGroupId()) && m[1].equals(metric.getGraphId()) || m[2].equals(metric.getGroupName()) && m[3].equals(metric.getGraphName()))
					metric = new GraphStructure(m[0], m[1], m[2], m[3]);
			}
			String path = exchange.getRequestURI().getPath();
			// The endpoint is picked by the path's ending: group names give a fixed map, graph
			// names the map built above, and any other path the single metric.
			byte[] body = new Gson().toJson(path.endsWith("getGroupName") ? Map.of("Remote", "50") : path.endsWith("getGraphName") ? graphs : metric).getBytes(StandardCharsets.UTF_8);
			// HttpExchange needs the status and body length before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		peer.start();
		// This name is both the peer list entry and the serverip under which the service stores
		// the peer's metrics.
		peerName = "localhost:" + peer.getAddress().getPort();
	}

	@AfterAll
	static void stopPeer() throws Exception {
		// An empty list keeps later test classes from calling a peer that is stopped.
		writePeers("");
		peer.stop(0);
	}

	@BeforeEach
	void listPeer() throws Exception {
		// Rewritten each time because peerDownLeavesLocalAnswer replaces it; the tables are
		// emptied so rows stored from the peer can't answer the next test.
		writePeers(peerName + "|1001\n");
		sql("delete from custometric");
		sql("delete from graphdata");
		sql("delete from metricinfo");
	}

	@Test
	void namesAndIdsThatNothingLocalKnows() throws Exception {
		String latency = "{'GroupId':'50','GraphId':'1','GroupName':'Remote','GraphName':'Latency'}";
		assertEquals(parse(latency), json("getName?groupId=50&graphId=1"));
		assertEquals(parse(latency), json("getId?groupName=Remote&graphName=Latency"));
		// The test run has no group 50 in this window, so getData also falls back to the peer.
		assertEquals(parse(latency), json("getData?groupId=50&graphId=1&testRun=1001&startMillis=" + millis(1, 0, 10) + "&endMillis=" + millis(1, 0, 50)));
	}

	@Test
	void graphsAndGroupsOfPeer() throws Exception {
		// Group 50 comes from the peer, NA graph included, while group 1 still comes from the test
		// run.
		assertEquals(parse("{'Latency':'1','Errors':'2','NA':'3'}"), json("getGraphName?group=50"));
		assertEquals(parse("{'CPU':'1','Memory':'2'}"), json("getGraphName?group=1"));
		assertEquals(parse("{'System':'1','Network':'2','Remote':'50'}"), json("getGroupName"));
	}

	@Test
	void updateWritesValidPeerMetricsUnderPeerName() throws Exception {
		// The peer reports three graphs, yet only the two with a real name are stored.
		assertEquals(parse("{'localhost:8080':4,'" + peerName + "':3}"), json("updateMetricInfo"));
		assertEquals(List.of("50|1|Remote|Latency", "50|2|Remote|Errors"), sql("select groupid, graphid, groupname, graphname from metricinfo where serverip = ? order by graphid", peerName));
	}

	@Test
	void metricInfoOfKnownDataCentreAskedAndStored() throws Exception {
		// Giving the peer's name as serverip makes the service ask the peer.
		assertEquals(parse("{'Remote':'50'}"), json("groupNameInfo?serverip=" + peerName).getAsJsonObject().getAsJsonObject("metricinfo").get("GroupNametoIDMap"));
		assertEquals(true, json("graphNameInfo?serverip=" + peerName + "&group=50").getAsJsonObject().get("serverMetric").getAsBoolean());
		assertEquals(parse("{'metricinfo':{'GroupId':'50','GraphId':'2','GroupName':'Remote','GraphName':'Errors'},'serverMetric':true}"), json("metricNameInfo?serverip=" + peerName + "&groupId=50&graphId=2"));
		assertEquals(parse("{'metricinfo':{'GroupId':'50','GraphId':'1','GroupName':'Remote','GraphName':'Latency'},'serverMetric':true}"), json("metricIdInfo?serverip=" + peerName + "&groupName=Remote&graphName=Latency"));
		// The NA graph is returned but flagged false and, as the last check shows, not stored.
		assertEquals(parse("{'metricinfo':{'GroupId':'50','GraphId':'3','GroupName':'Remote','GraphName':'NA'},'serverMetric':false}"), json("metricNameInfo?serverip=" + peerName + "&groupId=50&graphId=3"));
		// Exactly the two valid graphs were stored, both under the peer's name.
		assertEquals(List.of("50|1|" + peerName, "50|2|" + peerName), sql("select groupid, graphid, serverip from metricinfo order by graphid"));
	}

	@Test
	void peerDownLeavesLocalAnswer() throws Exception {
		int closed;
		// The port is bound and released at once, so it is very likely that nothing listens there
		// and each call to the peer is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		writePeers("localhost:" + closed + "|1001\n");
		// With the peer unreachable the lookups still return 200 and fall back to NA, an empty map
		// and the local groups.
		assertEquals(parse("{'GroupId':'NA','GraphId':'NA','GroupName':'NA','GraphName':'NA'}"), json("getName?groupId=50&graphId=1"));
		assertEquals(parse("{}"), json("getGraphName?group=50"));
		assertEquals(parse("{'System':'1','Network':'2'}"), json("getGroupName"));
		// The update still succeeds and counts zero rows for the unreachable peer.
		assertEquals(parse("{'localhost:8080':4,'localhost:" + closed + "':0}"), json("updateMetricInfo"));
	}
}
