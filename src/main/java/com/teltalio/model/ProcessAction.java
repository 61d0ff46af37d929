package com.teltalio.model;

import com.teltalio.systemdefine.Define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a server-driven process: its type (INPUT, SWIPE, BankCardPWD, SEND), the label and
 * hint shown for it, the argument that tells what it is (e.g. "IC" for a card number) and the value
 * that is sent back.
 */
public class ProcessAction implements Serializable {
	private static final long serialVersionUID = 1L;
	private Define.ACTION_TYPE actionType;
	private String name;
	private String tip;
	private String argement;
	private String value;
	/** The view that holds the step's input while it is shown. */
	public transient Object ValueObject;

	public ProcessAction(JSONObject json) {
		actionType = Define.ACTION_TYPE.valueOf(json.optString("ActionType"));
		name = json.optString("Name");
		tip = json.optString("Tip");
		argement = json.optString("Argement");
		value = json.has("Value") ? json.optString("Value") : null;
	}

	/**
	 * The steps of a stored process (see Process.onParse); text that is not a process gives an
	 * empty list.
	 */
	public static List<ProcessAction> onParse(String process) {
		try {
			return Process.onParse(new JSONObject(process)).pas;
		} catch (Exception e) {
			return new ArrayList<ProcessAction>();
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ActionType", actionType.name());
		json.put("Name", name);
		json.put("Tip", tip);
		json.put("Argement", argement);
		json.put("Value", value);
		return json;
	}

	public Define.ACTION_TYPE getActionType() {
		return actionType;
	}

	public String getName() {
		return name;
	}

	public String getTip() {
		return tip;
	}

	public String getArgement() {
		return argement;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
