/*
 * Callback with no arguments, run when a broadcast is received.
 */
package com.MIRIVO.sph.listener;

public interface IOnBroadcastReceiverListener {
	
	public void onReceiver();
	
}
