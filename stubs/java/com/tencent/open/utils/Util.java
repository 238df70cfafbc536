// Stand-in for the QQ SDK class com.tencent.open.utils.Util (sign-in/share service not available
// here): isEmpty answers true for null or "".
package com.tencent.open.utils;

public class Util {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
