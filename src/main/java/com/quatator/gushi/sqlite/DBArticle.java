/*
 * Stores and reads Article rows in the local Article table, using the database that DBFactory
 * opens. Every method takes the shared static locker, opens the database, does its work and closes
 * it in finally, so calls from any instance run one at a time. create inserts one row, saveList
 * inserts or refreshes a batch in one transaction, modify updates counters, and delete and the
 * clear overloads remove rows. getLastArticleId and getList page backwards by ArticleId below an
 * oldestId cursor. SQL errors are printed and turned into -1, false, 0 or a partial list, not
 * thrown.
 */
package com.quatator.gushi.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quatator.gushi.entity.Article;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBArticle extends DBFactory {
	private static final String TB_ARTICLE = "Article";

	public DBArticle(Context context) {
		super(context);
	}

	/**
	 * Inserts one article and returns its row id, or -1 when the insert fails, for instance on a
	 * duplicate ArticleId. Because ArticleId is the INTEGER PRIMARY KEY, a successful row id
	 * equals item.ArticleId. Pubtime must be non-null, since getTime is called on it.
	 */
	public long create(Article item)
	{
		long rowId = -1;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TB_ARTICLE);
			ih.prepareForInsert();
			int columnIndex;
			//ArticleId
			columnIndex = ih.getColumnIndex("ArticleId");
			ih.bind(columnIndex, item.ArticleId);
			//CategoryId
			columnIndex = ih.getColumnIndex("CategoryId");
			ih.bind(columnIndex, item.CategoryId);
			//Title
			columnIndex = ih.getColumnIndex("Title");
			ih.bind(columnIndex, item.Title);
			//Subtitle
			if (item.Subtitle != null)
			{
				// Optional text columns are bound only when set; prepareForInsert clears earlier
				// bindings, so the unbound ones are stored as NULL.
				columnIndex = ih.getColumnIndex("Subtitle");
				ih.bind(columnIndex, item.Subtitle);
			}
			//SubjectPic
			if (item.SubjectPic != null)
			{
				columnIndex = ih.getColumnIndex("SubjectPic");
				ih.bind(columnIndex, item.SubjectPic);
			}
			//Source
			if (item.Source != null)
			{
				columnIndex = ih.getColumnIndex("Source");
				ih.bind(columnIndex, item.Source);
			}
			//Pubtime
			columnIndex = ih.getColumnIndex("Pubtime");
			ih.bind(columnIndex, item.Pubtime.getTime());
			//HasAudio
			columnIndex = ih.getColumnIndex("HasAudio");
			// Boolean flags are stored as 1 or 0, with null written as 0; null counters below are
			// likewise written as 0.
			ih.bind(columnIndex, item.HasAudio != null && item.HasAudio ? 1 : 0);
			//HasVideo
			columnIndex = ih.getColumnIndex("HasVideo");
			ih.bind(columnIndex, item.HasVideo != null && item.HasVideo ? 1 : 0);
			//IsHot
			columnIndex = ih.getColumnIndex("IsHot");
			ih.bind(columnIndex, item.IsHot != null && item.IsHot ? 1 : 0);
			//Goods
			columnIndex = ih.getColumnIndex("Goods");
			ih.bind(columnIndex, item.Goods == null ? 0 : item.Goods);
			//Shares
			columnIndex = ih.getColumnIndex("Shares");
			ih.bind(columnIndex, item.Shares == null ? 0 : item.Shares);
			//Comments
			columnIndex = ih.getColumnIndex("Comments");
			ih.bind(columnIndex, item.Comments == null ? 0 : item.Comments);
			//Hits
			columnIndex = ih.getColumnIndex("Hits");
			ih.bind(columnIndex, item.Hits == null ? 0 : item.Hits);
			//UserNick
			if (item.UserNick != null)
			{
				columnIndex = ih.getColumnIndex("UserNick");
				ih.bind(columnIndex, item.UserNick);
			}
			//UserIcon
			if (item.UserIcon != null)
			{
				columnIndex = ih.getColumnIndex("UserIcon");
				ih.bind(columnIndex, item.UserIcon);
			}
			try
			{
				// On an SQL error the stack trace is printed and -1 is returned; the database is
				// closed in every case.
				rowId = ih.execute();
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return rowId;
	}
	
	/**
	 * Updates only the counters passed non-null, on the row whose ArticleId is Id. Returns true
	 * when at least one row matched, and false on no match or an SQL error.
	 */
	public boolean modify(int Id, Integer goods, Integer shares, Integer comments, Integer hits)
	{
		ContentValues values = new ContentValues();
		if (goods != null)
			values.put("Goods", goods);
		if (shares != null)
			values.put("Shares", shares);
		if (comments != null)
			values.put("Comments", comments);
		if (hits != null)
			values.put("Hits", hits);
		boolean result = false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				int rowc = db.update(TB_ARTICLE, values, "ArticleId=?", new String[]{String.valueOf(Id)});
				if (rowc > 0)
					result = true;
				Log.d("DB", "modify article id="+Id);
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return result;
	}
	
	/*
	 * inserts the articles that are not stored yet and updates the stored ones by their id
	 */
	public synchronized boolean saveList(List<Article> sourceList)
	{
		long rowId;
		boolean ret=false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			db.beginTransaction();
			try
			{
				for (Article item :sourceList) {
					rowId = -1;
					Cursor cr = db.rawQuery("select ArticleId from "+ TB_ARTICLE +" where ArticleId=?", 
												new String[]{String.valueOf(item.ArticleId)});
					if (cr != null)
					{
						// rowId takes the stored ArticleId if one is found, else stays -1; an id
						// of 0 or below is treated as not stored and goes to the insert branch.
						if (cr.moveToNext())
							rowId = cr.getInt(0);
						cr.close();
					}
					if (rowId <= 0)
					{
						DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TB_ARTICLE);
						ih.prepareForInsert();
						int columnIndex;
						//ArticleId
						columnIndex = ih.getColumnIndex("ArticleId");
						ih.bind(columnIndex, item.ArticleId);
						//CategoryId
						columnIndex = ih.getColumnIndex("CategoryId");
						ih.bind(columnIndex, item.CategoryId);
						//Title
						columnIndex = ih.getColumnIndex("Title");
						ih.bind(columnIndex, item.Title);
						//Subtitle
						if (item.Subtitle != null)
						{
							columnIndex = ih.getColumnIndex("Subtitle");
							ih.bind(columnIndex, item.Subtitle);
						}
						//SubjectPic
						if (item.SubjectPic != null)
						{
							columnIndex = ih.getColumnIndex("SubjectPic");
							ih.bind(columnIndex, item.SubjectPic);
						}
						//Source
						if (item.Source != null)
						{
							columnIndex = ih.getColumnIndex("Source");
							ih.bind(columnIndex, item.Source);
						}
						//Pubtime
						columnIndex = ih.getColumnIndex("Pubtime");
						ih.bind(columnIndex, item.Pubtime.getTime());
						//HasAudio
						columnIndex = ih.getColumnIndex("HasAudio");
						ih.bind(columnIndex, item.HasAudio != null && item.HasAudio ? 1 : 0);
						//HasVideo
						columnIndex = ih.getColumnIndex("HasVideo");
						ih.bind(columnIndex, item.HasVideo != null && item.HasVideo ? 1 : 0);
						//IsHot
						columnIndex = ih.getColumnIndex("IsHot");
						ih.bind(columnIndex, item.IsHot != null && item.IsHot ? 1 : 0);
						//Goods
						columnIndex = ih.getColumnIndex("Goods");
						ih.bind(columnIndex, item.Goods == null ? 0 : item.Goods);
						//Shares
						columnIndex = ih.getColumnIndex("Shares");
						ih.bind(columnIndex, item.Shares == null ? 0 : item.Shares);
						//Comments
						columnIndex = ih.getColumnIndex("Comments");
						ih.bind(columnIndex, item.Comments == null ? 0 : item.Comments);
						//Hits
						columnIndex = ih.getColumnIndex("Hits");
						ih.bind(columnIndex, item.Hits == null ? 0 : item.Hits);
						//UserNick
						if (item.UserNick != null)
						{
							columnIndex = ih.getColumnIndex("UserNick");
							ih.bind(columnIndex, item.UserNick);
						}
						//UserIcon
						if (item.UserIcon != null)
						{
							columnIndex = ih.getColumnIndex("UserIcon");
							ih.bind(columnIndex, item.UserIcon);
						}
						rowId = ih.execute();
						Log.d("DB", "created Article("+item.Title+") rowid="+rowId);
					}
					else
					{
						// Existing rows only get counters and Pubtime refreshed, and only from
						// non-null values; title, text columns and the other flags keep their
						// stored values.
						ContentValues values = new ContentValues();
						if (item.Goods != null)
							values.put("Goods", item.Goods);
						if (item.Shares != null)
							values.put("Shares", item.Shares);
						if (item.Comments != null)
							values.put("Comments", item.Comments);
						if (item.Hits != null)
							values.put("Hits", item.Hits);
						if (item.Pubtime != null)
							values.put("Pubtime", item.Pubtime.getTime());
						// IsHot is written only when true, so a stored hot flag is never reset: a
						// stored 1 with an incoming false stays 1.
						if (item.IsHot != null && item.IsHot)
							values.put("IsHot", item.IsHot != null && item.IsHot ? 1 : 0);
						if (values.size() > 0)
						{
							// update returns the number of rows changed, which is reused as rowId,
							// and 0 becomes -1. If no values were set, rowId keeps the found id
							// and still counts as a success.
							rowId = db.update(TB_ARTICLE, values, "ArticleId=?", new String[]{String.valueOf(item.ArticleId)});
							if (rowId <= 0)
								rowId = -1;
							Log.d("DB", "modifyed "+ TB_ARTICLE +"("+item.Title+") "+(rowId>0 ? "success" :"faild"));
						}
					}
					if (rowId > 0)
						ret = true;
				}
				db.setTransactionSuccessful();
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
				return false;
			}
			catch(IllegalArgumentException ex)
			{
				// InsertHelper reports a missing UserNick column with this message. The user
				// columns are then added, but this call still returns false.
				if (ex.getMessage().equals("column 'UserNick' is invalid") )
				{
					//old DB without the user columns
					addUserColumns(db);
				}
				ex.printStackTrace();
				return false;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
			finally {
				// Without setTransactionSuccessful, endTransaction rolls back every insert and
				// update of this call.
				db.endTransaction();
				closeDB(db);
			}
		}
		return ret;
	}
	
	/**
	 * Returns true whenever the statement runs, even if no row had that id; false only on an SQL
	 * error.
	 */
	public boolean delete(int Id)
	{
		boolean ret=false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				db.execSQL("delete from "+ TB_ARTICLE +" where ArticleId="+Id);
				ret = true;
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return ret;
	}
	
	/**
	 * Deletes every article of one category, with the same result rule as delete.
	 */
	public boolean clear(int cateId)
	{
		boolean ret=false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				db.execSQL("delete from "+ TB_ARTICLE +" where CategoryId="+cateId);
				ret = true;
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return ret;
	}
	
	public boolean clear()
	{
		boolean ret=false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				db.execSQL("delete from "+ TB_ARTICLE);
				ret = true;
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return ret;
	}

	/**
	 * Deletes articles whose Pubtime, stored as epoch milliseconds from Date.getTime, is at or
	 * before pubtime.
	 */
	public boolean clear(long pubtime)
	{
		boolean ret=false;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				db.execSQL("delete from "+ TB_ARTICLE +" where Pubtime<="+pubtime);
				ret = true;
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the largest ArticleId in the category below oldestId, or 0 if there is none or the
	 * query fails. Example: stored ids 5, 8 and 12 with oldestId 10 give 8.
	 */
	public int getLastArticleId(int cateId, int oldestId)
	{
		int result = 0;
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				Cursor cursor = db.rawQuery("select ArticleId from "+ TB_ARTICLE 
						+" where CategoryId=? AND ArticleId<?"
						+" ORDER BY ArticleId DESC LIMIT 1"
						, new String[]{String.valueOf(cateId), String.valueOf(oldestId)});
				if (cursor != null)
				{
					if (cursor.moveToNext())
						result = cursor.getInt(0);
					cursor.close();
				}
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return result;
	}
	
	/**
	 * A page of at most nextSize articles with ids below oldestId. isHot picks hot articles
	 * newest Pubtime first, otherwise non-hot ones by descending id. On error, the rows read so
	 * far are returned.
	 */
	public List<Article> getList(int cateId, int oldestId, int nextSize, boolean isHot)
	{
		List<Article> lists = new ArrayList<Article>();
		synchronized(locker) {
			SQLiteDatabase db = openDB();
			try
			{
				// Non-hot pages order by ArticleId and hot pages by Pubtime, but both filter on
				// ArticleId<oldestId, so the caller's paging cursor is always an id.
				String whereIsHot = " AND IsHot=0";
				String orderField = "ArticleId";
				if (isHot)
				{
					whereIsHot = " AND IsHot=1";
					orderField = "Pubtime";
				}
				// cateId, oldestId and nextSize are ints concatenated into the SQL, and the column
				// order here must match the index walk below. On a table without the user columns
				// the query fails and the list comes back empty.
				Cursor cursor = db.rawQuery(
						"select ArticleId,CategoryId,Title,Subtitle"
						+",SubjectPic,Source,Pubtime,HasAudio"
						+",HasVideo,IsHot,Goods,Shares"
						+",Comments,Hits,UserNick,UserIcon"
						+" from "+ TB_ARTICLE 
						+" where CategoryId="+ cateId
						+ whereIsHot
						+" AND ArticleId<"+ oldestId 
						+" ORDER BY "+ orderField +" DESC LIMIT "+ nextSize
						, null);
				if (cursor != null)
				{
					Article item = null;
					while (cursor.moveToNext()) {
						item = new Article();
						// i walks the select list in order. For the nullable text columns it is
						// advanced on its own line, so a NULL leaves the field unset without
						// skipping an index.
						int i=0;
						item.ArticleId = cursor.getInt(i++);
						item.CategoryId = cursor.getInt(i++);
						item.Title = cursor.getString(i++);
						if (!cursor.isNull(i))
							item.Subtitle = cursor.getString(i);
						i++;
						if (!cursor.isNull(i))
							item.SubjectPic = cursor.getString(i);
						i++;
						if (!cursor.isNull(i))
							item.Source = cursor.getString(i);
						i++;
						item.Pubtime = new Date(cursor.getLong(i++));
						// Stored SMALLINT flags map back to booleans as value > 0.
						item.HasAudio = cursor.getShort(i++) > 0;
						item.HasVideo = cursor.getShort(i++) > 0;
						item.IsHot = cursor.getShort(i++) > 0;
						item.Goods = cursor.getInt(i++);
						item.Shares = cursor.getInt(i++);
						item.Comments = cursor.getInt(i++);
						item.Hits = cursor.getInt(i++);
						if (!cursor.isNull(i))
							item.UserNick = cursor.getString(i);
						i++;
						if (!cursor.isNull(i))
							item.UserIcon = cursor.getString(i);
						i++;
						lists.add(item);
					}
					cursor.close();
				}
			}
			catch(SQLiteException ex)
			{
				ex.printStackTrace();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
		return lists;
	}
	
}
