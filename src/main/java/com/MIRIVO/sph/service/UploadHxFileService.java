package com.MIRIVO.sph.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传聊天(IM SDK)日志文件。SplashActivity starts it on every network result; it sends at most
 * once a day, for a logged-in user, each file of the IM SDK's log folder (the sdkStorageRootPath
 * that SphApplication gives the SDK, plus "/log") as Base64 text, deletes what the server took,
 * and stops itself.
 */
public class UploadHxFileService extends Service {
	private static final long UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L;
	private boolean isUploading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isUploading) {
			return START_NOT_STICKY;
		}
		if (!PreferenceUtils.isLogin(this)
				|| System.currentTimeMillis() - PreferenceUtils.getUploadHxFileTime(this) < UPLOAD_INTERVAL) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		isUploading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (uploadLogFiles()) {
						PreferenceUtils.setUploadHxFileTime(UploadHxFileService.this, System.currentTimeMillis());
					}
				} finally {
					isUploading = false;
					stopSelf();
				}
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** Returns false when a file could not be sent, so the next start tries again. */
	private boolean uploadLogFiles() {
		File logDir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim/log");
		File[] files = logDir.listFiles();
		if (files == null) {
			return true;
		}
		NetControllerV171 netController = new NetControllerV171();
		boolean isAllSent = true;
		for (File file : files) {
			if (!file.isFile() || file.length() == 0) {
				continue;
			}
			try {
				String content = Base64.encodeToString(readFile(file), Base64.NO_WRAP);
				BaseParamBean baseBean = netController.requestSyncNet(true, "app/imLog/upload",
						netController.getStrArr("fileName", "fileContent"),
						netController.getStrArr(file.getName(), content));
				if (baseBean != null && baseBean.getCode() == 0) {
					file.delete();
				} else {
					isAllSent = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isAllSent = false;
			}
		}
		return isAllSent;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[8192];
			int len;
			while ((len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}
}
