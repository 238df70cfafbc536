/*
 * Shows a paged, pull-to-refresh list of red packets requested with stateId "3". Apart from that
 * value, its request, paging and list updates match the other red-packet fragment. A pull-down
 * resets pageIndex to 1, and onNetComplete moves it forward after a successful reply. The reply
 * then either replaces the rows or appends them to the accumulated list. When the view is
 * destroyed, the pending request is cancelled.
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

public class OverdueRedPacketFrag extends BaseFragment implements OnNetResultListenerV170,
																PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * These values are passed through requestNet and come back as the flag in both callbacks.
	 */
	private static final int FLAG_PULL_DOWN = 0x123;
	private static final int FLAG_PULL_UP = 0x124;
	
	//请求列表页数
	private int pageIndex=1;
	private View rootView;
	private PullToRefreshListView mListView;
	private RedPacketAdapter madapter;
	private NetControllerV171 mNetController;
	/**
	 * 记录请求成功与失败
	 * */
	private boolean isSucc;
	private String errMsg;
	private RedPacketBean bean;
	/**
	 * Accumulates every page loaded since the last pull-down; pull-ups append to this same list.
	 */
	private List<RedPacketBean.RedPacketChildBean> data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_red_packet, null);
		findView();
		init();
		return rootView;
	}
	
	//初始化
	private void findView() {
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.frag_red_packet_lv);
	}
	
	//初始化
	private void init() {
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		if(madapter == null){
			// The adapter starts with no rows and the success flag true; if the fragment instance
			// survives, the existing adapter is reused for the new list view.
			madapter = new RedPacketAdapter(getActivity(),null,true,null);
		}
		mListView.setAdapter(madapter);
		// No request is made here directly; every load goes through request from the refresh
		// callbacks.
		mListView.setRefreshing(true);
	}
	
	/**
	 * @param flag标记列表刷新类型 
	 * FLAG_PULL_DOWN为刷新重新加载列表（pageIndex为1）
	 * FLAG_PULL_UP为加载下一页列表（pageIndex递增）
	 * */
	private void request(int flag) {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("stateId", "pageIndex");
		// The values line up by position with the keys; "3" is the fixed stateId for this list.
		String[] values = mNetController.getStrArr("3",pageIndex+"");
		mNetController.requestNet(false, "user/redbag/list", keys, values, this, false, false, flag, null);
	}
	
	//PullToRefreshMode为PULL_DOWN_TO_REFRESH
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=1;
		request(FLAG_PULL_DOWN);
	}
	
	//PullToRefreshMode为PULL_UP_TO_REFRESH
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}
	
	//实现网络返回接口
	@Override
	public void onLoadCache(Object obj) {
		
	}

	//实现网络返回接口
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					RedPacketBean.class);
		}else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}
	
	//实现网络返回接口
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		mListView.onRefreshComplete();
		if (isSucc) {
			// The page number returned by the server is compared with the total page count. For
			// example, page 2 of 3 moves pageIndex to 3 and keeps pull-up enabled, while page 3 of
			// 3 leaves only pull-down.
			if (bean.getTotalPage() > bean.getPageIndex()) {
				pageIndex++;
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else{
				mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			if(madapter == null){
				data = bean.getResult();
				madapter = new RedPacketAdapter(getActivity(),data,isSucc,null);
				mListView.setAdapter(madapter);
			}else{
				if(flag == FLAG_PULL_DOWN){
					data = bean.getResult();
					madapter.refresh(data,isSucc,null);
				}else{
					// On a pull-up, the new page is added to the accumulated list and the whole
					// list is passed to the adapter again.
					if(data == null) data = bean.getResult();
					else data.addAll(bean.getResult());
					madapter.refresh(data,isSucc,null);
				}
			}
		}else {
			if(madapter == null){
				madapter = new RedPacketAdapter(getActivity(),null,isSucc,errMsg);
				mListView.setAdapter(madapter);
			}else{
				// On failure, the adapter gets null rows with the message, while data keeps the
				// pages already loaded.
				madapter.refresh(null,isSucc,errMsg);
			}
		}
		
	}
	
	//取消网络请求
	@Override
	public void onDestroyView() {
		// The callbacks touch mListView, which belongs to the destroyed view, so the pending
		// request is cancelled here.
		super.onDestroyView();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}
	
	@Override
	public String getPageId() {
		return null;
	}
}
