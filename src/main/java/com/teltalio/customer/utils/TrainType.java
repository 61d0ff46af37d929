/*
 * Describes train-number categories used for filtering. getTrainTypes builds a fixed list of six
 * entries, each holding a label and a set of prefixes, and isTrainType tests a train code against
 * one entry's prefixes.
 */
package com.teltalio.customer.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车次类型
 */
public class TrainType implements Serializable {
	private String name;
	private String[] code;

	public static List<TrainType> getTrainTypes() {
		List<TrainType> types = new ArrayList<TrainType>();
		TrainType t = new TrainType();
		// This first entry has no code array, so isTrainType accepts every train for it.
		t.name = "全部车次";

		types.add(t);

		t = new TrainType();
		t.name = "GC-高铁/城际";
		t.code = new String[] { "G", "C" };
		types.add(t);

		t = new TrainType();
		t.name = "D-动车";
		t.code = new String[] { "D" };
		types.add(t);

		t = new TrainType();
		t.name = "Z-直达";
		t.code = new String[] { "Z" };
		types.add(t);

		t = new TrainType();
		t.name = "T-特快";
		t.code = new String[] { "T" };
		types.add(t);

		t = new TrainType();
		t.name = "K-快速";
		t.code = new String[] { "K" };
		types.add(t);

		return types;
	}

	public boolean isTrainType(String trainCode) {
		if (this.code != null) { // 指定了车次前缀
			for (int i = 0; i < code.length; i++) {
				String c = code[i];
				// For the {"G", "C"} entry, "C1234" matches the second prefix and returns true,
				// while "K12" fails both and reaches return false.
				if (trainCode.startsWith(c)) {
					return true;
				}
			}
			return false;
		} else {
			// 全部车次都属于
			return true;
		}
	}

	@Override
	public String toString() {

		// Returns the label, so anything that prints the object shows the category name.
		return this.name;
	}
}
