// Stand-in for the NetEase NIM SDK class RequestCallbackWrapper (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one call: code 200 on success, 1000 for an exception. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
	public abstract void onResult(int code, T result, Throwable exception);

	@Override
	public void onSuccess(T result) {
		onResult(200, result, null);
	}

	@Override
	public void onFailed(int code) {
		onResult(code, null, null);
	}

	@Override
	public void onException(Throwable exception) {
		onResult(1000, null, exception);
	}
}
