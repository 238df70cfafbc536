/*
 * Calls NetControllerV171.requestNet the way screens do, with a Listener that records what
 * arrives, and waits through Backend.await until onNetComplete has run. The first test sends the
 * same keyword search as GET and then as POST. It checks the code, the flag passed through, the
 * single match, the kept timestamp and the scheduled time alarm. The second plants an unknown
 * session id for a logged-in user and checks that code 100 logs the user out and opens
 * LoginActivity from the screen on top.
 */
package com.MIRIVO.sph.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sph.Backend;
import com.MIRIVO.sph.GlovesSuccAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** requestNet as the screens call it: the signed request, and the result codes it acts on. */
@RunWith(RobolectricTestRunner.class)
public class NetControllerV171Test {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Backend.start(app);
	}

	@Test
	public void signedGetAndPostAnswerCodeZeroWithTheirData() throws Exception {
		// "40mm Belmont" has a URL form of its own: GET signs the raw values, POST the encoded ones
		for (boolean post : new boolean[] { false, true }) {
			Listener l = new Listener();
			long before = System.currentTimeMillis();
			new NetControllerV171().requestNet(post, "xz/list", new String[] { "keyword", "pageIndex" },
					new String[] { "40mm Belmont", "1" }, l, false, false, 7, null);
			Backend.await(() -> l.complete);
			assertEquals(l.res.getMsg(), 0, l.res.getCode());
			assertEquals(7, l.flag);
			JSONArray result = l.res.getData().getJSONArray("result");
			assertEquals(1, result.length());
			assertEquals("Belmont 自动机械表 40mm", result.getJSONObject(0).getString("goodsName"));
			// the answer's timestamp is kept, and the clock tick is set off
			assertTrue(l.res.getTimeStamp() >= before && l.res.getTimeStamp() <= System.currentTimeMillis());
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// The alarm's PendingIntent must carry the app's time action.
			ShadowAlarmManager.ScheduledAlarm tick = alarms.getNextScheduledAlarm();
			assertEquals("com.MIRIVO.sph.action_time", shadowOf(tick.operation).getSavedIntent().getAction());
		}
	}

	@Test
	public void unknownSessionOnAUserPathLogsOutAndOpensLogin() {
		Backend.login(app, "139" + String.format("%08d", System.nanoTime() % 100000000L));
		assertTrue(PreferenceUtils.isLogin(app));
		PreferenceUtils.setSessionId(app, "nosuchsession");
		// An open screen for the request to start LoginActivity from.
		GlovesSuccAct screen = Robolectric.buildActivity(GlovesSuccAct.class).setup().get();
		Listener l = new Listener();
		new NetControllerV171().requestNet(false, "user/message/list", new String[] { "type", "pageIndex" },
				new String[] { "3", "1" }, l, false, false, 0, null);
		Backend.await(() -> l.complete);
		assertEquals(100, l.res.getCode());
		assertFalse(PreferenceUtils.isLogin(app));
		// Logging out leaves an empty session id.
		assertEquals("", PreferenceUtils.getSessionId(app));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A screen's listener: what it was handed, and whether onNetComplete ran. */
	private static class Listener implements OnNetResultListenerV170 {
		/**
		 * Volatile, so what the thread delivering the answer writes is seen by the test thread
		 * polling it.
		 */
		volatile BaseParamBean res;
		/**
		 * -1 means onNetResult never ran.
		 */
		volatile int flag = -1;
		volatile boolean complete;

		@Override
		public void onNetResult(BaseParamBean res, int flag) {
			this.res = res;
			this.flag = flag;
		}

		@Override
		public void onNetComplete(boolean hasData, int flag) {
			complete = true;
		}

		@Override
		public void onLoadCache(Object object) {
		}
	}
}
