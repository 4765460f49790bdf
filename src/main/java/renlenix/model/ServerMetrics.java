package renlenix.model;

/**
 * Class stores the structure containing the details of the 
 * graph group IDs, their names, graph names, their IDs etc.
 */
   public class ServerMetrics
  {
	/**
	 * Starts as an empty RTGData, so getMetricinfo is non-null until setMetricinfo is given null.
	 */
	RTGData metricinfo =new RTGData();
	boolean  serverMetric = true;


	public RTGData getMetricinfo() {
		return metricinfo;
	}
	public void setMetricinfo(RTGData metricinfo) {
		this.metricinfo = metricinfo;
	}
	public boolean isServerMetric() {
		return serverMetric;
	}
	public void setServerMetric(boolean serverMetric) {
		this.serverMetric = serverMetric;
	}
	
  }
