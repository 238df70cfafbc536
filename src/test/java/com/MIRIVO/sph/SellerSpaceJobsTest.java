/*
 * Exercises a seller's space screen and the screens it leads to: each test opens screens through
 * ScreenKit, waits with Backend.await until a text shows, then acts and checks what shows or what
 * the server's store and merchant records hold. Two seeded sellers are named by phone and turned
 * into user ids through the store; Backend.login signs in a given phone or, without one, returns
 * the phone of the user it signed in. setUp resets the app's static preferences to logged out on
 * the buyer side before every test, and tearDown dismisses the static loading dialog before
 * closing screens. The tall screen configuration lets long lists lay out more rows for rowOf to
 * find.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.back;
import static com.MIRIVO.sph.ScreenKit.click;
import static com.MIRIVO.sph.ScreenKit.next;
import static com.MIRIVO.sph.ScreenKit.open;
import static com.MIRIVO.sph.ScreenKit.started;
import static com.MIRIVO.sph.ScreenKit.tap;
import static com.MIRIVO.sph.ScreenKit.texts;
import static com.MIRIVO.sph.ScreenKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.PhotoLibrary.picture;
import static com.MIRIVO.sph.ScreenKit.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.fragment.SellerMineFragment;
import com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity;
import com.MIRIVO.sph.server.MerchantApi;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A seller's space and what leads from it: follow and fans, chat, evaluations and the seller's
 * reply, reports, the sellers one follows, the shop's coupons and its activities; against the
 * backend stand-in, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SellerSpaceJobsTest {

	/**
	 * Sellers are named by phone; id turns a phone into the user id the screens expect.
	 */
	private static final String SHOP = "13800000001"; // 晴天小铺: goods, coupons, two activities, two evaluations
	private static final String WATCHES = "13800000002"; // 老周的表: a white-gloves goods, one activity, one evaluation

	private Application app;
	/**
	 * Kept from Backend.start to look users up, read stored reports and build the expected upload
	 * address.
	 */
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// each test starts logged out (the app keeps its preferences in static fields)
		PreferenceUtils.clearUserData(app);
		// and with the mine tab on the buyer's side, which outlives a logout
		PreferenceUtils.setUserAttr(app, "0");
	}

	@After
	public void tearDown() {
		// the app keeps its loading dialog in a static field
		ViewUtils.dismissLoadingDialog(null);
		ScreenKit.closeAll();
	}

	// ---------------- jobs ----------------

	@Test
	public void buyerSeesSellerSpaceFollowsSeesFansUnfollowsAndChats() {
		// The buyer's nickname is what the seller's fans list must show after the follow.
		String me = server.store().userByPhone(Backend.login(app)).nickName;
		String seller = id(SHOP);
		// the app's start: the home tab shows the star sellers
		Activity main = open(new Intent(app, MainActivity.class));
		// The seller's name shows on the home tab once its list has loaded, and tapping it opens
		// the space.
		await(() -> shows(main, "晴天小铺"));
		tap(view(main, "晴天小铺"));
		Activity space = next(PersonalSpaceActV271.class);
		assertEquals(seller, space.getIntent().getStringExtra("key_seller_id"));
		await(() -> shows(space, "只卖自己用过的好东西"));
		// Each text is checked alone so a failure names the missing one and lists everything
		// shown.
		for (String t : new String[] {"晴天小铺", "在售 3", "Aurelle", "8600", "Fennick", "1800", "¥ 200", "满2000可用", "¥ 50",
				"无门槛", "【促销】大衣换季促销", "外套限时优惠", "2", "4.5", "5.0"}) {
			assertTrue(t + " in " + texts(space), shows(space, t));
		}
		assertEquals(View.VISIBLE, space.findViewById(R.id.layout_person_space_moreActionBtn).getVisibility());

		// The follow state label changes right after the click, before any list is reopened.
		click(space, R.id.layout_person_space_focusBtn);
		assertEquals("已关注", text(space, R.id.layout_person_space_focusStateTv));
		click(space, R.id.layout_person_space_fansLayout);
		Activity fans = next(LikeUserListAct.class);
		assertEquals("粉丝列表", text(fans, R.id.top_bar_titleTv));
		await(() -> shows(fans, me));
		back(fans);

		// A second click on the same button unfollows.
		click(space, R.id.layout_person_space_focusBtn);
		assertEquals("关注", text(space, R.id.layout_person_space_focusStateTv));
		click(space, R.id.layout_person_space_fansLayout);
		Activity fansAfter = next(LikeUserListAct.class);
		// Waits until loading is over, shown by the error view no longer showing or the empty
		// notice appearing.
		await(() -> !fansAfter.findViewById(R.id.net_err).isShown() || shows(fansAfter, "暂无相关信息"));
		assertFalse(texts(fansAfter).toString(), shows(fansAfter, me));
		back(fansAfter);

		click(space, R.id.layout_person_space_chatBtn);
		Activity chat = next(P2PMessageActivity.class);
		// The chat account is the seller's user id with a fixed prefix.
		assertEquals("sph" + seller, chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
		assertEquals("晴天小铺", text(chat, R.id.top_bar_titleTv));
	}

	@Test
	public void sellerReadsEvaluationsAndRepliesToOne() {
		// Logged in as the shop's own phone, so the space opened below is one's own.
		Backend.login(app, SHOP);
		// the mine tab, switched to the seller's side, opens one's own shop
		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		await(() -> main.findViewById(R.id.mine_fragment_v274_checkLayout) != null);
		// This layout switches the mine tab to the seller side, whose fragment appears only
		// afterwards.
		click(main, R.id.mine_fragment_v274_checkLayout);
		await(() -> sellerSide(main) != null);
		sellerSide(main).findViewById(R.id.layout_seller_item_myShopLayout).performClick();
		Activity space = next(PersonalSpaceActV271.class);
		await(() -> shows(space, "晴天小铺"));
		click(space, R.id.layout_person_space_evaluateLayout);
		Activity evals = next(SellerEvaluateAct.class);
		await(() -> shows(evals, "和描述一致，包装很用心。"));
		assertTrue(shows(evals, "Mia"));
		assertTrue(shows(evals, "发货快，成色不错。"));
		assertTrue(shows(evals, "老周的表"));

		// The evaluation without a reply yet; its reply line stays hidden until one is sent.
		View row = rowOf(evals, "发货快，成色不错。");
		assertEquals(View.GONE, row.findViewById(R.id.item_evaluate_replyTv).getVisibility());
		row.findViewById(R.id.item_evaluate_moreBtn).performClick();
		// The row's more button shows a menu dialog, and its reply button opens the comment
		// dialog, now the latest.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_float_main_replyBtn).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.dialog_publish_comment_contentEt)).setText("谢谢老周，欢迎再来");
		reply.findViewById(R.id.dialog_publish_comment_publishBtn).performClick();
		await(() -> shows(evals, "卖家回复: 谢谢老周，欢迎再来"));
	}

	@Test
	public void buyerReportsSellerWithReasonWordsAndPicture() throws Exception {
		Backend.login(app);
		String seller = id(WATCHES);
		Activity space = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", seller));
		await(() -> shows(space, "老周的表"));
		click(space, R.id.personal_space_moreBtn);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_spiner_reportBtn).performClick();
		Activity report = next(AccusationSellerAct.class);
		await(() -> shows(report, "疑似假货"));
		assertEquals("举报卖家原因", text(report, R.id.top_bar_titleTv));

		view(report, "疑似假货").performClick();
		((EditText) report.findViewById(R.id.act_accusation_inputEt)).setText("表盘和图片不一样");
		// The typed reason has 8 characters, so the counter reads 8 of the 200 allowed.
		assertEquals("8/200", text(report, R.id.act_accusation_inputCountTv));
		GridView pics = report.findViewById(R.id.act_accusation_picGv);
		// The last grid cell is the add-picture cell; no view is passed, only its position and id.
		pics.performItemClick(null, pics.getAdapter().getCount() - 1, pics.getAdapter().getCount() - 1);
		Intent choose = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(ChoosePicAct.class.getName(), choose.getComponent().getClassName());
		ArrayList<PicBean> chosen = new ArrayList<>();
		chosen.add(new PicBean(picture("dial.png")));
		// Answers the picture chooser as it would, with the chosen pictures under the KEY_IMGLIST
		// extra.
		shadowOf(report).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_IMGLIST", chosen));
		ReleasePicAdapterV260 picAdapter = (ReleasePicAdapterV260) pics.getAdapter();
		// A picture gets its id only after its upload, so the report is sent with the picture
		// already stored.
		await(() -> picAdapter.getItem(0).getPicId() != null);

		click(report, R.id.top_bar_rightTextBtn);
		await(report::isFinishing);
		// The newest report on this seller is the one just sent.
		List<MerchantApi.Report> reports = server.merchant().reportsOn(Integer.parseInt(seller));
		MerchantApi.Report last = reports.get(reports.size() - 1);
		assertEquals("疑似假货", last.content);
		assertEquals("表盘和图片不一样", last.detailContent);
		assertEquals(1, last.pics.size());
		// Pictures are kept as addresses under the server's files path.
		assertTrue(last.pics.get(0), last.pics.get(0).startsWith(server.baseUrl() + "files/"));
	}

	@Test
	public void buyerUnfollowsFromTheSellersHeFollows() {
		Backend.login(app);
		for (String seller : new String[] {SHOP, WATCHES}) {
			Activity space = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(seller)));
			// Waits for the follow button's label, which shows once the space has loaded.
			await(() -> shows(space, "关注"));
			click(space, R.id.layout_person_space_focusBtn);
			back(space);
		}

		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		await(() -> shows(main, "我的关注"));
		tap(view(main, "我的关注"));
		Activity list = next(SellerListAct.class);
		// Both followed sellers are awaited, as the list may fill in more than one step.
		await(() -> shows(list, "老周的表") && shows(list, "晴天小铺"));
		assertTrue(shows(list, "表友互换"));
		assertTrue(shows(list, "12800"));
		View row = rowOf(list, "老周的表");
		assertEquals("已关注", ((TextView) row.findViewById(R.id.seller_list_item_focusStateTv)).getText().toString());
		row.findViewById(R.id.seller_list_item_focusBtn).performClick();
		// The row's label changes at once on unfollow, without reloading the list.
		assertEquals("关注", ((TextView) row.findViewById(R.id.seller_list_item_focusStateTv)).getText().toString());
		tapRow(view(list, "晴天小铺"));
		// Tapping a row starts that seller's space with the seller id as its extra.
		assertEquals(id(SHOP), started(PersonalSpaceActV271.class).getStringExtra("key_seller_id"));
		back(list);

		// A fresh list shows whether the unfollow reached the server.
		Activity again = open(new Intent(app, SellerListAct.class));
		await(() -> shows(again, "晴天小铺"));
		assertFalse(texts(again).toString(), shows(again, "老周的表"));
	}

	@Test
	public void buyerReceivesShopCouponAndFindsItInHisCoupons() {
		Backend.login(app);
		Activity space = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(SHOP)));
		await(() -> shows(space, "¥ 200"));
		tap(view(space, "¥ 200"));
		Activity coupons = next(ShopCouponAct.class);
		assertEquals("店铺优惠券", text(coupons, R.id.top_bar_titleTv));
		await(() -> shows(coupons, "满2000可用"));
		View row = rowOf(coupons, "满2000可用");
		assertEquals("立即领取", ((TextView) row.findViewById(R.id.item_coupon_v277_useBtn)).getText().toString());
		row.findViewById(R.id.item_coupon_v277_rootView).performClick();
		// The take button hides once the coupon is received.
		await(() -> rowOf(coupons, "满2000可用").findViewById(R.id.item_coupon_v277_useBtn).getVisibility() == View.GONE);

		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		await(() -> main.findViewById(R.id.mine_fragment_v274_couponLayout) != null);
		click(main, R.id.mine_fragment_v274_couponLayout);
		Activity mine = next(MyCouponActV277.class);
		await(() -> shows(mine, "满2000可用"));
		assertTrue(texts(mine).toString(), shows(mine, "晴天小铺"));
		// Exactly one unused coupon is counted, the one just taken.
		assertTrue(shows(mine, "未使用 1"));
	}

	@Test
	public void visitorBrowsesShopActivitiesAndTheirGoods() {
		// No login: setUp left the app logged out.
		String seller = id(SHOP);
		Activity space = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", seller));
		await(() -> shows(space, "【促销】大衣换季促销"));
		click(space, R.id.layout_person_space_actionLayout);
		Activity detail = next(ShopActiveDetailAct.class);
		await(() -> shows(detail, "【促销】大衣换季促销"));
		assertTrue(shows(detail, "Castell"));
		assertTrue(shows(detail, "2400"));
		back(detail);

		// The more-activities list shows only this shop's activities, not the other seller's.
		click(space, R.id.layout_person_space_moreActionBtn);
		Activity more = next(ShopActiveMoreListAct.class);
		await(() -> shows(more, "【新品】春季上新"));
		assertTrue(shows(more, "【促销】大衣换季促销"));
		assertFalse(shows(more, "【推荐】腕表推荐"));
		tap(view(more, "【新品】春季上新"));
		Activity spring = next(ShopActiveDetailAct.class);
		await(() -> shows(spring, "新到的包袋，欢迎来挑"));
		assertTrue(shows(spring, "Aurelle"));
		assertTrue(shows(spring, "Fennick"));

		// an advert's link to the hot activities
		Activity hot = open(AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=hotActiveListPage"));
		await(() -> shows(hot, "保卡齐全的好表"));
		assertTrue(shows(hot, "老周的表"));
		assertTrue(shows(hot, "外套限时优惠"));
		tapRow(view(hot, "老周的表"));
		assertEquals(id(WATCHES), started(PersonalSpaceActV271.class).getStringExtra("key_seller_id"));
	}

	// ---------------- rules and error paths ----------------

	@Test
	public void visitorIsSentToLoginToFollowChatOrTakeACoupon() {
		Activity space = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(SHOP)));
		await(() -> shows(space, "¥ 200"));
		click(space, R.id.layout_person_space_focusBtn);
		// Each of the three actions sends a visitor to login, and the follow label stays
		// unchanged.
		started(LoginActivity.class);
		assertEquals("关注", text(space, R.id.layout_person_space_focusStateTv));
		click(space, R.id.layout_person_space_chatBtn);
		started(LoginActivity.class);
		tap(view(space, "¥ 200"));
		started(LoginActivity.class);
	}

	@Test
	public void spaceShowsOnlyTheTabsTheSellerHasGoodsIn() {
		Activity shop = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(SHOP)));
		await(() -> shows(shop, "在售 3"));
		// The shop has no consigned goods, so that tab is not shown.
		assertFalse(shows(shop, "寄卖 1"));

		Activity watches = open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(WATCHES)));
		await(() -> shows(watches, "寄卖 1"));
		assertTrue(shows(watches, "在售 2"));
		// The consigned goods show only after their tab is tapped, the on-sale tab being shown
		// first.
		assertFalse(shows(watches, "12800"));
		tap(view(watches, "寄卖 1"));
		await(() -> shows(watches, "12800"));
		assertTrue(shows(watches, "Belmont"));
	}

	@Test
	public void reportWithoutAListedReasonNeedsWords() {
		Backend.login(app);
		String seller = id(SHOP);
		Activity report = open(new Intent(app, AccusationSellerAct.class).putExtra("key_seller_id", seller));
		await(() -> shows(report, "疑似假货"));
		int before = server.merchant().reportsOn(Integer.parseInt(seller)).size();
		ViewGroup reasons = report.findViewById(R.id.act_accusation_resonLayout);
		// the last choice is the one for a reason not listed
		reasons.getChildAt(reasons.getChildCount() - 1).performClick();
		click(report, R.id.top_bar_rightTextBtn);
		// Gives any request time to run, so the checks below would see a report sent wrongly.
		Screens.idleFor(500);
		assertFalse(report.isFinishing());
		assertEquals(before, server.merchant().reportsOn(Integer.parseInt(seller)).size());

		((EditText) report.findViewById(R.id.act_accusation_inputEt)).setText("一直不发货");
		click(report, R.id.top_bar_rightTextBtn);
		await(report::isFinishing);
		List<MerchantApi.Report> reports = server.merchant().reportsOn(Integer.parseInt(seller));
		assertEquals(before + 1, reports.size());
		// The unlisted choice sends no reason text, only the typed words.
		assertEquals("", reports.get(before).content);
		assertEquals("一直不发货", reports.get(before).detailContent);
	}

	@Test
	public void onlyTheSellerRepliesAndOnlyOnce() {
		// a visitor reads the evaluations without the seller's menu
		Activity asVisitor = open(new Intent(app, SellerEvaluateAct.class).putExtra("userId", id(WATCHES)));
		await(() -> shows(asVisitor, "卖家很耐心。"));
		// A visitor's rows hide the more button that leads to the reply menu.
		assertEquals(View.GONE, rowOf(asVisitor, "卖家很耐心。").findViewById(R.id.item_evaluate_moreBtn).getVisibility());

		Backend.login(app, WATCHES);
		Activity evals = open(new Intent(app, SellerEvaluateAct.class).putExtra("userId", id(WATCHES)));
		await(() -> shows(evals, "卖家很耐心。"));
		rowOf(evals, "卖家很耐心。").findViewById(R.id.item_evaluate_moreBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_float_main_replyBtn).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		// nothing typed: the dialog stays and nothing is sent
		reply.findViewById(R.id.dialog_publish_comment_publishBtn).performClick();
		// An empty reply keeps the dialog open and sends nothing.
		assertTrue(reply.isShowing());
		((EditText) reply.findViewById(R.id.dialog_publish_comment_contentEt)).setText("谢谢");
		reply.findViewById(R.id.dialog_publish_comment_publishBtn).performClick();
		await(() -> shows(evals, "卖家回复: 谢谢"));

		rowOf(evals, "卖家很耐心。").findViewById(R.id.item_evaluate_moreBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.dialog_more_float_main_replyBtn).performClick();
		// A second reply to the same evaluation is refused with a toast at the menu.
		assertEquals("您已回复过买家", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCouponIsReceivedOnce() {
		Backend.login(app);
		Intent toCoupons = new Intent(app, ShopCouponAct.class).putExtra("userId", id(WATCHES));
		Activity first = open(toCoupons);
		// Two screens on the same intent; the second still shows the coupon as not taken after the
		// first takes it.
		Activity stale = open(toCoupons);
		await(() -> shows(first, "满5000可用") && shows(stale, "满5000可用"));
		rowOf(first, "满5000可用").findViewById(R.id.item_coupon_v277_rootView).performClick();
		await(() -> rowOf(first, "满5000可用").findViewById(R.id.item_coupon_v277_useBtn).getVisibility() == View.GONE);

		rowOf(stale, "满5000可用").findViewById(R.id.item_coupon_v277_rootView).performClick();
		await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
		// The refused screen keeps its take button visible.
		assertEquals(View.VISIBLE, rowOf(stale, "满5000可用").findViewById(R.id.item_coupon_v277_useBtn).getVisibility());
	}

	@Test
	public void missingActivityAndANewSellersEmptyListsShowTheirNotices() {
		// An unknown activity id yields the not-found notice.
		Activity detail = open(new Intent(app, ShopActiveDetailAct.class).putExtra("key_activity_id", "no-such-activity"));
		await(() -> shows(detail, "活动不存在"));

		// A freshly logged-in user has no fans and no evaluations, so both lists are empty.
		String newcomer = id(Backend.login(app));
		Activity fans = open(new Intent(app, LikeUserListAct.class).putExtra("userId", newcomer));
		await(() -> shows(fans, "暂无相关信息"));
		Activity evals = open(new Intent(app, SellerEvaluateAct.class).putExtra("userId", newcomer));
		await(() -> shows(evals, "还没有买家发表评论哦～"));
	}

	// ---------------- helpers ----------------

	/** The mine tab's seller side, once it shows. */
	private static View sellerSide(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			// Only a seller fragment with a view that is currently shown counts; a hidden one from
			// the buyer side does not.
			if (f instanceof SellerMineFragment && f.getView() != null && f.getView().isShown()) {
				return f.getView();
			}
		}
		return null;
	}

	private String id(String phone) {
		return String.valueOf(server.store().userByPhone(phone).id);
	}

	/** Taps the list row that shows v, as the list reports an item click. */
	private static void tapRow(View v) {
		View row = v;
		// Climbs from the view until its parent is a list, so the row found is the list's direct
		// child.
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		// Lets the started screen's work run before the caller checks what started.
		Screens.idleFor(100);
	}

	/** The list row (a direct child of a list) that shows this text. */
	private static View rowOf(Activity a, String text) {
		View v = view(a, text);
		// Returns null through an AssertionError when the text is not inside any list row.
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.getParent() instanceof AbsListView) {
				return p;
			}
		}
		throw new AssertionError("not in a list: " + text);
	}

	private static boolean shows(Activity a, String text) {
		// True when any view under the window shows this text; the lookup returns null otherwise.
		return ScreenKit.withText(a.getWindow().getDecorView(), text) != null;
	}
}
