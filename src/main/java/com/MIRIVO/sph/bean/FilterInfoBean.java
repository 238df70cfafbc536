/*
 * Wraps a list of FilterBean in result, set through either the one-argument constructor or
 * setResult; the empty constructor leaves it null.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterInfoBean implements Serializable{

	private static final long serialVersionUID = 141290378157035462L;
	private ArrayList<FilterBean> result;
	public ArrayList<FilterBean> getResult() {
		return result;
	}
	public void setResult(ArrayList<FilterBean> result) {
		this.result = result;
	}
	public FilterInfoBean() {
		
	}
	public FilterInfoBean(ArrayList<FilterBean> result) {
		super();
		this.result = result;
	}
	
	
}
