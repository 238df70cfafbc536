package com.MIRIVO.sph;

import android.content.Context;
import android.widget.EditText;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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

	/**
	 * Runs the app until the condition holds (up to 10 s): its requests run on their own threads in
	 * real time, and each round lets a frame's time pass on the main looper's clock, as on a device.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Screens.idleFor(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Logs in a new user (a new phone number); returns the phone. */
	public static String login(Context context) {
		String phone = ScreenKit.newPhone();
		login(context, phone);
		return phone;
	}

	/** Logs in through LoginActivity as a user does: phone, SMS code from the stand-in, login. */
	public static void login(final Context context, final String phone) {
		final SphServer s = start(context);
		// whoever was logged in before leaves, so that the wait below sees this login
		PreferenceUtils.clearUserData(context);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.activity_login_phoneNumEt)).setText(phone);
		pause();
		login.findViewById(R.id.activity_login_codeBtn).performClick();
		await(() -> s.smsCode(phone) != null);
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(s.smsCode(phone));
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		await(() -> PreferenceUtils.isLogin(context) && !android.text.TextUtils.isEmpty(PreferenceUtils.getSessionId(context)));
		pause();
	}

	/** Waits out UtilClick's 500 ms guard, which drops a tap too close to the last one. */
	public static void pause() {
		try {
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
