package com.MIRIVO.sph.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AreaDbInfo;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 地址数据库服务（action com.MIRIVO.sph.service.action_area_db_service）。
 * Puts the area database where DbUtils.getAreaDbPath looks (files/area_db/t_area.db): the copy
 * bundled as R.raw.t_area when the file is missing, or the one at key_area_db_info's dbUrl when
 * the server announces a version newer than the stored one. Stops itself when done.
 */
public class AreaDbService extends Service {
	/** True while the file is being written; DbUtils then reads another copy. */
	public static volatile boolean isDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isDownloading) {
			// The running copy stops the service when it ends.
			return START_NOT_STICKY;
		}
		final AreaDbInfo info = intent == null ? null : (AreaDbInfo) intent.getSerializableExtra("key_area_db_info");
		final File dbFile = new File(new File(getFilesDir(), "area_db"), "t_area.db");
		final boolean isNewer = info != null && !Util.isEmpty(info.getDbUrl())
				&& info.getDbVersion() > PreferenceUtils.getAreadDbVersion(this);
		if (dbFile.exists() && !isNewer) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		isDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isDone = false;
					if (isNewer) {
						isDone = download(info.getDbUrl(), dbFile);
						if (isDone) {
							PreferenceUtils.setAreaDbVersion(AreaDbService.this, info.getDbVersion());
						}
					}
					if (!isDone && !dbFile.exists()) {
						copyRaw(dbFile);
					}
				} finally {
					isDownloading = false;
					stopSelf();
				}
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String dbUrl, File dbFile) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(dbUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			return save(conn.getInputStream(), dbFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean copyRaw(File dbFile) {
		try {
			return save(getResources().openRawResource(R.raw.t_area), dbFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes to a temporary file first, so the database file is either old or complete. */
	private static boolean save(InputStream is, File dbFile) throws IOException {
		File dir = dbFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmpFile = new File(dir, dbFile.getName() + ".tmp");
		OutputStream os = null;
		try {
			os = new FileOutputStream(tmpFile);
			byte[] buff = new byte[8192];
			int len;
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			os.flush();
		} finally {
			is.close();
			if (os != null) {
				os.close();
			}
		}
		if (dbFile.exists()) {
			dbFile.delete();
		}
		return tmpFile.renameTo(dbFile);
	}
}
