package com.teltalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An airport of the asset list: its city name as typed and sent to the flight search, with the
 * full pinyin and the pinyin initials that the autocomplete box matches too.
 */
public class Airport implements Parcelable {
	private String name;
	private String pinYin;
	private String py;

	public Airport(JSONObject json) {
		name = json.optString("Name");
		pinYin = json.optString("PinYin").toUpperCase();
		py = json.optString("Py").toUpperCase();
	}

	public String getName() {
		return name;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getPy() {
		return py;
	}

	/**
	 * The text the autocomplete box shows and puts into the field.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(pinYin);
		dest.writeString(py);
	}

	private Airport(Parcel in) {
		name = in.readString();
		pinYin = in.readString();
		py = in.readString();
	}

	public static final Creator<Airport> CREATOR = new Creator<Airport>() {
		@Override
		public Airport createFromParcel(Parcel in) {
			return new Airport(in);
		}

		@Override
		public Airport[] newArray(int size) {
			return new Airport[size];
		}
	};
}
