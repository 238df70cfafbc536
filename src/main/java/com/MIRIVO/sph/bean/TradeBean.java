/*
 * Extends BaseDataBean with a result list of TradeInfoBean, held by reference and null until set.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class TradeBean extends BaseDataBean {
	private static final long serialVersionUID = -5876373960222762699L;
	private List<TradeInfoBean> result;

	public List<TradeInfoBean> getResult() {
		return result;
	}

	public void setResult(List<TradeInfoBean> result) {
		this.result = result;
	}
	
}
