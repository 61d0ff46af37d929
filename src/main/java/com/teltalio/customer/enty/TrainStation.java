/*
 * Builds the stop list of a train from a JSON array, one station per element in array order, every
 * value read as a string except the stop number.
 */
package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车次经停的一个车站
 */
public class TrainStation {

	private int no;
	private String name;
	private String arriveTime;
	private String startTime;
	private String interval;

	/**
	 * Reads No, Name, ArriveTime, StartTime and Interval (the stop time) of each station.
	 */
	public static List<TrainStation> getTrainStations(JSONArray array) {
		List<TrainStation> list = new ArrayList<TrainStation>();
		// The array must be non-null.
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			TrainStation station = new TrainStation();
			// Falls back to the 1-based position when No is missing or not a number, e.g. the
			// third element without No gets 3.
			station.no = json.optInt("No", i + 1);
			station.name = json.optString("Name");
			station.arriveTime = json.optString("ArriveTime");
			station.startTime = json.optString("StartTime");
			station.interval = json.optString("Interval");
			list.add(station);
		}
		return list;
	}

	public int getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getInterval() {
		return interval;
	}
}
