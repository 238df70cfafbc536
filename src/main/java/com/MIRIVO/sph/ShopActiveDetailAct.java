/*
 * Loads one shop activity's details by the id in the intent and shows its title and description in
 * a list header above its goods. init attaches a GoodsListAdapter with no data and puts the list
 * into the refreshing state, onRefresh sends the request, and the controller answers through
 * onNetResult, which stores the outcome in salBean, dataList, isSuc and errMsg, then
 * onNetComplete, which reads those fields to fill the screen or show an error. Tapping the error
 * view puts the list back into refreshing, the same way the first load starts.
 */
package com.MIRIVO.sph;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.GoodsInfoBeanSon;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ShopActiveDetailAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170,
		IOnClickListener {
	private ImageButton backBtn;
	private TextView titleTv;
	private PullToRefreshListView refreshLv;

	private ShopActiveListInfoBean.ShopActiveListBean salBean;
	private NetControllerV171 mNetController;
	private boolean isSuc;
	private String errMsg;
	private ArrayList<GoodsInfoBean> dataList;
	private GoodsListAdapter adapter;

	private View headerView;

	private TextView goodsTitleTv;
	private TextView contentTv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_shop_active_detail);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		refreshLv = (PullToRefreshListView) findViewById(R.id.act_shop_active_detail_refreshLv);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.shop_active_detail_header, null);

		goodsTitleTv = (TextView) headerView
				.findViewById(R.id.shop_active_detail_header_titleTv);
		contentTv = (TextView) headerView
				.findViewById(R.id.shop_active_detail_header_contentTv);
	}

	@Override
	protected void init() {

		titleTv.setText("活动详情");

		backBtn.setOnClickListener(this);

		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		refreshLv.setOnRefreshListener(this);

		// dataList is still null here; rows arrive through adapter.refresh once a load completes.
		adapter = new GoodsListAdapter(this, dataList, null);
		refreshLv.setAdapter(adapter);
		refreshLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The controller is created on the first refresh and reused for every retry.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		String[] keys = mNetController.getStrArr("activityId");
		String[] values = mNetController.getStrArr(getIntent().getStringExtra(
				"key_activity_id"));

		mNetController.requestNet(false, "v3/merchant/activityDetail", keys,
				values, ShopActiveDetailAct.this, false, false, 0, null);

	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}

		salBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
				ShopActiveListInfoBean.ShopActiveListBean.class);

		if (salBean != null) {
			isSuc = true;
			dataList = new ArrayList<GoodsInfoBean>();
			// Copies each item into a fresh list typed by GoodsInfoBean, the type the adapter's
			// refresh receives; a new list per result keeps goods from an earlier load out.
			for (GoodsInfoBeanSon goodsInfoBeanSon : salBean.getGoodsList()) {
				GoodsInfoBean goodsInfoBean = goodsInfoBeanSon;
				dataList.add(goodsInfoBean);
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();

		if (isSuc) {
			String type = null;
			// Codes 1/2/3 map to labels. Any other code leaves type null, and the title is the
			// name alone. Code "2" with name "A" gives "【新品】A".
			if (Util.isEqual(salBean.getType(), "1")) {
				type = "推荐";
			} else if (Util.isEqual(salBean.getType(), "2")) {
				type = "新品";
			} else if (Util.isEqual(salBean.getType(), "3")) {
				type = "促销";
			}

			goodsTitleTv.setText(type == null ? salBean.getName() : String.format("【%s】%s",
					type, salBean.getName()));
			
			contentTv.setText(salBean.getDesc());

			// The header is added only on success and pull mode is disabled right after, so no
			// later refresh reaches here to add the header twice.
			refreshLv.getRefreshableView().addHeaderView(headerView);

			adapter.refresh(dataList);

			refreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			// On failure the adapter shows errMsg with the no-network icon sized to the screen
			// height, and taps on it arrive at onClick(View, String, int) to retry.
			adapter.refresh(false, errMsg, R.drawable.icon_no_wlan,
					Util.getHeight(this));
			adapter.setClickListener(this);
		}

		// Both fields are cleared so the next result starts from failure with no stale message.
		isSuc = false;
		errMsg = null;
	}

	@Override
	public void onClick(View view, String text, int position) {
		refreshLv.setRefreshing(true);
	}

}
