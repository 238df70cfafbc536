/*
 * Treats a click as fast if it comes less than 500 ms after the last accepted one; a fast click
 * leaves the timer unchanged.
 */
package com.MIRIVO.sph.util;

public class UtilClick
{
	// 最后一次点击的时间
	private static long mLastClickTime;

	/**
	 * 是否是快速点击
	 */
	public synchronized static boolean isFastClick()
	{
		long time = System.currentTimeMillis();
		if (time - mLastClickTime < 500)
		{
			return true;
		}
		mLastClickTime = time;
		return false;
	}

}
