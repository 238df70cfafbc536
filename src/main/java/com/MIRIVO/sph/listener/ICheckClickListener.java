/*
 * Callback run on a check click, passing a uid string.
 */
package com.MIRIVO.sph.listener;

public interface ICheckClickListener{
	public void onClick(String uid);
}
