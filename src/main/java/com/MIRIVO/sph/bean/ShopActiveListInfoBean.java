/*
 * Wraps a page of shop activities in result. Each activity has ids and text, a type and a state,
 * an end time, a picture, its user, a list of GoodsInfoBeanSon goods and a show flag.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page of shop activities.
 */
public class ShopActiveListInfoBean extends BaseDataBean {
	private static final long serialVersionUID = 1958206276867742667L;
	private ArrayList<ShopActiveListBean> result;

	public ArrayList<ShopActiveListBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<ShopActiveListBean> result) {
		this.result = result;
	}

	/** Shop activity. show is local state (row expanded). */
	public static class ShopActiveListBean implements Serializable {
		private static final long serialVersionUID = 1971023485383307267L;
		private String activityId;
		private String name;
		private String desc;
		/**
		 * type and state are strings, so compare them with equals, not ==. For example,
		 * "1".equals(getType()) also returns false for a null type instead of throwing.
		 */
		private String type; // 1, 2 or 3
		private String state; // 4, 5 or 6
		/**
		 * endTime is kept as received; nothing here parses it.
		 */
		private String endTime;
		private String verticalPic;
		private UserInfoBean user;
		/**
		 * Serializing an activity also writes user and every goods item, so UserInfoBean and
		 * GoodsInfoBeanSon must be serializable when present.
		 */
		private ArrayList<GoodsInfoBeanSon> goodsList;
		/**
		 * show is not transient, so a serialized copy keeps the expanded state. It defaults to
		 * false.
		 */
		private boolean show;

		public String getActivityId() {
			return activityId;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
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

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getVerticalPic() {
			return verticalPic;
		}

		public void setVerticalPic(String verticalPic) {
			this.verticalPic = verticalPic;
		}

		public UserInfoBean getUser() {
			return user;
		}

		public void setUser(UserInfoBean user) {
			this.user = user;
		}

		public ArrayList<GoodsInfoBeanSon> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(ArrayList<GoodsInfoBeanSon> goodsList) {
			this.goodsList = goodsList;
		}

		public boolean isShow() {
			return show;
		}

		public void setShow(boolean show) {
			this.show = show;
		}
	}
}
