/*
 * Holds process-wide configuration in static fields that init fills in a fixed order. First comes
 * a classpath properties file, then hostWebInf.conf to find the work directory, then
 * hostDetails.conf and hostRCAMon.conf under that directory. Last comes initURL, which needs the
 * protocol read from hostDetails. Fields keep their initial values until init runs, so callers,
 * including Helper's logging, date and JDBC methods, depend on it having been called. Each stage
 * that fails appends its own error tag to the returned status, and later stages still run with
 * whatever earlier ones left behind.
 */
package renlenix.com;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

public class Constants {
    public static String SourceAlertpath = "/home/appuser/Testing/AlertCorr/AlertCorrFiles/activeIncidentjson.out"; 
    
    public static String dbName;
    public static String user;
    public static String passwd;
    public static String DCIP;
    public static String testRun ;
    public static String partitionTime ;
    public static String partitionTimeDiff;
    public static String tomcatPort ;
    public static String dtFormat = "MM/dd/yyyy HH:mm:ss";
    /**
     * Replaced by init with the entries of hostRCAMon.conf, minus this host's own entry.
     */
    public static Map<String, String> dcMap = new HashMap<>();// multi dc
    public static HashSet<String> graphDataType = new HashSet<>();
    public static int debugMode ;
    public static int batchSize = 1000;
    public static int psqlport = 5432;
    public static String confDelimiter = "=";
    public static String protocol = "http";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    public static String CavDbname;
    public static String CavUsername;
    public static String CavPassword;
    public static String SessionDetailURL;
    public static String PageDetailURL;
    public static String EventDetailURL;
    public static String metadataURL;
    public static String access_token;
    public static String NVIP;
    
    public static long epoch_diff ;
  
	/**
	 * Returns a trace such as "Status:[Error:hostDetails][Completed]". [Completed] is appended
	 * whenever the properties section succeeds, even if inner stages failed, while a failure there
	 * yields "Status:[Error:properties]" with nothing after it.
	 */
	public static String init() {
		Helper utils = new Helper();
		String Status = "Status:";
		try
		{
			Properties prop = utils.readProp("/apiconfig/prop.properties");
			
			// A missing key makes getProperty return null and trim throw, which lands in the outer
			// catch and skips every later stage.
			debugMode = Integer.parseInt(prop.getProperty("debugMode").trim());
			partitionTimeDiff = prop.getProperty("partitionTimeDiff");

			// Values are split on commas without trimming and added without clearing the set, so a
			// repeated init keeps earlier entries.
			String dataTypeStr[] = prop.getProperty("DataTypeNum").split(",");
			graphDataType.addAll(Arrays.asList(dataTypeStr));
			
			// Read without trim and left null if the key is absent, unlike the fields below, which
			// throw in that case.
			dtFormat = prop.getProperty("hostDateFormat");
			SessionDetailURL = prop.getProperty("SessionDetailURL").trim();
			PageDetailURL = prop.getProperty("PageDetailURL").trim();
			EventDetailURL = prop.getProperty("EventDetailURL").trim();
			access_token = prop.getProperty("access_token").trim();
			metadataURL = prop.getProperty("metadataurl").trim();
			NVIP = prop.getProperty("NVIP").trim();
			CavDbname = prop.getProperty("CavDbname").trim();
			CavUsername = prop.getProperty("CavUsername").trim();
			CavPassword = prop.getProperty("CavPassword").trim();
			epoch_diff = Long.parseLong(prop.getProperty("epoch_diff").trim());
			String sysConfigPath = "";

			try {
				String hostWebInf = "webapps" + File.separator + "aiopsWeb" + File.separator + "hostWebInf.conf";
				Map<String, String> mapHost = utils.getConfMap(hostWebInf, confDelimiter);

				// If this stage fails, sysConfigPath stays empty, and the paths below then begin
				// with the file separator, which is the filesystem root on Unix-like systems.
				sysConfigPath = mapHost.get("workDir").trim();
			} catch (Exception e) {
				e.printStackTrace();
				Status += "[Error:hostWebInf]";
			}

			// extracting configuration from hostDetails.conf
			String hostName = "";
			String hostRcaMonKey = "";
			String hostRcaMonIP = "";
			try {
				String hostDetails = sysConfigPath + File.separator + "config" + File.separator + "sysConfig"
						+ File.separator + "hostDetails.conf";
				Map<String, String> map = utils.getConfMap(hostDetails, confDelimiter);
				utils.consoleOut("Data:" + map.toString());
				dbName = map.get("dbName").trim();
				user = map.get("dbUserName").trim();
				passwd = map.get("dbPassWord").trim();
				hostName = map.get("hostName").trim();
				tomcatPort = map.get("tomcatPort").trim();
				partitionTime = map.get("timestamp").trim();
				protocol = map.get("protocol").trim();
				psqlport = Integer.parseInt(map.get("psqlPort").trim());

				DCIP = hostName;
				// A port of "-" or empty is left off: host h1 with port 8080 gives "h1:8080", and
				// with "-" it gives just "h1".
				if (!(tomcatPort.equals("-") || tomcatPort.equals(""))) {
					DCIP += ":" + tomcatPort;
				}
				testRun = map.get("testRun").trim();

				// Unlike DCIP, this always appends the port, the same form removed from dcMap
				// below; with testRun tr the key would be "h1:8080|tr".
				hostRcaMonIP = hostName + ":" + tomcatPort;
				hostRcaMonKey = hostRcaMonIP + "|" + testRun;

			} catch (Exception e) {
				e.printStackTrace();
				Status += "[Error:hostDetails]";
			}

			// extracting configuration from hostRCAMon.conf
			try {
				String dcFile = sysConfigPath + File.separator + "config" + File.separator + "sysConfig"
						+ File.separator + "hostRCAMon.conf";

				// split takes a regex, so the pipe is escaped; an unescaped "|" would match the
				// empty string and split between every character.
				dcMap = utils.getConfMap(dcFile, "\\|");
				// Drops this host's own entry so that only the other data centres remain; if
				// hostDetails failed, the key is empty and normally nothing is removed.
				dcMap.remove(hostRcaMonIP);
				utils.consoleOut("Multi DC:" + dcMap.toString());

			} catch (Exception e) {
				e.printStackTrace();
				Status += "[Error:hostRCAMon]";
			}

			try {
				initURL();
			} catch (Exception e) {
				e.printStackTrace();
				Status += "[Error:initURL]";
			}
			Status += "[Completed]";
		} catch (Exception e) {
			e.printStackTrace();
			Status += "[Error:properties]";
		}

		return Status;
	}
	
	/**
	 * Replaces every "<protocol>" placeholder in the four URLs. The URLs must already be set,
	 * because a null URL throws, which init records as [Error:initURL].
	 */
	public static void initURL() {
		SessionDetailURL = SessionDetailURL.replace("<protocol>", protocol);
		PageDetailURL = PageDetailURL.replace("<protocol>", protocol);
		EventDetailURL = EventDetailURL.replace("<protocol>", protocol);
		metadataURL = metadataURL.replace("<protocol>", protocol);
	}

}
