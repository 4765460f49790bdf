/*
 * Holds a group ID, graph ID, group name and graph name as plain strings with a getter and setter
 * each; the no-argument constructor sets every field to "NA" instead of leaving it null.
 */
package renlenix.model;

public class GraphStructure {

	String GraphId;
	
	String GraphName;
	
	String GroupId;
	
	String GroupName;
	
	public GraphStructure()
	{
		this.GroupId="NA";
		this.GraphId="NA";
		this.GroupName="NA";
		this.GraphName="NA";
	}
	
	/**
	 * Arguments come in group-ID, graph-ID, group-name, graph-name order, which differs from the
	 * field declaration order.
	 */
	public GraphStructure(String GroupId,String GraphId,String GroupName,String GraphName)
	{
		this.GroupId=GroupId;
		this.GraphId=GraphId;
		this.GroupName=GroupName;			
		this.GraphName=GraphName;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String GroupId) {
		this.GroupId = GroupId;
	}

	public String getGraphId() {
		return GraphId;
	}

	public void setGraphId(String GraphId) {
		this.GraphId = GraphId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}

	public String getGraphName() {
		return GraphName;
	}

	public void setGraphName(String GraphName) {
		this.GraphName = GraphName;
	}
}
