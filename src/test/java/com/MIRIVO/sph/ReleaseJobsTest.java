package com.MIRIVO.sph;

import static com.MIRIVO.sph.ScreenKit.find;
import static com.MIRIVO.sph.ScreenKit.rowOf;
import static com.MIRIVO.sph.ScreenKit.tap;
import static com.MIRIVO.sph.ScreenKit.text;
import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.next;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The release jobs: the release menu's white gloves, and the picture picker's help video and
 * recorded video, each opened from the code that starts it and read against the backend stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseJobsTest {

	private Application app;
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// the app's statics outlive a test: each starts as a new process would, with no activity, logged out
		ExitAppUtils.getInstance().getList().clear();
		SphApplication.getInstance().logout(false);
	}

	@After
	public void tearDown() {
		// Destroys every activity ScreenKit built and clears stored user data; JUnit runs this
		// after a failed test too.
		ScreenKit.closeAll();
		SphApplication.getInstance().logout(false);
	}

	@Test
	public void releaseMenuLeadsToWhiteGlovesAndABookingsPriceCanBeAgreed() throws Exception {
		// launch builds each screen from the launcher intent with open, skipping the splash, until
		// MainActivity shows.
		MainActivity main = ScreenKit.launch(ScreenKit::open);
		main.findViewById(R.id.act_main_releaseBtn).performClick();
		// Logged out, the release button starts LoginActivity; Backend.login then logs in and
		// returns the phone that keys the store lookup below.
		ScreenKit.started(LoginActivity.class);
		String phone = Backend.login(app);
		// the staff received a piece of this user's booking and priced it
		Store store = server.store();
		Store.GlovesBooking booking = store.bookGloves(store.userByPhone(phone), "");
		// The piece name and the 900 passed here are what the detail and goods screens are later
		// asserted to show.
		store.appraise(booking, "Halden 玳瑁镜框", "8", "10502", "2", "900", "800", "1000");

		main.findViewById(R.id.act_main_releaseBtn).performClick();
		ReleaseAct release = next(ReleaseAct.class);
		release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		// The button either finishes ReleaseAct, or on first use shows an explainer dialog;
		// dismissing it and tapping again reaches the same next screen either way.
		if (!release.isFinishing()) { // the first time it shows how white gloves work
			ShadowDialog.getLatestDialog().dismiss();
			release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		}
		ReleaseGlovesAct gloves = next(ReleaseGlovesAct.class);
		// the gloves address and phone that the splash kept from app/getConfig
		assertEquals("寄送地址：上海市静安区示例路 1 号", text(gloves, R.id.act_release_gloves_addrTv));
		assertEquals("客服电话：400-000-0000", text(gloves, R.id.act_release_gloves_telTv));

		gloves.findViewById(R.id.act_release_gloves_myGlovesBtn).performClick();
		MyGlovesAct list = next(MyGlovesAct.class);
		// find builds and records each adapter row itself, so rowOf can climb from the
		// booking-number text to its row; await retries until the list has loaded.
		View row = rowOf(await("booking", () -> find(list, "预约号：" + booking.bookingNo)));
		// The first child of the row's bottom bar is the action asserted to read the confirm-price
		// label.
		TextView confirm = (TextView) ((ViewGroup) row.findViewById(R.id.item_my_gloves_bottomLayout)).getChildAt(0);
		assertEquals("确认价格", confirm.getText().toString());
		confirm.performClick();
		MyGlovesDetailAct detail = next(MyGlovesDetailAct.class);
		await("priced piece", () -> find(detail, "Halden 玳瑁镜框"));
		assertNotNull(find(detail, "¥900"));
		tap(find(detail, "同意价格"));
		dialogView().findViewById(R.id.dialog_sph_btn_right).performClick();
		// agreed: the piece is on sale, and its row opens the goods
		rowOf(await("piece on sale", () -> find(detail, "已上架"))).findViewById(R.id.item_my_gloves_detail_sales_clickLayout).performClick();
		GoodsInfoAct goods = next(GoodsInfoAct.class);
		await("goods detail", () -> find(goods, "¥900"));
		assertEquals("Halden 玳瑁镜框", text(goods, R.id.act_goods_info_nameTv));
	}

	@Test
	public void releaseHelpVideoPlaysAndARecordedVideoJoinsThePicker() throws Exception {
		ChoosePicV275 picker = ScreenKit.start(ChoosePicV275.class);
		picker.findViewById(R.id.act_choose_pic_v275_photoExplainBtn).performClick();
		tap(dialogView().findViewById(R.id.dialog_hint_release_photoBtn));
		VideoPlayerActivity player = next(VideoPlayerActivity.class);
		String path = player.getIntent().getStringExtra("path");
		// The help video goes as an android.resource URI naming a raw resource id; the next lines
		// tie that id to release_hint_video and check the VideoView got the same URI.
		assertEquals("android.resource://com.MIRIVO.sph/2131099655", path);
		assertEquals("release_hint_video", app.getResources().getResourceEntryName(2131099655));
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.act_video_player_videoView)).getVideoURIString());
		assertFalse(player.isFinishing());

		// Reports a camera to the shadowed package manager before the take-video tap.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		tap(picker.findViewById(R.id.choose_pic_v275_header_takeVideoBtn));
		Intent recorder = ScreenKit.started(mabeijianxi.camera.MediaRecorderActivity.class);
		// the recorder hands its video to the activity ChoosePicV275 named
		String over = recorder.getStringExtra("over_activity_name");
		assertEquals(SendSmallVideoActivity.class.getName(), over);
		// Acts as the recorder's output: a raw video copied into the camera dir, then the send
		// screen opened with the path as the recorder would.
		File video = new File(FileUtils.getDir("camera"), "small.mp4");
		copyRaw(2131099655, video);
		SendSmallVideoActivity send = ScreenKit.open(new Intent().setClassName(app, over).putExtra("path", video.getAbsolutePath()));
		send.findViewById(R.id.act_send_small_video_useBtn).performClick();
		// Using the video ends the send screen with RESULT_OK, after which the picker counts one
		// video, no pictures, and one selected item.
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals("视频：1  图片：0", text(picker, R.id.act_choose_pic_v275_infoTv));
		assertEquals(1, ((LinearLayout) picker.findViewById(R.id.act_choose_pic_v275_selLayout)).getChildCount());
	}

	// ---------------- helpers ----------------

	private static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails with a message when no dialog shows, instead of a NullPointerException on
		// getWindow.
		assertTrue("a dialog shows", dialog != null && dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	private void copyRaw(int id, File to) throws Exception {
		InputStream in = app.getResources().openRawResource(id);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		// read returns -1 at end of stream, which ends the copy of 8 KB chunks.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}
}
