// Part of the stand-in for the NetEase NIM SDK (not an SDK class): the already-finished future every
// in-memory service returns (the real SDK is not available here).
package com.netease.nimlib.sdk;

final class ResultFuture<T> implements AbortableFuture<T> {
	private final int code;
	private final T result;
	private boolean done;

	private ResultFuture(int code, T result) {
		this.code = code;
		this.result = result;
	}

	static <T> ResultFuture<T> success(T result) {
		return new ResultFuture<T>(200, result);
	}

	static <T> ResultFuture<T> failure(int code) {
		return new ResultFuture<T>(code, null);
	}

	@Override
	public void setCallback(RequestCallback<T> callback) {
		synchronized (this) {
			if (callback == null || done) {
				return;
			}
			done = true;
		}
		if (code == 200) {
			callback.onSuccess(result);
		} else {
			callback.onFailed(code);
		}
	}

	@Override
	public synchronized boolean abort() {
		if (done) {
			return false;
		}
		done = true;
		return true;
	}
}
