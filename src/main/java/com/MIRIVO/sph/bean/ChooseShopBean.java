/*
 * Holds one shop's id, address and phone for reading only. The class has no setters, and
 * Serializable lets it pass in an intent extra.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Shop (department) the user can choose.
 */
public class ChooseShopBean implements Serializable {
	private static final long serialVersionUID = -779900328711658986L;
	private String departmentId;
	private String departmentAddress;
	private String departmentPhone;

	public String getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentAddress() {
		return departmentAddress;
	}

	public String getDepartmentPhone() {
		return departmentPhone;
	}
}
