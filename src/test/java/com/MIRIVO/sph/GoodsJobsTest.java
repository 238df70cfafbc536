/*
 * Exercises the goods detail screen and the favourites list end to end under Robolectric, driving
 * real activities against a backend started fresh in setUp and checking both the screens and the
 * records in its Store. Each test seeds goods and a logged-in user through the Store and Backend,
 * taps views, waits with Backend.await for asynchronous work to land, then asserts on view text,
 * drawables, toasts, started intents and Store queries. The static helpers openFromFeed,
 * likeInFeed and ids map goods ids to cells in the two-column home feed.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.StandIn;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A goods' detail, and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

	/**
	 * Replaced before every test by setUp, so no test sees another's application, server or seeded
	 * data.
	 */
	private Application app;
	private SphServer server;
	private Store store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Starts the backend for this application; goods and users added to its store are what the
		// screens load.
		server = Backend.start(app);
		store = server.store();
	}

	@After
	public void tearDown() {
		// Closes every activity the test opened so the next test starts without leftover screens.
		ScreenKit.closeAll();
	}

	@Test
	public void goodsDetailShowsItAndLikesFollowsNotifiesCartsAndBuys() throws Exception {
		// The third argument is the brand id that followsBrandOf checks later with "8"; the last
		// one is the sale price the detail shows as "¥5200".
		Store.Goods bag = store.addGoods("14700099002", "Halden 玳瑁镜框", "8", "10502", "2", "5200");
		bag.purchasePrice = "12000";
		// Adds a second picture, which is why the gallery title later reads "1/2".
		bag.pics.add("pic:goods-detail-back");
		String phone = "14700090701";
		// Logs in before MainActivity starts so the feed and the like, follow and cart actions run
		// as this user.
		Backend.login(app, phone);
		Store.User me = store.userByPhone(phone);
		MainActivity main = ScreenKit.start(MainActivity.class);
		GoodsInfoAct info = openFromFeed(main, bag.id);

		// what the stand-in holds for it
		Backend.await(() -> info.findViewById(R.id.act_goods_info_scrollView).getVisibility() == View.VISIBLE);
		assertEquals("Halden 玳瑁镜框", ScreenKit.text(info, R.id.act_goods_info_nameTv));
		assertEquals("¥5200", ScreenKit.text(info, R.id.act_goods_info_salePriceTv));
		assertEquals("原价¥12000", ScreenKit.text(info, R.id.act_goods_info_purchasePriceTv));
		assertEquals("95新", ScreenKit.text(info, R.id.act_goods_info_usageStateTv));
		// The seller name ends with the last four digits of the seller's phone, as the liker name
		// "用户0701" does for phone 14700090701.
		assertEquals("用户9002", ScreenKit.text(info, R.id.act_goods_info_sellerNameTv));
		assertTrue(ScreenKit.texts(info.findViewById(R.id.act_goods_info_attrsLayout)).containsAll(Arrays.asList("品牌", "Halden", "类别")));
		// The likers entry is hidden while nobody likes the goods; it is tapped below only after
		// the like.
		assertEquals(View.GONE, info.findViewById(R.id.act_goods_info_likeLayout).getVisibility());

		// the big pictures, from the gallery
		ViewPager gallery = (ViewPager) info.findViewById(R.id.act_goods_info_viewPager);
		// Gives the pager a size so its first page exists as a child and can be clicked.
		ScreenKit.layout(gallery, 480, 480);
		gallery.getChildAt(0).performClick();
		ScanNetPicAct pics = ScreenKit.next(ScanNetPicAct.class);
		assertEquals("1/2", ScreenKit.text(pics, R.id.top_bar_titleTv));

		// like it: the heart and the count change, and the likers' list shows me
		ImageButton like = (ImageButton) info.findViewById(R.id.act_goods_info_likeBtn);
		like.performClick();
		// The heart icon switches to the liked drawable at once, before the backend has recorded
		// the like.
		assertEquals(R.drawable.list_icon_like_h, shadowOf(like.getDrawable()).getCreatedFromResId());
		assertEquals("1人喜欢", ScreenKit.text(info, R.id.act_goods_info_likeNumTv));
		// Waits for the like to reach the store, since the likers list below loads from it.
		Backend.await(() -> store.likes(me, bag.id));
		info.findViewById(R.id.act_goods_info_likeLayout).performClick();
		LikeUserListAct likers = ScreenKit.next(LikeUserListAct.class);
		ListView likerList = ((PullToRefreshListView) likers.findViewById(R.id.act_like_user_refreshView)).getRefreshableView();
		Backend.await(() -> ScreenKit.items(likerList) > 0);
		assertEquals(Arrays.asList("用户0701"), ScreenKit.rowTexts(likerList));

		// follow its brand from the brand pane
		info.findViewById(R.id.act_goods_info_brandTab).performClick();
		// Finds the follow button only once the brand pane shows it after the tab switch.
		View brandPane = ScreenKit.shown(info.getWindow().getDecorView(), R.id.frag_goods_info_brand_focusBtn);
		assertEquals("Halden", ScreenKit.text(info, R.id.frag_goods_info_brand_nameTv));
		assertEquals("关注", ((android.widget.TextView) brandPane).getText().toString());
		brandPane.performClick();
		assertEquals("已关注", ((android.widget.TextView) brandPane).getText().toString());
		Backend.await(() -> store.followsBrandOf(me, "8"));

		// a price-drop notice, which the button then shows
		info.findViewById(R.id.act_goods_info_notifyBtn).performClick();
		// Robolectric records a started-for-result activity instead of launching it, so the test
		// opens it by hand and hands its result back to the detail at the receiveResult call.
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		DepreciateNotifyAct notify = ScreenKit.open(request);
		assertEquals("¥ 5200", ScreenKit.text(notify, R.id.act_depreciate_notify_firstPriceTv));
		((EditText) notify.findViewById(R.id.act_depreciate_notify_inputEt)).setText("4800");
		notify.findViewById(R.id.act_depreciate_notify_commitBtn).performClick();
		// The notice screen finishes only after its commit request succeeds, so its result code
		// and intent are final once this wait ends.
		Backend.await(notify::isFinishing);
		shadowOf(info).receiveResult(request, shadowOf(notify).getResultCode(), shadowOf(notify).getResultIntent());
		assertEquals("已设降价提醒¥4800", ScreenKit.text(info, R.id.act_goods_info_notifyBtn));

		// into the cart: the cart badge counts it; a second time the stand-in says it is there
		info.findViewById(R.id.act_goods_info_addCartBtn).performClick();
		// The badge must show "1" and also be visible; text alone could be set while the badge is
		// still hidden.
		Backend.await(() -> "1".equals(ScreenKit.text(info, R.id.layout_cart_num_cartNumTv))
				&& info.findViewById(R.id.layout_cart_num_cartNumTv).getVisibility() == View.VISIBLE);
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.act_goods_info_addCartBtn).performClick();
		// The second add is refused with a toast instead of raising the count, so the wait is on
		// the toast text.
		Backend.await(() -> "商品已在购物车中".equals(ShadowToast.getTextOfLatestToast()));

		// buy it now, and the seller's space
		info.findViewById(R.id.act_goods_info_buyBtn).performClick();
		Intent buy = ScreenKit.started(info);
		assertEquals(OrderPayAct.class.getName(), buy.getComponent().getClassName());
		// The buy intent carries the goods as a JSON array; its first object's goodsId must match
		// the seeded goods.
		assertEquals(bag.id, new JSONArray(buy.getStringExtra("key_goods_bean")).getJSONObject(0).getString("goodsId"));
		info.findViewById(R.id.act_goods_info_sellerLayout).performClick();
		Intent space = ScreenKit.started(info);
		assertEquals(PersonalSpaceActV271.class.getName(), space.getComponent().getClassName());
		// The seller id extra is the seller user's numeric store id, sent as a string.
		assertEquals(String.valueOf(store.userByPhone("14700099002").id), space.getStringExtra("key_seller_id"));

		// opened again, the detail shows the like, the follow and the notice from the stand-in
		GoodsInfoAct again = ScreenKit.open(new Intent(app, GoodsInfoAct.class)
				.putExtra("key_product_id", bag.id));
		// A new detail screen reloads from the backend, so the like count, notice text and follow
		// state below prove they were stored and not only shown.
		Backend.await(() -> again.findViewById(R.id.act_goods_info_scrollView).getVisibility() == View.VISIBLE);
		assertEquals("1人喜欢", ScreenKit.text(again, R.id.act_goods_info_likeNumTv));
		assertEquals("已设降价提醒¥4800", ScreenKit.text(again, R.id.act_goods_info_notifyBtn));
		again.findViewById(R.id.act_goods_info_brandTab).performClick();
		assertEquals("已关注", ((android.widget.TextView) ScreenKit.shown(again.getWindow().getDecorView(), R.id.frag_goods_info_brand_focusBtn)).getText().toString());

		// the seller lowers the price to the wish: 降价通知 reaches the buyer's messages
		StandIn.reprice(server, bag, "4800");
		// Repricing to the wished 4800 is what makes the price-drop message appear; the list is
		// opened with the typeId extra this message kind needs.
		MessageFromNetListAct notices = ScreenKit.open(new Intent(app, MessageFromNetListAct.class).putExtra("typeId", 4));
		Backend.await(() -> ScreenKit.texts(notices).contains("你想要的 " + bag.name + " 已降价至 ¥4800"));
	}

	@Test
	public void priceNoticeWantsAPriceBelowTheCurrentOne() {
		Backend.login(app, "14700090702");
		Store.Goods coat = store.addGoods("14700099003", "Halden 金属镜框", "8", "10502", "3", "1600");
		Intent request = new Intent(app, DepreciateNotifyAct.class).putExtra("key_goods_id", coat.id).putExtra("key_original_price", "1600");
		DepreciateNotifyAct notify = ScreenKit.open(request);
		EditText price = (EditText) notify.findViewById(R.id.act_depreciate_notify_inputEt);
		// Committing with an empty field is refused with a toast.
		notify.findViewById(R.id.act_depreciate_notify_commitBtn).performClick();
		assertEquals("请填写期望价格", ShadowToast.getTextOfLatestToast());
		// A wish equal to the current price 1600 is refused too, since it must be strictly below
		// it.
		price.setText("1600");
		notify.findViewById(R.id.act_depreciate_notify_commitBtn).performClick();
		assertEquals("期望价应大于0， 小于当前价格", ShadowToast.getTextOfLatestToast());
		assertFalse(notify.isFinishing());
		// the SMS switch goes off, and a right price is taken
		notify.findViewById(R.id.act_depreciate_notify_notifyBtn).performClick();
		price.setText("1200");
		notify.findViewById(R.id.act_depreciate_notify_commitBtn).performClick();
		Backend.await(notify::isFinishing);
		assertEquals("0", shadowOf(notify).getResultIntent().getStringExtra("key_sendPhoneMsg"));
	}

	@Test
	public void myFavouritesListTheLikedGoodsAndUnlikingRemovesThem() {
		Store.Goods ring = store.addGoods("14700099004", "Halden 圆框眼镜", "8", "10502", "1", "760");
		Store.Goods scarf = store.addGoods("14700099004", "Halden 太阳镜", "8", "10502", "2", "430");
		String phone = "14700090801";
		Backend.login(app, phone);
		Store.User me = store.userByPhone(phone);
		MainActivity main = ScreenKit.start(MainActivity.class);
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView)).getRefreshableView();
		// Waits for the feed to load, since likeInFeed looks goods up in the loaded list and does
		// not wait itself.
		Backend.await(() -> HomeJobsTest.goods(feed).size() > 0);
		// like both from the feed
		likeInFeed(feed, ring.id);
		likeInFeed(feed, scarf.id);
		Backend.await(() -> store.likes(me, ring.id) && store.likes(me, scarf.id));

		// the home tab's "我的收藏" entry
		ViewGroup entries = (ViewGroup) ScreenKit.header(feed).findViewById(R.id.home_fragment_v170_fuction_layout);
		// The second entry of the header's function row opens the favourites page.
		entries.getChildAt(1).performClick();
		MyFavorAct favor = ScreenKit.next(MyFavorAct.class);
		PullToRefreshListView favorView = (PullToRefreshListView) favor.findViewById(R.id.activity_my_favorLv);
		ListView favorList = favorView.getRefreshableView();
		Backend.await(() -> HomeJobsTest.goods(favorList).size() == 2);
		// the last liked first, both shown liked
		assertEquals(Arrays.asList(scarf.id, ring.id), ids(HomeJobsTest.goods(favorList)));
		ImageButton heart = (ImageButton) ScreenKit.first(favorList).findViewById(R.id.item_second_child_leftLikeIv);
		assertEquals(R.drawable.list_icon_like_h, shadowOf(heart.getDrawable()).getCreatedFromResId());

		// unlike the scarf: its heart empties at once, and the next load leaves it out
		heart.performClick();
		// The heart empties right away, but the goods stays in the list until the store drops the
		// like and the list is pulled again.
		assertEquals(R.drawable.list_icon_like_n, shadowOf(heart.getDrawable()).getCreatedFromResId());
		Backend.await(() -> !store.likes(me, scarf.id));
		ScreenKit.pull(favorView, false);
		Backend.await(() -> HomeJobsTest.goods(favorList).size() == 1);
		assertEquals(Arrays.asList(ring.id), ids(HomeJobsTest.goods(favorList)));

		// and with the last one gone, the page says there is nothing
		ScreenKit.first(favorList).findViewById(R.id.item_second_child_leftLikeIv).performClick();
		Backend.await(() -> !store.likes(me, ring.id));
		ScreenKit.pull(favorView, false);
		// With no favourites left, the page shows its empty-state view instead of rows.
		Backend.await(() -> favor.findViewById(R.id.net_err).getVisibility() == View.VISIBLE);
		assertEquals("您还没有收藏呢～", ScreenKit.text(favor, R.id.net_err_textview));
	}

	/** Opens a goods of the home feed by tapping its cell. */
	static GoodsInfoAct openFromFeed(MainActivity main, String goodsId) {
		// Feed rows hold two goods each, left then right, after any header rows.
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView)).getRefreshableView();
		// Waits until the goods is loaded into the feed before computing its position.
		Backend.await(() -> ids(HomeJobsTest.goods(feed)).contains(goodsId));
		int i = ids(HomeJobsTest.goods(feed)).indexOf(goodsId);
		// The goods at list index i sits in row i / 2 past the headers, left if i is even; for
		// example, i = 5 is the right cell of the third row after the headers.
		View row = ScreenKit.row(feed, feed.getHeaderViewsCount() + i / 2);
		row.findViewById(i % 2 == 0 ? R.id.item_second_child_leftLayout : R.id.item_second_child_rightLayout).performClick();
		// Returns the detail activity the tap started.
		return ScreenKit.next(GoodsInfoAct.class);
	}

	private static void likeInFeed(ListView feed, String goodsId) {
		// Same index-to-cell mapping as openFromFeed, but tapping the heart; the goods must
		// already be in the loaded feed, since this method does not wait.
		int i = ids(HomeJobsTest.goods(feed)).indexOf(goodsId);
		View row = ScreenKit.row(feed, feed.getHeaderViewsCount() + i / 2);
		row.findViewById(i % 2 == 0 ? R.id.item_second_child_leftLikeIv : R.id.item_second_child_rightLikeIv).performClick();
	}

	/**
	 * Keeps the order of the given list, so tests can assert display order; an empty list gives an
	 * empty result.
	 */
	static List<String> ids(List<GoodsInfoBean> goods) {
		List<String> out = new java.util.ArrayList<String>();
		for (GoodsInfoBean g : goods) {
			out.add(g.getGoodsId());
		}
		return out;
	}
}
