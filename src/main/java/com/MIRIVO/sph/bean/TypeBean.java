/*
 * A label and a value, plus a local selected flag, held in one Serializable bean.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Label / value pair (tabs, attributes, search key words). selected is local state.
 */
public class TypeBean implements Serializable {
	private static final long serialVersionUID = 2789605971397153029L;
	private String label;
	private String value;
	/**
	 * Neither constructor sets this, so each bean starts unselected until setSelected(true) is
	 * called.
	 */
	private boolean selected;

	/**
	 * Leaves label and value null. The two-argument form fills both and still leaves selected
	 * false.
	 */
	public TypeBean() {
	}

	public TypeBean(String label, String value) {
		this.label = label;
		this.value = value;
	}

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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
