/*
 * Stand-in for the deployment platform's pac1.Bean.SessionReportData, which can't be had: only the
 * members this service calls. A test run is the folder <testRunDir>/<testRun> (testRunDir is a
 * system property); in it one folder per partition, named by its start time (yyyyMMddHHmmss, local
 * time), and in each partition one graph definition file <version>.gdf per sequence version, of
 * lines "Group|<groupId>|<groupName>" followed by that group's "Graph|<graphId>|<graphName>|<dataTypeNum>".
 */
package pac1.Bean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pac1.Bean.GraphName.GraphInfoBean;
import pac1.Bean.GraphName.GraphNames;
import pac1.Bean.GraphName.GroupGraphInfo;
import pac1.Bean.GraphName.GroupInfoBean;

public class SessionReportData {

	int testRun;

	public SessionReportData(int testRun) {
		this.testRun = testRun;
	}

	File partitionDir(int testRun, String partition) {
		return new File(new File(System.getProperty("testRunDir"), String.valueOf(testRun)), partition);
	}

	/** The partitions of the test run, oldest first; none when the test run has no folder. */
	List<String> getPartitions() {
		String[] partitions = partitionDir(testRun, "").list();
		if (partitions == null)
			return new ArrayList<>();
		Arrays.sort(partitions);
		return Arrays.asList(partitions);
	}

	static long partitionStartMillis(String partition) {
		return LocalDateTime.parse(partition, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * The first and last partitions overlapping [startMillis, endMillis]; a partition lasts until the
	 * next one starts and the last one stays open. Both are null when none overlaps.
	 */
	public SessionDataInfo getSessionInfoForSpecifiedDates(long startMillis, long endMillis) {
		SessionDataInfo sessionDataInfo = new SessionDataInfo();
		List<String> partitions = getPartitions();
		for (int i = 0; i < partitions.size(); i++) {
			long until = i + 1 < partitions.size() ? partitionStartMillis(partitions.get(i + 1)) : Long.MAX_VALUE;
			if (partitionStartMillis(partitions.get(i)) <= endMillis && until > startMillis) {
				if (sessionDataInfo.firstSessionDataFile == null)
					sessionDataInfo.firstSessionDataFile = partitions.get(i);
				sessionDataInfo.lastSessionDataFile = partitions.get(i);
			}
		}
		return sessionDataInfo;
	}

	/** The sequence versions of a partition's graph definition files, in order; the flag is unused here. */
	public PartitionDataProperties getPartitionDataPropertiesOfPartition(String partition, boolean flag) {
		ArrayList<Integer> versions = new ArrayList<>();
		for (String file : partitionDir(testRun, partition).list())
			versions.add(Integer.parseInt(file.replace(".gdf", "")));
		Collections.sort(versions);
		return new PartitionDataProperties(versions);
	}

	/** Reads the groups and graphs of one version file of a partition. */
	public GraphNames createGraphNamesObj(int testRun, String partition, String version) {
		GraphNames graphNames = new GraphNames();
		GroupGraphInfo groupGraphInfo = null;
		try {
			for (String line : Files.readAllLines(new File(partitionDir(testRun, partition), version + ".gdf").toPath())) {
				String[] fields = line.split("\\|");
				if (fields[0].equals("Group")) {
					groupGraphInfo = new GroupGraphInfo(new GroupInfoBean(fields[2]));
					graphNames.getGroupGraphMap().put(Integer.parseInt(fields[1]), groupGraphInfo);
				} else if (fields[0].equals("Graph")) {
					groupGraphInfo.addGraph(Short.parseShort(fields[1]), new GraphInfoBean(fields[2], Integer.parseInt(fields[3])));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return graphNames;
	}
}
