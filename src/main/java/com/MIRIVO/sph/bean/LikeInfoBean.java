/*
 * Wraps one page of liked goods as GoodsInfoBean items in result, next to the fields inherited
 * from BaseDataBean.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Page of liked goods.
 */
public class LikeInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -560158672142719054L;
	private ArrayList<GoodsInfoBean> result;

	public ArrayList<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBean> result) {
		this.result = result;
	}
}
