package com.MIRIVO.sph;

import static com.MIRIVO.sph.ScreenKit.find;
import static com.MIRIVO.sph.ScreenKit.rowOf;
import static com.MIRIVO.sph.ScreenKit.tap;
import static com.MIRIVO.sph.ScreenKit.text;
import static com.MIRIVO.sph.Screens.next;
import static com.MIRIVO.sph.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of issue 5, each opened from the first-commit code that starts it and read against
 * the backend stand-in's data (MainActivity from the launcher and its tabs: StartJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

	private Application app;
	private SphServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's statics outlive a test: each starts as a new process would, with no activity, logged out
		ExitAppUtils.getInstance().getList().clear();
		SphApplication.getInstance().logout(false);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		SphApplication.getInstance().logout(false);
	}

	@Test
	public void releaseMenuLeadsToWhiteGlovesAndABookingsPriceCanBeAgreed() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.act_main_releaseBtn).performClick();
		String phone = login(follow(LoginActivity.class));
		// the staff received a piece of this user's booking and priced it
		Store store = server.store();
		Store.GlovesBooking booking = store.bookGloves(store.userByPhone(phone), "");
		store.appraise(booking, "Halden 玳瑁镜框", "8", "10502", "2", "900", "800", "1000");

		main.findViewById(R.id.act_main_releaseBtn).performClick();
		ReleaseAct release = follow(ReleaseAct.class);
		release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		if (!release.isFinishing()) { // the first time it shows how white gloves work
			ShadowDialog.getLatestDialog().dismiss();
			release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		}
		ReleaseGlovesAct gloves = follow(ReleaseGlovesAct.class);
		// the gloves address and phone that the splash kept from app/getConfig
		assertEquals("寄送地址：上海市静安区示例路 1 号", text(gloves, R.id.act_release_gloves_addrTv));
		assertEquals("客服电话：400-000-0000", text(gloves, R.id.act_release_gloves_telTv));

		gloves.findViewById(R.id.act_release_gloves_myGlovesBtn).performClick();
		MyGlovesAct list = follow(MyGlovesAct.class);
		View row = rowOf(waitFor("booking", () -> find(list, "预约号：" + booking.bookingNo)));
		TextView confirm = (TextView) ((ViewGroup) row.findViewById(R.id.item_my_gloves_bottomLayout)).getChildAt(0);
		assertEquals("确认价格", confirm.getText().toString());
		confirm.performClick();
		MyGlovesDetailAct detail = follow(MyGlovesDetailAct.class);
		waitFor("priced piece", () -> find(detail, "Halden 玳瑁镜框"));
		assertNotNull(find(detail, "¥900"));
		tap(find(detail, "同意价格"));
		dialogView().findViewById(R.id.dialog_sph_btn_right).performClick();
		// agreed: the piece is on sale, and its row opens the goods
		rowOf(waitFor("piece on sale", () -> find(detail, "已上架"))).findViewById(R.id.item_my_gloves_detail_sales_clickLayout).performClick();
		GoodsInfoAct goods = follow(GoodsInfoAct.class);
		waitFor("goods detail", () -> find(goods, "¥900"));
		assertEquals("Halden 玳瑁镜框", text(goods, R.id.act_goods_info_nameTv));
	}

	@Test
	public void releaseHelpVideoPlaysAndARecordedVideoJoinsThePicker() throws Exception {
		ChoosePicV275 picker = start(ChoosePicV275.class, new Intent(app, ChoosePicV275.class));
		picker.findViewById(R.id.act_choose_pic_v275_photoExplainBtn).performClick();
		tap(dialogView().findViewById(R.id.dialog_hint_release_photoBtn));
		VideoPlayerActivity player = follow(VideoPlayerActivity.class);
		String path = player.getIntent().getStringExtra("path");
		assertEquals("android.resource://com.MIRIVO.sph/2131099655", path);
		assertEquals("release_hint_video", app.getResources().getResourceEntryName(2131099655));
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.act_video_player_videoView)).getVideoURIString());
		assertFalse(player.isFinishing());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		tap(picker.findViewById(R.id.choose_pic_v275_header_takeVideoBtn));
		Intent recorder = waitFor("recorder", () -> next("mabeijianxi.camera.MediaRecorderActivity"));
		// the recorder hands its video to the activity ChoosePicV275 named
		String over = recorder.getStringExtra("over_activity_name");
		assertEquals(SendSmallVideoActivity.class.getName(), over);
		File video = new File(FileUtils.getDir("camera"), "small.mp4");
		copyRaw(2131099655, video);
		SendSmallVideoActivity send = start(SendSmallVideoActivity.class,
				new Intent().setClassName(app, over).putExtra("path", video.getAbsolutePath()));
		send.findViewById(R.id.act_send_small_video_useBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals("视频：1  图片：0", text(picker, R.id.act_choose_pic_v275_infoTv));
		assertEquals(1, ((LinearLayout) picker.findViewById(R.id.act_choose_pic_v275_selLayout)).getChildCount());
	}

	// ---------------- the app's own routes ----------------

	/** The launcher as Android starts it, on to MainActivity past the guide (first start) or the second splash. */
	private MainActivity launch() throws Exception {
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
		Intent next = waitFor("splash done", () -> next(GuideAct.class.getName(), Splash2Activity.class.getName(),
				MainActivity.class.getName()));
		if (next.getComponent().getClassName().equals(GuideAct.class.getName())) {
			GuideAct guide = start(GuideAct.class, next);
			tap(first(guide.findViewById(R.id.activity_guide_vp), Button.class));
			return follow(MainActivity.class);
		}
		if (next.getComponent().getClassName().equals(Splash2Activity.class.getName())) {
			start(Splash2Activity.class, next).findViewById(R.id.activity_splash2SkipLayout).performClick();
			return follow(MainActivity.class);
		}
		return start(MainActivity.class, next);
	}

	/** Logs a new phone in through LoginActivity with the SMS code the stand-in made. */
	private String login() throws Exception {
		return login(start(LoginActivity.class, new Intent(app, LoginActivity.class)));
	}

	private String login(LoginActivity login) throws Exception {
		String phone = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
		((EditText) login.findViewById(R.id.activity_login_phoneNumEt)).setText(phone);
		login.findViewById(R.id.activity_login_codeBtn).performClick();
		String code = waitFor("SMS code", () -> server.smsCode(phone));
		((EditText) login.findViewById(R.id.activity_login_pwdEt)).setText(code);
		login.findViewById(R.id.activity_login_loginBtn).performClick();
		waitFor("login", () -> PreferenceUtils.isLogin(app) && login.isFinishing());
		return phone;
	}

	// ---------------- helpers ----------------

	/** Starts an activity as Android would, after destroying those that finished. */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		for (ActivityController<?> done : controllers) {
			if (done.get().isFinishing() && !done.get().isDestroyed()) {
				done.pause().stop().destroy();
			}
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		controllers.add(c);
		return c.setup().get();
	}

	/** Builds, as Android would, the activity of that class which the app asked to start. */
	private <T extends Activity> T follow(Class<T> cls) throws Exception {
		return start(cls, waitFor(cls.getSimpleName() + " started", () -> next(cls.getName())));
	}

	private static <V extends View> V first(View view, Class<V> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = first(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	private static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("a dialog shows", dialog != null && dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	private void copyRaw(int id, File to) throws Exception {
		InputStream in = app.getResources().openRawResource(id);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
