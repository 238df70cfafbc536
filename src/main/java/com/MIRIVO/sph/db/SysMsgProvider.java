/*
 * Exposes SysMsgConn's message history table at URI. TableProvider does the work, given this
 * authority, table name, plain-insert conflict mode and helper.
 */
package com.MIRIVO.sph.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 *  系统消息历史的ContentProvider，表结构见SysMsgConn
 */
public class SysMsgProvider extends TableProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.sysmsg";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + SysMsgConn.TABLE_NAME);

	public SysMsgProvider() {
		// CONFLICT_NONE: no replace, so a row that breaks a table constraint is not inserted.
		super(AUTHORITY, SysMsgConn.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE);
	}

	@Override
	protected SQLiteOpenHelper createConn() {
		return new SysMsgConn(getContext());
	}
}
