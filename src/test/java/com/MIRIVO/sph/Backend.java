package com.MIRIVO.sph;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The backend stand-in for the tests: one server a Robolectric sandbox, started on a free local
 * port, with the app's base_url pointed at it before NetControllerV171 first reads it.
 */
public final class Backend {
	private static SphServer server;

	private Backend() {
	}

	/** The stand-in, with the app's base_url pointed at it, on a device whose storage is mounted (where the app keeps pictures and caches). */
	public static synchronized SphServer start(Context context) {
		if (server == null) {
			try {
				server = new SphServer().start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		PreferenceUtils.setBaseUrl(context, server.baseUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** Runs the app until the condition holds (up to 10 s); see await(String, Supplier). */
	public static void await(BooleanSupplier condition) {
		await("the condition", () -> condition.getAsBoolean() ? Boolean.TRUE : null);
	}

	/** The value, once what gives it gives one (up to 10 s); see await(String, Supplier). */
	public static <T> T await(Supplier<T> probe) {
		return await("a value", probe);
	}

	/**
	 * Runs the app until probe gives a value other than null or false (up to 10 s), and returns it:
	 * the app's requests run on their own threads in real time, and each round lets a frame's time
	 * pass on the main looper's clock, as on a device. On time-out it names what it waited for and
	 * the last toast.
	 */
	public static <T> T await(String what, Supplier<T> probe) {
		long end = System.currentTimeMillis() + 10000;
		T value;
		while ((value = probe.get()) == null || Boolean.FALSE.equals(value)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; the last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Screens.idleFor(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
		return value;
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
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(await("the SMS code", () -> s.smsCode(phone)));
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
