/*
 * Installs itself as the process's default uncaught-exception handler, remembering the handler it
 * replaces. On a crash it builds a text report, logs it and writes it to a timestamped file, then
 * passes the exception to the remembered handler so the usual crash handling still runs.
 * setCustomCrashHanler must be called before crashes are covered; the report's app version and the
 * fallback folder depend on the context it stores.
 */
package com.MIRIVO.sph.reporterror;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught exceptions: the crash (time, app and device, stack trace) is logged and written to
 * crash/crash-TIME.log (on the sdcard's sph folder, else in the app's files), then handed on to
 * the handler that was there before.
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomCrashHandler";
	private static final CustomCrashHandler instance = new CustomCrashHandler();

	/**
	 * The handler that was installed before this one; it gets every crash after the report.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CustomCrashHandler() {
	}

	public static CustomCrashHandler getInstance() {
		return instance;
	}

	public void setCustomCrashHanler(Context context) {
		// The application context is kept when there is one, so a passed activity is not held for
		// the life of the process.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second call would otherwise store this handler as its own delegate, and a crash would
		// then recurse without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while building or saving the report is swallowed, so the exception still
		// reaches the delegate below.
		try {
			String report = buildReport(thread, ex);
			Log.e(TAG, report);
			saveReport(report);
		} catch (Throwable t) {
			// the crash itself must still reach the default handler
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// as the JVM does without a handler (Android always has one)
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The time is the moment the report is built, in the device's time zone.
		pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		// Before setCustomCrashHanler has stored a context, the version is left empty instead of
		// failing.
		pw.println("app version: " + (context != null ? Util.getVersion(context) : ""));
		pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (SDK " + Build.VERSION.SDK_INT + ")");
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	private void saveReport(String report) throws IOException {
		String dirPath = FileUtils.getDir("crash");
		// The sdcard folder from FileUtils comes first, then crash under the app's files; with
		// neither, no file is written but the log entry remains.
		File dir = dirPath != null ? new File(dirPath) : (context != null ? new File(context.getFilesDir(), "crash") : null);
		if (dir == null) {
			return;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name has one-second resolution, such as crash-2020-01-02-03-04-05.log for that
		// moment.
		String name = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date()) + ".log";
		FileOutputStream fos = new FileOutputStream(new File(dir, name));
		try {
			fos.write(report.getBytes("UTF-8"));
			fos.flush();
		} finally {
			// Closed in finally, so a failed write does not leave the stream open; the IOException
			// still reaches uncaughtException's catch.
			fos.close();
		}
	}
}
