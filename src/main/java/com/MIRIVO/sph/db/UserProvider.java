/*
 * Exposes UserConn's chat-user table at URI through TableProvider. It supplies the authority,
 * table name, plain-insert conflict mode and the UserConn helper.
 */
package com.MIRIVO.sph.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 *  聊天用户（hxid、nickname、imgurl、userid）的ContentProvider，表结构见UserConn
 */
public class UserProvider extends TableProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.user";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + UserConn.TABLE_NAME);

	public UserProvider() {
		// With CONFLICT_NONE, an insert reusing an hxid breaks the UNIQUE column instead of
		// replacing the row; updates go through update().
		super(AUTHORITY, UserConn.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE);
	}

	@Override
	protected SQLiteOpenHelper createConn() {
		return new UserConn(getContext());
	}
}
