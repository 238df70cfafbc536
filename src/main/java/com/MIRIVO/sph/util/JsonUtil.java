/*
 * Reads an array of advert objects stored under a given key in a JSON object and maps each entry's
 * imgUrl, protocalUrl and titleName strings into a list of AdvBean.
 */
package com.MIRIVO.sph.util;

import com.MIRIVO.sph.bean.AdvBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对JSONObject的转换
 *
 */
public class JsonUtil {
	
	//广告列表，数组为空时返回null
	public static List<AdvBean> getAdvList(String KeyName, JSONObject jsonObj) throws JSONException {
		// Stays null when the key is absent. An empty array is also turned back into null, so
		// callers get null rather than an empty list.
		List<AdvBean> list = null;
		if(jsonObj.has(KeyName)) {
			list = new ArrayList<AdvBean>();
			JSONArray jsonArray = jsonObj.getJSONArray(KeyName);
			if(jsonArray != null && jsonArray.length() > 0) {
				for(int i =0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					AdvBean bean = new AdvBean();
					// A field missing from an entry leaves that bean's setter uncalled.
					if(CommonUtils.checkKey(jobj, "imgUrl")) {
						bean.setPicUrl(jobj.getString("imgUrl"));
					}
					if(CommonUtils.checkKey(jobj, "protocalUrl")) {
						bean.setLinkUrl(jobj.getString("protocalUrl"));
					}
					if(CommonUtils.checkKey(jobj, "titleName")) {
						bean.setTitle(jobj.getString("titleName"));
					}
					list.add(bean);
				}
			} else {
				list = null;
			}
		}
		return list;
	}
	
	
}
