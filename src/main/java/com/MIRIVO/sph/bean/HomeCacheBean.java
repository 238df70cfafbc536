/*
 * Serializable holder for the home screen's data: ten AdvBean lists, a list of TypeBean, a
 * string-keyed map of goods lists, a star-user list, a goods list and a count kept as text. Every
 * field is set and read through a plain getter/setter pair with no defaults, so an unset field
 * reads as null. Writing an instance with Java serialization succeeds only if the list and map
 * implementations and every element stored in them are serializable too; a non-serializable
 * element makes the write throw NotSerializableException.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCacheBean implements Serializable {

	/**
	 * Must stay fixed for existing serialized data to keep reading back; changing it makes those
	 * streams fail with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6112676810268415773L;

	/**
	 * Ten AdvBean lists declared in one statement; each still has its own getter and setter below.
	 */
	private List<AdvBean> bannerAdvList, bannerList, fuctionList, categoryList,
            activityList, entranceList, recBiz, dayNewAdd, activityCountDown,
		            hotTopicRec;
	private List<TypeBean> typeList;
	/**
	 * Each key maps to its own ArrayList of goods, and the map value type is the concrete
	 * ArrayList, so setters must pass that type.
	 */
	private Map<String, ArrayList<GoodsInfoBean>> productMap; // 热门美品
	/**
	 * Stored as text, not a number, so any arithmetic has to parse it first.
	 */
	private String dayNewAddGoodsNum;
	private ArrayList<StarUserBean> starUsers;
	private List<GoodsInfoBean> gloveRecList;// 白手套服务


	public List<AdvBean> getRecBiz() {
		return recBiz;
	}

	public void setRecBiz(List<AdvBean> recBiz) {
		this.recBiz = recBiz;
	}

	public List<AdvBean> getDayNewAdd() {
		return dayNewAdd;
	}

	public void setDayNewAdd(List<AdvBean> dayNewAdd) {
		this.dayNewAdd = dayNewAdd;
	}

	public List<AdvBean> getActivityCountDown() {
		return activityCountDown;
	}

	public void setActivityCountDown(List<AdvBean> activityCountDown) {
		this.activityCountDown = activityCountDown;
	}

	public List<AdvBean> getHotTopicRec() {
		return hotTopicRec;
	}

	public void setHotTopicRec(List<AdvBean> hotTopicRec) {
		this.hotTopicRec = hotTopicRec;
	}

	public String getDayNewAddGoodsNum() {
		return dayNewAddGoodsNum;
	}

	public void setDayNewAddGoodsNum(String dayNewAddGoodsNum) {
		this.dayNewAddGoodsNum = dayNewAddGoodsNum;
	}

	public ArrayList<StarUserBean> getStarUsers() {
		return starUsers;
	}

	public void setStarUsers(ArrayList<StarUserBean> starUsers) {
		this.starUsers = starUsers;
	}

	public List<GoodsInfoBean> getGloveRecList() {
		return gloveRecList;
	}

	public void setGloveRecList(List<GoodsInfoBean> gloveRecList) {
		this.gloveRecList = gloveRecList;
	}

	public List<AdvBean> getBannerAdvList() {
		return bannerAdvList;
	}

	public void setBannerAdvList(List<AdvBean> bannerAdvList) {
		this.bannerAdvList = bannerAdvList;
	}

	public List<AdvBean> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<AdvBean> bannerList) {
		this.bannerList = bannerList;
	}

	public List<AdvBean> getFuctionList() {
		return fuctionList;
	}

	public void setFuctionList(List<AdvBean> fuctionList) {
		this.fuctionList = fuctionList;
	}

	public List<AdvBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<AdvBean> categoryList) {
		this.categoryList = categoryList;
	}

	public List<AdvBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<AdvBean> activityList) {
		this.activityList = activityList;
	}

	public List<AdvBean> getEntranceList() {
		return entranceList;
	}

	public void setEntranceList(List<AdvBean> entranceList) {
		this.entranceList = entranceList;
	}

	public List<TypeBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<TypeBean> typeList) {
		this.typeList = typeList;
	}

	public Map<String, ArrayList<GoodsInfoBean>> getProductMap() {
		return productMap;
	}

	public void setProductMap(Map<String, ArrayList<GoodsInfoBean>> productMap) {
		this.productMap = productMap;
	}
}
