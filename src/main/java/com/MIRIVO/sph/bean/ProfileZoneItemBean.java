/*
 * Holds the values of one grid cell: an int image value and three display strings, all passed to
 * the single constructor.
 */
package com.MIRIVO.sph.bean;

/**
 * Goods cell of the profile zone grid.
 */
public class ProfileZoneItemBean {
	private int goodsImg;
	private String time;
	private String brand;
	private String price;

	/**
	 * There is no no-argument constructor, so each cell must be built with all four values; the
	 * setters then allow changes in place.
	 */
	public ProfileZoneItemBean(int goodsImg, String time, String brand, String price) {
		this.goodsImg = goodsImg;
		this.time = time;
		this.brand = brand;
		this.price = price;
	}

	public int getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(int goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
