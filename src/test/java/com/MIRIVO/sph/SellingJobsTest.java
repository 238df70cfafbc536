package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.newInstall;
import static com.MIRIVO.sph.ScreenKit.click;
import static com.MIRIVO.sph.ScreenKit.newPhone;
import static com.MIRIVO.sph.ScreenKit.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsSaledControlAdapter;
import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.fragment.BuyerMinefragment;
import com.MIRIVO.sph.fragment.SellerMineFragment;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.StandIn;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.crop.CropImageActivity;
import com.MIRIVO.sph.widget.dialog.ChooseExpressDialog;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.dialog.LoadingDialog;
import com.MIRIVO.sph.widget.dialog.SecondGoodsWarmDialog;
import com.MIRIVO.sph.widget.dialog.ServicePriceDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seller's jobs, driven through the app's screens against the backend stand-in: release a
 * goods, edit it and its price, manage goods, what was sold and the releases, a sold order on the
 * seller's side, the merchant authentication, an appeal against an evaluation and the seller's
 * mine tab; and the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
// a tall phone: the screens' plain layouts stack their views, and the lists get room below them
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class SellingJobsTest {

	private Application app;
	private SphServer server;
	private final List<ActivityController<? extends Activity>> built = new ArrayList<ActivityController<? extends Activity>>();
	/** activity -> the activity that started it and the request code */
	private final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		newInstall();
		server = Backend.start(app);
		ExitAppUtils.getInstance().getList().clear();
		PhotoLibrary.install();
		// the app drops a tap within 500 ms of the last one (UtilClick), the last test's included
		pause();
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<? extends Activity> c : built) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		newInstall();
	}

	@Test
	public void releaseASecondHandGoods() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		String title = "Aurelle 手提包 " + phone.substring(7);
		ReleaseSuccAct done = release(main, phone, title);

		// the stand-in keeps the goods on sale, under the number the success screen shows
		assertEquals(1, goodsOf(phone).size());
		Store.Goods goods = goodsOf(phone).get(0);
		assertEquals(title, goods.name);
		assertEquals("发布号：" + goods.id, text(done, R.id.act_release_succ_releaseNo));
		assertEquals(1, goods.state);
		assertEquals("8000", goods.salePrice);
		assertEquals("10101", goods.subCateId);
		assertEquals(4, goods.pics.size());

		// on to the goods management: the terms of second-hand goods once, and the goods on sale
		click(done, R.id.act_release_succ_okBtn);
		GoodsControlAct control = next(done, GoodsControlAct.class);
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms instanceof SecondGoodsWarmDialog && terms.isShowing());
		terms.findViewById(R.id.dialog_second_goods_main_closeBtn).performClick();
		click(control, R.id.act_goods_control_salesBtn);
		ListView onSale = list(control.getFragList().get(1), R.id.frag_goods_control_lv);
		await(() -> rows(onSale).stream().anyMatch(r -> r.contains(title)));
		assertTrue(rows(onSale).stream().anyMatch(r -> r.contains("商品ID：" + goods.id) && r.contains("8000")));
		// its 编辑 form shows the one accessory ticked and the free service kept
		clickText(row(onSale, title), "编辑");
		ReleaseSecondHandActV275 edit = next(control, ReleaseSecondHandActV275.class);
		await(() -> edit.findViewById(R.id.act_release_second_hand_v275_containerLayout).getVisibility() == View.VISIBLE);
		int[] fits = {R.id.act_release_second_hand_v275_ticketFit, R.id.act_release_second_hand_v275_boxFit, R.id.act_release_second_hand_v275_bookFit, R.id.act_release_second_hand_v275_idcardFit, R.id.act_release_second_hand_v275_otherFit};
		for (int fit : fits) {
			assertEquals(fit == R.id.act_release_second_hand_v275_boxFit, edit.findViewById(fit).findViewById(R.id.fitting_item_img).getVisibility() == View.VISIBLE);
		}
		assertTrue(((CheckBox) edit.findViewById(R.id.act_release_second_hand_v275_99RmbCheckBox)).isChecked());
		// and the video first, then the four pictures
		assertTrue(edit.imgList.size() == 5 && edit.imgList.get(0).getMediaUrl().endsWith(".mp4"));

		// and in the home feed, newest first: usage, 货到付款, brand, ¥ and price, and the price it was bought at
		Intent home = new Intent(app, MainActivity.class).putExtra("key_tab", 0);
		View decor = build(home).getWindow().getDecorView();
		ListView feed = Launcher.feed(decor);
		// (the feed may show the home that it cached last first; the fresh answer follows)
		await(() -> {
			for (int i = 0; i < 20 && !Launcher.goodsShown(feed); i++) {
				Screens.dragUp(feed, 300);
			}
			return String.join("|", ScreenKit.texts(decor)).contains("|95新|货到付款|Aurelle|¥|8000|¥20000|");
		});

		// its page plays the video
		Activity page = build(com.MIRIVO.sph.util.AdsUtil.go2NextAct(app, "sph://xinShangApp/startApp?target=secondHandWareDetail&productId=" + goods.id));
		await(() -> page.findViewById(R.id.act_goods_info_playBtn).isShown());
		click(page, R.id.act_goods_info_playBtn);
		assertEquals(edit.imgList.get(0).getMediaUrl(), next(page, VideoPlayerActivity.class).getIntent().getStringExtra("path"));

		// and in the seller's space, from the seller's side of the mine tab
		tap(sellerTab(main).getView().findViewById(R.id.layout_seller_item_myShopLayout));
		PersonalSpaceActV271 space = next(main, PersonalSpaceActV271.class);
		View spaceView = space.getWindow().getDecorView();
		await(() -> ScreenKit.texts(spaceView).containsAll(Arrays.asList("在售 1", "Aurelle", "8000")));
	}

	@Test
	public void editAReleasedGoodsThenChangeItsPrice() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		Store.Goods goods = onSale(phone, "Belmont 自动机械腕表", "2", "10201", "12000");
		GoodsControlAct control = goodsManagement(sellerTab(main));
		click(control, R.id.act_goods_control_salesBtn);
		ListView onSale = list(control.getFragList().get(1), R.id.frag_goods_control_lv);
		await(() -> rows(onSale).stream().anyMatch(r -> r.contains("Belmont 自动机械腕表")));

		// 编辑: the release form, filled from user/goods/detail
		clickText(row(onSale, "Belmont 自动机械腕表"), "编辑");
		ReleaseSecondHandActV275 form = next(control, ReleaseSecondHandActV275.class);
		await(() -> form.findViewById(R.id.act_release_second_hand_v275_containerLayout).getVisibility() == View.VISIBLE);
		assertEquals("Belmont 自动机械腕表", text(form, R.id.act_release_second_hand_v275_titleInputEt));
		assertEquals("Belmont", text(form, R.id.act_release_second_hand_v275_brandSelTv));
		assertEquals("¥12000", text(form, R.id.act_release_second_hand_v275_salePriceTv));
		assertEquals(4, form.imgList.size());
		type(form, R.id.act_release_second_hand_v275_titleInputEt, "Belmont 自动机械腕表 附原盒");
		tap(form.findViewById(R.id.act_release_second_hand_v275_boxFit));
		// a goods released before kept no return address: one is picked
		click(form, R.id.layout_addr_layout);
		ChooseAddressAct book = next(form, ChooseAddressAct.class);
		addAddress(book, "周岚", phone, "南京西路 18 号");
		back(book);
		slowTap(form, R.id.act_release_second_hand_v275_commitBtn);
		finished(form);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Belmont 自动机械腕表 附原盒", goods.name);

		// 改价: the price history, the new price and stock (the list pulled down to show the edit)
		pullDown(onSale);
		await(() -> rows(onSale).stream().anyMatch(r -> r.contains("附原盒")));
		clickText(row(onSale, "附原盒"), "改价");
		EditReleaseAct price = next(control, EditReleaseAct.class);
		await(() -> text(price, R.id.edit_release_editPriceEt).equals("12000"));
		assertEquals("发布价格", text(price, R.id.edit_release_thirdPriceDescTv));
		type(price, R.id.edit_release_editPriceEt, "11500");
		type(price, R.id.edit_release_stockNumEt, "2");
		click(price, R.id.edit_release_servicePriceBtn);
		await(() -> ShadowDialog.getLatestDialog() instanceof ServicePriceDialog);
		TextView fee = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_service_price_servicePriceTv);
		assertEquals("服务费： ¥575", fee.getText().toString()); // 5% from 5000 on
		ShadowDialog.getLatestDialog().dismiss();
		click(price, R.id.activity_edit_release_commitBtn);
		finished(price);
		assertEquals("价格修改成功", ShadowToast.getTextOfLatestToast());
		back(price);
		assertTrue(drawn(row(onSale, "附原盒")).contains("11500"));
		assertEquals("11500", goods.salePrice);
	}

	@Test
	public void manageGoods_searchOnAndOffSaleOneByOneAndInABatchBrushDelete() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		String code = "M" + phone.substring(7);
		Store.Goods coat = onSale(phone, code + " Castell 羊皮短外套", "3", "10301", "3600");
		Store.Goods dress = onSale(phone, code + " Dorian 真丝连衣裙", "4", "10302", "2200");
		Store.Goods shoes = onSale(phone, code + " Evora 尖头女鞋", "5", "10401", "1500");
		onSale(phone, "Gavotte 珍珠手链", "7", "10501", "900");
		GoodsControlAct control = goodsManagement(sellerTab(main));
		click(control, R.id.act_goods_control_salesBtn);
		ListView onSale = list(control.getFragList().get(1), R.id.frag_goods_control_lv);
		await(() -> goodsRows(onSale, "") == 4);

		// search by a word of the name, typed into the search field
		EditText search = (EditText) header(onSale, R.id.sales_frag_header_et);
		assertTrue(search.requestFocus());
		shadowOf(control).setCurrentFocus(search); // what Android reports focused (Robolectric keeps it apart)
		search.setText(code);
		tap(header(onSale, R.id.sales_frag_header_searchBtn));
		await(() -> goodsRows(onSale, "") == 3 && goodsRows(onSale, code) == 3);

		// one by one: the shoes off sale; the coat brushed to the top, once a day
		clickText(row(onSale, "Evora"), "下架");
		await(() -> goodsRows(onSale, "Evora") == 0);
		assertEquals(8, shoes.state);
		long before = coat.publishTime;
		clickText(row(onSale, "Castell"), "擦亮");
		await(() -> coat.publishTime > before);
		clickText(row(onSale, "Castell"), "擦亮");
		await(() -> "今天已经擦亮过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));

		// a batch: edit, pick the coat and the dress, off sale
		tap(header(onSale, R.id.sales_frag_header_rightBtn));
		View salesFrag = control.getFragList().get(1).getView();
		assertEquals(View.VISIBLE, salesFrag.findViewById(R.id.frag_goods_control_bottomLayout).getVisibility());
		tap(row(onSale, "Castell"));
		tap(row(onSale, "Dorian"));
		tap(salesFrag.findViewById(R.id.frag_goods_control_downBtn));
		confirm("确定下架选中的商品？");
		await(() -> coat.state == 8 && dress.state == 8);

		// off the shelf: all three; the coat and the dress back on sale in a batch, the shoes deleted
		click(control, R.id.act_goods_control_downBtn);
		ListView down = list(control.getFragList().get(2), R.id.frag_goods_control_lv);
		await(() -> goodsRows(down, code) == 3);
		tap(header(down, R.id.sales_frag_header_rightBtn));
		View downFrag = control.getFragList().get(2).getView();
		tap(row(down, "Castell"));
		tap(row(down, "Dorian"));
		tap(downFrag.findViewById(R.id.frag_goods_control_downBtn));
		confirm("确定上架选中的商品？");
		await(() -> coat.state == 1 && dress.state == 1 && goodsRows(down, code) == 1);
		TextView done = (TextView) header(down, R.id.sales_frag_header_rightBtn);
		assertEquals("完成", done.getText().toString());
		tap(done);
		clickText(row(down, "Evora"), "删除");
		confirm("删除可能影响当前订单的售后和退换货 ， 确认要删除 ？");
		await(() -> goodsRows(down, code) == 0);
		assertEquals(3, goodsOf(phone).size());
		assertFalse(goodsOf(phone).contains(shoes));
	}

	@Test
	public void whatISoldByStateAndMyReleasesWithTheSaleActivity() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		onSale(phone, "Aurelle 链条单肩包", "1", "10102", "3000");
		Store.Order unpaid = sold(onSale(phone, "Castell 风衣", "3", "10301", "2600"), false);
		Store.Order paid = sold(onSale(phone, "Dorian 腰带", "4", "10501", "800"), true);
		Store.Order done = sold(onSale(phone, "Evora 乐福鞋", "5", "10402", "1200"), true);
		server.store().receive(done);
		Store.Order refund = sold(onSale(phone, "Fennick 双肩包", "6", "10101", "1500"), true);
		server.store().askRefund(refund, "尺寸不合适");

		// what I sold: every order, then by state
		SellerMineFragment mine = sellerTab(main);
		tap(mine.getView().findViewById(R.id.layout_seller_item_mySalesItem));
		GoodsSaledControlAct sold = next(main, GoodsSaledControlAct.class);
		ListView all = list(((GoodsSaledControlAdapter) sold.getVp().getAdapter()).getItem(0), R.id.frag_goods_saled_control_refreshView);
		await(() -> orderRows(all).size() == 4);
		assertTrue(orderRows(all).get(0).contains("订单号：" + refund.id));
		String[][] tabs = {{"待买家付款", unpaid.id, "待买家付款"}, {"待发货", paid.id, "立即发货"}, {"退货退款", refund.id, "买家申请退款"}};
		for (String[] tab : tabs) {
			clickText(sold.findViewById(R.id.act_goods_saled_control_tabs), tab[0]);
			ListView byState = list(((GoodsSaledControlAdapter) sold.getVp().getAdapter()).getItem(sold.getVp().getCurrentItem()), R.id.frag_goods_saled_control_refreshView);
			await(() -> orderRows(byState).size() == 1);
			assertTrue(orderRows(byState).get(0), orderRows(byState).get(0).contains("订单号：" + tab[1]) && orderRows(byState).get(0).contains(tab[2]));
		}
		// a tab with nothing sold shows the empty row's words, and no other row's buttons or pictures
		clickText(sold.findViewById(R.id.act_goods_saled_control_tabs), "待收货");
		ListView none = list(((GoodsSaledControlAdapter) sold.getVp().getAdapter()).getItem(sold.getVp().getCurrentItem()), R.id.frag_goods_saled_control_refreshView);
		await(() -> rows(none).contains("暂无销售信息"));
		View empty = row(none, "暂无销售信息");
		for (View v : Screens.views(empty)) {
			assertTrue(ScreenKit.texts(empty).toString(), !visibleIn(empty, v) || !(v instanceof ImageView) || v.getId() == R.id.item_err_img);
		}

		// my releases, from the buyer's side of the mine tab (the menu of the app's config)
		pause();
		tap(mine.getView().findViewById(R.id.mine_fragment_v274_checkLayout));
		Screens.idleFor(1000);
		Fragment buyer = fragment(main, BuyerMinefragment.class);
		await(() -> buyer.getView() != null && drawn(buyer.getView()).contains("我的发布"));
		clickText(buyer.getView(), "我的发布");
		MyReleaseActV230 releases = next(main, MyReleaseActV230.class);
		// the sales-data link of app/getConfig?typeId=14
		await(() -> "销售数据".equals(text(releases, R.id.top_bar_rightTextBtn)));
		click(releases, R.id.act_my_release_v230_salesBtn);
		ListView onSale = list(releases.getFragList().get(1), R.id.frag_release_lv);
		await(() -> rows(onSale).stream().anyMatch(r -> r.contains("链条单肩包")));
		// the sale activity: a price below the sale price joins it
		View row = row(onSale, "链条单肩包");
		assertTrue(drawn(row).contains("夏日闲置特卖"));
		tap(row.findViewById(R.id.item_my_release_v230_activitySwitchBtn));
		((EditText) row.findViewById(R.id.item_my_release_v230_activityInputEt)).setText("2800");
		tap(row.findViewById(R.id.item_my_release_v230_activityCommitBtn));
		await(() -> drawn(row(onSale, "链条单肩包")).contains("活动价：¥2800"));

		// the orders in a trade, done, and asking a refund, each on its page
		String[][] pages = {{"Castell 风衣", "Dorian 腰带"}, {"Evora 乐福鞋"}, {"Fennick 双肩包"}};
		int[] buttons = {R.id.act_my_release_v230_dealingBtn, R.id.act_my_release_v230_doneBtn, R.id.act_my_release_v230_refundBtn};
		for (int p = 0; p < pages.length; p++) {
			click(releases, buttons[p]);
			ListView page = list(releases.getFragList().get(p + 2), R.id.frag_release_lv);
			List<String> names = Arrays.asList(pages[p]);
			await(() -> rows(page).stream().filter(r -> r.contains("发布时间")).count() == names.size());
			for (String name : names) {
				assertTrue(rows(page).stream().anyMatch(r -> r.contains(name)));
			}
		}
		List<String> refunds = rows(list(releases.getFragList().get(4), R.id.frag_release_lv));
		assertTrue(refunds.toString(), refunds.stream().anyMatch(r -> r.contains("退款中") && r.contains("买家申请退款")));
	}

	@Test
	public void aSoldOrderOnTheSellersSide_changeItsPriceShipItAnswerRefunds() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		// its buyer used a balance of 980 and income of 500: 340 is left to pay of 1800 and 20 postage
		String buyerPhone = newPhone();
		Store.Order order = StandIn.confirmedOrder(server, buyerPhone, onSale(phone, "Gavotte 珍珠项链", "7", "10501", "1800"), "980", "500", "340");
		Store.User buyer = server.store().userByPhone(buyerPhone);
		Store.Order refused = sold(onSale(phone, "Halden 板材镜框", "8", "10502", "650"), true);
		server.store().askRefund(refused, "不想要了");
		Store.Order agreed = sold(onSale(phone, "Halden 金属镜框", "8", "10502", "720"), true);
		server.store().askRefund(agreed, "发货太慢");

		// an unpaid order, from the seller's "to be paid" counter: its detail, and a lower price
		SellerMineFragment mine = sellerTab(main);
		tap(mine.getView().findViewById(R.id.layout_seller_item_watiForPayFatherLayout));
		GoodsSaledControlAct sold = next(main, GoodsSaledControlAct.class);
		assertEquals(1, sold.getVp().getCurrentItem());
		ListView toPay = soldList(sold);
		await(() -> orderRows(toPay).size() == 1);
		clickText(row(toPay, "订单号：" + order.id), "订单详情");
		OrderDeatil4SellerAct detail = next(sold, OrderDeatil4SellerAct.class);
		ListView detailList = (ListView) detail.findViewById(R.id.order_maintain_listview);
		await(() -> detailList.getVisibility() == View.VISIBLE);
		assertEquals("待买家付款", shown(header(detailList, R.id.order_maintain_list_orderStateT)));
		assertTrue(shown(header(detailList, R.id.order_maintain_list_finalPriceT)).matches("待付金额\\s+340元"));
		clickText(header(detailList, R.id.order_maintain_list_btnLayout), "修改价格");
		EditOrderPriceAct edit = next(detail, EditOrderPriceAct.class);
		assertEquals("商品金额：  ¥1800", text(edit, R.id.act_edit_order_price_orderIdTv));
		type(edit, R.id.act_edit_order_price_inputEt, "1650");
		click(edit, R.id.act_edit_order_price_commitBtn);
		finished(edit);
		// the detail hears the change and loads again: the balance and income used still pay their part
		await(() -> shown(header(detailList, R.id.order_maintain_list_finalPriceT)).matches("待付金额\\s+190元"));
		assertEquals("1650", order.goods.get(0).price);
		assertEquals(190, order.needFee, 0.001);
		// lower than the balance used: the part of it not needed and all the income go back to the buyer
		clickText(header(detailList, R.id.order_maintain_list_btnLayout), "修改价格");
		EditOrderPriceAct again = next(detail, EditOrderPriceAct.class);
		type(again, R.id.act_edit_order_price_inputEt, "900");
		click(again, R.id.act_edit_order_price_commitBtn);
		finished(again);
		await(() -> shown(header(detailList, R.id.order_maintain_list_finalPriceT)).matches("待付金额\\s+0.01元"));
		assertEquals(920, order.coinTotal, 0.001);
		assertEquals(0, order.cashFee, 0.001);
		assertEquals("60", buyer.coins);
		assertEquals("500.00", buyer.cash);

		// the buyer pays; the order waits to be sent (the page pulled down for news): the express
		// from the picker, the number typed
		server.store().pay(order);
		clickText(sold.findViewById(R.id.act_goods_saled_control_tabs), "待发货");
		ListView toSend = soldList(sold);
		pullDown(toSend);
		await(() -> orderRows(toSend).size() == 1);
		clickText(row(toSend, "订单号：" + order.id), "立即发货");
		SendGoodAct send = next(sold, SendGoodAct.class);
		assertEquals("顺丰速运", text(send, R.id.act_send_good_expressName));
		click(send, R.id.act_send_good_chooseLayout);
		ChooseExpressDialog express = (ChooseExpressDialog) ShadowDialog.getLatestDialog();
		express.getPickerView().setSeletion(1);
		express.findViewById(R.id.dialog_choose_expree_okBtn).performClick();
		assertEquals("圆通速递", text(send, R.id.act_send_good_expressName));
		// the scanner (a camera stand-in) comes back with nothing
		click(send, R.id.act_send_good_scanBtn);
		back(next(send, CaptureActivity.class));
		assertEquals("", text(send, R.id.act_send_good_emsNo));
		type(send, R.id.act_send_good_emsNo, "YT2024061800");
		click(send, R.id.act_send_good_commitSendBtn);
		finished(send);
		back(send);
		await(() -> orderRows(toSend).isEmpty());
		assertEquals(3, order.state);
		assertEquals("yt", order.expressType);
		assertEquals("YT2024061800", order.expressNo);

		// refunds: one refused, one agreed to
		clickText(sold.findViewById(R.id.act_goods_saled_control_tabs), "退货退款");
		ListView refunds = soldList(sold);
		await(() -> orderRows(refunds).size() == 2);
		assertTrue(drawn(row(refunds, "订单号：" + refused.id)).contains("退款原因：不想要了"));
		pause();
		tap(row(refunds, "订单号：" + refused.id).findViewById(R.id.item_goods_saled_control_refund_disAgBtn));
		confirm(app.getString(R.string.refund_disagree_prompt));
		await(() -> drawn(row(refunds, "订单号：" + refused.id)).contains("卖家不同意退款"));
		assertFalse(refused.refunding);
		assertEquals(2, refused.state);
		pause();
		tap(row(refunds, "订单号：" + agreed.id).findViewById(R.id.item_goods_saled_control_refund_agBtn));
		confirm(app.getString(R.string.refund_agree_prompt));
		await(() -> agreed.state == 9);
		// refunded before it was sent: the goods is on sale again
		assertEquals(1, server.store().goodsOf(server.store().userByPhone(phone).id).stream().filter(g -> agreed.goodsIds.contains(g.id)).findFirst().get().state);
	}

	@Test
	public void authenticateAsAMerchant_applyWithTheIdPhotosThenSeeTheStateKept() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		SellerMineFragment mine = sellerTab(main);
		TextView verify = (TextView) mine.getView().findViewById(R.id.mine_fragment_v274_verifyTv);
		await(() -> "加速售卖，立即实名认证 >>".equals(verify.getText().toString()));
		tap(mine.getView().findViewById(R.id.mine_fragment_v274_verifyLayout));
		AuthenticateBusinessAct auth = next(main, AuthenticateBusinessAct.class);
		await(() -> auth.findViewById(R.id.act_authenticate_business_nextBtn).getVisibility() == View.VISIBLE);

		String id = idNumber("31010119900307" + phone.substring(8));
		field(auth, R.id.act_authenticate_business_nameLayout).setText("林晴");
		field(auth, R.id.act_authenticate_business_idLayout).setText(id);
		field(auth, R.id.act_authenticate_business_wechatLayout).setText("linqing_" + phone.substring(7));
		// without the ID photos the form does not go on
		click(auth, R.id.act_authenticate_business_nextBtn);
		assertEquals("您还没有选择照片呢~", ShadowToast.getTextOfLatestToast());
		idPhoto(auth, R.id.act_authenticate_business_faceId, 0xffc0a080);
		idPhoto(auth, R.id.act_authenticate_business_backId, 0xff80a0c0);
		// the ID number is checked with the stand-in (merchant/auth/check), then the optional page
		click(auth, R.id.act_authenticate_business_nextBtn);
		await(() -> auth.findViewById(R.id.act_authenticate_business_item2).getVisibility() == View.VISIBLE);
		assertEquals("跳过", text(auth, R.id.top_bar_rightTextBtn));
		field(auth, R.id.act_authenticate_business_storeLayout).setText("上海市静安区南京西路 18 号");
		click(auth, R.id.act_authenticate_business_nextBtn);

		AuthenticateInfoAct info = next(auth, AuthenticateInfoAct.class);
		String rows = drawn(info.findViewById(R.id.act_authenticate_info_layout));
		assertTrue(rows, rows.contains("真实姓名：\t林晴") && rows.contains("身份证号：\t" + id) && rows.contains("实体店地址：\t上海市静安区南京西路 18 号"));
		// the photos go as Base64 with merchant/auth/apply; the stand-in keeps the application to be checked
		click(info, R.id.act_authenticate_info_commitBtn);
		Store.User user = server.store().userByPhone(phone);
		await(() -> user.authState == 0 && !loading());
		assertEquals(View.VISIBLE, info.findViewById(R.id.act_authenticate_info_succ_layout).getVisibility());
		click(info, R.id.layout_auth_succ_btn);
		back(info);

		// the screen shows it read-only, with the photos the stand-in serves
		await(() -> auth.findViewById(R.id.act_authenticate_business_nextBtn).getVisibility() == View.GONE);
		assertEquals("林晴", field(auth, R.id.act_authenticate_business_nameLayout).getText().toString());
		assertFalse(field(auth, R.id.act_authenticate_business_idLayout).isEnabled());
		assertEquals("修改", text(auth, R.id.top_bar_rightTextBtn));
		// and the mine tab, told of it, says it is being checked
		await(() -> "实名认证已提交，正在审核中 >>".equals(verify.getText().toString()));
	}

	@Test
	public void appealAnEvaluation_fromTheShopsEvaluationsWithAReasonAndAPicture() throws Exception {
		MainActivity main = startApp();
		// a seller of the shop, whom Mia evaluated (the stand-in's seed)
		Backend.login(app, "13800000001");
		PhotoLibrary.photo("appeal", 0xff60a060);

		// the seller's own shop, its evaluations, the menu of one
		SellerMineFragment mine = sellerTab(main);
		tap(mine.getView().findViewById(R.id.layout_seller_item_myShopLayout));
		PersonalSpaceActV271 space = next(main, PersonalSpaceActV271.class);
		await(() -> ScreenKit.texts(space.getWindow().getDecorView()).contains("晴天小铺"));
		click(space, R.id.layout_person_space_evaluateLayout);
		SellerEvaluateAct evals = next(space, SellerEvaluateAct.class);
		ListView evalList = list(evals, R.id.frag_evaluateLv);
		await(() -> rows(evalList).stream().anyMatch(r -> r.contains("和描述一致，包装很用心。")));
		tap(row(evalList, "和描述一致，包装很用心。").findViewById(R.id.item_evaluate_moreBtn));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_float_main_appealBtn).performClick();
		EvaluateAppealAct appeal = next(evals, EvaluateAppealAct.class);
		click(appeal, R.id.top_bar_rightTextBtn);
		assertEquals("最少需要一张图片", ShadowToast.getTextOfLatestToast());

		// a picture: the album picker (its folders, then the folder's pictures), uploaded at once
		GridView pics = (GridView) appeal.findViewById(R.id.act_evaluate_appeal_picGv);
		pics.performItemClick(null, pics.getCount() - 1, pics.getCount() - 1);
		ChoosePicAct picker = next(appeal, ChoosePicAct.class);
		GridView folders = (GridView) await(() -> gridOf(picker, R.id.choose_fragment_Gv));
		assertTrue(drawn(folders.getAdapter().getView(0, null, folders)).contains(PhotoLibrary.ALBUM));
		folders.performItemClick(null, 0, 0);
		GridView cells = (GridView) await(() -> gridOf(picker, R.id.choose_fragment2_Gv));
		tap(cells.getAdapter().getView(0, null, cells).findViewById(R.id.choose_fragment2_cell_iv));
		click(picker, R.id.choose_OkBtn);
		back(picker);
		await(() -> ((ReleasePicAdapterV260) pics.getAdapter()).getSize() == 1 && picIdOf(pics) != null);

		// the reason: "其他" wants words
		click(appeal, R.id.act_evaluate_appeal_appealReasonLayout);
		clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appeal_reasonLayout), "其他");
		assertEquals("其他", text(appeal, R.id.act_evaluate_appealReasonTv));
		click(appeal, R.id.top_bar_rightTextBtn);
		assertEquals("请填写申诉原因", ShadowToast.getTextOfLatestToast());
		type(appeal, R.id.act_evaluate_appeal_inputEt, "包是买家收货时验过的，照片为发货前所拍");
		click(appeal, R.id.top_bar_rightTextBtn);
		finished(appeal);
		assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
		back(appeal);

		// the stand-in keeps the evaluation appealed: shown again, its menu says so
		SellerEvaluateAct again = (SellerEvaluateAct) build(new Intent(app, SellerEvaluateAct.class).putExtra("userId", PreferenceUtils.getUserID(app)));
		ListView againList = list(again, R.id.frag_evaluateLv);
		await(() -> rows(againList).stream().anyMatch(r -> r.contains("和描述一致，包装很用心。")));
		tap(row(againList, "和描述一致，包装很用心。").findViewById(R.id.item_evaluate_moreBtn));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_float_main_appealBtn).performClick();
		assertEquals("您已提交申诉，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sellersMineTab_theSalesSummaryCountsTheOrdersAndTheWorkTimeIsKept() throws Exception {
		MainActivity main = startApp();
		String phone = newPhone();
		Backend.login(app, phone);
		Store.Order first = sold(onSale(phone, "Dorian 羊绒围巾", "4", "10501", "900"), false);
		sold(onSale(phone, "Dorian 丝质衬衫", "4", "10302", "700"), false);
		sold(onSale(phone, "Evora 高跟鞋", "5", "10401", "1100"), true);
		Store.Order refund = sold(onSale(phone, "Evora 短靴", "5", "10401", "1300"), true);
		server.store().askRefund(refund, "鞋码偏小");

		// merchant/summary: 2 to be paid, 1 to send out, none sent, 1 refund
		SellerMineFragment mine = sellerTab(main);
		View tab = mine.getView();
		TextView toPay = (TextView) tab.findViewById(R.id.layout_seller_item_watiForPayPointTv);
		TextView toSend = (TextView) tab.findViewById(R.id.layout_seller_item_waitForSendPointTv);
		await(() -> "2".equals(toPay.getText().toString()) && toPay.getVisibility() == View.VISIBLE);
		assertEquals("1", toSend.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.layout_seller_item_waitForReceiverPointTv).getVisibility());
		assertEquals("1", text(tab.findViewById(R.id.layout_seller_item_rejectedPointTv)).get(0));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_seller_item_salesDataItem).getVisibility());

		// a buyer pays meanwhile: the tab pulled down counts again
		server.store().pay(first);
		pullDown(((PullToRefreshListView) tab.findViewById(R.id.mine_fragment_v274_refreshView)).getRefreshableView());
		await(() -> "1".equals(toPay.getText().toString()) && "2".equals(toSend.getText().toString()));

		// the work time, on the two wheels of the time dialog, kept by user/perfect
		tap(tab.findViewById(R.id.layout_seller_item_workTimeItem));
		ChooseTimeDialog wheels = (ChooseTimeDialog) ShadowDialog.getLatestDialog();
		wheels.getLeftPickerView().setCurrentItem(9);
		wheels.getRightPickerView().setCurrentItem(18);
		wheels.findViewById(R.id.dialog_choose_time_okBtn).performClick();
		await(() -> "工作时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
		MineFragmentItem workTime = (MineFragmentItem) tab.findViewById(R.id.layout_seller_item_workTimeItem);
		assertEquals("09:00 - 18:00", workTime.getRightValuesTvText());
		assertEquals("09:00 - 18:00", server.store().userByPhone(phone).workTime);
	}

	/**
	 * Releases a goods from the publish button as a user does: photos from the album and the
	 * camera, brand, category, quality, price with its service fee, the advantage assessment, a new
	 * return address; answers the release-success screen.
	 */
	private ReleaseSuccAct release(MainActivity main, String phone, String title) throws Exception {
		drain();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		for (int i = 1; i <= 3; i++) {
			PhotoLibrary.photo("bag" + i + "-" + phone, 0xff102030 * i);
		}
		PhotoLibrary.video("clip-" + phone);
		// the publish button: a hint the first time, then the release form
		click(main, R.id.act_main_releaseBtn);
		ReleaseAct menu = next(main, ReleaseAct.class);
		click(menu, R.id.dialog_release_publishBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_release_closeBtn).performClick();
		click(menu, R.id.dialog_release_publishBtn);
		ReleaseSecondHandActV275 form = next(menu, ReleaseSecondHandActV275.class);
		View container = form.findViewById(R.id.act_release_second_hand_v275_containerLayout);
		await(() -> container.getVisibility() == View.VISIBLE);

		// photos: the add tile opens the picker; the video and three photos from the album, one taken with the camera
		GridView pics = (GridView) form.findViewById(R.id.act_release_second_hand_v275_picGv);
		tap(pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.release_pic_item_v275_iv));
		ChoosePicV275 picker = next(form, ChoosePicV275.class);
		ListView album = (ListView) picker.findViewById(R.id.act_choose_pic_v275_picLv);
		await(() -> album.getAdapter() != null && album.getAdapter().getCount() > 1);
		click(picker, R.id.act_choose_pic_v275_titleTv);
		ChoosePicDirAct folders = next(picker, ChoosePicDirAct.class);
		ListView folderList = (ListView) folders.findViewById(R.id.act_choose_pic_dir_folderLv);
		assertEquals("所有照片 （4）", text(folderList.getChildAt(0)).get(0));
		shadowOf(folderList).performItemClick(1);
		back(folders);
		assertEquals(PhotoLibrary.ALBUM, text(picker, R.id.act_choose_pic_v275_titleTv));
		View row = row(album, 1);
		tap(row.findViewById(R.id.choose_pic_item_v275_checkIv1));
		tap(row.findViewById(R.id.choose_pic_item_v275_checkIv2));
		tap(row.findViewById(R.id.choose_pic_item_v275_checkIv3));
		tap(row.findViewById(R.id.choose_pic_item_v275_checkIv4));
		click(picker, R.id.choose_pic_v275_header_takePhotoBtn);
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		PhotoLibrary.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff806040);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		CameraPreviewAct preview = next(picker, CameraPreviewAct.class);
		click(preview, R.id.camerapre_okBtn);
		back(preview);
		// the video recorder (a camera stand-in) comes back with nothing
		click(picker, R.id.choose_pic_v275_header_takeVideoBtn);
		next(picker, mabeijianxi.camera.MediaRecorderActivity.class);
		assertEquals("视频：1  图片：4", text(picker, R.id.act_choose_pic_v275_infoTv));
		click(picker, R.id.act_choose_pic_v275_okLayout);
		back(picker);
		// each photo and the video (first, with its cover) is uploaded to the stand-in (file/upload) on its own
		await(() -> form.imgList.size() == 5 && form.imgList.stream().allMatch(b -> b.getPicId() != null && !b.getPicId().isEmpty()));

		click(form, R.id.act_release_second_hand_v275_brandSelTv);
		ChooseBrandAct brands = next(form, ChooseBrandAct.class);
		pick((ListView) brands.findViewById(R.id.activity_choose_brandLv), "Aurelle");
		back(brands);
		assertEquals("Aurelle奥瑞尔", text(form, R.id.act_release_second_hand_v275_brandSelTv));
		click(form, R.id.act_release_second_hand_v275_cateSelTv);
		ChooseTypeAct cates = next(form, ChooseTypeAct.class);
		pick((ListView) cates.findViewById(R.id.activity_choose_typeLv), "包袋");
		ChooseTypeAct subs = next(cates, ChooseTypeAct.class);
		pick((ListView) subs.findViewById(R.id.activity_choose_typeLv), "手提包");
		back(subs);
		back(cates);
		assertEquals("手提包", text(form, R.id.act_release_second_hand_v275_cateSelTv));
		click(form, R.id.act_release_second_hand_v275_qaSelTv);
		QualityAct quality = next(form, QualityAct.class);
		pick((ListView) quality.findViewById(R.id.activity_quality_lv), "95新");
		back(quality);
		assertEquals("95新", text(form, R.id.act_release_second_hand_v275_qaSelTv));
		click(form, R.id.act_release_second_hand_v275_femaleBtn);
		type(form, R.id.act_release_second_hand_v275_titleInputEt, title);
		type(form, R.id.act_release_second_hand_v275_inputEt, "自用一年，五金无划痕，配件齐全。");
		type(form, R.id.act_release_second_hand_v275_countEt, "1");

		// the price: the service fee of the sale price comes from the stand-in
		click(form, R.id.act_release_second_hand_v275_salePriceRow);
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.dialog_price_input_priceEt)).setText("8000");
		((EditText) price.findViewById(R.id.dialog_price_input_buypriceEt)).setText("20000");
		price.findViewById(R.id.dialog_price_input_okBtn).performClick();
		assertEquals("¥8000", text(form, R.id.act_release_second_hand_v275_salePriceTv));
		assertEquals("原价¥20000", text(form, R.id.act_release_second_hand_v275_originalPriceTv));
		await(() -> text(form, R.id.act_release_second_hand_v275_servicePriceTv).equals("服务费：¥400"));

		// the advantage assessment against the goods on sale
		click(form, R.id.act_release_second_hand_v275_niceCommentTv);
		NiceCommentAct eval = next(form, NiceCommentAct.class);
		await(() -> text(eval, R.id.act_nice_comment_scoreTv).endsWith("%"));
		// the seeded Aurelle handbag sells at 8600: a price range is advised
		assertTrue(text(eval, R.id.act_nice_comment_goodsInfoTv), text(eval, R.id.act_nice_comment_goodsInfoTv).matches("(?s).*建议售价：\\d+-\\d+.*所填售价：¥8000"));

		// the return address: a new one from the address book
		click(form, R.id.layout_addr_layout);
		ChooseAddressAct book = next(form, ChooseAddressAct.class);
		addAddress(book, "林晴", phone, "静安路 8 号");
		back(book);
		assertEquals("林晴", text(form, R.id.layout_addr_name));

		// one accessory, the free service and 货到付款 ticked; 提交 lies inside the form's scroller
		tap(form.findViewById(R.id.act_release_second_hand_v275_boxFit));
		form.findViewById(R.id.act_release_second_hand_v275_99RmbCheckBox).performClick();
		form.findViewById(R.id.act_release_second_hand_v275_offlineCheckBox).performClick();
		View commit = form.findViewById(R.id.act_release_second_hand_v275_commitBtn);
		ViewParent scroller = commit.getParent();
		while (scroller != null && scroller != container) {
			scroller = scroller.getParent();
		}
		assertSame(container, scroller);
		slowTap(form, R.id.act_release_second_hand_v275_commitBtn);
		return next(form, ReleaseSuccAct.class);
	}

	// ---------------- rules and error paths ----------------

	@Test
	public void theReleaseFormRefusesAMissingPhotoTitleBrandOrPrice_inTheOrderItChecks() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		ReleaseSecondHandActV275 form = (ReleaseSecondHandActV275) build(new Intent(app, ReleaseSecondHandActV275.class));
		await(() -> form.findViewById(R.id.act_release_second_hand_v275_containerLayout).getVisibility() == View.VISIBLE);
		// a harmless mistake: no photo at all
		commitRefused(form, app.getString(R.string.please_upload_least_4_pics));

		for (int i = 1; i <= 4; i++) {
			PhotoLibrary.photo("rule" + i + "-" + phone, 0xff203040 + i);
		}
		GridView pics = (GridView) form.findViewById(R.id.act_release_second_hand_v275_picGv);
		tap(pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.release_pic_item_v275_iv));
		ChoosePicV275 picker = next(form, ChoosePicV275.class);
		ListView album = (ListView) picker.findViewById(R.id.act_choose_pic_v275_picLv);
		await(() -> album.getAdapter() != null && album.getAdapter().getCount() > 1);
		View row = row(album, 1);
		for (int id : new int[]{R.id.choose_pic_item_v275_checkIv1, R.id.choose_pic_item_v275_checkIv2, R.id.choose_pic_item_v275_checkIv3}) {
			tap(row.findViewById(id));
		}
		click(picker, R.id.act_choose_pic_v275_okLayout);
		back(picker);
		commitRefused(form, app.getString(R.string.please_upload_least_4_pics));
		tap(pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.release_pic_item_v275_iv));
		ChoosePicV275 again = next(form, ChoosePicV275.class);
		ListView album2 = (ListView) again.findViewById(R.id.act_choose_pic_v275_picLv);
		await(() -> album2.getAdapter() != null && album2.getAdapter().getCount() > 1);
		tap(row(album2, 1).findViewById(R.id.choose_pic_item_v275_checkIv4));
		click(again, R.id.act_choose_pic_v275_okLayout);
		back(again);
		await(() -> form.imgList.size() == 4 && form.imgList.stream().allMatch(b -> b.getPicId() != null && !b.getPicId().isEmpty()));

		commitRefused(form, app.getString(R.string.please_description_goods));
		type(form, R.id.act_release_second_hand_v275_inputEt, "九成新，无划痕。");
		type(form, R.id.act_release_second_hand_v275_titleInputEt, "腕表");
		commitRefused(form, "请输入8-35字标题");
		type(form, R.id.act_release_second_hand_v275_titleInputEt, "Castell 女士石英表");
		commitRefused(form, "请选择宝贝的品牌");
		click(form, R.id.act_release_second_hand_v275_brandSelTv);
		ChooseBrandAct brands = next(form, ChooseBrandAct.class);
		pick((ListView) brands.findViewById(R.id.activity_choose_brandLv), "Castell");
		back(brands);
		commitRefused(form, "请选择宝贝的分类");
		click(form, R.id.act_release_second_hand_v275_cateSelTv);
		ChooseTypeAct cates = next(form, ChooseTypeAct.class);
		pick((ListView) cates.findViewById(R.id.activity_choose_typeLv), "腕表");
		ChooseTypeAct subs = next(cates, ChooseTypeAct.class);
		pick((ListView) subs.findViewById(R.id.activity_choose_typeLv), "石英表");
		back(subs);
		back(cates);
		click(form, R.id.act_release_second_hand_v275_qaSelTv);
		QualityAct quality = next(form, QualityAct.class);
		pick((ListView) quality.findViewById(R.id.activity_quality_lv), "9成新");
		back(quality);
		commitRefused(form, "请填写退货地址");
		click(form, R.id.layout_addr_layout);
		ChooseAddressAct book = next(form, ChooseAddressAct.class);
		addAddress(book, "周岚", phone, "长乐路 2 号");
		back(book);
		commitRefused(form, "请填写售价");
		// the price dialog: nothing typed is a price of 0; then one above toPublish's limit
		price(form, "", "");
		assertEquals("¥0", text(form, R.id.act_release_second_hand_v275_salePriceTv));
		commitRefused(form, "请填写正确的售价");
		price(form, "1000000", "");
		commitRefused(form, "售价不能高于999999元");
		price(form, "2400", "");
		type(form, R.id.act_release_second_hand_v275_countEt, "0");
		commitRefused(form, "请正确填写宝贝数量");
		assertTrue(goodsOf(phone).isEmpty());
	}

	@Test
	public void aSellerNotYetAuthenticatedReleasesTenGoodsAtMost() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		for (int i = 1; i <= 10; i++) {
			onSale(phone, "Halden 眼镜 " + i, "8", "10502", "300");
		}
		ReleaseSecondHandActV275 form = (ReleaseSecondHandActV275) build(new Intent(app, ReleaseSecondHandActV275.class));
		await(() -> form.findViewById(R.id.act_release_second_hand_v275_containerLayout).getVisibility() == View.VISIBLE);
		// toPublish: a limit of 10, none left; the banner links to the authentication
		assertEquals(View.VISIBLE, form.findViewById(R.id.release_secondhand_new_release_numLayout).getVisibility());
		String banner = text(form, R.id.release_secondhand_new_release_numTv);
		assertTrue(banner, banner.contains(app.getString(R.string.release_goods_txt2) + "10" + app.getString(R.string.release_goods_txt3) + "0"));
		commitRefused(form, app.getString(R.string.release_goods_hint1));

		// one goods taken off the sale frees a place
		server.store().goodsOf(server.store().userByPhone(phone).id).get(0).state = 8;
		ReleaseSecondHandActV275 next = (ReleaseSecondHandActV275) build(new Intent(app, ReleaseSecondHandActV275.class));
		await(() -> next.findViewById(R.id.act_release_second_hand_v275_containerLayout).getVisibility() == View.VISIBLE);
		assertTrue(text(next, R.id.release_secondhand_new_release_numTv).contains(app.getString(R.string.release_goods_txt3) + "1"));
		commitRefused(next, app.getString(R.string.please_upload_least_4_pics));
	}

	@Test
	public void priceAndShippingFormsRefuseWhatTheyCheck_andTheStandInsRefusalShows() throws Exception {
		String phone = newPhone();
		Backend.login(app, phone);
		Store.Goods watch = onSale(phone, "Belmont 计时腕表", "2", "10201", "5000");

		// the price of a goods on sale: a price and a whole stock above 0, within the price limit
		EditReleaseAct edit = (EditReleaseAct) build(new Intent(app, EditReleaseAct.class).putExtra("ProductID", watch.id).putExtra("position", 0));
		await(() -> text(edit, R.id.edit_release_editPriceEt).equals("5000"));
		String[][] refusals = {{"", "1", "请填写新价格后再提交"}, {"0", "1", "价格输入有误，请重新输入"}, {"4800", "", "请填写新库存后再提交"},
				{"4800", "1.5", "库存输入有误，请重新输入"}, {"4800", "0", "库存输入有误，请重新输入"}};
		for (String[] r : refusals) {
			type(edit, R.id.edit_release_editPriceEt, r[0]);
			type(edit, R.id.edit_release_stockNumEt, r[1]);
			click(edit, R.id.activity_edit_release_commitBtn);
			assertEquals(r[0] + "/" + r[1], r[2], ShadowToast.getTextOfLatestToast());
		}
		type(edit, R.id.edit_release_editPriceEt, "1000000");
		type(edit, R.id.edit_release_stockNumEt, "1");
		click(edit, R.id.activity_edit_release_commitBtn);
		await(() -> "售价不能高于999999元".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("5000", watch.salePrice);

		// an order's price: something typed, not above the goods' price
		Store.Order order = sold(watch, false);
		EditOrderPriceAct orderPrice = (EditOrderPriceAct) build(new Intent(app, EditOrderPriceAct.class)
				.putExtra("key_order_id", order.id).putExtra("key_original_price", watch.salePrice));
		click(orderPrice, R.id.act_edit_order_price_commitBtn);
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		type(orderPrice, R.id.act_edit_order_price_inputEt, "5200");
		click(orderPrice, R.id.act_edit_order_price_commitBtn);
		await(() -> "修改后的价格不能高于商品售价".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5000", order.goods.get(0).price);

		// shipping: a number of 6 to 20 characters, and only a paid order
		SendGoodAct send = (SendGoodAct) build(new Intent(app, SendGoodAct.class).putExtra("orderId", order.id).putExtra("position", 0).putExtra("goods_type", 2));
		type(send, R.id.act_send_good_emsNo, "SF123");
		click(send, R.id.act_send_good_commitSendBtn);
		assertEquals("请输入正确的快递单号", ShadowToast.getTextOfLatestToast());
		type(send, R.id.act_send_good_emsNo, "SF1234567890");
		click(send, R.id.act_send_good_commitSendBtn);
		await(() -> "订单不是待发货状态".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		assertEquals(1, order.state);
	}

	@Test
	public void theAuthenticationFormChecksNameIdNumberPhotosAndWechat() throws Exception {
		String other = newPhone();
		Backend.login(app, other);
		String id = idNumber("11010519850712" + other.substring(8));
		AuthenticateBusinessAct first = (AuthenticateBusinessAct) build(new Intent(app, AuthenticateBusinessAct.class));
		await(() -> first.findViewById(R.id.act_authenticate_business_nextBtn).getVisibility() == View.VISIBLE);
		click(first, R.id.act_authenticate_business_nextBtn);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		field(first, R.id.act_authenticate_business_nameLayout).setText("王可");
		click(first, R.id.act_authenticate_business_nextBtn);
		assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
		// one digit off: the check digit no longer fits
		String wrong = id.substring(0, 16) + (char) ('0' + (id.charAt(16) - '0' + 1) % 10) + id.charAt(17);
		field(first, R.id.act_authenticate_business_idLayout).setText(wrong);
		click(first, R.id.act_authenticate_business_nextBtn);
		assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());
		field(first, R.id.act_authenticate_business_idLayout).setText(id);
		idPhoto(first, R.id.act_authenticate_business_faceId, 0xffa06040);
		idPhoto(first, R.id.act_authenticate_business_backId, 0xff4060a0);
		click(first, R.id.act_authenticate_business_nextBtn);
		assertEquals("请输入微信账号", ShadowToast.getTextOfLatestToast());
		field(first, R.id.act_authenticate_business_wechatLayout).setText("wangke");
		click(first, R.id.act_authenticate_business_nextBtn);
		await(() -> first.findViewById(R.id.act_authenticate_business_item2).getVisibility() == View.VISIBLE);
		click(first, R.id.act_authenticate_business_nextBtn);
		AuthenticateInfoAct info = next(first, AuthenticateInfoAct.class);
		click(info, R.id.act_authenticate_info_commitBtn);
		await(() -> server.store().userByPhone(other).authState == 0 && !loading());
	}

	// ---------------- helpers ----------------

	/** The app from its launcher to the main screen, as a user starts it. */
	private MainActivity startApp() throws Exception {
		MainActivity main = ScreenKit.launch(this::build);
		drain();
		return main;
	}

	private Activity build(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		built.add(c);
		Screens.idle();
		return c.get();
	}

	/** The activity that from started next, as Android builds it; its caller gets its result with back(). */
	private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		ShadowActivity.IntentForResult started = await("something started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult());
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		T child = cls.cast(build(started.intent));
		callers.put(child, new Object[]{from, started.requestCode});
		return child;
	}

	/** Waits for the screen to close itself (the toast of what kept it open, if it does not). */
	private static void finished(Activity a) {
		try {
			Backend.await(a::isFinishing);
		} catch (AssertionError e) {
			throw new AssertionError(a.getClass().getSimpleName() + " stays open: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The finished child's result to the activity that started it, as Android hands it back. */
	private void back(Activity child) {
		Screens.idle();
		assertTrue(child.getClass().getSimpleName() + " goes on", child.isFinishing());
		Object[] caller = callers.get(child);
		if ((Integer) caller[1] >= 0) {
			shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		Screens.idle();
	}

	/** Adds an address from the address book: name, phone, area from the three-level picker, street. */
	private void addAddress(ChooseAddressAct book, String name, String phone, String street) throws Exception {
		await(() -> book.findViewById(R.id.choose_address_list_foot_addBtn).isShown() || true);
		click(book, R.id.choose_address_list_foot_addBtn);
		AddNewAddressAct form = next(book, AddNewAddressAct.class);
		type(form, R.id.add_new_address_item1_right, name);
		type(form, R.id.add_new_address_item2_right, phone);
		click(form, R.id.add_new_address_item3_right);
		// province, city, district: each level opens the next and hands the pick back up
		Activity[] levels = {form, null, null, null};
		for (int i = 0; i < 3; i++) {
			levels[i + 1] = next(levels[i], AddAreaAct.class);
			shadowOf((ListView) levels[i + 1].findViewById(R.id.activity_add_areaListView)).performItemClick(0);
		}
		for (int i = 3; i >= 1; i--) {
			back(levels[i]);
		}
		type(form, R.id.add_new_address_item4_right, street);
		click(form, R.id.add_new_address_saveBtn);
		finished(form);
		back(form);
	}

	private static void type(Activity a, int id, String text) {
		EditText et = (EditText) a.findViewById(id);
		et.setText("");
		et.append(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> text(View root) {
		return ScreenKit.texts(root);
	}

	/** The list's row at an adapter position (headers counted), scrolled to as a user would. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		Screens.idle();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position + " of " + list.getCount() + " laid out (" + list.getHeight() + " px)", v);
		return v;
	}

	/** Taps the row of the list that shows the text (a row as the list's adapter draws it). */
	private static void pick(ListView list, String text) {
		Screens.idle();
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			String shown = drawn(list.getAdapter().getView(i, null, list));
			if (shown.contains(text)) {
				shadowOf(list).performItemClick(i);
				Screens.idle();
				return;
			}
			seen.add(shown);
		}
		throw new AssertionError("no row " + text + " in " + seen);
	}

	/** The texts a row drawn by an adapter shows (its visible TextViews, in tree order). */
	private static String drawn(View row) {
		List<String> texts = new ArrayList<String>();
		for (View v : Screens.views(row)) {
			if (visibleIn(row, v) && v instanceof TextView && ((TextView) v).getText().length() > 0) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return String.join(" ", texts);
	}

	private static boolean visibleIn(View row, View v) {
		boolean visible = true;
		for (View p = v; p != null && p != row.getParent(); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			visible &= p.getVisibility() == View.VISIBLE;
		}
		return visible;
	}

	/** A goods of the user on sale, as a release stores it (four pictures). */
	private Store.Goods onSale(String phone, String name, String brandId, String subCateId, String price) {
		Store.Goods g = new Store.Goods();
		g.ownerId = server.store().userByPhone(phone).id;
		g.name = name;
		g.brandId = brandId;
		g.subCateId = subCateId;
		g.salePrice = price;
		g.purchasePrice = "";
		g.usageStateId = "2";
		g.desc = "自用，成色如图。";
		for (int i = 1; i <= 4; i++) {
			g.pics.add("pic:" + name.hashCode() + "-" + i);
		}
		return server.store().publish(g);
	}

	/** The mine tab switched to the seller's side, loaded. */
	private SellerMineFragment sellerTab(MainActivity main) {
		click(main, R.id.act_main_mineTab);
		Fragment buyer = fragment(main, BuyerMinefragment.class);
		await(() -> buyer.getView() != null && buyer.getView().findViewById(R.id.mine_fragment_v274_loginedLayout).getVisibility() == View.VISIBLE);
		// the mine tab drops a tap within 500 ms of the last one (UtilClick): a user's pause first
		pause();
		tap(buyer.getView().findViewById(R.id.mine_fragment_v274_checkLayout));
		// the switch comes after a second's loading dialog
		Screens.idleFor(1000);
		SellerMineFragment seller = (SellerMineFragment) fragment(main, SellerMineFragment.class);
		await(() -> seller.getView() != null && seller.getView().findViewById(R.id.mine_fragment_v274_loginedLayout).getVisibility() == View.VISIBLE);
		return seller;
	}

	private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
		Screens.idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " in " + a.getSupportFragmentManager().getFragments() + " " + ShadowToast.getTextOfLatestToast());
	}

	/** The goods management from the seller's mine tab; the terms of second-hand goods show the first time. */
	private GoodsControlAct goodsManagement(SellerMineFragment mine) throws Exception {
		tap(mine.getView().findViewById(R.id.layout_seller_item_goodsManageLayout));
		GoodsControlAct control = next(mine.getActivity(), GoodsControlAct.class);
		Dialog terms = ShadowDialog.getLatestDialog();
		if (terms instanceof SecondGoodsWarmDialog && terms.isShowing()) {
			terms.findViewById(R.id.dialog_second_goods_main_closeBtn).performClick();
		}
		return control;
	}

	/** The row of the list (as its adapter draws it, with its buttons) that shows the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (drawn(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** A finger drawn slowly down a pull-to-refresh list from its top, then lifted: a refresh. */
	private static void pullDown(ListView list) {
		View pull = (View) list.getParent();
		float x = pull.getWidth() / 2f;
		float y = 10;
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int moved = 20; moved <= 600; moved += 20) {
			Screens.idleFor(16);
			pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + moved, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 600, 0));
		Screens.idleFor(500);
	}

	/** The goods bought by Mia (a user of the shop), as her purchase makes the order; paid or not. */
	private Store.Order sold(Store.Goods g, boolean paid) {
		Store.Order o = server.store().placeOrder(server.store().userByPhone("13800000003"), g);
		if (paid) {
			server.store().pay(o);
		}
		return o;
	}

	/** The list of the page that "what I sold" shows. */
	private static ListView soldList(GoodsSaledControlAct sold) {
		Screens.idle();
		return list(((GoodsSaledControlAdapter) sold.getVp().getAdapter()).getItem(sold.getVp().getCurrentItem()), R.id.frag_goods_saled_control_refreshView);
	}

	private static String shown(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A grid of the activity's views, once it has rows. */
	private static GridView gridOf(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getCount() > 0 && v.isShown() ? (GridView) v : null;
	}

	/** The uploaded URL of the first picture of the appeal's grid, once it has one. */
	private static String picIdOf(GridView pics) {
		String id = ((ReleasePicAdapterV260) pics.getAdapter()).getItem(0).getPicId();
		return id == null || id.isEmpty() ? null : id;
	}

	/** The submit button refused, with this toast, and the form stays. */
	private static void commitRefused(ReleaseSecondHandActV275 form, String toast) {
		ShadowToast.reset();
		pause();
		form.findViewById(R.id.act_release_second_hand_v275_commitBtn).performClick();
		Screens.idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** Prices typed into the release form's price dialog. */
	private static void price(ReleaseSecondHandActV275 form, String sale, String bought) {
		click(form, R.id.act_release_second_hand_v275_salePriceRow);
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.dialog_price_input_priceEt)).setText(sale);
		((EditText) price.findViewById(R.id.dialog_price_input_buypriceEt)).setText(bought);
		price.findViewById(R.id.dialog_price_input_okBtn).performClick();
		Screens.idle();
	}

	/** True while a loading dialog shows (a request of the screen's in flight). */
	private static boolean loading() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
	}

	/** The input of one of the authentication form's rows. */
	private static EditText field(Activity a, int rowId) {
		return (EditText) a.findViewById(rowId).findViewById(R.id.edit_authenticate_editT);
	}

	/** An ID photo from the album, cropped square on the crop screen, shown on its button. */
	private void idPhoto(AuthenticateBusinessAct auth, int buttonId, int color) throws Exception {
		ImageView button = (ImageView) auth.findViewById(buttonId);
		tap(button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_item_bottom_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
		shadowOf(auth).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = PhotoLibrary.photo("id-" + color + "-" + System.nanoTime(), color);
		shadowOf(auth).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		CropImageActivity crop = next(auth, CropImageActivity.class);
		click(crop, R.id.crop_image_okBtn);
		finished(crop);
		back(crop);
		// the loading stub first, then the photo itself
		await(() -> showsPhoto(button));
	}

	/**
	 * True when the image view shows a picture that the image loader read (not one of the app's
	 * drawables, such as the loading stub).
	 */
	private static boolean showsPhoto(ImageView iv) {
		return iv.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId() == -1;
	}

	/** An 18-digit resident ID number: the 17 digits and their check digit. */
	private static String idNumber(String digits17) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (digits17.charAt(i) - '0') * weights[i];
		}
		return digits17 + "10X98765432".charAt(sum % 11);
	}

	/** The rows of a list of orders. */
	private static List<String> orderRows(ListView list) {
		List<String> orders = new ArrayList<String>();
		for (String r : rows(list)) {
			if (r.contains("订单号") || r.contains("成交时间") || r.contains("Mia")) {
				orders.add(r);
			}
		}
		return orders;
	}

	/** The goods rows of a management list whose text holds the word. */
	private static int goodsRows(ListView list, String word) {
		return (int) rows(list).stream().filter(r -> r.contains("商品ID：") && r.contains(word)).count();
	}

	/** A view of the list's headers. */
	private static View header(ListView list, int id) {
		for (int i = 0; i < list.getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no header view " + id);
	}

	/** The confirmation dialog showing: its message, and its right button tapped. */
	private static void confirm(String message) {
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof SPHDialog && shown.isShowing()) {
				d = shown;
			}
		}
		assertNotNull("no dialog asks " + message, d);
		assertEquals(message, ((TextView) d.findViewById(R.id.dialog_sph_msg)).getText().toString());
		d.findViewById(R.id.dialog_sph_btn_right).performClick();
		Screens.idle();
	}

	/**
	 * Taps the text (a button, or what holds it) in the view. These buttons drop a tap that comes
	 * within 500 ms of the last (UtilClick), so a user's pause comes first.
	 */
	private static void clickText(View root, String text) {
		pause();
		for (View v : Screens.views(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE) {
				View target = v;
				while (!target.hasOnClickListeners() && target.getParent() instanceof View && target != root) {
					target = (View) target.getParent();
				}
				target.performClick();
				Screens.idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + drawn(root));
	}

	/** The list of a fragment's view, once it has one. */
	private static ListView list(android.support.v4.app.Fragment frag, int id) {
		await(() -> frag.getView() != null);
		View v = frag.getView().findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The list of an activity (a pull-to-refresh list's inner list). */
	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** What each row of the list shows, as its adapter draws it (headers and footers too). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(drawn(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The goods of the user with this phone that the stand-in keeps. */
	private List<Store.Goods> goodsOf(String phone) {
		return server.store().goodsOf(server.store().userByPhone(phone).id);
	}

	/** Forgets what was started so far (the login's screens). */
	private void drain() {
		shadowOf(app).clearNextStartedActivities();
	}

	/** A tap on a button that drops taps within 500 ms of the last one (UtilClick), after a user's pause. */
	private static void slowTap(Activity a, int id) {
		pause();
		click(a, id);
	}

	private static void pause() {
		try {
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
