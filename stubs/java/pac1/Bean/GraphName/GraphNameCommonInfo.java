/*
 * Stand-in for the type of the deployment platform's GroupGraphInfo.getGraphNameCommonInfo(), which
 * can't be had: the graph ids of one group.
 */
package pac1.Bean.GraphName;

public class GraphNameCommonInfo {

	short[] arrGraphId;

	public GraphNameCommonInfo(short[] arrGraphId) {
		this.arrGraphId = arrGraphId;
	}

	public short[] getArrGraphId() {
		return arrGraphId;
	}
}
