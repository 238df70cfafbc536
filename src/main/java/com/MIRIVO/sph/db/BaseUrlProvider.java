/*
 * Exposes BaseUrlConn's single table at URI. TableProvider does the querying and notifying, while
 * this subclass supplies the authority, table name, conflict mode and helper.
 */
package com.MIRIVO.sph.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 *  已使用URL的ContentProvider，表结构见BaseUrlConn
 */
public class BaseUrlProvider extends TableProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.baseurl";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + BaseUrlConn.TABLE_NAME);

	public BaseUrlProvider() {
		// CONFLICT_NONE makes insertWithOnConflict behave as a plain insert, with no replace on a
		// constraint clash.
		super(AUTHORITY, BaseUrlConn.TABLE_NAME, SQLiteDatabase.CONFLICT_NONE);
	}

	@Override
	protected SQLiteOpenHelper createConn() {
		// Called from TableProvider.onCreate, when getContext() is already available.
		return new BaseUrlConn(getContext());
	}
}
