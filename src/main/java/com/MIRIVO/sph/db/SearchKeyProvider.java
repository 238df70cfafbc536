/*
 * Exposes SearchKeyConn's table at URI. All query, insert, update and delete logic lives in
 * TableProvider; this subclass only picks the authority, table, replace-on-conflict mode and
 * helper.
 */
package com.MIRIVO.sph.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 *  搜索关键字的ContentProvider，表结构见SearchKeyConn；keyWords唯一，同一关键字再存时替换旧行
 */
public class SearchKeyProvider extends TableProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.searchkey";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + SearchKeyConn.TABLE_NAME);

	public SearchKeyProvider() {
		// With CONFLICT_REPLACE, inserting a stored keyword still succeeds. The returned URI
		// carries the id of the row that replaced the old one.
		super(AUTHORITY, SearchKeyConn.TABLE_NAME, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	protected SQLiteOpenHelper createConn() {
		return new SearchKeyConn(getContext());
	}
}
