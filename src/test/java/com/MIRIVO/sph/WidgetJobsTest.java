/*
 * Exercises the app's custom widgets by sending synthetic touch sequences to the screens that hold
 * them, then checking the views and the backend. Most tests log in through Backend and seed data
 * with call, which goes synchronously through the app's own NetControllerV171. They then build the
 * screen with Robolectric and feed drag gestures into the activity or dialog. settle runs the main
 * looper a second on, so scrolling, snapping and sliding finish before assertions. setUp and
 * tearDown clear user data, so each test starts logged out.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.MIRIVO.sph.widget.swipemenulv.RefreshSwipeMenuListView;
import com.MIRIVO.sph.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The widgets the jobs rest on, each driven by touches through the first-commit screen that
 * uses it: pull-to-refresh (MyFavorAct), swipe menu (ChooseAddressAct), wheel (EditProfileAct's
 * ChooseTimeDialog) and slide-back (MineSetAct).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

	private Application app;
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// Backend.login waits for the login flag: start (and leave) without one
		PreferenceUtils.clearUserData(app);
	}

	@After
	public void tearDown() {
		PreferenceUtils.clearUserData(app);
	}

	@Test
	public void pullingMyFavoritesDownReloadsThemFromTheServer() throws Exception {
		Backend.login(app);
		// The second goods is found by walking the first page until the brand name differs, so the
		// two rows can be told apart by brand.
		JSONArray goods = call("xz/list", "pageIndex", "1").getJSONArray("result");
		JSONObject first = goods.getJSONObject(0);
		JSONObject second = first;
		for (int i = 1; second.getString("brandName").equals(first.getString("brandName")); i++) {
			second = goods.getJSONObject(i);
		}
		// Only the first is liked before the screen opens, so the first load shows exactly one
		// favourite.
		call("user/goods/addLike", "goodsId", first.getString("goodsId"));

		MyFavorAct act = Robolectric.buildActivity(MyFavorAct.class).setup().get();
		PullToRefreshListView favorLv = act.findViewById(R.id.activity_my_favorLv);
		ListView lv = favorLv.getRefreshableView();
		// the rows come after the list's header
		int top = lv.getHeaderViewsCount();
		Backend.await(() -> !favorLv.isRefreshing() && lv.getChildCount() > top);
		assertEquals(first.getString("brandName"), text(lv.getChildAt(top), R.id.item_second_child_leftGoodNameTv));
		// One favourite fills only the left half of a row; the right half stays invisible.
		assertEquals(View.INVISIBLE, lv.getChildAt(top).findViewById(R.id.item_second_child_rightLayout).getVisibility());

		// liked elsewhere meanwhile; a short pull only slides back, a long one reloads
		call("user/goods/addLike", "goodsId", second.getString("goodsId"));
		// Both pulls start at the list's centre: 60 pixels down must not start a refresh, 400
		// must.
		int[] at = centre(lv);
		drag(act::dispatchTouchEvent, at[0], at[1], at[0], at[1] + 60);
		assertFalse(favorLv.isRefreshing());
		// Lets the short pull spring back before the long one begins.
		settle();
		drag(act::dispatchTouchEvent, at[0], at[1], at[0], at[1] + 400);
		assertTrue(favorLv.isRefreshing());
		Backend.await(() -> !favorLv.isRefreshing());
		View row = lv.getChildAt(top);
		// After the reload, the later like fills the left half and the earlier one the right.
		assertEquals(second.getString("brandName"), text(row, R.id.item_second_child_leftGoodNameTv));
		assertEquals(first.getString("brandName"), text(row, R.id.item_second_child_rightGoodNameTv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_second_child_rightLayout).getVisibility());
	}

	@Test
	public void swipingAnAddressLeftOffersDeleteWhichRemovesIt() throws Exception {
		Backend.login(app);
		addAddress("甲收件人");
		addAddress("乙收件人");
		// opened from the profile's address book entry
		EditProfileAct profile = Robolectric.buildActivity(EditProfileAct.class,
				new Intent(app, EditProfileAct.class).putExtra("nick", "me")).setup().get();
		profile.findViewById(R.id.activity_edit_profile_addressManageTv).performClick();
		// The intent the profile screen asked for is reused, so ChooseAddressAct gets the same
		// extras it would in the app.
		Intent started = shadowOf(profile).getNextStartedActivity();
		ChooseAddressAct act = Robolectric.buildActivity(ChooseAddressAct.class, started).setup().get();
		RefreshSwipeMenuListView lv = act.findViewById(R.id.choose_address_lv);
		Backend.await(() -> lv.getChildCount() == 2);
		// The later-added address comes first, so 甲 is at child 1.
		assertEquals("甲收件人", text(lv.getChildAt(1), R.id.choose_address_item_name));

		// out of edit mode a swipe reveals nothing
		int[] row = centre(lv.getChildAt(1));
		drag(act::dispatchTouchEvent, row[0] + 100, row[1], row[0] - 150, row[1]);
		settle();
		// The row's first child is its content; a left of 0 means it did not move.
		assertEquals(0, ((ViewGroup) lv.getChildAt(1)).getChildAt(0).getLeft());

		// The top bar's right button switches on edit mode, which allows swiping.
		act.findViewById(R.id.top_bar_rightTextBtn).performClick();
		drag(act::dispatchTouchEvent, row[0] + 100, row[1], row[0] - 150, row[1]);
		settle();
		ViewGroup swiped = (ViewGroup) lv.getChildAt(1);
		assertTrue(swiped.getChildAt(0).getLeft() < 0);
		ArrayList<View> found = new ArrayList<View>();
		// The revealed delete button is found by its text among the swiped row's views.
		swiped.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Backend.await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("乙收件人", text(lv.getChildAt(0), R.id.choose_address_item_name));
		// The backend must also have dropped 甲, leaving only 乙 in the addrType 0 list.
		JSONArray left = call("user/address/list", "addrType", "0").getJSONArray("result");
		assertEquals(1, left.length());
		assertEquals("乙收件人", left.getJSONObject(0).getString("contactName"));
	}

	@Test
	public void draggingTheSexWheelChoosesTheSexSent() {
		String phone = Backend.login(app);
		EditProfileAct act = Robolectric.buildActivity(EditProfileAct.class,
				new Intent(app, EditProfileAct.class).putExtra("nick", "me")).setup().get();
		act.findViewById(R.id.activity_edit_profile_sexTv).performClick();
		ChooseTimeDialog dialog = (ChooseTimeDialog) ShadowDialog.getLatestDialog();
		// Lets the dialog lay out, so the wheel has a real height to measure.
		settle();
		WheelView wheel = dialog.getLeftPickerView();
		// a row's height (the wheel shows five) past the touch slop: the next one ("女") comes to the middle
		int rise = wheel.getHeight() / 5 + ViewConfiguration.get(act).getScaledTouchSlop();
		int[] at = centre(wheel);
		assertEquals(0, wheel.getCurrentItem());
		// Sent through the dialog because the wheel lives in the dialog's window, not the
		// activity's.
		drag(dialog::dispatchTouchEvent, at[0], at[1], at[0], at[1] - rise);
		settle();
		assertEquals(1, wheel.getCurrentItem());

		dialog.findViewById(R.id.dialog_choose_time_okBtn).performClick();
		TextView sexTv = act.findViewById(R.id.activity_edit_profile_sexTv);
		Backend.await(() -> "女".equals(sexTv.getText().toString()));
		assertFalse(dialog.isShowing());
		// Wheel item 1 is stored on the server as sex 2.
		assertEquals(2, server.store().userByPhone(phone).sex);
	}

	@Test
	public void swipingFromTheLeftEdgeClosesTheScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MineSetAct act = Robolectric.buildActivity(MineSetAct.class, new Intent(main, MineSetAct.class)).setup().get();
		settle();
		View content = act.findViewById(android.R.id.content);
		int width = content.getWidth();
		int y = content.getHeight() / 2;
		// a short drag slides back; one past a third of the width closes it
		drag(act::dispatchTouchEvent, 5, y, 5 + width / 6, y);
		settle();
		assertFalse(act.isFinishing());
		drag(act::dispatchTouchEvent, 5, y, 5 + width * 2 / 3, y);
		settle();
		assertTrue(act.isFinishing());
	}

	// ---------------- helpers ----------------

	/** A slow drag in window coordinates: down, ten moves, a pause, up. */
	private static void drag(Consumer<MotionEvent> target, float x0, float y0, float x1, float y1) {
		// Moves are 200 ms apart at tenths of the distance; from y 100 to 500 they reach 140, 180
		// … 500, with the up 2200 ms after the down.
		long down = SystemClock.uptimeMillis();
		long t = down;
		send(target, down, t, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			t += 200;
			send(target, down, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		send(target, down, t + 200, MotionEvent.ACTION_UP, x1, y1);
	}

	private static void send(Consumer<MotionEvent> target, long down, long time, int action, float x, float y) {
		// Each event is recycled right after the target has handled it, so targets must not keep
		// it.
		MotionEvent ev = MotionEvent.obtain(down, time, action, x, y, 0);
		target.accept(ev);
		ev.recycle();
	}

	/** The centre of the view's part on screen, in its window. */
	private static int[] centre(View v) {
		Rect shown = new Rect();
		// Fails if no part of the view is on screen.
		assertTrue(v.getGlobalVisibleRect(shown));
		return new int[] {shown.centerX(), shown.centerY()};
	}

	/** Runs the main looper a second on: layout passes and the widgets' animations. */
	private static void settle() {
		// Advances Robolectric's clock by one second, running every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void addAddress(String name) {
		// Only the contact name differs between the addresses added.
		call("user/address/add", "contactName", name, "phone", "13800000000", "city", "北京市 北京市 东城区",
				"address", "一号", "provinceId", "1", "cityId", "2", "districtId", "3");
	}

	/** A request through the app's own client; returns its data, failing on an error code. */
	private static JSONObject call(String path, String... kv) {
		// kv alternates keys and values; ("pageIndex", "1") gives keys {pageIndex} and values {1},
		// and integer division drops an odd trailing key.
		String[] keys = new String[kv.length / 2];
		String[] values = new String[kv.length / 2];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = kv[2 * i];
			values[i] = kv[2 * i + 1];
		}
		BaseParamBean answer = new NetControllerV171().requestSyncNet(true, path, keys, values);
		// Code 0 means success; the server's message is shown if it is not.
		assertEquals(path + ": " + answer.getMsg(), 0, answer.getCode());
		return answer.getData();
	}
}
