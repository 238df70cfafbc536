/*
 * Holds one button's action code, label, disabled flag and prompt text. disable has no setter.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Server-driven action button: code selects the action, disable=1 shows prompt instead.
 */
public class ButtonBean implements Serializable {
	private static final long serialVersionUID = -1333897587761294340L;
	private int code;
	private String name;
	/**
	 * An unset int is 0, so the button is enabled unless the field is filled with 1 when the bean
	 * is built.
	 */
	private int disable;
	private String prompt;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDisable() {
		return disable;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
