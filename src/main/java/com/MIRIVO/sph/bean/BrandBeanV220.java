/*
 * Holds one brand's id, name, logo, image, story and focus flag as strings, with a getter and
 * setter for each.
 */
package com.MIRIVO.sph.bean;

/**
 * Brand shown on the goods detail page. isFocus is "0" or "1".
 */
public class BrandBeanV220 {
	private String brandId;
	private String name;
	private String logo;
	private String brandImage;
	private String brandStory;
	/**
	 * Because the flag is a String, tests must use equals("1"), not ==, and a missing value is
	 * null rather than "0".
	 */
	private String isFocus;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBrandImage() {
		return brandImage;
	}

	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}

	public String getBrandStory() {
		return brandStory;
	}

	public void setBrandStory(String brandStory) {
		this.brandStory = brandStory;
	}

	public String getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}
}
