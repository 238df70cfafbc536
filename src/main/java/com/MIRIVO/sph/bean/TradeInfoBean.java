/*
 * Describes one trade-in order: an ExchangeBean with the goods and its prices, state name, tip and
 * prompt strings, two DeliveryInfoBean shipments, a button list and a PopInfoBean reused as a
 * link. The class and ExchangeBean are Serializable. Writing a TradeInfoBean therefore also writes
 * each nested object, and those types must be serializable when present.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trade-in (recycle) order.
 */
public class TradeInfoBean implements Serializable {
	private static final long serialVersionUID = -80981308873594774L;
	/**
	 * exchange, sellerSend, plateformSend and link have only getters, so they are filled only
	 * reflectively and stay null otherwise; check each before use.
	 */
	private ExchangeBean exchange;
	private String stateName;
	private String tip;
	private String prompt;
	private DeliveryInfoBean sellerSend;
	private DeliveryInfoBean plateformSend;
	private ArrayList<ButtonBean> button;
	private PopInfoBean link; // title + buttonTitle linking to buttonUrl

	public ExchangeBean getExchange() {
		return exchange;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public DeliveryInfoBean getSellerSend() {
		return sellerSend;
	}

	public DeliveryInfoBean getPlateformSend() {
		return plateformSend;
	}

	public ArrayList<ButtonBean> getButton() {
		return button;
	}

	public void setButton(ArrayList<ButtonBean> button) {
		this.button = button;
	}

	public PopInfoBean getLink() {
		return link;
	}

	/** The goods sent for trade-in and its prices. */
	public static class ExchangeBean implements Serializable {
		private static final long serialVersionUID = -4302051555214775152L;
		private String exchangeId;
		private String glovesId;
		private String picUrl;
		private String labelPic;
		private String brandName;
		private String subCateName;
		private String describe;
		/**
		 * Prices are doubles that default to 0.0 when absent, so a zero price cannot be told apart
		 * from a missing one. A double also holds most decimal amounts inexactly; for example, 0.1
		 * + 0.2 gives 0.30000000000000004, so round before display.
		 */
		private double evaluatePrice;
		private double submitPrice;
		/**
		 * The class does not compare submitPrice with evaluatePrice, so any such check is left to
		 * callers.
		 */
		private String submitDesc;

		public String getExchangeId() {
			return exchangeId;
		}

		public void setExchangeId(String exchangeId) {
			this.exchangeId = exchangeId;
		}

		public String getGlovesId() {
			return glovesId;
		}

		public void setGlovesId(String glovesId) {
			this.glovesId = glovesId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getLabelPic() {
			return labelPic;
		}

		public void setLabelPic(String labelPic) {
			this.labelPic = labelPic;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getSubCateName() {
			return subCateName;
		}

		public void setSubCateName(String subCateName) {
			this.subCateName = subCateName;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public double getEvaluatePrice() {
			return evaluatePrice;
		}

		public void setEvaluatePrice(double evaluatePrice) {
			this.evaluatePrice = evaluatePrice;
		}

		public double getSubmitPrice() {
			return submitPrice;
		}

		public void setSubmitPrice(double submitPrice) {
			this.submitPrice = submitPrice;
		}

		public String getSubmitDesc() {
			return submitDesc;
		}

		public void setSubmitDesc(String submitDesc) {
			this.submitDesc = submitDesc;
		}
	}
}
