/*
 * Orders name-value pairs by name alone with String.compareTo, so the order is case-sensitive and
 * values are ignored.
 */
package com.MIRIVO.sph.net;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数集合排序
 */
public class ParamComparator implements Comparator<BasicNameValuePair>{

	@Override
	public int compare(BasicNameValuePair bnvp1, BasicNameValuePair bnvp2) {
		return bnvp1.getName().compareTo(bnvp2.getName());
	}

}
