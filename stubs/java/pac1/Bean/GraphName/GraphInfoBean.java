/*
 * Stand-in for the deployment platform's pac1.Bean.GraphName.GraphInfoBean, which can't be had: a
 * graph's name and data type number.
 */
package pac1.Bean.GraphName;

public class GraphInfoBean {

	String graphName;

	int dataTypeNum;

	public GraphInfoBean(String graphName, int dataTypeNum) {
		this.graphName = graphName;
		this.dataTypeNum = dataTypeNum;
	}

	public String getGraphName() {
		return graphName;
	}

	public int getDataTypeNum() {
		return dataTypeNum;
	}
}
