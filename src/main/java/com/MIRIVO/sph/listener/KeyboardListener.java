/*
 * Declares one no-argument callback, onBack, with no return value.
 */
package com.MIRIVO.sph.listener;

public interface KeyboardListener {
	public void onBack();
}
