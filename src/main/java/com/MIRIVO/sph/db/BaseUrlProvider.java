package com.MIRIVO.sph.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 *  已使用URL的ContentProvider，表结构见BaseUrlConn
 */
public class BaseUrlProvider extends ContentProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.baseurl";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + BaseUrlConn.TABLE_NAME);

	private static final int TABLE = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, BaseUrlConn.TABLE_NAME, TABLE);
	}

	private BaseUrlConn conn;

	@Override
	public boolean onCreate() {
		conn = new BaseUrlConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor c = conn.getReadableDatabase().query(BaseUrlConn.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + BaseUrlConn.TABLE_NAME;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long id = conn.getWritableDatabase().insert(BaseUrlConn.TABLE_NAME, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().delete(BaseUrlConn.TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().update(BaseUrlConn.TABLE_NAME, values, selection, selectionArgs);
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
