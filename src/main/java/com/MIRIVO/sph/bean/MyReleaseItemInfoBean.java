package com.MIRIVO.sph.bean;

/**
 * Answer holding one refreshed release item.
 */
public class MyReleaseItemInfoBean {
	private MyReleaseBean result;

	public MyReleaseBean getResult() {
		return result;
	}

	public void setResult(MyReleaseBean result) {
		this.result = result;
	}
}
