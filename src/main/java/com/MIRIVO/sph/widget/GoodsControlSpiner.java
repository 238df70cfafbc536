/*
 * Focusable popup window of the given size around a supplied content view.
 */
package com.MIRIVO.sph.widget;

import android.view.View;
import android.widget.PopupWindow;

public class GoodsControlSpiner extends PopupWindow  {
	

	public GoodsControlSpiner(View view ,int widght,int height) {
		super(view,widght,height,true);
		
	}

}
