/*
 * Creates and owns the chat_user.db database with one table keyed by a unique, non-null hxid. The
 * column-name constants are shared with callers, which pass them as projection and ContentValues
 * keys through UserProvider.
 */
package com.MIRIVO.sph.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  聊天用户表（环信/云信id、昵称、头像），DbUtils通过UserProvider读写
 */
public class UserConn extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate runs only
	 * for a new database file.
	 */
	private static final int VERSION = 1;
	public static final String TABLE_NAME = "user_table";
	public static final String _ID = "_id";
	/**
	 * Declared NOT NULL UNIQUE, so every row needs an hxid, and a second row with an existing hxid
	 * is rejected by SQLite.
	 */
	public static final String HX_ID = "hxid";
	public static final String NICK_NAME = "nickname";
	public static final String IMG_URL = "imgurl";
	/**
	 * Stored as INTEGER, unlike the TEXT columns beside it.
	 */
	public static final String USER_ID = "userid";

	public UserConn(Context context) {
		super(context, "chat_user.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nickname and imgurl may be null: callers store whatever the server sent.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ HX_ID + " TEXT NOT NULL UNIQUE, "
				+ NICK_NAME + " TEXT, "
				+ IMG_URL + " TEXT, "
				+ USER_ID + " INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
