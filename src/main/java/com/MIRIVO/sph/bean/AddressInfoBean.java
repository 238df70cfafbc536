/*
 * Holds one address as strings: its id, contact name and phone, province, city and district ids, a
 * city text and the street line. Being Serializable, the whole address can travel in a bundle or
 * intent extra.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Delivery address of the user.
 */
public class AddressInfoBean implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable; changing it makes copies written before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = 2992757792007464067L;
	private String addressId;
	private String contactName;
	private String phone;
	private String provinceId;
	private String cityId;
	private String districtId;
	private String city;
	private String address;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * districtId and city have no setter, so only the class itself or a reflective filler can set
	 * them.
	 */
	public String getDistrictId() {
		return districtId;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
