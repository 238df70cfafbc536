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

	public String getAdviceMinPrice() {
		return adviceMinPrice;
	}

	public String getAdviceMaxPrice() {
		return adviceMaxPrice;
	}
}
