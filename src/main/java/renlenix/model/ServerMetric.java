/*
 * Pairs one GraphStructure, which starts with every field set to "NA", with a flag that starts
 * true; both can be read and replaced.
 */
package renlenix.model;

   public class ServerMetric
  {
	GraphStructure metricinfo =new GraphStructure();
	boolean  serverMetric = true;


	public GraphStructure getMetricinfo() {
		return metricinfo;
	}
	public void setMetricinfo(GraphStructure metricinfo) {
		this.metricinfo = metricinfo;
	}
	public boolean isServerMetric() {
		return serverMetric;
	}
	public void setServerMetric(boolean serverMetric) {
		this.serverMetric = serverMetric;
	}
	
  }
