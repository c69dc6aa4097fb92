/*
 * Maps a user profile, covering identity, display fields, counters and a monthly period, to and
 * from JSON. String parsers delegate to the JSONObject and JSONArray overloads, and the array
 * parser builds each element with parseJson(JSONObject). Counters and dates are read through their
 * string form and helpers inherited from BaseEntity, rather than typed getters. toJson writes the
 * dates back as millisecond numbers, the form parseJson expects.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseEntity implements Serializable {
	public Integer UserId;
	public String Platform;
	public String UserName;
	public String UserNick;
	public String UserIcon;
	public String Gender;
	public String HomeUrl;
	public Integer Level;
	public Integer Favorites;
	public Integer Comments;
	public Integer Money;
	public Date MonthlyBegin;
	public Date MonthlyEnd;

	/**
	 * Returns null for null text or text that is not a JSON object.
	 */
	public static UserInfo parseJson(String jsonString) {
		UserInfo userInfo = null;

		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				userInfo = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	public static UserInfo parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		try {
			// Missing or null keys leave fields null. A JSONException from a typed getter skips
			// all later keys but still returns the object.
			if (!json.isNull("UserId")) {
				userInfo.UserId = json.getInt("UserId");
			}
			if (!json.isNull("Platform")) {
				userInfo.Platform = json.getString("Platform");
			}
			if (!json.isNull("UserName")) {
				userInfo.UserName = json.getString("UserName");
			}
			if (!json.isNull("UserNick")) {
				userInfo.UserNick = json.getString("UserNick");
			}
			if (!json.isNull("UserIcon")) {
				userInfo.UserIcon = json.getString("UserIcon");
			}
			if (!json.isNull("Gender")) {
				userInfo.Gender = json.getString("Gender");
			}
			if (!json.isNull("HomeUrl")) {
				userInfo.HomeUrl = json.getString("HomeUrl");
			}
			if (!json.isNull("Level")) {
				// The value is turned into text first, so parseInt receives the same kind of input
				// whether the JSON holds 5 or "5".
				userInfo.Level = parseInt(json.get("Level").toString());
			}
			if (!json.isNull("Favorites")) {
				userInfo.Favorites = parseInt(json.get("Favorites").toString());
			}
			if (!json.isNull("Comments")) {
				userInfo.Comments = parseInt(json.get("Comments").toString());
			}
			if (!json.isNull("Money")) {
				userInfo.Money = parseInt(json.get("Money").toString());
			}
			// An empty string is treated like an absent date, so "" leaves MonthlyBegin null
			// instead of reaching parseLong.
			if (!json.isNull("MonthlyBegin")
					&& json.get("MonthlyBegin").toString().length() > 0) {
				// The parsed number is taken as milliseconds since the epoch.
				userInfo.MonthlyBegin = new Date(parseLong(
						json.get("MonthlyBegin").toString()).longValue());
			}
			if (!json.isNull("MonthlyEnd")
					&& json.get("MonthlyEnd").toString().length() > 0) {
				userInfo.MonthlyEnd = new Date(parseLong(
						json.get("MonthlyEnd").toString()).longValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public static ArrayList<UserInfo> parseJsonArray(String jsonString) {
		ArrayList<UserInfo> userInfoArray = null;

		try {
			JSONArray json = new JSONArray(jsonString);
			userInfoArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfoArray;
	}

	/**
	 * Elements that are not objects are skipped; an empty array gives an empty list.
	 */
	public static ArrayList<UserInfo> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
		for (int i = 0; i < json.length(); i++) {
			UserInfo userInfo = null;
			try {
				userInfo = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userInfo != null) {
				userInfos.add(userInfo);
			}
		}
		return userInfos;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			// Null fields are left out of the output, not written as JSON null.
			json.put("UserId", UserId);
			json.put("Platform", Platform);
			json.put("UserName", UserName);
			json.put("UserNick", UserNick);
			json.put("UserIcon", UserIcon);
			json.put("Gender", Gender);
			json.put("HomeUrl", HomeUrl);
			json.put("Level", Level);
			json.put("Favorites", Favorites);
			json.put("Comments", Comments);
			json.put("Money", Money);
			// Dates go out as millisecond numbers, which parseJson turns back into the same Date.
			if (MonthlyBegin != null) {
				json.put("MonthlyBegin", MonthlyBegin.getTime());
			}
			if (MonthlyEnd != null) {
				json.put("MonthlyEnd", MonthlyEnd.getTime());
			}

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
