/*
 * Shows the user's red packets in a pull-to-refresh list, one page at a time. Pull-down resets
 * pageIndex to 1, and pull-up reuses it. Each request carries a flag that comes back to
 * onNetComplete, which uses it to choose between replacing and appending data. onNetResult only
 * stores the parsed reply or the error message; onNetComplete then moves pageIndex on and passes
 * the data or the error to the adapter.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.RedPacketAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.RedPacketBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 所有红包
 */
public class AllRedPacketFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170{

	/**
	 * Request flags passed through requestNet and read back in onNetComplete to tell a refresh
	 * from a load-more.
	 */
	private static final int FLAG_PULL_DOWN=291;
	private static final int FLAG_PULL_UP=292;
	private PullToRefreshListView mListView;
	private View rootView;
	private RedPacketAdapter madapter;
	private NetControllerV171 mNetController;
	private RedPacketBean bean;
	private List<RedPacketBean.RedPacketChildBean> data;
	private boolean isSucc;
	private String errMsg;
	/**
	 * Next page to request: 1 after a pull-down, and raised by one after each reply that reports
	 * more pages.
	 */
	private int pageIndex=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=LayoutInflater.from(getActivity()).inflate(R.layout.frag_red_packet, null);
		findView();
		init();
		return rootView;
	}

	private void findView() {
		mListView=(PullToRefreshListView) rootView.findViewById(R.id.frag_red_packet_lv);
	}
	
	private void init(){
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		if(madapter==null){
			// Created with no data and a success state, so the list has an adapter before the
			// first reply.
			madapter=new RedPacketAdapter(getActivity(), null, true, null);
		}
		mListView.setAdapter(madapter);
		mListView.setRefreshing(true);
	}
	
	private void request(int flag){
		if(mNetController==null){
			mNetController=new NetControllerV171();
		}
		String[] keys=mNetController.getStrArr("stateId","pageIndex");
		// stateId is always sent as 0.
		String[] values=mNetController.getStrArr("0",""+pageIndex);
		mNetController.requestNet(false, "user/redbag/list", keys, values, this, false, false, flag, null);
	}
	
	@Override
	public String getPageId() {
		return null;
	}

	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=1;
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode()==0) {
			isSucc=true;
			bean=NetControllerV171.parseJsonToObj(baseBean.getData(), RedPacketBean.class);
		}else {
			isSucc=false;
			errMsg=baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		mListView.onRefreshComplete();
		if (isSucc) {
			// The page index the server returns decides whether more pages exist. Example:
			// totalPage 4 and pageIndex 2 raise the next request to page 3 and enable pull-up.
			if (bean.getTotalPage()>bean.getPageIndex()) {//可刷新
				pageIndex++;
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			if (madapter==null) {
				data=bean.getResult();
				madapter=new RedPacketAdapter(getActivity(), data, isSucc, null);
				mListView.setAdapter(madapter);
			}else {
				if (flag==FLAG_PULL_DOWN) {//刷新
					data=bean.getResult();
					madapter.refresh(data, isSucc, null);
				}else {//加载更多
					// Appending goes into the existing list, so data keeps every loaded page.
					if (data==null) {
						data=bean.getResult();
					}else {
						data.addAll(bean.getResult());
					}
					madapter.refresh(data, isSucc, null);
				}
			}
			
		}else {
			if (madapter==null) {
				madapter=new RedPacketAdapter(getActivity(), null, isSucc, errMsg);
				mListView.setAdapter(madapter);
			}else {
				// On failure the adapter gets no data and the message, so the rows shown before
				// are replaced by the error.
				madapter.refresh(null, isSucc, errMsg);
			}
			
			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}
}
