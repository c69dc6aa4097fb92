/*
 * Reads an update description, made of code, name, change log, download link and a required flag,
 * from JSON text.
 */
package com.quatator.gushi.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Version extends BaseEntity {
	public String VersionCode = null;
	public String VersionName = null;
	public String UpdateLog = null;
	public String Url = null;
	public boolean Necessary = false;

	public static Version parseJson(String jsonString) {
		Version version = null;

		// VersionCode, VersionName and UpdateLog must be present: a missing one throws, so the
		// whole result is null.
		try {
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				version = new Version();
				version.VersionCode = json.getString("VersionCode");
				version.VersionName = json.getString("VersionName");
				version.UpdateLog = json.getString("UpdateLog");
				if (!json.isNull("Url")) {
					version.Url = json.getString("Url");
				}
				if(!json.isNull("Necessary")){
					// Any positive integer sets the flag; for example, 1 gives true and 0 gives
					// false.
					version.Necessary = json.getInt("Necessary") > 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			version = null;
		}

		return version;
	}
}
