/*
 * Declares one no-argument callback, onRefreshTab, with no return value.
 */
package com.MIRIVO.sph.listener;

public interface IRefreshTabListener {

    public void onRefreshTab();
}
