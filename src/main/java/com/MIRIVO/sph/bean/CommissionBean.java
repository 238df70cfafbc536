package com.MIRIVO.sph.bean;

/**
 * Service fee answer; result is the fee text.
 */
public class CommissionBean {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
