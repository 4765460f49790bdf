/*
 * Stand-in for the deployment platform's pac1.Bean.GraphName.GroupInfoBean, which can't be had: a
 * group's name.
 */
package pac1.Bean.GraphName;

public class GroupInfoBean {

	String groupName;

	public GroupInfoBean(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
