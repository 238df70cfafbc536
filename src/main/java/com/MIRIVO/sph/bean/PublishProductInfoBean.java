package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Answer of a publish, passed on to ReleaseSuccAct.
 */
public class PublishProductInfoBean implements Serializable {
	private static final long serialVersionUID = -937159030612675538L;
	private String tradeId;

	public String getTradeId() {
		return tradeId;
	}
}
