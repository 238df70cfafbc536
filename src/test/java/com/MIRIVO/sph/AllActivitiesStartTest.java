package com.MIRIVO.sph;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllActivitiesStartTest {

	@Test
	public void everyActivityOfTheManifestReachesOnResume() throws Exception {
		ActivityInfo[] infos = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.MIRIVO.sph", PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo info : infos) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
				Robolectric.buildActivity(cls, intent).setup();
				ShadowLooper.idleMainLooper();
			} catch (Throwable t) {
				StringWriter sw = new StringWriter();
				t.printStackTrace(new PrintWriter(sw));
				String[] lines = sw.toString().split("\n");
				StringBuilder sb = new StringBuilder(info.name + ": ");
				for (int i = 0; i < Math.min(lines.length, 14); i++) {
					sb.append(lines[i]).append('\n');
				}
				failures.add(sb.toString());
			}
		}
		for (String f : failures) {
			System.out.println("FAIL " + f);
		}
		assertTrue(failures.size() + " of " + infos.length + " failed", failures.isEmpty());
	}
}
