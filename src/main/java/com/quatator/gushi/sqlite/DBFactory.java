/*
 * Opens the app's SQLite database at schema version 2 and gives the DB classes open and close
 * helpers and a single static lock. A fresh install gets the full Article table with user columns
 * and three indexes. A version 1 database is upgraded by adding UserNick and UserIcon.
 */
package com.quatator.gushi.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBFactory extends SQLiteOpenHelper {

	private static final String DataBase_Name = "com.quatator.gushi.db";
	
	protected Context context;
	/**
	 * Static, so every DBFactory and subclass instance synchronizes on the same object.
	 */
	protected static final byte[] locker = new byte[0];
	
	public DBFactory(Context context) {
		super(context, DataBase_Name, null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createArticleDb(db);
		Log.d("APP", "onDBCreate ver:"+db.getVersion());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("APP", "onUpgrade oldVer="+oldVersion+", newVer="+newVersion);
		if (oldVersion <= 1)
		{
			addUserColumns(db);
		}
	}

	private void createArticleDb(SQLiteDatabase db)
	{
		String sqlTable = "CREATE TABLE Article"
				+" ("
				+"ArticleId INTEGER PRIMARY KEY"
				+", CategoryId INTEGER"
				+", Title NVARCHAR(512)"
				+", Subtitle NVARCHAR(512)"
				+", SubjectPic NVARCHAR(512)"
				+", Source NVARCHAR(256)"
				+", UserNick NVARCHAR(64)"
				+", UserIcon NVARCHAR(256)"
				+", Pubtime TIMESTAMP"
				+", HasAudio SMALLINT" //0-false, 1-true
				+", HasVideo SMALLINT" //0-false, 1-true
				+", IsHot SMALLINT" //0-false, 1-true
				+", Goods INTEGER"
				+", Shares INTEGER"
				+", Comments INTEGER" 
				+", Hits INTEGER"
				+")"; 
		db.execSQL(sqlTable);
		db.execSQL("CREATE INDEX Index_Article_1 on Article(CategoryId);");
		db.execSQL("CREATE INDEX Index_Article_2 on Article(CategoryId, IsHot);");
		db.execSQL("CREATE INDEX Index_Article_3 on Article(Pubtime);");
	}
	
	protected void addUserColumns(SQLiteDatabase db)
	{
		// Errors, such as the columns already existing, are printed and ignored.
		try
		{
			db.execSQL("ALTER TABLE Article ADD UserNick NVARCHAR(64) NULL;");
			db.execSQL("ALTER TABLE Article ADD UserIcon NVARCHAR(256) NULL;");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public SQLiteDatabase openDB()
	{
		// getReadableDatabase is used for writes too; it normally returns a writable database.
		SQLiteDatabase db = getReadableDatabase();
		Log.d("DB", "openDB by:"+context);
		return db;
	}
	
	/**
	 * Callers close after every operation, so each call opens the database again.
	 */
	public void closeDB(SQLiteDatabase db)
	{
		Log.d("DB", "closeDB by:"+context);
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
