package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Option with code, name and description (usage state, accessory, pay way...).
 * select is local state.
 */
public class DescNameCodeBean implements Serializable {
	private static final long serialVersionUID = -1496707851107437188L;
	private String code;
	private String name;
	private String desc;
	private boolean select;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
