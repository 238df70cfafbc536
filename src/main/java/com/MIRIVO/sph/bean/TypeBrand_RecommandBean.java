/*
 * Adds a total picture path and a series list to the inherited tile fields and Serializable
 * contract.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class TypeBrand_RecommandBean extends TypeBrandBean {
	private static final long serialVersionUID = -3365664120402100978L;

	private String totalPicUrl;
	
	/**
	 * Java serialization writes this list too, so its elements must be serializable whenever it is
	 * non-empty.
	 */
	private ArrayList<SeriesBean> seriesList;
	
	public String getTotalPicUrl() {
		return totalPicUrl;
	}
	public void setTotalPicUrl(String totalPicUrl) {
		this.totalPicUrl = totalPicUrl;
	}
	public ArrayList<SeriesBean> getSeriesList() {
		return seriesList;
	}
	public void setSeriesList(ArrayList<SeriesBean> seriesList) {
		this.seriesList = seriesList;
	}
}
