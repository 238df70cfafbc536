// Stand-in for an internal class of the JPush (jiguang) SDK (push service not available here).
// c() answers false: no push service connection is ever up.
package cn.jiguang.c.b;

public class b {
	public static boolean c() {
		return false;
	}
}
