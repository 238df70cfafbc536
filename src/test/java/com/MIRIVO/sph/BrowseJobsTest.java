/*
 * Drives the classify tab, the brand index, the all-types page, the brand picker and the brand
 * story against the local SphServer, checking both what the screens show and what its Store
 * records. Each test seeds goods with addGoods, logs in with its own phone number where follows
 * are involved, opens screens through ScreenKit, and calls Backend.await whenever a request must
 * finish before anything is asserted. Filter dialogs are opened by hand from the intent the story
 * asked a result of, and their result is handed back with receiveResult. Small helpers find rows
 * by text, read a row's focus icon, check price order and touch a side-bar letter.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Screens.brandsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.widget.SideBar;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Categories and brands, from the classify tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	private Application app;
	/**
	 * Backend keeps one static server, so goods and follows added by one test can still be in the
	 * store for later ones; this is why each test uses its own phone numbers.
	 */
	private SphServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
	}

	@After
	public void tearDown() {
		ScreenKit.closeAll();
	}

	@Test
	public void classifyTabBrowsesTheTreeAndTheBrandIndex() {
		// a seller's glasses on sale (the goods of shop.json may be sold by other jobs' tests)
		Store.Goods glasses = server.store().addGoods("14700099011", "Halden 近视镜", "8", "10502", "2", "880");
		MainActivity main = ScreenKit.start(MainActivity.class);
		main.findViewById(R.id.act_main_classifyTab).performClick();
		// The classify fragment's list exists only after the tab switch has loaded it.
		Backend.await(() -> main.findViewById(R.id.home_classify_frag_lv) != null);
		ListView left = (ListView) main.findViewById(R.id.home_classify_frag_lv);
		Backend.await(() -> left.getAdapter() != null);
		// Exactly these five top categories, in this order.
		assertEquals(Arrays.asList("包袋", "腕表", "服饰", "鞋履", "配饰"), ScreenKit.rowTexts(left));

		// the first category's sub-categories
		Backend.await(() -> ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_right_frag_gv) != null);
		GridView subs = (GridView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_right_frag_gv);
		assertEquals(Arrays.asList("手提包", "单肩包", "钱包"), ScreenKit.rowTexts(subs));

		// another category on the left shows its own, and the brands on sale in it
		left.performItemClick(ScreenKit.row(left, 4), 4, 4);
		// Waits until the grid has swapped to that category's two sub-categories.
		Backend.await(() -> ScreenKit.rowTexts((GridView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_right_frag_gv))
				.equals(Arrays.asList("首饰", "眼镜")));
		GridView hot = (GridView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_right_frag_hotBrandGv);
		assertTrue(ScreenKit.rowTexts(hot).contains("Halden"));

		// a sub-category opens its goods
		GridView accessorySubs = (GridView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_right_frag_gv);
		// Row 1 is 眼镜; the tap goes to the cell's container layout, not to the grid item.
		ScreenKit.row(accessorySubs, 1).findViewById(R.id.classify_right_item_containerLayout).performClick();
		SearchFilterForResultActV220 result = ScreenKit.next(SearchFilterForResultActV220.class);
		ListView goods = ((PullToRefreshListView) result.findViewById(R.id.act_search_filter_result_v220_refreshLv)).getRefreshableView();
		Backend.await(() -> HomeJobsTest.goods(goods).size() > 0);
		// The result page must include the seeded glasses, and every goods on it must carry the
		// sub-category 眼镜.
		assertTrue(GoodsJobsTest.ids(HomeJobsTest.goods(goods)).contains(glasses.id));
		for (com.MIRIVO.sph.bean.GoodsInfoBean g : HomeJobsTest.goods(goods)) {
			assertEquals("眼镜", g.getSubCateName());
		}

		// the brand index: A to Z, and the side bar jumps to a letter
		main.findViewById(R.id.home_classify_frag_brandLayout).performClick();
		Backend.await(() -> ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv) != null);
		PullToRefreshListView brands = (PullToRefreshListView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv);
		ListView brandList = brands.getRefreshableView();
		Backend.await(() -> ScreenKit.rowTexts(brandList).contains("Aurelle 奥瑞尔"));
		// The index mixes single-letter section rows with brand rows.
		assertTrue(ScreenKit.rowTexts(brandList).containsAll(Arrays.asList("A", "Aurelle 奥瑞尔", "D", "Dorian 多利安", "H", "Halden 霍尔登")));
		SideBar sideBar = (SideBar) main.findViewById(R.id.classify_brand_frag_sideBar);
		touchLetter(sideBar, 3); // D
		// After the touch, the list is laid out so that its first visible position reflects the
		// jump. The item there is a SubBrandBean named Dorian, even though its row reads "Dorian
		// 多利安".
		ScreenKit.layout(brands, 480, 100);
		Object first = brandList.getItemAtPosition(brandList.getFirstVisiblePosition());
		assertEquals("Dorian", ((com.MIRIVO.sph.bean.SubBrandBean) first).getName());

		// a brand opens its story
		int dorian = brandList.getFirstVisiblePosition();
		// Clicks the first visible row, passing its position and the adapter's id for it; the
		// intent that opens must carry brand id 4.
		brandList.performItemClick(brandList.getChildAt(0), dorian, brandList.getAdapter().getItemId(dorian));
		Intent story = ScreenKit.started(main);
		assertEquals(BrandStoryActV220.class.getName(), story.getComponent().getClassName());
		assertEquals("4", story.getStringExtra("key_brand_id"));
	}

	@Test
	public void allTypesPageFollowsABrandAndOpensACategory() {
		String phone = "14700090301";
		server.store().addGoods("14700099012", "Halden 墨镜", "8", "10502", "2", "990");
		// The follows below are recorded against this user, so the login comes first.
		Backend.login(app, phone);
		Store.User me = server.store().userByPhone(phone);
		MainActivity main = ScreenKit.start(MainActivity.class);
		main.findViewById(R.id.act_main_classifyTab).performClick();
		Backend.await(() -> main.findViewById(R.id.home_classify_frag_brandLayout) != null);
		main.findViewById(R.id.home_classify_frag_brandLayout).performClick();
		Backend.await(() -> ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv) != null);
		ListView brandList = ((PullToRefreshListView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv)).getRefreshableView();
		Backend.await(() -> ScreenKit.items(brandList) > 0);

		// the brand index's banner opens the all-types page on its brand page
		ScreenKit.header(brandList).findViewById(R.id.classify_brand_frag_headerview_topAdvIv).performClick();
		AllTypeAct all = ScreenKit.next(AllTypeAct.class);
		// The pager is given a size before its pages' lists are read.
		ScreenKit.layout(all.findViewById(R.id.activity_all_type_main_vPager), 480, 4000);
		ListView allBrands = ((PullToRefreshListView) all.findViewById(R.id.all_type_brand_frag_lv)).getRefreshableView();
		Backend.await(() -> ScreenKit.rowTexts(allBrands).contains("Castell"));

		// follow Castell: the button turns, the stand-in keeps it, and a reload shows it
		int castell = ScreenKit.rowTexts(allBrands).indexOf("Castell");
		View row = rowWith(allBrands, "Castell");
		assertTrue(ScreenKit.texts(row).contains("关注"));
		row.findViewById(R.id.item_all_type_focus_focusBtn).performClick();
		// The button text changes at once, before the server has stored the follow, so the store
		// is awaited next.
		assertTrue(ScreenKit.texts(row).contains("已关注"));
		// Castell's follow is stored under brand id 3.
		Backend.await(() -> server.store().followsBrandOf(me, "3"));
		assertTrue(castell >= 0);
		// A new page instance shows the follow state loaded from the server, not the state of the
		// tapped button.
		AllTypeAct again = ScreenKit.start(AllTypeAct.class);
		ScreenKit.layout(again.findViewById(R.id.activity_all_type_main_vPager), 480, 4000);
		ListView reloaded = ((PullToRefreshListView) again.findViewById(R.id.all_type_brand_frag_lv)).getRefreshableView();
		Backend.await(() -> rowWith(reloaded, "Castell") != null && ScreenKit.texts(rowWith(reloaded, "Castell")).contains("已关注"));
		// and unfollow it again
		rowWith(reloaded, "Castell").findViewById(R.id.item_all_type_focus_focusBtn).performClick();
		// Unfollowing from the reloaded page clears the stored follow.
		Backend.await(() -> !server.store().followsBrandOf(me, "3"));

		// the category page: a category cell opens its goods
		again.findViewById(R.id.activity_all_type_rightBtn).performClick();
		ScreenKit.layout(again.findViewById(R.id.activity_all_type_main_vPager), 480, 4000);
		ListView cates = ((PullToRefreshListView) again.findViewById(R.id.all_type_type_frag_lv)).getRefreshableView();
		// The category page lists exactly three categories.
		Backend.await(() -> ScreenKit.items(cates) == 3);
		// The third category row, counted past the header views; every goods it opens must be in
		// 配饰.
		ScreenKit.row(cates, cates.getHeaderViewsCount() + 2).findViewById(R.id.item_all_type_leftIv).performClick();
		SearchFilterForResultActV220 result = ScreenKit.next(SearchFilterForResultActV220.class);
		ListView goods = ((PullToRefreshListView) result.findViewById(R.id.act_search_filter_result_v220_refreshLv)).getRefreshableView();
		Backend.await(() -> HomeJobsTest.goods(goods).size() > 0);
		for (com.MIRIVO.sph.bean.GoodsInfoBean g : HomeJobsTest.goods(goods)) {
			assertEquals("配饰", g.getCateName());
		}
	}

	@Test
	public void focusBrandPageAsksForMoreBrandsThenFollowsThePicked() {
		String phone = "14700090302";
		Backend.login(app, phone);
		Store.User me = server.store().userByPhone(phone);
		// the all-types page's brand recommendation leads to the brand picker
		AllTypeAct all = ScreenKit.open(new Intent(app, AllTypeAct.class).putExtra("tagId", "1"));
		ScreenKit.layout(all.findViewById(R.id.activity_all_type_main_vPager), 480, 4000);
		ListView allBrands = ((PullToRefreshListView) all.findViewById(R.id.all_type_brand_frag_lv)).getRefreshableView();
		Backend.await(() -> ScreenKit.items(allBrands) > 0);
		ScreenKit.first(allBrands).findViewById(R.id.item_all_type_recommand_titleIv).performClick();
		FocusBrandAct pick = ScreenKit.next(FocusBrandAct.class);
		ListView list = ((PullToRefreshListView) pick.findViewById(R.id.act_focus_brand_allBrandView)).getRefreshableView();
		Backend.await(() -> ScreenKit.items(list) > 0);

		// a recommended brand picked in the grid is picked in the full list too
		GridView rec = (GridView) ScreenKit.header(list).findViewById(R.id.act_focus_brand_recBrandView);
		assertEquals(Arrays.asList("Aurelle", "Belmont", "Dorian", "Gavotte"), ScreenKit.rowTexts(rec));
		ScreenKit.row(rec, 0).findViewById(R.id.item_rec_brand_focusBtn).performClick();
		// Picking Aurelle in the grid also changes the icon on Aurelle's row in the full list.
		assertEquals(R.drawable.cancel_focus_icon, focusIcon(rowWith(list, "Aurelle")));

		// one brand is fewer than the three the bonus asks for: the tip says so, and "再看看" sends nothing
		pick.findViewById(R.id.act_focus_brand_commitBtn).performClick();
		android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// With one pick, the tip asks for two more brands.
		assertEquals("再关注2个适合自己的品牌就可以免费得到20元新人红包喽", ScreenKit.text(tip, R.id.dialog_sph_msg));
		tip.findViewById(R.id.dialog_sph_btn_right).performClick();
		assertTrue(!tip.isShowing());

		// two more from the list, then the commit goes through and the page closes
		rowWith(list, "Castell").findViewById(R.id.item_all_type_focus_focusBtn).performClick();
		rowWith(list, "Halden").findViewById(R.id.item_all_type_focus_focusBtn).performClick();
		pick.findViewById(R.id.act_focus_brand_commitBtn).performClick();
		// The page finishing shows that the commit with three picks went through.
		Backend.await(pick::isFinishing);
		// Aurelle, Castell and Halden are recorded as brand ids 1, 3 and 8, and brand 2 is not
		// followed.
		assertTrue(server.store().followsBrandOf(me, "1") && server.store().followsBrandOf(me, "3") && server.store().followsBrandOf(me, "8"));
		assertTrue(!server.store().followsBrandOf(me, "2"));
	}

	@Test
	public void brandStoryShowsTheBrandFiltersItsGoodsAndFollowsIt() {
		String phone = "14700090401";
		// a seller's two glasses of the brand
		Store.Goods worn = server.store().addGoods("14700099013", "Halden 飞行员镜", "8", "10502", "3", "1500");
		// The seller's two Halden glasses: the sort check expects fresh ahead of worn, and the 9成新
		// filter is expected to keep only worn.
		Store.Goods fresh = server.store().addGoods("14700099013", "Halden 复古镜框", "8", "10502", "1", "1900");
		Backend.login(app, phone);
		Store.User me = server.store().userByPhone(phone);
		// from the classify tab's brand index
		MainActivity main = ScreenKit.start(MainActivity.class);
		main.findViewById(R.id.act_main_classifyTab).performClick();
		Backend.await(() -> main.findViewById(R.id.home_classify_frag_brandLayout) != null);
		main.findViewById(R.id.home_classify_frag_brandLayout).performClick();
		Backend.await(() -> ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv) != null);
		ListView brandList = ((PullToRefreshListView) ScreenKit.shown(main.getWindow().getDecorView(), R.id.classify_brand_frag_lv)).getRefreshableView();
		Backend.await(() -> ScreenKit.rowTexts(brandList).contains("Halden 霍尔登"));
		View haldenRow = rowWith(brandList, "Halden 霍尔登");
		int pos = ScreenKit.rowTexts(brandList).indexOf("Halden 霍尔登");
		// The position comes from getPositionForView, so the header offset is already counted.
		brandList.performItemClick(haldenRow, brandList.getPositionForView(haldenRow), brandList.getItemIdAtPosition(brandList.getPositionForView(haldenRow)));
		BrandStoryActV220 story = ScreenKit.next(BrandStoryActV220.class);
		ListView list = ((PullToRefreshListView) story.findViewById(R.id.act_brand_story_v220_refreshLv)).getRefreshableView();
		// Waits for more than one header view and for the brand's goods to arrive.
		Backend.await(() -> list.getHeaderViewsCount() > 1 && GoodsJobsTest.ids(HomeJobsTest.goods(list)).contains(fresh.id));
		assertTrue(pos >= 0);

		// the story, and only that brand's goods
		View header = ScreenKit.header(list);
		assertEquals("Halden", ((android.widget.TextView) header.findViewById(R.id.brand_story_header_brandNameTv)).getText().toString());
		assertEquals("经典眼镜框架。", ((android.widget.TextView) header.findViewById(R.id.brand_story_header_brandContentTv)).getText().toString());
		assertEquals(Arrays.asList("Halden"), brandsOf(HomeJobsTest.goods(list)));

		// the dearest first
		story.findViewById(R.id.act_brand_story_v220_tab1).performClick();
		// Robolectric does not run the dialog on its own, so the test opens the requested intent
		// itself and later passes the dialog's result code and intent back to the story.
		Intent request = org.robolectric.Shadows.shadowOf(story).getNextStartedActivityForResult().intent;
		FilterSearchForResultV220DialogAct dialog = ScreenKit.open(request);
		ListView sorts = (ListView) ScreenKit.shown(dialog.getWindow().getDecorView(), R.id.filter_rank_sort_frag_lv);
		// Row 3 of the sort list is expected to sort by price, dearest first.
		sorts.performItemClick(ScreenKit.row(sorts, 3), 3, 3);
		org.robolectric.Shadows.shadowOf(story).receiveResult(request, org.robolectric.Shadows.shadowOf(dialog).getResultCode(),
				org.robolectric.Shadows.shadowOf(dialog).getResultIntent());
		// Waits for prices in non-increasing order, with fresh listed before worn.
		Backend.await(() -> descending(HomeJobsTest.goods(list)) && GoodsJobsTest.ids(HomeJobsTest.goods(list)).contains(worn.id)
				&& GoodsJobsTest.ids(HomeJobsTest.goods(list)).indexOf(fresh.id) < GoodsJobsTest.ids(HomeJobsTest.goods(list)).indexOf(worn.id));
		assertEquals(Arrays.asList("Halden"), brandsOf(HomeJobsTest.goods(list)));

		// the brand pop-up has no brand tab; a condition narrows the list
		story.findViewById(R.id.act_brand_story_v220_tab4).performClick();
		request = org.robolectric.Shadows.shadowOf(story).getNextStartedActivityForResult().intent;
		dialog = ScreenKit.open(request);
		// The brand tab is hidden, since the story is already limited to one brand.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_search_filter_for_result_v220_tab2).getVisibility());
		View decor = dialog.getWindow().getDecorView();
		ListView usage = (ListView) ScreenKit.shown(decor.findViewById(R.id.filter_condition_frag_rightContainerLayout), R.id.filter_cate_right_frag_lv);
		// The row is found by its text, so a change in row order does not break the tap.
		int used = ScreenKit.rowTexts(usage).indexOf("9成新");
		usage.performItemClick(ScreenKit.row(usage, used), used, used);
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		org.robolectric.Shadows.shadowOf(story).receiveResult(request, org.robolectric.Shadows.shadowOf(dialog).getResultCode(),
				org.robolectric.Shadows.shadowOf(dialog).getResultIntent());
		// The filter has to drop fresh while keeping worn, and each remaining goods reads "Halden
		// 9成新".
		Backend.await(() -> !GoodsJobsTest.ids(HomeJobsTest.goods(list)).contains(fresh.id)
				&& GoodsJobsTest.ids(HomeJobsTest.goods(list)).contains(worn.id));
		for (com.MIRIVO.sph.bean.GoodsInfoBean g : HomeJobsTest.goods(list)) {
			assertEquals("Halden 9成新", g.getBrandName() + " " + g.getUsageStateName());
		}

		// follow the brand; the stand-in keeps it, and the story shows it next time
		header = ScreenKit.header(list);
		assertEquals("关注", ((android.widget.TextView) header.findViewById(R.id.brand_story_header_focus_focusStateTv)).getText().toString());
		header.findViewById(R.id.brand_story_header_focus_focusBtn).performClick();
		assertEquals("已关注", ((android.widget.TextView) header.findViewById(R.id.brand_story_header_focus_focusStateTv)).getText().toString());
		Backend.await(() -> server.store().followsBrandOf(me, "8"));
		// A new story for brand 8 must load the follow from the server.
		BrandStoryActV220 again = ScreenKit.open(new Intent(app, BrandStoryActV220.class).putExtra("key_brand_id", "8"));
		ListView againList = ((PullToRefreshListView) again.findViewById(R.id.act_brand_story_v220_refreshLv)).getRefreshableView();
		Backend.await(() -> againList.getHeaderViewsCount() > 1);
		assertEquals("已关注", ((android.widget.TextView) ScreenKit.header(againList).findViewById(R.id.brand_story_header_focus_focusStateTv)).getText().toString());
	}

	/**
	 * True when each price is no higher than the one before it; 1900 then 1500 passes, 1500 then
	 * 1900 fails, equal prices pass, and an empty or one-item list is true.
	 */
	private static boolean descending(java.util.List<com.MIRIVO.sph.bean.GoodsInfoBean> goods) {
		for (int i = 1; i < goods.size(); i++) {
			if (Double.parseDouble(goods.get(i - 1).getSalePrice()) < Double.parseDouble(goods.get(i).getSalePrice())) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Gives the resource id the row's focus icon was created from, so a test can compare it with
	 * R.drawable values.
	 */
	private static int focusIcon(View row) {
		android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(R.id.item_all_type_focus_focusIconIv);
		return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Starts past the header views and returns the first row holding the text, or null if no row
	 * does.
	 */
	private static View rowWith(ListView list, String text) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = ScreenKit.row(list, i);
			if (ScreenKit.withText(row, text) != null) {
				return row;
			}
		}
		return null;
	}

	/** A finger on the side bar at the given letter (A is 0). */
	static void touchLetter(SideBar bar, int index) {
		ScreenKit.layout(bar, 30, 270);
		// Each letter is taken as a 10-pixel band of the 270-pixel bar, so index 3 touches y = 35,
		// the middle of the fourth band.
		float y = index * 10 + 5;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart, make one tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 15, y, 0));
	}
}
