/*
 * Resolves RTG metric group and graph ids to names and back, and lists groups and graphs, by
 * trying several sources in turn: the current test run's session partition files through
 * SessionReportData, a local PostgreSQL database (tables GraphData, custometric and metricinfo),
 * and remote DCs listed in Constants.dcMap, reached over HTTP. The ...FromSlave methods read
 * graph-name structures from one partition; the ...FromMaster methods fall back from those to the
 * database and then to each DC. The getOverall... methods put a server-scoped metricinfo lookup
 * ahead of those fallbacks and record in a flag whether the answer came from that server. Shared
 * state lives in static Constants fields (connection settings, test run, partition window, DC map,
 * debug mode) and in the one Helper instance. Each database call opens and closes its own
 * connection, most lookups signal failure with "NA" values or empty maps instead of exceptions,
 * and updateMetricInfo and writeMetricInfo refresh the metricinfo table.
 */
package renlenix.com;

import Cav.ML.Utility.TimeMorpher;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import renlenix.model.GraphStructure;
import renlenix.model.MetricInfo;
import renlenix.model.RTGData;
import renlenix.model.ServerMetric;
import renlenix.model.ServerMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import pac1.Bean.GraphName.GraphInfoBean;
import pac1.Bean.GraphName.GraphNames;
import pac1.Bean.GraphName.GroupGraphInfo;
import pac1.Bean.GraphName.GroupInfoBean;
import pac1.Bean.PartitionDataProperties;
import pac1.Bean.ReadRTGMessageFile;
import pac1.Bean.SessionDataInfo;
import pac1.Bean.SessionReportData;

/**
 * Server, master, RTG and custom graph data lookups
 */
public class DbConnect {

    /**
     * Shared helper for console logging, for the isValidData checks that drive every fallback
     * decision, and, in writeMetricInfo, for opening a database connection.
     */
    Helper utils = new Helper();

    /**
     * Every construction calls Constants.init() and prints its result, so each new DbConnect
     * repeats that step before any lookup reads the Constants fields.
     */
    public DbConnect() {
        utils.consoleOut(Constants.init());
    }


    /**
     * Looks up cached names in the GraphData table, keyed by the composite string groupId_graphId:
     * group 3 and graph 7 become "3_7", the same key writeNewId stores. The result always carries
     * the passed ids. The names keep GraphStructure's defaults when no row matches or the query
     * fails, because errors are only printed.
     */
    public GraphStructure checkDB(String groupId, String graphId) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        GraphStructure graphStructure = new GraphStructure();
        graphStructure.setGraphId(graphId);
        graphStructure.setGroupId(groupId);
        try {
            Class.forName("org.postgresql.Driver");
            // The URL, user and password are rebuilt from Constants on every call, and the
            // connection is closed in the finally block; nothing is pooled here.
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement("select groupName,graphName from GraphData where GroupId_GraphId=?");
            preparedStatement.setString(1, groupId + "_" + graphId);
            rs = preparedStatement.executeQuery();
            // Only the first matching row is read; writeNewId upserts on this key, so at most one
            // row is expected.
            if (rs.next()) {

                graphStructure.setGroupName(rs.getString(1));
                graphStructure.setGraphName(rs.getString(2));

            }

        } catch (Exception e) {
            utils.consoleOut("Database conn. error!" + e.toString());


        } finally {
            // Closes in reverse order of opening; all three closes share one try, so an exception
            // from an earlier close skips the later ones.
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return graphStructure;
    }


    /**
     * Resolves names for one group/graph in a time window in three stages: partition files for
     * testRun, then the GraphData cache, then each DC in dcMap iteration order. A later stage runs
     * whenever either the graph name or the group name fails isValidData, so both must be valid to
     * stop early.
     */
    public GraphStructure getNameFromMaster(String groupId, String graphId, String testRun, String startMillis, String endMillis) {

        // getNameFromSlave parses testRun and the millis without catching, so non-numeric input
        // propagates out of this method before any fallback runs.
        GraphStructure graphStructure = getNameFromSlave(groupId, graphId, testRun, startMillis, endMillis);
        // The checkDB result replaces the slave result as a whole, not just the invalid name.
        if (!utils.isValidData(graphStructure.getGraphName()) || !utils.isValidData(graphStructure.getGroupName()))
            graphStructure = checkDB(groupId, graphId);
        // Each DC answer replaces the whole structure, so when no DC succeeds the result is
        // whatever the last DC tried returned.
        for (String dcIp : Constants.dcMap.keySet()) {//if db entry is not found then go for DC
            if (!utils.isValidData(graphStructure.getGraphName()) || !utils.isValidData(graphStructure.getGroupName()))
                graphStructure = callDCtogetData(dcIp, testRun, groupId, graphId, startMillis, endMillis);
            else
                break;
        }


        return graphStructure;
    }

    /**
     * Asks one DC's GetGraphName REST service for the names of a group/graph in a time window and
     * maps the JSON body onto GraphStructure with Gson. An IP of the form "host|run" supplies its
     * own test run after the pipe and overrides testRun. Example: IP "h1|55" with testRun 12 sends
     * the request to h1 with testRun=55, while IP "h1" sends testRun=12.
     */
    public GraphStructure callDCtogetData(String IP, String testRun, String GroupID, String GraphID, String StartMillis, String EndMillis) {
        GraphStructure graphStructure = new GraphStructure();
        try {
            Gson gson = new Gson();

            String GET_URL = Constants.protocol + "://<IP>/GetGraphName/webresources/rest/getData?testRun=<TR>&groupId=<GRP>&graphId=<GRAPH>&startMillis=<START>&endMillis=<END>";
            if (IP.contains("|")) {
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]).replaceAll("<TR>", ipAdd[1]).replaceAll("<GRP>", GroupID).replaceAll("<GRAPH>", GraphID)
                        .replaceAll("<START>", StartMillis).replaceAll("<END>", EndMillis);
            } else
                GET_URL = GET_URL.replaceAll("<IP>", IP).replaceAll("<TR>", testRun).replaceAll("<GRP>", GroupID).replaceAll("<GRAPH>", GraphID)
                        .replaceAll("<START>", StartMillis).replaceAll("<END>", EndMillis);
            // Spaces become %20 and double quotes are dropped; no other character is encoded, so
            // the remaining characters go into the URL as passed.
            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            utils.consoleOut("url:" + GET_URL);
            // An exception in the request or in the JSON mapping is logged at SEVERE, and the
            // empty GraphStructure created above is returned.
            String Response = Cav.ML.Utility.Connection.sendhttpGetrequest(GET_URL);

            graphStructure = gson.fromJson(Response, GraphStructure.class);
        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }


        return graphStructure;
    }

    /**
     * Reads RTG message data for one group/graph and returns their names; when found, they are
     * also cached in GraphData through writeNewId. TestRun, Group and Graph must be integer
     * strings, because the parseInt failures below are not caught.
     */
    public GraphStructure readRTG(String tierName, String server, String instance, String Group, String Graph, String TestRun, String Start, String End) {
        GraphStructure graphStructure = new GraphStructure();
        graphStructure.setGraphId(Graph);
        graphStructure.setGroupId(Group);
        ArrayList<ReadRTGMessageFile.GraphDataDTO> gd = new ArrayList<>();
        String tier = tierName;
        String srvr = server;
        String inst = instance;

        // "-1" means no filter for tier, server and instance; it becomes an empty string before
        // reaching ReadRTGMessageFile.
        if (tier.equals("-1"))
            tier = "";
        if (srvr.equals("-1"))
            srvr = "";
        if (inst.equals("-1"))
            inst = "";

        ReadRTGMessageFile readFile = new ReadRTGMessageFile();
        // findAndCreateGraphData fills the list that getGraphDataDTO returns next, so it must run
        // first.
        readFile.findAndCreateGraphData(tier, srvr, inst, Integer.parseInt(TestRun), Start, End, Integer.parseInt(Group), Integer.parseInt(Graph));

        gd.addAll(readFile.getGraphDataDTO());
        if (gd.size() > 0) {
            int i = 0;//index  of record.. we get only record since we specified specific group and graph
            // The DTO name holds "groupName:graphName". For example, "Memory:Free" gives group
            // "Memory" and graph "Free", and "a:b:c" keeps only "a" and "b". A name without a
            // colon makes gGV[1] throw ArrayIndexOutOfBoundsException, which is not caught.
            String[] gGV = gd.get(i).getGraphName().split(":");
            graphStructure.setGroupName(gGV[0]);
            graphStructure.setGraphName(gGV[1]);
            // Storing the names lets a later checkDB for the same ids answer from the database
            // without rereading RTG files.
            writeNewId(Group, Graph, gGV[0], gGV[1]);
        } else {
            // Callers such as getNameFromMaster test these "NA" names with isValidData to decide
            // whether to fall back.
            graphStructure.setGroupName("NA");
            graphStructure.setGraphName("NA");
        }
        return graphStructure;
    }


    /**
     * Upserts one graphdata row keyed by GrpID_GraphID. An existing key gets its group and graph
     * names replaced, so only the latest names are kept. Errors are printed, not thrown.
     */
    public void writeNewId(String GrpID, String GraphID, String GrpName, String GraphName) {

        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {

            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            // The conflict target needs a unique constraint on groupid_graphid, and the positional
            // values assume the column order key, group name, graph name.
            preparedStatement = connect.prepareStatement("insert into graphdata values ( ?, ?, ?) on conflict(groupid_graphid) do update set groupname=excluded.groupname,graphname=excluded.graphname");
            preparedStatement.setString(1, GrpID + "_" + GraphID);
            preparedStatement.setString(2, GrpName);
            preparedStatement.setString(3, GraphName);
            preparedStatement.executeUpdate();
        } catch (Exception e) {
            utils.consoleOut("Database conn. error!" + e.toString());


        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps the millisecond window to the first and last session data files of the test run, then
     * reads RTG data across that range with no tier, server or instance filter. Unparsable numbers
     * throw NumberFormatException to the caller.
     */
    public GraphStructure getNameFromSlave(String groupId, String graphId, String testRun, String startMillis, String endMillis) {
        SessionReportData sessionReportData = new SessionReportData(Integer.parseInt(testRun));
        SessionDataInfo sessionDataInfo = sessionReportData.getSessionInfoForSpecifiedDates(Long.parseLong(startMillis), Long.parseLong(endMillis));
        String startPart = sessionDataInfo.getFirstSessionDataFile();
        String endPart = sessionDataInfo.getLastSessionDataFile();
        return readRTG("-1", "-1", "-1", groupId, graphId, testRun, startPart, endPart);
    }

    /**
     * Reads the file at Constants.SourceAlertpath into one string and joins lines with no
     * separator, so line breaks are lost. A read failure returns what was read before it, or "" if
     * the file never opened. The reader is closed in finally in both cases.
     */
    public String getJsonData() {
        String json = "";
        BufferedReader b = null;
        try {
            File file = new File(Constants.SourceAlertpath);
            b = new BufferedReader(new FileReader(file));
            String readLine = null;
            while ((readLine = b.readLine()) != null) {
                json += readLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (b != null)
                    b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Fetches a DC's group list as a JSON object of groupName to groupId and fills both lookup
     * directions; only the host part of a "host|run" IP is used. A failure is logged and leaves
     * the maps with the entries added before it, so an unreachable DC gives empty maps rather than
     * an exception.
     */
    public RTGData callDCtogetGroupName(String IP) {
        RTGData rtgData = new RTGData();
        LinkedHashMap<String, String> GroupNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GroupIDtoNameMap = new LinkedHashMap<>();


        try {
            String GET_URL = Constants.protocol + "://<IP>/GetGraphName/webresources/rest/getGroupName";
            if (IP.contains("|")) {
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]);
            } else
                GET_URL = GET_URL.replaceAll("<IP>", IP);


            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            utils.consoleOut("url:" + GET_URL);
            String Response = Cav.ML.Utility.Connection.sendhttpGetrequest(GET_URL);

            JsonParser jsonParser = new JsonParser();
            JsonObject data = jsonParser.parse(Response).getAsJsonObject();

            // When two names share one id, GroupIDtoNameMap keeps only the later name;
            // LinkedHashMap keeps the response order for later iteration.
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                GroupNametoIDMap.put(entry.getKey(), entry.getValue().getAsString());
                GroupIDtoNameMap.put(entry.getValue().getAsString(), entry.getKey());
            }

        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }

        rtgData.setGroupIDtoNameMap(GroupIDtoNameMap);
        rtgData.setGroupNametoIDMap(GroupNametoIDMap);

        return rtgData;
    }

    /**
     * Fills both graph maps for GroupID from the DC's answer; the run part of a "host|run" IP is
     * ignored. A failure is logged at SEVERE and leaves empty or partial maps.
     */
    public RTGData callDCtogetGraphName(String IP, String GroupID) {
        RTGData rtgData = new RTGData();
        LinkedHashMap<String, String> GraphNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GraphIDtoNameMap = new LinkedHashMap<>();


        try {
            String GET_URL = Constants.protocol + "://<IP>/GetGraphName/webresources/rest/getGraphName?group=<GRP>";
            if (IP.contains("|")) {
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]).replaceAll("<GRP>", GroupID);
            } else
                GET_URL = GET_URL.replaceAll("<IP>", IP).replaceAll("<GRP>", GroupID);
            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            utils.consoleOut("url:" + GET_URL);
            String Response = Cav.ML.Utility.Connection.sendhttpGetrequest(GET_URL);

            //returns <GraphName:GraphId> pair

            JsonParser jsonParser = new JsonParser();
            JsonObject data = jsonParser.parse(Response).getAsJsonObject();

            // getAsString throws for a value that is an object or array; the catch below then ends
            // the loop and keeps the entries added so far.
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                GraphNametoIDMap.put(entry.getKey(), entry.getValue().getAsString());
                GraphIDtoNameMap.put(entry.getValue().getAsString(), entry.getKey());
            }

        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }

        rtgData.setGraphIDtoNameMap(GraphIDtoNameMap);
        rtgData.setGraphNametoIDMap(GraphNametoIDMap);

        return rtgData;
    }


    /**
     * Asks a DC for the names of one group/graph id pair; unlike callDCtogetData, it sends no time
     * window or test run. Returns an empty GraphStructure when the request or the JSON mapping
     * fails.
     */
    public GraphStructure callDCtogetGrpGraphName(String IP, String GroupID, String GraphID) {
        GraphStructure gs = new GraphStructure();

        try {
            String GET_URL = Constants.protocol + "://<IP>/GetGraphName/webresources/rest/getName?groupId=<GRP>&graphId=<GRAPH>";
            if (IP.contains("|")) {
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]).replaceAll("<GRP>", GroupID).replaceAll("<GRAPH>", GraphID);
            } else
                GET_URL = GET_URL.replaceAll("<IP>", IP).replaceAll("<GRP>", GroupID).replaceAll("<GRAPH>", GraphID);
            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            utils.consoleOut("url:" + GET_URL);
            String Response = Cav.ML.Utility.Connection.sendhttpGetrequest(GET_URL);

            gs = new Gson().fromJson(Response, GraphStructure.class);

        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }


        return gs;
    }

    /**
     * Reverse of callDCtogetGrpGraphName: sends group and graph names and maps the DC's answer
     * into GraphStructure. Spaces in names are sent as %20, and no other character is escaped.
     */
    public GraphStructure callDCtogetGrpGraphId(String IP, String GroupName, String GraphName) {
        GraphStructure gs = new GraphStructure();

        try {
            String GET_URL = Constants.protocol + "://<IP>/GetGraphName/webresources/rest/getId?groupName=<GRP>&graphName=<GRAPH>";
            if (IP.contains("|")) {
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]).replaceAll("<GRP>", GroupName).replaceAll("<GRAPH>", GraphName);
            } else
                GET_URL = GET_URL.replaceAll("<IP>", IP).replaceAll("<GRP>", GroupName).replaceAll("<GRAPH>", GraphName);
            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            utils.consoleOut("url:" + GET_URL);
            String Response = Cav.ML.Utility.Connection.sendhttpGetrequest(GET_URL);

            gs = new Gson().fromJson(Response, GraphStructure.class);

        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }


        return gs;
    }


    /**
     * Resolves names for an id pair without a time window: partition files, then the custometric
     * table, then each DC. Unlike getNameFromMaster, a fallback runs only when both names fail
     * isValidData, and the DC loop stops once either name is valid, so a half-filled result is
     * kept.
     */
    public GraphStructure getGrpGraphNameFromMaster(String GrpID, String GraphID) {
        GraphStructure graphStructure = getGrpGraphNameFromSlave(GrpID, GraphID);
        // getGrpGraphNameFromSlave sets unresolved names to "NA", so whether this branch runs
        // depends on how isValidData judges "NA".
        if (!utils.isValidData(graphStructure.getGraphName()) && !utils.isValidData(graphStructure.getGroupName())) {
            graphStructure = getCustoMetricName(GrpID, GraphID);//lookup in db for metric
            if (!utils.isValidData(graphStructure.getGraphName()) && !utils.isValidData(graphStructure.getGroupName())) {
                if (Constants.dcMap.size() != 0) {//dcMap is not empty
                    try {
                        // The try wraps the whole loop, so an exception thrown while asking one DC
                        // skips all later DCs; callDCtogetGrpGraphName already catches its own
                        // request and parse errors.
                        for (String dcIp : Constants.dcMap.keySet()) {//asks each dc in turn for the group and graph name
                            graphStructure = callDCtogetGrpGraphName(dcIp, GrpID, GraphID);
                            if (utils.isValidData(graphStructure.getGraphName()) || utils.isValidData(graphStructure.getGroupName()))
                                break;//break when we get any dc name
                        }
                    } catch (Exception e) {
                        utils.consoleOut("Exception in GroupGraph ID to Name");
                        e.printStackTrace();
                    }
                }
            }
        }
        return graphStructure;
    }

    /**
     * Name-to-id counterpart of getGrpGraphNameFromMaster, using the same sources. It falls back
     * only when both ids are invalid and stops at the first DC that returns either id.
     */
    public GraphStructure getGrpGraphIdFromMaster(String GrpName, String GraphName) {
        GraphStructure graphStructure = getGrpGraphIdFromSlave(GrpName, GraphName);
        if (!utils.isValidData(graphStructure.getGraphId()) && !utils.isValidData(graphStructure.getGroupId())) {
            graphStructure = getCustoMetricId(GrpName, GraphName);//lookup in db for metric
            if (!utils.isValidData(graphStructure.getGraphId()) && !utils.isValidData(graphStructure.getGroupId())) {
                if (Constants.dcMap.size() != 0) {//dcMap is not empty
                    try {
                        for (String dcIp : Constants.dcMap.keySet()) {//asks each dc in turn for the group and graph id
                            graphStructure = callDCtogetGrpGraphId(dcIp, GrpName, GraphName);
                            if (utils.isValidData(graphStructure.getGraphId()) || utils.isValidData(graphStructure.getGroupId()))
                                break;//break when we get any dc id
                        }
                    } catch (Exception e) {
                        utils.consoleOut("Exception in GroupGraph Name to ID");
                        e.printStackTrace();
                    }
                }
            }
        }
        return graphStructure;
    }


    /**
     * Returns the graph list for one group from the first source that has any entries: partition
     * files, then custometric rows for the group, then DCs in dcMap order. If every source is
     * empty, the custometric result is returned.
     */
    public RTGData getRTGGraphsMapFromMaster(String group) {
        RTGData RtgData = getRTGGraphsMapFromSlave(group);//returns graphName and GraphIDs

        // Only the size of the name-to-id map decides whether a source counts as found.
        if (RtgData.getGraphNametoIDMap().size() > 0)
            return RtgData;

        RtgData = getCustoMetric(group);//returns custom graphName and GraphIDs
        if (RtgData.getGraphNametoIDMap().size() > 0)
            return RtgData;


        if (Constants.dcMap.size() != 0)//dcMap is not empty
            for (String dcIp : Constants.dcMap.keySet()) {//asks each dc in turn for the graph names
                RTGData dcRtgData = callDCtogetGraphName(dcIp, group);
                if (dcRtgData.getGraphNametoIDMap().size() > 0)
                    return dcRtgData;//return when we get atleast one dcs graph name and ID
            }

        return RtgData;
    }


    /**
     * Merges group lists from every source instead of stopping at the first hit: partition groups,
     * then custometric groups, then each DC's groups. putAll lets later sources overwrite earlier
     * ones, so for a shared group name the id from the last DC in dcMap order wins.
     */
    public RTGData getRTGGroupsMapFromMaster() {
        RTGData RtgData = getRTGGroupsMapFromSlave();//returns groupNames and GroupIDs
        RTGData rtgData = getCustoMetric();//returns customgroup names and IDs
        // Custom groups are added over the partition groups, so a custom group with the same name
        // or id replaces the partition entry.
        if (rtgData.getGroupNametoIDMap().size() > 0) {
            RtgData.getGroupNametoIDMap().putAll(rtgData.getGroupNametoIDMap());
            RtgData.getGroupIDtoNameMap().putAll(rtgData.getGroupIDtoNameMap());
        }
        if (Constants.dcMap.size() != 0) {
            for (String dcIp : Constants.dcMap.keySet()) {//merges the group names of all dc's
                rtgData = callDCtogetGroupName(dcIp);
                if (rtgData.getGroupNametoIDMap().size() > 0) {
                    RtgData.getGroupNametoIDMap().putAll(rtgData.getGroupNametoIDMap());
                    RtgData.getGroupIDtoNameMap().putAll(rtgData.getGroupIDtoNameMap());
                }
            }
        }

        return RtgData;
    }

    /**
     * Resolves names for one id pair from the current partition only, starting both names at "NA".
     * Each call reads session data twice: once for all groups and once for the graphs of this
     * group.
     */
    public GraphStructure getGrpGraphNameFromSlave(String GrpID, String GraphID) {
        GraphStructure gs = new GraphStructure(GrpID, GraphID, "NA", "NA");
        try {

            LinkedHashMap<String, String> Groups = getRTGGroupsMapFromSlave().getGroupIDtoNameMap();
            // An unknown id gives null from get, which becomes "NA" when isValidData rejects it.
            String GrpName = Groups.get(GrpID);
            if (!utils.isValidData(GrpName))
                GrpName = "NA";
            gs.setGroupName(GrpName);

            LinkedHashMap<String, String> GraphsMap = getRTGGraphsMapFromSlave(GrpID).getGraphIDtoNameMap();
            String GraphName = GraphsMap.get(GraphID);
            if (!utils.isValidData(GraphName))
                GraphName = "NA";
            gs.setGraphName(GraphName);


        } catch (Exception e) {
            utils.consoleOut("Exception in GroupGraph ID to Name : " + GrpID + "|" + GraphID);
            utils.consoleOut(e.toString());
        }

        return gs;
    }

    /**
     * Resolves ids for a name pair from the partition structures only, starting both ids at "NA".
     * When the group name is not found and GrpID becomes "NA", getRTGGraphsMapFromSlave("NA")
     * fails its group parseInt inside its own catch and returns empty maps, so the graph id also
     * stays "NA".
     */
    public GraphStructure getGrpGraphIdFromSlave(String GrpName, String GraphName) {
        GraphStructure gs = new GraphStructure("NA", "NA", GrpName, GraphName);
        try {

            LinkedHashMap<String, String> Groups = getRTGGroupsMapFromSlave().getGroupNametoIDMap();
            String GrpID = Groups.get(GrpName);
            if (!utils.isValidData(GrpID))
                GrpID = "NA";
            gs.setGroupId(GrpID);

            LinkedHashMap<String, String> GraphsMap = getRTGGraphsMapFromSlave(GrpID).getGraphNametoIDMap();
            String GraphID = GraphsMap.get(GraphName);
            if (!utils.isValidData(GraphID))
                GraphID = "NA";
            gs.setGraphId(GraphID);


        } catch (Exception e) {
            utils.consoleOut("Exception in GroupGraph Name to ID : " + GrpName + "|" + GraphName);
            utils.consoleOut(e.toString());
        }

        return gs;
    }

    /**
     * Builds the graph name/id maps for one group from the graph-name structures of a single
     * partition. It also collects, as GraphStructures, the graphs whose data type number appears
     * in Constants.graphDataType. Any failure is printed and returns empty maps and list,
     * including a group id that is not numeric or is absent from the partition.
     */
    public RTGData getRTGGraphsMapFromSlave(String group) {
        RTGData rtgData = new RTGData();

        LinkedHashMap<String, String> GraphNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GraphIDtoNameMap = new LinkedHashMap<>();

        ArrayList<GraphStructure> Metric_DataType_Times = new ArrayList<>();
        LinkedHashMap<Integer, GraphNames> GrpGraphMap = new LinkedHashMap<>();
        try {

            SessionReportData sessionReportData = new SessionReportData(Integer.parseInt(Constants.testRun));
            long endMilli = Calendar.getInstance().getTimeInMillis();//current time
            // Constants.partitionTimeDiff sets how many partitions the window spans; a non-integer
            // value or one below 1 falls back to 1.
            int no_of_partitions = 1;
            try {
                no_of_partitions = Integer.parseInt(Constants.partitionTimeDiff);
                if (no_of_partitions < 1) {
                    no_of_partitions = 1;
                }
            } catch (Exception ignored) {
            }
            // Each partition after the first adds 8 hours, and one more hour is always added.
            // Example: partitionTimeDiff "3" gives 8*(3-1)=16 hours, so startMilli is now minus 17
            // hours; "1" gives now minus 1 hour.
            int startPartitionHrs = 8 * (no_of_partitions - 1);
            long startMilli = endMilli - 3600000 * startPartitionHrs - 3600000L;

            try {
                // When Constants.partitionTime parses with Constants.dtFormat, the window starts
                // at that local time and runs forward by the same span instead of ending now. With
                // 16 extra hours, for example, it ends 17 hours after that time; a parse failure
                // keeps the window computed above.
                LocalDateTime dateTime = LocalDateTime.parse(Constants.partitionTime, DateTimeFormatter.ofPattern(Constants.dtFormat));
                startMilli = dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                endMilli = startMilli + 3600000 * startPartitionHrs + 3600000L;
            } catch (Exception ignored) {
            }

            utils.consoleOut("RTGGraphsMap : startMilli -> " + TimeMorpher.millisToDate(startMilli, "MM/dd/yyyy HH:mm:ss") + " | endMilli -> " + TimeMorpher.millisToDate(endMilli, "MM/dd/yyyy HH:mm:ss"));

            // Only the first partition file of the window is used; the graph definitions below are
            // read from it alone.
            SessionDataInfo sessionDataInfo = sessionReportData.getSessionInfoForSpecifiedDates(startMilli, endMilli);
            String startPart = sessionDataInfo.getFirstSessionDataFile();


            PartitionDataProperties partitionDataProperties = sessionReportData.getPartitionDataPropertiesOfPartition(startPart, false);
            ArrayList<Integer> gdfVersion = partitionDataProperties.getArrPartitionSequenceFileList();
            // The first entry of the partition's sequence file list selects which graph definition
            // version is loaded; an empty list throws and ends in the catch below.
            int firstgdf = gdfVersion.get(0);

            GraphNames graphNames = sessionReportData.createGraphNamesObj(Integer.parseInt(Constants.testRun), startPart, String.valueOf(firstgdf));
            LinkedHashMap<Integer, GroupGraphInfo> ggMap = graphNames.getGroupGraphMap();
            // ggMap is keyed by integer group id; a group absent from this partition returns null,
            // and the next line then throws into the catch.
            GroupGraphInfo groupGraphInfo = ggMap.get(Integer.parseInt(group));
            GroupInfoBean groupInfoBean = groupGraphInfo.getGroupInfoBean();
            GraphInfoBean[] graphInfoBean = groupGraphInfo.getGraphInfoBeanArr();
            // graphIdArr runs parallel to graphInfoBean, so index i in both arrays describes the
            // same graph; the short ids are stored as decimal strings, so 12 becomes "12".
            short[] graphIdArr = groupGraphInfo.getGraphNameCommonInfo().getArrGraphId();
            for (int i = 0; i < graphInfoBean.length; i++) {
                GraphNametoIDMap.put(graphInfoBean[i].getGraphName(), graphIdArr[i] + "");
                GraphIDtoNameMap.put(graphIdArr[i] + "", graphInfoBean[i].getGraphName());
                String gDataType = graphInfoBean[i].getDataTypeNum() + "";
                // The data type number is compared as text, so type 2 is checked as "2" against
                // Constants.graphDataType.
                if (Constants.graphDataType.contains(gDataType)) {
                    GraphStructure gs = new GraphStructure(group, graphIdArr[i] + "", groupInfoBean.getGroupName(), graphInfoBean[i].getGraphName());
                    Metric_DataType_Times.add(gs);
                }
            }

        } catch (Exception e) {
            utils.consoleOut("Exception in requested graphs for GroupID:" + group);
            utils.consoleOut(e.toString());
        }
        rtgData.setGraphNametoIDMap(GraphNametoIDMap);
        rtgData.setGraphIDtoNameMap(GraphIDtoNameMap);
        rtgData.setMetric_DataType_Times(Metric_DataType_Times);

        return rtgData;
    }

    /**
     * Builds the group name/id maps from the first partition of the same time window that
     * getRTGGraphsMapFromSlave uses, covering every group in that partition's graph-name map.
     * Errors are printed and leave the groups added so far.
     */
    public RTGData getRTGGroupsMapFromSlave() {
        RTGData rtgData = new RTGData();

        LinkedHashMap<String, String> GroupNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GroupIDtoNameMap = new LinkedHashMap<>();

        try {

            SessionReportData sessionReportData = new SessionReportData(Integer.parseInt(Constants.testRun));
            long endMilli = Calendar.getInstance().getTimeInMillis();//current time
            int no_of_partitions = 1;
            try {
                no_of_partitions = Integer.parseInt(Constants.partitionTimeDiff);
                if (no_of_partitions < 1) {
                    no_of_partitions = 1;
                }
            } catch (Exception ignored) {
            }
            // Uses the same window rule as getRTGGraphsMapFromSlave, 8 hours per extra partition
            // plus one hour; the two must stay equal, or groups and graphs come from different
            // partitions.
            int startPartitionHrs = 8 * (no_of_partitions - 1);
            long startMilli = endMilli - 3600000 * startPartitionHrs - 3600000L;

            try {
                LocalDateTime dateTime = LocalDateTime.parse(Constants.partitionTime, DateTimeFormatter.ofPattern(Constants.dtFormat));
                startMilli = dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                endMilli = startMilli + 3600000 * startPartitionHrs + 3600000L;
            } catch (Exception ignored) {
            }
            utils.consoleOut("RTGGroupsMap : startMilli -> " + TimeMorpher.millisToDate(startMilli, "MM/dd/yyyy HH:mm:ss") + "| endMilli -> " + TimeMorpher.millisToDate(endMilli, "MM/dd/yyyy HH:mm:ss"));

            SessionDataInfo sessionDataInfo = sessionReportData.getSessionInfoForSpecifiedDates(startMilli, endMilli);
            String startPart = sessionDataInfo.getFirstSessionDataFile();

            PartitionDataProperties partitionDataProperties = sessionReportData.getPartitionDataPropertiesOfPartition(startPart, false);
            ArrayList<Integer> gdfVersion = partitionDataProperties.getArrPartitionSequenceFileList();
            int firstgdf = gdfVersion.get(0);

            GraphNames graphNames = sessionReportData.createGraphNamesObj(Integer.parseInt(Constants.testRun), startPart, String.valueOf(firstgdf));
            LinkedHashMap<Integer, GroupGraphInfo> ggMap = graphNames.getGroupGraphMap();
            // Groups that share a name leave only the last id seen in GroupNametoIDMap, in ggMap's
            // iteration order.
            for (Integer id : ggMap.keySet()) {
                GroupGraphInfo groupGraphInfo = ggMap.get(id);
                GroupInfoBean groupInfoBean = groupGraphInfo.getGroupInfoBean();
                GroupNametoIDMap.put(groupInfoBean.getGroupName(), String.valueOf(id));
                GroupIDtoNameMap.put(String.valueOf(id), groupInfoBean.getGroupName());

            }


        } catch (Exception e) {
            utils.consoleOut("Exception in requested Groups");
            utils.consoleOut(e.toString());
        }
        rtgData.setGroupIDtoNameMap(GroupIDtoNameMap);
        rtgData.setGroupNametoIDMap(GroupNametoIDMap);

        return rtgData;
    }


    /**
     * Collects graphs of the configured data types across all non-custom groups. With no DCs it
     * reads only the local partition. Otherwise groups come from the merged master map, and each
     * group's graphs come from getRTGGraphsMapFromMaster, which may answer from the database or a
     * DC. Only each group's Metric_DataType_Times list is gathered.
     */
    public ArrayList<GraphStructure> getMetricbyGraphDataTypeMaster() {
        if (Constants.dcMap.size() == 0) {
            //getting only RTG metrics...so filtering customer metric and returning only RTG when dc is not configured
            return getMetricbyGraphDataTypeSlave();
        }
        ArrayList<GraphStructure> Metric_DataType_Times = new ArrayList<>();

        try {
            LinkedHashMap<String, String> GroupIDtoNameMap = getRTGGroupsMapFromMaster().getGroupIDtoNameMap();
            LinkedHashMap<String, String> CustomGroupIDtoNameMap = getCustoMetric().getGroupIDtoNameMap();
            for (String groupID : GroupIDtoNameMap.keySet()) {
                // Any group id found in custometric is skipped, so an RTG group that shares its id
                // with a custom group is skipped too.
                if (CustomGroupIDtoNameMap.containsKey(groupID))//since this is RTG data we should skip custom metrics
                    continue;
                // The try sits outside the loop, so an exception for one group stops the remaining
                // groups but keeps the entries already added.
                Metric_DataType_Times.addAll(getRTGGraphsMapFromMaster(groupID).getMetric_DataType_Times());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Metric_DataType_Times;

    }


    /**
     * Local-only version: groups and graphs both come from partition files, and group ids found in
     * custometric are skipped in the same way.
     */
    public ArrayList<GraphStructure> getMetricbyGraphDataTypeSlave() {

        ArrayList<GraphStructure> Metric_DataType_Times = new ArrayList<>();

        try {
            LinkedHashMap<String, String> GroupIDtoNameMap = getRTGGroupsMapFromSlave().getGroupIDtoNameMap();
            LinkedHashMap<String, String> CustomGroupIDtoNameMap = getCustoMetric().getGroupIDtoNameMap();
            for (String groupID : GroupIDtoNameMap.keySet()) {
                if (CustomGroupIDtoNameMap.containsKey(groupID))//since this is RTG data we should skip custom metrics
                    continue;
                Metric_DataType_Times.addAll(getRTGGraphsMapFromSlave(groupID).getMetric_DataType_Times());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Metric_DataType_Times;
    }


    /**
     * Looks up one custom metric's names by group and graph id, starting from "NA" names. Only the
     * first matching row is read, and the names change only when a row matches.
     */
    public GraphStructure getCustoMetricName(String groupId, String graphId) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        GraphStructure graphStructure = new GraphStructure(groupId, graphId, "NA", "NA");

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement("select groupName,graphName from custometric where groupId=? and graphId=?");
            preparedStatement.setString(1, groupId);
            preparedStatement.setString(2, graphId);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {

                graphStructure.setGroupName(rs.getString(1));
                graphStructure.setGraphName(rs.getString(2));

            }
            graphStructure.setGraphId(graphId);
            graphStructure.setGroupId(groupId);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return graphStructure;
    }

    /**
     * Reverse custometric lookup by group and graph names. The ids stay "NA" unless a row matches,
     * and the result keeps the passed names.
     */
    public GraphStructure getCustoMetricId(String groupName, String graphName) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        GraphStructure graphStructure = new GraphStructure("NA", "NA", groupName, graphName);

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement("select groupId,graphId from custometric where groupName=? and graphName=?");
            preparedStatement.setString(1, groupName);
            preparedStatement.setString(2, graphName);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {

                graphStructure.setGroupId(rs.getString(1));
                graphStructure.setGraphId(rs.getString(2));
            }
            graphStructure.setGroupName(groupName);
            graphStructure.setGraphName(graphName);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return graphStructure;
    }

    /**
     * Lists custom groups from every custometric row. Several rows for one group collapse to one
     * entry per id and per name, with the last row read winning. The maps are attached only after
     * all rows are read, so a database error leaves this RTGData without them.
     */
    public RTGData getCustoMetric() {//returns groups data
        LinkedHashMap<String, String> GroupNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GroupIDtoNameMap = new LinkedHashMap<>();
        RTGData rTGData = new RTGData();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement("select groupId,groupName from custometric");

            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                String grpID = rs.getString(1);
                String grpName = rs.getString(2);
                GroupIDtoNameMap.put(grpID, grpName);//Grp IDs
                GroupNametoIDMap.put(grpName, grpID);//Grp Names

            }
            rTGData.setGroupIDtoNameMap(GroupIDtoNameMap);
            rTGData.setGroupNametoIDMap(GroupNametoIDMap);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rTGData;
    }


    /**
     * Lists the custom graphs of one group, built the same way as the group list; a groupId with
     * no rows gives empty maps.
     */
    public RTGData getCustoMetric(String groupId) {//returns graphs data
        LinkedHashMap<String, String> GraphNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GraphIDtoNameMap = new LinkedHashMap<>();
        RTGData rTGData = new RTGData();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement("select graphId,graphName from custometric where groupId=?");
            preparedStatement.setString(1, groupId);
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                String grphID = rs.getString(1);
                String grphName = rs.getString(2);
                GraphIDtoNameMap.put(grphID, grphName);//Graph IDs
                GraphNametoIDMap.put(grphName, grphID);//Graph Names

            }
            rTGData.setGraphIDtoNameMap(GraphIDtoNameMap);
            rTGData.setGraphNametoIDMap(GraphNametoIDMap);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rTGData;
    }

    /**
     * Refreshes metricinfo with every group/graph known locally, tagged with Constants.DCIP, then
     * with each DC's groups and graphs, tagged with that DC's dcMap key. Returns the number of
     * rows gathered per source; rows later dropped by writeMetricInfo's validity check still
     * count. Each DC costs one group request plus one graph request per group.
     */
    public HashMap<String, Integer> updateMetricInfo() {//returns the number of metrics collected per dc
        int prevDebugMode = Constants.debugMode;
        HashMap<String, Integer> dcStat = new HashMap<>();
        ArrayList<MetricInfo> metricInfos = new ArrayList<>();
        RTGData rtg = getRTGGroupsMapFromSlave();
        for (String GroupId : rtg.getGroupIDtoNameMap().keySet()) {
            RTGData RtgGraphData = getRTGGraphsMapFromSlave(GroupId);
            for (String GraphId : RtgGraphData.getGraphIDtoNameMap().keySet()) {
                metricInfos.add(new MetricInfo(GroupId, rtg.getGroupIDtoNameMap().get(GroupId), GraphId, RtgGraphData.getGraphIDtoNameMap().get(GraphId), Constants.DCIP));
            }
        }
        // The count is taken before writing, and the list is cleared after each write, so each
        // dcStat value covers only its own source.
        dcStat.put(Constants.DCIP, metricInfos.size());
        if (!metricInfos.isEmpty()) {
            writeMetricInfo(metricInfos);
            metricInfos.clear();
        }
        if (Constants.dcMap.size() != 0) {
            for (String dcIp : Constants.dcMap.keySet()) {

                RTGData RtgData = callDCtogetGroupName(dcIp);
                // debugMode is set to 0 while the per-group graph requests run and restored
                // afterward; the group request just above still runs under the previous mode.
                Constants.debugMode = 0;
                for (String GroupId : RtgData.getGroupIDtoNameMap().keySet()) {
                    RTGData RtgGraphData = callDCtogetGraphName(dcIp, GroupId);
                    for (String GraphId : RtgGraphData.getGraphIDtoNameMap().keySet()) {
                        metricInfos.add(new MetricInfo(GroupId, RtgData.getGroupIDtoNameMap().get(GroupId), GraphId, RtgGraphData.getGraphIDtoNameMap().get(GraphId), dcIp));
                    }
                }
                Constants.debugMode = prevDebugMode;
                utils.consoleOut("[" + dcIp + "] dc debugMode:" + Constants.debugMode);
                // A DC that returns nothing still gets an entry of 0.
                dcStat.put(dcIp, metricInfos.size());
                if (!metricInfos.isEmpty()) {
                    writeMetricInfo(metricInfos);
                    metricInfos.clear();
                }
            }
        }
        utils.consoleOut(dcStat.toString());
        return dcStat;
    }

    /**
     * Upserts metric rows into metricinfo in JDBC batches over one connection. A row is skipped
     * when its group id, graph id, group name or graph name fails isValidData; serverip is not
     * checked. The sixth column takes its default, and a conflict on (groupid, graphid, serverip)
     * replaces the names and lastupdated with the new row's values.
     */
    public void writeMetricInfo(ArrayList<MetricInfo> metricInfoArrayList) {

        Connection connect = null;
        PreparedStatement preparedStatement = null;
        try {

            final String sql = "insert into metricinfo values ( ?, ?, ?, ?, ?, default ) on conflict(groupid, graphid, serverip) " +
                    "DO UPDATE set groupname=Excluded.groupname, graphname=Excluded.graphname, lastupdated=Excluded.lastupdated";


            connect = utils.getDbConnection(Constants.dbName, Constants.user, Constants.passwd);
            preparedStatement = connect.prepareStatement(sql);
            // Constants.batchSize must be positive: 0 makes count % batchSize throw
            // ArithmeticException, which the catch below only prints, so nothing from this call is
            // written.
            int batchSize = Constants.batchSize;
            int count = 0;

            for (MetricInfo mf : metricInfoArrayList) {
                if (utils.isValidData(mf.getGroupid()) && utils.isValidData(mf.getGraphid()) && utils.isValidData(mf.getGroupname()) && utils.isValidData(mf.getGraphname())) {
                    preparedStatement.setString(1, mf.getGroupid());
                    preparedStatement.setString(2, mf.getGraphid());
                    preparedStatement.setString(3, mf.getGroupname());
                    preparedStatement.setString(4, mf.getGraphname());
                    preparedStatement.setString(5, mf.getServerip());

                    preparedStatement.addBatch();
                    count++;

                    // Sends a batch after every batchSize valid rows. With batchSize 100 and 250
                    // valid rows, batches go out at 100 and 200, and the call after the loop sends
                    // the last 50.
                    if (count % batchSize == 0) {
                        preparedStatement.executeBatch();
                    }
                }
            }


            // Sends the remaining rows, possibly none, then commits; an error in any batch skips
            // the commit and is only printed.
            preparedStatement.executeBatch();
            connect.commit();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-row form: an invalid row is dropped before any connection is opened, and a valid row
     * goes through the batch method.
     */
    public void writeMetricInfo(MetricInfo metricInfo) {
        ArrayList<MetricInfo> metricInfoArrayList = new ArrayList<>();
        if (utils.isValidData(metricInfo.getGroupid()) && utils.isValidData(metricInfo.getGraphid()) && utils.isValidData(metricInfo.getGroupname()) && utils.isValidData(metricInfo.getGraphname())) {
            metricInfoArrayList.add(metricInfo);
            writeMetricInfo(metricInfoArrayList);
        }
    }

    /**
     * Treats an ip as known when it equals Constants.DCIP, a whole dcMap key, or the part of a key
     * before "|". Example: key "h1|55" matches "h1" and "h1|55" but not "55".
     */
    private boolean isKnownDC(String ip) {
        if (ip.equals(Constants.DCIP))
            return true;
        for (String dcIp : Constants.dcMap.keySet()) {
            if (dcIp.equals(ip) || dcIp.split("\\|")[0].equals(ip))
                return true;
        }
        return false;
    }

    /**
     * Finds names for one id pair and records its origin in the serverMetric flag. Order:
     * custometric, metricinfo for this server, metricinfo for any server, then either the server's
     * own DC or the general master lookup. The flag starts true and is set false when the search
     * widens beyond this server.
     */
    public ServerMetric getOverallMetricNameInfo(String serverip, String groupId, String graphId) {

        ServerMetric serverMetrics = new ServerMetric();
        serverMetrics.setServerMetric(true);
        GraphStructure graphStructure = getCustoMetricName(groupId, graphId);//lookup in db for metric
        if (!utils.isValidData(graphStructure.getGraphName())) {
            graphStructure = getMetricNameInfo(serverip, groupId, graphId);//lookup in metricinfo for metric
        }

        if (!utils.isValidData(graphStructure.getGraphName()) && utils.isValidData(serverip)) {
            //nothing found for this server, fall back to metrics of any server
            serverMetrics.setServerMetric(false);
            // Passing "NA" as serverip removes the serverip filter in getMetricNameInfo if
            // isValidData rejects "NA", which widens the query to rows from all servers.
            graphStructure = getMetricNameInfo("NA", groupId, graphId);
        }

        if (!utils.isValidData(graphStructure.getGraphName())) {
            // Only a DC known to this node is called directly. Its answer is written to metricinfo
            // under serverip, so the next lookup can be answered from the database;
            // writeMetricInfo drops the row if any name is invalid.
            if (utils.isValidData(serverip) && isKnownDC(serverip)) {
                graphStructure = callDCtogetGrpGraphName(serverip, groupId, graphId);//get data from the callback dc alone...only specific metrics
                writeMetricInfo(new MetricInfo(groupId, graphStructure.getGroupName(), graphId, graphStructure.getGraphName(), serverip));
                if (utils.isValidData(graphStructure.getGraphName()))//result from callback dc
                    serverMetrics.setServerMetric(true);

            } else {//callback dc is null then get metric from anyone
                serverMetrics.setServerMetric(false);
                // Any other serverip, or none, falls back to partition files, custometric and
                // every DC.
                graphStructure = getGrpGraphNameFromMaster(groupId, graphId);//get data from slave and remaining dc's

            }
        }


        // The flag tells callers whether the names came from this server's own data; the structure
        // may still hold "NA" names when every source failed.
        serverMetrics.setMetricinfo(graphStructure);
        return serverMetrics;
    }


    /**
     * Name-to-id counterpart of getOverallMetricNameInfo, with the same lookup order, flag rules
     * and DC write-back; each stage's success is judged by the graph id alone.
     */
    public ServerMetric getOverallMetricIdInfo(String serverip, String groupName, String graphName) {

        ServerMetric serverMetrics = new ServerMetric();
        serverMetrics.setServerMetric(true);
        GraphStructure graphStructure = getCustoMetricId(groupName, graphName);//lookup in db for metric
        if (!utils.isValidData(graphStructure.getGraphId())) {
            graphStructure = getMetricIdInfo(serverip, groupName, graphName);//lookup in metricinfo for metric
        }

        if (!utils.isValidData(graphStructure.getGraphId()) && utils.isValidData(serverip)) {
            //nothing found for this server, fall back to metrics of any server
            serverMetrics.setServerMetric(false);
            graphStructure = getMetricIdInfo("NA", groupName, graphName);
        }

        if (!utils.isValidData(graphStructure.getGraphId())) {
            if (utils.isValidData(serverip) && isKnownDC(serverip)) {
                graphStructure = callDCtogetGrpGraphId(serverip, groupName, graphName);//get data from the callback dc alone...only specific metrics
                // The ids here come from the DC answer and may be invalid, in which case
                // writeMetricInfo skips the row.
                writeMetricInfo(new MetricInfo(graphStructure.getGroupId(), groupName, graphStructure.getGraphId(), graphName, serverip));
                if (utils.isValidData(graphStructure.getGraphId()))//result from callback dc
                    serverMetrics.setServerMetric(true);
            } else {//callback dc is null then get metric from anyone
                serverMetrics.setServerMetric(false);
                graphStructure = getGrpGraphIdFromMaster(groupName, graphName);//get data from slave and remaining dc's
            }
        }

        serverMetrics.setMetricinfo(graphStructure);
        return serverMetrics;
    }


    /**
     * Builds the group list for a server from metricinfo rows for this server, then rows for any
     * server, then either the server's DC or the full master merge. Custom groups from custometric
     * are added last in every case, and the flag records whether the non-custom part came from
     * this server.
     */
    public ServerMetrics getOverallMetricInfo(String serverip) {

        ServerMetrics serverMetrics = new ServerMetrics();
        serverMetrics.setServerMetric(true);
        RTGData rtg = new RTGData();
        // rtg starts empty and each stage's result is added into it with addAllrtgData; the checks
        // below test its group name map.
        rtg.addAllrtgData(getMetricInfo(serverip));

        if (rtg.getGroupNametoIDMap().isEmpty() && utils.isValidData(serverip)) {
            //nothing found for this server, fall back to metrics of any server
            serverMetrics.setServerMetric(false);
            rtg.addAllrtgData(getMetricInfo("NA"));
        }

        // Reached when neither metricinfo query found groups, or when serverip was invalid and the
        // first query already covered all servers.
        if (rtg.getGroupNametoIDMap().isEmpty()) {
            if (utils.isValidData(serverip) && isKnownDC(serverip)) {
                rtg.addAllrtgData(callDCtogetGroupName(serverip));//get data from the callback dc alone...only specific metrics
                if (!rtg.getGroupNametoIDMap().isEmpty()) {
                    serverMetrics.setServerMetric(true);
                }
            } else {//callback dc is null then get metric from anyone
                serverMetrics.setServerMetric(false);
                rtg.addAllrtgData(getRTGGroupsMapFromMaster());//get data from slave and remaining dc's

            }
        }

        rtg.addAllrtgData(getCustoMetric());//lookup in db for custom metrics

        serverMetrics.setMetricinfo(rtg);
        return serverMetrics;
    }

    /**
     * Builds the graph list for one group: custometric first, and only when the group has no
     * custom graphs, metricinfo for this server, then any server, then the server's DC or the
     * master chain. Unlike the group list, custom graphs here take the place of the other sources
     * instead of being added after them.
     */
    public ServerMetrics getOverallMetricInfo(String serverip, String groupId) {

        ServerMetrics serverMetrics = new ServerMetrics();
        serverMetrics.setServerMetric(true);
        RTGData rtg = getCustoMetric(groupId);//lookup in db for custom metric
        if (rtg.getGraphNametoIDMap().isEmpty())//not a custom metric
            rtg.addAllrtgData(getMetricInfo(serverip, groupId));//lookup in metricinfo for metric


        if (rtg.getGraphNametoIDMap().isEmpty() && utils.isValidData(serverip)) {
            //nothing found for this server, fall back to metrics of any server
            serverMetrics.setServerMetric(false);
            rtg.addAllrtgData(getMetricInfo("NA", groupId));
        }

        if (rtg.getGraphNametoIDMap().isEmpty()) {
            if (utils.isValidData(serverip) && isKnownDC(serverip)) {
                rtg.addAllrtgData(callDCtogetGraphName(serverip, groupId));//get data from the callback dc alone...only specific metrics
                if (!rtg.getGraphNametoIDMap().isEmpty()) {
                    serverMetrics.setServerMetric(true);
                }
            } else {//callback dc is null then get metric from anyone
                serverMetrics.setServerMetric(false);
                rtg.addAllrtgData(getRTGGraphsMapFromMaster(groupId));//get data from slave and remaining dc's
            }


        }


        serverMetrics.setMetricinfo(rtg);
        return serverMetrics;
    }


    /**
     * Reads names for one id pair from metricinfo, optionally limited to one server. The SQL gets
     * a third placeholder only when serverip passes isValidData, and the same test decides whether
     * the third parameter is bound, so both checks must change together. distinct merges identical
     * name pairs; when servers disagree, only the first row returned is used.
     */
    public GraphStructure getMetricNameInfo(String serverip, String groupId, String graphId) {

        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        GraphStructure graphStructure = new GraphStructure(groupId, graphId, "NA", "NA");

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            String sql = "select distinct groupName,graphName from metricinfo where groupId=? and graphId=?";
            if (utils.isValidData(serverip)) {
                sql = sql + " and serverip=?";
            }
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, groupId);
            preparedStatement.setString(2, graphId);
            if (utils.isValidData(serverip)) {
                preparedStatement.setString(3, serverip);
            }
            utils.consoleOut("server:" + serverip + "|sql:" + preparedStatement.toString());
            rs = preparedStatement.executeQuery();

            if (rs.next()) {
                graphStructure.setGroupName(rs.getString(1));
                graphStructure.setGraphName(rs.getString(2));
            }
            graphStructure.setGraphId(graphId);
            graphStructure.setGroupId(groupId);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return graphStructure;
    }


    /**
     * Reverse of getMetricNameInfo: reads ids for a name pair with the same optional server
     * filter; both ids stay "NA" when nothing matches.
     */
    public GraphStructure getMetricIdInfo(String serverip, String groupName, String graphName) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        GraphStructure graphStructure = new GraphStructure("NA", "NA", groupName, graphName);

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            String sql = "select distinct groupId,graphId from metricinfo where groupName=? and graphName=?";
            if (utils.isValidData(serverip)) {
                sql = sql + " and serverip=?";
            }
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, groupName);
            preparedStatement.setString(2, graphName);
            if (utils.isValidData(serverip)) {
                preparedStatement.setString(3, serverip);
            }
            utils.consoleOut("server:" + serverip + "|sql:" + preparedStatement.toString());
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                graphStructure.setGroupId(rs.getString(1));
                graphStructure.setGraphId(rs.getString(2));
            }
            graphStructure.setGroupName(groupName);
            graphStructure.setGraphName(graphName);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return graphStructure;
    }


    /**
     * get all GroupNames for passed serverip
     */
    public RTGData getMetricInfo(String serverip) {//returns groups data

        LinkedHashMap<String, String> GroupNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GroupIDtoNameMap = new LinkedHashMap<>();
        RTGData rTGData = new RTGData();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            // Without a valid serverip the query covers all servers. distinct removes repeated
            // id/name pairs, and when one id has different names, GroupIDtoNameMap keeps the last
            // one read.
            String sql = "select distinct groupId,groupName from metricinfo";
            if (utils.isValidData(serverip)) {
                sql = sql + " where serverip=?";
            }
            utils.consoleOut("server:" + serverip + "|sql:" + sql);
            preparedStatement = connect.prepareStatement(sql);
            if (utils.isValidData(serverip)) {
                preparedStatement.setString(1, serverip);
            }
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                String grpID = rs.getString(1);
                String grpName = rs.getString(2);
                GroupIDtoNameMap.put(grpID, grpName);//Grp IDs
                GroupNametoIDMap.put(grpName, grpID);//Grp Names

            }
            rTGData.setGroupIDtoNameMap(GroupIDtoNameMap);
            rTGData.setGroupNametoIDMap(GroupNametoIDMap);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());

        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rTGData;
    }


    /**
     * get all Graph names for passed GroupId
     */
    public RTGData getMetricInfo(String serverip, String groupId) {
        LinkedHashMap<String, String> GraphNametoIDMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> GraphIDtoNameMap = new LinkedHashMap<>();
        RTGData rTGData = new RTGData();
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager.getConnection("jdbc:postgresql://localhost:" + Constants.psqlport + "/" + Constants.dbName, Constants.user, Constants.passwd);
            // groupId is always parameter 1, and serverip, when present, is parameter 2; the
            // optional clause and the optional bind use the same isValidData test.
            String sql = "select distinct graphId,graphName from metricinfo where groupId=?";
            if (utils.isValidData(serverip)) {
                sql = sql + " and serverip=?";
            }
            utils.consoleOut("server:" + serverip + "|sql:" + sql);
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, groupId);
            if (utils.isValidData(serverip)) {
                preparedStatement.setString(2, serverip);
            }
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                String grphID = rs.getString(1);
                String grphName = rs.getString(2);
                GraphIDtoNameMap.put(grphID, grphName);//Graph IDs
                GraphNametoIDMap.put(grphName, grphID);//Graph Names

            }
            rTGData.setGraphIDtoNameMap(GraphIDtoNameMap);
            rTGData.setGraphNametoIDMap(GraphNametoIDMap);

        } catch (Exception e) {
            utils.consoleOut("Database conn error!" + e.toString());


        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rTGData;
    }


}
