/*
 * Wraps a list of red packet entries, each a RedPacketChildBean carrying an amount, an id, a name,
 * a validity window as text and three int flags. Only plain accessors exist, and the list is null
 * until setResult is called.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.List;

public class RedPacketBean extends BaseDataBean
{
	private static final long		serialVersionUID	= 6634942714673068742L;
	private List<RedPacketChildBean>	result;

	public List<RedPacketChildBean> getResult()
	{
		return result;
	}

	public void setResult(List<RedPacketChildBean> result)
	{
		this.result = result;
	}

	/**
	 * Declared static and Serializable, so entries can be created and serialized on their own
	 * without an outer RedPacketBean.
	 */
	public static class RedPacketChildBean implements Serializable
	{
		/**
		 * These constants are the values the state field is meant to take. setState accepts any
		 * int, and nothing here checks it against them.
		 */
		public static final int	USABLE				= 1;				// 可用优惠券状态
		public static final int	USED				= 2;				// 已使用优惠券状态
		public static final int	OVERDUE				= 3;				// 过期优惠券状态

		private static final long	serialVersionUID	= 3942855567913966058L;
		private double				money;
		private String				redbagId;
		private String				redbagName;
		private String				startTime;
		private String				endTime;
		/**
		 * canSelect and isSelect are ints rather than booleans, so they hold whatever number is
		 * set and read 0 by default.
		 */
		private int					canSelect;									// 能否被选中
		private int					state;										// 优惠券状态
		private int					isSelect;									// 是否选中

		public double getMoney()
		{
			return money;
		}

		public void setMoney(double money)
		{
			this.money = money;
		}

		public String getRedbagId()
		{
			return redbagId;
		}

		public void setRedbagId(String redbagId)
		{
			this.redbagId = redbagId;
		}

		public String getRedbagtName()
		{
			return redbagName;
		}

		public void setRedbagName(String redbagName)
		{
			this.redbagName = redbagName;
		}

		public String getStartTime()
		{
			return startTime;
		}

		public void setStartTime(String startTime)
		{
			this.startTime = startTime;
		}

		public String getEndTime()
		{
			return endTime;
		}

		public void setEndTime(String endTime)
		{
			this.endTime = endTime;
		}

		public int getCanSelect()
		{
			return canSelect;
		}

		public void setCanSelect(int canSelect)
		{
			this.canSelect = canSelect;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int state)
		{
			this.state = state;
		}

		public int getIsSelect()
		{
			return isSelect;
		}

		public void setIsSelect(int isSelect)
		{
			this.isSelect = isSelect;
		}
	}

}
