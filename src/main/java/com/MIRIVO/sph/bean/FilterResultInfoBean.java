/*
 * Wraps a list of GoodsInfoBean as result; the field is declared as List, so any List
 * implementation can be stored.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class FilterResultInfoBean extends BaseDataBean{

	private static final long serialVersionUID = -7077425111152679176L;
	
	private List<GoodsInfoBean> result;

	public List<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(List<GoodsInfoBean> result) {
		this.result = result;
	}

}
