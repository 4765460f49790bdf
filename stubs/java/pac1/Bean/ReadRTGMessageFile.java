/*
 * Stand-in for the deployment platform's pac1.Bean.ReadRTGMessageFile, which can't be had: only the
 * members this service calls, reading the files SessionReportData describes.
 */
package pac1.Bean;

import java.util.ArrayList;

import pac1.Bean.GraphName.GroupGraphInfo;

public class ReadRTGMessageFile {

	ArrayList<GraphDataDTO> graphDataDTO = new ArrayList<>();

	/**
	 * Looks for the group and graph in every version of the partitions from start to end, and yields
	 * one GraphDataDTO named "groupName:graphName" when it finds them. The stand-in's files have no
	 * tiers, servers or instances, so those filters are not used.
	 */
	public void findAndCreateGraphData(String tier, String server, String instance, int testRun, String start, String end, int groupId, int graphId) {
		SessionReportData sessionReportData = new SessionReportData(testRun);
		for (String partition : sessionReportData.getPartitions()) {
			if (start == null || partition.compareTo(start) < 0 || partition.compareTo(end) > 0)
				continue;
			for (int version : sessionReportData.getPartitionDataPropertiesOfPartition(partition, false).getArrPartitionSequenceFileList()) {
				GroupGraphInfo groupGraphInfo = sessionReportData.createGraphNamesObj(testRun, partition, String.valueOf(version)).getGroupGraphMap().get(groupId);
				if (groupGraphInfo == null)
					continue;
				short[] graphIds = groupGraphInfo.getGraphNameCommonInfo().getArrGraphId();
				for (int i = 0; i < graphIds.length; i++) {
					if (graphIds[i] == graphId) {
						graphDataDTO.add(new GraphDataDTO(groupGraphInfo.getGroupInfoBean().getGroupName() + ":" + groupGraphInfo.getGraphInfoBeanArr()[i].getGraphName()));
						return;
					}
				}
			}
		}
	}

	public ArrayList<GraphDataDTO> getGraphDataDTO() {
		return graphDataDTO;
	}

	public static class GraphDataDTO {

		String graphName;

		GraphDataDTO(String graphName) {
			this.graphName = graphName;
		}

		public String getGraphName() {
			return graphName;
		}
	}
}
