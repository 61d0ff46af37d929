package com.teltalio.util;

import android.content.Context;

import com.teltalio.model.Airport;
import com.teltalio.model.City;
import com.teltalio.model.GameComps;
import com.teltalio.model.Province;
import com.teltalio.model.Station;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed lists the app ships in assets: airports, train stations, game companies, provinces
 * with their cities. Each file is a JSON array, read once and kept. A file that cannot be read
 * gives an empty list.
 */
public class LoadAssetUtil {
	private static List<Airport> airports;
	private static List<Station> stations;
	private static List<GameComps> comps;
	private static List<Object> provinces;

	/**
	 * airports.json: [{"Name", "PinYin", "Py"}], Name the city as the flight search takes it.
	 */
	public static synchronized List<Airport> getAirports(Context context) {
		if (airports == null) {
			List<Airport> list = new ArrayList<Airport>();
			for (JSONObject o : read(context, "airports.json")) {
				list.add(new Airport(o));
			}
			airports = list;
		}
		return airports;
	}

	/**
	 * The airport of that name among those getAirports has read; null before that or when none
	 * matches.
	 */
	public static synchronized Airport getAirportByName(String name) {
		if (airports != null) {
			for (Airport a : airports) {
				if (a.getName().equals(name)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * stations.json: [{"Name", "PinYin", "Py"}].
	 */
	public static synchronized List<Station> getStations(Context context) {
		if (stations == null) {
			List<Station> list = new ArrayList<Station>();
			for (JSONObject o : read(context, "stations.json")) {
				list.add(new Station(o));
			}
			stations = list;
		}
		return stations;
	}

	/**
	 * The station of that name among those getStations has read; null before that or when none
	 * matches.
	 */
	public static synchronized Station getStationByName(String name) {
		if (stations != null) {
			for (Station s : stations) {
				if (s.getName().equals(name)) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * gamecomps.json: [{"CompCode", "CompName"}].
	 */
	public static synchronized List<GameComps> getComps(Context context) {
		if (comps == null) {
			List<GameComps> list = new ArrayList<GameComps>();
			for (JSONObject o : read(context, "gamecomps.json")) {
				list.add(new GameComps(o));
			}
			comps = list;
		}
		return comps;
	}

	/**
	 * provinces.json: [{"Name", "Cities": [name, ...]}]; the Provinces, each with its Cities.
	 */
	public static synchronized List<Object> loadPC(Context context) {
		if (provinces == null) {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject o : read(context, "provinces.json")) {
				JSONArray names = o.optJSONArray("Cities");
				ArrayList<Object> cities = new ArrayList<Object>();
				for (int i = 0; names != null && i < names.length(); i++) {
					cities.add(new City(names.optString(i)));
				}
				list.add(new Province(o.optString("Name"), cities));
			}
			provinces = list;
		}
		return provinces;
	}

	private static List<JSONObject> read(Context context, String file) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = LoadAssetJsonArray.asJSONArray(context, file);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(o);
			}
		}
		return list;
	}
}
