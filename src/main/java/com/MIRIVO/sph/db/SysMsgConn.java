/*
 * Holds the local history of system messages in one table, keyed by an auto-increment id, with
 * eleven text columns that are all non-null and default to empty. At version 2, a fresh install
 * gets the full schema from onCreate. A database created at version 1 is brought to the same
 * schema by onUpgrade, which adds the two columns introduced in version 2.
 */
package com.MIRIVO.sph.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  系统消息历史表操作类
 */
public class SysMsgConn extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, so each increase
	 * needs a matching branch there.
	 */
	private final static int version=2;
	public final static String TABLE_NAME="sys_msg_table";
	public static final String _ID="_id";
	public static final String USER_ID="userId";
	public static final String TYPE_ID="type_id";
	public static final String FROM_USER_ID="frome_userId";
	public static final String LINK_URL="link_url";
	public static final String DESC="desc";
	public static final String THUMBNAIL="thumbnail";
	public static final String TITLE="title";
	public static final String CREATE_TIME="create_time";
	public static final String AVATAR_IMG_URL="avatar_img_url";
	public static final String BIZ_TYPE="biz_type";
	public static final String CONTACT_LINK_URL="contact_link_url";

	public SysMsgConn(Context context) {
		super(context, "system_msg_history.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_ID + " TEXT NOT NULL DEFAULT \"\", "
			+ TYPE_ID + " TEXT NOT NULL DEFAULT \"\", "
			+ FROM_USER_ID + " TEXT NOT NULL DEFAULT \"\", "
			+ LINK_URL + " TEXT NOT NULL DEFAULT \"\", "
			+ DESC + " TEXT NOT NULL DEFAULT \"\", "
			+ THUMBNAIL + " TEXT NOT NULL DEFAULT \"\", "
			+ TITLE + " TEXT NOT NULL DEFAULT \"\", "
			+ CREATE_TIME + " TEXT NOT NULL DEFAULT \"\", "
			+ AVATAR_IMG_URL + " TEXT NOT NULL DEFAULT \"\", "
			+ BIZ_TYPE + " TEXT NOT NULL DEFAULT \"\", "
			+ CONTACT_LINK_URL + " TEXT NOT NULL DEFAULT \"\""
			+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step up from version 1 exists; it adds the two columns so that upgraded tables
		// match what onCreate builds. SQLite lets ALTER TABLE add a NOT NULL column only if it has
		// a non-null default, which is why both keep DEFAULT "".
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ CONTACT_LINK_URL + " TEXT NOT NULL DEFAULT \"\"");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ BIZ_TYPE + " TEXT NOT NULL DEFAULT \"\"");
		}
	}
}
