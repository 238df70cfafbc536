/*
 * Shows shipping tracking for the order in the "orderId" intent extra, fetched from
 * "order/queryExpress". Only the first entry of the reply's result list is used: its express
 * number and company go into a list header, and its detail goes to LogisticsListAdapter. A
 * pull-down or a tap on the error layout runs getData; onNetResult stores the parsed DeliveryBean
 * and a success flag, and onNetComplete applies them to the screen and clears the flag. There is a
 * single, unpaged request, so the list only refreshes by pulling down.
 */
package com.MIRIVO.sph;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.LogisticsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DeliveryBean;
import com.MIRIVO.sph.bean.DeliveryInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

public class LogisticsInfoAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,OnNetResultListenerV170 {

	private ImageButton backBtn;
	private TextView titleTv;
	private ImageButton rightBtn;
	private View headView;
	private TextView expressNumberT;
	private TextView expressTypeTv;
	private NetControllerV171 mNetController;
	private PullToRefreshListView listView;
	private LogisticsListAdapter adapter;
	private String orderId;
	private DeliveryBean bean;
	private boolean succ;
	private String errMsg;
	private RelativeLayout errLayout;
	private TextView errTv;
	private ImageView errImg;
	/**
	 * Tag for the one request this screen makes; it is passed back in the callbacks.
	 */
	private final static int NET_FLAG = 0x123;



	@Override
	protected void setContentView() {
		setContentView(R.layout.logistics_info);
		// The header is inflated here, ahead of findView, because findView looks up the express
		// text views inside it.
		headView = LayoutInflater.from(this).inflate(
				R.layout.logistics_info_listview_headview, null);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

	}

	@Override
	protected void findView() {
		expressNumberT = (TextView) headView
				.findViewById(R.id.logistics_info_listview_headview_express_number);
		expressTypeTv = (TextView) headView
				.findViewById(R.id.logistics_info_listview_headview_express_type);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		listView = (PullToRefreshListView) findViewById(R.id.logistics_info_listView);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errImg= (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("orderId");
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		titleTv.setText("物流信息");
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(this);
		// Starts with no data; content arrives through Refresh once a reply has a non-empty
		// detail.
		adapter=new LogisticsListAdapter(this, null);
		// Added before setAdapter so the header is part of the list from the start; hiding the
		// list later hides the header with it.
		listView.getRefreshableView().addHeaderView(headView);
		listView.setAdapter(adapter);
		// Opens in the refreshing state; the first query depends on this refresh reaching
		// onRefresh, since init sends no request itself.
		listView.setRefreshing(true);
		errLayout.setOnClickListener(this);
	}
	
    /**
     * The loading dialog is shown only for a retry from the error layout; a pull-down already
     * shows its own indicator.
     */
    private void getData(boolean isShowLoading){
    	if (isShowLoading) {
			ViewUtils.showLoadingDialog(this, true);
		}
    	String[] key = mNetController.getStrArr("orderId");
		String[] value = mNetController.getStrArr(orderId);
		mNetController.requestNet(false, "order/queryExpress", key, value,
				this, false, false, NET_FLAG, null);
	
   }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err://网络出错时重新获取数据
			// Clears the old message and icon, leaving the error layout blank behind the loading
			// dialog until the reply comes back.
			errImg.setVisibility(View.GONE);
			errTv.setVisibility(View.GONE);
			getData(true);
		    break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			// Cancels the pending query so no callback arrives after the screen is destroyed.
			mNetController.cancelTask();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			succ = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					DeliveryBean.class);
		} else {
			succ = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		listView.onRefreshComplete();
		// Resets to showing the list before the checks below decide whether the error layout
		// replaces it.
		errLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (succ) {
			// The header needs a non-empty result with a non-null first entry that has both an
			// express number and a name; otherwise the header and both fields are hidden.
			if (!Util.isEmpty(bean.getResult()) && bean.getResult().get(0) != null
					&& !Util.isEmpty(bean.getResult().get(0).getExpressNo())
					&& !Util.isEmpty(bean.getResult().get(0).getExpressName())) {
				headView.setVisibility(View.VISIBLE);
				expressNumberT.setVisibility(View.VISIBLE);
				expressTypeTv.setVisibility(View.VISIBLE);
				expressNumberT.setText(bean.getResult().get(0).getExpressNo());
				expressTypeTv.setText(bean.getResult().get(0).getExpressName());
			} else {
				headView.setVisibility(View.GONE);
				expressNumberT.setVisibility(View.GONE);
				expressTypeTv.setVisibility(View.GONE);
			}
			// When there are no tracking details, "暂无物流信息" replaces the list, even if the header
			// fields were just filled.
			if (Util.isEmpty(bean.getResult())||bean.getResult().get(0)==null||Util.isEmpty(bean.getResult().get(0).getDetail())) {
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errTv.setText("暂无物流信息");
			} else {
				// Hands the first result entry to the adapter.
				adapter.Refresh(this, bean.getResult().get(0));
			}
		} else {
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errTv.setText(errMsg);
		}
		// Clears the flag and message so the next reply is read on its own.
		succ = false;
		errMsg = null;
	}

}
