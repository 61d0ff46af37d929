package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server-driven process: pd names it for the server, pas are its steps. Its JSON,
 * {"pd":..,"pas":[{"ActionType":..,"Name":..,"Tip":..,"Argement":..,"Value":..},..]}, is both what
 * the server hands out and what toString() sends back.
 */
public class Process {
	public String pd;
	public List<ProcessAction> pas;

	public static Process onParse(JSONObject json) {
		Process process = new Process();
		process.pd = json.optString("pd");
		process.pas = new ArrayList<ProcessAction>();
		JSONArray array = json.optJSONArray("pas");
		for (int i = 0; array != null && i < array.length(); i++) {
			process.pas.add(new ProcessAction(array.optJSONObject(i)));
		}
		return process;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("pd", pd);
			JSONArray array = new JSONArray();
			if (pas != null) {
				for (ProcessAction pa : pas) {
					array.put(pa.toJson());
				}
			}
			json.put("pas", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
