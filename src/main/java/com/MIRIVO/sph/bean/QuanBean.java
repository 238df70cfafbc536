/*
 * Holds a coupon summary made of three counters, an optional advertisement and a list of coupon
 * records, each record a BonusBean. Every member is a plain field behind a getter and setter, so
 * nothing is computed or checked here. Whatever fills the bean sets each value through the
 * setters, and readers get back exactly what was stored. Fields left unset keep Java defaults, so
 * the counters read 0 and the advertisement and list read null until they are set.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class QuanBean extends BaseDataBean
{
	private static final long	serialVersionUID	= 3459766723811834515L;
	/**
	 * The three counters are independent ints. The class never checks that they match the number
	 * of entries in result or the state of those entries.
	 */
	private int					willUseNum;										// 未使用数
	private int					usedNum;											// 已使用数
	private int					overdueNum;										// 已过期数
	private AdvBean				bonusAdv;											// 优惠券广告数据
	/**
	 * Stays null until setResult is called. The getter returns this same list object, so adding to
	 * or removing from it changes the bean's contents.
	 */
	private ArrayList<BonusBean> result;											// 优惠券列表

	/**
	 * One coupon record, declared as a static nested class so it can be created without a QuanBean
	 * instance. Identifiers, money and times are kept as Strings exactly as supplied, so any
	 * parsing or comparison of dates and amounts is left to the caller.
	 */
	public static class BonusBean
	{
		private String	startTimeStr;
		private String	endTimeStr;
		private String	supportedGoods;
		private String	cateId;
		private String	subCateId;
		private String	couponType;
		private String	brandName;
		private String	merchantId;
		private String	merchantName;
		private String	couponFlag;
		/**
		 * couponMode and state are plain ints with no named values in this class, so any meaning
		 * given to particular numbers lives in the code that reads them.
		 */
		private int		couponMode;
		private String	jumpUrl;
		private String	getTimeStr;
		private String	useTimeStr;
		private String	bonusTypeName;
		private String	bonusName;
		private String	bonusId;
		private String	bonusTypeId;
		private int		state;
		private String	orderId;
		/**
		 * bonusMoney is text while minGoodsAmount is an int, so comparing an order total against
		 * both needs bonusMoney parsed first.
		 */
		private String	bonusMoney;
		/**
		 * The m-prefixed fields are separate values from brandName, cateId and the others. No
		 * accessor copies one into the other, so each must be set on its own.
		 */
		private String	mBrandId;
		private String	mCateId;
		private String	mBrandName;
		private String	mCateName;
		private int		bonusNum;
		private int		receivedNum;
		/**
		 * This per-coupon usedNum is distinct from QuanBean's own usedNum of the same name. Each
		 * has its own getter and setter.
		 */
		private int		usedNum;
		private int		validDays;
		/**
		 * Starts false explicitly. Its accessors are isShow and setShow, so JavaBeans
		 * introspection reports the property as show while the field itself is named isShow.
		 */
		private boolean	isShow		= false;						// 是否显示
		/**
		 * Held as an int rather than a boolean and starts at 0, so callers test it by number.
		 */
		private int		received	= 0;							// 是否领取
		private int		minGoodsAmount;

		public int getMinGoodsAmount()
		{
			return minGoodsAmount;
		}

		public void setMinGoodsAmount(int minGoodsAmount)
		{
			this.minGoodsAmount = minGoodsAmount;
		}

		public int getBonusNum()
		{
			return bonusNum;
		}

		public void setBonusNum(int bonusNum)
		{
			this.bonusNum = bonusNum;
		}

		public String getmBrandId()
		{
			return mBrandId;
		}

		public void setmBrandId(String mBrandId)
		{
			this.mBrandId = mBrandId;
		}

		public String getmCateId()
		{
			return mCateId;
		}

		public void setmCateId(String mCateId)
		{
			this.mCateId = mCateId;
		}

		public String getMerchantId()
		{
			return merchantId;
		}

		public void setMerchantId(String merchantId)
		{
			this.merchantId = merchantId;
		}

		public String getmBrandName()
		{
			return mBrandName;
		}

		public void setmBrandName(String mBrandName)
		{
			this.mBrandName = mBrandName;
		}

		public String getmCateName()
		{
			return mCateName;
		}

		public void setmCateName(String mCateName)
		{
			this.mCateName = mCateName;
		}

		public int getUsedNum()
		{
			return usedNum;
		}

		public void setUsedNum(int usedNum)
		{
			this.usedNum = usedNum;
		}

		public int getReceivedNum()
		{
			return receivedNum;
		}

		public void setReceivedNum(int receivedNum)
		{
			this.receivedNum = receivedNum;
		}

		public boolean isShow()
		{
			return isShow;
		}

		public void setShow(boolean isShow)
		{
			this.isShow = isShow;
		}

		public int getValidDays()
		{
			return validDays;
		}

		public void setValidDays(int validDays)
		{
			this.validDays = validDays;
		}

		public int getReceived()
		{
			return received;
		}

		public void setReceived(int received)
		{
			this.received = received;
		}

		public String getBrandName()
		{
			return brandName;
		}

		public void setBrandName(String brandName)
		{
			this.brandName = brandName;
		}

		public String getMerchantName()
		{
			return merchantName;
		}

		public void setMerchantName(String merchantName)
		{
			this.merchantName = merchantName;
		}

		public String getCouponFlag()
		{
			return couponFlag;
		}

		public void setCouponFlag(String couponFlag)
		{
			this.couponFlag = couponFlag;
		}

		public int getCouponMode()
		{
			return couponMode;
		}

		public void setCouponMode(int couponMode)
		{
			this.couponMode = couponMode;
		}

		public String getJumpUrl()
		{
			return jumpUrl;
		}

		public void setJumpUrl(String jumpUrl)
		{
			this.jumpUrl = jumpUrl;
		}

		public String getGetTimeStr()
		{
			return getTimeStr;
		}

		public void setGetTimeStr(String getTimeStr)
		{
			this.getTimeStr = getTimeStr;
		}

		public String getUseTimeStr()
		{
			return useTimeStr;
		}

		public void setUseTimeStr(String useTimeStr)
		{
			this.useTimeStr = useTimeStr;
		}

		public String getBonusTypeName()
		{
			return bonusTypeName;
		}

		public void setBonusTypeName(String bonusTypeName)
		{
			this.bonusTypeName = bonusTypeName;
		}

		public String getBonusName()
		{
			return bonusName;
		}

		public void setBonusName(String bonusName)
		{
			this.bonusName = bonusName;
		}

		public String getBonusId()
		{
			return bonusId;
		}

		public void setBonusId(String bonusId)
		{
			this.bonusId = bonusId;
		}

		public String getBonusTypeId()
		{
			return bonusTypeId;
		}

		public void setBonusTypeId(String bonusTypeId)
		{
			this.bonusTypeId = bonusTypeId;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int state)
		{
			this.state = state;
		}

		public String getOrderId()
		{
			return orderId;
		}

		public void setOrderId(String orderId)
		{
			this.orderId = orderId;
		}

		public String getBonusMoney()
		{
			return bonusMoney;
		}

		public void setBonusMoney(String bonusMoney)
		{
			this.bonusMoney = bonusMoney;
		}

		public String getStartTimeStr()
		{
			return startTimeStr;
		}

		public void setStartTimeStr(String startTimeStr)
		{
			this.startTimeStr = startTimeStr;
		}

		public String getEndTimeStr()
		{
			return endTimeStr;
		}

		public void setEndTimeStr(String endTimeStr)
		{
			this.endTimeStr = endTimeStr;
		}

		public String getCateId()
		{
			return cateId;
		}

		public void setCateId(String cateId)
		{
			this.cateId = cateId;
		}

		public String getSubCateId()
		{
			return subCateId;
		}

		public void setSubCateId(String subCateId)
		{
			this.subCateId = subCateId;
		}

		public String getSupportedGoods()
		{
			return supportedGoods;
		}

		public void setSupportedGoods(String supportedGoods)
		{
			this.supportedGoods = supportedGoods;
		}

		public String getCouponType()
		{
			return couponType;
		}

		public void setCouponType(String couponType)
		{
			this.couponType = couponType;
		}
	}

	public int getWillUseNum()
	{
		return willUseNum;
	}

	public void setWillUseNum(int willUseNum)
	{
		this.willUseNum = willUseNum;
	}

	public int getUsedNum()
	{
		return usedNum;
	}

	public void setUsedNum(int usedNum)
	{
		this.usedNum = usedNum;
	}

	public int getOverdueNum()
	{
		return overdueNum;
	}

	public void setOverdueNum(int overdueNum)
	{
		this.overdueNum = overdueNum;
	}

	public AdvBean getBonusAdv()
	{
		return bonusAdv;
	}

	public void setBonusAdv(AdvBean bonusAdv)
	{
		this.bonusAdv = bonusAdv;
	}

	public ArrayList<BonusBean> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<BonusBean> result)
	{
		this.result = result;
	}

}
