/*
 * Maps the standard ContentProvider calls onto one SQLite table named at construction. Each call
 * first checks the URI, then runs the matching SQLiteDatabase method. The helper is created in
 * onCreate, which Android calls before any query or change reaches the provider. Queries register
 * the URI on the returned cursor. Inserts and non-empty updates or deletes call notifyChange on
 * it, so observing cursors reload.
 */
package com.MIRIVO.sph.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * ContentProvider over the one table of an SQLiteOpenHelper: content://AUTHORITY/TABLE_NAME.
 * Selection arguments are passed through; every change notifies the URI.
 */
public abstract class TableProvider extends ContentProvider {
	private final String authority;
	private final String table;
	/**
	 * One of the SQLiteDatabase.CONFLICT_* constants, passed to insertWithOnConflict. It is not
	 * used for update.
	 */
	private final int conflict;
	private SQLiteOpenHelper conn;

	protected TableProvider(String authority, String table, int conflict) {
		this.authority = authority;
		this.table = table;
		this.conflict = conflict;
	}

	protected abstract SQLiteOpenHelper createConn();

	@Override
	public boolean onCreate() {
		// The helper opens no database here; getReadableDatabase and getWritableDatabase open it
		// lazily on the first call.
		conn = createConn();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor c = conn.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets a later notifyChange on the same URI, from insert, update or delete, tell this
		// cursor's observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		// Example for UserProvider:
		// "vnd.android.cursor.dir/vnd.com.MIRIVO.sph.provider.user.user_table".
		return "vnd.android.cursor.dir/vnd." + authority + "." + table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long id = conn.getWritableDatabase().insertWithOnConflict(table, null, values, conflict);
		// insertWithOnConflict returns -1 when no row was inserted. Callers then get null and no
		// change notification is sent.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		return notified(uri, conn.getWritableDatabase().delete(table, selection, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		return notified(uri, conn.getWritableDatabase().update(table, values, selection, selectionArgs));
	}

	private int notified(Uri uri, int count) {
		// Notifies only when rows changed, so a delete or update matching nothing wakes no
		// observers.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private void checkUri(Uri uri) {
		// Accepts only the exact table URI. A different authority, an added id segment, or a bare
		// authority each throw IllegalArgumentException.
		if (!authority.equals(uri.getAuthority()) || uri.getPathSegments().size() != 1
				|| !table.equals(uri.getPathSegments().get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
