/*
 * Callback pair run for a delete action and an add action.
 */
package com.MIRIVO.sph.listener;

public interface IEditNumListener {
	public void onDel();
	
	public void onAdd();
}
