/*
 * Holds one activity's id, texts, type, join state, count, price and link as private fields behind
 * getters, with no logic of its own. Every field except activityNum and h5Url also has a setter.
 */
package com.MIRIVO.sph.bean;

/**
 * Activity a goods or seller takes part in.
 */
public class ActivityBean {
	private String activityId;
	private String title;
	private String name;
	private String desc;
	private String type; // 1, 2 or 3
	/**
	 * An int field starts at 0, not -1, so a bean never given a state reads as 0 and is not taken
	 * as "not joined".
	 */
	private int state; // -1 means not joined
	private int activityNum;
	private String activityPrice;
	private String h5Url;
	private boolean showInputView; // local state of the price input row

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * activityNum has no setter, so it stays 0 unless something fills the field while the bean is
	 * built.
	 */
	public int getActivityNum() {
		return activityNum;
	}

	public String getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(String activityPrice) {
		this.activityPrice = activityPrice;
	}

	public String getH5Url() {
		return h5Url;
	}

	public boolean isShowInputView() {
		return showInputView;
	}

	public void setShowInputView(boolean showInputView) {
		this.showInputView = showInputView;
	}
}
