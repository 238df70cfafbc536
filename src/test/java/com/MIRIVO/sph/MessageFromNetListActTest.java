package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paged message list: SysMsgInfoBean pages, pull-up while pageIndex < totalPage. */
@RunWith(RobolectricTestRunner.class)
public class MessageFromNetListActTest {
	/** Mia of shop.json, who sells "Evora 珍珠耳环" */
	private static final String OWNER = "13800000003";

	@Test
	public void pullUpLoadsTheSecondPageAndEndsPagingThere() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Backend.start(app);
		// 25 new likes of the owner's goods leave 25 like notices (type 4) for the owner: two pages of 20
		Backend.login(app, "137" + String.format("%08d", System.nanoTime() % 100000000L));
		NetControllerV171 net = new NetControllerV171();
		String[] goods = { "goodsId" };
		String[] id = { net.requestSyncNet(false, "xz/list", new String[] { "keyword" }, new String[] { "Evora" })
				.getData().getJSONArray("result").getJSONObject(0).getString("goodsId") };
		for (int i = 0; i < 25; i++) {
			assertEquals(0, net.requestSyncNet(true, "user/goods/addLike", goods, id).getCode());
			assertEquals(0, net.requestSyncNet(true, "user/goods/cancelLike", goods, id).getCode());
		}
		SphApplication.getInstance().logout(false);
		Backend.login(app, OWNER);
		int total = net.requestSyncNet(false, "user/message/list", new String[] { "type" }, new String[] { "4" })
				.getData().getInt("total");
		assertTrue("two pages of notices, found " + total, total > 20 && total <= 40);

		MessageFromNetListAct act = Robolectric.buildActivity(MessageFromNetListAct.class,
				new Intent(app, MessageFromNetListAct.class).putExtra("typeId", 4)).setup().get();
		PullToRefreshListView refreshLv = (PullToRefreshListView) act.findViewById(R.id.act_message_sub_list_main_refreshLv);
		ListView list = refreshLv.getRefreshableView();
		Backend.await(() -> !refreshLv.isRefreshing());
		assertEquals(20, list.getCount() - list.getHeaderViewsCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, refreshLv.getMode());

		// a pull from the end, as the widget reports it while the mode allows one
		act.onPullUpToRefresh(refreshLv);
		Backend.await(() -> list.getCount() - list.getHeaderViewsCount() > 20);
		assertEquals(total, list.getCount() - list.getHeaderViewsCount());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshLv.getMode());
		// a row shows the notice and when it came
		TextView time = (TextView) list.getAdapter().getView(total - 1, null, list).findViewById(R.id.item_message_sub2_timeTv);
		assertFalse(time.getText().toString().isEmpty());
	}
}
