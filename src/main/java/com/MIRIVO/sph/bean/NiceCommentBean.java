package com.MIRIVO.sph.bean;

/**
 * Evaluation of a goods: percent beaten (0..1) and the advised price range.
 */
public class NiceCommentBean {
	private float percent;
	private String adviceMinPrice;
	private String adviceMaxPrice;

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getAdviceMinPrice() {
		return adviceMinPrice;
	}

	public void setAdviceMinPrice(String adviceMinPrice) {
		this.adviceMinPrice = adviceMinPrice;
	}

	public String getAdviceMaxPrice() {
		return adviceMaxPrice;
	}

	public void setAdviceMaxPrice(String adviceMaxPrice) {
		this.adviceMaxPrice = adviceMaxPrice;
	}
}
