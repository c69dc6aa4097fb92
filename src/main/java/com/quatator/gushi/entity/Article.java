/*
 * Converts articles between JSON and public fields. The string and JSONObject readers fill fields
 * key by key, the array readers apply parseJson(JSONObject) to each element, and toJson writes the
 * same keys back. Parsing never throws: a JSONException is printed, and the result is null or
 * partly filled.
 */
package com.quatator.gushi.entity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news article or reader post. The JSON keys are the field names; Pubtime travels as epoch
 * milliseconds and the flags as JSON booleans.
 */
public class Article extends BaseEntity {
	public Integer ArticleId;
	public Integer CategoryId;
	public String Title;
	public String Subtitle;
	public String SubjectPic;
	public String Source;
	public String UserNick;
	public String UserIcon;
	/**
	 * Built from epoch milliseconds on read and turned back with getTime on write; for example,
	 * 1000 is one second after the epoch.
	 */
	public Date Pubtime;
	public Boolean HasAudio;
	public Boolean HasVideo;
	public Boolean IsHot;
	public Integer Goods;
	public Integer Shares;
	public Integer Comments;
	public Integer Hits;
	public Integer Pay;

	public static Article parseJson(String jsonString) {
		Article article = null;

		try {
			// A null string returns null without reaching the parser, and malformed text prints
			// the exception and also returns null.
			if (jsonString != null) {
				JSONObject json = new JSONObject(jsonString);
				article = parseJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return article;
	}

	/**
	 * Absent or null keys leave fields null. A type error stops reading at that key, and the
	 * partial object is still returned.
	 */
	public static Article parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Article article = new Article();
		try {
			// isNull is true both for a missing key and for JSON null, so either case leaves the
			// field null instead of letting getInt throw.
			if (!json.isNull("ArticleId")) {
				// getInt truncates other numbers, so 5.9 gives 5.
				article.ArticleId = json.getInt("ArticleId");
			}
			if (!json.isNull("CategoryId")) {
				article.CategoryId = json.getInt("CategoryId");
			}
			if (!json.isNull("Title")) {
				article.Title = json.getString("Title");
			}
			if (!json.isNull("Subtitle")) {
				article.Subtitle = json.getString("Subtitle");
			}
			if (!json.isNull("SubjectPic")) {
				article.SubjectPic = json.getString("SubjectPic");
			}
			if (!json.isNull("Source")) {
				article.Source = json.getString("Source");
			}
			if (!json.isNull("UserNick")) {
				article.UserNick = json.getString("UserNick");
			}
			if (!json.isNull("UserIcon")) {
				article.UserIcon = json.getString("UserIcon");
			}
			if (!json.isNull("Pubtime")) {
				article.Pubtime = new Date(json.getLong("Pubtime"));
			}
			if (!json.isNull("HasAudio")) {
				article.HasAudio = json.getBoolean("HasAudio");
			}
			if (!json.isNull("HasVideo")) {
				article.HasVideo = json.getBoolean("HasVideo");
			}
			if (!json.isNull("IsHot")) {
				article.IsHot = json.getBoolean("IsHot");
			}
			if (!json.isNull("Goods")) {
				article.Goods = json.getInt("Goods");
			}
			if (!json.isNull("Shares")) {
				article.Shares = json.getInt("Shares");
			}
			if (!json.isNull("Comments")) {
				article.Comments = json.getInt("Comments");
			}
			if (!json.isNull("Hits")) {
				article.Hits = json.getInt("Hits");
			}
			if (!json.isNull("Pay")) {
				article.Pay = json.getInt("Pay");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return article;
	}

	/**
	 * Malformed text gives null while "[]" gives an empty list, so callers can tell the two apart.
	 */
	public static ArrayList<Article> parseJsonArray(String jsonString) {
		ArrayList<Article> articleArray = null;

		try {
			// new JSONArray rejects text that is not an array, such as an object, with a
			// JSONException.
			JSONArray json = new JSONArray(jsonString);
			articleArray = parseJsonArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return articleArray;
	}

	/**
	 * Array elements that are not objects are skipped. A null array gives null.
	 */
	public static ArrayList<Article> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<Article> articles = new ArrayList<Article>();
		for (int i = 0; i < json.length(); i++) {
			Article article = null;
			try {
				// getJSONObject throws for a number, string or null element; the catch works per
				// element, so the loop goes on to the next one.
				article = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// article stays null only when getJSONObject threw, so every object element is kept,
			// in array order.
			if (article != null) {
				articles.add(article);
			}
		}
		return articles;
	}

	/**
	 * Writes every field under its own name, so parseJson(String) reads the same article back.
	 * Null fields omit their key.
	 */
	public String toJson() {
		String jsonString = null;

		try {
			JSONObject json = new JSONObject();
			json.put("ArticleId", ArticleId);
			json.put("CategoryId", CategoryId);
			json.put("Title", Title);
			json.put("Subtitle", Subtitle);
			json.put("SubjectPic", SubjectPic);
			json.put("Source", Source);
			json.put("UserNick", UserNick);
			json.put("UserIcon", UserIcon);
			// Pubtime goes out as epoch milliseconds so that getLong in parseJson reads it back;
			// the check keeps getTime off a null date.
			if (Pubtime != null) {
				json.put("Pubtime", Pubtime.getTime());
			}
			json.put("HasAudio", HasAudio);
			json.put("HasVideo", HasVideo);
			json.put("IsHot", IsHot);
			json.put("Goods", Goods);
			json.put("Shares", Shares);
			json.put("Comments", Comments);
			json.put("Hits", Hits);
			json.put("Pay", Pay);

			jsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
}
