package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.ScreenKit.newInstall;
import static com.MIRIVO.sph.ScreenKit.newPhone;
import static com.MIRIVO.sph.ScreenKit.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.server.TradeIns;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.dialog.ServicePriceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * White-gloves consignment and trade-in, from the app's start (splash, main tabs, the release
 * button, the mine tab) through their own screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GlovesTradeInJobsTest {

	private Application app;
	private SphServer server;
	private final Screens screens = new Screens();
	/** the last activity built, and the request codes of the activities started for a result */
	private Activity last;
	private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		newInstall();
		server = Backend.start(app);
		ExitAppUtils.getInstance().getList().clear();
		// the phone's gallery: one folder of six photos
		PhotoLibrary.install();
		for (int i = 0; i < 6; i++) {
			PhotoLibrary.photo("photo" + i, 0xff336699 - i * 0x101010);
		}
	}

	@After
	public void tearDown() throws Exception {
		screens.closeAll();
		newInstall();
	}

	// ---------------- Book a white-gloves consignment ----------------

	@Test
	public void bookWhiteGlovesConsignment_fromReleaseButtonWithOnePieceAndAReturnAddress() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		MainActivity main = launch();

		main.findViewById(R.id.act_main_releaseBtn).performClick();
		ReleaseAct release = (ReleaseAct) open(ReleaseAct.class);
		// the first time, the consignment hint shows; closed, the button goes on
		release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_release_closeBtn).performClick();
		release.findViewById(R.id.dialog_release_glovesBtn).performClick();
		ReleaseGlovesAct landing = (ReleaseGlovesAct) open(ReleaseGlovesAct.class);
		assertEquals("寄送地址：上海市静安区示例路 1 号", text(landing, R.id.act_release_gloves_addrTv));
		landing.findViewById(R.id.act_release_gloves_bookBtn).performClick();
		AddGlovesAct book = (AddGlovesAct) open(AddGlovesAct.class);

		// a harmless mistake: the agreement ticked, but no piece yet
		tapText((TextView) book.findViewById(R.id.white_release_commit_AgreementTv));
		book.findViewById(R.id.white_release_commit_commitbtn).performClick();
		assertEquals("请添加寄卖商品信息", ShadowToast.getTextOfLatestToast());

		// one piece: brand, category, condition, price and two photos
		book.findViewById(R.id.act_white_release_goodsLayout_addBtn).performClick();
		Intent pieceIntent = started(AddGlovesGoodsAct.class);
		AddGlovesGoodsAct piece = (AddGlovesGoodsAct) start(pieceIntent);
		Backend.await(() -> piece.findViewById(R.id.net_err).getVisibility() == View.GONE);
		piece.findViewById(R.id.act_add_gloves_goods_brandItem).performClick();
		pick(piece, ChooseBrandAct.class, R.id.activity_choose_brandLv, "Aurelle");
		piece.findViewById(R.id.act_add_gloves_goods_categoryItem).performClick();
		Intent cates = started(ChooseTypeAct.class);
		Activity cate = start(cates);
		// the category opens its sub-categories, whose pick goes back through it
		clickRow(cate, R.id.activity_choose_typeLv, "包袋");
		pick(cate, ChooseTypeAct.class, R.id.activity_choose_typeLv, "手提包");
		deliver(piece, cates, cate);
		type(piece, piece.findViewById(R.id.act_add_gloves_goods_priceItem).findViewById(R.id.item_mine_fragment_rightEt), "3200");
		piece.findViewById(R.id.act_add_gloves_goods_usageStateItem).performClick();
		pick(piece, QualityAct.class, R.id.activity_quality_lv, "95新");
		choosePhotos(piece, R.id.act_add_gloves_goods_picGv, 0, 1);
		// 确定 lies inside the piece form's scroller, below the photos
		android.view.ViewParent scroller = piece.findViewById(R.id.act_add_gloves_goods_commitBtn).getParent();
		while (scroller != null && !(scroller instanceof android.widget.ScrollView)) {
			scroller = scroller.getParent();
		}
		assertNotNull(scroller);
		piece.findViewById(R.id.act_add_gloves_goods_commitBtn).performClick();
		Backend.await(piece::isFinishing);
		deliver(book, pieceIntent, piece);
		List<String> shown = ScreenKit.texts(book.findViewById(R.id.act_white_release_goodsLayout));
		assertTrue(shown.toString(), shown.containsAll(List.of("Aurelle", "手提包", "95新", "3200")));

		// the return address, added from the address book
		book.findViewById(R.id.layout_addr_layout).performClick();
		Intent bookIntent = started(ChooseAddressAct.class);
		ChooseAddressAct addresses = (ChooseAddressAct) start(bookIntent);
		addAddress(addresses, "林晴", phone, "静安路 8 号");
		Backend.await(addresses::isFinishing);
		deliver(book, bookIntent, addresses);
		assertEquals("林晴", text(book, R.id.layout_addr_name));

		((EditText) book.findViewById(R.id.white_release_commit_msgEt)).setText("周末在家，可上门取件");
		book.findViewById(R.id.white_release_commit_commitbtn).performClick();
		GlovesSuccAct done = (GlovesSuccAct) open(GlovesSuccAct.class);
		String bookingNo = text(done, R.id.act_gloves_succ_noTv);
		Store.GlovesBooking stored = server.store().glovesBooking(bookingNo);
		assertNotNull("the stand-in has no booking " + bookingNo, stored);
		assertEquals(1, stored.goods.size());
		assertEquals("3200", stored.goods.get(0).expectPrice);
		assertEquals(2, stored.goods.get(0).pics.size());
		assertEquals("周末在家，可上门取件", stored.remark);
		assertFalse(stored.addressId.isEmpty());
	}

	// ---------------- My bookings and a booking's detail ----------------

	@Test
	public void myBookings_sendTheGoods_agreeOnePriceGivingToCharity_refuseTheOther_chatWithTheValuer() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		Store store = server.store();
		Store.User me = store.userByPhone(phone);
		// a booking of two described pieces, as AddGlovesAct leaves it: nothing sent yet
		Store.GlovesGoods bag = store.describeGloves(me, "Aurelle 手提包", "1", "10101", "2", "3200", "", List.of());
		Store.GlovesGoods watch = store.describeGloves(me, "Belmont 机械表", "2", "10201", "3", "1800", "", List.of());
		Store.GlovesBooking booking = store.bookGloves(me, "");
		store.bookPiece(booking, bag);
		store.bookPiece(booking, watch);

		// the mine tab, switched to the seller's side, has the bookings
		MainActivity main = launch();
		MyGlovesAct list = myGloves(main);
		View row = rowOf(await(list, "预约号：" + booking.bookingNo));
		assertTrue(ScreenKit.texts(row).contains("待寄出"));

		// send the goods: a harmless mistake in the express number first
		button(row, "寄出商品").performClick();
		Intent sendIntent = started(SendGoodAct.class);
		SendGoodAct send = (SendGoodAct) start(sendIntent);
		assertEquals("顺丰速运", text(send, R.id.act_send_good_expressName));
		type(send, send.findViewById(R.id.act_send_good_emsNo), "SF12");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		type(send, send.findViewById(R.id.act_send_good_emsNo), "SF1234567890");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		Backend.await(send::isFinishing);
		deliver(list, sendIntent, send);
		await(list, "快递单号：顺丰速运 SF1234567890");
		assertTrue(ScreenKit.texts(rowOf(find(list.getWindow().getDecorView(), "预约号：" + booking.bookingNo))).contains("待验货估价"));

		// the platform received both pieces and priced them; the list shows it when opened again
		store.priceGloves(bag, "3000", "2800", "3300");
		store.priceGloves(watch, "1500", "1400", "1600");
		list.finish();
		list = myGloves(main);
		row = rowOf(await(list, "2件商品的估价待您确认"));
		button(row, "确认价格").performClick();
		MyGlovesDetailAct detail = (MyGlovesDetailAct) open(MyGlovesDetailAct.class);
		ListView pieces = (ListView) detail.findViewById(R.id.act_my_gloves_detail_listView);
		View bagRow = rowOf(await(detail, "¥3000"));
		assertNotNull(scrollTo(pieces, "¥1500"));
		bagRow = rowOf(scrollTo(pieces, "¥3000"));

		// agree to the bag's price and give 5% of it to charity (first forgetting to pick how much)
		button(bagRow, "同意价格").performClick();
		assertEquals("确认同意以3000元的价格出售该商品，同意后平台将直接为该商品拍照上架。", text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_benefit_first_step_okBtn).performClick();
		Dialog benefit = ShadowDialog.getLatestDialog();
		assertEquals("150元", text(benefit, R.id.dialog_benefit_second_step_5CouponTv));
		benefit.findViewById(R.id.dialog_benefit_second_step_okBtn).performClick();
		assertEquals("您还没捐钱呢！", ShadowToast.getTextOfLatestToast());
		benefit.findViewById(R.id.dialog_benefit_second_step_5Layout).performClick();
		benefit.findViewById(R.id.dialog_benefit_second_step_okBtn).performClick();
		View sold = rowOf(Backend.await(() -> scrollTo(pieces, "公益捐赠 ¥150")));
		assertTrue(ScreenKit.texts(sold).contains("已上架"));
		assertEquals(2, bag.state);
		assertEquals("5", bag.commonwealRate);
		assertNotNull(bag.goodsId);

		// the watch: its service fee, a price out of the range, then the price refused
		View watchRow = rowOf(scrollTo(pieces, "¥1500"));
		button(watchRow, "修改价格").performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		assertEquals("估价参考： ¥1500", text(price, R.id.dialog_choose_pricet));
		assertEquals("¥1400", text(price, R.id.dialog_choose_minPriceTv));
		assertEquals("¥1600", text(price, R.id.dialog_choose_maxPriceTv));
		price.findViewById(R.id.dialog_choose_price_servicePriceBtn).performClick();
		Dialog fee = Backend.await(() -> ShadowDialog.getLatestDialog() instanceof ServicePriceDialog ? ShadowDialog.getLatestDialog() : null);
		assertEquals("服务费： ¥150", text(fee, R.id.dialog_service_price_servicePriceTv));
		fee.findViewById(R.id.dialog_service_price_closeBtn).performClick();
		((EditText) price.findViewById(R.id.dialog_choose_peicee)).setText("1700");
		price.findViewById(R.id.dialog_choose_abtn).performClick();
		assertEquals("请输入估价范围内价格", ShadowToast.getTextOfLatestToast());
		price.findViewById(R.id.dialog_choose_disabtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick(); // 确认不接受
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick(); // 确定
		View back = rowOf(Backend.await(() -> scrollTo(pieces, "已退回")));
		assertEquals(3, watch.state);
		back.findViewById(R.id.item_my_gloves_detail_sales_clickLayout).performClick();
		assertEquals("商品上架后可查看商品详情页", ShadowToast.getTextOfLatestToast());

		// and a word with the valuer
		detail.findViewById(R.id.top_bar_rightTextBtn).performClick();
		Intent chat = started(P2PMessageActivity.class);
		assertEquals("sph" + store.userByPhone("13800000010").id, chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
	}

	// ---------------- Release an old goods for trade-in ----------------

	@Test
	public void releaseAnOldGoodsForTradeIn_fromTheReleaseButton_withFourPhotosAndAReturnAddress() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		MainActivity main = launch();
		main.findViewById(R.id.act_main_releaseBtn).performClick();
		ReleaseAct release = (ReleaseAct) open(ReleaseAct.class);
		assertTrue(release.findViewById(R.id.dialog_release_recycleLayout).isShown());
		release.findViewById(R.id.dialog_release_recycleBtn).performClick();
		OldForNewReleaseAct form = (OldForNewReleaseAct) open(OldForNewReleaseAct.class);
		Backend.await(() -> form.findViewById(R.id.activity_old_for_new_contentLayout).getVisibility() == View.VISIBLE);

		// a harmless mistake: two photos where four are needed
		choosePhotos(form, R.id.activity_old_for_new_picGv, 0, 1);
		form.findViewById(R.id.activity_old_for_new_commitBtn).performClick();
		assertEquals("请上传至少4张图片", ShadowToast.getTextOfLatestToast());
		choosePhotos(form, R.id.activity_old_for_new_picGv, 2, 3);
		type(form, form.findViewById(R.id.activity_old_for_new_descEt), "Belmont 机械表，附原装表盒");
		assertEquals("17/500", text(form, R.id.activity_old_for_new_inputLimitTv));
		form.findViewById(R.id.activity_old_for_new_brandrela).performClick();
		pick(form, ChooseBrandAct.class, R.id.activity_choose_brandLv, "Belmont");
		form.findViewById(R.id.activity_old_for_new_caterela).performClick();
		Intent cates = started(ChooseTypeAct.class);
		Activity cate = start(cates);
		clickRow(cate, R.id.activity_choose_typeLv, "腕表");
		pick(cate, ChooseTypeAct.class, R.id.activity_choose_typeLv, "机械表");
		deliver(form, cates, cate);
		form.findViewById(R.id.layout_addr_layout).performClick();
		Intent bookIntent = started(ChooseAddressAct.class);
		ChooseAddressAct addresses = (ChooseAddressAct) start(bookIntent);
		addAddress(addresses, "周岚", phone, "长乐路 66 号");
		Backend.await(addresses::isFinishing);
		deliver(form, bookIntent, addresses);
		assertEquals("周岚", text(form, R.id.layout_addr_name));

		// sent: the stand-in's pop-up leads on to my trade-ins, and the form closes
		form.findViewById(R.id.activity_old_for_new_commitBtn).performClick();
		NetDialogAct pop = (NetDialogAct) open(NetDialogAct.class);
		assertEquals("提交成功", text(pop, R.id.dialog_net_titleTv));
		pop.findViewById(R.id.dialog_net_btn).performClick();
		TradeInfoListAct trades = (TradeInfoListAct) open(TradeInfoListAct.class);
		assertTrue(form.isFinishing());
		assertEquals(1, ((android.support.v4.view.ViewPager) trades.findViewById(R.id.act_my_release_v230_vp)).getCurrentItem());
		View row = rowOf(await(trades, "审核估价中"));
		assertTrue(ScreenKit.texts(row).containsAll(List.of("Belmont", "机械表", "Belmont 机械表，附原装表盒")));

		List<TradeIns.Exchange> mine = server.store().tradeIns.of(server.store().userByPhone(phone).id);
		assertEquals(1, mine.size());
		assertEquals(4, mine.get(0).pics.size());
		assertEquals("周岚", mine.get(0).returnAddress.get("contactName"));
	}

	// ---------------- My trade-ins, a trade-in's detail, the returned goods ----------------

	@Test
	public void myTradeIns_sendTheGoods_agreeToOnePriceOnItsDetail_keepTheOther_andTakeItBack() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		Store store = server.store();
		Store.User me = store.userByPhone(phone);
		// two trade-ins released (as OldForNewReleaseAct does), each estimated from its photos
		Map<String, String> address = Map.of("contactName", "林晴", "phone", phone, "city", "北京市 北京市 东城区", "address", "静安路 8 号");
		List<String> photos = List.of("pic:t1", "pic:t2", "pic:t3", "pic:t4");
		TradeIns.Exchange bag = store.tradeIns.add(me, "1", "10101", "Aurelle 手提包，配防尘袋", photos, address);
		TradeIns.Exchange watch = store.tradeIns.add(me, "2", "10201", "Belmont 机械表", photos, address);
		store.tradeIns.appraise(bag, 3000);
		store.tradeIns.appraise(watch, 2000);

		// the mine tab's entry; the first time, the trade-in terms show and are closed
		MainActivity main = launch();
		main.findViewById(R.id.act_main_mineTab).performClick();
		Screens.idle();
		// the entry is a row of the tab, within the phone's width
		View entry = menu(main, "我的以旧换新");
		int[] at = new int[2];
		entry.getLocationOnScreen(at);
		assertTrue("我的以旧换新 at x=" + at[0] + ", " + entry.getWidth() + " px wide", entry.getWidth() > 0 && at[0] + entry.getWidth() <= main.getWindow().getDecorView().getWidth());
		entry.performClick();
		TradeInfoListAct trades = (TradeInfoListAct) open(TradeInfoListAct.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_trade_closeBtn).performClick();
		ListView all = tab(trades, 0);

		// both goods sent
		for (TradeIns.Exchange e : List.of(bag, watch)) {
			View row = rowOf(scrollTo(all, e.describe));
			assertTrue(ScreenKit.texts(row).contains("待寄出商品"));
			button(row, "寄出商品").performClick();
			Intent sendIntent = started(SendGoodAct.class);
			SendGoodAct send = (SendGoodAct) start(sendIntent);
			type(send, send.findViewById(R.id.act_send_good_emsNo), "SF20240" + e.id);
			send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
			Backend.await(send::isFinishing);
			deliver(trades, sendIntent, send);
			await(trades, "商品已寄出：顺丰速运SF20240" + e.id);
		}
		assertEquals(TradeIns.SENT, bag.state);

		// the platform checked both; their prices wait on the 待确认价格 tab
		store.tradeIns.inspect(bag, 2800, "五金有轻微划痕");
		store.tradeIns.inspect(watch, 1500, "表镜有划痕");
		trades.findViewById(R.id.act_my_release_v230_doneBtn).performClick();
		ListView toConfirm = tab(trades, 3);
		View bagRow = rowOf(scrollTo(toConfirm, "Aurelle 手提包，配防尘袋"));
		assertTrue(ScreenKit.texts(bagRow).contains("估价师评价：五金有轻微划痕"));

		// the bag's detail: agreed, and paid in the balance
		toConfirm.performItemClick(bagRow, toConfirm.getPositionForView(bagRow), 0);
		TradeInfoAct detail = (TradeInfoAct) open(TradeInfoAct.class);
		await(detail, "2800 元心上余额");
		assertEquals("林晴    " + phone, text(detail, R.id.act_trade_name_phoneTv));
		assertEquals("北京市 北京市 东城区静安路 8 号", text(detail, R.id.act_trade_addrTv));
		button(detail.getWindow().getDecorView(), "同意回收").performClick();
		assertEquals("确认以2800元心上余额回收该商品吗？", text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		await(detail, "已回收");
		button(detail.getWindow().getDecorView(), "查看余额").performClick();
		MyRecycleEarnAct earn = (MyRecycleEarnAct) open(MyRecycleEarnAct.class);
		await(earn, "交易明细：");
		assertEquals("2800", text(earn, R.id.act_my_recycle_earn_headview_moneyTv));
		assertNotNull(scrollTo(list(earn.getWindow().getDecorView(), R.id.act_my_recycle_earn_listView), "+2800"));

		// the watch is kept: it goes back, and shows among the returned goods
		View watchRow = rowOf(scrollTo(toConfirm, "Belmont 机械表"));
		button(watchRow, "不卖了").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick(); // 确认不卖了
		TradeReturnGoodsAct returned = (TradeReturnGoodsAct) open(TradeReturnGoodsAct.class);
		View back = rowOf(await(returned, "商品退回中"));
		// not sent back yet: the button only says so
		button(back, "确认收货").performClick();
		assertEquals("平台尚未寄出商品", ShadowToast.getTextOfLatestToast());
		assertEquals(TradeIns.RETURNING, watch.state);

		// sent back by the platform: seen on the detail, then received
		store.tradeIns.shipBack(watch, "yt", "YT5550001");
		returned.finish();
		trades.findViewById(R.id.act_trade_rightBtn).performClick();
		returned = (TradeReturnGoodsAct) open(TradeReturnGoodsAct.class);
		back = rowOf(await(returned, "平台寄出快递单号：圆通速递YT5550001"));
		button(back, "确认收货").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		await(returned, "已退回");
		assertEquals(TradeIns.RETURNED, watch.state);
	}

	// ---------------- The trade-in balance ----------------

	@Test
	public void tradeInBalance_fromTheMineTab_showsTheBalanceAndOnlyItsOwnRecords() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		Store.User me = server.store().userByPhone(phone);
		// a trade-in paid in, part of it spent; and some cash, which this balance does not show
		server.store().wallet.add(me, true, new BigDecimal("2800"), "以旧换新回收", "Aurelle 手提包");
		server.store().wallet.add(me, true, new BigDecimal("-800"), "余额抵扣", "购买 Belmont 皮表带");
		server.store().wallet.add(me, false, new BigDecimal("120.50"), "商品售出", "Halden 镜框");

		MainActivity main = launch();
		main.findViewById(R.id.act_main_mineTab).performClick();
		Screens.idle();
		menu(main, "心上余额").performClick();
		MyRecycleEarnAct earn = (MyRecycleEarnAct) open(MyRecycleEarnAct.class);
		await(earn, "交易明细：");
		assertEquals("2000", text(earn, R.id.act_my_recycle_earn_headview_moneyTv));
		assertEquals("2800", text(earn, R.id.act_my_recycle_earn_headview_totalMoneyTv));
		ListView records = list(earn.getWindow().getDecorView(), R.id.act_my_recycle_earn_listView);
		View spent = rowOf(scrollTo(records, "-800"));
		assertTrue(ScreenKit.texts(spent).containsAll(List.of("余额抵扣", "购买 Belmont 皮表带")));
		View paid = rowOf(scrollTo(records, "+2800"));
		assertTrue(records.getPositionForView(spent) < records.getPositionForView(paid)); // newest first
		assertNull(scrollTo(records, "120.50"));

		// the balance's advert leads to the goods to spend it on
		earn.findViewById(R.id.act_my_recycle_earn_okBtn).performClick();
		assertEquals("用余额换新品", text(earn, R.id.act_my_recycle_earn_okBtn));
		Intent home = started(MainActivity.class);
		assertEquals(0, home.getIntExtra("key_tab", -1));
	}

	// ---------------- the rules and error paths these jobs rest on ----------------

	@Test
	public void glovesForms_checkEachFieldBeforeSending_aVanishedAddressIsRefused_andABookingMayComeWithoutGoods() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);

		// the piece form names what is missing, one thing at a time, and sends nothing
		AddGlovesGoodsAct piece = (AddGlovesGoodsAct) start(new Intent(app, AddGlovesGoodsAct.class));
		Backend.await(() -> piece.findViewById(R.id.net_err).getVisibility() == View.GONE);
		View commit = piece.findViewById(R.id.act_add_gloves_goods_commitBtn);
		View price = piece.findViewById(R.id.act_add_gloves_goods_priceItem).findViewById(R.id.item_mine_fragment_rightEt);
		commit.performClick();
		assertEquals("请选择商品品牌", ShadowToast.getTextOfLatestToast());
		piece.findViewById(R.id.act_add_gloves_goods_brandItem).performClick();
		pick(piece, ChooseBrandAct.class, R.id.activity_choose_brandLv, "Castell");
		commit.performClick();
		assertEquals("请选择商品品类", ShadowToast.getTextOfLatestToast());
		piece.findViewById(R.id.act_add_gloves_goods_categoryItem).performClick();
		Intent cates = started(ChooseTypeAct.class);
		Activity cate = start(cates);
		clickRow(cate, R.id.activity_choose_typeLv, "服饰");
		pick(cate, ChooseTypeAct.class, R.id.activity_choose_typeLv, "外套");
		deliver(piece, cates, cate);
		commit.performClick();
		assertEquals("请选择商品成色", ShadowToast.getTextOfLatestToast());
		type(piece, price, "");
		piece.findViewById(R.id.act_add_gloves_goods_usageStateItem).performClick();
		pick(piece, QualityAct.class, R.id.activity_quality_lv, "9成新");
		commit.performClick();
		assertEquals("请填写预期价格", ShadowToast.getTextOfLatestToast());
		for (String wrong : new String[]{"0", "三千"}) {
			type(piece, price, wrong);
			commit.performClick();
			assertEquals("请填写正确的期望售卖价格", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(piece.isFinishing());

		// the booking form: an address kept from an earlier visit, since deleted elsewhere
		PreferenceUtils.setGlovesAddr("北京市 北京市 东城区静安路 8 号", "林晴", phone, "999999", app, "1", "2");
		AddGlovesAct book = (AddGlovesAct) start(new Intent(app, AddGlovesAct.class));
		assertEquals("林晴", text(book, R.id.layout_addr_name));
		View withoutGoods = book.findViewById(R.id.white_release_commit_commit_withnoresouse_btn);
		int toasts = ShadowToast.shownToastCount();
		withoutGoods.performClick(); // the agreement is not ticked: the text shakes, nothing goes out
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).peekNextStartedActivity());
		tapText((TextView) book.findViewById(R.id.white_release_commit_AgreementTv));
		type(book, book.findViewById(R.id.white_release_commit_msgEt), new String(new char[201]).replace('\0', '好'));
		withoutGoods.performClick();
		assertEquals("留言请在200字之内", ShadowToast.getTextOfLatestToast());
		type(book, book.findViewById(R.id.white_release_commit_msgEt), "");
		withoutGoods.performClick();
		Backend.await(() -> "请填写商品回寄地址".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(book.isFinishing());

		// with an address from the book, a booking without goods: the platform describes them on arrival
		book.findViewById(R.id.layout_addr_layout).performClick();
		Intent bookIntent = started(ChooseAddressAct.class);
		ChooseAddressAct addresses = (ChooseAddressAct) start(bookIntent);
		addAddress(addresses, "林晴", phone, "静安路 8 号");
		Backend.await(addresses::isFinishing);
		deliver(book, bookIntent, addresses);
		withoutGoods.performClick();
		GlovesSuccAct done = (GlovesSuccAct) open(GlovesSuccAct.class);
		Store.GlovesBooking booking = server.store().glovesBooking(text(done, R.id.act_gloves_succ_noTv));
		assertEquals(0, booking.goods.size());
		done.findViewById(R.id.act_gloves_succ_detailBtn).performClick();
		assertEquals("非常重要！", text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_left).performClick();
		MyGlovesAct list = (MyGlovesAct) open(MyGlovesAct.class);
		View row = rowOf(await(list, "预约号：" + booking.bookingNo));
		assertTrue(ScreenKit.texts(row).containsAll(List.of("待寄出", "商品数量：0", "寄出商品")));
	}

	@Test
	public void tradeInForm_checksPhotosTextBrandCategoryAndAddress_beforeSendingAnything() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		// as link:releaseRenew opens it
		OldForNewReleaseAct form = (OldForNewReleaseAct) start(new Intent(app, OldForNewReleaseAct.class));
		Backend.await(() -> form.findViewById(R.id.activity_old_for_new_contentLayout).getVisibility() == View.VISIBLE);
		View commit = form.findViewById(R.id.activity_old_for_new_commitBtn);
		ScreenKit.unhurriedClick(commit);
		assertEquals("请上传至少4张图片", ShadowToast.getTextOfLatestToast());
		choosePhotos(form, R.id.activity_old_for_new_picGv, 0, 1, 2, 3);
		ScreenKit.unhurriedClick(commit);
		assertEquals("请描述一下您的宝贝", ShadowToast.getTextOfLatestToast());
		// a description pasted too long is cut to 500 characters
		type(form, form.findViewById(R.id.activity_old_for_new_descEt), new String(new char[520]).replace('\0', '新'));
		assertEquals(500, ((EditText) form.findViewById(R.id.activity_old_for_new_descEt)).length());
		assertEquals("500/500", text(form, R.id.activity_old_for_new_inputLimitTv));
		ScreenKit.unhurriedClick(commit);
		assertEquals("请选择宝贝的品牌", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.activity_old_for_new_brandrela).performClick();
		pick(form, ChooseBrandAct.class, R.id.activity_choose_brandLv, "Aurelle");
		ScreenKit.unhurriedClick(commit);
		assertEquals("请选择宝贝的分类", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.activity_old_for_new_caterela).performClick();
		Intent cates = started(ChooseTypeAct.class);
		Activity cate = start(cates);
		clickRow(cate, R.id.activity_choose_typeLv, "包袋");
		pick(cate, ChooseTypeAct.class, R.id.activity_choose_typeLv, "钱包");
		deliver(form, cates, cate);
		ScreenKit.unhurriedClick(commit);
		assertEquals("请填写退货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().tradeIns.of(server.store().userByPhone(phone).id).isEmpty());

		// logged out meanwhile, the button asks for a login first
		PreferenceUtils.clearUserData(app);
		ScreenKit.unhurriedClick(commit);
		started(LoginActivity.class);
	}

	@Test
	public void bookingScreens_refuseWhatTheyCannotShowOrSend_andThePriceDialogWidensATightRange() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		launch(); // the start keeps the config: express companies, commission, links
		Store store = server.store();
		Store.GlovesBooking others = store.bookGloves(store.userByPhone("13800000001"), "");
		Store.GlovesBooking booking = store.bookGloves(store.userByPhone(phone), "");

		// a detail without its booking, and someone else's booking
		MyGlovesDetailAct noBooking = (MyGlovesDetailAct) start(new Intent(app, MyGlovesDetailAct.class));
		assertEquals("缺少参数，请重试", text(noBooking, R.id.net_err_textview));
		MyGlovesDetailAct notMine = (MyGlovesDetailAct) start(new Intent(app, MyGlovesDetailAct.class).putExtra("key_bookid", others.id));
		await(notMine, "预约单不存在");

		// express numbers have 6 to 20 characters; a booking is sent once
		Intent sendIntent = new Intent(app, SendGoodAct.class).putExtra("bookingId", booking.id); // as MyGlovesAdapter builds it
		SendGoodAct send = (SendGoodAct) start(sendIntent);
		for (String wrong : new String[]{"SF123", "SF1234567890123456789"}) {
			type(send, send.findViewById(R.id.act_send_good_emsNo), wrong);
			send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
			assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
		}
		type(send, send.findViewById(R.id.act_send_good_emsNo), "SF1234");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		Backend.await(send::isFinishing);
		assertEquals("SF1234", booking.expressNo);
		SendGoodAct again = (SendGoodAct) start(sendIntent);
		type(again, again.findViewById(R.id.act_send_good_emsNo), "YT99887766");
		again.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		Backend.await(() -> "该预约单已填写快递单号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// a range no wider than the price: the dialog widens it to 90%-110%, and the slider sets the price in it
		Store.GlovesGoods coat = store.appraise(booking, "Castell 羊绒大衣", "3", "10301", "2", "2000", "0", "2000");
		MyGlovesDetailAct detail = (MyGlovesDetailAct) start(new Intent(app, MyGlovesDetailAct.class).putExtra("key_bookid", booking.id));
		button(rowOf(await(detail, "¥2000")), "修改价格").performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		assertEquals("¥1800", text(price, R.id.dialog_choose_minPriceTv));
		assertEquals("¥2200", text(price, R.id.dialog_choose_maxPriceTv));
		android.widget.SeekBar slider = (android.widget.SeekBar) price.findViewById(R.id.dialog_choose_seekbar);
		assertEquals(50, slider.getProgress());
		Screens.idleFor(100); // the dialog's first frames lay it out
		touch(slider, slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) / 4f);
		assertEquals("1900", ((EditText) price.findViewById(R.id.dialog_choose_peicee)).getText().toString());
		price.findViewById(R.id.dialog_choose_abtn).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_sph_msg).startsWith("确认同意以1900.0元的价格出售该商品"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		// priced at the charity campaign's minimum: its first step is offered, and skipped
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_benefit_first_step_skipBtn).performClick();
		ListView pieces = (ListView) detail.findViewById(R.id.act_my_gloves_detail_listView);
		assertTrue(ScreenKit.texts(rowOf(Backend.await(() -> scrollTo(pieces, "¥1900")))).contains("已上架"));
		assertEquals(2, coat.state);
	}

	@Test
	public void tradeInScreens_openTheLinkedTab_refuseAStaleRow_andATradeInCanTurnToWhiteGloves() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		launch(); // the start keeps the config: express companies, commission, links
		Store store = server.store();
		Store.User me = store.userByPhone(phone);
		Map<String, String> address = Map.of("contactName", "周岚", "phone", phone, "city", "上海市 上海市 黄浦区", "address", "长乐路 66 号");
		List<String> photos = List.of("pic:r1", "pic:r2", "pic:r3", "pic:r4");
		TradeIns.Exchange scarf = store.tradeIns.add(me, "4", "10502", "Halden 眼镜", photos, address);
		TradeIns.Exchange coat = store.tradeIns.add(me, "3", "10301", "Castell 大衣", photos, address);
		store.tradeIns.appraise(coat, 2600);

		// a link names the tab to open; one out of range opens the first
		TradeInfoListAct linked = (TradeInfoListAct) start(new Intent(app, TradeInfoListAct.class).putExtra("tagId", "2"));
		ListView toSend = tab(linked, 2);
		assertNotNull(scrollTo(toSend, "Castell 大衣"));
		assertNull(scrollTo(toSend, "Halden 眼镜"));
		TradeInfoListAct trades = (TradeInfoListAct) start(new Intent(app, TradeInfoListAct.class).putExtra("tagId", "9"));
		ListView all = tab(trades, 0);

		// a stale row: the platform turned the glasses down meanwhile; the cancel is refused and says why
		View row = rowOf(scrollTo(all, "Halden 眼镜"));
		store.tradeIns.reject(scarf, "不在回收品类内");
		button(row, "取消申请").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_btn_right).performClick();
		Backend.await(() -> "当前状态不能进行该操作".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TradeIns.CLOSED, scarf.state);

		// the coat, from its detail: sent, checked, then handed to white gloves instead of kept
		toSend.performItemClick(rowOf(scrollTo(toSend, "Castell 大衣")), toSend.getPositionForView(rowOf(scrollTo(toSend, "Castell 大衣"))), 0);
		TradeInfoAct detail = (TradeInfoAct) open(TradeInfoAct.class);
		await(detail, "待寄出商品");
		button(detail.getWindow().getDecorView(), "寄出商品").performClick();
		Intent sendIntent = started(SendGoodAct.class);
		SendGoodAct send = (SendGoodAct) start(sendIntent);
		type(send, send.findViewById(R.id.act_send_good_emsNo), "ZT7788990011");
		send.findViewById(R.id.act_send_good_commitSendBtn).performClick();
		Backend.await(send::isFinishing);
		deliver(detail, sendIntent, send);
		await(detail, "已寄出，待验货");
		store.tradeIns.inspect(coat, 1800, "袖口起球");
		detail.finish();
		detail = (TradeInfoAct) start(new Intent(app, TradeInfoAct.class).putExtra("key_biz_id", coat.id)); // as link:recycleDetail opens it
		await(detail, "估价师评价：袖口起球");
		button(detail.getWindow().getDecorView(), "不卖了").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sph_bottom_btn).performClick(); // 立即白手套寄卖
		await(detail, "已转白手套寄卖");
		button(detail.getWindow().getDecorView(), "查看白手套").performClick();
		MyGlovesDetailAct gloves = (MyGlovesDetailAct) open(MyGlovesDetailAct.class);
		View piece = rowOf(await(gloves, "¥2160"));
		assertTrue(ScreenKit.texts(piece).containsAll(List.of("Castell 外套", "同意价格")));
	}

	// ---------------- helpers ----------------

	/** The mine tab, switched to the seller's side, and its white-gloves entry. */
	private MyGlovesAct myGloves(MainActivity main) throws Exception {
		main.findViewById(R.id.act_main_mineTab).performClick();
		Screens.idle();
		if (!"1".equals(PreferenceUtils.getUserAttr(app))) {
			main.findViewById(R.id.mine_fragment_v274_checkLayout).performClick();
			Screens.idleFor(1100);
		}
		main.findViewById(R.id.layout_seller_item_mySalesLayout).performClick();
		return (MyGlovesAct) open(MyGlovesAct.class);
	}

	/** The mine tab's menu cell with this title. */
	private static View menu(Activity main, String title) {
		View v = find(main.getWindow().getDecorView(), title);
		assertNotNull("no " + title + " on the mine tab", v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The list of a TradeInfoListAct tab once it has loaded. */
	private static ListView tab(TradeInfoListAct trades, int index) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) trades.findViewById(R.id.act_my_release_v230_vp);
		assertEquals(index, pager.getCurrentItem());
		android.support.v4.app.Fragment page = trades.getFragList().get(index);
		Backend.await(() -> page.getView() != null && list(page.getView(), R.id.frag_trade_lv).getAdapter().getCount() > 1);
		return list(page.getView(), R.id.frag_trade_lv);
	}

	/** The list inside a pull-to-refresh frame. */
	private static ListView list(View root, int id) {
		return ((com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The TextView showing this text on the screen, once the app's requests have brought it. */
	private static TextView await(Activity a, String text) {
		View root = a.getWindow().getDecorView();
		Backend.await(text, () -> find(root, text));
		assertNotNull("no " + text + " in " + ScreenKit.texts(root), find(root, text));
		return find(root, text);
	}

	/** The shown TextView under root whose text holds this text, or null. */
	private static TextView find(View root, String text) {
		for (View v : Screens.views(root)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The list back at its top, then a finger drawn up it until a row shows this text; that text's view, or null. */
	private static TextView scrollTo(ListView list, String text) {
		for (int i = 0; i < 10 && find(list, text) == null && list.getFirstVisiblePosition() > 0; i++) {
			list.setSelection(0);
			Screens.idle();
		}
		for (int i = 0; i < 20 && find(list, text) == null && list.canScrollVertically(1); i++) {
			Screens.dragUp(list, 200);
		}
		return find(list, text);
	}

	/** The shown button (a TextView) under root with just this text. */
	private static TextView button(View root, String name) {
		for (View v : Screens.views(root)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(name)) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no " + name + " in " + ScreenKit.texts(root));
	}

	/** The list row that holds this view. */
	private static View rowOf(View v) {
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** From the launcher, as a phone starts the app, to MainActivity (the guide seen on an earlier run). */
	private MainActivity launch() throws Exception {
		ExitAppUtils.getInstance().getList().clear(); // a new process: the login screen is gone
		return ScreenKit.launch(this::start);
	}

	/** The next activity the app starts, of this class, as Android builds it. */
	private Activity open(Class<? extends Activity> cls) throws Exception {
		return start(started(cls));
	}

	private Activity start(Intent intent) throws Exception {
		last = screens.start(intent);
		return last;
	}

	/** The next activity the app starts (of this class), with the request code it was started for. */
	private Intent started(Class<? extends Activity> cls) throws Exception {
		Intent next = screens.nextStarted();
		if (next.getComponent() == null) { // an implicit intent: Android resolves it by the manifest
			android.content.pm.ActivityInfo info = app.getPackageManager().resolveActivity(next, 0).activityInfo;
			next.setClassName(info.packageName, info.name);
		}
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ShadowActivity.IntentForResult started;
		while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) {
			if (started.intent == next) {
				requestCodes.put(next, started.requestCode);
				break;
			}
		}
		return next;
	}

	/** The result of a screen started for one, handed back to the screen that started it. */
	private void deliver(Activity to, Intent started, Activity from) {
		assertTrue(from + " did not finish", from.isFinishing());
		shadowOf(to).callOnActivityResult(requestCodes.get(started), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Screens.idle();
	}

	/** A list screen started for a result: the row showing this text, and its answer back. */
	private void pick(Activity from, Class<? extends Activity> cls, int listId, String row) throws Exception {
		Intent intent = started(cls);
		Activity list = start(intent);
		clickRow(list, listId, row);
		deliver(from, intent, list);
	}

	/** A tap on the list row that shows this text. */
	private static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (String.join("|", ScreenKit.texts(list.getChildAt(i))).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				Screens.idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + ScreenKit.texts(list));
	}

	/** The photo grid's last cell opens the picker: a folder of the gallery, the photos at these places, OK. */
	private void choosePhotos(Activity form, int gridId, int... photos) throws Exception {
		AbsListView grid = (AbsListView) form.findViewById(gridId);
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(plus - grid.getFirstVisiblePosition()), plus, plus);
		Intent pickIntent = started(ChoosePicAct.class);
		ChoosePicAct picker = (ChoosePicAct) start(pickIntent);
		AbsListView folders = Backend.await(() -> visibleGrid(picker, R.id.choose_fragment_Gv));
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		AbsListView cells = Backend.await(() -> visibleGrid(picker, R.id.choose_fragment2_Gv));
		for (int i : photos) {
			cells.getChildAt(i).findViewById(R.id.choose_fragment2_cell_iv).performClick();
			Screens.idle();
		}
		picker.findViewById(R.id.choose_OkBtn).performClick();
		deliver(form, pickIntent, picker);
	}

	private static AbsListView visibleGrid(Activity a, int id) {
		AbsListView grid = (AbsListView) a.findViewById(id);
		return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getChildCount() > 0 ? grid : null;
	}

	/** Adds an address from the address book: name, phone, the area from the three-level picker, street. */
	private void addAddress(ChooseAddressAct addresses, String name, String phone, String street) throws Exception {
		Backend.await(() -> addresses.findViewById(R.id.choose_address_lv).getVisibility() == View.VISIBLE);
		addresses.findViewById(R.id.choose_address_list_foot_addBtn).performClick();
		Intent formIntent = started(AddNewAddressAct.class);
		AddNewAddressAct form = (AddNewAddressAct) start(formIntent);
		((EditText) form.findViewById(R.id.add_new_address_item1_right)).setText(name);
		((EditText) form.findViewById(R.id.add_new_address_item2_right)).setText(phone);
		form.findViewById(R.id.add_new_address_item3_right).performClick();
		Activity[] levels = {form, null, null, null};
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			opened[i] = started(AddAreaAct.class);
			levels[i + 1] = start(opened[i]);
			ListView areas = (ListView) levels[i + 1].findViewById(R.id.activity_add_areaListView);
			areas.performItemClick(areas.getChildAt(0), 0, 0);
			Screens.idle();
		}
		for (int i = 2; i >= 0; i--) {
			deliver(levels[i], opened[i], levels[i + 1]);
		}
		((EditText) form.findViewById(R.id.add_new_address_item4_right)).setText(street);
		form.findViewById(R.id.add_new_address_saveBtn).performClick();
		Backend.await(form::isFinishing);
		deliver(addresses, formIntent, form);
	}

	/** A finger put down on a view at x (of its own) and lifted there. */
	private static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
		Screens.idle();
	}

	/** A finger's tap on the start of a text (outside its links). */
	private static void tapText(TextView v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, v.getHeight() / 2f, 0));
		Screens.idle();
	}

	/** A tap into a field (it takes the focus), then the text typed. */
	private static void type(Activity a, View field, String text) {
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
		((EditText) field).setText(text);
	}
}
