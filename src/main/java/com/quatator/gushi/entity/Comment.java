/*
 * Reads reader comments from JSON that is already parsed: parseJson fills fields key by key, and
 * parseJsonArray applies it to each element. There is no text parser or writer here, and a
 * JSONException is printed, never thrown.
 */
package com.quatator.gushi.entity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader's comment on an article. Pubtime travels as epoch milliseconds.
 */
public class Comment extends BaseEntity {
	public Integer CommentId;
	public Integer ArticleId;
	public Integer UserId;
	public String Title;
	public String UserNick;
	public String UserIcon;
	public Date Pubtime;
	public String Comment;

	/**
	 * Absent or null keys leave fields null. A type error stops reading at that key, and the
	 * partial object is still returned.
	 */
	public static Comment parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Comment comment = new Comment();
		try {
			// isNull is true for a missing key and for JSON null alike, so both leave the field
			// null.
			if (!json.isNull("CommentId")) {
				comment.CommentId = json.getInt("CommentId");
			}
			if (!json.isNull("ArticleId")) {
				comment.ArticleId = json.getInt("ArticleId");
			}
			if (!json.isNull("UserId")) {
				comment.UserId = json.getInt("UserId");
			}
			if (!json.isNull("Title")) {
				comment.Title = json.getString("Title");
			}
			if (!json.isNull("UserNick")) {
				comment.UserNick = json.getString("UserNick");
			}
			if (!json.isNull("UserIcon")) {
				comment.UserIcon = json.getString("UserIcon");
			}
			if (!json.isNull("Pubtime")) {
				// The value is epoch milliseconds, and getLong truncates a fractional number.
				comment.Pubtime = new Date(json.getLong("Pubtime"));
			}
			if (!json.isNull("Comment")) {
				comment.Comment = json.getString("Comment");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Array elements that are not objects are skipped. A null array gives null.
	 */
	public static ArrayList<Comment> parseJsonArray(JSONArray json) {
		if (json == null) {
			return null;
		}
		ArrayList<Comment> comments = new ArrayList<Comment>();
		for (int i = 0; i < json.length(); i++) {
			Comment comment = null;
			try {
				// A non-object element makes getJSONObject throw; the catch for that element skips
				// it and the loop continues.
				comment = parseJson(json.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// comment is null only when getJSONObject threw, so every object element is kept, in
			// array order.
			if (comment != null) {
				comments.add(comment);
			}
		}
		return comments;
	}
}
