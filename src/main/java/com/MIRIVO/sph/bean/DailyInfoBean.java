/*
 * Wraps a list of DailyBean entries in result, held by reference and null until setResult is
 * called.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class DailyInfoBean extends BaseDataBean {

	private static final long serialVersionUID = 5604166781127129250L;
	private ArrayList<DailyBean> result;

	public ArrayList<DailyBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<DailyBean> result) {
		this.result = result;
	}

}
