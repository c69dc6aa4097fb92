/*
 * Holds a string name and value pair and converts it to and from JSON. The string parsers delegate
 * to the JSONObject and JSONArray overloads, and the array parser builds each element with
 * parseJson(JSONObject). toJson writes the same two keys, and toString returns that text.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameValue extends BaseEntity implements Serializable {
	public String Name;
	public String Value;

	public NameValue(String name, String value) {
		this.Name = name;
		this.Value = value;
	}

	/**
	 * Used by parseJson, which fills the fields afterwards.
	 */
	public NameValue() {
	}

	/**
	 * Returns null for null text or text that is not a JSON object.
	 */
	public static NameValue parseJson(String jsonString) {
		NameValue nameValue = null;

		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				nameValue = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return nameValue;
	}

	public static NameValue parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		NameValue nameValue = new NameValue();
		try {
			if (!json.isNull("Name")) {
				nameValue.Name = json.getString("Name");
			} else {
				// A missing or null name becomes the literal placeholder, so a parsed pair never
				// has a null Name. A nameless record passed through toJson and parsed again keeps
				// that placeholder as its name.
				nameValue.Name = "<Undefine>";
			}
			// Value, unlike Name, stays null when absent.
			if (!json.isNull("Value")) {
				nameValue.Value = json.getString("Value");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameValue;
	}

	public static ArrayList<NameValue> parseJsonArray(String jsonString) {
		ArrayList<NameValue> nameValueArray = null;

		try {
			JSONArray json = new JSONArray(jsonString);
			nameValueArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return nameValueArray;
	}

	/**
	 * Elements that are not objects are skipped; an empty array gives an empty list.
	 */
	public static ArrayList<NameValue> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
		for (int i = 0; i < json.length(); i++) {
			NameValue nameValue = null;
			try {
				nameValue = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (nameValue != null) {
				nameValues.add(nameValue);
			}
		}
		return nameValues;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			// A null Value is left out of the output.
			json.put("Name", Name);
			json.put("Value", Value);
			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public String toString() {
		return toJson();
	}
}
