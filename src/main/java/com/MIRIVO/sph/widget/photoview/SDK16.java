package com.MIRIVO.sph.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class to use SDK 16 APIs without crashing older versions RunTime.
 */
@TargetApi(16)
public class SDK16
{

	/**
	 * Call only on API 16 or newer, where View.postOnAnimation exists.
	 */
	public static void postOnAnimation(View view, Runnable r)
	{
		view.postOnAnimation(r);
	}

}
