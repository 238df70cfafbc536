/*
 * Holds cart contents as a list of groups. Each group is a ShoppingCartChildBean pairing one
 * seller with that seller's goods, a total fee and a bonus flag.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class ShoppingCartBean
{
	private List<ShoppingCartChildBean> result;

	public List<ShoppingCartChildBean> getResult()
	{
		return result;
	}

	public void setResult(List<ShoppingCartChildBean> result)
	{
		this.result = result;
	}

	public static class ShoppingCartChildBean
	{
		private UserInfoBean		seller;
		private List<GoodsInfoBean>	goods;
		/**
		 * totalFee is text and is not computed from goods here, so it changes only through
		 * setTotalFee.
		 */
		private String				totalFee;
		/**
		 * An int flag that defaults to 0.
		 */
		private int					canReceiveBonus;

		public int getCanReceiveBonus()
		{
			return canReceiveBonus;
		}

		public void setCanReceiveBonus(int canReceiveBonus)
		{
			this.canReceiveBonus = canReceiveBonus;
		}

		public String getTotalFee()
		{
			return totalFee;
		}

		public void setTotalFee(String totalFee)
		{
			this.totalFee = totalFee;
		}

		public UserInfoBean getSeller()
		{
			return seller;
		}

		public void setSeller(UserInfoBean seller)
		{
			this.seller = seller;
		}

		public List<GoodsInfoBean> getGoods()
		{
			return goods;
		}

		public void setGoods(List<GoodsInfoBean> goods)
		{
			this.goods = goods;
		}

	}

}
