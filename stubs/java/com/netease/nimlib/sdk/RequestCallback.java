// Stand-in for the NetEase NIM SDK class RequestCallback (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
	void onSuccess(T result);

	void onFailed(int code);

	void onException(Throwable exception);
}
