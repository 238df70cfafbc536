/*
 * Describes one brand with an id, name, chName, logo, a follow flag string and a sort letter.
 * Because it is Serializable, all six values are written together.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Brand of a letter group. isFocus is "0" or "1"; sortLetter is set locally.
 */
public class SubBrandBean implements Serializable {
	private static final long serialVersionUID = 3143966201657071841L;
	private String brandId;
	private String name;
	private String chName;
	private String logo;
	/**
	 * isFocus is a string, so test it with "1".equals(getIsFocus()), which is also false for null.
	 */
	private String isFocus;
	/**
	 * sortLetter is not transient, so a deserialized copy keeps the letter already assigned.
	 */
	private String sortLetter;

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

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
