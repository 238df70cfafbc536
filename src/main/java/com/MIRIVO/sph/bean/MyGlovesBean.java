/*
 * Models booking data in three levels. MyGlovesBean holds a page wrapper and an estimator user,
 * GlovesFBean holds the booking list in result, and each GlovesBean holds one booking with its
 * string lines and buttons. The outer class is not Serializable, while GlovesBean implements
 * Serializable and both nested levels declare serialVersionUIDs. As a result, a page or a single
 * booking can be serialized without its outer holder.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * White-glove bookings of the user and the estimator to chat with.
 */
public class MyGlovesBean {
	/**
	 * bookingList and estimator have no setters, so they are filled only reflectively and stay
	 * null otherwise; callers must null-check both.
	 */
	private GlovesFBean bookingList;
	private UserInfoBean estimator;

	public GlovesFBean getBookingList() {
		return bookingList;
	}

	public UserInfoBean getEstimator() {
		return estimator;
	}

	/** Page of bookings. */
	public static class GlovesFBean extends BaseDataBean {
		private static final long serialVersionUID = -2365666214025408604L;
		private ArrayList<GlovesBean> result;

		public ArrayList<GlovesBean> getResult() {
			return result;
		}

		public void setResult(ArrayList<GlovesBean> result) {
			this.result = result;
		}

		/** One booking. */
		public static class GlovesBean implements Serializable {
			private static final long serialVersionUID = 1305945877679975099L;
			private String bookingId;
			private String bookingNo;
			private String createTime;
			private String stateName;
			private String thumbnail;
			private String tip;
			/**
			 * Serializing a GlovesBean writes both lists. When button holds elements, ButtonBean
			 * must be serializable too, or writeObject fails.
			 */
			private ArrayList<String> content;
			private ArrayList<ButtonBean> button;

			public String getBookingId() {
				return bookingId;
			}

			public String getBookingNo() {
				return bookingNo;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getStateName() {
				return stateName;
			}

			public void setStateName(String stateName) {
				this.stateName = stateName;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			public String getTip() {
				return tip;
			}

			public void setTip(String tip) {
				this.tip = tip;
			}

			public ArrayList<String> getContent() {
				return content;
			}

			public void setContent(ArrayList<String> content) {
				this.content = content;
			}

			public ArrayList<ButtonBean> getButton() {
				return button;
			}

			public void setButton(ArrayList<ButtonBean> button) {
				this.button = button;
			}
		}
	}
}
