/*
 * Models one passenger: name, ID number, birthday, age category and ID-document type. The JSON
 * constructor and toJsonObject work as a pair that stores both enums as ordinal numbers.
 * writeToParcel and CREATOR carry the same fields across an Android Parcel, in a fixed order, with
 * the enums as constant names. getPassengers turns a JSON array into passengers and drops any
 * without both a name and an ID number.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乘客信息
 * 
 */
public class Passenger implements Parcelable {
	private String name;
	private String ids;
	private Date birthday;
	private TYPE type = TYPE.PEOPLE;
	private IDSTYPE idsType = IDSTYPE.TWO_IDS;
	/**
	 * Selection flag; it is not read from or written to JSON or the Parcel, so it is false on
	 * every rebuilt copy.
	 */
	public boolean isCheck;
	/**
	 * The same default-pattern SimpleDateFormat both parses and formats birthday, so JSON written
	 * by toJsonObject can be read back by the constructor under the same locale.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat();

	public static enum TYPE {
		CHILD,
		PEOPLE
	};

	public static enum IDSTYPE {
		ONE_IDS,
		TWO_IDS,
		HK_AM_IDS,
		TW_IDS,
		PASSPORT
	};

	public Passenger() {
	}

	public Passenger(JSONObject object) {

		// A null or empty object leaves the defaults: name and ids null, type PEOPLE, idsType
		// TWO_IDS.
		if (object != null && object.length() > 0) {
			name = object.optString("name");
			ids = object.optString("ids");

			// One try block covers birthday, type and idsType, so the first failure skips the
			// rest; e.g. a missing "type" yields "" from optString, parseInt throws, and idsType
			// keeps TWO_IDS.
			try {
				String bd = object.optString("birthday");
				if (bd != null && bd.length() > 0) {
					birthday = format.parse(bd);
				}

				String t = object.optString("type");
				// Only the CHILD ordinal, 0, gives CHILD; any other integer, such as 1 or 7, gives
				// PEOPLE.
				int tt = Integer.parseInt(t);
				if (tt == TYPE.CHILD.ordinal()) {
					type = TYPE.CHILD;
				} else {
					type = TYPE.PEOPLE;
				}

				// An integer matching no ordinal, such as 9, leaves idsType at its TWO_IDS
				// default.
				int it = Integer.parseInt(object.optString("idsType"));
				if (it == IDSTYPE.HK_AM_IDS.ordinal()) {
					idsType = IDSTYPE.HK_AM_IDS;
				} else if (it == IDSTYPE.ONE_IDS.ordinal()) {
					idsType = IDSTYPE.ONE_IDS;
				} else if (it == IDSTYPE.PASSPORT.ordinal()) {
					idsType = IDSTYPE.PASSPORT;
				} else if (it == IDSTYPE.TW_IDS.ordinal()) {
					idsType = IDSTYPE.TW_IDS;
				} else if (it == IDSTYPE.TWO_IDS.ordinal()) {
					idsType = IDSTYPE.TWO_IDS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public JSONObject toJsonObject() {
		// Returns null if any put throws.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("name", name);
			object.put("ids", ids);
			// A missing birthday is written as "", which the constructor skips because it checks
			// the length first.
			object.put("birthday", birthday == null ? "" : format.format(birthday));
			// The enum ordinals are written here, as the JSON constructor reads them.
			object.put("type", type.ordinal());
			object.put("idsType", idsType.ordinal());
		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	/**
	 * Returns null, not an empty list, for a null or empty array.
	 */
	public static List<Passenger> getPassengers(JSONArray jsonArray) {
		List<Passenger> passengers = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			passengers = new ArrayList<Passenger>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object entry gives null here, so the constructor leaves name null and the
				// entry is dropped below.
				JSONObject object = jsonArray.optJSONObject(i);
				Passenger passenger = new Passenger(object);
				// optString returns "" for missing keys, so both the null and the length checks
				// are needed to drop entries lacking either value.
				if (passenger.name != null && passenger.ids != null && passenger.name.length() > 0
						&& passenger.ids.length() > 0) {
					passengers.add(passenger);
				}
			}
		}
		return passengers;

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Maps type to its display label; every value other than CHILD gets the adult label.
	 */
	public String getTypeName() {
		String name = "";
		switch (type) {
			case CHILD:
				name = "儿童";
				break;
			case PEOPLE:
			default:
				name = "成人";
				break;
		}
		return name;
	}

	/**
	 * Each of the five document types has its own label; the default branch matches none of the
	 * enum's constants.
	 */
	public String getIdsTypeName() {
		String name = "";
		switch (idsType) {
			case ONE_IDS:
				name = "一代身份证";
				break;
			case TWO_IDS:
				name = "二代身份证";
				break;
			case HK_AM_IDS:
				name = "港澳通行证";
				break;
			case TW_IDS:
				name = "台湾通行证";
				break;
			case PASSPORT:
				name = "护照";
				break;
			default:
				name = "其他有效证件";
				break;
		}
		return name;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeString(ids);
		parcel.writeSerializable(birthday);
		parcel.writeString(type.toString());
		parcel.writeString(idsType.toString());
	}

	public static final Parcelable.Creator<Passenger> CREATOR = new Creator<Passenger>() {

		@Override
		public Passenger createFromParcel(Parcel source) {
			Passenger p = new Passenger();
			p.name = source.readString();
			p.ids = source.readString();
			p.birthday = (Date) source.readSerializable();

			// valueOf needs the exact constant name written by writeToParcel and throws
			// IllegalArgumentException for any other text.
			p.type = TYPE.valueOf(source.readString());

			p.idsType = IDSTYPE.valueOf(source.readString());
			return p;
		}

		@Override
		public Passenger[] newArray(int size) {
			return new Passenger[size];
		}
	};

	public void setIdsType(IDSTYPE idsType) {
		this.idsType = idsType;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public TYPE getType() {
		return type;
	}

	public IDSTYPE getIdsType() {
		return idsType;
	}

}
