/*
 * Callback passing a single int scrollY value to its implementer.
 */
package com.MIRIVO.sph.listener;

public interface IScrollChangeListener {

	public void ScrollChanged(int scrollY);
}
