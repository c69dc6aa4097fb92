/*
 * Recognizes an error reply body made of exactly Code and Message, and renders one back to JSON.
 * parseJson filters cheaply on substrings before parsing, then requires the exact key count.
 */
package com.quatator.gushi.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseError extends BaseEntity implements Serializable {
	public Integer Code;
	public String Message;

	public static ResponseError parseJson(String jsonString) {
		ResponseError responseError = null;

		try {
			// The checks use > 0, not >= 0, so each name must appear after the first character; in
			// valid JSON object text, each key sits after the opening brace anyway.
			if (jsonString != null && jsonString.indexOf("Code") > 0
					&& jsonString.indexOf("Message") > 0) {
				JSONObject json = new JSONObject(jsonString);
				// Any other key count returns null; for example, an object holding Code, Message
				// and a third key is not treated as an error.
				if (json.length() == 2) {
					responseError = new ResponseError();
					if (!json.isNull("Code")) {
						responseError.Code = json.getInt("Code");
					}
					if (!json.isNull("Message")) {
						responseError.Message = json.getString("Message");
					}
					// An object where both keys are JSON null is rejected.
					if (responseError.Code == null
							&& responseError.Message == null) {
						return null;
					}
				}
			}
		} catch (JSONException e) {
			// A non-integer Code lands here and gives null rather than a half-filled error.
			e.printStackTrace();
			responseError = null;
		}

		return responseError;
	}

	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			json.put("Code", Code);
			json.put("Message", Message);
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
