/*
 * Robolectric tests that drive the earnings screens against an in-process backend started by
 * Backend.start, asserting on what the screens show and what the backend's Store keeps. Each test
 * seeds data straight into the Store (goods, orders, payment and receipt), then reaches a screen
 * from the main activity's mine or home tab, waits with await for asynchronous loads, and checks
 * texts, toasts, dialogs and stored records. The helpers share the lazily created main activity
 * and the per-test phone, so a test logs in once and then switches tabs on that same activity.
 * setUp wipes saved user data and the app's activity list before each test, and tearDown closes
 * every screen afterwards.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.ScreenKit.next;
import static com.MIRIVO.sph.ScreenKit.unhurriedClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.fragment.BuyerMinefragment;
import com.MIRIVO.sph.fragment.HomeFragmentV276;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.MerchantApi;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The earnings jobs, driven through the app's screens against the backend stand-in: my earnings
 * from finished sales, binding a pay account and withdrawing, my credit, feedback with a picture,
 * inviting friends and my charity plan; and the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class EarningsJobsTest {

	/**
	 * Phone of the counterparty who buys the test user's goods in sold() and sells the goods the
	 * user buys in the credit test.
	 */
	private static final String MIA = "13800000003"; // a buyer of the shop
	private Application app;
	private SphServer server;
	private Store store;
	private String phone;
	/**
	 * Null until mineTab() or feedback() first needs it, then reused for the rest of the test, so
	 * login happens once per test.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		store = server.store();
		// Stored login data from an earlier test would otherwise carry over, so each test starts
		// logged out.
		PreferenceUtils.clearUserData(app);
		ExitAppUtils.getInstance().getList().clear();
		PhotoLibrary.install();
		// "135" plus the last eight digits of nanoTime, zero-padded to 11 digits; for example, a
		// nanoTime ending in 00001234 gives 13500001234, so tests are unlikely to share a user.
		phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
		Backend.pause();
	}

	@After
	public void tearDown() {
		ScreenKit.closeAll();
	}

	@Test
	public void myEarnings_comeFromTheFinishedSales() throws Exception {
		// Only the received order counts as earned, so the balance is the 8000 and not 13000.
		sold("Aurelle 手提包", "8000", true);
		sold("Belmont 腕表", "5000", false); // paid, not yet received: not earned
		MyearnAct earn = myEarnings();
		// The balance loads asynchronously and shows a ¥ sign and two decimals; the second field
		// below has no sign.
		await(() -> "¥8000.00".equals(text(earn, R.id.myearm_money)));
		assertEquals("8000.00", text(earn, R.id.myearm_moneyed));
		ListView rows = list(earn, R.id.act_my_earn_listView);
		await(() -> ScreenKit.items(rows) == 1);
		// The single row is the finished sale, showing its state, goods name and signed amount.
		assertTrue(ScreenKit.texts(ScreenKit.first(rows)).containsAll(List.of("交易完成", "Aurelle 手提包", "+8000.00")));
	}

	@Test
	public void bindAPayAccount_thenWithdraw_lowersTheBalance() throws Exception {
		sold("Castell 大衣", "3000", true);
		MyearnAct earn = myEarnings();
		await(() -> "¥3000.00".equals(text(earn, R.id.myearm_money)));
		// With no pay account bound, the withdraw button opens a dialog asking to bind; its left
		// button leads to the bind form.
		unhurriedClick(earn.findViewById(R.id.myearm_getmoney));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("尚未绑定支付宝账号，请先绑定后再进行提现操作!", text(ask, R.id.dialog_sph_msg));
		unhurriedClick(ask.findViewById(R.id.dialog_sph_btn_left));
		BindPayAccountAct bind = next(BindPayAccountAct.class);
		type(bind, R.id.bind_payaccount_payE, "zhou@pay.example");
		type(bind, R.id.bind_payaccount_nameE, "周岚");
		// The code is the one the backend issued for this phone after the code button was pressed.
		type(bind, R.id.bind_payaccount_codeE, smsCode(bind.findViewById(R.id.bind_payaccount_codeBtn)));
		unhurriedClick(bind.findViewById(R.id.bind_payaccount_bindBtn));
		// Waits for a fresh SPHDialog, not the earlier bind prompt that is still the latest dialog
		// until the backend answers.
		await(() -> ShadowDialog.getLatestDialog() instanceof SPHDialog && ShadowDialog.getLatestDialog() != ask);
		assertEquals("支付宝账号绑定成功", text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_msg));
		unhurriedClick(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left));
		WithDrawActivity draw = next(WithDrawActivity.class);
		assertEquals("提现至支付宝：zhou@pay.example", text(draw, R.id.with_draw_account));
		assertTrue(text(draw, R.id.with_draw_withdrawWarmingTv).startsWith("可提现金额¥3000.00"));

		// above the balance, then without a code: refused on the phone
		type(draw, R.id.with_draw_momeyE, "3000.01");
		type(draw, R.id.with_draw_codeE, "123456");
		// 3000.01 is one cent above the 3000.00 balance and is refused before any request is sent.
		refused(draw, R.id.with_draw_tixianBtn, "输入的金额大于可提现金额，请重新输入");
		type(draw, R.id.with_draw_momeyE, "1200");
		type(draw, R.id.with_draw_codeE, "");
		refused(draw, R.id.with_draw_tixianBtn, "请输入验证码");
		// Neither refusal reached the backend, so the user's stored cash is untouched.
		assertEquals("3000.00", store.userByPhone(phone).cash);

		type(draw, R.id.with_draw_codeE, smsCode(draw.findViewById(R.id.with_draw_codeBtn)));
		unhurriedClick(draw.findViewById(R.id.with_draw_tixianBtn));
		await(() -> ShadowDialog.getLatestDialog() instanceof SPHDialog
				&& text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_msg).startsWith("您提现的1200元将会打到您zhou@pay.example"));
		unhurriedClick(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left));
		assertTrue(draw.isFinishing());
		// the earnings screen hears of it and loads again
		await(() -> "¥1800.00".equals(text(earn, R.id.myearm_money)));
		ListView rows = list(earn, R.id.act_my_earn_listView);
		// Two rows now: the withdrawal is listed first, ahead of the earlier sale.
		await(() -> ScreenKit.items(rows) == 2);
		assertTrue(ScreenKit.texts(ScreenKit.first(rows)).containsAll(List.of("提现", "-1200.00")));
	}

	@Test
	public void myCredit_fromTheProfile_andItsRules() throws Exception {
		// Credit comes to 103: the base of 100 plus 2 for this finished sale and 1 for the
		// finished purchase below, as the detail rows assert.
		sold("Oriel 手拿包", "900", true);
		// The goods belongs to MIA here, so the test user is the buyer of this order.
		Store.Order bought = store.placeOrder(store.userByPhone(phone), store.addGoods(MIA, "Oriel 名片夹", "3", "10101", "2", "300"));
		store.pay(bought);
		store.receive(bought);
		unhurriedClick(mineTab().findViewById(R.id.mine_fragment_v274_loginedLayout));
		EditProfileAct profile = next(EditProfileAct.class);
		unhurriedClick(profile.findViewById(R.id.activity_edit_profile_creditTv));
		MyCreditAct credit = next(MyCreditAct.class);
		await(() -> "103".equals(text(credit, R.id.act_credit_creditNumTv)));
		assertEquals("基础分:100分", text(credit, R.id.act_credit_baseTv));
		assertEquals("信用分明细:", text(credit, R.id.act_credit_detailTv));
		ListView rows = list(credit, R.id.act_credit_listView);
		assertEquals(2, ScreenKit.items(rows));
		// The purchase was finished last and is listed first.
		assertEquals("成功购买 Oriel 名片夹", shown(ScreenKit.first(rows), R.id.goods_detail_item_type));
		assertEquals("1", shown(ScreenKit.first(rows), R.id.goods_detail_item_money));
		// The first data row sits after the list's header views, so the second one is one position
		// further.
		View second = ScreenKit.row(rows, rows.getHeaderViewsCount() + 1);
		assertEquals("成功卖出 Oriel 手拿包", shown(second, R.id.goods_detail_item_type));
		assertEquals("2", shown(second, R.id.goods_detail_item_money));
		unhurriedClick(credit.findViewById(R.id.top_bar_rightTextBtn));
		WebViewClientAct rules = next(WebViewClientAct.class);
		assertEquals("信用分规则", text(rules, R.id.top_bar_titleTv));
	}

	@Test
	public void feedbackWithAPicture_isKept() throws Exception {
		PhotoLibrary.photo("screen", Color.RED);
		FeedbackAct feedback = feedback();
		unhurriedClick(feedback.findViewById(R.id.act_feedback_chooseLayout));
		// The reason is picked from the popup window by its text, and the form then shows it.
		ScreenKit.tap(ScreenKit.withText(shadowOf(app).getLatestPopupWindow().getContentView(), "使用不方便"));
		assertEquals("使用不方便", text(feedback, R.id.act_feedback_reasonTv));
		type(feedback, R.id.act_feedback_contentEt, "搜索结果里找不到刚看过的包");
		// a screenshot from the album, uploaded at once
		GridView pics = (GridView) feedback.findViewById(R.id.act_feedback_picGv);
		// Clicking the grid's last cell starts the picture chooser for a result.
		pics.performItemClick(null, pics.getCount() - 1, pics.getCount() - 1);
		// Peeked before next() so its request code can be used to hand the result back below.
		ShadowActivity.IntentForResult pick = shadowOf(feedback).peekNextStartedActivityForResult();
		ChoosePicAct picker = next(ChoosePicAct.class);
		// grid() gives null until the folder grid is shown with items, so await polls until the
		// album has loaded.
		GridView folders = await(() -> grid(picker, R.id.choose_fragment_Gv));
		folders.performItemClick(null, 0, 0);
		GridView cells = await(() -> grid(picker, R.id.choose_fragment2_Gv));
		// Selecting the first photo by clicking its cell image, the same way a user taps it.
		unhurriedClick(cells.getAdapter().getView(0, null, cells).findViewById(R.id.choose_fragment2_cell_iv));
		unhurriedClick(picker.findViewById(R.id.choose_OkBtn));
		// Passes the picker's result code and intent to the feedback form under the request code
		// it was started with, which starts the upload.
		shadowOf(feedback).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Polls until the adapter holds one picture, then takes its picId, which holds the
		// uploaded file's URL.
		String url = await(() -> ((ReleasePicAdapterV260) pics.getAdapter()).getSize() == 1 ? ((ReleasePicAdapterV260) pics.getAdapter()).getItem(0).getPicId() : null);
		// Reports are counted beforehand so the test can check that exactly one more is stored.
		int before = server.merchant().reportsOn(0).size();
		unhurriedClick(feedback.findViewById(R.id.act_feedback_commitBtn));
		await(feedback::isFinishing);
		assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
		List<MerchantApi.Report> kept = server.merchant().reportsOn(0);
		assertEquals(before + 1, kept.size());
		MerchantApi.Report r = kept.get(kept.size() - 1);
		assertEquals(store.userByPhone(phone).id, r.userId);
		assertEquals("使用不方便", r.content);
		assertEquals("搜索结果里找不到刚看过的包", r.detailContent);
		assertEquals("3", r.feedbackType);
		assertEquals(List.of(url), r.pics);
		// The uploaded picture is served from the backend's files path.
		assertTrue(url.startsWith(server.baseUrl() + "files/"));
	}

	@Test
	public void inviteFriends_andMyCharityPlan() throws Exception {
		View grid = mineTab();
		clickText(grid, "邀请好友");
		InvitationAct invite = next(InvitationAct.class);
		ListView friends = list(invite, R.id.activity_invitation_refreshLv);
		View inviteBtn = invite.findViewById(R.id.invitation_header_invitationBtn);
		// The invite button becomes visible once the screen has loaded, so the empty friend list
		// below is the loaded state.
		await(() -> inviteBtn.getVisibility() == View.VISIBLE);
		assertEquals(0, ScreenKit.items(friends));
		// the invitation goes to WeChat (its stand-in sends nothing on)
		unhurriedClick(inviteBtn);
		await(() -> ShadowDialog.getLatestDialog() instanceof SharedDialog && ShadowDialog.getLatestDialog().isShowing());
		unhurriedClick(ShadowDialog.getLatestDialog().findViewById(R.id.shared_dialog_shared2friend));

		// two friends leave their phones on the shared page; one of them signs up in the app
		String me = PreferenceUtils.getUserID(app);
		// Two friend phones reuse the test phone's last eight digits under other prefixes, so they
		// differ from the test user and from each other.
		String a = "136" + phone.substring(3);
		String b = "137" + phone.substring(3);
		friend("share/wx/invite/accept?activityId=inv1&inviterId=" + me + "&mobile=" + a);
		friend("share/wx/invite/accept?activityId=inv1&inviterId=" + me + "&mobile=" + b);
		// Only b asks for a code and logs in with it, so only b becomes a registered user.
		friend("sms/verifyCode?mobile=" + b);
		friend("user/login?loginType=1&account=" + b + "&password=" + server.smsCode(b));
		ScreenKit.pull((PullToRefreshListView) invite.findViewById(R.id.activity_invitation_refreshLv), false);
		// A pull-down refresh reloads the list, which then has both friends.
		await(() -> ScreenKit.items(friends) == 2);
		View signedUp = ScreenKit.first(friends);
		View invited = ScreenKit.row(friends, friends.getHeaderViewsCount() + 1);
		// The registered friend is listed first, under a nickname built from the last four digits
		// of the phone; for example, 13700001234 gives 用户1234.
		assertEquals("用户" + b.substring(7), shown(signedUp, R.id.invitation_item_nickNameTv));
		// The friend who has not signed up shows a masked phone: the first three digits, four
		// stars and the last four, so 13600001234 gives 136****1234.
		assertEquals(a.substring(0, 3) + "****" + a.substring(7), shown(invited, R.id.invitation_item_nickNameTv));
		assertEquals(" + 20元现金券", shown(invited, R.id.invitation_item_secondStepCouponTv));
		// The second-step label's colour tells a friend who signed up apart from one who only left
		// a phone.
		assertEquals(Color.parseColor("#fc655e"), ((TextView) signedUp.findViewById(R.id.invitation_item_secondStepStateNameTv)).getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"), ((TextView) invited.findViewById(R.id.invitation_item_secondStepStateNameTv)).getCurrentTextColor());

		// my charity plan: a white-gloves piece on sale giving 10%, one sold that gave 5%
		charity("Aurelle 手提包", "3000", "10");
		Store.Goods gone = charity("Belmont 腕表", "2000", "5");
		Store.Order o = store.placeOrder(store.userByPhone(MIA), gone);
		store.pay(o);
		store.receive(o);
		clickText(grid, "我的公益");
		WelfareAct plan = next(WelfareAct.class);
		await(() -> plan.findViewById(R.id.act_welfare_refeshView).getVisibility() == View.VISIBLE);
		// ¥100 is the 5% given by the sold 2000 piece; the 10% of the 3000 piece still on sale is
		// shown as ¥300 in progress.
		assertEquals("¥100", text(plan, R.id.act_welfare_priceTv));
		assertTrue(text(plan, R.id.act_welfare_xinshangPriceTv).startsWith("平台捐赠总金额: ¥"));
		android.widget.Gallery gallery = (android.widget.Gallery) plan.findViewById(R.id.act_welfare_gallery);
		List<String> pieces = new ArrayList<String>();
		// The gallery's views are built straight from its adapter, so every piece is read whether
		// or not it is on screen.
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			pieces.addAll(ScreenKit.texts(gallery.getAdapter().getView(i, null, gallery)));
		}
		assertTrue(pieces.toString(), pieces.containsAll(List.of("¥3000", "公益助力进行中: ¥300", "¥2000", "公益助力已捐赠: ¥100")));
		unhurriedClick(plan.findViewById(R.id.top_bar_rightTextBtn));
		WebViewClientAct page = next(WebViewClientAct.class);
		assertEquals("公益计划", text(page, R.id.top_bar_titleTv));
	}

	@Test
	public void mistakesAreRefused_noBalance_bindWithAWrongCode_emptyFeedback() throws Exception {
		MyearnAct earn = myEarnings();
		await(() -> "¥0.00".equals(text(earn, R.id.myearm_money)));
		unhurriedClick(earn.findViewById(R.id.myearm_getmoney));
		assertEquals("暂无可提现余额", ShadowToast.getTextOfLatestToast());
		// With no balance there is only the toast, and no screen is opened.
		assertNull(shadowOf(earn).getNextStartedActivity());

		// the bind form: a blank name, then a mistyped code; it stays for another try
		BindPayAccountAct bind = ScreenKit.open(new Intent(app, BindPayAccountAct.class).putExtra("canUseMoney", "0.00"));
		type(bind, R.id.bind_payaccount_payE, "zhou@pay.example");
		type(bind, R.id.bind_payaccount_codeE, "1");
		// A name of one space counts as blank and is refused like an empty field.
		type(bind, R.id.bind_payaccount_nameE, " ");
		refused(bind, R.id.bind_payaccount_bindBtn, "请填写完整");
		type(bind, R.id.bind_payaccount_nameE, "周岚");
		String code = smsCode(bind.findViewById(R.id.bind_payaccount_codeBtn));
		// Makes the code wrong by raising its first digit by one, with 9 wrapping to 0; for
		// example, 4821 becomes 5821 and 9821 becomes 0821, so it always differs from the issued
		// code.
		type(bind, R.id.bind_payaccount_codeE, (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1));
		unhurriedClick(bind.findViewById(R.id.bind_payaccount_bindBtn));
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong-code toast the form stays open for another try.
		assertFalse(bind.isFinishing());

		// feedback without words, then without a reason: nothing is sent
		int before = server.merchant().reportsOn(0).size();
		FeedbackAct feedback = feedback();
		// An empty description is checked before the reason, so the two toasts come in this order.
		refused(feedback, R.id.act_feedback_commitBtn, "请填写情况描述");
		type(feedback, R.id.act_feedback_contentEt, "搜索很慢");
		refused(feedback, R.id.act_feedback_commitBtn, "请选择吐槽问题");
		assertFalse(feedback.isFinishing());
		// Neither refused commit stored a report.
		assertEquals(before, server.merchant().reportsOn(0).size());
	}

	// ---------------- helpers ----------------

	/** The app from its launcher to the main screen, logged in as the test's user. */
	private MainActivity startApp() throws Exception {
		MainActivity shown = ScreenKit.launch(ScreenKit::open);
		// Login happens after the main screen is shown.
		Backend.login(app, phone);
		// Clears the queue of started activities so later next() calls find only screens the test
		// opens itself.
		shadowOf(app).clearNextStartedActivities();
		return shown;
	}

	/** The buyer's side of the mine tab, with the user shown. */
	private View mineTab() throws Exception {
		main = main == null ? startApp() : main;
		unhurriedClick(main.findViewById(R.id.act_main_mineTab));
		Fragment mine = fragment(BuyerMinefragment.class);
		// The mine fragment's view is created asynchronously, and the logged-in layout shows only
		// once the user is known.
		await(() -> mine.getView() != null && mine.getView().findViewById(R.id.mine_fragment_v274_loginedLayout).getVisibility() == View.VISIBLE);
		return mine.getView();
	}

	private Fragment fragment(Class<? extends Fragment> cls) {
		// Lets queued fragment transactions run so the tab just clicked has its fragment in the
		// manager.
		Screens.idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private MyearnAct myEarnings() throws Exception {
		// Tapping the balance area of the mine tab opens the earnings screen.
		unhurriedClick(mineTab().findViewById(R.id.mine_fragment_v274_balanceLayout));
		return next(MyearnAct.class);
	}

	/** The feedback form from the home tab's write button. */
	private FeedbackAct feedback() throws Exception {
		main = main == null ? startApp() : main;
		unhurriedClick(main.findViewById(R.id.act_main_homeTab));
		// The write button lives in the home tab's fragment, so the home tab is selected first.
		unhurriedClick(fragment(HomeFragmentV276.class).getView().findViewById(R.id.home_fragment_writeBtn));
		return next(FeedbackAct.class);
	}

	/** A goods of the test's user that Mia bought: paid, and received when finished. */
	private void sold(String name, String price, boolean finished) {
		// The test user lists the goods and MIA orders and pays for it; receipt, when finished is
		// true, completes the sale.
		Store.Order o = store.placeOrder(store.userByPhone(MIA), store.addGoods(phone, name, "1", "10101", "2", price));
		store.pay(o);
		if (finished) {
			store.receive(o);
		}
	}

	/** A white-gloves piece of the test's user, on sale at the agreed price with a share given to charity. */
	private Store.Goods charity(String name, String price, String rate) {
		// Books a white-gloves service for the test user and records its appraisal at the given
		// price.
		Store.GlovesGoods gg = store.appraise(store.bookGloves(store.userByPhone(phone), ""), name, "1", "10101", "2", price, price, price);
		Store.Goods g = store.addGoods(phone, name, "1", "10101", "2", price);
		// Besides the appraisal, a listed goods is created; the fields set here tie the two
		// together and record the charity share.
		g.bizType = 10;
		gg.state = 2;
		gg.goodsId = g.id;
		gg.commonwealRate = rate;
		return g;
	}

	/** What a friend's phone asks of the backend (a plain GET, as the shared page and another app send). */
	private void friend(String path) throws Exception {
		// Sent as a plain GET to the backend's base URL, like a request from outside the app,
		// without going through the app's own client.
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			String answer = new String(in.readAllBytes(), "UTF-8");
			// A success answer starts with a JSON code of 0; on failure the answer body becomes
			// the assertion message.
			assertTrue(answer, answer.startsWith("{\"code\":0"));
		}
	}

	private String smsCode(View codeBtn) {
		// The code held before the click is kept so that await can tell when a new one has been
		// issued; it may be null if none was issued yet.
		String before = server.smsCode(phone);
		unhurriedClick(codeBtn);
		await(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(before));
		return server.smsCode(phone);
	}

	private static void refused(Activity a, int id, String toast) {
		// Clearing earlier toasts ensures the toast checked comes from this click.
		ShadowToast.reset();
		unhurriedClick(a.findViewById(id));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void clickText(View root, String text) {
		// Waits until a view with that text exists, since the mine tab's grid may still be
		// loading.
		await(() -> ScreenKit.withText(root, text) != null);
		ScreenKit.tap(ScreenKit.withText(root, text));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String shown(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView, and rows and header counts are read
		// from that inner list.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static GridView grid(Activity a, int id) {
		View v = a.findViewById(id);
		// Gives null until the view is a shown GridView with at least one item, for use inside
		// await.
		return v instanceof GridView && ((GridView) v).getCount() > 0 && v.isShown() ? (GridView) v : null;
	}
}
