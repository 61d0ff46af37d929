/*
 * Parses a search result entry into string fields and a list of Cabin objects, keeping the
 * object's JSON text. A Parcel carries only that text and the selected cabin, and the creator
 * rebuilds everything else by running the JSON constructor again, so any field added here is
 * restored through parsing, not through the parcel.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One flight of a search result, parsed from JSON, with its cabins. The list shows one row per
 * cabin, each a copy of the flight with that cabin as its shown cabin. When parcelled, the JSON
 * text and the shown cabin are written and the flight is rebuilt from them.
 */
public class Flight implements Parcelable {
	private String departTime;// 起飞时间
	private String arriveTime;// 降落时间
	private String departName;// 出发机场
	private String departTerm;// 出发航站楼
	private String arriveName;// 到达机场
	private String arriveTerm;// 到达航站楼
	private String departDate;// 起飞日期 yyyy-MM-dd
	private String arriveDate;// 降落日期 yyyy-MM-dd
	private String departCode;// 出发城市三字码
	private String arriveCode;// 到达城市三字码
	private String companyNameBref;// 航空公司简称
	private String companyCode;// 航空公司code
	private String flightNumber;// 航班号
	private String planType;// 机型
	private String planTypeName;// 机型名称
	private String airportFee;// 机建费
	private String oilFee;// 燃油费
	private String duration;// 历时(分钟)
	private String miles;// 里程
	private String yPrice;// 经济舱全价
	private List<Cabin> cabins;
	/**
	 * Set by neither constructor; stays null until setShowCabin, and a null is written to and read
	 * back from the parcel as null.
	 */
	private Cabin showCabin;
	/**
	 * The constructor's input re-serialised by toString, Cabins array included, so parsing it
	 * again yields the same fields and cabins.
	 */
	private String jsonString;

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public Flight(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}

	public Flight(JSONObject json) {
		departTime = json.optString("DepartTime");
		arriveTime = json.optString("ArriveTime");
		departName = json.optString("DepartName");
		departTerm = json.optString("DepartTerm");
		arriveName = json.optString("ArriveName");
		arriveTerm = json.optString("ArriveTerm");
		departDate = json.optString("DepartDate");
		arriveDate = json.optString("ArriveDate");
		departCode = json.optString("DepartCode");
		arriveCode = json.optString("ArriveCode");
		companyNameBref = json.optString("CompanyNameBref");
		companyCode = json.optString("CompanyCode");
		flightNumber = json.optString("FlightNumber");
		planType = json.optString("PlanType");
		planTypeName = json.optString("PlanTypeName");
		airportFee = json.optString("AirportFee");
		oilFee = json.optString("OilFee");
		duration = json.optString("Duration");
		miles = json.optString("Miles");
		yPrice = json.optString("YPrice");
		// A missing or non-array Cabins leaves an empty list, never null.
		cabins = new ArrayList<Cabin>();
		JSONArray array = json.optJSONArray("Cabins");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				cabins.add(new Cabin(array.optJSONObject(i)));
			}
		}
		// Taken after all reads; the object is not changed here, so the text matches the parsed
		// fields.
		jsonString = json.toString();
	}

	public static List<Flight> getFlights(JSONArray array) {
		List<Flight> flights = new ArrayList<Flight>();
		// The array must be non-null; flights keep the array's order.
		for (int i = 0; i < array.length(); i++) {
			flights.add(new Flight(array.optJSONObject(i)));
		}
		return flights;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Text first, then cabin: the reads in createFromParcel must follow the same order.
		dest.writeString(jsonString);
		dest.writeParcelable(showCabin, flags);
	}

	public static final Creator<Flight> CREATOR = new Creator<Flight>() {
		@Override
		public Flight createFromParcel(Parcel source) {
			Flight flight = null;
			try {
				// The JSON constructor builds new Cabin objects, so after a parcel round trip
				// showCabin is not one of the entries of getCabins by reference.
				flight = new Flight(source.readString());
				flight.showCabin = source.readParcelable(Cabin.class.getClassLoader());
			} catch (JSONException e) {
				// On unparsable text the method returns null and the cabin is not read.
				e.printStackTrace();
			}
			return flight;
		}

		@Override
		public Flight[] newArray(int size) {
			return new Flight[size];
		}
	};

	public String getJsonString() {
		return jsonString;
	}

	public List<Cabin> getCabins() {
		return cabins;
	}

	public Cabin getShowCabin() {
		return showCabin;
	}

	public void setShowCabin(Cabin showCabin) {
		this.showCabin = showCabin;
	}

	public String getDepartTime() {
		return departTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public String getDepartName() {
		return departName;
	}

	public String getDepartTerm() {
		return departTerm;
	}

	public String getArriveName() {
		return arriveName;
	}

	public String getArriveTerm() {
		return arriveTerm;
	}

	public String getDepartDate() {
		return departDate;
	}

	public String getArriveDate() {
		return arriveDate;
	}

	public String getDepartCode() {
		return departCode;
	}

	public String getArriveCode() {
		return arriveCode;
	}

	public String getCompanyNameBref() {
		return companyNameBref;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public String getPlanType() {
		return planType;
	}

	public String getPlanTypeName() {
		return planTypeName;
	}

	public String getAirportFee() {
		return airportFee;
	}

	public String getOilFee() {
		return oilFee;
	}

	public String getDuration() {
		return duration;
	}

	public String getMiles() {
		return miles;
	}

	public String getyPrice() {
		return yPrice;
	}
}
