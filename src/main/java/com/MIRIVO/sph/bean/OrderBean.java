/*
 * Holds one order's checkout data. Price, coupon, delivery, consignee and product values are kept
 * as text, next to an int pay type, an int goods type, a boolean pay flag and a Double total. Each
 * setter stores its argument and each getter returns the field, with no checks or links between
 * fields, so a total is never recomputed when a discount changes. There are two exceptions. Four
 * money getters return "0" in place of null, and AppointmentTime starts as an empty string.
 */
package com.MIRIVO.sph.bean;

public class OrderBean {
	private String DeliverPrompt;
	private String ThumbnailUrl;
	private String PayTerm;
	private String CustomerBalance;
	private String MemberDiscount;
	private String CustomerLevelName;
	private String CardDiscountPrice;
	private String PriceDescription;
	private String TotalPrice;
	private String DoorPrice;
	private String Consignee;
	private String Cphone;
	private String DetailAdress;
	/**
	 * Starts as an empty string, so a fresh bean's getAppointmentTime returns "" where the other
	 * text fields return null. Calling setAppointmentTime(null) still stores null.
	 */
	private String AppointmentTime = "";
	private String QuanDiscountPrice;
	private String QuanNumber;
	private String DeliverTypeName;
	private String QuanDescription;
	private String fenQiLeUrl;

	private String ProductServiceID;
	private String PromotionProductID;
	private String ProductTitle;
	private String OrderId;
	private String OrderNumber;
	private String productId;
	private String ProductNumber;
	private String ProductSinglePrice;

	/**
	 * Defaults to 1, while goodsType below defaults to 0. setCurPayType stores any int without a
	 * range check.
	 */
	private int curPayType = 1;

	private int goodsType;
	private String shopId;
	private String phone;
	private String DeliverTypID;
	/**
	 * The accessors are isCanpay and setCanpay, so JavaBeans introspection names the property
	 * canpay even though the field keeps the is prefix. It reads false until set.
	 */
	private boolean isCanpay;
	private String addId;
	/**
	 * This is a boxed Double, so it stays null until setPriceALL is called. Unboxing that null
	 * into a double throws NullPointerException.
	 */
	private Double priceALL;

	public String getAddId() {
		return addId;
	}

	public void setAddId(String addId) {
		this.addId = addId;
	}

	public boolean isCanpay() {
		return isCanpay;
	}

	public void setCanpay(boolean isCanpay) {
		this.isCanpay = isCanpay;
	}

	public String getDeliverTypID() {
		return DeliverTypID;
	}

	public void setDeliverTypID(String deliverTypID) {
		DeliverTypID = deliverTypID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	/**
	 * Returns 1 on a fresh bean because of the field initializer, not the int default of 0.
	 */
	public int getCurPayType() {
		return curPayType;
	}

	public void setCurPayType(int curPayType) {
		this.curPayType = curPayType;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNumber() {
		return ProductNumber;
	}

	public void setProductNumber(String productNumber) {
		ProductNumber = productNumber;
	}

	public String getProductSinglePrice() {
		return ProductSinglePrice;
	}

	public void setProductSinglePrice(String productSinglePrice) {
		ProductSinglePrice = productSinglePrice;
	}

	public String getProductServiceID() {
		return ProductServiceID;
	}

	public void setProductServiceID(String productServiceID) {
		ProductServiceID = productServiceID;
	}

	public String getPromotionProductID() {
		return PromotionProductID;
	}

	public void setPromotionProductID(String promotionProductID) {
		PromotionProductID = promotionProductID;
	}

	public String getConsignee() {
		return Consignee;
	}

	public void setConsignee(String consignee) {
		Consignee = consignee;
	}

	public String getCphone() {
		return Cphone;
	}

	public void setCphone(String cphone) {
		Cphone = cphone;
	}

	public String getDetailAdress() {
		return DetailAdress;
	}

	public void setDetailAdress(String detailAdress) {
		DetailAdress = detailAdress;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}

	public String getAppointmentTime() {
		return AppointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		AppointmentTime = appointmentTime;
	}

	/**
	 * Substitutes "0" only for null. A fresh bean returns "0", but after setQuanDiscountPrice("")
	 * it returns "" unchanged. Passed to Double.parseDouble, the first gives 0.0 and the second
	 * throws NumberFormatException.
	 */
	public String getQuanDiscountPrice() {
		return QuanDiscountPrice == null ? "0" : QuanDiscountPrice;
	}

	public void setQuanDiscountPrice(String quanDiscountPrice) {
		QuanDiscountPrice = quanDiscountPrice;
	}

	public String getQuanNumber() {
		return QuanNumber;
	}

	public void setQuanNumber(String quanNumber) {
		QuanNumber = quanNumber;
	}

	public String getDeliverTypeName() {
		return DeliverTypeName;
	}

	public void setDeliverTypeName(String deliverTypeName) {
		DeliverTypeName = deliverTypeName;
	}

	public String getQuanDescription() {
		return QuanDescription;
	}

	public void setQuanDescription(String quanDescription) {
		QuanDescription = quanDescription;
	}

	public String getFenQiLeUrl() {
		return fenQiLeUrl;
	}

	public void setFenQiLeUrl(String fenQiLeUrl) {
		this.fenQiLeUrl = fenQiLeUrl;
	}

	/**
	 * Follows the same null-to-"0" rule: a TotalPrice that was never set gives "0", and a stored
	 * value such as "128.50" comes back as is.
	 */
	public String getTotalPrice() {
		return TotalPrice == null ? "0" : TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getPriceDescription() {
		return PriceDescription;
	}

	public void setPriceDescription(String priceDescription) {
		PriceDescription = priceDescription;
	}

	/**
	 * A null door price reads as "0", matching the other defaulted money getters, so parsing the
	 * result never meets null.
	 */
	public String getDoorPrice() {
		return DoorPrice == null ? "0" : DoorPrice;
	}

	public void setDoorPrice(String doorPrice) {
		DoorPrice = doorPrice;
	}

	public String getCustomerLevelName() {
		return CustomerLevelName;
	}

	public void setCustomerLevelName(String customerLevelName) {
		CustomerLevelName = customerLevelName;
	}

	/**
	 * The card discount follows the same rule, while getMemberDiscount has no default and can
	 * return null.
	 */
	public String getCardDiscountPrice() {
		return CardDiscountPrice == null ? "0" : CardDiscountPrice;
	}

	public void setCardDiscountPrice(String cardDiscountPrice) {
		CardDiscountPrice = cardDiscountPrice;
	}

	public String getMemberDiscount() {
		return MemberDiscount;
	}

	public void setMemberDiscount(String memberDiscount) {
		MemberDiscount = memberDiscount;
	}

	/**
	 * Returns the balance text as stored, possibly null. Unlike the four defaulted price getters,
	 * it gets no "0" substitute.
	 */
	public String getCustomerBalance() {
		return CustomerBalance;
	}

	public void setCustomerBalance(String customerBalance) {
		CustomerBalance = customerBalance;
	}

	public String getPayTerm() {
		return PayTerm;
	}

	public void setPayTerm(String payTerm) {
		PayTerm = payTerm;
	}

	public String getDeliverPrompt() {
		return DeliverPrompt;
	}

	public void setDeliverPrompt(String deliverPrompt) {
		DeliverPrompt = deliverPrompt;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

	public Double getPriceALL() {
		return priceALL;
	}

	public void setPriceALL(Double priceALL) {
		this.priceALL = priceALL;
	}

}
