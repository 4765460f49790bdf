/*
 * Stand-in for the deployment platform's pac1.Bean.SessionDataInfo, which can't be had: the first
 * and last partitions that SessionReportData found for a time window.
 */
package pac1.Bean;

public class SessionDataInfo {

	String firstSessionDataFile;

	String lastSessionDataFile;

	public String getFirstSessionDataFile() {
		return firstSessionDataFile;
	}

	public String getLastSessionDataFile() {
		return lastSessionDataFile;
	}
}
