/*
 * Exposes read and update endpoints under the "rest" path through JAX-RS. Each GET handler builds
 * a fresh DbConnect, passes its query parameters straight through and turns the result into JSON
 * with one Gson held by the resource object. A parameter missing from the request arrives as null.
 * Handler method names do not match their paths: /getName is served by getGraphName, while
 * /getGraphName is served by getGraphNameRTG.
 */
package renlenix.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import renlenix.com.DbConnect;
import renlenix.model.GraphStructure;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("rest")
public class GetGraphNameMaster {

	@Context
	private UriInfo context;
	Gson gson;

	public GetGraphNameMaster() {
		// serializeNulls makes null fields appear as JSON null instead of being dropped, so each
		// field name is present in the output.
		gson = new GsonBuilder().serializeNulls().create();
	}// the constructor ends

	@GET
	@Path("/info")
	public String about() {
		// The DbConnect is built and thrown away; only its constructor runs before the fixed text
		// is returned.
		new DbConnect();
		return "Rest Api for GraphData (/rest)";
	}

	@GET
	@Path("/getData")
	@Produces(MediaType.APPLICATION_JSON)
	public Response readGraphName(@QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId,
			@QueryParam("testRun") String testRun, @QueryParam("startMillis") String startMillis,
			@QueryParam("endMillis") String endMillis) {
		DbConnect dbConnect = new DbConnect();
		// All five query values, timestamps included, are passed on as strings; nothing is parsed
		// here.
		GraphStructure graphStructure = dbConnect.getNameFromMaster(groupId, graphId, testRun, startMillis, endMillis);
		return Response.ok(gson.toJson(graphStructure), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getName")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGraphName(@QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId) {
		DbConnect dbConnect = new DbConnect();
		GraphStructure graphStructure = dbConnect.getGrpGraphNameFromMaster(groupId, graphId);
		return Response.ok(gson.toJson(graphStructure), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getId")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGraphId(@QueryParam("groupName") String groupName, @QueryParam("graphName") String graphName) {
		DbConnect dbConnect = new DbConnect();
		// Counterpart of /getName: it takes group and graph names instead of ids.
		GraphStructure graphStructure = dbConnect.getGrpGraphIdFromMaster(groupName, graphName);
		return Response.ok(gson.toJson(graphStructure), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getData1")
	@Produces(MediaType.APPLICATION_JSON)
	public Response readAlertJson() {
		DbConnect dbConnect = new DbConnect();
		String resp = dbConnect.getJsonData();
		JsonParser jsonParser = new JsonParser();
		// The string must hold a JSON object. A JSON array or primitive makes getAsJsonObject
		// throw IllegalStateException, and malformed text throws JsonSyntaxException, before any
		// response is built.
		JsonObject data = jsonParser.parse(resp).getAsJsonObject();
		return Response.ok(gson.toJson(data), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getGraphName")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGraphNameRTG(@QueryParam("group") String grp) {
		DbConnect dbConnect = new DbConnect();
		// Only the name-to-id map of the returned object is serialized, not the whole object.
		return Response.ok(gson.toJson(dbConnect.getRTGGraphsMapFromMaster(grp).getGraphNametoIDMap()),MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getGroupName")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroupNameRTG() {
		DbConnect dbConnect = new DbConnect();
		// Takes no parameters and, like the graph endpoint above, serializes only the name-to-id
		// map.
		return Response.ok(gson.toJson(dbConnect.getRTGGroupsMapFromMaster().getGroupNametoIDMap()),MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/getMetricDataTypeTimes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMetricDataTypeTimes() {
		DbConnect dbConnect = new DbConnect();
		return Response.ok(gson.toJson(dbConnect.getMetricbyGraphDataTypeMaster()), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/updateMetricInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateMetricInfo() {
		DbConnect dbConnect = new DbConnect();
		// Reached by a plain GET, so requesting this path runs updateMetricInfo.
		return Response.ok(gson.toJson(dbConnect.updateMetricInfo()), MediaType.APPLICATION_JSON).build();
	}
	
	@GET
	@Path("/groupNameInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGroupInfo(@QueryParam("serverip") String serverip) {
		DbConnect dbConnect = new DbConnect();
		// Uses the one-argument overload of getOverallMetricInfo; /graphNameInfo below adds the
		// group.
		return Response.ok(gson.toJson(dbConnect.getOverallMetricInfo(serverip)), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/graphNameInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getGraphNameInfo(@QueryParam("serverip") String serverip, @QueryParam("group") String group) {
		 DbConnect dbConnect = new DbConnect();
                 // group is passed on as given, so a missing parameter reaches the two-argument
                 // overload as null.
                 return Response.ok(gson.toJson(dbConnect.getOverallMetricInfo(serverip,group)), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/metricNameInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMetricNameInfo(@QueryParam("serverip") String serverip, @QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId) {
		DbConnect dbConnect = new DbConnect();
		// Identifies the graph by group and graph ids, while /metricIdInfo below takes names.
		return Response.ok(gson.toJson(dbConnect.getOverallMetricNameInfo(serverip,groupId,graphId)), MediaType.APPLICATION_JSON).build();
	}

	@GET
	@Path("/metricIdInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMetricIdInfo(@QueryParam("serverip") String serverip, @QueryParam("groupName") String groupName, @QueryParam("graphName") String graphName) {
		 DbConnect dbConnect = new DbConnect();
                 return Response.ok(gson.toJson(dbConnect.getOverallMetricIdInfo(serverip,groupName,graphName)), MediaType.APPLICATION_JSON).build();
	}

	

}// the class ends
