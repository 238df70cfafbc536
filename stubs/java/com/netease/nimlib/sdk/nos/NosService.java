// Stand-in for the NetEase NIM SDK class NosService (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

public interface NosService {
	/** Answers the file:// URL of the file itself; fails with 404 when the file is null or missing. */
	AbortableFuture<String> upload(File file, String mimeType);
}
