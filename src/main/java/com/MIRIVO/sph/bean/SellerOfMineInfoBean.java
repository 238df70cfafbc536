/*
 * Holds a seller's summary: an auth state, income, four order counts and an advertisement. Every
 * value is stored and returned as set, with the ints defaulting to 0 and the references to null.
 */
package com.MIRIVO.sph.bean;

public class SellerOfMineInfoBean
{
	private int		authState;				// 认证状态
	/**
	 * Income is a String while the counts are ints, so any arithmetic on it needs parsing first.
	 */
	private String	income;					// 收益
	private int		waitReceiveOrderCount;	// 待收货订单数
	private int		waitSendOutOrderCount;	// 待发货订单数
	private int		waitPayOrderCount;		// 待付款数
	private int		refundOrderCount;		// 退款数
	/**
	 * Has no default and stays null until setSaleDataAdv is called.
	 */
	private AdvBean	saleDataAdv;
	
	public AdvBean getSaleDataAdv()
	{
		return saleDataAdv;
	}

	public void setSaleDataAdv(AdvBean saleDataAdv)
	{
		this.saleDataAdv = saleDataAdv;
	}

	public int getRefundOrderCount()
	{
		return refundOrderCount;
	}

	public void setRefundOrderCount(int refundOrderCount)
	{
		this.refundOrderCount = refundOrderCount;
	}

	public int getWaitPayOrderCount()
	{
		return waitPayOrderCount;
	}

	public void setWaitPayOrderCount(int waitPayOrderCount)
	{
		this.waitPayOrderCount = waitPayOrderCount;
	}

	public int getWaitSendOutOrderCount()
	{
		return waitSendOutOrderCount;
	}

	public void setWaitSendOutOrderCount(int waitSendOutOrderCount)
	{
		this.waitSendOutOrderCount = waitSendOutOrderCount;
	}

	public int getWaitReceiveOrderCount()
	{
		return waitReceiveOrderCount;
	}

	public void setWaitReceiveOrderCount(int waitReceiveOrderCount)
	{
		this.waitReceiveOrderCount = waitReceiveOrderCount;
	}

	public String getIncome()
	{
		return income;
	}

	public void setIncome(String income)
	{
		this.income = income;
	}

	public int getAuthState()
	{
		return authState;
	}

	public void setAuthState(int authState)
	{
		this.authState = authState;
	}
}
