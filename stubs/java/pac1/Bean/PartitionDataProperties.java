/*
 * Stand-in for the deployment platform's pac1.Bean.PartitionDataProperties, which can't be had: the
 * sequence versions of one partition's graph definition files.
 */
package pac1.Bean;

import java.util.ArrayList;

public class PartitionDataProperties {

	ArrayList<Integer> arrPartitionSequenceFileList;

	public PartitionDataProperties(ArrayList<Integer> arrPartitionSequenceFileList) {
		this.arrPartitionSequenceFileList = arrPartitionSequenceFileList;
	}

	public ArrayList<Integer> getArrPartitionSequenceFileList() {
		return arrPartitionSequenceFileList;
	}
}
