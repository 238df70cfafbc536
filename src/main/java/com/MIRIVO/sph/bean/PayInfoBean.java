/*
 * Groups the parts of one payment answer: an order id, the goods, the seller, share content and a
 * nested result whose payInfo string goes to the pay SDK. The class and both nested types are
 * Serializable. Writing a PayInfoBean therefore also writes its GoodsInfoBean and UserInfoBean,
 * and those types must be serializable when present.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Payment answer: order, goods, seller, share info and the pay string for the pay SDK.
 */
public class PayInfoBean implements Serializable {
	private static final long serialVersionUID = 1482386769527411865L;
	private String orderId;
	private GoodsInfoBean goods;
	private UserInfoBean seller;
	private ShareInfoBean shareInfo;
	private PayResultBean result;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public GoodsInfoBean getGoods() {
		return goods;
	}

	public void setGoods(GoodsInfoBean goods) {
		this.goods = goods;
	}

	public UserInfoBean getSeller() {
		return seller;
	}

	public void setSeller(UserInfoBean seller) {
		this.seller = seller;
	}

	public ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
	}

	public PayResultBean getResult() {
		return result;
	}

	public void setResult(PayResultBean result) {
		this.result = result;
	}

	/** Share content (title, desc, link, picture). */
	public static class ShareInfoBean implements Serializable {
		/**
		 * InvitationInfoBean.ShareInfoBean extends this class, so adding or renaming a field here
		 * changes both share types.
		 */
		private static final long serialVersionUID = -4320097078435864924L;
		private String title;
		private String desc;
		private String linkUrl;
		private String picUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}

	/** payInfo is the Base64 pay string for the SDK. */
	public static class PayResultBean implements Serializable {
		private static final long serialVersionUID = 639135470238476697L;
		/**
		 * payInfo has no setter, so it is filled only reflectively and is null otherwise; it is
		 * handed over as received.
		 */
		private String payInfo;

		public String getPayInfo() {
			return payInfo;
		}
	}
}
