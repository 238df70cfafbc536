/*
 * Shows a seller's evaluations in a pull-to-refresh list, loading them page by page from the
 * "v3/merchant/evals" endpoint for the seller id passed in the intent extra "userId". A pull down
 * or pull up calls request with a flag of 152 or 153. The network controller hands that flag back
 * to onNetResult, which stores the parsed page, the success state and any error message in fields.
 * It then hands it to onNetComplete, which reads those fields to set the next page number, decide
 * whether paging up is allowed, and replace or extend the list.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.EvaluateListAdapter;
import com.MIRIVO.sph.bean.ArticleList;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PersonalZoneEvaluateBean;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SellerEvaluateAct extends BaseTouchBackActivity implements OnNetResultListenerV170,
		IRefreshTabListener, OnRefreshListener2<ListView>, OnClickListener {
	/**
	 * Request code checked in onActivityResult; only results returned under this code update a
	 * row.
	 */
	public static final int CODE_EVALUATE = 291;
	private PullToRefreshListView refreshView;

	private EvaluateListAdapter adapter;

	private NetControllerV171 mNetControllerV171;

	private String userId;

	/**
	 * Null until the first successful pull down, which replaces it with the page's result list;
	 * pull ups append to that same list.
	 */
	private List<ArticleList> data;
	private PersonalZoneEvaluateBean netData;
	private boolean isSucc;
	private String errMsg;
	/**
	 * Next page to request: reset to 1 on pull down and advanced in onNetComplete only while more
	 * pages remain.
	 */
	private int pageIndex = 1;

	/**
	 * An empty or null list calls the adapter's boolean-only refresh; otherwise the rows and
	 * seller id go to the adapter together.
	 */
	public void refresh(List<ArticleList> data, String userId) {
		if (Util.isEmpty(data)) {
			adapter.refresh(true);
		} else {
			adapter.refresh(data, userId, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		if (requestCode == CODE_EVALUATE && resultCode == RESULT_OK) {
			// The returned intent carries the row index under "key_position"; -1 means none was
			// sent, so nothing changes.
			int position = data.getIntExtra("key_position", -1);
			if (position != -1) {
				this.data.get(position).setIsReport(2);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.frag_evaluate);
	}

	@Override
	protected void findView() {
		refreshView = (PullToRefreshListView) findViewById(R.id.frag_evaluateLv);
		((TextView) findViewById(R.id.top_bar_titleTv)).setText("评价");
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		userId = getIntent().getStringExtra("userId");

		adapter = new EvaluateListAdapter(data, this);
		refreshView.setAdapter(adapter);
		adapter.setiRefreshListener(this);
		refreshView.setOnRefreshListener(this);
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// Puts the list into its refreshing state as soon as the screen opens, before any data has
		// been fetched.
		refreshView.setRefreshing(true);
	}

	/**
	 * The controller is created once, on the first request. Keys and values are matched by
	 * position, so "sellerId" pairs with userId and "pageIndex" with the page string. The flag
	 * comes back unchanged to both result callbacks.
	 */
	private void request(String pageIndex, int flag) {
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}

		String[] keys = mNetControllerV171.getStrArr("sellerId", "pageIndex");
		String[] values = mNetControllerV171.getStrArr(userId, pageIndex);
		mNetControllerV171.requestNet(false, "v3/merchant/evals", keys, values, this, false, false, flag,
				null);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A code of 0 is the only success; any other code keeps the previous netData and records
		// the message for onNetComplete.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			netData = NetControllerV171.parseJsonToObj(baseBean.getData(),
					PersonalZoneEvaluateBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshView.onRefreshComplete();
		if (isSucc) {
			// Example: with 2 total pages, a pull down requests page 1 and gets back page 1.
			// Because 2 > 1, pageIndex becomes 2 and pull up is enabled. Page 2 comes back with 2
			// > 2 false, so only pull down remains.
			if (netData.getTotalPage() > netData.getPageIndex()) {
				pageIndex++;
				refreshView.setMode(Mode.BOTH);
			} else {
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			switch (flag) {
			// pull down: replace the list
			case 152:
				data = netData.getResult();
				break;
			// pull up: append the next page
			case 153:
				data.addAll(netData.getResult());
				break;
			}
			refresh(data, userId);
		} else {
			// On failure the current rows are redrawn unchanged before the server message is
			// shown.
			refresh(data, userId);
			SToast.showToast(errMsg, this);
		}
	}

	@Override
	public void onRefreshTab() {
		// Called back by the adapter: paging up is switched off and the list goes back into its
		// refreshing state.
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setRefreshing(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		request(String.valueOf(pageIndex), 152);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(String.valueOf(pageIndex), 153);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		default:
			break;
		}

	}

}
