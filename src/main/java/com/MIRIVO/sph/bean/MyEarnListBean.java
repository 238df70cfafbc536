/*
 * Wraps one page of earnings rows in result, with GoodsDetailBean used for each row, next to the
 * fields inherited from BaseDataBean.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Page of earnings rows.
 */
public class MyEarnListBean extends BaseDataBean {
	private static final long serialVersionUID = -580925926039482522L;
	private ArrayList<GoodsDetailBean> result;

	public ArrayList<GoodsDetailBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<GoodsDetailBean> result) {
		this.result = result;
	}
}
