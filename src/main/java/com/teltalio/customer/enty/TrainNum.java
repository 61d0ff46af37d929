/*
 * Describes one train service parsed from JSON: its code, four station/time pairs, travel time,
 * seats keyed by type and the stop list. Times are parsed with an "HH:mm" pattern. Parcelling
 * writes only the original JSON text, and CREATOR rebuilds the object from it through the same
 * constructor. getDefaultSeat picks and caches a seat, and updateMorTicket refreshes ticket counts
 * on the existing seat objects.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainNum implements Parcelable {

	private String code;
	private String startStation;
	private Date startTime;
	private String endStation;
	private Date endTime;
	private String dstStation;
	private Date dstTime;
	private String arriveStation;
	private Date arriveTime;
	private long costTime;
	private Map<Integer, TrainSeat> mTrainSeats;
	private List<TrainStation> mTrainStation;
	private String jsonString;
	private TrainSeat defaultSeat;
	/**
	 * Parses only hour and minute, so each Date carries the epoch day in the default time zone.
	 * For example, "08:30" becomes 08:30 on that day. The formatter is static and shared by every
	 * instance.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Any failure while rebuilding, such as malformed or null JSON text, is caught, and
	 * createFromParcel then returns null instead of throwing.
	 */
	public static final Parcelable.Creator<TrainNum> CREATOR = new Parcelable.Creator<TrainNum>() {
		@Override
		public TrainNum createFromParcel(Parcel source) {
			String json = source.readString();
			TrainNum tn = null;
			try {
				JSONObject jsonObject = new JSONObject(json);
				tn = new TrainNum(jsonObject);
			} catch (Exception er) {
			}
			return tn;
		}

		@Override
		public TrainNum[] newArray(int size) {
			return new TrainNum[size];
		}
	};

	/**
	 * A null json leaves every field at its default: null references and a costTime of 0. Each
	 * time field is parsed independently, and a bad or missing value sets only that field to null.
	 */
	public TrainNum(JSONObject json) {
		if (json != null) {
			this.code = json.optString("Code");
			this.startStation = json.optString("StartStation");
			String startTime = json.optString("StartTime");
			try {
				this.startTime = sdf.parse(startTime);
			} catch (Exception e) {
				this.startTime = null;
			}
			this.endStation = json.optString("EndStation");
			String endTime = json.optString("EndTime");
			try {
				this.endTime = sdf.parse(endTime);
			} catch (Exception e) {
				this.endTime = null;
			}
			this.dstStation = json.optString("FromStation");
			String dstTime = json.optString("FromTime");
			try {
				this.dstTime = sdf.parse(dstTime);
			} catch (Exception e) {
				this.dstTime = null;
			}
			this.arriveStation = json.optString("ArriveStation");
			String arriveTime = json.optString("ArriveTime");
			try {
				this.arriveTime = sdf.parse(arriveTime);
			} catch (Exception e) {
				this.arriveTime = null;
			}
			// A missing CostTime gives "", which fails parseLong and yields -1, while "125" yields
			// 125.
			try {
				this.costTime = Long.parseLong(json.optString("CostTime"));
			} catch (Exception er) {
				this.costTime = -1;
			}
			// mTrainSeats stays null when Seats is absent or empty. The stations list below
			// follows the same rule.
			JSONArray jsonArray = json.optJSONArray("Seats");
			if (jsonArray != null && jsonArray.length() > 0) {
				mTrainSeats = TrainSeat.getTrainSeats(jsonArray);
			}
			JSONArray stationsJsonArray = json.optJSONArray("Stations");
			if (stationsJsonArray != null && stationsJsonArray.length() > 0) {
				mTrainStation = TrainStation.getTrainStations(stationsJsonArray);
			}
			// Keeps the full input so writeToParcel can send it. Changes made later through
			// setters are therefore not carried across a parcel.
			this.jsonString = json.toString();
		}
	}

	/**
	 * Returns null, not an empty list, when the array is null or empty. Entries with an empty Code
	 * are dropped. A non-object entry is dropped too, because optJSONObject gives null, the
	 * constructor leaves code null and isEmpty is true.
	 */
	public static List<TrainNum> getTrainNums(JSONArray jsonArray) {
		List<TrainNum> mTrainNums = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			mTrainNums = new ArrayList<TrainNum>();
			for (int i = 0; i < jsonArray.length(); i++) {
				TrainNum tn = new TrainNum(jsonArray.optJSONObject(i));
				if (!TextUtils.isEmpty(tn.code))
					mTrainNums.add(tn);
			}
		}
		return mTrainNums;

	}

	/**
	 * The first seat type in the preference order with getMore() > 0 wins. For example, type 7
	 * with 0 left and type 6 with 3 left returns type 6. A found seat is cached and returned on
	 * every later call, even if its count drops. A null result is not cached, so the search reruns
	 * next time.
	 */
	public TrainSeat getDefaultSeat() {
		if (defaultSeat != null)
			return defaultSeat;
		if (mTrainSeats == null)
			return null;
		// seat types tried in order of preference; the first with tickets left wins
		Integer[] keys = { 7, 6, 5, 3, 4, 2, 9, 8, 1, 10 };
		for (Integer key : keys) {
			if (mTrainSeats.containsKey(key)) {
				TrainSeat ts = mTrainSeats.get(key);
				if (ts.getMore() > 0) {
					defaultSeat = ts;
					break;
				}
			}

		}

		return defaultSeat;
	}

	/**
	 * For keys present in both maps, only the ticket count is updated on the existing TrainSeat
	 * objects, so the cached default seat sees the new count. Keys found only in the update map
	 * are ignored.
	 */
	public void updateMorTicket(Map<Integer, TrainSeat> mUpdateTrainSeats) {
		if (mTrainSeats == null || mUpdateTrainSeats == null)
			return;
		for (Integer key : mTrainSeats.keySet()) {
			if (mUpdateTrainSeats.containsKey(key)) {
				TrainSeat seat = mTrainSeats.get(key);
				seat.updateMoreTIcket(mUpdateTrainSeats.get(key).getMore());
			}
		}

	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getDstStation() {
		return dstStation;
	}

	public void setDstStation(String dstStation) {
		this.dstStation = dstStation;
	}

	public Date getDstTime() {
		return dstTime;
	}

	public void setDstTime(Date dstTime) {
		this.dstTime = dstTime;
	}

	public String getArriveStation() {
		return arriveStation;
	}

	public void setArriveStation(String arriveStation) {
		this.arriveStation = arriveStation;
	}

	public Date getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(Date arriveTime) {
		this.arriveTime = arriveTime;
	}

	public Map<Integer, TrainSeat> getmTrainSeats() {
		return mTrainSeats;
	}

	public void setmTrainSeats(Map<Integer, TrainSeat> mTrainSeats) {
		this.mTrainSeats = mTrainSeats;
	}

	public long getCostTime() {
		return this.costTime;
	}

	public List<TrainStation> getmTrainStation() {
		return mTrainStation;
	}

	public void setmTrainStation(List<TrainStation> mTrainStation) {
		this.mTrainStation = mTrainStation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeString(jsonString);

	}

}
