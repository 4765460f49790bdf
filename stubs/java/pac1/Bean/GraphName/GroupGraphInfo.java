/*
 * Stand-in for the deployment platform's pac1.Bean.GraphName.GroupGraphInfo, which can't be had: one
 * group and its graphs, their ids in the same order as the graphs.
 */
package pac1.Bean.GraphName;

import java.util.ArrayList;

public class GroupGraphInfo {

	GroupInfoBean groupInfoBean;

	ArrayList<GraphInfoBean> graphInfoBeans = new ArrayList<>();

	ArrayList<Short> graphIds = new ArrayList<>();

	public GroupGraphInfo(GroupInfoBean groupInfoBean) {
		this.groupInfoBean = groupInfoBean;
	}

	public void addGraph(short graphId, GraphInfoBean graphInfoBean) {
		graphIds.add(graphId);
		graphInfoBeans.add(graphInfoBean);
	}

	public GroupInfoBean getGroupInfoBean() {
		return groupInfoBean;
	}

	public GraphInfoBean[] getGraphInfoBeanArr() {
		return graphInfoBeans.toArray(new GraphInfoBean[0]);
	}

	public GraphNameCommonInfo getGraphNameCommonInfo() {
		short[] arrGraphId = new short[graphIds.size()];
		for (int i = 0; i < arrGraphId.length; i++)
			arrGraphId[i] = graphIds.get(i);
		return new GraphNameCommonInfo(arrGraphId);
	}
}
