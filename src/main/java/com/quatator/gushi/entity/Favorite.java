/*
 * Maps a favorite record, made of ids, a title and a creation time, to and from JSON. String
 * parsers delegate to the JSONObject and JSONArray overloads, and the array parser builds each
 * element with parseJson(JSONObject). toJson writes the same keys, storing the time as a
 * millisecond number, so its output parses back to equal field values.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorite extends BaseEntity implements Serializable {
	public Integer FavoriteId;
	public Integer ArticleId;
	public String Title;
	public Integer UserId;
	public Date CreateTime;

	/**
	 * Returns null for null text or text that is not a JSON object.
	 */
	public static Favorite parseJson(String jsonString) {
		Favorite favorite = null;

		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				favorite = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return favorite;
	}

	public static Favorite parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Favorite favorite = new Favorite();
		try {
			// A missing or null key leaves its field null. A type error stops parsing at that key
			// but still returns the partly filled object.
			if (!json.isNull("FavoriteId")) {
				favorite.FavoriteId = json.getInt("FavoriteId");
			}
			if (!json.isNull("ArticleId")) {
				favorite.ArticleId = json.getInt("ArticleId");
			}
			if (!json.isNull("Title")) {
				favorite.Title = json.getString("Title");
			}
			if (!json.isNull("UserId")) {
				favorite.UserId = json.getInt("UserId");
			}
			if (!json.isNull("CreateTime")) {
				// The number is taken as milliseconds since the epoch; for example, 0 becomes
				// midnight on 1 January 1970 UTC.
				favorite.CreateTime = new Date(json.getLong("CreateTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return favorite;
	}

	public static ArrayList<Favorite> parseJsonArray(String jsonString) {
		ArrayList<Favorite> favoriteArray = null;

		try {
			JSONArray json = new JSONArray(jsonString);
			favoriteArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return favoriteArray;
	}

	/**
	 * Array elements that are not objects are skipped. An empty array gives an empty list.
	 */
	public static ArrayList<Favorite> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		for (int i = 0; i < json.length(); i++) {
			Favorite favorite = null;
			try {
				favorite = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (favorite != null) {
				favorites.add(favorite);
			}
		}
		return favorites;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			// A null value removes its key instead of writing null.
			json.put("FavoriteId", FavoriteId);
			json.put("ArticleId", ArticleId);
			json.put("Title", Title);
			json.put("UserId", UserId);
			// The date is written as its millisecond value, the same form parseJson reads. A null
			// date leaves the key out.
			if (CreateTime != null) {
				json.put("CreateTime", CreateTime.getTime());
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
