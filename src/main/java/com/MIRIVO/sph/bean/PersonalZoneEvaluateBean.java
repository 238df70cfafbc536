/*
 * Holds one page of evaluations as ArticleList items in result, with the remaining fields
 * inherited from PersonalZoneFatherBean.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Personal zone page of evaluations.
 */
public class PersonalZoneEvaluateBean extends PersonalZoneFatherBean {
	private ArrayList<ArticleList> result;

	public ArrayList<ArticleList> getResult() {
		return result;
	}

	public void setResult(ArrayList<ArticleList> result) {
		this.result = result;
	}
}
