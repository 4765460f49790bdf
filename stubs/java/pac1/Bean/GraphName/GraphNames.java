/*
 * Stand-in for the deployment platform's pac1.Bean.GraphName.GraphNames, which can't be had: the
 * groups of one graph definition file, by group id.
 */
package pac1.Bean.GraphName;

import java.util.LinkedHashMap;

public class GraphNames {

	LinkedHashMap<Integer, GroupGraphInfo> groupGraphMap = new LinkedHashMap<>();

	public LinkedHashMap<Integer, GroupGraphInfo> getGroupGraphMap() {
		return groupGraphMap;
	}
}
