/*
 * Creates and opens a local SQLite database holding one table of URL strings, each row with an
 * auto-increment id and a non-null text column that defaults to empty.
 */
package com.MIRIVO.sph.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  已使用URL管理类
 */
public class BaseUrlConn extends SQLiteOpenHelper {
	private static final int VERSION=1;
	public static final String TABLE_NAME="base_url_table";
	public static final String _ID="_id";
	public final static String BASE_URL="base_url";

	public BaseUrlConn(Context context) {
		super(context, "base_url.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ BASE_URL + " TEXT NOT NULL DEFAULT \"\" )");
	}

	/**
	 * Left empty because the schema is still at version 1; if VERSION is raised, a matching
	 * migration has to be added here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
