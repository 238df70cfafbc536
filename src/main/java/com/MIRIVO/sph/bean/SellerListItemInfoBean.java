/*
 * Lists sellers, each paired with that seller's goods, on top of BaseDataBean. All members are
 * plain accessors.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SellerListItemInfoBean extends BaseDataBean
{
	private static final long				serialVersionUID	= -1615052671232070281L;
	private ArrayList<SellerListItemBean>	result;

	public ArrayList<SellerListItemBean> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<SellerListItemBean> result)
	{
		this.result = result;
	}

	/**
	 * An inner class rather than a static one, so every instance is tied to an enclosing
	 * SellerListItemInfoBean. It must be created as outer.new SellerListItemBean().
	 */
	public class SellerListItemBean
	{
		private UserInfoBean				user;
		private ArrayList<GoodsInfoBean>	goods;

		public UserInfoBean getUser()
		{
			return user;
		}

		public void setUser(UserInfoBean user)
		{
			this.user = user;
		}

		public ArrayList<GoodsInfoBean> getGoods()
		{
			return goods;
		}

		public void setGoods(ArrayList<GoodsInfoBean> goods)
		{
			this.goods = goods;
		}
	}
}
