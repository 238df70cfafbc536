package com.MIRIVO.sph;

import android.content.Context;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.PreferenceUtils;

/**
 * The backend stand-in for the tests: one server a Robolectric sandbox, started on a free local
 * port, with the app's base_url pointed at it before NetControllerV171 first reads it.
 */
public final class Backend {
	private static SphServer server;

	private Backend() {
	}

	public static synchronized SphServer start(Context context) {
		if (server == null) {
			try {
				server = new SphServer().start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		PreferenceUtils.setBaseUrl(context, server.baseUrl());
		return server;
	}
}
