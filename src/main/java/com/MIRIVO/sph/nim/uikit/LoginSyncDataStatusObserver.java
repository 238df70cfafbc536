package com.MIRIVO.sph.nim.uikit;

/**
 * 登录后数据同步状态。The in-memory chat service has nothing to sync, so a successful
 * NimUIKit.doLogin marks it done; logout resets it.
 */
public class LoginSyncDataStatusObserver {
	private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();
	private boolean syncCompleted;

	public static LoginSyncDataStatusObserver getInstance() {
		return instance;
	}

	synchronized void onLoginSynced() {
		syncCompleted = true;
	}

	public synchronized void reset() {
		syncCompleted = false;
	}
}
