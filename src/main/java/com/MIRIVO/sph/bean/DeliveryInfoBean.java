/*
 * Holds a parcel's express company name and number with its list of tracking steps. The nested
 * step class is also Serializable, so the whole record can be serialized.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Express info of a parcel with its tracking steps.
 */
public class DeliveryInfoBean implements Serializable {
	private static final long serialVersionUID = -1676415153571700982L;
	private String expressName;
	private String expressNo;
	/**
	 * May be null; callers must check it before they iterate.
	 */
	private ArrayList<DetailBean> detail;

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public ArrayList<DetailBean> getDetail() {
		return detail;
	}

	/** One tracking step. */
	public static class DetailBean implements Serializable {
		/**
		 * The nested class must itself be Serializable, or serializing a DeliveryInfoBean that
		 * holds steps throws NotSerializableException.
		 */
		private static final long serialVersionUID = -3810918257754084486L;
		private String happenTime;
		private String content;

		public String getHappenTime() {
			return happenTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
