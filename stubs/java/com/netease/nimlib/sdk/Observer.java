// Stand-in for the NetEase NIM SDK class Observer (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

public interface Observer<T> {
	void onEvent(T event);
}
