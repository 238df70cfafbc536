/*
 * Extends TradeInfoBean with a progress step, a list of pictures and a nested return address. Only
 * the picture list and the address can be replaced through setters. ReturnAddressBean holds the
 * recipient name, phone and address.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail of a trade-in order: progress step, pictures and return address.
 */
public class TradeInfoChildBean extends TradeInfoBean {
	private static final long serialVersionUID = -2699971491616935380L;
	private int step; // 1..5
	private ArrayList<PicBean> pics;
	private ReturnAddressBean returnAddress;

	public int getStep() {
		return step;
	}

	public ArrayList<PicBean> getPics() {
		return pics;
	}

	public void setPics(ArrayList<PicBean> pics) {
		this.pics = pics;
	}

	public ReturnAddressBean getReturnAddress() {
		return returnAddress;
	}

	public void setReturnAddress(ReturnAddressBean returnAddress) {
		this.returnAddress = returnAddress;
	}

	/**
	 * Implements Serializable itself so that an order holding one can be written out with it.
	 * recName has only a getter, while phone and address can be overwritten.
	 */
	public static class ReturnAddressBean implements Serializable {
		private static final long serialVersionUID = -1731102104563399082L;
		private String recName;
		private String phone;
		private String address;

		public String getRecName() {
			return recName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
