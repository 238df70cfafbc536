package com.MIRIVO.sph.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 *  聊天用户（hxid、nickname、imgurl、userid）的ContentProvider，表结构见UserConn
 */
public class UserProvider extends ContentProvider {
	public static final String AUTHORITY = "com.MIRIVO.sph.provider.user";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + UserConn.TABLE_NAME);

	private static final int TABLE = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, UserConn.TABLE_NAME, TABLE);
	}

	private UserConn conn;

	@Override
	public boolean onCreate() {
		conn = new UserConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor c = conn.getReadableDatabase().query(UserConn.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + UserConn.TABLE_NAME;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long id = conn.getWritableDatabase().insert(UserConn.TABLE_NAME, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().delete(UserConn.TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = conn.getWritableDatabase().update(UserConn.TABLE_NAME, values, selection, selectionArgs);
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
