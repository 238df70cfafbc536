/*
 * Wraps one page of system messages as SysMsgBean items in result, next to the fields inherited
 * from BaseDataBean.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Page of system messages.
 */
public class SysMsgInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -4174605442313148086L;
	private ArrayList<SysMsgBean> result;

	public ArrayList<SysMsgBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<SysMsgBean> result) {
		this.result = result;
	}
}
