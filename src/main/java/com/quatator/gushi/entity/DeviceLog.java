/*
 * Converts records of device and client details, tied to a user id and name, between JSON text and
 * public fields. The string parsers wrap their text in a JSONObject or JSONArray and pass it to
 * the matching object overload, so every parse ends in parseJson(JSONObject), which the array
 * parser calls once per element. toJson does the reverse with the same key names, and toString
 * returns that JSON text.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLog extends BaseEntity implements Serializable {
	public Integer UserId;
	public String UserName;
	public String IMEI;
	public String Device;
	public String OSVersion;
	public String AppVersion;
	public String IMSI;
	public String ICCID;
	public String PhoneNumber;
	public String MCCMNC;
	public String Screen;
	public String Network;
	public String AppChannel;

	/**
	 * Returns null for null input or for text that is not a JSON object, because the JSONException
	 * is caught and only printed.
	 */
	public static DeviceLog parseJson(String jsonString) {
		DeviceLog deviceLog = null;

		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				deviceLog = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceLog;
	}

	/**
	 * Never returns null for a non-null object, even if every key is absent.
	 */
	public static DeviceLog parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		DeviceLog deviceLog = new DeviceLog();
		// Keys that are missing or JSON null leave their field null. A value that cannot be read
		// as the asked-for type throws, which skips every later key but still returns the partly
		// filled object; for example, a non-numeric UserId leaves all thirteen fields null.
		try {
			if (!json.isNull("UserId")) {
				deviceLog.UserId = json.getInt("UserId");
			}
			if (!json.isNull("UserName")) {
				deviceLog.UserName = json.getString("UserName");
			}
			if (!json.isNull("IMEI")) {
				deviceLog.IMEI = json.getString("IMEI");
			}
			if (!json.isNull("Device")) {
				deviceLog.Device = json.getString("Device");
			}
			if (!json.isNull("OSVersion")) {
				deviceLog.OSVersion = json.getString("OSVersion");
			}
			if (!json.isNull("AppVersion")) {
				deviceLog.AppVersion = json.getString("AppVersion");
			}
			if (!json.isNull("IMSI")) {
				deviceLog.IMSI = json.getString("IMSI");
			}
			if (!json.isNull("ICCID")) {
				deviceLog.ICCID = json.getString("ICCID");
			}
			if (!json.isNull("PhoneNumber")) {
				deviceLog.PhoneNumber = json.getString("PhoneNumber");
			}
			if (!json.isNull("MCCMNC")) {
				deviceLog.MCCMNC = json.getString("MCCMNC");
			}
			if (!json.isNull("Screen")) {
				deviceLog.Screen = json.getString("Screen");
			}
			if (!json.isNull("Network")) {
				deviceLog.Network = json.getString("Network");
			}
			if (!json.isNull("AppChannel")) {
				deviceLog.AppChannel = json.getString("AppChannel");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceLog;
	}

	/**
	 * Returns null, not an empty list, when the text is not a valid JSON array.
	 */
	public static ArrayList<DeviceLog> parseJsonArray(String jsonString) {
		ArrayList<DeviceLog> deviceLogArray = null;

		try {
			JSONArray json = new JSONArray(jsonString);
			deviceLogArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceLogArray;
	}

	public static ArrayList<DeviceLog> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<DeviceLog> deviceLogs = new ArrayList<DeviceLog>();
		// An empty array gives an empty list. An element that is not an object makes getJSONObject
		// throw, so only that element is skipped and the loop carries on.
		for (int i = 0; i < json.length(); i++) {
			DeviceLog deviceLog = null;
			try {
				deviceLog = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (deviceLog != null) {
				deviceLogs.add(deviceLog);
			}
		}
		return deviceLogs;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			// Fields left null are dropped from the output rather than written as JSON null, so
			// parsing this text gives them back as null.
			json.put("UserId", UserId);
			json.put("UserName", UserName);
			json.put("IMEI", IMEI);
			json.put("Device", Device);
			json.put("OSVersion", OSVersion);
			json.put("AppVersion", AppVersion);

			json.put("IMSI", IMSI);
			json.put("ICCID", ICCID);
			json.put("PhoneNumber", PhoneNumber);
			json.put("MCCMNC", MCCMNC);
			json.put("Screen", Screen);
			json.put("Network", Network);

			json.put("AppChannel", AppChannel);

			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Returns null if toJson could not build the text.
	 */
	public String toString() {
		return toJson();
	}
}
