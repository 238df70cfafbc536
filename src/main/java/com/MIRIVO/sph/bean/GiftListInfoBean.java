/*
 * Wraps a list of GoodsInfoBean in result; this class extends nothing and does not implement
 * Serializable.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class GiftListInfoBean {

	private ArrayList<GoodsInfoBean> result;

	public ArrayList<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBean> result) {
		this.result = result;
	}

}
