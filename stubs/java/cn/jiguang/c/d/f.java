// Stand-in for an internal class of the JPush (jiguang) SDK (push service not available here).
// A singleton whose a(Context) would reach the push service; here it does nothing.
package cn.jiguang.c.d;

import android.content.Context;

public class f {
	private static final f INSTANCE = new f();

	public static f a() {
		return INSTANCE;
	}

	public void a(Context context) {
	}
}
