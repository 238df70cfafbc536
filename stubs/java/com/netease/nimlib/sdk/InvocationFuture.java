// Stand-in for the NetEase NIM SDK class InvocationFuture (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
	/** The operation has already finished; the callback is run at once on the caller's thread. Null is allowed. */
	void setCallback(RequestCallback<T> callback);
}
