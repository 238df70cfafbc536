/*
 * Declares one no-argument callback, onCountdown, with no return value.
 */
package com.MIRIVO.sph.listener;

public interface IOnCoundownListener {

    public void onCountdown();

}
