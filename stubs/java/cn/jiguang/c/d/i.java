// Stand-in for an internal class of the JPush (jiguang) SDK (push service not available here).
// Only what ActionRunnable uses: the action handlers log the action and do nothing else.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

public class i {
	boolean g_3;

	static void access$2400(i outer, String action, Bundle extras) {
		cn.jiguang.d.d.i("JPush", "action dropped: " + action);
	}

	static void access$3200(i outer, Context context, String action, Bundle extras) {
		cn.jiguang.d.d.i("JPush", "action dropped: " + action);
	}
}
