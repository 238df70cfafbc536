/*
 * Drives a merchant's marketing work through the real screens under Robolectric. Each test logs a
 * phone number in through Backend, opens activities with ScreenKit and clicks their views, then
 * uses await until the backend's answer reaches lists, toasts and dialogs. The private helpers at
 * the end find list rows by the text they show, scrolling as they go. They also find a management
 * screen's tab by its key_state argument, confirm the app's question dialogs, and pass picker
 * results back by hand with callOnActivityResult. setUp starts the backend and clears stored user
 * data before every test, and tearDown closes the screens afterwards.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.newPhone;
import static com.MIRIVO.sph.ScreenKit.unhurriedClick;
import static com.MIRIVO.sph.ScreenKit.withText;
import static com.MIRIVO.sph.ScreenKit.text;
import static com.MIRIVO.sph.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.fragment.SellerMineFragment;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.dialog.MarketingDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The marketing jobs of a merchant, driven through the app's screens against the backend
 * stand-in: the marketing menu of the seller's mine tab, a shop coupon and a shop activity made,
 * edited, put online and taken offline; and the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {

	/** 老周的表: an authenticated merchant with goods on sale (the jobs leave its shop as they found it). */
	private static final String MERCHANT = "13800000002";
	/** Mia: a user with goods on sale whose real-name authentication has not passed. */
	private static final String MIA = "13800000003";
	/**
	 * The Robolectric application, used to build every Intent and passed to Backend for logins.
	 */
	private Application app;
	/**
	 * The server returned by Backend.start; the coupon job reads its store to look up the
	 * merchant's user id by phone.
	 */
	private SphServer server;

	/**
	 * Runs before every test: the backend is started for this application first, and then
	 * PreferenceUtils.clearUserData runs so stored user data from an earlier test is not carried
	 * over.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		PreferenceUtils.clearUserData(app);
	}

	/**
	 * JUnit runs this after every test, including one that failed an assertion, so
	 * ScreenKit.closeAll also gets the screens left open by a failure.
	 */
	@After
	public void tearDown() {
		ScreenKit.closeAll();
	}

	// ---------------- jobs ----------------

	@Test
	public void marketingMenu_aMerchantReachesCouponsAndActivities_anotherUserIsToldToAuthenticate() {
		// The merchant first: both menu entries must open their management screens.
		Backend.login(app, MERCHANT);
		MainActivity main = sellerTab();
		MarketingDialog menu = marketingMenu(main);
		menu.findViewById(R.id.dialog_marking_couponLayout).performClick();
		// The menu closes before the coupon screen starts, and the second entry below needs a
		// freshly opened menu.
		await(() -> !menu.isShowing());
		ScreenKit.started(CouponManageAct.class);
		marketingMenu(main).findViewById(R.id.dialog_marking_actionLayout).performClick();
		ScreenKit.started(ShopActiveManageAct.class);

		// A freshly made phone number is a user with no real-name authentication, so the coupon
		// entry is refused.
		Backend.login(app, newPhone());
		MainActivity other = sellerTab();
		MarketingDialog refused = marketingMenu(other);
		refused.findViewById(R.id.dialog_marking_couponLayout).performClick();
		// The toast comes from the server's reply, so it is awaited. The menu stays up and no
		// activity is recorded as started.
		await(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(refused.isShowing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void shopCoupon_madeWaitingEditedPutOnlineSeenByABuyerThenTakenOfflineAndDeleted() {
		Backend.login(app, MERCHANT);
		MainActivity main = sellerTab();
		marketingMenu(main).findViewById(R.id.dialog_marking_couponLayout).performClick();
		// ScreenKit.next takes the started activity, so this waits until the click has recorded a
		// start.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		CouponManageAct manage = ScreenKit.next(CouponManageAct.class);
		assertEquals("优惠券管理", text(manage, R.id.top_bar_titleTv));

		// a coupon for one brand and category, from today to the first of a month next year
		manage.findViewById(R.id.act_coupon_manage_addBtn).performClick();
		ReleaseShopCouponAct form = ScreenKit.next(ReleaseShopCouponAct.class);
		assertEquals("创建优惠券", text(form, R.id.top_bar_titleTv));
		// The brand list item shows the brand with a space, while the form's field below shows it
		// without one.
		pickFrom(form, R.id.act_release_shop_coupon_selBrandTv, ChooseBrandFromServerAct.class, R.id.activity_choose_brandLv, "Belmont 贝尔蒙");
		pickFrom(form, R.id.act_release_shop_coupon_selCateTv, ChooseTypeFromServerAct.class, R.id.activity_choose_typeLv, "腕表");
		assertEquals("Belmont贝尔蒙", text(form, R.id.act_release_shop_coupon_selBrandTv));
		// The coupon name is made from the picked category plus a fixed suffix.
		assertEquals("腕表专用", text(form, R.id.act_release_shop_coupon_selCouponNameTv));
		type(form, R.id.act_release_shop_coupon_couponMoneyEt, "66");
		type(form, R.id.act_release_shop_coupon_numEt, "100");
		type(form, R.id.act_release_shop_coupon_usePriceEt, "600");
		// One year ahead, on the first of the current month; the returned text is the end of the
		// time line in the preview.
		String end = pickYear(form, R.id.act_release_shop_coupon_endTimeTv, 1);
		form.findViewById(R.id.act_release_shop_coupon_createPreview).performClick();
		assertEquals("Belmont贝尔蒙 【老周的表】", text(form, R.id.shop_coupon_list_item_couponTypeTv));
		assertEquals("满600可用", text(form, R.id.shop_coupon_list_item_couponDescTv));
		// The preview's time line is today's date from Util.getDateForDay, then " - ", then the
		// picked end date.
		assertEquals(Util.getDateForDay() + " - " + end, text(form, R.id.shop_coupon_list_item_couponTimeTv));
		form.findViewById(R.id.act_release_shop_coupon_commitRightBtn).performClick(); // 添加待上线
		await(form::isFinishing);
		// The toast is read only after the form finishes, because it reports the server's
		// acceptance.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the waiting tab comes up with it; it is edited there
		ListView waiting = tab(manage, "2");
		// Submitting to waiting switches the management pager to index 1, the waiting page with
		// key_state "2". The row is found by its money.
		await(() -> manage.viewPager.getCurrentItem() == 1 && row(waiting, "66") != null);
		View made = row(waiting, "66");
		assertEquals("腕表专用", text(made, R.id.shop_coupon_list_item_couponTitleTv));
		assertEquals("Belmont贝尔蒙 老周的表", text(made, R.id.shop_coupon_list_item_couponTypeTv));
		// With the arrow opened, a waiting coupon shows three buttons in this order: online, edit,
		// offline.
		assertEquals(labels(manage, R.string.underline_online, R.string.underline_edit, R.string.underline_offline), buttons(made, R.id.shop_coupon_list_item_couponArrowIv,
				R.id.shop_coupon_list_item_leftBtn, R.id.shop_coupon_list_item_midBtn, R.id.shop_coupon_list_item_rightBtn));
		made.findViewById(R.id.shop_coupon_list_item_midBtn).performClick();
		ReleaseShopCouponAct edit = ScreenKit.next(ReleaseShopCouponAct.class);
		// The edit form is filled from the server, so this waits until the money field holds the
		// saved value.
		await(() -> "66".equals(text(edit, R.id.act_release_shop_coupon_couponMoneyEt)));
		assertEquals("编辑优惠券", text(edit, R.id.top_bar_titleTv));
		assertEquals("Belmont贝尔蒙", text(edit, R.id.act_release_shop_coupon_selBrandTv));
		assertEquals("腕表", text(edit, R.id.act_release_shop_coupon_selCateTv));
		assertEquals("100", text(edit, R.id.act_release_shop_coupon_numEt));
		assertEquals("600", text(edit, R.id.act_release_shop_coupon_usePriceEt));
		type(edit, R.id.act_release_shop_coupon_couponMoneyEt, "88");
		edit.findViewById(R.id.act_release_shop_coupon_commitLeftBtn).performClick(); // 保存
		// Saving both closes the form and refreshes the waiting list, where the row is now found
		// by its new money.
		await(() -> edit.isFinishing() && row(waiting, "88") != null);

		// put online: it leaves the waiting tab for the online one
		View edited = row(waiting, "88");
		// The arrow opens the row's actions, and on a waiting row the left button puts the coupon
		// online.
		edited.findViewById(R.id.shop_coupon_list_item_couponArrowIv).performClick();
		edited.findViewById(R.id.shop_coupon_list_item_leftBtn).performClick();
		confirm("是否上线");
		ListView online = tab(manage, "1");
		// Going online moves the row: it appears on the online page (key_state "1") and leaves the
		// waiting page.
		await(() -> row(online, "88") != null && row(waiting, "88") == null);

		// a buyer sees it in the shop's coupons, from the seller's space
		String merchantId = String.valueOf(server.store().userByPhone(MERCHANT).id);
		// Viewing happens as a new buyer, so the coupon shows as one that can still be received.
		Backend.login(app, newPhone());
		Activity space = ScreenKit.open(new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", merchantId));
		await(() -> withText(space.getWindow().getDecorView(), "¥ 88") != null);
		ScreenKit.tap(withText(space.getWindow().getDecorView(), "¥ 88"));
		ShopCouponAct coupons = ScreenKit.next(ShopCouponAct.class);
		// The coupon list lives inside a PullToRefreshListView; rows are searched in its inner
		// ListView.
		ListView shopCoupons = ((PullToRefreshListView) coupons.findViewById(R.id.act_shop_coupon_refreshView)).getRefreshableView();
		await(() -> row(shopCoupons, "88") != null);
		View seen = row(shopCoupons, "88");
		assertEquals("腕表专用", text(seen, R.id.item_coupon_v277_nameTv));
		assertEquals("满600可用", text(seen, R.id.item_coupon_v277_descTv));
		assertEquals("Belmont贝尔蒙 老周的表", text(seen, R.id.item_coupon_v277_brandNameTv));
		assertEquals("立即领取", text(seen, R.id.item_coupon_v277_useBtn));

		// the merchant takes it offline, then deletes it
		Backend.login(app, MERCHANT);
		View shown = row(online, "88");
		// An online coupon offers only the offline button.
		assertEquals(labels(manage, R.string.underline_offline), buttons(shown, R.id.shop_coupon_list_item_couponArrowIv,
				R.id.shop_coupon_list_item_leftBtn, R.id.shop_coupon_list_item_midBtn, R.id.shop_coupon_list_item_rightBtn));
		shown.findViewById(R.id.shop_coupon_list_item_rightBtn).performClick();
		confirm("是否下线");
		ListView offline = tab(manage, "3");
		// Taking it offline switches the pager to index 2, the offline page with key_state "3".
		await(() -> manage.viewPager.getCurrentItem() == 2 && row(offline, "88") != null);
		View off = row(offline, "88");
		// An offline coupon offers recreate and delete; deleting it leaves the shop without the
		// coupon made here.
		assertEquals(labels(manage, R.string.underline_recreate, R.string.underline_delete), buttons(off, R.id.shop_coupon_list_item_couponArrowIv,
				R.id.shop_coupon_list_item_leftBtn, R.id.shop_coupon_list_item_midBtn, R.id.shop_coupon_list_item_rightBtn));
		delete(offline, "88", R.id.shop_coupon_list_item_couponArrowIv, R.id.shop_coupon_list_item_rightBtn);
	}

	@Test
	public void shopActivity_madeWaitingWithOwnGoodsPutOnlineShownInTheSellersSpaceEditedThenTakenOfflineAndDeleted() {
		Backend.login(app, MERCHANT);
		MainActivity main = sellerTab();
		marketingMenu(main).findViewById(R.id.dialog_marking_actionLayout).performClick();
		// The activity's management screen is taken at once, with no wait for the start.
		ShopActiveManageAct manage = ScreenKit.next(ShopActiveManageAct.class);
		assertEquals("店铺活动管理", text(manage, R.id.top_bar_titleTv));

		// a promotion of two of the seller's own goods, found by a suggestion of the search box
		manage.findViewById(R.id.act_shop_active_manage_addBtn).performClick();
		ReleaseShopActiveAct form = ScreenKit.next(ReleaseShopActiveAct.class);
		assertEquals("发布店铺活动", text(form, R.id.top_bar_titleTv));
		type(form, R.id.act_release_shop_active_header_activeNameEt, "表友清仓周");
		type(form, R.id.act_release_shop_active_header_descEt, "保卡齐全，周末清仓");
		// Picks the activity's kind; the lists further down show the name behind a prefix for this
		// kind.
		form.findViewById(R.id.act_release_shop_active_header_salesBtn).performClick();
		pickYear(form, R.id.act_release_shop_active_header_endDateTv, 1);
		form.findViewById(R.id.act_release_shop_active_header_addGoodsBtn).performClick();
		// The goods picker is started for a result. It is opened here from the recorded intent,
		// and its result is handed to the form by hand further down.
		ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
		ReleaseShopActiveGoodsListAct picker = ScreenKit.open(opened.intent);
		ListView goods = ((PullToRefreshListView) picker.findViewById(R.id.act_release_shop_active_list_refreshLv)).getRefreshableView();
		// The picker lists only this seller's goods, so another shop's item must be absent.
		await(() -> row(goods, "Dorian 牛津皮鞋") != null);
		assertNull(row(goods, "Aurelle 经典手提包 中号")); // another shop's
		// Typing a prefix fills the relation list with suggested words, and clicking one filters
		// the goods list to that word.
		type(picker, R.id.act_release_shop_active_list_inputEt, "Bel");
		ListView suggestions = (ListView) picker.findViewById(R.id.act_release_shop_active_list_relationLv);
		await(() -> row(suggestions, "Belmont") != null);
		View word = row(suggestions, "Belmont");
		suggestions.performItemClick(word, suggestions.getPositionForView(word), 0);
		await(() -> row(goods, "Dorian 牛津皮鞋") == null && row(goods, "Belmont 石英女表") != null);
		row(goods, "Belmont 自动机械表 40mm").findViewById(R.id.shop_active_goods_list_item_chooseBtn).performClick();
		row(goods, "Belmont 石英女表").findViewById(R.id.shop_active_goods_list_item_chooseBtn).performClick();
		picker.findViewById(R.id.act_release_shop_active_list_commitBtn).performClick();
		// Passes the picker's result code and intent to the form under the same request code the
		// form used to start it.
		shadowOf(form).callOnActivityResult(opened.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ListView chosen = ((PullToRefreshListView) form.findViewById(R.id.act_release_shop_active_listview)).getRefreshableView();
		await(() -> row(chosen, "Belmont 自动机械表 40mm") != null && row(chosen, "Belmont 石英女表") != null);
		form.findViewById(R.id.act_release_shop_active_commitRightBtn).performClick(); // 发布待上线
		await(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// waiting, then online
		String title = "【促销】表友清仓周";
		ListView waiting = tab(manage, "5");
		await(() -> manage.viewPager.getCurrentItem() == 1 && row(waiting, title) != null);
		View made = row(waiting, title);
		// A waiting activity shows online, edit and offline in this order.
		assertEquals(Arrays.asList("上线", "编辑", "下线"), buttons(made, R.id.shop_active_list_item_moreBtn,
				R.id.shop_active_list_item_leftBtn, R.id.shop_active_list_item_midBtn, R.id.shop_active_list_item_rightBtn));
		made.findViewById(R.id.shop_active_list_item_leftBtn).performClick();
		confirm("是否上线");
		ListView online = tab(manage, "4");
		await(() -> manage.viewPager.getCurrentItem() == 0 && row(online, title) != null && row(waiting, title) == null);

		// the seller's space shows it, with its goods
		unhurriedClick(header(main).findViewById(R.id.layout_seller_item_myShopLayout));
		PersonalSpaceActV271 space = ScreenKit.next(PersonalSpaceActV271.class);
		await(() -> withText(space.getWindow().getDecorView(), title) != null);
		space.findViewById(R.id.layout_person_space_actionLayout).performClick();
		ShopActiveDetailAct detail = ScreenKit.next(ShopActiveDetailAct.class);
		ListView detailGoods = ((PullToRefreshListView) detail.findViewById(R.id.act_shop_active_detail_refreshLv)).getRefreshableView();
		// Detail rows are found by price, one for each of the two chosen goods.
		await(() -> row(detailGoods, "3600") != null); // the goods' prices show
		assertNotNull(row(detailGoods, "12800"));

		// online, only its goods can change: one is dropped
		View shown = row(online, title);
		// Once online, an activity no longer offers to go online: only edit and offline show.
		assertEquals(Arrays.asList("编辑", "下线"), buttons(shown, R.id.shop_active_list_item_moreBtn,
				R.id.shop_active_list_item_leftBtn, R.id.shop_active_list_item_midBtn, R.id.shop_active_list_item_rightBtn));
		shown.findViewById(R.id.shop_active_list_item_midBtn).performClick();
		ReleaseShopActiveAct edit = ScreenKit.next(ReleaseShopActiveAct.class);
		ListView editGoods = ((PullToRefreshListView) edit.findViewById(R.id.act_release_shop_active_listview)).getRefreshableView();
		await(() -> row(editGoods, "Belmont 石英女表") != null);
		assertEquals("编辑店铺活动", text(edit, R.id.top_bar_titleTv));
		assertEquals("表友清仓周", text(edit, R.id.act_release_shop_active_header_activeNameEt));
		// When an online activity is edited, its name field is disabled; only its goods can be
		// changed.
		assertFalse(edit.findViewById(R.id.act_release_shop_active_header_activeNameEt).isEnabled());
		// Tapping the choose button of a goods row already chosen takes that goods off the
		// activity.
		row(editGoods, "Belmont 自动机械表 40mm").findViewById(R.id.shop_active_goods_list_item_chooseBtn).performClick();
		edit.findViewById(R.id.act_release_shop_active_commitLeftBtn).performClick(); // 保存
		await(edit::isFinishing);
		// After saving, this waits for the online row again, because the list refreshes.
		await(() -> row(online, title) != null);
		ScreenKit.tap(withText(row(online, title), title));
		ShopActiveDetailAct after = ScreenKit.next(ShopActiveDetailAct.class);
		ListView afterGoods = ((PullToRefreshListView) after.findViewById(R.id.act_shop_active_detail_refreshLv)).getRefreshableView();
		await(() -> row(afterGoods, "3600") != null);
		// The dropped goods' price no longer shows in a freshly opened detail.
		assertNull(row(afterGoods, "12800"));

		// offline, then deleted
		View again = row(online, title);
		// The more button opens the row's actions, and on an online row the right button takes it
		// offline.
		again.findViewById(R.id.shop_active_list_item_moreBtn).performClick();
		again.findViewById(R.id.shop_active_list_item_rightBtn).performClick();
		confirm("是否下线");
		ListView offline = tab(manage, "6");
		await(() -> manage.viewPager.getCurrentItem() == 2 && row(offline, title) != null);
		View off = row(offline, title);
		// An offline activity offers recreate and delete; deleting it leaves no trace of this job
		// in the shop.
		assertEquals(Arrays.asList("重新创建", "删除"), buttons(off, R.id.shop_active_list_item_moreBtn,
				R.id.shop_active_list_item_leftBtn, R.id.shop_active_list_item_midBtn, R.id.shop_active_list_item_rightBtn));
		delete(offline, title, R.id.shop_active_list_item_moreBtn, R.id.shop_active_list_item_rightBtn);
	}

	// ---------------- rules and error paths ----------------

	@Test
	public void couponForm_asksForEachFieldInTurn_previewsAnyBrandAndDaysFromReceipt_theServerRefusesALowThreshold() {
		Backend.login(app, MERCHANT);
		ReleaseShopCouponAct form = ScreenKit.open(new Intent(app, ReleaseShopCouponAct.class));
		View online = form.findViewById(R.id.act_release_shop_coupon_commitLeftBtn);
		// The left button of a new coupon form puts it online at once. Each click below is refused
		// with a toast naming the first field still missing, in a fixed order: brand, category,
		// money, count, threshold.
		assertEquals("立即上线", ((TextView) online).getText().toString());
		online.performClick();
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		// The any-brand entry of the brand list carries a trailing space in its text.
		pickFrom(form, R.id.act_release_shop_coupon_selBrandTv, ChooseBrandFromServerAct.class, R.id.activity_choose_brandLv, "不限 ");
		online.performClick();
		assertEquals("请选择品类", ShadowToast.getTextOfLatestToast());
		pickFrom(form, R.id.act_release_shop_coupon_selCateTv, ChooseTypeFromServerAct.class, R.id.activity_choose_typeLv, "鞋履");
		online.performClick();
		assertEquals("请输入优惠券金额", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_release_shop_coupon_couponMoneyEt, "100");
		// A count of "0" is treated as missing, just like an empty count.
		type(form, R.id.act_release_shop_coupon_numEt, "0");
		online.performClick();
		assertEquals("请输入优惠券数量", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_release_shop_coupon_numEt, "20");
		online.performClick();
		assertEquals("请输入优惠券使用价格", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_release_shop_coupon_usePriceEt, "100");

		// valid for days from receipt instead of dates: the days are asked for
		form.findViewById(R.id.act_release_shop_coupon_checkBtn2).performClick();
		online.performClick();
		assertEquals("请输入有效期", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_release_shop_coupon_validDayEt, "7");
		form.findViewById(R.id.act_release_shop_coupon_createPreview).performClick();
		assertEquals("鞋履专用", text(form, R.id.shop_coupon_list_item_couponTitleTv));
		// With any brand picked, the preview names no brand; the check passes without a brand of
		// its own.
		assertEquals("不限品牌 【老周的表】", text(form, R.id.shop_coupon_list_item_couponTypeTv));
		assertEquals("自领取之日起，有效天数7天", text(form, R.id.shop_coupon_list_item_couponTimeTv));

		// a threshold not above the money: the server's word shows and the form stays
		online.performClick();
		await(() -> "使用价格须高于优惠券金额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void anOfflineCouponIsMadeAgainAsANewOne_theFormDropsTheOldCount() {
		Backend.login(app, MERCHANT);
		CouponManageAct manage = ScreenKit.open(new Intent(app, CouponManageAct.class));
		manage.findViewById(R.id.act_coupon_manage_addBtn).performClick();
		ReleaseShopCouponAct form = ScreenKit.next(ReleaseShopCouponAct.class);
		pickFrom(form, R.id.act_release_shop_coupon_selBrandTv, ChooseBrandFromServerAct.class, R.id.activity_choose_brandLv, "不限 ");
		pickFrom(form, R.id.act_release_shop_coupon_selCateTv, ChooseTypeFromServerAct.class, R.id.activity_choose_typeLv, "鞋履");
		type(form, R.id.act_release_shop_coupon_couponMoneyEt, "30");
		type(form, R.id.act_release_shop_coupon_numEt, "5");
		type(form, R.id.act_release_shop_coupon_usePriceEt, "300");
		// Put online at once, so the coupon lands on the online page, not the waiting one.
		form.findViewById(R.id.act_release_shop_coupon_commitLeftBtn).performClick(); // 立即上线
		ListView online = tab(manage, "1");
		await(() -> form.isFinishing() && row(online, "30") != null);

		View shown = row(online, "30");
		shown.findViewById(R.id.shop_coupon_list_item_couponArrowIv).performClick();
		shown.findViewById(R.id.shop_coupon_list_item_rightBtn).performClick();
		confirm("是否下线");
		// The offline tab is looked up only after the pager has switched to it.
		await(() -> manage.viewPager.getCurrentItem() == 2);
		ListView offline = tab(manage, "3");
		await(() -> row(offline, "30") != null);
		View off = row(offline, "30");
		off.findViewById(R.id.shop_coupon_list_item_couponArrowIv).performClick();
		// On an offline row the middle button recreates the coupon: a form opens with the old
		// values.
		off.findViewById(R.id.shop_coupon_list_item_midBtn).performClick(); // 重新创建
		ReleaseShopCouponAct again = ScreenKit.next(ReleaseShopCouponAct.class);
		await(() -> "30".equals(text(again, R.id.act_release_shop_coupon_couponMoneyEt)));
		assertEquals("300", text(again, R.id.act_release_shop_coupon_usePriceEt));
		// The recreated form brings back money and threshold, but its count starts at "0" and its
		// right button adds the coupon to waiting.
		assertEquals("0", text(again, R.id.act_release_shop_coupon_numEt));
		assertEquals("添加待上线", text(again, R.id.act_release_shop_coupon_commitRightBtn));
		again.findViewById(R.id.act_release_shop_coupon_commitRightBtn).performClick();
		// That count of "0" is refused exactly as on a new form, until a real count is typed.
		assertEquals("请输入优惠券数量", ShadowToast.getTextOfLatestToast());
		type(again, R.id.act_release_shop_coupon_numEt, "8");
		again.findViewById(R.id.act_release_shop_coupon_commitRightBtn).performClick();
		ListView waiting = tab(manage, "2");
		await(() -> again.isFinishing() && row(waiting, "30") != null);
		// Recreating makes a second coupon, so the same money now shows on both the waiting page
		// and the offline page.
		assertNotNull(row(offline, "30")); // the old one stays offline

		// both go: the old one deleted, the new one taken offline and deleted
		delete(offline, "30", R.id.shop_coupon_list_item_couponArrowIv, R.id.shop_coupon_list_item_rightBtn);
		View made = row(waiting, "30");
		made.findViewById(R.id.shop_coupon_list_item_couponArrowIv).performClick();
		// On a waiting coupon the right button takes it offline.
		made.findViewById(R.id.shop_coupon_list_item_rightBtn).performClick();
		confirm("是否下线");
		await(() -> row(waiting, "30") == null && row(offline, "30") != null);
		delete(offline, "30", R.id.shop_coupon_list_item_couponArrowIv, R.id.shop_coupon_list_item_rightBtn);
	}

	@Test
	public void activityForm_checksNameDescriptionDateAndGoods_aSellerNotAuthenticatedIsRefused() {
		// The activity entry opens the management screen for this user, and its list is empty at
		// the start.
		Backend.login(app, MIA);
		MainActivity main = sellerTab();
		marketingMenu(main).findViewById(R.id.dialog_marking_actionLayout).performClick();
		ShopActiveManageAct manage = ScreenKit.next(ShopActiveManageAct.class);
		// The text shown on an empty activity list.
		await(() -> withText(manage.getWindow().getDecorView(), "暂无店铺活动") != null);
		manage.findViewById(R.id.act_shop_active_manage_addBtn).performClick();
		ReleaseShopActiveAct form = ScreenKit.next(ReleaseShopActiveAct.class);
		View online = form.findViewById(R.id.act_release_shop_active_commitLeftBtn);
		// Each click is refused with a toast naming the next check that fails, in this order:
		// name, description, end date, goods.
		online.performClick();
		assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
		type(form, R.id.act_release_shop_active_header_activeNameEt, "耳饰上新");
		online.performClick();
		assertEquals("请输入活动描述", ShadowToast.getTextOfLatestToast());
		// the description keeps 60 characters at most
		type(form, R.id.act_release_shop_active_header_descEt, new String(new char[70]).replace('\0', '新'));
		assertEquals(60, text(form, R.id.act_release_shop_active_header_descEt).length());
		assertEquals("60/60", text(form, R.id.act_release_shop_active_header_descCountTv));
		// A year back gives an end date already past; the form refuses it before asking for goods.
		pickYear(form, R.id.act_release_shop_active_header_endDateTv, -1);
		online.performClick();
		assertEquals("活动结束时间已过，请修改活动时间", ShadowToast.getTextOfLatestToast());
		pickYear(form, R.id.act_release_shop_active_header_endDateTv, 2);
		online.performClick();
		assertEquals("请选择参与活动的商品", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.act_release_shop_active_header_addGoodsBtn).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
		ReleaseShopActiveGoodsListAct picker = ScreenKit.open(opened.intent);
		ListView goods = ((PullToRefreshListView) picker.findViewById(R.id.act_release_shop_active_list_refreshLv)).getRefreshableView();
		await(() -> row(goods, "Evora 珍珠耳环") != null);
		row(goods, "Evora 珍珠耳环").findViewById(R.id.shop_active_goods_list_item_chooseBtn).performClick();
		picker.findViewById(R.id.act_release_shop_active_list_commitBtn).performClick();
		shadowOf(form).callOnActivityResult(opened.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// all filled in, but her real-name authentication has not passed: the server refuses
		online.performClick();
		await(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	// ---------------- helpers ----------------

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The row of the list that shows this text, the list scrolled to it; or null. */
	private static View row(ListView lv, String text) {
		// pos runs one past the last position so the rows shown after the final scroll are checked
		// too. For a count of 3, the rows are checked, then the list scrolls to 0, 1 and 2 with a
		// check after each. On an empty list only the rows shown are checked before null is
		// returned. The list is left scrolled where the search stopped.
		for (int pos = 0; pos <= lv.getCount(); pos++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (withText(lv.getChildAt(i), text) != null) {
					return lv.getChildAt(i);
				}
			}
			if (pos < lv.getCount()) {
				lv.setSelection(pos);
				// Idles so the list lays out the rows for its new position before they are
				// checked.
				Screens.idleFor(20);
			}
		}
		return null;
	}

	/** The list of a state's tab of a management screen, once the pager has made it. */
	private static ListView tab(FragmentActivity a, String state) {
		// A one-element array holds the page found inside the lambda, because a lambda can only
		// use effectively final locals.
		View[] page = new View[1];
		await(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// A fragment counts only once it has a view; await retries until the pager has
				// created that page.
				if (f.getArguments() != null && state.equals(f.getArguments().getString("key_state")) && f.getView() != null) {
					page[0] = f.getView();
					return true;
				}
			}
			return false;
		});
		// Both management screens' pages use the same list id, so this one lookup serves coupons
		// and activities alike.
		return ((PullToRefreshListView) page[0].findViewById(R.id.shop_active_frag_listview)).getRefreshableView();
	}

	/** Deletes the offline row that shows this text, with its arrow and its right button, confirmed. */
	private static void delete(ListView offline, String text, int arrow, int rightBtn) {
		// Assumes the row shows; if it does not, null is returned and the next line throws.
		View off = row(offline, text);
		off.findViewById(arrow).performClick();
		off.findViewById(rightBtn).performClick();
		confirm("是否删除");
		// Waits until the backend's deletion has removed the row from the refreshed list.
		await(() -> row(offline, text) == null);
	}

	/** Opens the row's actions with its arrow; returns the texts of the buttons that show. */
	private static List<String> buttons(View row, int arrow, int... ids) {
		// The arrow is clicked first so the row's action buttons are laid out. isShown then counts
		// only buttons that are visible along with all their parents.
		row.findViewById(arrow).performClick();
		List<String> shown = new ArrayList<>();
		for (int id : ids) {
			if (row.findViewById(id).isShown()) {
				shown.add(text(row, id));
			}
		}
		return shown;
	}

	/**
	 * Resolves string resources, so expected labels follow the app's own strings.
	 */
	private static List<String> labels(Activity a, int... ids) {
		List<String> list = new ArrayList<>();
		for (int id : ids) {
			list.add(a.getString(id));
		}
		return list;
	}

	/** Confirms the question the screen asks. */
	private static void confirm(String question) {
		// Takes the dialog opened last, checks that its message is the expected question, and
		// presses its right button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.dialog_sph_msg)).getText().toString());
		d.findViewById(R.id.dialog_sph_btn_right).performClick();
		// Lets the confirmed request and the list refresh it starts get going before the caller
		// awaits the result.
		Screens.idleFor(50);
	}

	/** Opens a picker for a result from the view, picks the item that shows this text, and hands the pick back. */
	private static void pickFrom(Activity form, int viewId, Class<? extends Activity> picker, int listId, String item) {
		form.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
		// Checks that the click started the expected picker before opening it from the recorded
		// intent.
		assertEquals(picker.getName(), opened.intent.getComponent().getClassName());
		Activity p = ScreenKit.open(opened.intent);
		ListView lv = (ListView) p.findViewById(listId);
		await(() -> row(lv, item) != null);
		View r = row(lv, item);
		int pos = lv.getPositionForView(r);
		// Clicking an item must finish the picker with a result, which is then passed to the form
		// under the request code the form used.
		lv.performItemClick(r, pos, lv.getItemIdAtPosition(pos));
		assertTrue(p.isFinishing());
		shadowOf(form).callOnActivityResult(opened.requestCode, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Turns the year wheel of the view's date dialog to this year + years (the day goes back to the first) and confirms; returns the day. */
	private static String pickYear(Activity form, int viewId, int years) {
		form.findViewById(viewId).performClick();
		ChooseTimeDialog wheels = (ChooseTimeDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// The year wheel's index is the year minus 1900. In year Y with years = 1, it is set to Y
		// + 1 - 1900. The month wheel is left as it is.
		wheels.getLeftPickerView().setCurrentItem(c.get(Calendar.YEAR) + years - 1900); // the wheel starts at 1900
		wheels.findViewById(R.id.dialog_choose_time_okBtn).performClick();
		// Calendar.MONTH counts from 0, hence the + 1. The expected text is that year, the current
		// month with two digits, and day 01.
		String day = String.format("%d-%02d-01", c.get(Calendar.YEAR) + years, c.get(Calendar.MONTH) + 1);
		assertEquals(day, text(form, viewId));
		return day;
	}

	/** The app's start with the mine tab picked, on the seller's side. */
	private MainActivity sellerTab() {
		// Opens the main screen and picks the mine tab, then idles so the tab's list and header
		// are laid out.
		MainActivity main = ScreenKit.open(new Intent(app, MainActivity.class));
		main.findViewById(R.id.act_main_mineTab).performClick();
		Screens.idleFor(100);
		TextView check = (TextView) header(main).findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_itemNameTv);
		// the side last shown comes back (the app keeps it across logins)
		if ("切换至卖家".equals(check.getText().toString())) {
			unhurriedClick(header(main).findViewById(R.id.mine_fragment_v274_checkLayout));
		}
		// The tab is ready only once a seller fragment with a view exists.
		await(() -> seller(main) != null);
		return main;
	}

	/**
	 * Returns the first SellerMineFragment that has a view, or null while none does.
	 */
	private static SellerMineFragment seller(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SellerMineFragment && f.getView() != null) {
				return (SellerMineFragment) f;
			}
		}
		return null;
	}

	/** The list header of the mine tab shown now. */
	private static View header(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only a visible fragment holding the mine list counts, so the side now shown is found
			// even when both sides' fragments exist.
			if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.mine_fragment_v274_refreshView) != null) {
				ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.mine_fragment_v274_refreshView)).getRefreshableView();
				for (int i = 0; i < lv.getChildCount(); i++) {
					// The header is the list child that contains the check layout.
					if (lv.getChildAt(i).findViewById(R.id.mine_fragment_v274_checkLayout) != null) {
						return lv.getChildAt(i);
					}
				}
			}
		}
		// Fails the test when no visible mine tab has that header.
		throw new AssertionError("no mine tab shows");
	}

	/** The marketing menu of the seller's mine tab. */
	private static MarketingDialog marketingMenu(MainActivity main) {
		// The control entry on the seller header opens the menu. The dialog opened last must be
		// that menu, and it must be showing.
		unhurriedClick(header(main).findViewById(R.id.layout_seller_item_controlLayout));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MarketingDialog);
		assertTrue(d.isShowing());
		return (MarketingDialog) d;
	}
}
