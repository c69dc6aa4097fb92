/*
 * Describes a game app listing, including id, icon, name, package, intro, link, score and download
 * counts, together with local download progress. JSON text enters through the string parsers,
 * which delegate to parseJson(JSONObject), once per element in the array case. toJson writes back
 * the parsed keys. LocalFile and SizeText are never read from or written to JSON, so they survive
 * only on the object itself.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApp extends BaseEntity implements Serializable {
	/**
	 * Status codes held in Status, from 0 to 2.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_WAITING = 2;
	public Integer AppId;
	public String Icon;
	public String Name;
	public String PackageName;
	public String Intro;
	/**
	 * Status, TotalBytes, Completed and Score start at non-null defaults, so callers can unbox
	 * them even when the JSON leaves those keys out. Downloads and AppId have no default and stay
	 * null.
	 */
	public Integer Status = STATUS_NORMAL;
	public Long TotalBytes = 0L;
	public Long Completed = 0L;
	public String Url;
	public String LocalFile;
	public Integer Downloads;
	public String SizeText = null;
	public Integer Score = 0;

	/**
	 * Returns null for null text or text that is not a JSON object.
	 */
	public static GameApp parseJson(String jsonString) {
		GameApp app = null;

		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				app = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return app;
	}

	public static GameApp parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		GameApp app = new GameApp();
		try {
			// Absent or null keys keep the field defaults. For example, an object with only AppId
			// gives Status 0, TotalBytes 0, Completed 0 and Score 0. A value of the wrong type
			// throws, which stops all later assignments.
			if (!json.isNull("AppId")) {
				app.AppId = json.getInt("AppId");
			}
			if (!json.isNull("Icon")) {
				app.Icon = json.getString("Icon");
			}
			if (!json.isNull("Name")) {
				app.Name = json.getString("Name");
			}
			if (!json.isNull("PackageName")) {
				app.PackageName = json.getString("PackageName");
			}
			if (!json.isNull("Intro")) {
				app.Intro = json.getString("Intro");
			}
			if (!json.isNull("Status")) {
				app.Status = json.getInt("Status");
			}
			if (!json.isNull("TotalBytes")) {
				app.TotalBytes = json.getLong("TotalBytes");
			}
			if (!json.isNull("Completed")) {
				app.Completed = json.getLong("Completed");
			}
			if (!json.isNull("Url")) {
				app.Url = json.getString("Url");
			}
			if (!json.isNull("Downloads")) {
				app.Downloads = json.getInt("Downloads");
			}
			if (!json.isNull("Score")) {
				app.Score = json.getInt("Score");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}

	public static ArrayList<GameApp> parseJsonArray(String jsonString) {
		ArrayList<GameApp> appArray = null;

		try {
			JSONArray json = new JSONArray(jsonString);
			appArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return appArray;
	}

	/**
	 * Each element is parsed on its own, and elements that are not objects are skipped, so one bad
	 * entry does not drop the rest.
	 */
	public static ArrayList<GameApp> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<GameApp> apps = new ArrayList<GameApp>();
		for (int i = 0; i < json.length(); i++) {
			GameApp app = null;
			try {
				app = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (app != null) {
				apps.add(app);
			}
		}
		return apps;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			// Null fields such as an unset Url are left out of the output. The defaulted counters
			// are always present unless set to null.
			json.put("AppId", AppId);
			json.put("Icon", Icon);
			json.put("Name", Name);
			json.put("PackageName", PackageName);
			json.put("Intro", Intro);
			json.put("Status", Status);
			json.put("TotalBytes", TotalBytes);
			json.put("Completed", Completed);
			json.put("Url", Url);
			json.put("Downloads", Downloads);
			json.put("Score", Score);

			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Returns null if serialization failed.
	 */
	public String toString() {
		return toJson();
	}
}
