package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Answer of a picture upload.
 */
public class PicResponseInfoBean {
	private ArrayList<PicUrlBean> result;

	public ArrayList<PicUrlBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<PicUrlBean> result) {
		this.result = result;
	}

	/** url is the address of the uploaded picture. */
	public static class PicUrlBean {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
