/*
 * Keeps group and graph name-to-ID lookups in both directions plus a list of GraphStructure
 * entries, and can merge another instance into this one. The getters return the live maps and
 * list, so a caller that edits them changes this object. LinkedHashMap keeps entries in insertion
 * order.
 */
package renlenix.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RTGData {


	LinkedHashMap<String, String> GroupNametoIDMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> GroupIDtoNameMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String>  GraphNametoIDMap = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> GraphIDtoNameMap = new LinkedHashMap<String, String>();
	ArrayList<GraphStructure> Metric_DataType_Times  = new ArrayList<GraphStructure>();
	public RTGData()
	{
		
	}
	public LinkedHashMap<String, String> getGroupNametoIDMap() {
		return GroupNametoIDMap;
	}
	public void setGroupNametoIDMap(LinkedHashMap<String, String> groupNametoIDMap) {
		this.GroupNametoIDMap = groupNametoIDMap;
	}
	public LinkedHashMap<String, String> getGroupIDtoNameMap() {
		return GroupIDtoNameMap;
	}
	public void setGroupIDtoNameMap(LinkedHashMap<String, String> groupIDtoNameMap) {
		this.GroupIDtoNameMap = groupIDtoNameMap;
	}
	public LinkedHashMap<String, String> getGraphNametoIDMap() {
		return GraphNametoIDMap;
	}
	public void setGraphNametoIDMap(LinkedHashMap<String, String> graphNametoIDMap) {
		this.GraphNametoIDMap = graphNametoIDMap;
	}
	public LinkedHashMap<String, String> getGraphIDtoNameMap() {
		return GraphIDtoNameMap;
	}
	public void setGraphIDtoNameMap(LinkedHashMap<String, String> graphIDtoNameMap) {
		this.GraphIDtoNameMap = graphIDtoNameMap;
	}	
	public ArrayList<GraphStructure> getMetric_DataType_Times() {
		return Metric_DataType_Times;
	}
	public void setMetric_DataType_Times(ArrayList<GraphStructure> metric_DataType_Times) {
		this.Metric_DataType_Times = metric_DataType_Times;
	}
	
	/**
	 * Merges the other instance's four maps and its list into this one. When both hold the same
	 * key, the incoming value replaces the existing one. List entries are appended, so duplicates
	 * are kept. Returns false if any step throws, such as on a null argument; steps already done
	 * stay applied.
	 */
	public boolean addAllrtgData(RTGData rtgdata)
	{
		boolean added=true;
		try
		{
			this.GroupNametoIDMap.putAll(rtgdata.getGroupNametoIDMap());
			this.GroupIDtoNameMap.putAll(rtgdata.getGroupIDtoNameMap());
			this.GraphIDtoNameMap.putAll(rtgdata.getGraphIDtoNameMap());
			this.GraphNametoIDMap.putAll(rtgdata.getGraphNametoIDMap());
			this.Metric_DataType_Times.addAll(rtgdata.getMetric_DataType_Times());
		}
		catch(Exception ex)
		{
			added=false;
		}
		
		return added;
	}
	
}
