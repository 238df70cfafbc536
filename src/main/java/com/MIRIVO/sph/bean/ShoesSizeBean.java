/*
 * Represents one row of a size table: a boolean title flag with a title name, four value strings
 * and a checked flag.
 */
package com.MIRIVO.sph.bean;

/**
 * Row of the shoe size table; a title row only has titleName.
 */
public class ShoesSizeBean {
	/**
	 * Both booleans default to false, so a new row counts as an unchecked value row until set.
	 */
	private boolean title;
	private String titleName;
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	/**
	 * checked lives on the row object itself, and the class is not Serializable, so the state
	 * lasts only as long as that object is kept.
	 */
	private boolean checked;

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
