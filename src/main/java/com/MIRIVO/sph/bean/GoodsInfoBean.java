/*
 * Holds one goods item as a plain serializable record, with status codes, prices kept as strings,
 * image and tag lists, activity data and cart fields, all set and read through getter/setter
 * pairs. Two items count as equal when they share a non-null goodsId, and hashCode uses the same
 * field, so lists and hash sets treat such copies as one item. A few getters adjust the stored
 * value on the way out: the usage-state name comes back as an empty string when it is empty, and a
 * zero quantity reads as 1.
 */
package com.MIRIVO.sph.bean;

import com.MIRIVO.sph.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfoBean implements Serializable {

	/**
	 * Java serialization checks this value when reading a stream, so changing it makes previously
	 * serialized instances unreadable.
	 */
	protected static final long serialVersionUID = 3094612128492309873L;

	/**
	 * First set of state codes, numbered 1 to 3.
	 */
	public final static int SALE = 1;
	public final static int SOLD = 2;
	public final static int DRAWN = 3;

	/**
	 * Second set of state codes. SOLD is 2 in the first set but SOLD_V272 is 100, and LOCK_V272
	 * reuses 2, so a state value must be compared only against constants from the set it was
	 * written with.
	 */
	public final static int SALE_V272 = 1;// 在售
	public final static int LOCK_V272 = 2;// 锁定
	public final static int DRAWN_V272 = 8;// 下架
	public final static int SOLD_V272 = 100;// 售出

	public final static int WHITE_GLOVE = 1;// 白手套

	/**
	 * Shares the value 100 with SOLD_V272, so the two codes cannot be told apart unless they are
	 * compared against different fields.
	 */
	public final static int DONATED = 100; // 捐赠

	protected String goodsId;
	protected String goodsThumb;
	protected String publishTime;
	protected String cateName;
	protected String salePrice;
	protected String favor;
	protected String brandName;
	protected ArrayList<AdvBean> gallerys;// 多个图片
	protected String goodsName;
	protected int state; // 物品状态
	protected String ownerId; // 物品的UID
	protected int glove;
	protected String orderId;
	protected String usageStateId; // 物品状态ID
	protected String usageStateName; // 物品使用情况
	protected String purchasePrice; // 原价
	protected String discount; // 折后价格
	protected int giftType = 0;// 赠品
	protected ArrayList<AdvBean> keyTags;// 关键字标签
	protected ArrayList<String> customerTags; // 顾客点评
	protected String commonwealMoney; // 公益金额
	protected ArrayList<String> cornerTags; // 角标
	protected PayInfoBean.ShareInfoBean shareInfo; // 分享内容
	protected int favorNum = 0; // 收藏数
	protected int browseNum = 0; // 浏览数
	protected String activityIds;
	protected String activityCountdown;
	protected String oldSalePrice;
	protected int bizType;
	protected String bargainPic;
	protected String brushDesc;
	protected int snsStatus;// sns状态
	protected int activityType;
	protected String activityTypeName;
	protected int isMerchantAuth;
	protected String subCateName; // 二级分类名称
	protected String brushTime; //刷新时间
	/**
	 * Nested items of the same class, so serializing an item also writes every attached item and
	 * that item's own attachments.
	 */
	protected ArrayList<GoodsInfoBean> attachGoods; //配件
	protected long lockTime; //物品占有时间 秒
	protected int goodsState;
	protected String cartId;
	/**
	 * Defaults to 1 rather than the int default of 0, and getNum also maps 0 to 1.
	 */
	protected int num=1;//1为默认，勿删除
	protected String reducePriceMoney;
	protected int cashOnDelivery;  //是否货到付款 1是 0否
    
	public int getCashOnDelivery() {
		return cashOnDelivery;
	}
	public void setCashOnDelivery(int cashOnDelivery) {
		this.cashOnDelivery = cashOnDelivery;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getReducePriceMoney() {
		return reducePriceMoney;
	}
	public void setReducePriceMoney(String reducePriceMoney) {
		this.reducePriceMoney = reducePriceMoney;
	}
	public String getBrushTime() {
		return brushTime;
	}
	public void setBrushTime(String brushTime) {
		this.brushTime = brushTime;
	}
	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public int getSnsStatus() {
		return snsStatus;
	}

	public void setSnsStatus(int snsStatus) {
		this.snsStatus = snsStatus;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getActivityTypeName() {
		return activityTypeName;
	}

	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}

	public int getIsMerchantAuth() {
		return isMerchantAuth;
	}

	public void setIsMerchantAuth(int isMerchantAuth) {
		this.isMerchantAuth = isMerchantAuth;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public int getGlove() {
		return glove;
	}

	public void setGlove(int glove) {
		this.glove = glove;
	}

	/**
	 * An identical instance always matches. Any other GoodsInfoBean, including a subclass
	 * instance, matches only when this goodsId is non-null and equal to its goodsId, so two
	 * distinct beans with null ids are never equal. A non-GoodsInfoBean argument goes to
	 * Object.equals, which compares identity and so returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof GoodsInfoBean) {
			GoodsInfoBean g = (GoodsInfoBean) o;
			if (this == g) {
				return true;
			}
			return this.goodsId != null && this.goodsId.equals(g.goodsId);
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Follows equals by hashing only goodsId, so equal items land in the same bucket. Every bean
	 * with a null id hashes to 0, which is allowed because such beans only equal themselves.
	 */
	@Override
	public int hashCode() {
		return goodsId != null ? goodsId.hashCode() : 0;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	/**
	 * Replaces the stored name with an empty string whenever Util.isEmpty judges it empty;
	 * otherwise the stored text is returned unchanged.
	 */
	public String getUsageStateName() {
		return Util.isEmpty(usageStateName) ? "" : usageStateName;
	}

	public void setUsageStateName(String usageStateName) {
		this.usageStateName = usageStateName;
	}

	public ArrayList<AdvBean> getKeyTags() {
		return keyTags;
	}

	public void setKeyTags(ArrayList<AdvBean> keyTags) {
		this.keyTags = keyTags;
	}

	public ArrayList<String> getCustomerTags() {
		return customerTags;
	}

	public void setCustomerTags(ArrayList<String> customerTags) {
		this.customerTags = customerTags;
	}

	public String getCommonwealMoney() {
		return commonwealMoney;
	}

	public void setCommonwealMoney(String commonwealMoney) {
		this.commonwealMoney = commonwealMoney;
	}

	public ArrayList<String> getCornerTags() {
		return cornerTags;
	}

	public void setCornerTags(ArrayList<String> cornerTags) {
		this.cornerTags = cornerTags;
	}

	public ArrayList<AdvBean> getGallerys() {
		return gallerys;
	}

	public void setGallerys(ArrayList<AdvBean> gallerys) {
		this.gallerys = gallerys;
	}

	public String getUsageStateId() {
		return usageStateId;
	}

	public void setUsageStateId(String usageStateId) {
		this.usageStateId = usageStateId;
	}

	public PayInfoBean.ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(PayInfoBean.ShareInfoBean shareInfo) {
		this.shareInfo = shareInfo;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public String getActivityIds() {
		return activityIds;
	}

	public void setActivityIds(String activityIds) {
		this.activityIds = activityIds;
	}

	public String getActivityCountdown() {
		return activityCountdown;
	}

	public void setActivityCountdown(String activityCountdown) {
		this.activityCountdown = activityCountdown;
	}

	public String getOldSalePrice() {
		return oldSalePrice;
	}

	public void setOldSalePrice(String oldSalePrice) {
		this.oldSalePrice = oldSalePrice;
	}

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public String getBargainPic() {
		return bargainPic;
	}

	public void setBargainPic(String bargainPic) {
		this.bargainPic = bargainPic;
	}

	public String getSubCateName() {
		return subCateName;
	}

	public void setSubCateName(String subCateName) {
		this.subCateName = subCateName;
	}

	public String getBrushDesc() {
		return brushDesc;
	}

	public void setBrushDesc(String brushDesc) {
		this.brushDesc = brushDesc;
	}
	public ArrayList<GoodsInfoBean> getAttachGoods() {
		return attachGoods;
	}

	public void setAttachGoods(ArrayList<GoodsInfoBean> attachGoods) {
		this.attachGoods = attachGoods;
	}

	public long getLockTime() {
		return lockTime;
	}

	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}
	public int getGoodsState() {
		return goodsState;
	}

	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}
	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	/**
	 * Only zero is replaced. A stored 0 reads as 1, a stored 3 reads as 3, and a negative value
	 * passes through unchanged.
	 */
	public int getNum() {
		return num==0?1:num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
