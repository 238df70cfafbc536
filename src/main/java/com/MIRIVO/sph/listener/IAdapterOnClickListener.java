package com.MIRIVO.sph.listener;

import android.view.View;

/**
 * Adpter中使用的接口，回调返回View以及所在Item的位置
 * 
 */
public interface IAdapterOnClickListener {
	/**
	 * 当选择某一项子成员时可根据view与position获得相应的信息
	 * 
	 * @param view
	 *            控件本身
	 * @param data
	 *            要处理的数据
	 * @param position
	 *            控件所在item的位置
	 * @param code
	 *            如果一个数据有多种处理，则通过code来进行判断
	 */
	public void onClick(View view, String data, int position, int code);
}
