/*
 * Callback that receives the new input string each time it changes.
 */
package com.MIRIVO.sph.listener;

public interface IInputListener {
	public void onInputChanged(String input);
}
