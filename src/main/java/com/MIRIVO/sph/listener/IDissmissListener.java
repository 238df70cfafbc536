/*
 * Callback with no arguments, run when something is dismissed.
 */
package com.MIRIVO.sph.listener;

public interface IDissmissListener {
	public void onDismiss();
}
