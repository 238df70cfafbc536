/*
 * Runs the search screens under Robolectric. One test goes from the home search bar through hot
 * words, typed suggestions and the kept history; two go from the home feed's all-goods button to
 * the results screen and its filter pop-up. Each filter change follows one order: openFilter
 * clicks a tab and opens the pop-up from the intent the results screen started for a result, the
 * test picks rows (and presses OK where needed), and applied hands the pop-up's result code and
 * intent back to the results screen, then waits for the refresh to end and for a condition to
 * hold. Result rows are read through HomeJobsTest.goods.
 */
package com.MIRIVO.sph;

import static com.MIRIVO.sph.Screens.brandsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, and filtering the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * The Robolectric application, set anew before each test; it is the context for Backend.start
	 * and gives the content resolver.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Started before every test so the first screen's requests already reach the backend; the
		// returned server is not kept here, and the filter tests call Backend.start again to reach
		// its store.
		Backend.start(app);
	}

	@After
	public void tearDown() {
		// Cleanup of every screen is left to ScreenKit.closeAll.
		ScreenKit.closeAll();
	}

	@Test
	public void searchShowsHotWordsSuggestsKeepsAndClearsHistory() {
		// as on a new install: no hot words and no history kept yet (the splash and earlier
		// searches of this run keep them in the search-key table)
		app.getContentResolver().delete(com.MIRIVO.sph.db.SearchKeyProvider.URI, null, null);
		// The search bar is awaited because the home fragment's views may not exist right after
		// the activity starts.
		MainActivity main = ScreenKit.start(MainActivity.class);
		Backend.await(() -> main.findViewById(R.id.home_fragment_searchLayout) != null);
		ScreenKit.unhurriedClick(main.findViewById(R.id.home_fragment_searchLayout));
		SearchAct search = ScreenKit.next(SearchAct.class);

		// hot brands and hot words from the stand-in; no history yet
		Backend.await(() -> ScreenKit.texts(search.findViewById(R.id.activity_search_flowLayout1)).size() > 0);
		assertEquals("热门品牌", ScreenKit.text(search, R.id.activity_search_titleTv1));
		assertEquals(Arrays.asList("Aurelle", "Belmont", "Dorian", "Gavotte"), ScreenKit.texts(search.findViewById(R.id.activity_search_flowLayout1)));
		assertEquals(Arrays.asList("手提包", "机械表", "大衣", "珍珠"), ScreenKit.texts(search.findViewById(R.id.activity_search_flowLayout2)));
		// The history row stays hidden while the table emptied above holds nothing.
		assertEquals(View.GONE, search.findViewById(R.id.activity_search_historyRow).getVisibility());

		// typing asks for suggestions; one opens the results for it
		((EditText) search.findViewById(R.id.activity_search_inputEt)).setText("bel");
		ListView suggestions = (ListView) search.findViewById(R.id.activity_search_relationLv);
		// The adapter is null until the first suggestions arrive, so both the adapter and a
		// matching row are awaited.
		Backend.await(() -> suggestions.getAdapter() != null && ScreenKit.rowTexts(suggestions).contains("Belmont"));
		assertTrue(ScreenKit.rowTexts(suggestions).contains("Belmont 石英女表"));
		// The row's position doubles as its id in the item click below.
		int belmont = ScreenKit.rowTexts(suggestions).indexOf("Belmont");
		suggestions.performItemClick(ScreenKit.row(suggestions, belmont), belmont, belmont);
		SearchFilterForResultActV220 result = ScreenKit.next(SearchFilterForResultActV220.class);
		// The results screen starts with the chosen suggestion in its own search field.
		assertEquals("Belmont", ((EditText) result.findViewById(R.id.act_search_filter_result_v220_inputEt)).getText().toString());
		ListView goods = results(result);
		Backend.await(() -> goods(goods).size() > 0);
		for (GoodsInfoBean g : goods(goods)) {
			assertEquals("Belmont", g.getBrandName());
		}

		// the search went into the history; a hot word too, the latest first
		assertEquals(View.VISIBLE, search.findViewById(R.id.activity_search_historyRow).getVisibility());
		assertEquals(Arrays.asList("Belmont"), ScreenKit.texts(search.findViewById(R.id.activity_search_containerLayout)));
		ScreenKit.tap(ScreenKit.withText(search.findViewById(R.id.activity_search_flowLayout2), "手提包"));
		SearchFilterForResultActV220 bags = ScreenKit.next(SearchFilterForResultActV220.class);
		Backend.await(() -> goods(results(bags)).size() > 0);
		for (GoodsInfoBean g : goods(results(bags))) {
			assertEquals("手提包", g.getSubCateName());
		}
		// The newest search comes first: the hot word tapped last sits before the brand searched
		// earlier.
		assertEquals(Arrays.asList("手提包", "Belmont"), ScreenKit.texts(search.findViewById(R.id.activity_search_containerLayout)));

		// clearing the history empties it, also for the next visit, which keeps the hot words
		search.findViewById(R.id.activity_search_delHistoryBtn).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.activity_search_historyRow).getVisibility());
		// A fresh search screen shows whether the cleared history also left the stored table
		// empty.
		SearchAct again = ScreenKit.start(SearchAct.class);
		assertEquals(View.GONE, again.findViewById(R.id.activity_search_historyRow).getVisibility());
		assertTrue(ScreenKit.texts(again.findViewById(R.id.activity_search_containerLayout)).isEmpty());
		assertEquals("热门品牌", ScreenKit.text(again, R.id.activity_search_titleTv1));
	}

	@Test
	public void sortBrandCategoryAndConditionNarrowTheResultsAndResetClearsThem() {
		// a seller's glasses (9成新) and ear clips (95新) of one brand
		Store.Goods glasses = Backend.start(app).store().addGoods("14700099014", "Halden 猫眼镜", "8", "10502", "3", "1300");
		Store.Goods clips = Backend.start(app).store().addGoods("14700099014", "Halden 珍珠耳夹", "8", "10501", "2", "2600");
		SearchFilterForResultActV220 result = allGoodsFromHome();
		ListView list = results(result);
		// Count loaded before any filter; the reset at the end must bring back exactly this many
		// rows.
		int all = goods(list).size();

		// sort: dearest first
		FilterSearchForResultV220DialogAct dialog = openFilter(result, R.id.act_search_filter_result_v220_tab1);
		ListView sorts = (ListView) ScreenKit.shown(dialog.getWindow().getDecorView(), R.id.filter_rank_sort_frag_lv);
		assertEquals(Arrays.asList("默认排序", "最新发布", "价格从低到高", "价格从高到低", "人气最高"), ScreenKit.rowTexts(sorts));
		// Row 3 of the list asserted just above is the dearest-first sort; picking a sort row
		// alone closes the pop-up, so no OK press follows.
		sorts.performItemClick(ScreenKit.row(sorts, 3), 3, 3);
		// The sort does not change which goods show, so the condition is always true and only the
		// end of the refresh is waited for.
		List<GoodsInfoBean> sorted = applied(result, dialog, list, () -> true);
		assertEquals("价格从高到低", tabTitle(result, R.id.act_search_filter_result_v220_tab1));
		// Compares each neighbouring pair: prices 2600 then 1300 pass, while a rise fails; a list
		// of zero or one rows passes trivially.
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(Double.parseDouble(sorted.get(i - 1).getSalePrice()) >= Double.parseDouble(sorted.get(i).getSalePrice()));
		}

		// brand: Halden
		dialog = openFilter(result, R.id.act_search_filter_result_v220_tab2);
		ListView brands = (ListView) ScreenKit.shown(dialog.getWindow().getDecorView(), R.id.filter_brand_frag_lv);
		int halden = ScreenKit.rowTexts(brands).indexOf("Halden");
		brands.performItemClick(ScreenKit.row(brands, halden), halden, halden);
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		// Waits until every row shows the one brand, so rows from before the filter cannot satisfy
		// it.
		List<GoodsInfoBean> got = applied(result, dialog, list, () -> brandsOf(goods(list)).equals(Arrays.asList("Halden")));
		assertTrue(GoodsJobsTest.ids(got).containsAll(Arrays.asList(glasses.id, clips.id)));
		assertEquals(Arrays.asList("Halden"), tags(result));

		// category: 配饰 / 眼镜
		dialog = openFilter(result, R.id.act_search_filter_result_v220_tab3);
		ListView cates = (ListView) ScreenKit.shown(dialog.getWindow().getDecorView(), R.id.filter_cate_frag_leftLv);
		int accessories = ScreenKit.rowTexts(cates).indexOf("配饰");
		cates.performItemClick(ScreenKit.row(cates, accessories), accessories, accessories);
		// The right list only fills once a category on the left is clicked.
		ListView subs = (ListView) ScreenKit.shown(dialog.getWindow().getDecorView(), R.id.filter_cate_right_frag_lv);
		assertEquals(Arrays.asList("首饰", "眼镜"), ScreenKit.rowTexts(subs));
		// Row 1 is the second sub-category in the order asserted just above.
		subs.performItemClick(ScreenKit.row(subs, 1), 1, 1);
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		// The ear clips sit in the other sub-category, so their leaving marks the category filter
		// as applied.
		got = applied(result, dialog, list, () -> !GoodsJobsTest.ids(goods(list)).contains(clips.id));
		assertTrue(GoodsJobsTest.ids(got).contains(glasses.id));
		for (GoodsInfoBean g : got) {
			// Brand and sub-category are joined so one assertion checks both for each row.
			assertEquals("Halden 眼镜", g.getBrandName() + " " + g.getSubCateName());
		}
		assertEquals(Arrays.asList("Halden", "眼镜"), tags(result));

		// taking the category tag off widens it again
		ScreenKit.tap(ScreenKit.withText(result.findViewById(R.id.act_search_filter_result_v220_filterTagSubLayout), "眼镜"));
		Backend.await(() -> GoodsJobsTest.ids(goods(list)).containsAll(Arrays.asList(glasses.id, clips.id)));

		// condition: 成色 9成新
		dialog = openFilter(result, R.id.act_search_filter_result_v220_tab4);
		View decor = dialog.getWindow().getDecorView();
		ListView groups = (ListView) ScreenKit.shown(decor, R.id.filter_condition_frag_leftLv);
		assertEquals(Arrays.asList("成色", "价格", "适用人群", "尺码"), ScreenKit.rowTexts(groups));
		// Looked up inside the right container because the category pop-up uses the same list id;
		// the first group's options show without clicking it.
		ListView usage = (ListView) ScreenKit.shown(decor.findViewById(R.id.filter_condition_frag_rightContainerLayout), R.id.filter_cate_right_frag_lv);
		int used = ScreenKit.rowTexts(usage).indexOf("9成新");
		usage.performItemClick(ScreenKit.row(usage, used), used, used);
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		// The clips carry another condition value, so their absence shows the condition filter
		// took effect.
		got = applied(result, dialog, list, () -> !GoodsJobsTest.ids(goods(list)).contains(clips.id));
		assertTrue(GoodsJobsTest.ids(got).contains(glasses.id));
		for (GoodsInfoBean g : got) {
			assertEquals("Halden 9成新", g.getBrandName() + " " + g.getUsageStateName());
		}
		assertEquals(Arrays.asList("Halden", "9成新"), tags(result));

		// reset in the filter pop-up clears every filter: all goods again
		dialog = openFilter(result, R.id.act_search_filter_result_v220_tab4);
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_cleanBtn).performClick();
		// Reset alone does not close the pop-up; the back press finishes it so applied can pass
		// its result on.
		dialog.onBackPressed();
		// Both the full count and more than one brand are needed, since a list still narrowed to
		// one brand could match the count by chance.
		applied(result, dialog, list, () -> goods(list).size() == all && brandsOf(goods(list)).size() > 1);
		assertTrue(tags(result).isEmpty());
		assertEquals(View.GONE, result.findViewById(R.id.act_search_filter_result_v220_filterTagFatherLayout).getVisibility());
	}


	@Test
	public void aCustomPriceRangeMustRunFromLowToHigh() {
		Store.Goods frame = Backend.start(app).store().addGoods("14700099015", "Halden 金框眼镜", "8", "10502", "2", "4500");
		SearchFilterForResultActV220 result = allGoodsFromHome();
		ListView list = results(result);
		FilterSearchForResultV220DialogAct dialog = openFilter(result, R.id.act_search_filter_result_v220_tab4);
		View decor = dialog.getWindow().getDecorView();
		ListView groups = (ListView) ScreenKit.shown(decor, R.id.filter_condition_frag_leftLv);
		// Row 1 is the price group in the group order asserted in the previous test.
		groups.performItemClick(ScreenKit.row(groups, 1), 1, 1);
		// Price options load after the group click, so the right list is fetched again on each
		// check until they appear.
		Backend.await(() -> ScreenKit.rowTexts((ListView) ScreenKit.shown(decor.findViewById(R.id.filter_condition_frag_rightContainerLayout),
				R.id.filter_cate_right_frag_lv)).contains("2000以下"));
		ListView prices = (ListView) ScreenKit.shown(decor.findViewById(R.id.filter_condition_frag_rightContainerLayout), R.id.filter_cate_right_frag_lv);
		// The custom range is the last row of the price options and holds the two price fields.
		View custom = ScreenKit.row(prices, prices.getAdapter().getCount() - 1);
		EditText min = (EditText) custom.findViewById(R.id.filter_cate_right_item_minPriceEt);
		EditText max = (EditText) custom.findViewById(R.id.filter_cate_right_item_maxPriceEt);
		// Each field is focused before its text is set, as a user would tap into it.
		min.requestFocus();
		min.setText("9000");
		max.requestFocus();
		max.setText("2000");
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		// A minimum above the maximum is refused with a toast and the pop-up stays open.
		assertEquals("请从小到大输入价格", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		// The same two fields are retyped in rising order, now 2000 to 9000.
		min.setText("2000");
		max.setText("9000");
		dialog.findViewById(R.id.dialog_search_filter_for_result_v220_okBtn).performClick();
		// Waits for a non-empty list whose every price lies in the range, so the unfiltered rows
		// cannot pass.
		List<GoodsInfoBean> got = applied(result, dialog, list, () -> goods(list).size() > 0 && allWithin(goods(list), 2000, 9000));
		assertTrue(allWithin(got, 2000, 9000));
		// The added goods is either among the rows or the list holds 20 rows, in which case it may
		// lie beyond those loaded.
		assertTrue(GoodsJobsTest.ids(got).contains(frame.id) || got.size() == 20);
		// The price tag reads the minimum, a dash, then the maximum.
		assertEquals(Arrays.asList("2000-9000"), tags(result));
	}

	/** The results screen as the home tab's "all" button opens it, loaded. */
	private SearchFilterForResultActV220 allGoodsFromHome() {
		MainActivity main = ScreenKit.start(MainActivity.class);
		// The pull-to-refresh wrapper holds the feed ListView that carries the header and goods
		// rows.
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView)).getRefreshableView();
		Backend.await(() -> HomeJobsTest.goods(feed).size() > 0);
		// The all-goods button sits in the feed's header view, not in a goods row.
		ScreenKit.unhurriedClick(ScreenKit.header(feed).findViewById(R.id.home_fragment_v170_type_btn));
		SearchFilterForResultActV220 result = ScreenKit.next(SearchFilterForResultActV220.class);
		Backend.await(() -> goods(results(result)).size() > 0);
		return result;
	}

	private static FilterSearchForResultV220DialogAct openFilter(SearchFilterForResultActV220 result, int tab) {
		result.findViewById(tab).performClick();
		// Peeked, not taken, so the request stays queued for applied to take and answer later.
		Intent request = shadowOf(result).peekNextStartedActivityForResult().intent;
		return ScreenKit.open(request);
	}

	/** The pop-up closes; its result goes back to the results screen, which reloads the list. */
	private static List<GoodsInfoBean> applied(SearchFilterForResultActV220 result, Activity dialog, ListView list,
			java.util.function.BooleanSupplier shows) {
		// Every filter step must already have closed the pop-up before its result is passed back.
		assertTrue(dialog.isFinishing());
		// Taking the request here removes it from the queue, so the next openFilter peeks the
		// following one.
		Intent request = shadowOf(result).getNextStartedActivityForResult().intent;
		// Delivers the pop-up's own result code and intent, as Android does when a screen started
		// for a result finishes.
		shadowOf(result).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Waits for the list's refresh to end and for the caller's condition, then returns the
		// rows then loaded.
		Backend.await(() -> !((PullToRefreshListView) result.findViewById(R.id.act_search_filter_result_v220_refreshLv)).isRefreshing()
				&& shows.getAsBoolean());
		return goods(list);
	}

	private static ListView results(SearchFilterForResultActV220 result) {
		return ((PullToRefreshListView) result.findViewById(R.id.act_search_filter_result_v220_refreshLv)).getRefreshableView();
	}

	private static List<GoodsInfoBean> goods(ListView list) {
		return HomeJobsTest.goods(list);
	}

	private static String tabTitle(Activity a, int tab) {
		// The first text under the tab view is its title, which changes to the chosen sort.
		return ScreenKit.texts(a.findViewById(tab)).get(0);
	}

	private static List<String> tags(SearchFilterForResultActV220 result) {
		// A hidden tag bar counts as no tags, even if stale tag views remain inside it.
		if (result.findViewById(R.id.act_search_filter_result_v220_filterTagFatherLayout).getVisibility() != View.VISIBLE) {
			return new ArrayList<String>();
		}
		return ScreenKit.texts(result.findViewById(R.id.act_search_filter_result_v220_filterTagSubLayout));
	}


	/**
	 * Bounds are inclusive, an empty list counts as within, and a price that is not a number
	 * throws.
	 */
	private static boolean allWithin(List<GoodsInfoBean> goods, double min, double max) {
		for (GoodsInfoBean g : goods) {
			double p = Double.parseDouble(g.getSalePrice());
			if (p < min || p > max) {
				return false;
			}
		}
		return true;
	}
}
