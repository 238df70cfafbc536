/*
 * Holds one list of TypeBean entries, which is null until setResult is called.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class SearchKeyBean
{
	private ArrayList<TypeBean> result;

	public ArrayList<TypeBean> getResult()
	{
		return result;
	}

	public void setResult(ArrayList<TypeBean> result)
	{
		this.result = result;
	}
}
