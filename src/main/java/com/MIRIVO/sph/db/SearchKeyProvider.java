package com.MIRIVO.sph.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 *  搜索关键字的ContentProvider，表结构见SearchKeyConn
 */
public class SearchKeyProvider extends ContentProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.searchkey";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + SearchKeyConn.TABLE_NAME);

	private static final int TABLE = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, SearchKeyConn.TABLE_NAME, TABLE);
	}

	private SearchKeyConn conn;

	@Override
	public boolean onCreate() {
		conn = new SearchKeyConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor c = conn.getReadableDatabase().query(SearchKeyConn.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + SearchKeyConn.TABLE_NAME;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// keyWords is UNIQUE: a keyword stored again replaces its old row, as the REPLACE writers do.
		long id = conn.getWritableDatabase().insertWithOnConflict(SearchKeyConn.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().delete(SearchKeyConn.TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().update(SearchKeyConn.TABLE_NAME, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static void checkUri(Uri uri) {
		if (MATCHER.match(uri) != TABLE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
