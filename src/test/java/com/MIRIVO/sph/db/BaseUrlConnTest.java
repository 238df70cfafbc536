package com.MIRIVO.sph.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server addresses that the address switch keeps (base_url_table) survive a reopen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUrlConnTest {

	@Test
	public void addressesAreKeptInOrderAcrossReopen() {
		BaseUrlConn conn = new BaseUrlConn(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = conn.getWritableDatabase();
		for (String url : new String[] { "http://127.0.0.1:8080/", "http://127.0.0.1:9090/" }) {
			ContentValues cv = new ContentValues();
			cv.put(BaseUrlConn.BASE_URL, url);
			assertTrue(db.insert(BaseUrlConn.TABLE_NAME, null, cv) > 0);
		}
		conn.close();

		Cursor c = new BaseUrlConn(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(BaseUrlConn.TABLE_NAME, null, null, null, null, null, BaseUrlConn._ID);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("http://127.0.0.1:8080/", c.getString(c.getColumnIndex(BaseUrlConn.BASE_URL)));
		c.moveToNext();
		assertEquals("http://127.0.0.1:9090/", c.getString(c.getColumnIndex(BaseUrlConn.BASE_URL)));
		c.close();
	}
}
