/*
 * Drives the care-services flow through the app's screens under Robolectric, against a backend
 * that setUp starts before each test. The main test goes from the home feed's care entry to the
 * two-tab service list, then to one service's detail. There it adds to the cart, checking the
 * badges and the stored count, and buys three. The other tests check that a logged-out add leads
 * to login and that an unknown product shows the backend's message. Screens opened through
 * ScreenKit are closed in tearDown.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.MIRIVO.sph.util.PreferenceUtils;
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

/** The care services. */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Started before any screen opens, since every screen here loads its data from it.
		Backend.start(app);
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, even a failing one.
		ScreenKit.closeAll();
	}

	@Test
	public void careServicesByTabIntoTheCartAndBuyNow() throws Exception {
		// Logs in before MainActivity opens, so the screens start logged in.
		Backend.login(app, "14700090901");
		MainActivity main = ScreenKit.start(MainActivity.class);
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView)).getRefreshableView();
		// The feed loads asynchronously, so this waits for goods before the header is read.
		Backend.await(() -> HomeJobsTest.goods(feed).size() > 0);

		// the home tab's care entry opens the services on their first tab
		View header = ScreenKit.header(feed);
		assertEquals(View.VISIBLE, header.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_rootView).getVisibility());
		header.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_rightIv).performClick();
		WareListAct services = ScreenKit.next(WareListAct.class);
		ViewPager pager = (ViewPager) services.findViewById(R.id.clean_viewpager);
		Backend.await(() -> pager.getVisibility() == View.VISIBLE);
		assertEquals("基础清洗", ScreenKit.text(services, R.id.act_ware_list_cleanT));
		assertEquals("补色修复", ScreenKit.text(services, R.id.act_ware_list_byT));
		// Lays the pager out tall before its rows are read, so the list has room to build the rows
		// checked below.
		ScreenKit.layout(pager, 480, 4000);
		ListView cleaning = (ListView) page(pager).findViewById(R.id.frag_warelist_lv);
		assertTrue(ScreenKit.rowTexts(cleaning).containsAll(Arrays.asList("皮具深层清洁", "199", "去污除菌，恢复皮面光泽", "鞋履清洗护理")));

		// the second tab
		services.findViewById(R.id.act_ware_list_byT).performClick();
		// The tab click only selects the page, so the pager is laid out again before the second
		// page's list is read; current item 1 is that second tab.
		ScreenKit.layout(pager, 480, 4000);
		assertEquals(1, pager.getCurrentItem());
		ListView repair = (ListView) page(pager).findViewById(R.id.frag_warelist_lv);
		assertTrue(ScreenKit.rowTexts(repair).containsAll(Arrays.asList("皮具补色", "399", "五金翻新")));

		// one service's detail
		repair.performItemClick(ScreenKit.row(repair, 0), 0, 0);
		WareDetailActivity detail = ScreenKit.next(WareDetailActivity.class);
		Backend.await(() -> detail.findViewById(R.id.ware_detail_succ).getVisibility() == View.VISIBLE);
		assertEquals("皮具补色", ScreenKit.text(detail, R.id.ware_detail_title));
		assertEquals("399", ScreenKit.text(detail, R.id.ware_detail_price));
		// The detail shows two prices: 399 to pay and 599 beside it.
		assertEquals("599", ScreenKit.text(detail, R.id.ware_detail_priced));
		assertEquals(Arrays.asList("颜色以实物比对为准", "修复周期约15个工作日"), ScreenKit.texts(detail.findViewById(R.id.ware_detail_layout)));

		// into the cart twice: the badge counts it (the home tab's and this screen's)
		detail.findViewById(R.id.ware_detail_cartLayout).performClick();
		Backend.await(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		Backend.await(() -> "1".equals(ScreenKit.text(main, R.id.layout_cart_num_cartNumTv))
				&& main.findViewById(R.id.layout_cart_num_cartNumTv).getVisibility() == View.VISIBLE);
		// The cart count is also kept in preferences, not only in the badge text.
		assertEquals(1, PreferenceUtils.getCartNum(app));
		// a cleaning service from the list's own cart button makes two
		cleaning.getAdapter().getView(0, null, cleaning).findViewById(R.id.clean_list_item_cartBtn).performClick();
		Backend.await(() -> "2".equals(ScreenKit.text(main, R.id.layout_cart_num_cartNumTv)));
		// A detail opened afterwards shows the same count, so the count is shared across screens.
		WareDetailActivity next = ScreenKit.open(new Intent(app, WareDetailActivity.class).putExtra("key_product_id", "s101"));
		assertEquals("2", ScreenKit.text(next, R.id.layout_cart_num_cartNumTv));

		// buy three of it now: the order gets the quantity that the total shows
		detail.findViewById(R.id.white_release_editnum_add).performClick();
		detail.findViewById(R.id.white_release_editnum_add).performClick();
		// Two adds take the quantity from 1 to 3, and 3 × 399 = 1197.
		assertEquals("1197", ScreenKit.text(detail, R.id.ware_detail_allprice));
		detail.findViewById(R.id.place_order).performClick();
		Intent buy = ScreenKit.started(detail);
		assertEquals(OrderPayAct.class.getName(), buy.getComponent().getClassName());
		// The goods extra is a JSON array; its first entry carries the id and the quantity from
		// the total.
		assertEquals("s201", new JSONArray(buy.getStringExtra("key_goods_bean")).getJSONObject(0).getString("goodsId"));
		assertEquals("3", new JSONArray(buy.getStringExtra("key_goods_bean")).getJSONObject(0).getString("num"));
		// The default passed is true, so false proves the extra was set.
		assertEquals(false, buy.getBooleanExtra("key_biztype", true));
	}

	/** The view of the page a pager of fragments shows. */
	private static View page(ViewPager pager) {
		// Reads the current index's fragment straight from the adapter and returns its view, which
		// exists only once that fragment has been created.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	@Test
	public void addingAServiceWithoutLoginAsksToLogIn() {
		// Clears the stored user, so the cart button finds no login.
		PreferenceUtils.clearUserData(app);
		WareDetailActivity detail = ScreenKit.open(new Intent(app, WareDetailActivity.class).putExtra("key_product_id", "s102"));
		Backend.await(() -> detail.findViewById(R.id.ware_detail_succ).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.ware_detail_cartLayout).performClick();
		assertEquals(LoginActivity.class.getName(), ScreenKit.started(detail).getComponent().getClassName());
	}

	@Test
	public void aServiceTheStandInDoesNotKnowShowsItsMessage() {
		// s999 is unknown to the backend, so the error text shows and the success layout stays
		// GONE.
		WareDetailActivity detail = ScreenKit.open(new Intent(app, WareDetailActivity.class).putExtra("key_product_id", "s999"));
		Backend.await(() -> "商品不存在".equals(ScreenKit.text(detail, R.id.net_err_textview)));
		assertEquals(View.GONE, detail.findViewById(R.id.ware_detail_succ).getVisibility());
	}
}
