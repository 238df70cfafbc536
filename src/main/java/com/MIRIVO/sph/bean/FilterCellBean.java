/*
 * Holds one filter choice: the shown label, the sent value, a picture URL, a flag code and the
 * local selected state.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * One choice of a filter (label shown, value sent). sel is local state.
 */
public class FilterCellBean implements Serializable {
	private static final long serialVersionUID = -2473976154449337740L;
	private String label;
	private String value;
	private String picUrl;
	private int flagCode;
	/**
	 * A boolean field starts false, so each new cell is unselected until setSel(true) is called.
	 */
	private boolean sel;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getFlagCode() {
		return flagCode;
	}

	public void setFlagCode(int flagCode) {
		this.flagCode = flagCode;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}
}
