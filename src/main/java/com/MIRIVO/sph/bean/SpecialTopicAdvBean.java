/*
 * Extends BaseDataBean with a result list of AdvBean, stored and returned by reference, with no
 * copying and no null fallback.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SpecialTopicAdvBean extends BaseDataBean{
	private static final long serialVersionUID = -149344292932271713L;

	private ArrayList<AdvBean> result;

	public ArrayList<AdvBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<AdvBean> result) {
		this.result = result;
	}
	
}
