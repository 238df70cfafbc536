// Stand-in for the JPush (jiguang) SDK's internal logger (SDK not available here).
// i(tag, message) writes an info line with android.util.Log.
package cn.jiguang.d;

import android.util.Log;

public class d {
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
