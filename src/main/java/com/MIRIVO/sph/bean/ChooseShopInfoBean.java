/*
 * Holds a list of ChooseShopBean results on top of BaseDataBean and declares its own
 * serialVersionUID.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class ChooseShopInfoBean extends BaseDataBean {

	private static final long serialVersionUID = -8021599865178471676L;

	private ArrayList<ChooseShopBean> result;

	public ArrayList<ChooseShopBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<ChooseShopBean> result) {
		this.result = result;
	}

}
