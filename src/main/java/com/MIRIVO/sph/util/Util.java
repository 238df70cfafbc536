/*
 * Static helpers used across the app: string emptiness checks, date and countdown formatting,
 * dp/px/sp conversions, device and network queries, bitmap building and scaling, layout parameters
 * scaled to a 750-unit design width, and share dialogs. No method keeps state between calls. Many
 * methods fall back to SphApplication.applicationContext when given a null context, and the
 * window-dependent ones swap in the top activity from ExitAppUtils. Several helpers call each
 * other: the relative-time formatters read strings through getResStr, subZeroAndDot1 parses
 * through string2Double, and paramTrim and isEqual reuse the isEmpty overloads. Each share-dialog
 * button shows a loading dialog, then passes the content to WeChatShareUtil or WeiboUtils.
 */
package com.MIRIVO.sph.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.MIRIVO.sph.PayresultActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PicTagBean;
import com.MIRIVO.sph.bean.StarUserBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Has no fields. Results depend only on the arguments and on shared objects such as
 * SphApplication.applicationContext, PreferenceUtils and the ExitAppUtils singleton.
 */
public class Util {

	/**
	 * A null collection and an empty one both count as empty.
	 */
	public static boolean isEmpty(Collection<? extends Object> list) {
		return (list == null) || (list.isEmpty());
	}

	/**
	 * Treats null, "", whitespace-only text and the exact text "null" as empty. The "null" match
	 * is exact, so " null " and "NULL" count as non-empty.
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str) || str.trim().length() == 0
				|| "null".equals(str);
	}

	/**
	 * Same as isEmpty(String), but the exact string "0" also counts as empty; "00" and "0.0" still
	 * count as values.
	 */
	public static boolean isEmpty4Str(String str) {
		return TextUtils.isEmpty(str) || str.trim().length() == 0
				|| "null".equals(str) || "0".equals(str);
	}

	/**
	 * Extends isEmpty4Str so that a single "-" also counts as empty.
	 */
	public static boolean isEmpty4Str2(String str) {
		return TextUtils.isEmpty(str) || str.trim().length() == 0
				|| "null".equals(str) || "0".equals(str) || "-".equals(str);
	}

	/**
	 * Returns true only when every argument is null, or when no arguments are passed; the first
	 * non-null element returns false at once. Calls whose arguments are all Strings resolve to the
	 * more specific isEmpty(String...) instead, which has different rules.
	 */
	public static boolean isEmpty(Object... obj) {
		boolean result = false;

		for (Object o : obj) {
			if (o != null) {
				return result;
			}
		}

		return true;
	}

	/**
	 * Keeps the text before the first '.', so "12:30:45.0" becomes "12:30:45". A non-empty input
	 * without a '.' makes indexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException; null and "" come back unchanged.
	 */
	public static String formatDate(String time) {
		if (!TextUtils.isEmpty(time)) {
			return time.substring(0, time.indexOf("."));
		} else {
			return time;
		}
	}

	/**
	 * monthOfYear is zero-based (0 is January). The day is set to 1 first, because rolling day 1
	 * by -1 wraps to the last day of the same month without changing the month, so the day read
	 * back is the month's length. Example: month 1 in a leap year gives 29.
	 */
	public static int getMonthDays(int year, int monthOfYear) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// calendar月份是从0-11
		calendar.set(Calendar.MONTH, monthOfYear);
		// 将日期设置成该月的第一天
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 天数减一,变成这个月的最后一天
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Century years are leap only when divisible by 400; other years are leap when divisible by 4.
	 * So 100 gives false, 400 gives true and 8 gives true.
	 */
	public static boolean isLeap(int year) {
		return year % 100 == 0 && year % 400 == 0 || year % 100 != 0
				&& year % 4 == 0;
	}

	/**
	 * Splits a millisecond duration into days, hours, minutes and seconds for stacked display.
	 * Each part is padded to at least two digits and followed by a newline and its unit character.
	 * Example: 90,061,000 ms is 1 day (86,400,000 ms), and the remaining 3,661,000 ms is 1 hour, 1
	 * minute and 1 second, giving "01\n天", "01\n时", "01\n分", "01\n秒". Day counts above 99 print in
	 * full, and the int divisors stay below 2^31.
	 */
	public static String[] getCountdown(long millis) {
		String[] countdowns = new String[4];
		long day = millis / (1000 * 3600 * 24);
		if (day < 10) {
			countdowns[0] = "0" + day + "\n" + "天";
		} else {
			countdowns[0] = day + "\n" + "天";
		}

		long hour = (millis % (1000 * 3600 * 24)) / (1000 * 3600);
		if (hour < 10) {
			countdowns[1] = "0" + hour + "\n" + "时";
		} else {
			countdowns[1] = hour + "\n" + "时";
		}

		// Each smaller unit uses the remainder after the larger units are taken out, so minutes
		// and seconds never reach 60 and hours never reach 24.
		long minute = (millis % (1000 * 3600 * 24)) % (1000 * 3600) / (1000 * 60);
		if (minute < 10) {
			countdowns[2] = "0" + minute + "\n" + "分";
		} else {
			countdowns[2] = minute + "\n" + "分";
		}

		long second = (millis % (1000 * 3600 * 24)) % (1000 * 3600) % (1000 * 60) / 1000;
		if (second < 10) {
			countdowns[3] = "0" + second + "\n" + "秒";
		} else {
			countdowns[3] = second + "\n" + "秒";
		}
		return countdowns;
	}

    /**
     * Same split as getCountdown but returns only the padded digits, so 90,061,000 ms gives
     * {"01","01","01","01"}.
     */
    public static String[] getCountdown2(long millis) {
        String[] countdowns = new String[4];
        long day = millis / (1000 * 3600 * 24);
        if (day < 10) {
            countdowns[0] = "0" + day;
        } else {
            countdowns[0] = day + "";
        }

        long hour = (millis % (1000 * 3600 * 24)) / (1000 * 3600);
        if (hour < 10) {
            countdowns[1] = "0" + hour;
        } else {
            countdowns[1] = hour + "";
        }

        long minute = (millis % (1000 * 3600 * 24)) % (1000 * 3600) / (1000 * 60);
        if (minute < 10) {
            countdowns[2] = "0" + minute;
        } else {
            countdowns[2] = minute + "";
        }

        long second = (millis % (1000 * 3600 * 24)) % (1000 * 3600) % (1000 * 60) / 1000;
        if (second < 10) {
            countdowns[3] = "0" + second;
        } else {
            countdowns[3] = second + "";
        }
        return countdowns;
    }
	
	/**
	 * The context argument is not used; the density always comes from
	 * SphApplication.applicationContext. Adding 0.5 before the int cast rounds positive values to
	 * the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = SphApplication.applicationContext.getResources()
				.getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px, and a null context falls back to the application context. Example: 28 px
	 * at density 2.75 is 10.18, plus 0.5 truncates to 10 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = (context == null ? SphApplication.applicationContext: context).getResources()
				.getDisplayMetrics().density;

		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * wifi是否打开
	 */
	public static boolean isWifiEnable(Context context) {
		// Checks only that the radio is in the enabled state; this says nothing about a
		// connection. The enabling and disabling states return false.
		WifiManager wm = (WifiManager)(context == null ? SphApplication.applicationContext: context)
				.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @return true 表示开启
	 */
	public static boolean isGpsEnable(Context context) {
		// Only the GPS provider is checked, so a device with only network-based location turned on
		// returns false.
		LocationManager lm = (LocationManager)(context == null ? SphApplication.applicationContext: context)
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps)
			return true;
		return false;
	}

	/**
	 * 网络链接
	 */
	public static boolean isNetEnable(Context context) {
		boolean netSataus = false;
		// True only when an active network exists and reports itself connected. A missing manager
		// or no active network gives false.
		ConnectivityManager cwjManager = (ConnectivityManager)(context == null ? SphApplication.applicationContext: context)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null && cwjManager.getActiveNetworkInfo() != null
				&& cwjManager.getActiveNetworkInfo().isConnected()) {
			netSataus = true;
		}
		return netSataus;
	}

	/**
	 * 字数限制
	 */
	public static String limitString(String finalDetail, int n) {
		// Text longer than n is cut to its first n characters plus "..", so the result is n + 2
		// long: "abcdef" with n = 4 gives "abcd..". Null comes back as null. A negative n makes
		// substring throw for any non-null input.
		if (finalDetail == null) {
			finalDetail = null;
		} else {
			if (finalDetail.length() > n) {
				finalDetail = finalDetail.substring(0, n) + "..";
			}
		}
		return finalDetail;
	}

	/**
	 * Uses form encoding in UTF-8, so a space becomes '+' and '&' becomes "%26": "a b&c" gives
	 * "a+b%26c". If the encoding is rejected, the result stays "".
	 */
	public static String encodeGetParams(String val) {
		String result = "";
		try {
			result = URLEncoder.encode(val, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 隐藏软键盘
	 */
	public static boolean hideInputMethod(Context context) {
		// The activity window's token is needed (no view may have focus), so a non-Activity
		// context is replaced by the top activity.
		if(!(context != null && context instanceof Activity)){
			// If no activity is on top, context stays null and the getSystemService call below
			// throws NullPointerException.
			context = ExitAppUtils.getInstance().getTopActivity();
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns the input manager's answer about whether the hide request was handled.
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		return imm.hideSoftInputFromWindow(((Activity) context)
				.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showInputMethod(Context context, View v) {
		// The keyboard only opens for a view that can take focus and is attached to a window.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 获取当前的日期
	@SuppressLint("SimpleDateFormat")
	public static String getDate() {
		// Builds a new SimpleDateFormat on each call, so no formatter instance is shared across
		// threads. The output uses the default time zone.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	// 获取当前日期，到天
	@SuppressLint("SimpleDateFormat")
	public static String getDateForDay() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	/**
	 * 获取手机的IMEI码
	 */
	public static String getIMEI(Context context) {
		// Needs the phone-state permission, and the result can be null on devices that report no
		// device id.
		TelephonyManager telManager = (TelephonyManager)(context == null ? SphApplication.applicationContext: context)
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	/**
	 * 获取软件版本
	 */
	public static String getVersion(Context context) {
		// Stays "" when the package lookup throws NameNotFoundException. A null context falls back
		// to the application context.
		String version = "";
		context = context == null ? SphApplication.applicationContext: context;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将drawable转换成bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable, int width, int cropWidth) {
		// Draws the drawable at the given width and its intrinsic height, then copies the leftmost
		// cropWidth columns into a second bitmap. Example: width 1080 with cropWidth 540 keeps the
		// left half. Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565 at
		// half the memory. Width 0 or less returns null before drawing, while cropWidth 0 or less
		// returns null only after drawing. A drawable with no intrinsic height (-1) makes
		// createBitmap throw.
		if (width <= 0) {
			return null;
		}
		int h = drawable.getIntrinsicHeight();
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, h);
		drawable.draw(canvas);
		if (cropWidth <= 0) {
			return null;
		}
		Bitmap cropped = Bitmap.createBitmap(cropWidth, h, config);
		Rect srcFrom = new Rect(0, 0, cropWidth, h);
		Rect desTo = new Rect(0, 0, cropWidth, h);
		Canvas c = new Canvas(cropped);
		c.drawBitmap(bitmap, srcFrom, desTo, null);
		return cropped;
	}

	// 获取字体的高和宽
	public static int getFontHeight(Paint pt) {
		// Measures from the top to the bottom font metric, which covers more than ascent plus
		// descent. The fraction is truncated.
		FontMetrics fm = pt.getFontMetrics();
		return (int) (fm.bottom - fm.top);
	}

	public static int getFontWidth(Paint pt, String text) {
		// measureText returns a float width in pixels, and the cast truncates the fraction.
		return (int) pt.measureText(text);
	}

	public static String formatNumber(Double num, int pointLen) {
		// pointLen builds the pattern, so 2 gives "%.2f" and 3.14159 becomes "3.14". The default
		// locale sets the decimal separator, and a null num prints "null".
		return String.format("%." + pointLen + "f", num);
	}

	/**
	 * 重复拉伸一张图片
	 * 
	 * @param width
	 *            重复后图片需要达到的宽度
	 * @param src
	 *            原图片
	 * @return 重复拉伸后图片 用法 imageview.setBackgroundDrawable(new
	 *         BitmapDrawable(Util.createRepeater(displayWidth, repeatBitmap)));
	 */
	public static Bitmap createRepeater(int width, Bitmap src) {
		// The tile count is width divided by the source width, rounded up to a whole
		// number. Example: 1080 / 100 gives 10.8, which is 11 tiles, and the last tile is
		// clipped by the bitmap edge. RGB_565 drops alpha.
		int count = (int) Math.ceil((width + 0.0f) / src.getWidth());
		Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(),
				Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		for (int idx = 0; idx < count; ++idx) {
			canvas.drawBitmap(src, idx * src.getWidth(), 0, null);
		}
		return bitmap;
	}

	/**
	 * Fills a Point with the pixel width and height reported by the activity's default display.
	 */
	public static Point getDisplay(Activity activity) {
		Point toSize = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay();
		toSize.x = display.getWidth();
		toSize.y = display.getHeight();
		return toSize;
	}

	/**
	 * The context argument is not used; the whole effect is the ExitAppUtils destory call.
	 */
	public static void PaySucc(Context context) {
		
		ExitAppUtils.getInstance().destory();

	}

	/**
	 * Uses scaledDensity, which includes the user's font-size setting. Example: 14 sp at
	 * scaledDensity 3.0 is 42, plus 0.5 truncates to 42 px.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = (context == null ? SphApplication.applicationContext: context).getResources()
				.getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 获取设备的宽度
	 */
	public static int getwidth(Context context) {
		// A non-Activity context is replaced by the top activity. If there is none, the fixed 1080
		// below is returned instead of a measured width.
		if(!(context != null && context instanceof Activity)){
			context = ExitAppUtils.getInstance().getTopActivity();
		}
		int widthPixels = 1080 ;
		if(context != null){
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			widthPixels = metric.widthPixels;
		}
		return widthPixels;
	}

	/**
	 * 获取设备的高度
	 */
	public static int getHeight(Context context) {

		// Unlike getwidth, there is no top-activity lookup here, so any null or non-Activity
		// context returns the fixed 1920.
		if (context == null || !(context instanceof Activity)) {

			return 1920;

		} else {
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			return metric.heightPixels;
		}

	}

	/**
	 * 通过网址获得图片资源字节数组
	 */
	// 比较耗时,需在线程中调用
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set (5 s); reading the body has no timeout of its own.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// 从远程获取输入流
		if (conn.getResponseCode() == 200) {
			InputStream inStream = conn.getInputStream();
			return readStream(inStream);
		}
		conn.disconnect();
		return null;
	}

	/**
	 * 读取输入流中的数据，转化为字节数组
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1 KB chunks until read returns -1, then closes both streams. The
		// caller must not use inStream afterwards.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Sets the ListView height so its rows show without scrolling, for example inside a
	 * ScrollView. The first count rows are measured with unspecified specs, and the divider height
	 * is added once per gap across the whole adapter. Example: 3 rows of 100 px with 2 px dividers
	 * gives 304. count must be at least 1 and no more than the adapter's count. The return value
	 * is the measured height of the last row measured.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView,
			int count) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		View listItem = null;
		for (int i = 0; i < count; i++) {
			listItem = listAdapter.getView(i, null, listView);
			// 如果是自定义布局则需要加入下面的描述
			listItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 计算子项View 的宽高
			if (listItem != null) {
				listItem.measure(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// 将测量的高度传给父布局listView
		listView.setLayoutParams(params);
		// 返回子view的高度
		return listItem.getMeasuredHeight();
	}

	/**
	 * 获取之后几天的日期，首尾各加一个空项
	 */
	public static List<String> getDate(int index) {
		// Builds labels for today and the next index days, each as month/day plus weekday, with an
		// empty string before the first and after the last. index 2 gives five entries: "", today,
		// +1 day, +2 days, "".
		String[] weeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		List<String> list = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		for (int i = 0; i < index + 1; i++) {
			// The calendar is reset to now on every pass, so adding i days does not add up across
			// iterations.
			c.setTime(new Date());
			c.add(Calendar.DAY_OF_YEAR, i);
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 2 maps Monday to
			// index 0. Sunday becomes -1 and is set to 6, the last entry in weeks.
			int week_index = c.get(Calendar.DAY_OF_WEEK) - 2;
			if (week_index < 0) {
				week_index = 6;
			}

			if (i == 0) {
				list.add("");
			}

			list.add(sdf.format(c.getTime()) + weeks[week_index]);

			if (i == index) {
				list.add("");
			}
		}
		return list;
	}

	/**
	 * 保留两位小数，去掉 小数点后面的0
	 */
	public static String subZeroAndDot(Double s) {
		// Null or zero gives "0". Otherwise the value is rounded to two places with
		// DecimalFormat's default HALF_EVEN and trailing zeros are stripped: 1.50 gives "1.5" and
		// 2.00 gives "2".
		if (s == null || s == 0) {
			return "0";
		}

		DecimalFormat df = new DecimalFormat("0.00");
		String tmp = df.format(s);
		if (tmp.indexOf(".") > 0) {
			// The lazy 0+? still removes every trailing zero because $ anchors the match at the
			// end: "2.00" becomes "2.", and the next line drops the dot.
			tmp = tmp.replaceAll("0+?$", "");// 去掉多余的0
			tmp = tmp.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return tmp;
	}

	/**
	 * 保留一位小数，去掉 小数点后面的0
	 */
	public static double subZeroAndDot1(Double s) {
		// Rounds to one place, strips zeros, then parses the text back through string2Double. So
		// 2.46 becomes "2.5" and returns 2.5; null or zero returns 0.
		if (s == null || s == 0) {
			return 0;
		}

		DecimalFormat df = new DecimalFormat("0.0");
		String tmp = df.format(s);
		if (tmp.indexOf(".") > 0) {
			tmp = tmp.replaceAll("0+?$", "");// 去掉多余的0
			tmp = tmp.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return string2Double(tmp);
	}

	/**
	 * 保留两位小数，去掉 小数点后面的0
	 */
	public static String subZeroAndDot(Float s) {
		// Float overload with the same two-place rounding and zero stripping. The float widens to
		// double before formatting, so 0.1f still prints "0.1".
		if (s == null || s == 0) {
			return "0";
		}

		DecimalFormat df = new DecimalFormat("0.00");
		String tmp = df.format(s);
		if (tmp.indexOf(".") > 0) {
			tmp = tmp.replaceAll("0+?$", "");// 去掉多余的0
			tmp = tmp.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return tmp;
	}

	/**
	 * 保留两位小数，去掉 小数点后面的0
	 */
	public static String subZeroAndDot(String str) {

		// Null gives "", and numeric zero gives "0.00", unlike the Double and Float overloads.
		// Text that Double.valueOf cannot parse comes back unchanged: "abc" stays "abc", while
		// "3.10" gives "3.1".
		if (str == null) {
			return "";
		}

		String s;
		try {
			double dstr = Double.valueOf(str);
			if (dstr == 0) {
				return "0.00";
			}

			DecimalFormat df = new DecimalFormat("0.00");
			s = df.format(dstr);

			if (s.indexOf(".") > 0) {
				s = s.replaceAll("0+?$", "");// 去掉多余的0
				s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}

		} catch (NumberFormatException e) {
			return str;
		}

		return s;
	}

	/**
	 * 得到一个字符串的末尾七个字符
	 */
	public static String getEndStr(String str) throws Exception {
		// Returns the last seven characters: null gives null, and fewer than three characters
		// throws the checked Exception. The substring index is only valid when the input has at
		// least seven characters.
		if (str == null) {
			return null;
		} else if (str.length() < 3) {
			throw new Exception("您输入的字符串少于三位");
		}
		return str.substring(str.length() - 7);
	}

	/**
	 * Acts only on an ImageView showing a live BitmapDrawable. The view's image is cleared before
	 * recycle so the view never draws a recycled bitmap. Any other holder of the same bitmap
	 * cannot draw it afterwards.
	 */
	public static void recycleImageView(View view) {
		if (view == null || !(view instanceof ImageView)) {
			return;
		}
		Drawable drawable = ((ImageView) view).getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				((ImageView) view).setImageBitmap(null);
				bmp.recycle();
				System.gc();
			}
		}
	}

	/**
	 * 按设备宽度（以750为基准）设置线性布局的高度和边距
	 */
	public static  void setLinearHeight(View view, int higth, int width, int deviceWidth,  int leftMagin , int rightMagin,int topMagin,int bottomMagin){
		// The height scales the design value to the device width with integer maths: higth 300 on
		// a 1080-wide device gives 1080 * 300 / 750 = 432. Width and margins are used as given.
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(width, deviceWidth*higth/750);
		
		param.bottomMargin = bottomMagin;
		param.topMargin = topMagin;
		param.leftMargin = leftMagin;
		param.rightMargin = rightMagin;
		
		view.setLayoutParams(param);
	}
	
	/**
	 * 设置线性布局的高度和宽度
	 */
	public static  void setLinearHeight(View view, int higth, int width, Context context){
		// Both values pass through px2dip before use as layout sizes, so 300 at density 3 becomes
		// a size of 100. A null context falls back to the application context.
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(px2dip(context == null ? SphApplication.applicationContext: context, width), px2dip(context == null ? SphApplication.applicationContext: context, higth));
		view.setLayoutParams(param);
	}
	
	/**
	 * 设置线性布局的高为宽的restul比例
	 * @param view
	 * @param restul 以750为基准的高度
	 * @param context
	 */
	public static void setLinerHeight(View view ,int restul,Context context){
		// The view must already hold LinearLayout.LayoutParams, or the cast throws
		// ClassCastException. The params are changed in place, so requestLayout is what makes the
		// new height take effect. Example: restul 375 on a 1080-wide screen gives 540.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)view.getLayoutParams();
		llp.height = getwidth(context)*restul/750;
		view.requestLayout();
	}
	
	/**
	 * 按设备宽度（以750为基准）设置相对布局的高度和边距
	 */
	public static  void setRelativeHeight(View view, int higth, int width, int deviceWidth,  int leftMagin,
			int rightMagin,int topMagin,int bottomMagin){
		// RelativeLayout version of the first setLinearHeight. Example: higth 300 with a
		// deviceWidth of 1080 gives a height of 432.
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(width, deviceWidth*higth/750);
		
		param.bottomMargin = bottomMagin;
		param.topMargin = topMagin;
		param.leftMargin = leftMagin;
		param.rightMargin = rightMagin;
		
		view.setLayoutParams(param);
	}
	
	
	/**
	 * 设置相对布局的高度和宽度
	 * @param view
	 * @param higth
	 * @param width
	 * @param context
	 */
	public static  void setRelativeHeight(View view, int higth, int width, Context context){
		// Same px2dip conversion as the second setLinearHeight, applied to RelativeLayout params.
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(px2dip(context == null ? SphApplication.applicationContext: context, width), px2dip(context == null ? SphApplication.applicationContext: context, higth));
		view.setLayoutParams(param);
	}
	
	
	public static void setViewPagerScrollSpeed(ViewPager viewpager,
			Context context, final int duration) {
		ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(
				context == null ? SphApplication.applicationContext: context);
		// The duration is set before initViewPagerScroll receives the pager.
		scroller.setDuration(duration);
		scroller.initViewPagerScroll(viewpager);
	}
	
	
	public static SharedDialog showSharedDialog(
			final Context context,
			final Bitmap thumbnail,
			final String shareTitle,
			final String shareDesc,
			final int urlType,
			final String id,
			final WeiboAuthListener listener,
			final RequestListener reListener) {

		// The three handlers are, in order, friends, moments and Weibo. Each first shows the
		// loading dialog. The two WeChatShareUtil handlers use the launcher icon decoded from
		// resources when the thumbnail is null or recycled, while Weibo gets null instead. After
		// either WeChatShareUtil share, ExitAppUtils destory runs when PayresultActivity.INSTANCE
		// is set. The dialog is shown before it is returned.
		SharedDialog dialog = new SharedDialog(context,
				R.style.Theme_ShareDialog, new OnClickListener() {

					@Override
					public void onClick(View v) { // 微信好友
						ViewUtils.showLoadingDialog(context, true);
						if (thumbnail != null && !thumbnail.isRecycled()) {
							WeChatShareUtil.share2Friends(context, thumbnail,
									shareTitle, shareDesc, urlType, id);
						} else {
							WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(context.getResources(),
									R.drawable.ic_launcher, null), shareTitle, shareDesc, urlType, id);
						}
						if (PayresultActivity.INSTANCE != null) {
							ExitAppUtils.getInstance().destory();
						}
					}
				}, new OnClickListener() { // 朋友圈

					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(context, true);
						if (thumbnail != null && !thumbnail.isRecycled()) {
							WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlType, id);
						} else {
							WeChatShareUtil.share2FriendsCircle(
									context,
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.ic_launcher, null),
									shareTitle, shareDesc, urlType, id);
						}
						if (PayresultActivity.INSTANCE != null) {
							ExitAppUtils.getInstance().destory();
						}
					}
				}, new OnClickListener() { // 新浪微博

					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(context, true);
						WeiboUtils.share2Weibo(shareTitle + shareDesc,
								context, listener, urlType, id, reListener,
								(thumbnail != null && !thumbnail.isRecycled()) ? thumbnail
										: null);
					}
				}, null);
		dialog.showDialog();
		return dialog;
	}

	public static SharedDialog showSharedDialog(final Context context,
			final Bitmap thumbnail, final String shareTitle,
			final String shareDesc, final String urlStr,
			final String params, final WeiboAuthListener listener,
			final RequestListener reListener) {
		// Delegates to the full overload with no IOnClickListener.
		return showSharedDialog(context, thumbnail, shareTitle, shareDesc,
				urlStr, params, listener, reListener, null);
	}
	
	public static SharedDialog showSharedDialog(final Context context,
			final Bitmap thumbnail, final String shareTitle,
			final String shareDesc, final String urlStr,
			final String params, final WeiboAuthListener listener,
			final RequestListener reListener,
			final IOnClickListener iOnClickListener) {

		// Like the int overload, but after each share iOnClickListener is called with 0 for
		// friends, 1 for moments and 2 for Weibo; the listener is also passed to the dialog. The
		// Weibo handler casts context to Activity, so context must be one. Weibo text joins title,
		// description and URL with no separator.
		SharedDialog dialog = new SharedDialog(context,
				R.style.Theme_ShareDialog, new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(context, true);
						if (thumbnail != null && !thumbnail.isRecycled()) {
							WeChatShareUtil.share2Friends(context, thumbnail,
									shareTitle, shareDesc, urlStr, params);
						} else {
							WeChatShareUtil.share2Friends(
									context,
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.ic_launcher, null),
									shareTitle, shareDesc, urlStr, params);
						}
						if (iOnClickListener != null) {
							iOnClickListener.onClick(null, null, 0);
						}
						if (PayresultActivity.INSTANCE != null) {
							ExitAppUtils.getInstance().destory();
						}
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(context, true);
						if (thumbnail != null && !thumbnail.isRecycled()) {
							WeChatShareUtil.share2FriendsCircle(context,
									thumbnail, shareTitle, shareDesc, urlStr,
									params);
						} else {
							WeChatShareUtil.share2FriendsCircle(
									context,
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.ic_launcher, null),
									shareTitle, shareDesc, urlStr, params);
						}
						if (iOnClickListener != null) {
							iOnClickListener.onClick(null, null, 1);
						}
						if (PayresultActivity.INSTANCE != null) {
							ExitAppUtils.getInstance().destory();
						}
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewUtils.showLoadingDialog(context, true);
						WeiboUtils.share2Weibo(shareTitle + shareDesc + urlStr,
								context, (Activity) context, listener, reListener,
								(thumbnail != null && !thumbnail.isRecycled()) ? thumbnail
										: null);
						if (iOnClickListener != null) {
							iOnClickListener.onClick(null, null, 2);
						}
					}
				}, iOnClickListener);
		dialog.showDialog();
		return dialog;
	}

	public static SharedDialog showWechatSharedDialog(final Context context,
			final Bitmap thumbnail, final String shareTitle,
			final String shareDesc, final String urlStr) {
		
        // Two-button dialog with only the WeChatShareUtil targets. It passes null params, never
        // checks PayresultActivity, and is always shown.
        SharedDialog shDialog = new SharedDialog(context, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	ViewUtils.showLoadingDialog(context, true);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    WeChatShareUtil.share2Friends(context, thumbnail, shareTitle, shareDesc, urlStr, null);
                } else {
                    WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc ,urlStr, null);
                }
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	ViewUtils.showLoadingDialog(context, true);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlStr, null);
                } else {
                    WeChatShareUtil.share2FriendsCircle(context, BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc, urlStr, null);
                }
            }
        });
        shDialog.showDialog();
        return shDialog;
	}

	public static SharedDialog showWechatSharedDialog(final Context context,
			final Bitmap thumbnail, final String shareTitle,
			final String shareDesc, final String urlStr,boolean isneedshow) {
		
        // Same as the five-argument version, except the dialog is shown only when isneedshow is
        // true; the caller can call showDialog on the returned dialog later.
        SharedDialog shDialog = new SharedDialog(context, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	ViewUtils.showLoadingDialog(context, true);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    WeChatShareUtil.share2Friends(context, thumbnail, shareTitle, shareDesc, urlStr, null);
                } else {
                    WeChatShareUtil.share2Friends(context, BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc ,urlStr, null);
                }
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	ViewUtils.showLoadingDialog(context, true);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    WeChatShareUtil.share2FriendsCircle(context, thumbnail, shareTitle, shareDesc, urlStr, null);
                } else {
                    WeChatShareUtil.share2FriendsCircle(context, BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_launcher, null), shareTitle, shareDesc, urlStr, null);
                }
            }
        });
         if(isneedshow){
        	 shDialog.showDialog();
         }
        return shDialog;
	}
	
	
	/**
	 * 是设置图片没 为网络图片时 ，重新设置网络路径
	 */
	public static boolean getTagWithImageView(View v, Object Value) {
		// Returns true when home_imageview_tag1 is unset or not equal to Value, meaning the image
		// should be set again. A null Value with a set tag also returns true.
		if (v.getTag(R.id.home_imageview_tag1) == null
				|| (!v.getTag(R.id.home_imageview_tag1).equals(Value))) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 得到手机实际宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getPhoneWidth(Context context) {
		//获取WindowManager
		WindowManager mWindowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//获取屏幕的宽
		int mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// The raw pixel width is converted to dp: 1080 px at density 3 gives 360.
		return px2dip(context, mScreenWidth);
	}
	

	public static Bitmap getSmallBitmap(Bitmap bitmap,int maxWidth,int manxHeight) {
		Bitmap ret = bitmap;
		// Scales down only when both sides exceed their limits; if only one side is too large, the
		// original bitmap is returned. The original is never recycled. The JPEG round trip drops
		// alpha.
		if (bitmap.getWidth() > maxWidth && bitmap.getHeight() > manxHeight) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			ByteArrayInputStream isbm = new ByteArrayInputStream(
					baos.toByteArray());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight. A
			// fresh stream over the same bytes is then used for the real decode.
			BitmapFactory.decodeStream(isbm, null, options);

			options.inJustDecodeBounds = false;
			int rewidth = options.outWidth;
			int reheight = options.outHeight;

			int sampleSize = 1;

			// The sample size is the larger integer ratio. Example: 4000x3000 with 1000x1000
			// limits gives ratios 4 and 3, so 4, about 1000x750. The decoder may round the sample
			// size down to a power of two.
			if (rewidth / maxWidth > reheight / manxHeight) {
				sampleSize = rewidth / maxWidth;
			} else {
				sampleSize = reheight / manxHeight;
			}

			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			ByteArrayInputStream isbm1 = new ByteArrayInputStream(
					baos.toByteArray());
			ret = BitmapFactory.decodeStream(isbm1, null, options);
		}
		return ret;
	}
	
	public static float getRamMemory(Context context) {
		// 系统内存信息文件
		String file = "/proc/meminfo";
		String memInfo;
		String[] strs;
		float totalMemory = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file), 8192);
			// 读取meminfo第一行，系统总内存大小
			memInfo = reader.readLine();
			strs = memInfo.split("\\s+");// 以一个或多个空白符作为分隔符
			// The second token is the total in kB, so a first line of "MemTotal: 2048000 kB" gives
			// 2000.0 MB. Any read or parse failure leaves 0.
			totalMemory = Integer.valueOf(strs[1]).intValue()/1024f;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return totalMemory;
	}
	
	
	
	/**
	 * 取MD5值
	 */
	public  static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes as those
			// bytes. A null sSecret throws NullPointerException, which the catch does not handle.
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();

			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				// Each signed byte is made unsigned (-1 becomes 255), and values below 16 get a
				// leading zero, so each byte yields exactly two lowercase hex digits.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			// 32位
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return "";
	}
	
	/**
	 * 当前广告是否需要更新到历史数据
	 */

	public static boolean isNeedUpHistory(String mAdvertId,
			String mModularType) {

		// True only when both values are non-null and not "". Whitespace or the text "null" still
		// counts as present here, unlike isEmpty.
		if (mAdvertId == null || mAdvertId.equals("") || mModularType == null
				|| mModularType.equals("")) {
			return false;
		}
		return true;
	}
	/**
	 * 判断两个广告list是否一样
	 */
	public static boolean isList1equalList2(List<AdvBean> list1,
			List<AdvBean> list2) {
		// A null list is treated as empty, so two nulls compare equal. Items are matched by
		// position, first on picture URL and then on link URL. A null URL in list1 throws inside
		// the try and gives false.
		if (list1 == null) {
			list1 = new ArrayList<AdvBean>();
		}

		if (list2 == null) {
			list2 = new ArrayList<AdvBean>();
		}

		if (list1.size() == list2.size()) {
			for (int i = 0; i < list1.size(); i++) {
				try {
					if (!list1.get(i).getPicUrl()
							.equals(list2.get(i).getPicUrl())) {
						return false;
					}

					if (!list1.get(i).getLinkUrl()
							.equals(list2.get(i).getLinkUrl())) {
						return false;
					}

				} catch (NullPointerException e) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 判断两个相同数据源的LIST是否相等，如果不相等则返回false
	 */
	public static boolean isStarUserList1equalList2(List<StarUserBean> list1,
			List<StarUserBean> list2) {
		// Both lists must be non-null; the size check is outside the try. Each position must match
		// on user id (compared as text), fan count and nickname. A missing user or null field is
		// caught and gives false.
		if (list1.size() == list2.size()) {
			for (int i = 0; i < list1.size(); i++) {

				try {
					String userId1 = list1.get(i).getUser().getUserId() + "";
					String userId2 = list2.get(i).getUser().getUserId() + "";
					if (!userId1.equals(userId2)) {
						return false;
					} else {

						if (!list1.get(i).getFansNum()
								.equals(list2.get(i).getFansNum())
								|| !list1
										.get(i)
										.getUser()
										.getNickName()
										.equals(list2.get(i).getUser()
												.getNickName())) {
							return false;
						}
					}
				} catch (NullPointerException e) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * String转Double 异常处理
	 */
	public static double string2Double(String tmpStr) {
		// Null or unparsable text gives 0. Double.valueOf trims surrounding whitespace, so " 3.5 "
		// gives 3.5.
		try {
			if (tmpStr != null) {
				return Double.valueOf(tmpStr);
			} else {
				return 0d;
			}
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
	
	/**
	 * 移除空参数键值对 如有空的value,则移除
	 * @param paramKeys
	 * @param paramValues
	 * @return
	 */
	public static String[][] paramTrim(String[] paramKeys , String[] paramValues){
		// Keeps only the pairs whose value passes isEmpty(String), so blanks and the text "null"
		// are dropped. The loop runs over the values, so paramKeys needs at least as many entries.
		// Example: keys {a,b,c} with values {"1","","null"} gives {{a},{"1"}}.
		if(paramKeys == null || paramValues == null){
			return null;
		}
		
		ArrayList<String> tmpKeys = new ArrayList<String>();
		ArrayList<String> tmpValues = new ArrayList<String>();
		
		for(int i=0;i<paramValues.length;i++){
			if(!isEmpty(paramValues[i])){
				tmpKeys.add(paramKeys[i]);
				tmpValues.add(paramValues[i]);
			}
		}
		
		String[] strKeys= new String[tmpKeys.size()];
		String[] strValues= new String[tmpValues.size()];
		
		for(int i=0;i<strValues.length;i++){
			strKeys[i] = tmpKeys.get(i);
			strValues[i] = tmpValues.get(i);
		}
		
		// If every pair is dropped, the result is null rather than two empty arrays.
		if(strKeys != null && strValues != null && strKeys.length > 0 && strValues.length > 0 && strKeys.length == strValues.length){
			return new String[][]{strKeys , strValues};
		}else{
			return null;
		}
		
	}
	
	/**
	 * 文件转字节数组
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] file2byte(String filePath) throws IOException{
		// Reads the whole file into memory in 1 KB chunks. A missing path throws
		// FileNotFoundException from the stream constructor.
		File f = new File(filePath);
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  
	    byte[] b = new byte[1024];
	    int n;
	    while ((n = fis.read(b)) != -1) {
	      bos.write(b, 0, n);
	    }
	    fis.close();
	    bos.close();
	    return bos.toByteArray();
	}
	
	
	/**
	 * Returns true if any argument is empty by isEmpty(String), and false when called with no
	 * arguments. This is the opposite of isEmpty(Object...), which needs every element to be null.
	 */
	public static boolean isEmpty(String...str){
		boolean isEmpty = false;
		for(String string : str){
			if(isEmpty(string)){
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}
	
	/**
	 * 按字体大小估算文字的宽度
	 */
	public static int getTextWidth(String text , int textSize , Context context){
		// A rough estimate that counts every character as one text-size square: "abc" at 14 sp
		// with scaledDensity 3 gives 42 * 3 = 126 px. A null text throws NullPointerException.
		return Util.sp2px(context, textSize) * text.length();
	}
	
	/**
	 * 对图片进行高度等比例缩放
	 * @param oldBmp
	 * @param newHeightDp
	 * @param context
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap oldBmp, int newHeightDp , Context context) {
		int w = oldBmp.getWidth();
		int h = oldBmp.getHeight();

		// The scale comes from the target height and is applied to both axes, keeping the aspect
		// ratio. Example: 400x300 to 50 dp at density 3 gives 150 px, a factor of 0.5, and a
		// 200x150 result.
		int newHeight = dip2px(context, newHeightDp);

		float scaleH = (float) newHeight / h;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleH, scaleH);
		
		// 创建新的图片

		return Bitmap.createBitmap(oldBmp, 0, 0, w, h, matrix,
				true);
	}
	
	/**图片是否都已上传完*/
	public static boolean isUploadEnd(List<PicBean> picList) {
		// An empty list returns true and a null list throws NullPointerException. A picId of
		// "null" text counts as not uploaded.
		for (PicBean picBean : picList) {
			if (isEmpty(picBean.getPicId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 标签的显示模式（顶置或常规）是否改变，标签的个数增加
	 */
	public static boolean isTagModeOrAdd(ArrayList<PicTagBean> newList, ArrayList<PicTagBean> oldList) {
		// An empty or null new list returns false, and an empty old list returns true. Lists of
		// different sizes return true. Otherwise positions are compared one by one on direction,
		// tag name and coordinates, and the first difference returns true.
		if (isEmpty(newList)) return false;
		if (isEmpty(oldList)) return true;

		if(oldList.size() == newList.size()){
			
			for (int i = 0; i < oldList.size(); i++) {
				PicTagBean oldTagBean = oldList.get(i);
				PicTagBean newTagBean = newList.get(i);
				if (oldTagBean.getDirection() != newTagBean.getDirection() 
						|| !oldTagBean.getTagName().equals(newTagBean.getTagName())
						|| oldTagBean.getX() != newTagBean.getX() || oldTagBean.getY() != newTagBean.getY()) {
					return true;
				}
			}
			
		}else{
			return true;
		}

		return false;
	}

	/**
	 * 判断是否是单品图过来的
	 * @param typeId
	 * @return
	 */
	public static boolean isSingleDiscovery(String typeId) {
		// Only the exact ids "1" and "4" match.
		if (!isEmpty(typeId) && (typeId.equals("1") || typeId.equals("4"))) {
			return true;
		}

		return false;
	}
	
	/**
	 * 时间单位转化为 yyyy-mm-dd 显示
	 * @param timeL
	 * @return
	 */
	public static String formateTimeToYMD(long timeL){
		
		// Formats epoch milliseconds in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(timeL));
	}
	
    /**
     * Turns a time string in yyyy-MM-dd HH:mm:ss form into a relative label; any parse failure or
     * short string is caught and returns "". Time differences use Math.abs, so future times are
     * labelled as if they were past.
     */
    public static String formateTimeToGangGang(Context context,String timeStr) {
        try {
        	
        	long curTimeLong = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curTimeStr = format.format(new Date(curTimeLong));
			long timeLong = format.parse(timeStr).getTime();
			
			String curYear = curTimeStr.substring(0, 4);
			String curMon = curTimeStr.substring(5, 7);
			String curDay = curTimeStr.substring(8, 10);
			int curDayInt = Integer.valueOf(curDay);
			
			String timeYear = timeStr.substring(0, 4);
			String timeMon = timeStr.substring(5, 7);
			String timeDay = timeStr.substring(8, 10);
			String timeHour = timeStr.substring(11, 13);
			String timeMin = timeStr.substring(14, 16);
			
			int timeYearInt = Integer.valueOf(timeYear);
			int timeDayInt = Integer.valueOf(timeDay);
			
            // Across a year boundary, only the last day of one year against the first day of the
            // next counts as yesterday; all other cases show the full year-month-day.
            if (!curYear.equals(timeYear)) {
                if (timeMon.equals("12") && timeDay.equals("31") 
                		&& curMon.equals("01") && curDay.equals("01")) {
                    return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                }
                return timeYear + "-" + timeMon + "-" +  timeDay;
            } else if (!curMon.equals(timeMon)) {//同年不同月，判断是否为上月最后一天
                // Leap status here checks only divisibility by 4. "Yesterday" applies only when
                // today is the 1st and the time falls on the last day of its month; otherwise the
                // label is month-day.
                boolean isRun = false;
                if (timeYearInt % 4 == 0) {
                    isRun = true;
                }
                if (curDay.equals("01") && ((timeMon.equals("01") || timeMon.equals("03") || timeMon.equals("05") || timeMon.equals("07") || timeMon.equals("08") || timeMon.equals("10") || timeMon.equals("12")) && timeDay.equals("31") 
                        || (timeMon.equals("04") || timeMon.equals("06") || timeMon.equals("09") || timeMon.equals("11")) && timeDay.equals("30") 
                        || timeMon.equals("02") && (isRun ? timeDay.equals("29") : timeDay.equals("28")))) {
                	return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                } else {
                    return timeMon + "-" + timeDay;
                }
            } else if (!curDay.equals(timeDay)) {//同月不同天
                // Days differing by 1 in either direction, for example the 5th and the 4th, get
                // the yesterday label with hour and minute. Other gaps show month-day.
                if (Math.abs(curDayInt - timeDayInt) == 1) {
                    return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                }
                return timeMon +  "-" + timeDay;
            } else if (Math.abs(curTimeLong - timeLong) < 1 * 60 * 1000) {//小与一分钟
                return getResStr(context, R.string.public_txt_main_moment);
            } else if (1 * 60 * 1000 <= Math.abs(curTimeLong - timeLong) && Math.abs(curTimeLong - timeLong) < 60 * 60 * 1000) {
                return (int)(Math.abs(curTimeLong - timeLong)/1000/60) + getResStr(context, R.string.public_txt_main_min_pre);
            } else if ( 60 * 60 * 1000 <= Math.abs(curTimeLong - timeLong) && Math.abs(curTimeLong - timeLong) <= 24 * 60 * 60 * 1000) {
                return (int)(Math.abs(curTimeLong - timeLong)/1000/60/60) + getResStr(context, R.string.public_txt_main_hour_pre);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
	
	
    /**
     * Same rules as the string version, but both instants are formatted with one formatter, so all
     * fields come from the default time zone.
     */
    public static String formateTimeToGangGang(Context context,long timeLong) {
        try {
        	
        	long curTimeLong = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curTimeStr = format.format(new Date(curTimeLong));
			String timeStr = format.format(new Date(timeLong));
			
			String curYear = curTimeStr.substring(0, 4);
			String curMon = curTimeStr.substring(5, 7);
			String curDay = curTimeStr.substring(8, 10);
			int curDayInt = Integer.valueOf(curDay);
			
			String timeYear = timeStr.substring(0, 4);
			String timeMon = timeStr.substring(5, 7);
			String timeDay = timeStr.substring(8, 10);
			String timeHour = timeStr.substring(11, 13);
			String timeMin = timeStr.substring(14, 16);
			
			int timeYearInt = Integer.valueOf(timeYear);
			int timeDayInt = Integer.valueOf(timeDay);
			
            if (!curYear.equals(timeYear)) {
                if (timeMon.equals("12") && timeDay.equals("31") 
                		&& curMon.equals("01") && curDay.equals("01")) {
                    return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                }
                return timeYear + "-" + timeMon + "-" +  timeDay;
            } else if (!curMon.equals(timeMon)) {//同年不同月，判断是否为上月最后一天
                boolean isRun = false;
                if (timeYearInt % 4 == 0) {
                    isRun = true;
                }
                if (curDay.equals("01") && ((timeMon.equals("01") || timeMon.equals("03") || timeMon.equals("05") || timeMon.equals("07") || timeMon.equals("08") || timeMon.equals("10") || timeMon.equals("12")) && timeDay.equals("31") 
                        || (timeMon.equals("04") || timeMon.equals("06") || timeMon.equals("09") || timeMon.equals("11")) && timeDay.equals("30") 
                        || timeMon.equals("02") && (isRun ? timeDay.equals("29") : timeDay.equals("28")))) {
                	return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                } else {
                    return timeMon + "-" + timeDay;
                }
            } else if (!curDay.equals(timeDay)) {//同月不同天
                if (Math.abs(curDayInt - timeDayInt) == 1) {
                    return getResStr(context, R.string.public_txt_main_yesterday) + timeHour + ":" + timeMin;
                }
                return timeMon +  "-" + timeDay;
            } else if (Math.abs(curTimeLong - timeLong) < 1 * 60 * 1000) {//小与一分钟
                return getResStr(context, R.string.public_txt_main_moment);
            } else if (1 * 60 * 1000 <= Math.abs(curTimeLong - timeLong) && Math.abs(curTimeLong - timeLong) < 60 * 60 * 1000) {
                return (int)(Math.abs(curTimeLong - timeLong)/1000/60) + getResStr(context, R.string.public_txt_main_min_pre);
            } else if ( 60 * 60 * 1000 <= Math.abs(curTimeLong - timeLong) && Math.abs(curTimeLong - timeLong) <= 24 * 60 * 60 * 1000) {
            	return (int)(Math.abs(curTimeLong - timeLong)/1000/60/60) + getResStr(context, R.string.public_txt_main_hour_pre);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * context must be non-null to read the resource.
     */
    private static String getResStr(Context context,int strID){
    	return context.getResources().getString(strID);
    }
    
    /**判断两个字符串是否相等*/
    public static boolean isEqual(String str1 ,String str2){
    	// Resolves to isEmpty(String...), so a blank or "null" value on either side gives false;
    	// two empty strings are never equal.
    	return isEmpty(str1 , str2) ? false : str1.equals(str2);
    }
    
    /**得到埋点要用的userID*/
    public static String getBfdUid(Context context){
    	// A stored id of "0" maps to ""; any other value is returned as read. The preference is
    	// read twice.
    	return isEqual(PreferenceUtils.getUserID(context) , "0") ? "" : PreferenceUtils.getUserID(context);
    } 
    
    /**判断Iamgeview图片是否需要重新加载*/
    public static boolean isReloadPic(ImageView iv , String picurl){
    	// A reload is needed only when the view exists and the URL is non-empty, and the view's
    	// tag is missing, blank, or different from the URL.
    	return (iv != null && !isEmpty(picurl)) && (iv.getTag() == null || isEmpty(iv.getTag().toString()) || !iv.getTag().toString().equals(picurl)); 
    }
    
    /**
     * Returns the index of the first non-null PicBean with a non-empty media URL; a null list or
     * no match gives -1.
     */
    public static int vedioPosition(ArrayList<PicBean> list){
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				PicBean picBean=list.get(i);
				if(picBean!=null && !Util.isEmpty(picBean.getMediaUrl())){
					return i;
				}	
			}
		}
		return -1;
	}
    
	/**
	 * 比较日期大小
	 * 返回true表示还能用（该日期当天结束前）；
	 * @param day  
	 * @return
	 */
	public static boolean compareDay(String day){
		// The day is parsed as midnight in the default time zone, then moved forward one day. The
		// result stays true until the last millisecond of the given day. Text that cannot be
		// parsed gives false.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return false;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		return date.after(new Date());
	}
	
	public static String byteToMb(long filesize){
		// Uses binary megabytes with two decimals: 1,572,864 bytes gives "1.50MB". The default
		// locale sets the separator.
		return String.format("%.2fMB", filesize/1024f/1024f);
	}
	
}
