/*
 * Holds a list of AddressInfoBean results on top of BaseDataBean; it declares Serializable and its
 * own serialVersionUID.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseAddressInfoBean extends BaseDataBean implements Serializable {

	private static final long serialVersionUID = -5624801276952527205L;
	private List<AddressInfoBean> result;

	public List<AddressInfoBean> getResult() {
		return result;
	}

	public void setResult(List<AddressInfoBean> result) {
		this.result = result;
	}

}
