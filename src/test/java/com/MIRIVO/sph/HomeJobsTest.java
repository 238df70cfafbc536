package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.StandIn;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home tab's feed, and the special topics. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private Application app;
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
	public void homeFeedPagesLikesAndOpensItsBanner() {
		Store store = server.store();
		// a seller's goods of a month ago make the newest list longer than one page, at its end
		List<String> older = new java.util.ArrayList<String>();
		for (int i = 0; i < 21; i++) {
			Store.Goods g = store.addGoods("14700099001", "Halden 镜框 " + i, "8", "10502", "2", String.valueOf(300 + i));
			g.publishTime -= 30L * 86400000L;
			older.add(g.id);
		}
		String phone = "14700090101";
		Backend.login(app, phone);
		MainActivity main = ScreenKit.start(MainActivity.class);
		PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView);
		ListView list = feed.getRefreshableView();
		Backend.await(() -> goods(list).size() > 0);

		// one page of the newest goods, and the tabs: newest first, then the categories
		assertEquals(20, goods(list).size());
		View header = ScreenKit.header(list);
		List<String> tabs = ScreenKit.texts(header.findViewById(R.id.home_fragment_v170_type_layout_typeView));
		assertEquals("最新", tabs.get(0));
		assertTrue(tabs.contains("腕表"));
		assertEquals(PullToRefreshBase.Mode.BOTH, feed.getMode());
		// the sections: two banners (two dots), four entries, the care and gloves pair
		assertEquals(2, ((android.view.ViewGroup) header.findViewById(R.id.home_viewpager_v170_pointGroup)).getChildCount());
		assertEquals(4, ((android.view.ViewGroup) header.findViewById(R.id.home_fragment_v170_fuction_layout)).getChildCount());
		assertEquals(View.VISIBLE, header.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_rootView).getVisibility());

		// pulling up loads the next pages, up to the older goods; the last page turns pull-up off
		pullUpToTheEnd(feed);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, feed.getMode());
		assertTrue(GoodsJobsTest.ids(goods(list)).containsAll(older));
		assertTrue(ScreenKit.rowTexts(list).contains("Halden"));

		// like one of them: the heart fills, and the stand-in keeps it
		String goodsId = older.get(0);
		ImageButton like = heart(list, goodsId);
		assertEquals(R.drawable.list_icon_like_n, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		assertEquals(R.drawable.list_icon_like_h, shadowOf(like.getDrawable()).getCreatedFromResId());
		Store.User me = store.userByPhone(phone);
		Backend.await(() -> store.likes(me, goodsId));

		// the first star is the seller with the most goods on sale; the user follows him from his space
		ViewPager stars = (ViewPager) header.findViewById(R.id.home_fragment_v170_starLayout_vp);
		ScreenKit.layout(header, 480, 4000);
		assertTrue(ScreenKit.texts(stars).contains("粉丝 0"));
		stars.getChildAt(0).findViewById(R.id.star_user_cell_layout1).performClick();
		PersonalSpaceActV271 space = ScreenKit.next(PersonalSpaceActV271.class);
		String star = ((TextView) stars.getChildAt(0).findViewById(R.id.star_user_cell_nameTv1)).getText().toString();
		Backend.await(() -> ScreenKit.texts(space).contains(star));
		ScreenKit.click(space, R.id.layout_person_space_focusBtn);
		Backend.await(() -> StandIn.follows(server, phone, star));
		ScreenKit.back(space);

		// a pull-down reloads the feed from the stand-in, which shows the like again, and the star's new fan
		ScreenKit.pull(feed, false);
		Backend.await(() -> !feed.isRefreshing() && goods(list).size() == 20);
		ScreenKit.layout(ScreenKit.header(list), 480, 4000);
		assertTrue(ScreenKit.texts(stars).contains("粉丝 1"));
		pullUpToTheEnd(feed);
		assertEquals(R.drawable.list_icon_like_h, shadowOf(heart(list, goodsId).getDrawable()).getCreatedFromResId());
		List<String> newest = GoodsJobsTest.ids(goods(list));

		// the category tab 腕表 shows only watches
		clickTab(list, "腕表");
		Backend.await(() -> goods(list).size() > 0 && goods(list).get(0).getCateName().equals("腕表"));
		for (com.MIRIVO.sph.bean.GoodsInfoBean g : goods(list)) {
			assertEquals("腕表", g.getCateName());
		}
		// the white-gloves watch of the shop's activity 腕表推荐
		assertTrue(ScreenKit.rowTexts(list).toString(), String.join("|", ScreenKit.rowTexts(list)).contains("|白手套|Belmont|¥|12800|¥26000|腕表推荐|"));
		// back on 最新, every page pulled up before shows again
		clickTab(list, "最新");
		assertEquals(newest, GoodsJobsTest.ids(goods(list)));

		// the first banner opens its special topic
		header = ScreenKit.header(list);
		ScreenKit.layout(header, 480, 4000);
		ViewPager banner = (ViewPager) header.findViewById(R.id.home_viewpager_v170_viewpager);
		banner.getChildAt(0).performClick();
		SpecialDetailAct topic = ScreenKit.next(SpecialDetailAct.class);
		assertEquals("春季包袋专场", ScreenKit.text(topic, R.id.top_bar_titleTv));
	}

	@Test
	public void likingFromTheFeedWithoutLoginAsksToLogIn() {
		PreferenceUtils.clearUserData(app);
		MainActivity main = ScreenKit.start(MainActivity.class);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_fragment_refreshView)).getRefreshableView();
		Backend.await(() -> goods(list).size() > 0);
		ImageButton like = (ImageButton) ScreenKit.first(list).findViewById(R.id.item_second_child_leftLikeIv);
		like.performClick();
		Intent next = ScreenKit.started(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.drawable.list_icon_like_n, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void specialTopicTabListsTopicsByTypeAndOpensOneWithItsGoods() {
		MainActivity main = ScreenKit.start(MainActivity.class);
		main.findViewById(R.id.act_main_topicTab).performClick();
		Backend.await(() -> main.findViewById(R.id.home_special_topic_frag_pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_special_topic_frag_pager);
		Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		View tabs = main.findViewById(R.id.home_special_topic_frag_tabs);
		assertEquals(java.util.Arrays.asList("精选", "品牌"), ScreenKit.texts(tabs));

		// the first type's topics, then the second type's, which its page asks for itself
		ScreenKit.layout(pager, 480, 4000);
		ListView first = topicList("1");
		Backend.await(() -> ScreenKit.items(first) == 2);
		ScreenKit.tap(ScreenKit.withText(tabs, "品牌"));
		ScreenKit.layout(pager, 480, 4000);
		ListView second = topicList("2");
		Backend.await(() -> ScreenKit.items(second) == 1);

		// a topic opens its detail: title, description and its goods
		int top = first.getHeaderViewsCount();
		first.performItemClick(ScreenKit.row(first, top), top, top);
		SpecialDetailAct detail = ScreenKit.next(SpecialDetailAct.class);
		assertEquals("春季包袋专场", ScreenKit.text(detail, R.id.top_bar_titleTv));
		ListView goodsList = ((PullToRefreshListView) detail.findViewById(R.id.act_special_detail_refreshView)).getRefreshableView();
		Backend.await(() -> goods(goodsList).size() > 0);
		assertEquals(2, goods(goodsList).size());
		assertEquals("Aurelle", goods(goodsList).get(0).getBrandName());
		assertEquals("Fennick", goods(goodsList).get(1).getBrandName());
		assertTrue(ScreenKit.rowTexts(goodsList).containsAll(java.util.Arrays.asList("Aurelle", "Fennick")));
		assertTrue(ScreenKit.texts(ScreenKit.header(goodsList)).contains("轻盈的通勤与出游包袋"));
	}

	@Test
	public void aTopicTheStandInDoesNotKnowShowsItsMessageAndRetries() {
		Intent intent = new Intent(app, SpecialDetailAct.class).putExtra("specialTopicId", "t404").putExtra("key_title", "旧专题");
		SpecialDetailAct detail = ScreenKit.open(intent);
		TextView err = (TextView) detail.findViewById(R.id.net_err_textview);
		Backend.await(() -> "专题不存在".equals(err.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.act_special_detail_refreshView).getVisibility());
		detail.findViewById(R.id.net_err).performClick();
		Backend.await(() -> detail.findViewById(R.id.net_err).isClickable() && err.getVisibility() == View.VISIBLE);
		assertEquals("专题不存在", err.getText().toString());
	}

	private static ListView topicList(String typeId) {
		View page = HomeSpecialTopicFrag.fragmentsMap.get(typeId).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.home_special_topic_child_frag_listView)).getRefreshableView();
	}

	/** The goods a goods list holds (two a row). */
	static List<com.MIRIVO.sph.bean.GoodsInfoBean> goods(ListView list) {
		if (list.getAdapter() == null) {
			return java.util.Collections.emptyList();
		}
		GoodsListAdapter adapter = (GoodsListAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
		List<com.MIRIVO.sph.bean.GoodsInfoBean> out = new java.util.ArrayList<com.MIRIVO.sph.bean.GoodsInfoBean>();
		for (int i = 0; adapter.getCount() > 0 && adapter.getItemViewType(0) != 0; i++) {
			try {
				out.add(adapter.getItem(i));
			} catch (IndexOutOfBoundsException e) {
				break;
			}
		}
		return out;
	}

	/** Pulls up page after page until the feed says there is no more. */
	private static void pullUpToTheEnd(PullToRefreshListView feed) {
		ListView list = feed.getRefreshableView();
		while (feed.getMode() == PullToRefreshBase.Mode.BOTH) {
			int shown = goods(list).size();
			ScreenKit.pull(feed, true);
			Backend.await(() -> goods(list).size() > shown || feed.getMode() != PullToRefreshBase.Mode.BOTH);
		}
	}

	/** The like button of a goods the list shows (two goods a row). */
	private static ImageButton heart(ListView list, String goodsId) {
		int i = GoodsJobsTest.ids(goods(list)).indexOf(goodsId);
		View row = ScreenKit.row(list, list.getHeaderViewsCount() + i / 2);
		return (ImageButton) row.findViewById(i % 2 == 0 ? R.id.item_second_child_leftLikeIv : R.id.item_second_child_rightLikeIv);
	}

	private static void clickTab(ListView list, String label) {
		View typeView = ScreenKit.header(list).findViewById(R.id.home_fragment_v170_type_layout_typeView);
		ScreenKit.tap(ScreenKit.withText(typeView, label));
	}
}
