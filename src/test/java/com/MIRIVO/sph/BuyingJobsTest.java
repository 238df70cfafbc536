/*
 * Drives the buyer's side of the app end to end under Robolectric. Each test starts the backend
 * with Backend.start, logs a user in and creates goods through server.store(). It then clicks
 * through the app's real activities and checks both the screens and the Store.Order and
 * Store.Goods objects the server keeps. The helpers at the bottom wrap the repeated flows (buyNow,
 * placeOrder, pay, addAddress, mineTabEntry) and the Robolectric plumbing: queues of started
 * activities are drained to find the newest intent of a class, request codes are remembered so
 * results can be handed back, and rows are found by scrolling every visible list.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.back;
import static com.MIRIVO.sph.ScreenKit.click;
import static com.MIRIVO.sph.ScreenKit.next;
import static com.MIRIVO.sph.ScreenKit.open;
import static com.MIRIVO.sph.ScreenKit.started;
import static com.MIRIVO.sph.ScreenKit.tap;
import static com.MIRIVO.sph.ScreenKit.text;
import static com.MIRIVO.sph.ScreenKit.texts;
import static com.MIRIVO.sph.ScreenKit.unhurriedClick;
import static com.MIRIVO.sph.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.PhotoLibrary.picture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.StandIn;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The buyer's jobs: the cart, confirming an order, paying, my orders, logistics, refunds,
 * evaluations, coupons and red packets, and the mine tab's counters; against the backend stand-in,
 * through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BuyingJobsTest {

	/** the seller of the goods these tests buy (made when first needed) */
	private static final String SELLER = "13599990009";
	/**
	 * Seeds the counter that sell() appends to each goods name, so goods in a run get differing
	 * suffixes and the nanoTime seed varies them between runs. It is static because JUnit builds a
	 * new instance per test, which would restart an instance field. Only nextPhone % 10000 is
	 * used, so successive names repeat only once the counter has moved 10000 on.
	 */
	private static int nextPhone = (int) (System.nanoTime() % 1000000);

	private Application app;
	/**
	 * The server for the current test. Helpers read users and goods from its store() and orders,
	 * care services and shipping from its orders(). The tests also change the returned objects
	 * directly (salePrice, payDeadline, cashOnDelivery) to play the seller's part or to move the
	 * clock.
	 */
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The backend starts before the stored user data is cleared, so every test begins with no
		// one logged in and calls Backend.login, which returns the new user's phone.
		server = Backend.start(app);
		PreferenceUtils.clearUserData(app);
		PreferenceUtils.setUserAttr(app, "0");
		// the confirm page offers the address of the last order made on this device, whoever made it
		PreferenceUtils.cleanSecondOrderAddr(app);
		PreferenceUtils.cleanMaintainOrderAddr(app);
		// the one-time home tab tip seen before (it would pop up over the screens opened from
		// MainActivity, which Robolectric keeps resumed)
		PreferenceUtils.setShowTipState(app, false);
	}

	@After
	public void tearDown() {
		// Dismisses the shared loading dialog and closes the screens opened through ScreenKit, so
		// the next test starts without them.
		ViewUtils.dismissLoadingDialog(null);
		ScreenKit.closeAll();
	}

	// ---------------- jobs ----------------

	@Test
	public void cart_goodsAndACareServiceAddedChangedDeletedMovedToFavouritesAndPicked() {
		String phone = Backend.login(app);
		// The bag and the purse share SELLER, so the cart shows them under one shop header, and
		// the chat dialog later lists exactly these two goods.
		Store.Goods bag = sell("Oriel 链条包", "1200");
		Store.Goods purse = sell("Oriel 零钱包", "300");
		Store.Goods service = service("皮具深层清洁");

		putInCart(bag, purse);
		Activity ware = open(AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=wareDetail&productId=" + service.id));
		await(() -> shows(ware, "皮具深层清洁"));
		click(ware, R.id.ware_detail_cartLayout);
		// Adding to the cart answers asynchronously. Waiting for any toast keeps the cart from
		// opening before the service is in it.
		await(() -> ShadowToast.getTextOfLatestToast() != null);

		// Both changes are made on the server before the cart loads, so the cart shows the purse
		// with a 40 drop (300 to 260) and locked by the other buyer's unpaid order.
		purse.salePrice = "260"; // its seller lowers its price
		StandIn.confirmedOrder(server, ScreenKit.newPhone(), purse, "0", "0", "280"); // another buyer's unpaid order holds the purse
		click(ware, R.id.top_bar_rightBtn);
		Activity cart = next(ShoppingCartAct.class);
		awaitShows(cart, bag.name, purse.name, "皮具深层清洁");
		// The lock count-down starts from the order's 30 minutes. Depending on the time between
		// the order and the row binding, it reads 30 or 29 minutes, then two digits of seconds.
		assertTrue(text(rowOf(cart, purse.name), R.id.item_shopping_cart_child1_SoldStateIv).matches("锁定中\n (29|30) : \\d\\d"));
		assertEquals("商品已降价40元", text(rowOf(cart, purse.name), R.id.item_shopping_cart_child1_tipTv));
		assertFalse(rowOf(cart, bag.name).findViewById(R.id.item_shopping_cart_child1_tipTv).isShown());
		// The shop header carries the seller's nickname, and the care service sits under its own
		// header text.
		assertTrue(texts(cart).toString(), shows(cart, user(SELLER).nickName) && shows(cart, "奢品养护"));

		// a care service's number goes up and down; a second-hand goods has one piece
		View serviceRow = rowOf(cart, "皮具深层清洁");
		// The service's row is the child2 layout, which has the add and reduce buttons. The
		// second-hand goods use child1 rows without a number control.
		serviceRow.findViewById(R.id.item_shopping_cart_child2_addBtn).performClick();
		await(() -> "2".equals(text(rowOf(cart, "皮具深层清洁"), R.id.item_shopping_cart_child2_numTv)));
		// The title counts pieces, not rows: bag 1 + purse 1 + service 2 = 4.
		assertEquals("购物车 (4)", text(cart, R.id.top_bar_titleTv));

		// its gifts
		rowOf(cart, "皮具深层清洁").findViewById(R.id.item_shopping_cart_child2_giftTv).performClick();
		// The gift link opens the service's gift list, and back returns to the cart.
		Activity gifts = next(GiftListActivity.class);
		await(() -> shows(gifts, "皮具护理液小样") && shows(gifts, "防尘袋"));
		back(gifts);

		// pick the bag and the service: the total counts the service twice
		rowOf(cart, bag.name).findViewById(R.id.item_shopping_cart_child1_selectBtn).performClick();
		rowOf(cart, "皮具深层清洁").findViewById(R.id.item_shopping_cart_child2_selectBtn).performClick();
		// 1598 is the bag's 1200 plus the service at 199 counted twice (2 × 199 = 398). The purse
		// is not picked, so it is left out.
		assertEquals("1598", text(cart, R.id.act_shopping_cart_priceTv));
		click(cart, R.id.act_shopping_cart_bottomBtn);
		Intent toPay = started(OrderPayAct.class);
		String picked = toPay.getStringExtra("key_goods_bean");
		// The cart hands the picked goods to OrderPayAct as one string extra. Looking for the ids
		// by substring shows that the bag and the service went and the purse did not.
		assertTrue(picked, picked.contains(bag.id) && picked.contains(service.id) && !picked.contains(purse.id));

		// chat with the seller about one of the group's goods
		rowOf(cart, user(SELLER).nickName).findViewById(R.id.item_shopping_cart_chatBtn).performClick();
		// The chat button shows a dialog listing the shop's goods in this cart.
		Dialog goodsDialog = ShadowDialog.getLatestDialog();
		android.widget.AdapterView<?> groupGoods = goodsDialog.findViewById(R.id.dialog_goods_list_horizontalView);
		assertEquals(2, groupGoods.getAdapter().getCount());
		// Lets the dialog's horizontal list lay out its cards before they are searched by text.
		Screens.idleFor(100);
		View bagCard = ScreenKit.withText(goodsDialog.getWindow().getDecorView(), bag.name, true);
		assertNotNull("the bag is not in the dialog", bagCard);
		// withText returns the innermost view holding the name, which may sit deep inside a card.
		// Climbing to the adapter view's direct child gives the view that getPositionForView can
		// map to a position. This assumes the name is inside groupGoods.
		while (bagCard.getParent() != groupGoods) {
			bagCard = (View) bagCard.getParent();
		}
		int bagAt = groupGoods.getPositionForView(bagCard);
		// The position is also passed as the id, and performItemClick fires the dialog's item
		// listener as a tap would.
		groupGoods.performItemClick(bagCard, bagAt, bagAt);
		Intent chat = started(com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity.class);
		// The chat account is the seller's user id prefixed with "sph", and the chosen goods goes
		// along as a ProductDetailBean.
		assertEquals("sph" + user(SELLER).id, chat.getStringExtra(com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity.EXTRA_ACCOUNT));
		assertEquals(bag.id, ((com.MIRIVO.sph.bean.ProductDetailBean) chat.getParcelableExtra("productDetailBean")).getProductId());

		// delete the purse with a long press
		rowOf(cart, purse.name).findViewById(R.id.item_shopping_cart_child1).performLongClick();
		// The long press opens a confirm dialog, and its left button deletes here.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick();
		awaitGone(cart, purse.name);

		// move the bag to my favourites in the edit mode
		click(cart, R.id.top_bar_rightTextBtn);
		rowOf(cart, bag.name).findViewById(R.id.item_shopping_cart_child1_selectBtn).performClick();
		click(cart, R.id.act_shopping_cart_toFavorBtn);
		awaitGone(cart, bag.name);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已成功将 1件商品放入收藏夹"));

		// what the stand-in keeps shows again on a new visit
		Activity again = open(new Intent(app, ShoppingCartAct.class));
		await(() -> shows(again, "皮具深层清洁"));
		assertFalse(shows(again, bag.name));
		assertFalse(shows(again, purse.name));
		assertEquals("2", text(rowOf(again, "皮具深层清洁"), R.id.item_shopping_cart_child2_numTv));
		Activity goods = open(AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=secondHandWareDetail&productId=" + bag.id));
		await(() -> shows(goods, bag.name));
		android.widget.ImageButton like = goods.findViewById(R.id.act_goods_info_likeBtn);
		// The bag now in the favourites shows as liked on its own page. The drawable is compared
		// by the resource it was created from.
		assertEquals(R.drawable.list_icon_like_h, shadowOf(like.getDrawable()).getCreatedFromResId());
	}


	@Test
	public void confirmOrder_anAddressACouponRedPacketsAndTheExpressMakeTheTotalTheStandInCounts() {
		String phone = Backend.login(app);
		Store.Goods bag = sell("Oriel 手提包", "1500");
		// The coupon is exchanged before the confirm page opens, so the page can offer it.
		exchangeCoupon("SPH100");
		assertEquals("优惠码兑换成功", ShadowToast.getTextOfLatestToast());

		Activity pay = buyNow(bag);
		awaitShows(pay, bag.name);
		assertEquals("¥ 1500", text(pay, R.id.act_order_pay_priceT));

		// without an address the order is refused as the page checks, and nothing is ordered
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		assertEquals("请选收货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders().ordersOf(user(phone)).isEmpty());

		// a new address from the address book: the postage to Beijing comes with it
		addAddress(pay, "林晴", phone, "静安路 8 号");
		assertEquals("¥ 1512", text(pay, R.id.act_order_pay_priceT));
		assertEquals("顺丰速运 ¥ 12", item(pay, R.id.act_order_pay_freightLayout));

		// the platform coupon (100 off from 1000)
		unhurriedClick(pay.findViewById(R.id.act_order_pay_quanLayout));
		// openForResult opens the newest MyCouponAct intent that the page started for a result,
		// and remembers its request code for returnResult.
		Activity coupons = openForResult(pay, MyCouponAct.class);
		awaitShows(coupons, "平台 100元券");
		tapRow(coupons, "平台 100元券");
		returnResult(pay, coupons);
		assertEquals("- ¥ 100", item(pay, R.id.act_order_pay_quanLayout));
		// 1512 − 100 = 1412.
		assertEquals("¥ 1412", text(pay, R.id.act_order_pay_priceT));

		// both red packets: 20, and 50 from 1000
		unhurriedClick(pay.findViewById(R.id.act_order_pay_redPacketLayout));
		Activity packets = openForResult(pay, ChooseRedPacketAct.class);
		awaitShows(packets, "新人红包", "满千红包");
		rowOf(packets, "新人红包").performClick();
		rowOf(packets, "满千红包").performClick();
		// The red packet screen is left through its back button, and its result is handed back
		// after that click.
		click(packets, R.id.top_bar_backBtn);
		returnResult(pay, packets);
		// 20 + 50 = 70. The 50 packet applies because the goods cost 1500, which is over its 1000
		// threshold.
		assertEquals("- ¥ 70", item(pay, R.id.act_order_pay_redPacketLayout));
		// 1412 − 70 = 1342.
		assertEquals("¥ 1342", text(pay, R.id.act_order_pay_priceT));

		// the cheaper express
		unhurriedClick(pay.findViewById(R.id.act_order_pay_freightLayout));
		// The express choice is a dialog, and tapping an entry's text picks it.
		tap(ScreenKit.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "中通快递", true));
		assertEquals("中通快递 ¥ 8", item(pay, R.id.act_order_pay_freightLayout));
		// Swapping the 12 postage for 8 lowers the total by 4: 1342 − 4 = 1338.
		assertEquals("¥ 1338", text(pay, R.id.act_order_pay_priceT));

		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		Intent toPay = awaitStarted(PayWayAct.class);
		// The pay page receives the new order's id as key_order_id. Reading the order back checks
		// that the server's own totals match the page's.
		Store.Order order = server.orders().order(toPay.getStringExtra("key_order_id"));
		assertEquals(1338, order.needFee, 0.001);
		assertEquals(1500, order.goodsFee, 0.001);
		assertEquals(100, order.bonusMoney, 0.001);
		assertEquals(70, order.redbagTotal, 0.001);
		assertEquals(8, order.expressFee, 0.001);
		assertEquals("林晴", order.address.get("contactName"));
		assertEquals(1, order.state);
		assertEquals(2, bag.state); // held for the buyer
	}


	@Test
	public void pay_theBillingStandInsAnswerUnpaidAndTheOrderWaits_aPaidAnswerShowsTheResultAndMovesItOn() throws Exception {
		String phone = Backend.login(app);
		Store.Goods bag = sell("Oriel 斜挎包", "800");
		// placeOrder goes through the confirm page and returns PayWayAct's intent without opening
		// it. Opening it here starts the page and its count-down.
		Activity pay = open(placeOrder(phone, bag));
		Store.Order order = server.orders().order(pay.getIntent().getStringExtra("key_order_id"));
		// 800 + 12 postage.
		awaitShows(pay, "¥812");
		String left = text(pay, R.id.activity_pay_way_countDownTv);
		// The payment window starts at 30 minutes, so the first reading is 30 or 29 minutes
		// depending on timing.
		assertTrue(left, left.startsWith("支付剩余时间29:") || left.startsWith("支付剩余时间30:"));
		// one tick of the count-down
		app.sendBroadcast(new Intent("com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN"));
		// Idling lets the broadcast receiver update the text before it is read again.
		Screens.idleFor(100);
		assertFalse(left.equals(text(pay, R.id.activity_pay_way_countDownTv)));

		// WeChat is not installed: Alipay (picked first) stays the way
		click(pay, 2);
		// The toast must be the app's own no-WeChat hint, and the radio button of id 1 stays
		// checked.
		assertEquals(app.getString(R.string.pay_no_wechat_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(((android.widget.RadioButton) pay.findViewById(1)).isChecked());
		click(pay, R.id.activity_pay_way_payBtn);
		// With the earlier Alipay answer in place, the page shows a PayResultDialog. The wait
		// needs both the type and showing, because an older dialog could still be the latest.
		await(() -> ShadowDialog.getLatestDialog() instanceof com.MIRIVO.sph.widget.dialog.PayResultDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("用户取消支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_result_msg)).getText().toString());
		// Neither state moves when the payment is not made.
		assertEquals(1, order.state);
		assertEquals(2, bag.state);

		// only here may the billing stand-in answer paid
		String unpaid = alipayAnswers("resultStatus={9000};memo={};result={}");
		// The finally puts the earlier answer back. The answer is a static field, so otherwise it
		// would carry into the tests run after this one.
		try {
			// The result dialog is dismissed so the pay button can be clicked again.
			ShadowDialog.getLatestDialog().dismiss();
			click(pay, R.id.activity_pay_way_payBtn);
			Activity result = open(awaitStarted(PayresultActivity.class));
			// The order's state changes on the server after the result page opens, so it is
			// polled.
			await(() -> order.state == 2);
			// The paid amount is 800 + 12 = 812.
			assertEquals("支付金额：¥ 812", text(result, R.id.layout_pay_result_topview_priceTv));
			assertEquals(100, bag.state);
		} finally {
			alipayAnswers(unpaid);
		}
	}


	@Test
	public void myOrders_cancelAndDeleteAnUnpaidOne_followTheParcelConfirmReceiptSeeTheDetailAndResell() throws Exception {
		String phone = Backend.login(app);
		Store.Goods card = sell("Oriel 卡包", "400");
		Store.Goods belt = sell("Oriel 腰包", "900");
		// One order is only placed and one is paid, and pay() waits until that order's state is 2.
		Store.Order unpaid = order(placeOrder(phone, card));
		Store.Order bought = pay(placeOrder(phone, belt));
		server.orders().ship(bought.id, "sf", "SF1234567890"); // the seller's side

		// mineTabEntry opens MainActivity, switches to the mine tab, taps the entry and returns
		// the OrderListAct it starts.
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + unpaid.orderNo, "订单号：" + bought.orderNo);
		assertEquals("待付款", text(rowOf(orders, "订单号：" + unpaid.orderNo), R.id.item_order_list_state));
		assertEquals("待收货", text(rowOf(orders, "订单号：" + bought.orderNo), R.id.item_order_list_state));

		// cancel the unpaid order: the goods is on sale again; then delete it
		orderButton(orders, unpaid, "取消订单");
		// confirm needs the dialog's message text exactly, the trailing space included.
		confirm("确定要取消订单？ ");
		// The row is looked up again on every poll, because the list rebinds its rows after the
		// cancel.
		await(() -> "已关闭".equals(text(rowOf(orders, "订单号：" + unpaid.orderNo), R.id.item_order_list_state)));
		assertEquals(1, card.state);
		orderButton(orders, unpaid, "删除订单");
		confirm("删除订单可能影响当前订单的售后和退换货 ， 确认要删除 ？ ");
		awaitGone(orders, "订单号：" + unpaid.orderNo);

		// follow the parcel
		orderButton(orders, bought, "查看物流");
		// The logistics button opens the parcel's page, which is left with back once checked.
		Activity parcel = next(LogisticsInfoAct.class);
		// The page shows the tracking number and company given to ship(), and the trace line built
		// from them.
		awaitShows(parcel, "SF1234567890", "顺丰速运", "卖家已发货，顺丰速运 SF1234567890");
		back(parcel);

		// confirm the receipt
		orderButton(orders, bought, "确认收货");
		confirm("确认已收到货物");
		await(() -> "已完成".equals(text(rowOf(orders, "订单号：" + bought.orderNo), R.id.item_order_list_state)));
		// 7 is the state the server gives the order once the receipt is confirmed.
		assertEquals(7, bought.state);

		// the order's detail
		tapRow(orders, "订单号：" + bought.orderNo);
		// Tapping the row starts the detail. startedForResult picks its intent out of the app's
		// queue, and open shows it.
		Activity detail = open(startedForResult(OrderDetailAct.class));
		// 900 goods, 12 postage, 912 in total.
		awaitShows(detail, bought.orderNo, "已完成", "¥ 900", "¥ 12", "¥ 912", belt.name);

		// resell the goods bought: it is on sale again, the buyer's
		orderButton(orders, bought, "一键转卖");
		confirm("一键转卖这件商品？ ");
		Activity resold = open(awaitStarted(ReSellSuccAct.class));
		// The order's goods line records the id of the goods the resale created. That goods keeps
		// the bought name, is owned by the buyer and has state 1.
		Store.Goods again = server.orders().goods(bought.goods.get(0).resoldGoodsId);
		assertEquals(belt.name, again.name);
		assertEquals(user(phone).id, again.ownerId);
		assertEquals(1, again.state);
		// leaving the page asks first
		resold.onBackPressed();
		confirm("是否放弃提交");
		// Confirming the dialog's right button finishes the resale page.
		assertTrue(resold.isFinishing());
	}

	@Test
	public void mineTab_theOrderCountersCountWhatTheStandInHolds_andItsEntriesOpenTheirScreens() throws Exception {
		String phone = Backend.login(app);
		// One order of each kind: unpaid, paid but not shipped, and paid and shipped. The coupon
		// comes from SPH100.
		order(placeOrder(phone, sell("Oriel 钥匙包", "200")));
		Store.Order paid = pay(placeOrder(phone, sell("Oriel 名片夹", "300")));
		Store.Order sent = pay(placeOrder(phone, sell("Oriel 手拿包", "1100")));
		server.orders().ship(sent.id, "zt", "ZT9876543210");
		exchangeCoupon("SPH100");

		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		// The mine tab's views exist only once its fragment is built, so the wait is on the
		// refresh view.
		await(() -> main.findViewById(R.id.mine_fragment_v274_refreshView) != null);
		// the tab shows the counters it kept; a pull asks the stand-in again
		((com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView) main.findViewById(R.id.mine_fragment_v274_refreshView)).setRefreshing(true);
		await(() -> "1".equals(text(main, R.id.layout_mine_fragment_notReceiveLayout_pointTv)));
		// Each counter is 1 from the three orders above, none waits for an evaluation, and one
		// coupon was exchanged. 70 equals the 20 and 50 red packets together.
		assertEquals("1", text(main, R.id.layout_mine_fragment_notPayLayout_pointTv));
		assertEquals("1", text(main, R.id.layout_mine_fragment_notSendLayout_pointTv));
		assertEquals("0", text(main, R.id.layout_mine_fragment_notEvalLayout_pointTv));
		assertEquals("1", text(main, R.id.mine_fragment_v274_couponNumTv));
		assertEquals("70", text(main, R.id.mine_fragment_v274_redbagNumTv));

		// the waiting-delivery entry opens my orders on that tab
		unhurriedClick(main.findViewById(R.id.layout_mine_fragment_notSendLayout));
		Activity orders = next(OrderListAct.class);
		awaitShows(orders, "订单号：" + paid.orderNo);
		assertFalse(shows(orders, "订单号：" + sent.orderNo));
		// For the cart, coupon and red packet entries only the started intent is checked, and none
		// of those screens is opened.
		unhurriedClick(main.findViewById(R.id.mine_fragment_v274_cartBtn));
		started(ShoppingCartAct.class);
		unhurriedClick(main.findViewById(R.id.mine_fragment_v274_couponLayout));
		started(MyCouponActV277.class);
		unhurriedClick(main.findViewById(R.id.mine_fragment_v274_redbagLayout));
		started(MyRedPacketAct.class);
	}


	@Test
	public void refund_theBuyerAsksAndSendsTheGoodsBack_theSellerSeesIt() throws Exception {
		// The first login creates the seller and the second the buyer, who stays logged in until
		// Backend.login(app, seller) switches back.
		String seller = Backend.login(app);
		String phone = Backend.login(app);
		startTheApp(); // the express companies come with the app's config
		Store.Goods bag = sell(seller, "Oriel 水桶包", "1000");
		Store.Order o = pay(placeOrder(phone, bag));
		server.orders().ship(o.id, "sf", "SF5550001111");

		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + o.orderNo);
		tapRow(orders, "订单号：" + o.orderNo);
		Activity detail = open(startedForResult(OrderDetailAct.class));
		awaitShows(detail, "待收货", "申请退款");
		// The refund button is found by its text on the detail screen.
		tap(ScreenKit.view(detail, "申请退款", true));
		Activity refund = openForResult(detail, RefundReasonAct.class);
		click(refund, R.id.act_refund_reason_chooseLayout);
		// The reason list is a popup window. Its no-goods button picks the reason, which the typed
		// description is added to.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_select_reason_noGoodsBtn).performClick();
		((EditText) refund.findViewById(R.id.act_refund_reason_descEt)).setText("卖家说没货了");
		click(refund, R.id.act_refund_reason_commitBtn);
		// The reason page finishes itself once the server accepts. Its result is then handed to
		// the detail, which reloads.
		await(refund::isFinishing);
		assertEquals("提交成功，等待卖家处理", ShadowToast.getTextOfLatestToast());
		returnResult(detail, refund);
		awaitShows(detail, "退款申请中，等待卖家处理");
		// The order keeps the reason's label and the typed words joined by a full-width colon.
		assertEquals("卖家无货：卖家说没货了", o.refundReason);

		// the seller agrees (the seller's side); the buyer sends the goods back
		server.orders().dealRefund(o.id, true);
		// A new detail screen loads the order after the seller's answer.
		Activity again = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", o.id));
		awaitShows(again, "卖家已同意退款，请寄回商品", "寄回商品");
		tap(ScreenKit.view(again, "寄回商品", true));
		Activity send = openForResult(again, SendGoodAct.class);
		// The express company is already filled in on the send page, and only the number is typed.
		assertEquals("顺丰速运", text(send, R.id.act_send_good_expressName));
		((EditText) send.findViewById(R.id.act_send_good_emsNo)).setText("SF7778889990");
		click(send, R.id.act_send_good_commitSendBtn);
		await(send::isFinishing);
		returnResult(again, send);
		awaitShows(again, "商品已寄回，等待卖家确认收货");
		assertEquals("SF7778889990", o.returnExpressNo);

		// the seller's mine tab counts the refund
		Backend.login(app, seller);
		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		await(() -> main.findViewById(R.id.mine_fragment_v274_checkLayout) != null);
		unhurriedClick(main.findViewById(R.id.mine_fragment_v274_checkLayout)); // to the seller's side
		// On the seller's side, the refund counter shows the one refund in progress.
		awaitText(main, R.id.layout_seller_item_rejectedPointTv, "1");
	}

	@Test
	public void evaluate_starsWordsAndAPicture_theEvaluationShowsInTheSellersEvaluations() throws Exception {
		String seller = Backend.login(app);
		String phone = Backend.login(app);
		Store.Goods bag = sell(seller, "Oriel 托特包", "700");
		Store.Order o = pay(placeOrder(phone, bag));
		// receivedInOrderList ships the order, confirms its receipt and waits until the row offers
		// the evaluate button.
		Activity orders = receivedInOrderList(o, "评价");
		orderButton(orders, o, "评价");
		Activity eval = next(EvaluateActV271.class);
		awaitShows(eval, "¥ 700");

		// each star bar holds five whole stars within the screen's width
		for (int id : new int[] {R.id.act_evaluate_v271_productRat, R.id.act_evaluate_v271_serviceRat}) {
			android.widget.RatingBar bar = (android.widget.RatingBar) eval.findViewById(id);
			int[] at = new int[2];
			bar.getLocationOnScreen(at);
			// The content width inside the padding equals five times one star's drawable width, so
			// each bar holds exactly five whole stars.
			assertEquals(5 * bar.getProgressDrawable().getIntrinsicWidth(), bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
			// Each bar's right edge stays within the decor view, so no star is cut off.
			assertTrue(at[0] + bar.getWidth() <= eval.getWindow().getDecorView().getWidth());
		}
		((android.widget.RatingBar) eval.findViewById(R.id.act_evaluate_v271_productRat)).setRating(5);
		((android.widget.RatingBar) eval.findViewById(R.id.act_evaluate_v271_serviceRat)).setRating(4);
		// Along with the stars, a rank button and words are picked, which the screen asks for
		// before it submits.
		click(eval, R.id.act_evaluate_v271_goodBtn);
		((EditText) eval.findViewById(R.id.act_evaluate_v271_inputEt)).setText("包很新，卖家发货快");
		addPicture(eval, R.id.act_evaluate_v271_picGv, "tote.png");

		click(eval, R.id.top_bar_rightTextBtn);
		// Success shows as a dialog and is found by its text. Only after that does the server's
		// order read as evaluated.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ScreenKit.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "评论成功！", true) != null);
		assertTrue(o.evaluated);
		// The left button leads to the seller's personal space for the seller's id.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick();
		Activity space = next(PersonalSpaceActV271.class);
		assertEquals(String.valueOf(user(seller).id), space.getIntent().getStringExtra("key_seller_id"));
		// The seller's evaluations, opened by user id, show the words and a line that ends with
		// the goods' name.
		Activity evals = open(new Intent(app, SellerEvaluateAct.class).putExtra("userId", String.valueOf(user(seller).id)));
		awaitShows(evals, "包很新，卖家发货快");
		assertTrue(texts(evals).toString(), texts(evals).stream().anyMatch(t -> t.endsWith(bag.name)));
	}

	/** The buyer's order list, once o is shipped and confirmed received there and its row offers button. */
	private Activity receivedInOrderList(Store.Order o, String button) throws Exception {
		// A tracking number for the seller's shipment, so the order can be confirmed received.
		server.orders().ship(o.id, "sf", "SF1212121212");
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + o.orderNo);
		orderButton(orders, o, "确认收货");
		confirm("确认已收到货物");
		// After the receipt is confirmed the list rebinds the row. The wait ends when its buttons
		// include the one asked for.
		await(() -> ScreenKit.withText(rowOf(orders, "订单号：" + o.orderNo), button, true) != null);
		return orders;
	}

	/** A picture added to the screen's picture grid through the album picker, once uploaded. */
	private void addPicture(Activity screen, int gridId, String name) throws Exception {
		android.widget.GridView pics = screen.findViewById(gridId);
		// The last grid position is clicked, which opens the album picker (openForResult asserts
		// that it was started). On an empty adapter the position would be −1.
		pics.performItemClick(null, pics.getAdapter().getCount() - 1, pics.getAdapter().getCount() - 1);
		Activity picker = openForResult(screen, ChoosePicAct.class);
		// The picker is not driven. Its result is set directly, with one picture from PhotoLibrary
		// under the extra the screen reads.
		ArrayList<com.MIRIVO.sph.bean.PicBean> chosen = new ArrayList<>();
		chosen.add(new com.MIRIVO.sph.bean.PicBean(picture(name)));
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_IMGLIST", chosen));
		returnResult(screen, picker);
		com.MIRIVO.sph.adapter.ReleasePicAdapterV260 uploads = (com.MIRIVO.sph.adapter.ReleasePicAdapterV260) pics.getAdapter();
		// The upload is done once the adapter's first item has a picture id, so submitting after
		// this sends the picture.
		await(() -> uploads.getItem(0).getPicId() != null);
	}

	@Test
	public void showAFinishedOrderFromItsButton_thenTheOrderOpensThePost() throws Exception {
		String phone = Backend.login(app);
		Store.Goods bag = sell("Oriel 水桶包", "800");
		Store.Order o = pay(placeOrder(phone, bag));
		// The order is shipped and confirmed received, and its row offers the show order button.
		Activity orders = receivedInOrderList(o, "晒单");

		// 晒单: words and a picture, published
		orderButton(orders, o, "晒单");
		Activity show = next(ShowOrderAct.class);
		awaitText(show, R.id.act_show_order_goodsTitleTv, bag.name);
		((EditText) show.findViewById(R.id.act_show_order_inputEt)).setText("水桶包到手，和描述的一样新");
		addPicture(show, R.id.act_show_order_picGv, "bucket.png");
		click(show, R.id.top_bar_rightTextBtn);
		// Publishing finishes the show order page.
		await(show::isFinishing);

		// the list, refreshed, offers 查看晒单 in its place, which opens the post
		await(() -> ScreenKit.withText(rowOf(orders, "订单号：" + o.orderNo), "查看晒单", true) != null);
		assertNull(ScreenKit.withText(rowOf(orders, "订单号：" + o.orderNo), "晒单", true));
		orderButton(orders, o, "查看晒单");
		Activity post = next(DiscoveryDetailAct.class);
		awaitShows(post, "水桶包到手，和描述的一样新");
		// The post's sold goods section names the bag.
		assertNotNull(ScreenKit.withText(post.findViewById(R.id.act_discovery_detail_saledGoodsLayout), bag.name, true));
	}

	@Test
	public void myCouponsAndRedPackets_aCodeGivesACoupon_aWrongOneIsRefused_theWelcomeRedPacketsShow() {
		Backend.login(app);
		Activity coupons = mineTabEntry(R.id.mine_fragment_v274_couponLayout, MyCouponActV277.class);
		click(coupons, R.id.top_bar_rightBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_exchange_coupon_inputEt)).setText("SPH999");
		dialog.findViewById(R.id.dialog_exchange_coupon_okBtn).performClick();
		// A wrong code is refused with a toast, and the dialog stays open for another try.
		await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_exchange_coupon_inputEt)).setText("SPH100");
		dialog.findViewById(R.id.dialog_exchange_coupon_okBtn).performClick();
		await(() -> "优惠码兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// A good code closes the dialog, and the list reloads with the coupon.
		assertFalse(dialog.isShowing());
		awaitShows(coupons, "平台优惠券", "100", "满1000可用", "未使用 1");
		// a code gives its coupon once
		click(coupons, R.id.top_bar_rightBtn);
		((EditText) dialog.findViewById(R.id.dialog_exchange_coupon_inputEt)).setText("SPH100");
		dialog.findViewById(R.id.dialog_exchange_coupon_okBtn).performClick();
		await(() -> "您已兑换过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

		Activity packets = mineTabEntry(R.id.mine_fragment_v274_redbagLayout, MyRedPacketAct.class);
		// The two welcome red packets are there without any exchange.
		awaitShows(packets, "新人红包", "满千红包");
		for (int tab : new int[] {R.id.act_red_packet_usedBtn, R.id.act_red_packet_overdueBtn}) {
			click(packets, tab);
			// settlePagers drives the pager's scroll to its end before the page's texts are read.
			// A new user's used and expired tabs are empty.
			settlePagers(packets);
			awaitShows(packets, "暂时没有红包");
			assertFalse(shows(packets, "新人红包"));
		}
		click(packets, R.id.act_red_packet_notuseBtn);
		settlePagers(packets);
		awaitShows(packets, "新人红包", "满千红包");
	}

	@Test
	public void rePay_anUnpaidOrderIsPaidAgainTheSameWay() throws Exception {
		String phone = Backend.login(app);
		Store.Goods bag = sell("Oriel 晚宴包", "600");
		Store.Order o = order(placeOrder(phone, bag));
		// the result page of a failed payment offers to pay again
		Activity failed = open(new Intent(app, PayresultActivity.class).putExtra("result", false).putExtra("orderId", o.id)
				.putExtra("payPrice", "612"));
		click(failed, R.id.pay_result_topBtn);
		Activity again = next(RePayAct.class);
		awaitShows(again, "¥612", "支付宝");
		click(again, R.id.act_re_pay_payBtn);
		// With the earlier Alipay answer, a pay click leaves the order at state 1. The 500 ms idle
		// gives any answer time to arrive.
		Screens.idleFor(500);
		assertEquals(1, o.state);
		// Only from here until the finally does a pay click pay, and the state reaches 2.
		String unpaid = alipayAnswers("resultStatus={9000};memo={};result={}");
		try {
			click(again, R.id.act_re_pay_payBtn);
			open(awaitStarted(PayresultActivity.class));
			await(() -> o.state == 2);
		} finally {
			alipayAnswers(unpaid);
		}
	}

	@Test
	public void cashOnDelivery_checksOutAlone_andOfflinePaysATenthOfTheTotalAsDeposit() throws Exception {
		String phone = Backend.login(app);
		Store.Goods tote = sell("Oriel 托特包", "4680");
		Store.Goods clutch = sell("Oriel 手拿包", "300");
		tote.cashOnDelivery = true; // as a release with 货到付款 ticked keeps it (SellingJobsTest)
		putInCart(tote, clutch);
		Activity cart = open(new Intent(app, ShoppingCartAct.class));
		awaitShows(cart, tote.name, clutch.name);
		// The offline tag shows only on the row of the cash-on-delivery goods.
		assertTrue(rowOf(cart, tote.name).findViewById(R.id.item_shopping_cart_child1_offlineTv).isShown());
		assertFalse(rowOf(cart, clutch.name).findViewById(R.id.item_shopping_cart_child1_offlineTv).isShown());
		rowOf(cart, tote.name).findViewById(R.id.item_shopping_cart_child1_selectBtn).performClick();
		rowOf(cart, clutch.name).findViewById(R.id.item_shopping_cart_child1_selectBtn).performClick();
		click(cart, R.id.act_shopping_cart_bottomBtn);
		assertEquals("货到付款的宝贝需单独结算", ShadowToast.getTextOfLatestToast());
		// Checking out both together is refused with a toast, and no screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity pay = buyNow(tote);
		// The confirm page offers online and offline payment for this goods.
		awaitShows(pay, tote.name, "在线支付", "线下支付");
		addAddress(pay, "林晴", phone, "静安路 8 号");
		// 4680 + 12 = 4692.
		assertEquals("¥ 4692", text(pay, R.id.act_order_pay_priceT));
		// Clearing the queue means the next getNextStartedActivity sees only what the offline pick
		// starts.
		shadowOf(app).clearNextStartedActivities();
		// 线下支付: its notice the first time only, and a tenth of the total, cut to whole yuan, to pay now
		unhurriedClick(pay.findViewById(R.id.act_order_offlinePayBtn));
		// The first offline pick starts the notice screen by its action. The deposit is a tenth of
		// 4692, 469.2, cut to 469.
		assertEquals("com.MIRIVO.sph.NetDialogAct", shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("¥ 469", item(pay, R.id.act_order_pay_offlineLayout));
		unhurriedClick(pay.findViewById(R.id.act_order_onlinePayBtn));
		// Going back to online restores the full total.
		assertEquals("¥ 4692", text(pay, R.id.act_order_pay_priceT));
		unhurriedClick(pay.findViewById(R.id.act_order_offlinePayBtn));
		// A second offline pick starts nothing, and the total to pay becomes the deposit.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("¥ 469", text(pay, R.id.act_order_pay_priceT));
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		Intent payPage = awaitStarted(PayWayAct.class);
		awaitShows(open(payPage), "¥469");
		// pay() opens the pay page again and pays the deposit with Alipay answering paid.
		Store.Order o = pay(payPage);
		Activity detail = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", o.id));
		// The rest is the total minus the deposit: 4692 − 469 = 4223.
		awaitShows(detail, "定金金额", "¥ 469", "尾款金额", "¥ 4223");

		// 在线支付 (nothing ticked) on another such goods asks the whole total
		Store.Goods belt = sell("Oriel 腰链", "2000");
		belt.cashOnDelivery = true;
		// 2000 + 12 = 2012, the whole total, because offline was never picked.
		assertEquals(2012, order(placeOrder(phone, belt)).needFee, 0.001);
	}


	// ---------------- rules and error paths ----------------

	@Test
	public void cartRules_onePieceOfASecondHandGoods_oneToSixOfAService_aCheckoutNeedsAPickAndAtMostTenPieces() {
		Backend.login(app);
		Store.Goods bag = sell("Oriel 小方包", "500");
		Activity detail = open(goodsLink(bag));
		awaitShows(detail, bag.name);
		click(detail, R.id.act_goods_info_addCartBtn);
		await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.act_goods_info_addCartBtn);
		// A second add of the same second-hand goods is refused, since it has one piece.
		await(() -> "商品已在购物车中".equals(ShadowToast.getTextOfLatestToast()));
		for (String name : new String[] {"皮具深层清洁", "鞋履清洗护理"}) {
			Activity ware = open(AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=wareDetail&productId=" + service(name).id));
			awaitShows(ware, name);
			// Resetting the toast means the wait can only match this service's own success toast.
			ShadowToast.reset();
			click(ware, R.id.ware_detail_cartLayout);
			await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		Activity cart = open(new Intent(app, ShoppingCartAct.class));
		awaitShows(cart, bag.name, "皮具深层清洁", "鞋履清洗护理");

		click(cart, R.id.act_shopping_cart_bottomBtn);
		// With nothing picked, checkout only toasts.
		assertEquals(app.getString(R.string.no_select_goods_to_pay), ShadowToast.getTextOfLatestToast());
		rowOf(cart, "皮具深层清洁").findViewById(R.id.item_shopping_cart_child2_reduceBtn).performClick();
		// At one piece the reduce button toasts and the number stays at 1.
		assertEquals("已经是最少了~", ShadowToast.getTextOfLatestToast());
		for (String name : new String[] {"皮具深层清洁", "鞋履清洗护理"}) {
			// Each service goes from 1 to 6. The wait on every number keeps the clicks from
			// running ahead of the server's answers.
			for (int n = 2; n <= 6; n++) {
				String num = String.valueOf(n);
				rowOf(cart, name).findViewById(R.id.item_shopping_cart_child2_addBtn).performClick();
				await(() -> num.equals(text(rowOf(cart, name), R.id.item_shopping_cart_child2_numTv)));
			}
			rowOf(cart, name).findViewById(R.id.item_shopping_cart_child2_addBtn).performClick();
			// A seventh piece is refused with a toast.
			assertEquals("已经是最多了~", ShadowToast.getTextOfLatestToast());
			rowOf(cart, name).findViewById(R.id.item_shopping_cart_child2_selectBtn).performClick();
		}
		// 6 + 6 = 12 picked pieces, and the bag is not picked.
		assertEquals("已选 12", text(cart, R.id.act_shopping_cart_checkNumTv));
		click(cart, R.id.act_shopping_cart_bottomBtn);
		// More than ten pieces is refused, and no screen is started.
		assertEquals("购物车单次结算商品不超过10件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aGoodsHeldByAnotherBuyersOrderCannotBeOrdered_cancellingGivesBackTheGoodsAndTheRedPacket() {
		String first = Backend.login(app);
		Store.Goods bag = sell("Oriel 贝壳包", "1200");
		Activity pay = buyNow(bag);
		awaitShows(pay, bag.name);
		addAddress(pay, "林晴", first, "静安路 8 号");
		unhurriedClick(pay.findViewById(R.id.act_order_pay_redPacketLayout));
		Activity packets = openForResult(pay, ChooseRedPacketAct.class);
		awaitShows(packets, "新人红包");
		rowOf(packets, "新人红包").performClick();
		click(packets, R.id.top_bar_backBtn);
		returnResult(pay, packets);
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		Store.Order held = order(awaitStarted(PayWayAct.class));
		// The welcome red packet takes 20 off the order, and the packet moves to the used tab.
		assertEquals(20, held.redbagTotal, 0.001);
		Activity mine = open(new Intent(app, MyRedPacketAct.class));
		click(mine, R.id.act_red_packet_usedBtn);
		settlePagers(mine);
		awaitShows(mine, "新人红包");

		// A second user logs in. Their confirm page for the same goods shows the error view naming
		// the goods.
		String second = Backend.login(app);
		Activity refused = buyNow(bag);
		awaitText(refused, R.id.net_err_textview, bag.name + " 已被抢走了");

		Backend.login(app, first);
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + held.orderNo);
		orderButton(orders, held, "取消订单");
		confirm("确定要取消订单？ ");
		// Cancelling puts the order in state 9 and the goods back to 1.
		await(() -> held.state == 9);
		assertEquals(1, bag.state);
		// The red packet returns: it shows under the default tab, and the used tab is empty.
		Activity again = open(new Intent(app, MyRedPacketAct.class));
		awaitShows(again, "新人红包");
		click(again, R.id.act_red_packet_usedBtn);
		settlePagers(again);
		awaitShows(again, "暂时没有红包");
	}

	@Test
	public void anUnpaidOrderClosesWhenItsTimeIsUp() {
		String phone = Backend.login(app);
		Store.Goods bag = sell("Oriel 信封包", "450");
		Intent payPage = placeOrder(phone, bag);
		Store.Order o = order(payPage);
		// Only the deadline moves. The list shows the order closed and the goods back to 1 without
		// any other action.
		o.payDeadline = System.currentTimeMillis() - 1; // its half hour has passed
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + o.orderNo);
		assertEquals("已关闭", text(rowOf(orders, "订单号：" + o.orderNo), R.id.item_order_list_state));
		assertEquals(1, bag.state);
		Activity pay = open(payPage);
		// The pay page opened after the deadline shows the count-down at zero.
		awaitShows(pay, "支付剩余时间00:00");
		// the next tick of the count-down greys the button and takes its listener; before it, the stand-in refuses
		if (pay.findViewById(R.id.activity_pay_way_payBtn).hasOnClickListeners()) {
			click(pay, R.id.activity_pay_way_payBtn);
			await(() -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Whichever branch ran, the order's state is 9.
		assertEquals(9, o.state);
	}

	@Test
	public void anEvaluationNeedsStarsAndARank_aShowOrderNeedsWordsAndAPicture_andAnOrderIsEvaluatedOnce() throws Exception {
		String phone = Backend.login(app);
		Store.Order o = pay(placeOrder(phone, sell("Oriel 化妆包", "350")));
		server.orders().ship(o.id, "sf", "SF3434343434");
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + o.orderNo);
		orderButton(orders, o, "确认收货");
		confirm("确认已收到货物");
		// The order must be received (state 7) before it can be evaluated.
		await(() -> o.state == 7);
		// The intent is kept so the same order's evaluation page can be opened a second time.
		Intent toEvaluate = new Intent(app, EvaluateActV271.class).putExtra("key_order_id", o.id);
		Activity eval = open(toEvaluate);
		awaitShows(eval, "¥ 350");

		click(eval, R.id.top_bar_rightTextBtn);
		// Without stars, submitting only toasts.
		assertEquals(app.getString(R.string.please_input_all_evaluate_info), ShadowToast.getTextOfLatestToast());
		((android.widget.RatingBar) eval.findViewById(R.id.act_evaluate_v271_productRat)).setRating(3);
		((android.widget.RatingBar) eval.findViewById(R.id.act_evaluate_v271_serviceRat)).setRating(3);
		click(eval, R.id.top_bar_rightTextBtn);
		// Stars without a rank give the same toast.
		assertEquals(app.getString(R.string.please_input_all_evaluate_info), ShadowToast.getTextOfLatestToast());
		click(eval, R.id.act_evaluate_v271_midBtn);
		// The show order button switches sharing on, so the submission also needs words and a
		// picture and is refused. The second click at 733 switches it off.
		click(eval, R.id.act_evaluate_v271_showOrderBtn);
		click(eval, R.id.top_bar_rightTextBtn);
		assertEquals("晒单需要你的评价和图片，快去完成吧~", ShadowToast.getTextOfLatestToast());
		assertFalse(o.evaluated);
		click(eval, R.id.act_evaluate_v271_showOrderBtn);
		click(eval, R.id.top_bar_rightTextBtn);
		// With sharing off, stars and a rank are enough, and the server marks the order evaluated.
		await(() -> o.evaluated);

		Activity again = open(toEvaluate);
		awaitShows(again, "¥ 350");
		((android.widget.RatingBar) again.findViewById(R.id.act_evaluate_v271_productRat)).setRating(1);
		((android.widget.RatingBar) again.findViewById(R.id.act_evaluate_v271_serviceRat)).setRating(1);
		click(again, R.id.act_evaluate_v271_badBtn);
		click(again, R.id.top_bar_rightTextBtn);
		// A second evaluation of the same order is refused by the server with a toast.
		await(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefundBeforeSendingIsRefundedAtOnce_aRefusedOneLetsTheOrderGoOn_aShortParcelNumberIsRefused() throws Exception {
		String phone = Backend.login(app);
		startTheApp();
		server.store().wallet.add(user(phone), true, new java.math.BigDecimal("300"), "以旧换新回收", ""); // a balance the buyer has
		server.store().wallet.add(user(phone), false, new java.math.BigDecimal("200"), "商品售出", ""); // income earned
		Store.Goods first = sell("Oriel 马鞍包", "650");
		Store.Goods second = sell("Oriel 邮差包", "750");
		Store.Order unsent = pay(placeOrder(phone, first)); // 650 and 12 postage: 300 of balance, 200 of income, 162 paid
		// The balance and the income both go in by default: 650 + 12 − 300 − 200 = 162.
		assertEquals(162, unsent.needFee, 0.001);
		Store.Order sent = pay(placeOrder(phone, second));
		server.orders().ship(sent.id, "sf", "SF5656565656");

		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + unsent.orderNo);
		orderButton(orders, unsent, "申请退款");
		Activity refund = next(RefundReasonAct.class); // the default reason: 未按时发货
		click(refund, R.id.act_refund_reason_commitBtn);
		await(refund::isFinishing);
		// The reason sent is the page's default.
		assertEquals("未按时发货", unsent.refundReason);
		// The seller agrees before shipping, so the detail shows the order refunded, with no goods
		// to send back.
		server.orders().dealRefund(unsent.id, true);
		Activity detail = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", unsent.id));
		awaitShows(detail, "已退款", "退款成功");
		assertEquals(1, first.state);
		// the balance and the income come back beside what was paid
		assertEquals("300", user(phone).coins);
		// The income reads back as "200.00", while the balance reads "300".
		assertEquals("200.00", user(phone).cash);

		Activity asked = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", sent.id));
		awaitShows(asked, "申请退款");
		tap(ScreenKit.view(asked, "申请退款", true));
		Activity reason = openForResult(asked, RefundReasonAct.class);
		click(reason, R.id.act_refund_reason_commitBtn);
		await(reason::isFinishing);
		server.orders().dealRefund(sent.id, false);
		Activity refused = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", sent.id));
		// After a refusal, the detail offers both confirming the receipt and asking for a refund
		// again.
		awaitShows(refused, "卖家不同意退款", "确认收货", "申请退款");

		tap(ScreenKit.view(refused, "申请退款", true));
		Activity reasonAgain = openForResult(refused, RefundReasonAct.class);
		click(reasonAgain, R.id.act_refund_reason_commitBtn);
		await(reasonAgain::isFinishing);
		server.orders().dealRefund(sent.id, true);
		Activity agreed = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", sent.id));
		// The second request is agreed, so the detail offers sending the goods back.
		awaitShows(agreed, "寄回商品");
		tap(ScreenKit.view(agreed, "寄回商品", true));
		Activity send = openForResult(agreed, SendGoodAct.class);
		((EditText) send.findViewById(R.id.act_send_good_emsNo)).setText("SF12");
		click(send, R.id.act_send_good_commitSendBtn);
		// The page refuses the short number with a toast and stays open.
		assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		// The order's refundState after the refused number.
		assertEquals(2, sent.refundState);
	}

	@Test
	public void aCouponOrRedPacketWhoseThresholdTheGoodsMissCannotBePicked() {
		String phone = Backend.login(app);
		exchangeCoupon("SPH100");
		Store.Goods purse = sell("Oriel 短夹", "300");
		Activity pay = buyNow(purse);
		awaitShows(pay, purse.name);
		addAddress(pay, "林晴", phone, "静安路 8 号");
		// the platform coupon takes 1000 or more: no coupon line
		assertEquals(View.GONE, pay.findViewById(R.id.act_order_pay_quanLayout).getVisibility());

		unhurriedClick(pay.findViewById(R.id.act_order_pay_redPacketLayout));
		Activity packets = openForResult(pay, ChooseRedPacketAct.class);
		awaitShows(packets, "新人红包", "满千红包");
		// 满千红包 is tapped first and 新人红包 second. Only the 20 applies, because 312 misses the 1000
		// threshold.
		rowOf(packets, "满千红包").performClick();
		rowOf(packets, "新人红包").performClick();
		click(packets, R.id.top_bar_backBtn);
		returnResult(pay, packets);
		assertEquals("- ¥ 20", item(pay, R.id.act_order_pay_redPacketLayout));
		// 300 + 12 − 20 = 292.
		assertEquals("¥ 292", text(pay, R.id.act_order_pay_priceT));
	}

	@Test
	public void aCareServiceOrder_takesItsNumberTheGiftPickedAndTheDelivery() {
		String phone = Backend.login(app);
		Store.Goods care = service("皮具深层清洁");
		Activity ware = open(AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=wareDetail&productId=" + care.id));
		awaitShows(ware, "皮具深层清洁");
		click(ware, R.id.ware_detail_cartLayout);
		await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity cart = open(new Intent(app, ShoppingCartAct.class));
		awaitShows(cart, "皮具深层清洁");
		rowOf(cart, "皮具深层清洁").findViewById(R.id.item_shopping_cart_child2_addBtn).performClick();
		await(() -> "2".equals(text(rowOf(cart, "皮具深层清洁"), R.id.item_shopping_cart_child2_numTv)));
		rowOf(cart, "皮具深层清洁").findViewById(R.id.item_shopping_cart_child2_selectBtn).performClick();
		click(cart, R.id.act_shopping_cart_bottomBtn);
		Activity pay = next(OrderPayAct.class);
		// The confirm page shows the number 2 and the service's first gift.
		awaitShows(pay, "皮具深层清洁", "x 2", "赠品：皮具护理液小样 >");

		// the delivery
		unhurriedClick(pay.findViewById(R.id.layout_pay_choose_address_top_layout));
		tap(ScreenKit.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "快递", true));
		assertEquals("快递", text(pay, R.id.layout_pay_choose_address_top_chooseTypeName));
		// the other gift: the one picked already is not offered again
		tap(ScreenKit.view(pay, "赠品：皮具护理液小样 >", true));
		Activity gifts = openForResult(pay, GiftListActivity.class);
		awaitShows(gifts, "防尘袋");
		// The gift list leaves out the gift already picked.
		assertFalse(shows(gifts, "皮具护理液小样"));
		tapRow(gifts, "防尘袋");
		returnResult(pay, gifts);
		assertTrue(shows(pay, "赠品：防尘袋 >"));

		addAddress(pay, "林晴", phone, "静安路 8 号");
		// 410 = 2 × 199 + 12, the same service price as in the cart test's 1598.
		assertEquals("¥ 410", text(pay, R.id.act_order_pay_priceT));
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		Store.Order o = order(awaitStarted(PayWayAct.class));
		assertEquals(2, o.goods.get(0).num);
		// The order line keeps the number and the picked gift, as attachGoodsId.
		assertEquals("防尘袋", server.orders().goods(o.goods.get(0).attachGoodsId).name);
		assertEquals(410, o.needFee, 0.001);
		assertEquals(1, care.state); // a service is sold by number, not held

		// my orders by type: 养护订单 holds the care order's row with its price and delivery, 闲置订单 a second-hand one
		Store.Order bag = order(placeOrder(phone, sell("Oriel 手机包", "700")));
		Activity orders = mineTabEntry(R.id.layout_mine_fragment_orderItem, OrderListAct.class);
		awaitShows(orders, "订单号：" + o.orderNo, "订单号：" + bag.orderNo);
		// Tapping the title opens the order type menu.
		click(orders, R.id.top_bar_order_titleTv);
		click(orders, R.id.maintain_order_list_maintainBtn);
		awaitGone(orders, "订单号：" + bag.orderNo);
		// In a care order's row, the price text shows the delivery type.
		assertEquals("快递", text(rowOf(orders, "订单号：" + o.orderNo), R.id.item_order_list_price));
		click(orders, R.id.top_bar_order_titleTv);
		click(orders, R.id.maintain_order_list_secondBtn);
		awaitGone(orders, "订单号：" + o.orderNo);
		awaitShows(orders, "订单号：" + bag.orderNo);
	}


	@Test
	public void theBalanceIsUsedOnlyWithTheSmsCodeSentForIt() {
		String phone = Backend.login(app);
		server.store().wallet.add(user(phone), true, new java.math.BigDecimal("100"), "以旧换新回收", ""); // a balance the buyer has
		Store.Goods bag = sell("Oriel 链条钱包", "500");
		Activity pay = buyNow(bag);
		// The balance shows on the confirm page and is used by default, as the total below proves.
		awaitShows(pay, "心上余额  100元");
		addAddress(pay, "林晴", phone, "静安路 8 号");
		// 500 + 12 − 100 = 412.
		assertEquals("¥ 412", text(pay, R.id.act_order_pay_priceT));
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		// the code dialog asks the stand-in for a code at once
		Dialog code = ShadowDialog.getLatestDialog();
		assertTrue(code instanceof com.MIRIVO.sph.widget.dialog.VerifyCodeDialog);
		await(() -> server.smsCode(phone) != null);
		String right = server.smsCode(phone);
		// The wrong code is whichever of the two fixed codes differs from the one sent, so it
		// never matches.
		typeCode(code, right.equals("000000") ? "111111" : "000000");
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code, no order exists.
		assertTrue(server.orders().ordersOf(user(phone)).isEmpty());
		typeCode(code, right);
		Store.Order o = order(awaitStarted(PayWayAct.class));
		assertEquals(100, o.coinTotal, 0.001);
		assertEquals(412, o.needFee, 0.001);
		// The whole balance went into the order.
		assertEquals("0", user(phone).coins);
	}

	@Test
	public void incomePaysPartOfAnOrderWithTheSmsCode_andComesBackWhenItCloses() {
		String phone = Backend.login(app);
		server.store().wallet.add(user(phone), false, new java.math.BigDecimal("2340.25"), "商品售出", ""); // income earned
		Store.Goods bag = sell("Oriel 旅行袋", "3000");
		Activity pay = buyNow(bag);
		awaitShows(pay, "可提现收入  2340.25元");
		// The income switch starts on, so the income is used without a tap.
		assertEquals("on", pay.findViewById(R.id.act_order_pay_cashSwitchBtn).getTag());
		addAddress(pay, "林晴", phone, "静安路 8 号");
		// 3000 + 12 − 2340.25 = 671.75.
		assertEquals("¥ 671.75", text(pay, R.id.act_order_pay_priceT));
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		Dialog code = ShadowDialog.getLatestDialog();
		await(() -> server.smsCode(phone) != null);
		typeCode(code, server.smsCode(phone));
		Store.Order o = order(awaitStarted(PayWayAct.class));
		assertEquals(2340.25, o.cashFee, 0.001);
		assertEquals(671.75, o.needFee, 0.001);

		Activity detail = open(new Intent(app, OrderDetailAct.class).putExtra("key_order_id", o.id));
		awaitShows(detail, "可提现金额", "- ¥ 2340.25");
		Activity earn = open(new Intent(app, MyearnAct.class));
		// While the order holds the income, the earnings page shows 0.00.
		await(() -> "¥0.00".equals(text(earn, R.id.myearm_money)));

		// cancelled unpaid, the income is back
		tap(ScreenKit.withText(detail.getWindow().getDecorView(), "取消订单", true));
		confirm("确定要取消订单？ ");
		await(() -> o.state == 9);
		Activity again = open(new Intent(app, MyearnAct.class));
		await(() -> "¥2340.25".equals(text(again, R.id.myearm_money)));
		assertEquals("2340.25", text(again, R.id.myearm_moneyed)); // money given back is no new income
	}

	// ---------------- helpers ----------------

	/** A goods put on sale by the tests' seller, named uniquely. */
	private Store.Goods sell(String name, String price) {
		return sell(SELLER, name, price);
	}

	/** A goods put on sale by this seller, named uniquely. */
	private Store.Goods sell(String seller, String name, String price) {
		// The suffix keeps a name from appearing on any other goods, which the text lookups rely
		// on. The other arguments are passed as they stand.
		return server.store().addGoods(seller, name + " " + (nextPhone++ % 10000), "1", "10102", "2", price);
	}


	/** Each goods into the cart from its page's 加入购物车. */
	private void putInCart(Store.Goods... goods) {
		// Each goods is added from its own page. The toast is reset after each one so the next
		// wait sees only its own toast.
		for (Store.Goods g : goods) {
			Activity detail = open(goodsLink(g));
			awaitShows(detail, g.name);
			click(detail, R.id.act_goods_info_addCartBtn);
			await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
	}

	private Intent goodsLink(Store.Goods g) {
		// The goods page is reached through the app's link route, with the goods id as productId.
		return AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=secondHandWareDetail&productId=" + g.id);
	}

	private Store.User user(String phone) {
		// Users are looked up by their phone, the value Backend.login returns.
		return server.store().userByPhone(phone);
	}

	/** A coupon code given in my coupons' exchange dialog. */
	private void exchangeCoupon(String code) {
		// The toast is reset before OK so the wait ends on this exchange's answer. The result is
		// not checked here, so callers assert the toast.
		Activity mine = open(new Intent(app, MyCouponActV277.class));
		click(mine, R.id.top_bar_rightBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_exchange_coupon_inputEt)).setText(code);
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_exchange_coupon_okBtn).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		back(mine);
	}

	/** The value shown in one of the confirm page's price lines. */
	private static String item(Activity a, int lineId) {
		// Each price line includes the shared item layout, so the value is found inside the line's
		// own view.
		return ((TextView) a.findViewById(lineId).findViewById(R.id.layout_pay_item_value)).getText().toString();
	}

	/** Adds an address from the confirm page: the book's add button, name, phone, the area picker (the first of each level), street. */
	private void addAddress(Activity pay, String name, String phone, String street) {
		unhurriedClick(pay.findViewById(R.id.layout_pay_choose_address_bottom_layout));
		Activity book = openForResult(pay, ChooseAddressAct.class);
		// The address book is used once its net_err view is hidden.
		await(() -> book.findViewById(R.id.net_err).getVisibility() == View.GONE);
		book.findViewById(R.id.choose_address_list_foot_addBtn).performClick();
		Activity form = openForResult(book, AddNewAddressAct.class);
		((EditText) form.findViewById(R.id.add_new_address_item1_right)).setText(name);
		((EditText) form.findViewById(R.id.add_new_address_item2_right)).setText(phone);
		form.findViewById(R.id.add_new_address_item3_right).performClick();
		// levels[0] is the form, and levels[1..3] are the three area pickers, each opened from the
		// one before and set to its first item.
		Activity[] levels = {form, null, null, null};
		for (int i = 0; i < 3; i++) {
			levels[i + 1] = openForResult(levels[i], AddAreaAct.class);
			shadowOf((ListView) levels[i + 1].findViewById(R.id.activity_add_areaListView)).performItemClick(0);
		}
		// The results are handed back innermost first, the reverse of opening, each to the screen
		// that started it.
		for (int i = 2; i >= 0; i--) {
			returnResult(levels[i], levels[i + 1]);
		}
		((EditText) form.findViewById(R.id.add_new_address_item4_right)).setText(street);
		form.findViewById(R.id.add_new_address_saveBtn).performClick();
		await(form::isFinishing);
		returnResult(book, form);
		// The book finishes itself once the new address comes back.
		assertTrue(book.isFinishing());
		returnResult(pay, book);
	}

	/**
	 * The request code each activity was started with, keyed by the activity that openForResult
	 * opened. returnResult looks the child up here.
	 */
	private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

	/** Opens the activity that this one started for a result, the last one started so. */
	private Activity openForResult(Activity from, Class<? extends Activity> cls) {
		// Drains the whole queue of this activity's for-result starts, so a later call never sees
		// these entries again. The first entry of the class with a non-negative request code is
		// kept.
		org.robolectric.shadows.ShadowActivity.IntentForResult r = null;
		for (org.robolectric.shadows.ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult(); i != null; i = shadowOf(from)
				.getNextStartedActivityForResult()) {
			if (r == null && i.requestCode >= 0 && cls.getName().equals(i.intent.getComponent().getClassName())) {
				r = i; // the newest comes first
			}
		}
		assertNotNull(cls.getSimpleName() + " not started for a result", r);
		Activity a = open(r.intent);
		requestCodes.put(a, r.requestCode);
		return a;
	}

	/** Hands what the child set as its result back to the activity that started it. */
	private void returnResult(Activity to, Activity child) {
		// child must have been opened by openForResult, since a missing entry unboxes a null
		// Integer. The child's result code and intent are passed on as set.
		shadowOf(to).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idling lets the receiver finish what the result triggers before the caller reads the
		// screen.
		Screens.idleFor(100);
	}

	/** The intent of the next activity the app starts, within the wait. */
	private Intent awaitStarted(Class<? extends Activity> cls) {
		// A one-element array, so the lambda can store the found intent.
		Intent[] next = new Intent[1];
		try {
			await(() -> {
				// Each poll drains the app's queue of started activities. Entries of other classes
				// are dropped, and the first match is kept.
				for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
					if (next[0] == null && cls.getName().equals(i.getComponent().getClassName())) {
						next[0] = i; // the newest comes first
					}
				}
				return next[0] != null;
			});
		} catch (AssertionError e) {
			// A timeout is rethrown with the class and the last toast, which often tells why
			// nothing started.
			throw new AssertionError(cls.getSimpleName() + " not started (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
		return next[0];
	}

	/** Taps the list row that shows this text, as the list reports an item click. */
	private static void tapRow(Activity a, String text) {
		// The row must be a direct child of an AbsListView, which is what row() returns.
		View row = rowOf(a, text);
		AbsListView list = (AbsListView) row.getParent();
		int pos = list.getPositionForView(row);
		// The list's own id for the position is passed, as a real item click would give it.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		Screens.idleFor(100);
	}


	/** Sets what the Alipay stand-in answers; returns what it answered before. */
	private static String alipayAnswers(String answer) throws Exception {
		// The answer is a static field of PayTask read and written by reflection. Callers keep the
		// old value and restore it in a finally.
		java.lang.reflect.Field f = com.alipay.sdk.app.PayTask.class.getDeclaredField("answer");
		f.setAccessible(true);
		String before = (String) f.get(null);
		f.set(null, answer);
		return before;
	}

	/**
	 * Orders the goods through the screens: buy now on the goods, an address (a new one the first
	 * time), submit. Returns the pay page's intent.
	 */
	private Intent placeOrder(String phone, Store.Goods g) {
		Activity pay = buyNow(g);
		awaitShows(pay, g.name);
		// An empty phone on the address block means no address is offered yet, for example on the
		// first order after setUp cleared the saved one. Later orders reuse the last address.
		if (text(pay, R.id.layout_pay_choose_address_bottom_phone).isEmpty()) {
			addAddress(pay, "林晴", phone, "静安路 8 号");
		}
		unhurriedClick(pay.findViewById(R.id.act_order_pay_pBtn));
		// The code dialog appears only when the balance or the income is on. Otherwise the latest
		// dialog is of another type or not showing, and the order goes straight on.
		Dialog code = ShadowDialog.getLatestDialog();
		if (code instanceof com.MIRIVO.sph.widget.dialog.VerifyCodeDialog && code.isShowing()) { // 使用余额 or 使用收入 on: the SMS code sent for them
			await(() -> server.smsCode(phone) != null);
			typeCode(code, server.smsCode(phone));
		}
		// The pay page's intent is returned unopened, so callers choose when to open it.
		return awaitStarted(PayWayAct.class);
	}


	/** The confirm page of this goods, from its page's 立即购买. */
	private Activity buyNow(Store.Goods g) {
		// The confirm page comes from the goods page's buy button, not from the cart.
		Activity goods = open(goodsLink(g));
		awaitShows(goods, g.name);
		click(goods, R.id.act_goods_info_buyBtn);
		return next(OrderPayAct.class);
	}

	private Store.Order order(Intent payPage) {
		// The order is looked up by the id the pay page was given.
		return server.orders().order(payPage.getStringExtra("key_order_id"));
	}

	/** Pays the order of this pay page, with the Alipay stand-in set to answer paid for it. */
	private Store.Order pay(Intent payPage) throws Exception {
		// The order is read before paying, so the polled state is that of the object the server
		// updates.
		Store.Order o = order(payPage);
		Activity pay = open(payPage);
		awaitShows(pay, "支付宝");
		String unpaid = alipayAnswers("resultStatus={9000};memo={};result={}");
		try {
			click(pay, R.id.activity_pay_way_payBtn);
			open(awaitStarted(PayresultActivity.class));
			// The payment counts as done only once the server's order reaches state 2, after the
			// result page has opened.
			await(() -> o.state == 2);
		} finally {
			alipayAnswers(unpaid);
		}
		return o;
	}

	/** Opens a screen from an entry of the mine tab. */
	private Activity mineTabEntry(int entryId, Class<? extends Activity> cls) {
		// A new MainActivity is opened each time, and the entry exists only once the mine tab's
		// fragment is built.
		Activity main = open(new Intent(app, MainActivity.class));
		click(main, R.id.act_main_mineTab);
		await(() -> main.findViewById(entryId) != null);
		unhurriedClick(main.findViewById(entryId));
		return next(cls);
	}

	/** Taps a button of the order's row in my orders. */
	private static void orderButton(Activity orders, Store.Order o, String name) {
		// Rows are found by their order number text, and the button by its text inside that row.
		View row = rowOf(orders, "订单号：" + o.orderNo);
		View button = ScreenKit.withText(row, name, true);
		assertNotNull(name + " not on the order", button);
		button.performClick();
		Screens.idleFor(100);
	}

	/** Confirms the dialog showing this message with its right button. */
	private static void confirm(String message) {
		// The idle before lets the dialog appear, and the assert makes sure it is the dialog with
		// this message before its right button is clicked.
		Screens.idleFor(100);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(ScreenKit.withText(d.getWindow().getDecorView(), message, true));
		d.findViewById(R.id.dialog_sph_btn_right).performClick();
		Screens.idleFor(100);
	}

	/** The last activity started for a result, which must be of this class. */
	private Intent startedForResult(Class<? extends Activity> cls) {
		// Reads the app's queue, not one activity's, draining it and keeping the first match.
		Intent last = null;
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (last == null && cls.getName().equals(i.getComponent().getClassName())) {
				last = i; // the newest comes first
			}
		}
		assertNotNull(cls.getSimpleName() + " not started", last);
		return last;
	}


	/** The frames of the pagers' page changes (Robolectric draws none by itself). */
	private static void settlePagers(Activity a) {
		// About 60 frames of 16 ms, nearly a second. Calling computeScroll on every pager each
		// frame moves its page change forward.
		List<android.support.v4.view.ViewPager> pagers = new ArrayList<>();
		collectPagers(a.getWindow().getDecorView(), pagers);
		for (int frame = 0; frame < 60; frame++) {
			Screens.idleFor(16);
			pagers.forEach(android.support.v4.view.ViewPager::computeScroll);
		}
	}

	private static void collectPagers(View v, List<android.support.v4.view.ViewPager> out) {
		// Descends into every ViewGroup, pagers included, so nested pagers are collected too.
		if (v instanceof android.support.v4.view.ViewPager) {
			out.add((android.support.v4.view.ViewPager) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectPagers(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Starts the app as Android does, until the splash has kept the app's config. */
	private void startTheApp() {
		// Clearing the list of open activities makes the splash run as on a cold start.
		com.MIRIVO.sph.reporterror.ExitAppUtils.getInstance().getList().clear(); // a new process
		open(new Intent(app, SplashActivity.class));
		// The express type code is one of the config values the splash stores, and a non-empty
		// value shows the config has arrived.
		await(() -> !PreferenceUtils.getExpressTypeCode(app).isEmpty());
	}


	/** Types a code on the code dialog's keys. */
	private static void typeCode(Dialog dialog, String code) {
		// Key ids indexed by digit: c − '0' picks the key, so the code must be made of digits
		// only.
		int[] keys = {R.id.dialog_verify_code_0Btn, R.id.dialog_verify_code_1Btn, R.id.dialog_verify_code_2Btn, R.id.dialog_verify_code_3Btn,
				R.id.dialog_verify_code_4Btn, R.id.dialog_verify_code_5Btn, R.id.dialog_verify_code_6Btn, R.id.dialog_verify_code_7Btn,
				R.id.dialog_verify_code_8Btn, R.id.dialog_verify_code_9Btn};
		for (char c : code.toCharArray()) {
			dialog.findViewById(keys[c - '0']).performClick();
		}
		Screens.idleFor(100);
	}

	/** The care service of this name. */
	private Store.Goods service(String name) {
		// Care services come from the server's orders() by name rather than being created per
		// test.
		return server.orders().service(name);
	}

	/**
	 * The list row (a direct child of a list) that shows this text, scrolling each list of the
	 * screen through its rows (the placeholder rows are taller than the screen); null if none does.
	 */
	private static View row(Activity a, String text) {
		// Lists are taken from the decor view in order, and the first row showing the text wins.
		for (AbsListView list : lists(a.getWindow().getDecorView(), new ArrayList<>())) {
			int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			for (int pos = 0; pos < n; pos++) {
				// Selecting each position in turn brings it on screen. The 20 ms idle lets the
				// list bind its children before they are searched.
				list.setSelection(pos);
				Screens.idleFor(20);
				for (int c = 0; c < list.getChildCount(); c++) {
					if (ScreenKit.withText(list.getChildAt(c), text, true) != null) {
						return list.getChildAt(c);
					}
				}
			}
		}
		return null;
	}

	private static View rowOf(Activity a, String text) {
		// Like row(), but fails with every text on the screen when no row shows the text.
		View row = row(a, text);
		assertNotNull(text + " in no row of " + texts(a), row);
		return row;
	}

	private static List<AbsListView> lists(View v, List<AbsListView> out) {
		// A visible list is collected and not searched further, so lists nested inside another
		// list are never collected themselves.
		if (v instanceof AbsListView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
			out.add((AbsListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** True when the text shows on the screen or in a row of one of its lists. */
	private static boolean shows(Activity a, String text) {
		// Text outside the lists is checked first, and rows are scrolled through only when that
		// misses.
		return ScreenKit.withText(a.getWindow().getDecorView(), text, true) != null || row(a, text) != null;
	}

	/** Waits until all these texts show, and says what shows when they don't. */
	private static void awaitShows(Activity a, String... wanted) {
		// Every wanted text must show in the same poll.
		try {
			await(() -> {
				for (String t : wanted) {
					if (!shows(a, t)) {
						return false;
					}
				}
				return true;
			});
		} catch (AssertionError e) {
			throw new AssertionError(String.join(", ", wanted) + " not all in " + texts(a) + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
	}

	/** Waits until the view of this id shows this text. */
	private static void awaitText(Activity a, int id, String expected) {
		try {
			// The view must exist, be shown and hold exactly the expected text.
			await(() -> a.findViewById(id) != null && a.findViewById(id).isShown() && expected.equals(text(a, id)));
		} catch (AssertionError e) {
			View v = a.findViewById(id);
			// The message says whether the view is missing or hidden, along with its text.
			throw new AssertionError("expected " + expected + " but " + (v == null ? "no view" : text(a, id) + (v.isShown() ? "" : " (hidden)"))
					+ " in " + texts(a) + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
	}

	/** Waits until the text no longer shows. */
	private static void awaitGone(Activity a, String text) {
		try {
			// The failure message lists every text still on the screen.
			await(() -> !shows(a, text));
		} catch (AssertionError e) {
			throw new AssertionError(text + " still in " + texts(a) + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
		}
	}
}
