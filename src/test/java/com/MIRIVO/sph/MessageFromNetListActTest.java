/*
 * Checks that the system-notice list shows a first page of 20 rows, loads the rest on one pull
 * from the end, and then stops offering pull-up. The test gives a new user 25 type-5 notices in
 * the backend store. It reads the server's total through a direct request, then drives the
 * activity and waits on its refresh state and row count. Rows are counted without the list's
 * header views.
 */
package com.MIRIVO.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.Store;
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
	@Test
	public void pullUpLoadsTheSecondPageAndEndsPagingThere() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SphServer server = Backend.start(app);
		SphApplication.getInstance().logout(false);
		// a new user with 25 system notices (type 5) besides the welcome: two pages of 20
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// A phone number built from the clock makes a fresh user whose notices are only the
		// welcome and these.
		Backend.login(app, phone);
		Store store = server.store();
		synchronized (store) {
			for (int i = 1; i <= 25; i++) {
				store.addMessage(store.userByPhone(phone).id, 0, 5, "系统通知", "第" + i + "条通知", "", "");
			}
		}
		NetControllerV171 net = new NetControllerV171();
		int total = net.requestSyncNet(false, "user/message/list", new String[] { "type" }, new String[] { "5" })
				.getData().getInt("total");
		// Any total from 21 to 40 spans exactly two pages of 20, for example 26 as 20 then 6.
		assertTrue("two pages of notices, found " + total, total > 20 && total <= 40);

		MessageFromNetListAct act = Robolectric.buildActivity(MessageFromNetListAct.class,
				new Intent(app, MessageFromNetListAct.class).putExtra("typeId", 5)).setup().get();
		PullToRefreshListView refreshLv = (PullToRefreshListView) act.findViewById(R.id.act_message_sub_list_main_refreshLv);
		ListView list = refreshLv.getRefreshableView();
		// Counting before the first load ends would see no rows.
		Backend.await(() -> !refreshLv.isRefreshing());
		assertEquals(20, list.getCount() - list.getHeaderViewsCount());
		// BOTH keeps pull-up open because a second page remains.
		assertEquals(PullToRefreshBase.Mode.BOTH, refreshLv.getMode());

		// a pull from the end, as the widget reports it while the mode allows one
		act.onPullUpToRefresh(refreshLv);
		// More than 20 rows means the second page has been appended.
		Backend.await(() -> list.getCount() - list.getHeaderViewsCount() > 20);
		assertEquals(total, list.getCount() - list.getHeaderViewsCount());
		// Past the last page only pull-down stays, so no further page is asked for.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshLv.getMode());
		// a row shows the notice and when it came
		TextView time = (TextView) list.getAdapter().getView(total - 1, null, list).findViewById(R.id.item_message_sub2_timeTv);
		assertFalse(time.getText().toString().isEmpty());
	}
}
