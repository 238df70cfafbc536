/*
 * Holds a list of GoodsInfoBean search results on top of BaseDataBean. The list stays null until
 * setResult is called.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SearchResultBean extends BaseDataBean
{
	private static final long		serialVersionUID	= -4375154131526854556L;
	private ArrayList<GoodsInfoBean>	result;

	public ArrayList<GoodsInfoBean> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBean> result)
	{
		this.result = result;
	}
}
