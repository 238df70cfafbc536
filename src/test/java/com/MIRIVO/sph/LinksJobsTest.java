/*
 * Drives outside deep links, the server's pop-ups and sharing against the backend started in
 * setUp, each test beginning as a fresh install with nobody logged in. A deep link is a VIEW
 * intent that the manifest resolves to SPHDealAct, which starts the target screen and finishes
 * itself; open() runs that hop and then starts the screen it asked for. Started screens are read
 * from Robolectric's queue of started intents, so drain() empties that queue first and each
 * assertion sees only what the latest step started. Pop-up presses and share results come back as
 * app broadcasts, counted by popButtons() and shareSuccesses(), and WeChat sends are read from
 * WXAPIFactory.sent.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.HomeFloatDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshWebView;
import com.MIRIVO.sph.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The server's pop-ups and their link button, outside deep links, and sharing
 * a goods or a page, against the backend and the WeChat/Weibo stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {

	/**
	 * Everything after target= forms the query, e.g. "myFavor&isNeedLogin=true" gives
	 * target=myFavor plus isNeedLogin=true.
	 */
	private static final String LINK = "sph://xinShangApp/startApp?target=";
	/**
	 * Seeded from the clock so numbers differ from run to run; each phone() call takes the next
	 * value, so two calls never give the same phone within a run.
	 */
	private static int nextPhone = (int) (System.nanoTime() % 100000);

	private Application app;
	private SphServer server;
	/**
	 * Keeps the activities the tests start, and tearDown closes them all.
	 */
	private final Screens screens = new Screens();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before Backend.start, so the backend is started on the new install.
		ScreenKit.newInstall();
		server = Backend.start(app);
		// Clearing ExitAppUtils' activity list and logging out keeps the screens and the user of
		// an earlier test out of this one.
		ExitAppUtils.getInstance().getList().clear();
		SphApplication.getInstance().logout(false);
	}

	@After
	public void tearDown() throws Exception {
		// The installed flag is static and outlives the test, so it is reset here for the next
		// test.
		weChatInstalled(false);
		screens.closeAll();
		SphApplication.getInstance().logout(false);
	}

	// ---------------- The server's pop-ups ----------------

	@Test
	public void followTaskDone_theServersPopUpLeadsToTheFollowedBrandsGoods() throws Exception {
		// Each phone() call is a new seller; the bag (category 1) must show among the followed
		// brands' goods, and the coat (category 3) must not.
		Store.Goods bag = server.store().addGoods(phone(), "Aurelle 托特包", "1", "10101", "1", "3200");
		Store.Goods coat = server.store().addGoods(phone(), "Castell 羊毛大衣", "3", "10301", "1", "1800");
		Backend.login(app, phone());
		FocusBrandAct pick = (FocusBrandAct) open(deepLink("focusBrandPage"), FocusBrandAct.class);
		ListView list = ((PullToRefreshListView) pick.findViewById(R.id.act_focus_brand_allBrandView)).getRefreshableView();
		Backend.await(() -> ScreenKit.items(list) > 0);
		GridView rec = (GridView) ScreenKit.header(list).findViewById(R.id.act_focus_brand_recBrandView);
		// Follows the first three recommended brands; the commit's answer carries the popInfo that
		// opens the pop-up.
		for (int i = 0; i < 3; i++) {
			ScreenKit.row(rec, i).findViewById(R.id.item_rec_brand_focusBtn).performClick();
		}
		pick.findViewById(R.id.act_focus_brand_commitBtn).performClick();

		// the third brand completes the task: the answer's popInfo opens the pop-up
		NetDialogAct pop = (NetDialogAct) open(screens.nextStarted(), NetDialogAct.class);
		assertTrue(pick.isFinishing());
		assertEquals("关注完成", ScreenKit.text(pop, R.id.dialog_net_titleTv));
		assertEquals("已为你关注 Aurelle、Belmont、Dorian，她们的新品会第一时间告诉你。", ScreenKit.text(pop, R.id.dialog_net_contentTv));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.dialog_net_exitBtn).getVisibility());
		ScreenKit.tap(ScreenKit.withText(pop.getWindow().getDecorView(), "看看她们的宝贝"));
		SearchFilterForResultActV220 goods = (SearchFilterForResultActV220) open(screens.nextStarted(), SearchFilterForResultActV220.class);
		assertTrue(pop.isFinishing());
		// A single broadcast with 1: the link button was pressed once, and close was not.
		assertEquals(List.of(1), popButtons());
		ListView found = ((PullToRefreshListView) goods.findViewById(R.id.act_search_filter_result_v220_refreshLv)).getRefreshableView();
		// The result list loads asynchronously, so the test waits for the bag to appear.
		Backend.await(() -> GoodsJobsTest.ids(HomeJobsTest.goods(found)).contains(bag.id));
		assertFalse(GoodsJobsTest.ids(HomeJobsTest.goods(found)).contains(coat.id));
		assertTrue(ScreenKit.texts(goods.getWindow().getDecorView()).containsAll(List.of("Aurelle", "Belmont", "Dorian")));
	}

	@Test
	public void registerGiftAndHomeAdvertPopUps_followTheirImage() throws Exception {
		// an outside link to the register gift, while nobody is logged in
		Activity gift = open(deepLink("registActivityDialog&picUrl=" + Uri.encode(server.baseUrl() + "files/pic-gift.png") + "&giftDesc=20元新人红包"),
				RegistActivityDialogAct.class);
		// The gift's description is stored as the login prize as soon as the link opens, before
		// any tap.
		assertEquals("20元新人红包", PreferenceUtils.getLoginPrize(app));
		gift.findViewById(R.id.dialog_homefloat_image).performClick();
		Intent login = screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login the gift opens asks to go on to following brands afterwards.
		assertTrue(login.getBooleanExtra("key_focus_brand", false));
		assertTrue(gift.isFinishing());

		// the home advert the splash saved: its picture floats over the home, a tap follows its link
		File pic = new File(app.getFilesDir(), "home-float.png");
		// A real 60x80 PNG in the files dir stands where a saved advert picture would be, so the
		// dialog has a file to show.
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PreferenceUtils.setHomeFloatUrl(app, pic.getPath());
		AdvBean adv = new AdvBean();
		adv.setAdvId("f1");
		adv.setLinkUrl(LINK + "wareList&tagId=2");
		MainActivity main = (MainActivity) screens.start(new Intent(app, MainActivity.class).putExtra("homeFloatPageBean", adv));
		// Running the looper lets MainActivity show its float dialog; the queued starts are
		// dropped so getNextStartedActivity later returns the advert's target.
		drain();
		android.app.Dialog floating = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HomeFloatDialog).findFirst().get();
		assertTrue(floating.isShowing());
		// The dialog keeps the picture's path as the image view's tag, which ties the shown dialog
		// to this file.
		assertEquals(pic.getPath(), floating.findViewById(R.id.dialog_homefloat_image).getTag());
		floating.findViewById(R.id.dialog_homefloat_image).performClick();
		assertFalse(floating.isShowing());
		// The advert link wareList&tagId=2 is followed as an in-app link: WareListAct with tagId
		// "2".
		Intent ware = shadowOf(main).getNextStartedActivity();
		assertEquals(WareListAct.class.getName(), ware.getComponent().getClassName());
		assertEquals("2", ware.getStringExtra("tagId"));
	}

	@Test
	public void popUpRules_closeButtonOnlyWhenClosable_buttonWithoutLinkCloses_loginFirstWhereAsked_backIgnored() throws Exception {
		// closable 0: no close button; a button without a link only closes (and says which was pressed)
		NetDialogAct plain = (NetDialogAct) open(deepLink("popInfoDialog&title=提示&content=已收到&buttonTitle=知道了&closable=0"), NetDialogAct.class);
		// closable=0 hides the close button, and a back press does not finish the pop-up.
		assertEquals(View.GONE, plain.findViewById(R.id.dialog_net_exitBtn).getVisibility());
		plain.onBackPressed();
		assertFalse(plain.isFinishing());
		plain.findViewById(R.id.dialog_net_btn).performClick();
		assertTrue(plain.isFinishing());
		// closable 1: the close button closes
		NetDialogAct closable = (NetDialogAct) open(deepLink("popInfoDialog&title=提示&content=去看看&buttonTitle=去&closable=1"), NetDialogAct.class);
		closable.findViewById(R.id.dialog_net_exitBtn).performClick();
		// The close finishes only after the looper runs.
		Screens.idle();
		assertTrue(closable.isFinishing());
		// Broadcasts so far, in order: 1 for plain's button, 0 for closable's close button.
		assertEquals(List.of(1, 0), popButtons());
		// a link that needs a login, nobody logged in: the login opens over the pop-up, which stays
		NetDialogAct needsLogin = (NetDialogAct) open(deepLink("popInfoDialog&title=提示&content=去看看&buttonTitle=去&buttonUrl="
				+ Uri.encode(LINK + "myCoupon&isNeedLogin=true")), NetDialogAct.class);
		needsLogin.findViewById(R.id.dialog_net_btn).performClick();
		// isNeedLogin=true with nobody logged in sends the button to LoginActivity first, and the
		// pop-up stays open under it.
		assertEquals(LoginActivity.class.getName(), shadowOf(needsLogin).getNextStartedActivity().getComponent().getClassName());
		assertFalse(needsLogin.isFinishing());

		// a harmless mistake: a pop-up link without its title opens nothing
		drain();
		// Without a title, SPHDealAct starts nothing and finishes.
		Activity deal = screens.start(deepLink("popInfoDialog&content=去看看&buttonTitle=去"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(deal.isFinishing());
		// and the register gift is not offered to someone logged in
		Backend.login(app, phone());
		drain();
		// Logged in, the gift link starts nothing and only toasts that the user is already logged
		// in.
		screens.start(deepLink("registActivityDialog&picUrl=x&giftDesc=y"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.user_login_complete), ShadowToast.getTextOfLatestToast());
	}

	// ---------------- Outside deep links ----------------

	/** target and its values | the screen | an extra it needs (name=value). */
	private static final String[] TARGETS = {
			"home&typeId=3|MainActivity|key_tab=0", "wareDetail&productId=s101|WareDetailActivity|key_product_id=s101",
			"wareList&tagId=2|WareListAct|tagId=2", "secondHandWareDetail&productId=9&refer=r|GoodsInfoAct|key_product_id=9",
			"secondBrandList&isShowFilterBtn=true&filter=brandId:1|SearchFilterForResultActV220|key_filter=brandId:1",
			"webViewClient&url=http%3A%2F%2Fx%2Fa.html&title=T|WebViewClientAct|key_url=http://x/a.html",
			"releaseSecondHand|ReleaseSecondHandActV275|", "myCoupon|MyCouponActV277|", "orderList&tagId=2|OrderListAct|tagId=2",
			"myRelease&tagId=1|MyReleaseActV230|tagId=1", "myFavor|MyFavorAct|", "specialTopic&typeId=4|MainActivity|key_tab=1",
			"whiteGlovesList|MyGlovesAct|", "whiteGlovesDetail&whiteGlovesId=7|MyGlovesDetailAct|key_bookid=7",
			"releaseGloves|ReleaseGlovesAct|", "chat&chatId=sph5&nickName=N&chatImgUrl=u|P2PMessageActivity|account=sph5",
			"specialDetail&specialTopicId=t1|SpecialDetailAct|specialTopicId=t1", "allType&tagId=2|AllTypeAct|tagId=2",
			"personalSpace&sellerId=5|PersonalSpaceActV271|key_seller_id=5", "supplier|AuthenticateBusinessAct|", "login|LoginActivity|",
			"invitation&activityId=a1|InvitationAct|key_activity_id=a1", "filterSearch&isShowFilterBtn=true&keyword=包|SearchFilterForResultActV220|key_is_show_filter=true",
			"commonweal|WelfareAct|", "searchResult&isShowFilterBtn=true&filter=rankSort:1|SearchFilterForResultActV220|key_filter=rankSort:1",
			"brandStory&brandId=2&isShowFilterView=true|BrandStoryActV220|key_brand_id=2",
			"nativeWebViewClient&url=http%3A%2F%2Fx%2Fb.html|NativeWebViewClientAct|key_url=http://x/b.html",
			"scanQrcode|CaptureActivity|", "releaseRenew|OldForNewReleaseAct|", "recycleDetail&bizId=3|TradeInfoAct|key_biz_id=3",
			"recycleList&tagId=1|TradeInfoListAct|tagId=1", "recycleEarn|MyRecycleEarnAct|", "recycleReturnGoods|TradeReturnGoodsAct|",
			"evaluateGoods&orderId=o1|EvaluateActV271|key_order_id=o1", "showOrder&orderId=o1|ShowOrderAct|key_order_id=o1",
			"ShowOrderGoodsList|ShowOrderGoodsListAct|", "homeDiscovery&typeId=1|MainActivity|key_tab=4",
			"discoveryDetail&articleId=a9&typeId=1|DiscoveryDetailAct|key_articleId=a9", "orderDetail&orderId=o2|OrderDetailAct|key_order_id=o2",
			"myEarn|MyearnAct|", "myCredit|MyCreditAct|", "allCommentList&articleId=a9|CommentListAct|key_articleId=a9",
			"myMessageList|MainActivity|key_tab=2", "myProfile|MainActivity|key_tab=3", "reply&commentId=c1|ReplyListAct|key_comment_id=c1",
			"homeClassify|MainActivity|key_tab=5", "discoveryPage&typeId=2|DiscoveryAct|typeId=2", "focusBrandPage|FocusBrandAct|",
			"orderPay&isC2c=1&goodsId=g1|g2&num=1|2|OrderPayAct|key_goods_bean=[{\"goodsId\":\"g1\",\"num\":\"1\"},{\"goodsId\":\"g2\",\"num\":\"2\"}]",
			"chooseReleasePage|ReleaseAct|", "popInfoDialog&title=T&content=C&buttonTitle=B|NetDialogAct|",
			"goodsManage&tagId=1|GoodsControlAct|key_tags=1", "saleGoodsPage&tagId=2|GoodsSaledControlAct|key_tags=2",
			"hotActiveListPage|ShopHotActiveListAct|", "shopActiveDetailPage&activityId=a3|ShopActiveDetailAct|key_activity_id=a3",
			"releaseShopActivePage|ReleaseShopActiveAct|", "sellerShopActiveListPage|ShopActiveManageAct|"};

	/**
	 * Every TARGETS row is opened as an outside link and compared with the same link routed in-app
	 * by AdsUtil.go2NextAct.
	 */
	@Test
	public void deepLinks_eachTargetOpensItsScreenWithItsExtras_asTheInAppLinksDo() throws Exception {
		Backend.login(app, phone());
		for (String row : TARGETS) {
			// Splits at the second-to-last bar, since a link can hold bars itself:
			// "orderPay&isC2c=1&goodsId=g1|g2&num=1|2|OrderPayAct|key_goods_bean=[...]" keeps
			// "g1|g2" and "1|2" in the link.
			int bar = row.lastIndexOf('|', row.lastIndexOf('|') - 1);
			String link = row.substring(0, bar);
			// The -1 limit keeps a trailing empty field, so "myFavor|MyFavorAct|" still gives two
			// entries, "MyFavorAct" and "".
			String[] expect = row.substring(bar + 1).split("\\|", -1);
			drain();
			// adverId=ad7 goes onto every link to check that the advert id travels as
			// key_advertID.
			Activity deal = screens.start(deepLink(link + "&adverId=ad7"));
			Intent next = resolve(screens.nextStarted());
			// Strips the package, so ".MyFavorAct" compares as "MyFavorAct".
			assertEquals(link, expect[0], next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
			// The limit of 2 keeps any '=' inside the value; "key_filter=brandId:1" gives key
			// "key_filter", value "brandId:1".
			String[] kv = expect[1].split("=", 2);
			// With no extra named, kv is just "" and the expected text is "null", the
			// String.valueOf of a missing key.
			assertEquals(link, kv.length > 1 ? kv[1] : "null", String.valueOf(next.getExtras().get(kv[0])));
			assertTrue(link, deal.isFinishing());
			// Only the chat target skips the advert id and in-app comparison; all the others must
			// match the in-app route by component and extra names.
			if (!link.startsWith("chat")) { // the chat opens itself; the rest are routed as the in-app links are
				assertEquals(link, "ad7", next.getStringExtra("key_advertID"));
				Intent inApp = resolve(AdsUtil.go2NextAct(app, Uri.parse(LINK + link + "&adverId=ad7")));
				assertEquals(link, next.getComponent(), inApp.getComponent());
				assertEquals(link, next.getExtras().keySet(), inApp.getExtras().keySet());
			}
			// Starting the resolved intent checks that the target screen opens with these extras.
			screens.start(next); // and the screen opens with them
		}
	}

	@Test
	public void deepLinkRules_loginFirstWhereAsked_thenTheTarget_andNothingWithoutItsId() throws Exception {
		// isNeedLogin=true with nobody logged in: SPHDealAct starts the login for a result and
		// waits.
		SPHDealAct deal = (SPHDealAct) screens.start(deepLink("myFavor&isNeedLogin=true"));
		Intent login = shadowOf(deal).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Backend.login(app, phone());
		// Logging in and then returning RESULT_OK lets SPHDealAct go on to the target and finish.
		shadowOf(deal).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(MyFavorAct.class.getName(), shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
		assertTrue(deal.isFinishing());
		// a harmless mistake: a goods link without its id opens nothing
		drain();
		Activity bare = screens.start(deepLink("secondHandWareDetail"));
		assertNull(shadowOf(bare).getNextStartedActivity());
		assertTrue(bare.isFinishing());
	}

	// ---------------- Share ----------------

	@Test
	public void shareAGoodsToWeChatFriends_andAPageToMoments_thePageHearsTheShareSucceeded() throws Exception {
		// Only with WeChat marked installed are share buttons offered.
		weChatInstalled(true);
		Store.Goods watch = server.store().addGoods(phone(), "Belmont 月相腕表", "2", "10201", "1", "5200");
		Backend.login(app, phone());
		GoodsInfoAct detail = (GoodsInfoAct) screens.start(new Intent(app, GoodsInfoAct.class).putExtra("key_product_id", watch.id));
		View shareBtn = detail.findViewById(R.id.top_bar_sharedBtn);
		// The share button shows only once the goods detail has loaded.
		Backend.await(() -> shareBtn.getVisibility() == View.VISIBLE);
		shareBtn.performClick();
		SharedDialog goodsShare = (SharedDialog) ShadowDialog.getLatestDialog();
		// The goods share dialog offers no Weibo.
		assertEquals(View.GONE, goodsShare.findViewById(R.id.shared_dialog_shared2weibo).getVisibility());
		goodsShare.findViewById(R.id.shared_dialog_shared2friend).performClick();
		SendMessageToWX.Req toFriend = lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
		assertEquals("Belmont 月相腕表", toFriend.message.title);
		// The shared goods page is built from the backend's base URL and the goods id.
		assertEquals(server.baseUrl() + "share/goods?goodsId=" + watch.id, ((WXWebpageObject) toFriend.message.mediaObject).webpageUrl);
		// WeChat answers through the app's entry: done, and the screens are told
		screens.start(resolve(screens.nextStarted()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1L, shareSuccesses());

		// a page opened from a link, shared to Moments: the page is told and reloads as shared
		WebViewClientAct page = (WebViewClientAct) open(deepLink("webViewClient&url=" + Uri.encode(server.baseUrl() + "files/pic-page.png")
				+ "&title=春季活动&shareUrl=" + Uri.encode("http://share.example/spring") + "&shareImgUrl=" + Uri.encode(server.baseUrl() + "files/pic-spring.png")
				+ "&shareTitle=春季活动"), WebViewClientAct.class);
		WebView web = ((PullToRefreshWebView) page.findViewById(R.id.activity_wev_view_wv)).getRefreshableView();
		// The WebView never finishes loading by itself here, so after a short idle its client is
		// told directly that the last loaded URL finished.
		Screens.idleFor(300);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the page has loaded
		page.findViewById(R.id.top_bar_rightBtn).performClick();
		// The page builds its share dialog asynchronously; waiting for a SharedDialog other than
		// the goods one makes sure the page's own dialog is read.
		Backend.await(() -> ShadowDialog.getLatestDialog() != goodsShare && ShadowDialog.getLatestDialog() instanceof SharedDialog);
		SharedDialog pageShare = (SharedDialog) ShadowDialog.getLatestDialog();
		pageShare.findViewById(R.id.shared_dialog_shared2friendcircle).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShare().scene);
		// the shared link names the user, not the login session
		assertEquals("http://share.example/spring?CustomerID=" + PreferenceUtils.getUserID(app), ((WXWebpageObject) lastShare().message.mediaObject).webpageUrl);
		screens.start(resolve(screens.nextStarted()));
		// Told of the success, the page reloads with ShareResult=1 in its URL.
		Backend.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("ShareResult=1"));

		// to Weibo: the stand-in has no Weibo, the page says the share failed
		pageShare.findViewById(R.id.shared_dialog_shared2weibo).performClick();
		assertEquals("分享失败了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareRules_noWeChatNoPageShare_aCancelledShareTellsNobody() throws Exception {
		// without WeChat a page offers no share
		WebViewClientAct page = (WebViewClientAct) open(deepLink("webViewClient&url=http%3A%2F%2Fx%2Fa.html&shareUrl=http%3A%2F%2Fx%2Fs&shareImgUrl=http%3A%2F%2Fx%2Fi.png"),
				WebViewClientAct.class);
		// Without WeChat the page's share button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.top_bar_rightBtn).getVisibility());
		// a harmless mistake: the user backs out in WeChat; the entry says so and tells no screen
		screens.start(new Intent(app, WXEntryActivity.class).putExtra("wx_command_type", SendMessageToWX.Resp.TYPE)
				.putExtra("wx_err_code", -2));
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0L, shareSuccesses());
	}

	// ---------------- helpers ----------------

	private static String phone() {
		// Eleven digits: "166" plus the counter padded to eight, e.g. 4217 gives "16600004217".
		return "166" + String.format("%08d", nextPhone++);
	}

	/** An outside VIEW intent for the link, as a browser or another app sends it. */
	private Intent deepLink(String targetAndValues) {
		return resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + targetAndValues)));
	}

	/** The intent with the activity Android picks for it by the manifest. */
	private Intent resolve(Intent intent) {
		assertNotNull(intent);
		// Only implicit intents are resolved; an intent that already names its activity is
		// returned as it is.
		if (intent.getComponent() == null) {
			android.content.pm.ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
			intent.setClassName(info.packageName, info.name);
		}
		return intent;
	}

	/** Starts the link (a deep link goes through SPHDealAct) and the screen it opens, which must be of cls. */
	private Activity open(Intent intent, Class<? extends Activity> cls) throws Exception {
		// Only a link that resolves to SPHDealAct takes the extra hop: that activity is started,
		// and the intent it starts in turn replaces the one given.
		if (resolve(intent).getComponent().getClassName().equals(SPHDealAct.class.getName())) {
			drain();
			screens.start(intent);
			intent = resolve(screens.nextStarted());
		}
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return screens.start(intent);
	}

	/** Forgets the screens started so far. */
	private void drain() {
		// Idling first lets pending starts reach the queue before it is emptied.
		Screens.idle();
		// Each getNextStartedActivity call removes one intent, so the empty loop runs until the
		// queue is empty.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private static SendMessageToWX.Req lastShare() {
		// The most recent WeChat send; with nothing sent yet, get(-1) throws.
		return WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	private long shareSuccesses() {
		// Counts every share-success broadcast the app has sent since the test began.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.MIRIVO.sph.action_share_suc".equals(i.getAction())).count();
	}

	/** Which pop-up buttons were pressed, as the pop-up tells (1 its button, 0 close). */
	private List<Integer> popButtons() {
		// Each pop-up broadcast's button extra in send order; -1 marks a broadcast without it.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.MIRIVO.sph.action_pop_info_button".equals(i.getAction()))
				.map(i -> i.getIntExtra("key_pop_info_button", -1)).collect(java.util.stream.Collectors.toList());
	}

	/** Only here may the WeChat stand-in be installed. */
	private static void weChatInstalled(boolean installed) throws Exception {
		// The flag is a private static field, so reflection sets it with a null receiver.
		Field f = WXAPIFactory.class.getDeclaredField("installed");
		f.setAccessible(true);
		f.set(null, installed);
	}
}
