// Stand-in for the NetEase NIM SDK class AuthService (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
	/** Any non-empty account and token succeed and become the current account; otherwise fails with 302. */
	AbortableFuture<LoginInfo> login(LoginInfo info);

	void logout();
}
