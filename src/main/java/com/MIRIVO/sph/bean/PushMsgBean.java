/*
 * Holds five int counts keyed like, fans, sys, seller and buyer, each 0 until set, read and
 * written only through plain getters and setters.
 */
package com.MIRIVO.sph.bean;

public class PushMsgBean {

	/**
	 * like : 0 fans : 0 sys : 0 seller : 0 buyer : 0
	 */
	private int like;
	/**
	 * The remaining counts work like like: ints with no range check.
	 */
	private int fans;
	private int sys;
	private int seller;
	private int buyer;

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public int getSeller() {
		return seller;
	}

	public void setSeller(int seller) {
		this.seller = seller;
	}

	public int getBuyer() {
		return buyer;
	}

	public void setBuyer(int buyer) {
		this.buyer = buyer;
	}
}
