package com.MIRIVO.sph.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

/**
 * Small helpers shared by screens and adapters. Where util.Util or PreferenceUtils already does
 * the work, the method hands on to it.
 */
public class CommonUtils {

	/** Server path that counts the service fee of a sale price (answer: CommissionBean). */
	private static final String SERVICE_PRICE_PATH = "user/goods/commission/count";

	private static final String DEVICE_PREFS = "device_info";
	private static final String KEY_DEVICE_ID = "device_id";

	public static int dp2px(Context context, int dp) {
		return Util.dip2px(context, dp);
	}

	/** dp to px with the given context's display metrics. */
	public static int dp2pxV170(Context context, float dp) {
		Context ctx = context != null ? context : SphApplication.applicationContext;
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return Util.sp2px(context, sp);
	}

	public static boolean isNetWorkConnected(Context context) {
		return Util.isNetEnable(context);
	}

	/** IMEI, or "" where the system does not give it (no permission, Android 10 and later). */
	public static String getDeviceImei(Context context) {
		try {
			String imei = Util.getIMEI(context);
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** ANDROID_ID, or else an id made once and kept in the app's preferences. */
	public static String getDeviceID(Context context) {
		Context ctx = context != null ? context : SphApplication.applicationContext;
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!Util.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = ctx.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		id = sp.getString(KEY_DEVICE_ID, null);
		if (Util.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** versionCode of the installed app as text. */
	public static String getVersionCode() {
		return String.valueOf(PreferenceUtils.getVersionCode(SphApplication.getInstance()));
	}

	/** Registers the app with WeChat; false when WeChat is not installed or refuses. */
	public static boolean regWxApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WechatConstant.WX_APP_ID, false);
		return api.isWXAppInstalled() && api.registerApp(WechatConstant.WX_APP_ID);
	}

	/** True when jobj has key with a non-null value. */
	public static boolean checkKey(JSONObject jobj, String key) {
		return jobj != null && key != null && jobj.has(key) && !jobj.isNull(key);
	}

	/** Like/favor flags come as "1"/"0" (or true/false); "1" and "true" mean liked. */
	public static boolean isLike(String state) {
		return state != null && ("1".equals(state.trim()) || "true".equalsIgnoreCase(state.trim()));
	}

	/** For flags kept in view tags (Boolean or text). */
	public static boolean isLike(Object state) {
		return state != null && isLike(state.toString());
	}

	/** Follow flags: same form as isLike. */
	public static boolean isFocus(String state) {
		return isLike(state);
	}

	/**
	 * Asks the server for the service fee of a sale price. type is the business kind ("5" release,
	 * "10" gloves); goodsId may be null for a new item. The answer comes to listener under flag.
	 */
	public static void handleServicePrice(String price, String goodsId, String type,
			NetControllerV171 netController, OnNetResultListenerV170 listener, int flag) {
		String[] keys = netController.getStrArr("price", "goodsId", "type");
		String[] values = netController.getStrArr(price, goodsId, type);
		netController.requestNet(true, SERVICE_PRICE_PATH, keys, values, listener, false, false, flag, null);
	}

	/** Base64 (no line breaks) of a file's bytes. */
	public static String FiletoString(String filePath) throws IOException {
		return Base64.encodeToString(Util.file2byte(filePath), Base64.NO_WRAP);
	}

	/** Base64 (no line breaks) of the bitmap as JPEG; null for a null bitmap. */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * JPEG bytes of the bitmap at its own size, the quality lowered (down to 30) until they fit in
	 * maxKb KB.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int maxKb) {
		if (bmp == null) {
			return null;
		}
		long maxBytes = maxKb * 1024L;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		while (bos.size() > maxBytes && quality > 30) {
			quality -= 10;
			bos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return bos.toByteArray();
	}

	/**
	 * JPEG bytes of a share thumbnail of at most maxKb KB (WeChat refuses larger thumbnails):
	 * the quality goes down first, then the picture is halved until it fits.
	 */
	public static byte[] bmpToByteForShared(Bitmap bmp, boolean needRecycle, int maxKb, Context context) {
		if (bmp == null) {
			return null;
		}
		int maxBytes = maxKb * 1024;
		Bitmap work = bmp;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 90;
		while (true) {
			bos.reset();
			work.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			if (bos.size() <= maxBytes) {
				break;
			}
			if (quality > 30) {
				quality -= 20;
			} else if (work.getWidth() > 16 && work.getHeight() > 16) {
				Bitmap smaller = Bitmap.createScaledBitmap(work, work.getWidth() / 2, work.getHeight() / 2, true);
				if (work != bmp) {
					work.recycle();
				}
				work = smaller;
			} else {
				break;
			}
		}
		if (work != bmp) {
			work.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return bos.toByteArray();
	}

	/** The picture at path scaled to the given height (width kept in proportion); null if unreadable. */
	public static Bitmap compressBitmap(String path, int height, Context context) {
		if (Util.isEmpty(path) || height <= 0) {
			return null;
		}
		Bitmap sampled = CompressImgUtils.getCompressBitmap(path, height, true);
		if (sampled == null || sampled.getHeight() == height) {
			return sampled;
		}
		int width = Math.max(1, Math.round(sampled.getWidth() * (float) height / sampled.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
		if (scaled != sampled) {
			sampled.recycle();
		}
		return scaled;
	}

	/**
	 * Saves what view shows as a PNG at path (or, for a null path, in the screenShot folder) and
	 * lets the gallery know. False when the view has no size or the file can't be written.
	 */
	public static boolean ScreenShot(String path, View view, Context context) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		File file;
		if (path == null) {
			String dir = FileUtils.getDir(FileUtils.SCREEN_SHOT);
			if (dir == null) {
				return false;
			}
			file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		} else {
			file = new File(path);
		}
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				return false;
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			bmp.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (context != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		return true;
	}

	/** A file name made from a URL: only letters, digits, '.', '_' and '-' are kept. */
	public static String filterStr(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[^A-Za-z0-9._-]", "");
	}

	public static boolean hasCamera() {
		Context ctx = SphApplication.applicationContext;
		if (ctx != null) {
			return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
		}
		return Camera.getNumberOfCameras() > 0;
	}

	/**
	 * Resident identity card number: 18 characters (17 digits and a check character, digit or X,
	 * by ISO 7064 MOD 11-2) or the old 15 digits, with a real birth date.
	 */
	public static boolean isRealPersonId(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return isValidDate(1900 + Integer.parseInt(id.substring(6, 8)),
					Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		if (!isValidDate(Integer.parseInt(id.substring(6, 10)),
				Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)))) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char[] checks = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return checks[sum % 11] == id.charAt(17);
	}

	private static boolean isValidDate(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		return !c.after(now);
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
