/*
 * Starts every activity that the package manager lists for the app under Robolectric, against the
 * local server that Backend.start points the app at, and collects each failure instead of stopping
 * at the first. For each activity it loads the class by name, adds the extras that callerExtras
 * picks by the class's simple name, drives setup through onResume and then idles the main looper.
 * A single assertion then reports every activity that threw, with its throwable and the first
 * stack frame inside the app's package.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.MIRIVO.sph.bean.AuthBean;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest, started with the extras its callers pass, reaches onResume. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesStartTest {

	@Test
	public void everyActivityOfTheManifestReachesOnResume() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The base URL has to be set before any activity sends its first request.
		Backend.start(app);
		// The same picture path is used twice: as the second splash's URL and as the camera path
		// given to CameraPreviewAct.
		String picture = PhotoLibrary.picture("picture.png");
		// the second splash shows the advert picture that SplashActivity saved
		PreferenceUtils.setSecondSplashUrl(app, picture);
		ActivityInfo[] infos = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo info : infos) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				Intent intent = new Intent(app, cls);
				callerExtras(intent, cls.getSimpleName(), picture);
				Robolectric.buildActivity(cls, intent).setup();
				// Runs work that setup posted to the main looper, so a crash in it is charged to
				// this activity.
				ShadowLooper.idleMainLooper();
			} catch (Throwable t) {
				// This defaults to the top frame, or null for an empty trace; the loop replaces it
				// with the first frame in the app's own package, so the report points at app code
				// rather than framework code.
				StackTraceElement where = t.getStackTrace().length > 0 ? t.getStackTrace()[0] : null;
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().startsWith("com.MIRIVO.sph.")) {
						where = e;
						break;
					}
				}
				failures.add(info.name + ": " + t + " at " + where);
			}
		}
		// The message gives the count of failures, the total number of activities and each
		// failure.
		assertTrue(failures.size() + " of " + infos.length + " failed: " + failures, failures.isEmpty());
	}

	/** The extras that the screens which start these activities put. */
	private static void callerExtras(Intent intent, String name, String picture) {
		// Matching is on the simple name, so an activity not named here gets a bare intent; for
		// example, OrderPayAct gets a one-element JSON goods array.
		if (name.equals("AuthenticateInfoAct")) {
			intent.putExtra("bean", new AuthBean());
		} else if (name.equals("CameraPreviewAct")) {
			intent.putExtra("KEY_CAMERA_PATH", picture);
		} else if (name.equals("ChooseRedPacketAct") || name.equals("OrderPayAct")) {
			intent.putExtra("key_goods_bean", "[{\"goodsId\":\"1\",\"num\":1}]");
		} else if (name.equals("AddAreaAct")) {
			intent.putExtra("level", "1");
		} else if (name.equals("HotTagAct")) {
			FilterBean tags = new FilterBean();
			// The label list is set to an empty list rather than left unset.
			tags.setLabels(new ArrayList<FilterCellBean>());
			intent.putExtra("key_hot_tag", tags);
		} else if (name.equals("NiceCommentAct")) {
			intent.putExtra("price", "¥100");
			intent.putExtra("brand", "Brand");
		} else if (name.equals("ReplyListAct")) {
			CommentInfoBean.CommentsBean comment = new CommentInfoBean.CommentsBean();
			// The reply list holds an empty result list, so ReplyListAct gets a comment with no
			// replies.
			comment.setReplyList(new CommentInfoBean());
			comment.getReplyList().setResult(new ArrayList<CommentInfoBean.CommentsBean>());
			intent.putExtra("key_comment", comment);
		}
	}
}
