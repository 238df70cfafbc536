/*
 * Adds the brand id, title, focus flag and sort letter to TypeBrandBean's fields. Every field is a
 * String with a plain getter and setter.
 */
package com.MIRIVO.sph.bean;

/**
 * Brand row of the brand list (type "3"). isFocus is "0" or "1".
 */
public class TypeBrand_FocusBean extends TypeBrandBean {
	private static final long serialVersionUID = 1950529462836427397L;
	private String brandId;
	private String brandTitle;
	/**
	 * Kept as a String, so callers compare it with "1" or "0" rather than testing a boolean.
	 */
	private String isFocus;
	private String sortLetter;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandTitle() {
		return brandTitle;
	}

	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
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
