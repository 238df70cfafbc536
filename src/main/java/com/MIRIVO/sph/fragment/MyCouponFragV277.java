/*
 * Shows a paged, pull-to-refresh list of the user's coupons, filtered by a state value taken from
 * the fragment arguments. Each pull asks the network controller for one page and passes a flag
 * with it. onNetResult parses the reply into the bean, data, totalPage, isSucc and errMsg fields,
 * and onNetComplete then reads those fields to update the list. A pull-down replaces the rows and
 * a pull-up appends them. An empty page or a failure can show an empty or error panel instead.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.MyCouponListAdapterV277;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MyCouponFragV277 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,OnNetResultListenerV170, AdapterView.OnItemClickListener {
	private String	state;// 请求参数 state，默认为 "1"
	public PullToRefreshListView refreshLv;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private NetControllerV171 mNetController;
	/**
	 * Holds only the page most recently parsed, not every row loaded so far.
	 */
	private ArrayList<QuanBean.BonusBean> data;
	/**
	 * Mirrors the adapter's rows in display order: it is cleared on a pull-down and each non-empty
	 * page is appended, so onItemClick can look rows up by index.
	 */
	private ArrayList<QuanBean.BonusBean> shownData = new ArrayList<QuanBean.BonusBean>();
	private MyCouponListAdapterV277 adapter;
	private String errMsg;
	/**
	 * isSucc and errMsg carry the outcome from onNetResult to onNetComplete, which resets both
	 * once it has used them.
	 */
	private boolean isSucc;
	/**
	 * The page number the next request will send; onNetComplete moves it forward only after a
	 * successful reply.
	 */
	private int pageIndex = 1;
	private int totalPage = 1;
	private TextView toptext;

	/**
	 * When set, it receives the three counts from each successful reply, with codes 1, 2 and 3.
	 */
	private IOnClickListener iOnClickListener;
	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	private QuanBean bean;

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_active_frag, container,
				false);
		refreshLv = (PullToRefreshListView) view
				.findViewById(R.id.shop_active_frag_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		toptext = (TextView) view.findViewById(R.id.net_err_toptext);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		// getArguments() must not be null here; a missing or empty "key_state" falls back to "1".
		state = getArguments().getString("key_state");
		if (Util.isEmpty(state)) state = "1";
		init();
		return view;
	}

	public void init() {
		refreshLv.setOnRefreshListener(this);
		// data is still null at this point, so the adapter starts with no rows.
		adapter = new MyCouponListAdapterV277(getActivity(), data);
		refreshLv.setAdapter(adapter);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// No request is made here directly; every load goes through getData from the refresh
		// callbacks.
		refreshLv.setRefreshing(true);
		refreshLv.setOnItemClickListener(this);
		// Tapping the error panel hides it and starts a new refresh, which works as a retry.
		errLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errLayout.setVisibility(View.GONE);
				refreshLv.setVisibility(View.VISIBLE);
				refreshLv.setRefreshing(true);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		// FLAG_PULL_DOWN means reload and replace the rows; FLAG_PULL_UP means append the next
		// page. Both callbacks branch on these values.
		getData(FLAG_PULL_DOWN);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(FLAG_PULL_UP);
	}

	private void getData(int flag) {
		if (mNetController == null)
			mNetController = new NetControllerV171();
		// Clears any empty or error panel left by the previous load before the new request goes
		// out.
		refreshLv.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		// The keys and values are parallel arrays, so "state" pairs with state and "pageIndex"
		// with pageIndex by position.
		String[] keys = mNetController.getStrArr("state", "pageIndex");
		String[] values = mNetController.getStrArr(state, pageIndex + "");
		// The flag comes back unchanged in both callbacks, which use it to choose between
		// replacing and appending.
		mNetController.requestNet(false, "userBonus/getUserBonusNew", keys, values, this, false,false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}
	
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_PULL_DOWN:
		case FLAG_PULL_UP:
			if (baseBean.getCode() == 0) {
				bean = NetControllerV171.parseJsonToObj(
						baseBean.getData(),QuanBean.class);
				// If parsing yields null, bean is also set to null and the server message is kept
				// as the error.
				if (bean != null) {
					totalPage = bean.getTotalPage();
					data = bean.getResult();
					isSucc = true;
				} else {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Ends the pull animation first, whatever the outcome.
		refreshLv.onRefreshComplete();
		if (isSucc) {
			if (iOnClickListener != null) {
				iOnClickListener.onClick(null,bean.getWillUseNum()+"",1);
				iOnClickListener.onClick(null,bean.getUsedNum()+"",2);
				iOnClickListener.onClick(null,bean.getOverdueNum()+"",3);
			}
			// With totalPage 3, after page 1 loads pageIndex becomes 2 and pull-up is enabled;
			// after page 3 loads, 3 < 3 fails and only pull-down stays.
			if (pageIndex < totalPage) {
				pageIndex++;
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
			}
			else refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			
			if (data == null || data.size() <= 0) {
				if (flag == FLAG_PULL_DOWN) {
					shownData.clear();
					// A new adapter with null rows empties the list; on a pull-up an empty page
					// leaves the loaded rows in place.
					adapter = new MyCouponListAdapterV277(getActivity(), null);
					refreshLv.setAdapter(adapter);
				}
				// The "no coupons" panel appears only when the list has no rows at all.
				if (adapter.getCount() <= 0){
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					toptext.setVisibility(View.VISIBLE);
					errText.setVisibility(View.INVISIBLE);
					refreshLv.setVisibility(View.GONE);
					errImg.setImageResource(R.drawable.icon_trade_no_goods);
					toptext.setText("暂无优惠券");
				}
			}else {
				refreshLv.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				if (flag == FLAG_PULL_DOWN) {
					shownData.clear();
					adapter.refresh(data);
				} else {
					adapter.loadMore(data);
				}
				// Appended after the adapter update so that shownData keeps the same order as the
				// rows.
				shownData.addAll(data);
			}
		} else {
			// The error panel replaces the list only when nothing is shown; otherwise the loaded
			// rows stay and only the toast reports the failure.
			if (adapter.getCount() <= 0) {
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				toptext.setVisibility(View.VISIBLE);
				errText.setVisibility(View.INVISIBLE);
				refreshLv.setVisibility(View.GONE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				toptext.setText(errMsg);
			}
			SToast.showToast(errMsg, getActivity());
		}
		// Resetting here means a later callback without a fresh onNetResult is treated as a
		// failure.
		errMsg = null;
		isSucc = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the index into the rows shown.
		int location = (int)id;// 按下的第几个位置
		// Rows with no jump URL are not clickable; if go2NextAct returns null, nothing is started.
		if(Util.isEmpty(shownData.get(location).getJumpUrl()))return;
		Intent intent = AdsUtil.go2NextAct(getActivity(), shownData.get(location).getJumpUrl());
		if (intent != null) startActivity(intent);
	}
}
