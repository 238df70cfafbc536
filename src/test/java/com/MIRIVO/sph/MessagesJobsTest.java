package com.MIRIVO.sph;

import static com.MIRIVO.sph.Backend.await;
import static com.MIRIVO.sph.ScreenKit.find;
import static com.MIRIVO.sph.ScreenKit.rowOf;
import static com.MIRIVO.sph.ScreenKit.tap;
import static com.MIRIVO.sph.ScreenKit.text;
import static com.MIRIVO.sph.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.receiver.ExecuteTimeCountDownReceiver;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.service.AreaDbService;
import com.MIRIVO.sph.service.UploadHxFileService;
import com.MIRIVO.sph.service.UploadUserService;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * The messages tab and its red points, the notice lists by type, chat one to one, push
 * and the clocks, and the background services, each from the screen that leads there, against the
 * backend and chat stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {


	private Application app;
	private SphServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ScreenKit.newInstall();
		server = Backend.start(app);
		// a new process: no activity left from other tests of the sandbox, nobody logged in
		ExitAppUtils.getInstance().getList().clear();
		SphApplication.getInstance().logout(false);
	}

	@After
	public void tearDown() {
		closeAll();
		SphApplication.getInstance().logout(false);
	}

	// ---------------- the jobs ----------------

	@Test
	public void messagesTabShowsChatsAndNoticesWithTheirRedPoints() throws Exception {
		String seller = Backend.login(app);
		String sellerId = id(seller);
		logout();
		String buyer = Backend.login(app);
		PersonalSpaceActV271 space = start(PersonalSpaceActV271.class,
				new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", sellerId));
		await("seller's space", () -> find(space, nick(seller)));
		tap(space.findViewById(R.id.layout_person_space_chatBtn));
		P2PMessageActivity chat = follow(P2PMessageActivity.class);
		send(chat, "在吗");
		send(chat, "想看看实物");
		logout();

		// the seller starts the app: the splash counted his unread notice, the welcome
		Backend.login(app, seller);
		closeAll();
		MainActivity main = launch();
		TextView mainBadge = (TextView) main.findViewById(R.id.act_main_msgNumTv);
		assertEquals("1", shown(mainBadge));
		tap(main.findViewById(R.id.act_main_msgTab));
		// two chat messages unread (left point), the notice (right point), three on the tab
		TextView chatsPoint = (TextView) main.findViewById(R.id.message_list_fragment_leftTv);
		TextView noticesPoint = (TextView) main.findViewById(R.id.message_list_fragment_rightTv);
		await("chat point", () -> "2".equals(shown(chatsPoint)));
		assertEquals("1", shown(noticesPoint));
		assertEquals("3", shown(mainBadge));
		ListView chats = (ListView) main.findViewById(R.id.msg_fragment_listView);
		View row = row(chats, "想看看实物");
		assertNotNull(find(row, nick(buyer)));
		assertEquals("2", shown((TextView) row.findViewById(R.id.msg_fragment_item_warmTv)));

		clickRow(chats, "想看看实物");
		P2PMessageActivity read = follow(P2PMessageActivity.class);
		await("the chat", () -> find(read, "在吗"));
		assertEquals(nick(buyer), text(read, R.id.top_bar_titleTv));
		finish(read);
		await("chat point gone", () -> shown(chatsPoint) == null);
		assertEquals("1", shown(mainBadge));

		tap(main.findViewById(R.id.message_list_fragment_sysMsgBtn));
		await("the notices", () -> find(main, "欢迎加入"));
		await("no points", () -> shown(mainBadge) == null);
		assertNull(shown(noticesPoint));
	}

	@Test
	public void noticeListsByTypeKeepWhatCameAndOpenItsTarget() throws Exception {
		String seller = Backend.login(app);
		Store.Goods goods = publish(seller, "Halden 玳瑁镜框");
		logout();
		String buyer = Backend.login(app);
		GoodsInfoAct detail = start(GoodsInfoAct.class, new Intent(app, GoodsInfoAct.class).putExtra("key_product_id", goods.id));
		await("goods detail", () -> find(detail, "Halden 玳瑁镜框"));
		tap(detail.findViewById(R.id.act_goods_info_likeBtn));
		await("liked", () -> find(detail, "1人喜欢"));
		PersonalSpaceActV271 space = start(PersonalSpaceActV271.class,
				new Intent(app, PersonalSpaceActV271.class).putExtra("key_seller_id", id(seller)));
		await("seller's space", () -> find(space, nick(seller)));
		tap(space.findViewById(R.id.layout_person_space_focusBtn));
		await("followed", () -> "已关注".equals(text(space, R.id.layout_person_space_focusStateTv)));
		logout();

		Backend.login(app, seller);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 2));
		tap(await("entries", () -> find(main, "收藏/赞/评论")));
		MessageFromDbListAct likes = follow(MessageFromDbListAct.class);
		assertEquals("收藏/赞/评论", text(likes, R.id.top_bar_titleTv));
		ListView likeList = list(likes);
		View like = await("like notice", () -> find(likeList, "收藏了你的 Halden 玳瑁镜框"));
		// the row's name is who did it (the notice's actors)
		assertEquals(nick(buyer), text(rowOf(like), R.id.item_message_sub_nickNameTv));
		clickRow(likeList, "收藏了你的");
		GoodsInfoAct target = follow(GoodsInfoAct.class);
		assertEquals(goods.id, target.getIntent().getStringExtra("key_product_id"));
		finish(likes);
		// asked again, the server sends nothing new; the phone still lists what it kept, once
		tap(find(main, "收藏/赞/评论"));
		MessageFromDbListAct again = follow(MessageFromDbListAct.class);
		ListView againList = list(again);
		await("kept notice", () -> find(againList, "收藏了你的"));
		assertEquals(1, rows(againList));

		tap(find(main, "新的粉丝"));
		MessageFromDbListAct fans = follow(MessageFromDbListAct.class);
		ListView fanList = list(fans);
		View fan = rowOf(await("fan notice", () -> find(fanList, "关注了你")));
		// "contact" opens the chat with the fan, named as the link says
		tap(fan.findViewById(R.id.item_message_sub_contactItBtn));
		P2PMessageActivity chat = follow(P2PMessageActivity.class);
		assertEquals("sph" + id(buyer), chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
		assertEquals(nick(buyer), text(chat, R.id.top_bar_titleTv));

		// a notice that came a minute ago
		Store store = server.store();
		synchronized (store) {
			store.addMessage(store.userByPhone(seller).id, 0, 5, "系统通知", "一分钟前的通知", "", "").time -= 60 * 1000;
		}
		// the messages tab's 系统消息 entry (its sub-tab button above says the same)
		tap(main.findViewById(R.id.msg_fragment_sysTv));
		MessageFromNetListAct notices = follow(MessageFromNetListAct.class);
		assertEquals("系统消息", text(notices, R.id.top_bar_titleTv));
		ListView noticeList = list(notices);
		await("welcome", () -> find(noticeList, "欢迎加入"));
		// its row tells the time as Util words it from the string resources
		assertEquals("1分钟前", text(row(noticeList, "一分钟前的通知"), R.id.item_message_sub2_timeTv));
		clickRow(noticeList, "欢迎加入");
		Intent home = ScreenKit.started(MainActivity.class);
		assertEquals(0, home.getIntExtra("key_tab", -1));
	}

	@Test
	public void chatFromAGoodsSendsItsCardAndTextWhichTheConversationsShow() throws Exception {
		String buyer = Backend.login(app);
		String goodsId = goodsId("Dorian");
		Store.User seller = server.store().userByPhone("13800000002");
		GoodsInfoAct goods = start(GoodsInfoAct.class, new Intent(app, GoodsInfoAct.class).putExtra("key_product_id", goodsId));
		await("goods detail", () -> find(goods, "Dorian 牛津皮鞋"));
		tap(goods.findViewById(R.id.act_goods_info_chatBtn));
		P2PMessageActivity chat = follow(P2PMessageActivity.class);
		// the peer as the goods detail kept him in the user table
		assertEquals("老周的表", text(chat, R.id.top_bar_titleTv));
		assertEquals(server.baseUrl() + "files/pic-head-2.png", DbUtils.getUserHeadImgUrl(app, "sph" + seller.id));
		// the goods card shows, with its send button
		assertNotNull(ScreenKit.shown(chat.getWindow().getDecorView(), R.id.nim_message_activity_productTitleTv));
		assertNotNull(ScreenKit.shown(chat.getWindow().getDecorView(), R.id.nim_message_activity_productSendBtn));
		assertEquals("Dorian 牛津皮鞋", text(chat, R.id.nim_message_activity_productTitleTv));
		tap(chat.findViewById(R.id.nim_message_activity_productSendBtn));
		assertEquals(View.GONE, chat.findViewById(R.id.nim_message_activity_productLayout).getVisibility());
		ListView session = (ListView) chat.findViewById(R.id.nim_message_activity_listView);
		View card = rowOf(await("product card", () -> find(session, "Dorian 牛津皮鞋")));
		assertEquals("1900", text(card, R.id.right_row_product_message_priceTv));
		send(chat, "鞋码多大？" + buyer);
		finish(chat);

		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 2));
		ListView chats = (ListView) main.findViewById(R.id.msg_fragment_listView);
		View row = row(chats, "鞋码多大？" + buyer);
		assertNotNull(find(row, "老周的表"));
		clickRow(chats, "鞋码多大？");
		P2PMessageActivity again = follow(P2PMessageActivity.class);
		ListView history = (ListView) again.findViewById(R.id.nim_message_activity_listView);
		// the card opens the goods again
		View againCard = rowOf(await("history", () -> find(history, "Dorian 牛津皮鞋")));
		assertNotNull(find(history, "鞋码多大？"));
		tap(againCard.findViewById(R.id.rightContentLayout));
		assertEquals(goodsId, follow(GoodsInfoAct.class).getIntent().getStringExtra("key_product_id"));
	}

	@Test
	public void pushIdGoesWithRequestsNotificationsToastAndTheClocksTick() throws Exception {
		String phone = Backend.login(app);
		String registrationId = cn.jpush.android.api.JPushInterface.getRegistrationID(app);
		assertEquals(registrationId, server.store().userByPhone(phone).jpushId);

		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 2));
		// a custom notification from the chat service
		String from = "sph" + id("13800000002");
		CustomNotification note = new CustomNotification(from, "{\"id\":2,\"content\":\"您的宝贝已发货\"}");
		note.setSessionId(PreferenceUtils.getEasemobID(app));
		NIMClient.getService(MsgService.class).sendCustomNotification(note);
		idle();
		assertEquals("新消息消息[" + from + "]：您的宝贝已发货", ShadowToast.getTextOfLatestToast());

		// the server's clock: kept from the answer's timestamp, a second on at each tick of the alarm
		Thread.sleep(300); // the tab's own requests answered
		idle();
		BaseParamBean answer = new NetControllerV171().requestSyncNet(false, "app/upgrade/latest", null, null);
		assertEquals(answer.getTimeStamp(), PreferenceUtils.getPublicTimeStamp(app));
		Thread.sleep(50);
		fireTimeAlarm();
		fireTimeAlarm();
		assertEquals(answer.getTimeStamp() + 2000, PreferenceUtils.getPublicTimeStamp(app));

		// the count-down ticks MainActivity started reach a screen's receiver about once a second
		AtomicInteger ticks = new AtomicInteger();
		ExecuteTimeCountDownReceiver countDown = new ExecuteTimeCountDownReceiver();
		countDown.registReceiver(main);
		countDown.setIOnCoundownListener(ticks::incrementAndGet);
		long since = System.currentTimeMillis();
		await("three ticks", () -> ticks.get() >= 3);
		assertTrue(System.currentTimeMillis() - since >= 1800);
		countDown.unregistReceiver(main);
	}

	@Test
	public void backgroundServicesPutTheAreaDbInPlaceUploadTheChatLogsAndLookForTheUser() throws Exception {
		// the area database: the address form's area picker asks DbUtils for it
		AddNewAddressAct form = start(AddNewAddressAct.class, new Intent(app, AddNewAddressAct.class));
		tap(form.findViewById(R.id.add_new_address_item3_right));
		AddAreaAct provinces = follow(AddAreaAct.class);
		File db = new File(new File(app.getFilesDir(), "area_db"), "t_area.db");
		assertFalse(db.exists());
		Intent areaDb = nextService();
		assertEquals(AreaDbService.class.getName(), areaDb.getComponent().getClassName());
		runService(areaDb, () -> db.exists());
		ListView list = (ListView) provinces.findViewById(R.id.activity_add_areaListView);
		assertTrue(list.getCount() > 0);
		String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text_choose_addr_tv)).getText().toString();
		finish(provinces);
		// now in place, the picker reads it there
		tap(form.findViewById(R.id.add_new_address_item3_right));
		AddAreaAct fromPlace = follow(AddAreaAct.class);
		assertNull(shadowOf(app).getNextStartedService());
		ListView placed = (ListView) fromPlace.findViewById(R.id.activity_add_areaListView);
		assertNotNull(find(placed, first));

		// the chat SDK's log: the splash starts the upload
		String phone = Backend.login(app);
		File log = new File(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/nim/log", "nim_sdk.log");
		log.getParentFile().mkdirs();
		write(log, "login ok " + phone);
		closeAll();
		launch();
		Intent upload = nextService();
		assertEquals(UploadHxFileService.class.getName(), upload.getComponent().getClassName());
		runService(upload, () -> !log.exists());
		assertEquals("login ok " + phone, server.store().userByPhone(phone).imLogs.get("nim_sdk.log"));

		// the phone unlocked: the day's first look for the user's place; the stand-in finds no fix
		clearServices();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		Intent locate = nextService();
		assertEquals(UploadUserService.class.getName(), locate.getComponent().getClassName());
		ServiceController<UploadUserService> located = Robolectric.buildService(UploadUserService.class, locate).create().startCommand(0, 1);
		idle();
		assertTrue(shadowOf(located.get()).isStoppedBySelf());
		assertEquals("", server.store().userByPhone(phone).location);
	}

	// ---------------- the rules they rest on ----------------

	@Test
	public void chatIsWithAnotherUserAndOfSomethingSaid() throws Exception {
		// a visitor asking for the customer service is sent to log in first
		MineSetAct settings = start(MineSetAct.class, new Intent(app, MineSetAct.class));
		tap(settings.findViewById(R.id.act_mine_set_2ChatItem));
		assertNotNull(ScreenKit.started(LoginActivity.class));

		String seller = Backend.login(app);
		Store.Goods goods = publish(seller, "Castell 羊绒围巾");
		tap(settings.findViewById(R.id.act_mine_set_2ChatItem));
		P2PMessageActivity service = follow(P2PMessageActivity.class);
		assertEquals("在线客服", text(service, R.id.top_bar_titleTv));
		// no goods: no goods card and no button to send one
		assertNull(ScreenKit.shown(service.getWindow().getDecorView(), R.id.nim_message_activity_productIv));
		assertNull(ScreenKit.shown(service.getWindow().getDecorView(), R.id.nim_message_activity_productSendBtn));
		// only spaces: nothing is sent, and the input keeps them
		((EditText) service.findViewById(R.id.nim_message_activity_inputEt)).setText("   ");
		tap(service.findViewById(R.id.nim_message_activity_sendBtn));
		assertEquals(0, ((ListView) service.findViewById(R.id.nim_message_activity_listView)).getCount());
		assertEquals("   ", text(service, R.id.nim_message_activity_inputEt));

		// a seller can't chat about his own goods
		GoodsInfoAct own = start(GoodsInfoAct.class, new Intent(app, GoodsInfoAct.class).putExtra("key_product_id", goods.id));
		await("goods detail", () -> find(own, "Castell 羊绒围巾"));
		tap(own.findViewById(R.id.act_goods_info_chatBtn));
		assertEquals("您不能联系自己呀!", ShadowToast.getTextOfLatestToast());
		assertNull(ScreenKit.started(own));
	}

	@Test
	public void redPointShowsAtMost99PlusAndGoesWithTheUser() throws Exception {
		String reader = Backend.login(app);
		logout();
		// another user writes a hundred times from his phone
		Backend.login(app);
		for (int i = 1; i <= 100; i++) {
			NIMClient.getService(MsgService.class).sendMessage(
					MessageBuilder.createTextMessage("sph" + id(reader), SessionTypeEnum.P2P, "第" + i + "条"), false);
		}
		logout();

		Backend.login(app, reader);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 2));
		TextView mainBadge = (TextView) main.findViewById(R.id.act_main_msgNumTv);
		await("badge", () -> "99+".equals(shown(mainBadge)));
		assertEquals("100", shown((TextView) main.findViewById(R.id.message_list_fragment_leftTv)));
		SphApplication.getInstance().logout(false);
		idle();
		assertNull(shown(mainBadge));
		assertNotNull(find(main, "登录后查看消息"));
	}

	@Test
	public void noticeListsNeedAUserAndSayWhenEmpty() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 2));
		tap(await("entries", () -> find(main, "新的粉丝")));
		assertEquals(LoginActivity.class.getName(), ScreenKit.started(main).getComponent().getClassName());
		assertNull(ScreenKit.started(main));

		Backend.login(app);
		tap(find(main, "新的粉丝"));
		MessageFromDbListAct fans = follow(MessageFromDbListAct.class);
		assertEquals("新的粉丝", text(fans, R.id.top_bar_titleTv));
		await("empty", () -> find(fans, "暂无消息"));
		tap(find(main, "卖家提醒"));
		MessageFromNetListAct sellers = follow(MessageFromNetListAct.class);
		assertEquals("卖家提醒", text(sellers, R.id.top_bar_titleTv));
		await("loaded", () -> !((PullToRefreshListView) sellers.findViewById(R.id.act_message_sub_list_main_refreshLv)).isRefreshing());
		assertEquals(0, rows(list(sellers)));
	}

	@Test
	public void customNotificationsShowOnlyTheAppsOwnKindToTheirRecipient() throws Exception {
		Backend.login(app);
		String from = "sph" + id("13800000002");
		ShadowToast.reset();
		// not JSON, another kind, no content: no toast
		for (String content : new String[] { "不是JSON", "{\"id\":3,\"content\":\"别的通知\"}", "{\"id\":2}" }) {
			CustomNotification note = new CustomNotification(from, content);
			note.setSessionId(PreferenceUtils.getEasemobID(app));
			NIMClient.getService(MsgService.class).sendCustomNotification(note);
		}
		// for someone not logged in here
		CustomNotification other = new CustomNotification(from, "{\"id\":2,\"content\":\"给别人\"}");
		other.setSessionId("sph" + id("13800000001"));
		NIMClient.getService(MsgService.class).sendCustomNotification(other);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clocksStopWithTheLastScreen() throws Exception {
		// the server's clock, kept from an answer while a screen shows
		start(MineSetAct.class, new Intent(app, MineSetAct.class));
		long server = new NetControllerV171().requestSyncNet(false, "app/upgrade/latest", null, null).getTimeStamp();
		closeAll();
		Thread.sleep(1200); // a tick still under way from the screen ends
		idle();
		// the app sets it through the context SphApplication keeps
		ShadowAlarmManager alarms = shadowOf((AlarmManager) SphApplication.applicationContext.getSystemService(Context.ALARM_SERVICE));
		alarms.getNextScheduledAlarm().operation.send();
		idle();
		// no screen: the kept time is dropped (the phone's own clock again) and no alarm follows
		assertNotEquals(server + 1000, PreferenceUtils.getPublicTimeStamp(app));
		assertTrue(Math.abs(PreferenceUtils.getPublicTimeStamp(app) - System.currentTimeMillis()) < 1000);
		assertNull(alarms.getNextScheduledAlarm());

		// a count-down tick with no screen is not sent again
		AtomicInteger ticks = new AtomicInteger();
		ExecuteTimeCountDownReceiver countDown = new ExecuteTimeCountDownReceiver();
		countDown.registReceiver(app);
		countDown.setIOnCoundownListener(ticks::incrementAndGet);
		app.sendBroadcast(new Intent("com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN"));
		long end = System.currentTimeMillis() + 1600;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(1, ticks.get());
		countDown.unregistReceiver(app);
	}

	@Test
	public void backgroundServicesRunOnlyWhenTheirTimeHasCome() throws Exception {
		// unlocks: the day's first looks for the user, the next one for his address, then 15 minutes pass first
		clearServices();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertFalse(nextService().hasExtra("is_upload_addr"));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertTrue(nextService().getBooleanExtra("is_upload_addr", false));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		// the chat logs go up for a user only, once a day
		File log = new File(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/nim/log", "nim_sdk.log");
		log.getParentFile().mkdirs();
		write(log, "visitor");
		runService(new Intent(app, UploadHxFileService.class), () -> true);
		assertTrue(log.exists());
		String phone = Backend.login(app);
		runService(new Intent(app, UploadHxFileService.class), () -> !log.exists());
		write(log, "later the same day");
		runService(new Intent(app, UploadHxFileService.class), () -> true);
		assertTrue(log.exists());
		assertEquals("visitor", server.store().userByPhone(phone).imLogs.get("nim_sdk.log"));
	}

	@Test
	public void chatFromAnOrderOpensTheSellersSessionWithTheOrdersGoods() throws Exception {
		String seller = Backend.login(app);
		Store.Goods goods = publish(seller, "Halden 金属镜框");
		logout();
		Backend.login(app);
		OrderDetailAct detail = start(OrderDetailAct.class, new Intent(app, OrderDetailAct.class).putExtra("key_order_id", order(goods)));
		tap(await("the order's buttons", () -> find(detail, "联系卖家")));
		P2PMessageActivity chat = follow(P2PMessageActivity.class);
		assertEquals("sph" + id(seller), chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
		// the seller as the order detail kept him in the user table, the order's goods as the card
		assertEquals(nick(seller), DbUtils.getUserNickName(app, "sph" + id(seller)));
		assertEquals(nick(seller), text(chat, R.id.top_bar_titleTv));
		assertEquals("Halden 金属镜框", text(chat, R.id.nim_message_activity_productTitleTv));
		send(chat, "什么时候发货？");
	}

	@Test
	public void anUnpaidOrdersPayTimeCountsDownWithTheAppsTicksAndPayingEndsAtZero() throws Exception {
		String seller = Backend.login(app);
		Store.Goods goods = publish(seller, "Halden 钛金属镜框");
		logout();
		Backend.login(app);
		String orderId = order(goods);
		server.orders().order(orderId).payDeadline = System.currentTimeMillis() + 3000; // three seconds left
		start(MainActivity.class, new Intent(app, MainActivity.class)); // its first tick starts the app's loop
		OrderDetailAct detail = start(OrderDetailAct.class, new Intent(app, OrderDetailAct.class).putExtra("key_order_id", orderId));
		TextView payBtn = await("pay button", () -> find(detail, "立即付款  00:0"));
		assertTrue(payBtn.hasOnClickListeners());
		await("a second less", () -> "立即付款  00:01".equals(payBtn.getText().toString()));
		await("time up", () -> "立即付款".equals(payBtn.getText().toString()));
		assertFalse(payBtn.hasOnClickListeners());
	}

	// ---------------- the app's own routes ----------------

	/** The launcher as Android starts it, past the second splash, to MainActivity (ScreenKit.launch). */
	private MainActivity launch() throws Exception {
		return ScreenKit.launch(intent -> start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
	}

	private void logout() {
		closeAll();
		SphApplication.getInstance().logout(false);
		idle();
	}

	private void send(P2PMessageActivity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.nim_message_activity_inputEt)).setText(text);
		tap(chat.findViewById(R.id.nim_message_activity_sendBtn));
		ListView session = (ListView) chat.findViewById(R.id.nim_message_activity_listView);
		await("sent " + text, () -> find(session, text));
	}

	/** The alarm the app set for the server clock, gone off. */
	private void fireTimeAlarm() throws Exception {
		// the app sets it through the context SphApplication keeps
		ShadowAlarmManager alarms = shadowOf((AlarmManager) SphApplication.applicationContext.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull("no alarm set", alarm);
		alarm.operation.send();
		idle();
	}

	/** The service the app started last, as Android resolves its intent. */
	private Intent nextService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		if (intent.getComponent() == null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			assertNotNull("no service for " + intent, info);
			intent = new Intent(intent).setClassName(app, info.serviceInfo.name);
		}
		return intent;
	}

	private void clearServices() {
		while (shadowOf(app).getNextStartedService() != null) {
			// passed over
		}
	}

	/** Runs the service Android would start for the intent, until done holds and it has stopped itself. */
	@SuppressWarnings("unchecked")
	private void runService(Intent intent, Supplier<Boolean> done) throws Exception {
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		await("service done", () -> done.get() && shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}

	/**
	 * An unpaid order of the goods by the user logged in, through buy now and the confirm page,
	 * which offers the address this phone kept from its last order (one of his book). Returns its id.
	 */
	private String order(Store.Goods goods) throws Exception {
		String[] address = { "林晴", "13600000000", "上海市 静安区", "静安路 8 号", "310000", "310100", "310106" };
		String addressId = new NetControllerV171().requestSyncNet(true, "user/address/add", new String[] { "contactName", "phone", "city",
				"address", "provinceId", "cityId", "districtId" }, address).getData().getString("addressId");
		PreferenceUtils.setSecondOrderAddr(app, address[3], address[1], address[0], addressId, address[4], address[5]);
		GoodsInfoAct detail = start(GoodsInfoAct.class, new Intent(app, GoodsInfoAct.class).putExtra("key_product_id", goods.id));
		await("goods detail", () -> find(detail, goods.name));
		tap(detail.findViewById(R.id.act_goods_info_buyBtn));
		OrderPayAct confirm = follow(OrderPayAct.class);
		await("confirm page", () -> find(confirm, goods.name));
		Thread.sleep(550); // a tap within 500 ms of the last one is dropped (UtilClick)
		tap(confirm.findViewById(R.id.act_order_pay_pBtn));
		return ScreenKit.started(PayWayAct.class).getStringExtra("key_order_id");
	}

	private Store.Goods publish(String phone, String name) {
		Store.Goods goods = new Store.Goods();
		goods.ownerId = server.store().userByPhone(phone).id;
		goods.name = name;
		goods.brandId = "8";
		goods.subCateId = "10502";
		goods.salePrice = "900";
		goods.purchasePrice = "2000";
		goods.usageStateId = "2";
		goods.pics.add("pic:released");
		return server.store().publish(goods);
	}

	private String goodsId(String keyword) throws Exception {
		return new NetControllerV171().requestSyncNet(false, "xz/list", new String[] { "keyword" }, new String[] { keyword })
				.getData().getJSONArray("result").getJSONObject(0).getString("goodsId");
	}

	private String id(String phone) {
		return String.valueOf(server.store().userByPhone(phone).id);
	}

	private String nick(String phone) {
		return server.store().userByPhone(phone).nickName;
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
		c.setup();
		idle();
		return c.get();
	}

	/** Builds the activity of that class which the app asked to start. */
	private <T extends Activity> T follow(Class<T> cls) throws Exception {
		return start(cls, ScreenKit.started(cls));
	}

	/** Back from a screen: it finishes and the one below shows again. */
	private void finish(Activity a) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause().stop().destroy();
			}
		}
		for (ActivityController<?> c : controllers) {
			if (!c.get().isDestroyed() && !c.get().isFinishing()) {
				c.resume();
			}
		}
		idle();
	}

	private void closeAll() {
		for (ActivityController<?> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		controllers.clear();
		ExitAppUtils.getInstance().getList().clear();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.act_message_sub_list_main_refreshLv)).getRefreshableView();
	}

	/** The number of rows of a list, its headers left out. */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A list's row that shows text, once there is one. */
	private static View row(ListView list, String text) throws Exception {
		return rowOf(await(text, () -> find(list, text)));
	}

	/** A tap on the row that shows text, as the list reports it. */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The text of a red point, or null while it is not shown. */
	private static String shown(TextView point) {
		return point.getVisibility() == View.VISIBLE ? point.getText().toString() : null;
	}

	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
