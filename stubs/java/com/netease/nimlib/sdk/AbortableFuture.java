// Stand-in for the NetEase NIM SDK class AbortableFuture (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
	/** Drops the result if no callback has received it yet; returns whether it was dropped. */
	boolean abort();
}
