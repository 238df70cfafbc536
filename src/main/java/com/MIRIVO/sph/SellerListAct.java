/*
 * Lists sellers from the "merchant/likeList" endpoint in a pull-to-refresh list, where a pull down
 * reloads page 1 and a pull up appends the next page. Each response is parsed in onNetResult into
 * sliiBean, which also rebuilds a map from seller id to row position. onNetComplete then uses
 * sliiBean and the flag to set the page counter and the list mode, and to replace or extend the
 * adapter's rows. A broadcast receiver is registered in setContentView and unregistered in
 * onDestroy. It uses that map to update the focus state of a single row when a focus change for
 * that seller is broadcast. Tapping a row opens that seller's space.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.SellerListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SellerListItemInfoBean;
import com.MIRIVO.sph.bean.SellerListItemInfoBean.SellerListItemBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SellerListAct extends BaseActivity implements OnClickListener, 
	OnRefreshListener2<ListView>, OnNetResultListenerV170, OnItemClickListener{

	/**
	 * These two flags travel through requestData and come back in both result callbacks to tell a
	 * reload from an append.
	 */
	private final int FLAG_PULL_DOWN = 0x123;
	private final int FLAG_PULL_UP = 0x124;
	//当前的页码
	private int pageIndex = 1;
	
	private ImageButton backBtn;
	private TextView titleTv;
	private PullToRefreshListView refreshLv;
	
	private SellerListAdapter adapter;
	private ArrayList<SellerListItemBean> data;
	
	private NetControllerV171 mNetController;
	private SellerListItemInfoBean sliiBean;
	
	//请求是否成功
	private boolean isSuc = false;
	//错误信息
	private String errMsg = null;
	
	//集合对象用于存储卖家id和索引之间的关系
	//以便在我们收到某个特定的卖家的关注状态改变的广播的时候能够快速的找到与之对应的条目并且改变其关注状态
	private HashMap<String, Integer> dataPosMap = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_seller_list);
		// Registering here ties the receiver to the same lifetime as the content view; it is
		// removed in onDestroy.
		registReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistReceiver();
	}
	@Override
	protected void findView() {
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView)findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView)findViewById(R.id.act_seller_list_refreshLv);
	}

	@Override
	protected void init() {
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		if(dataPosMap == null){
			dataPosMap = new HashMap<String, Integer>();
		}
		backBtn.setOnClickListener(this);
		titleTv.setText("卖家列表");
		adapter = new SellerListAdapter(data);
		refreshLv.setAdapter(adapter);
		refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshLv.getRefreshableView().setOnItemClickListener(this);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_backBtn:
			back();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(FLAG_PULL_UP);
	}
	
	private void requestData(int flag){
		String[] keys = mNetController.getStrArr("pageIndex");
		// A pull down always asks for page 1, whatever pageIndex holds; a pull up asks for the
		// stored pageIndex.
		String[] values = mNetController.getStrArr((flag == FLAG_PULL_DOWN ? 1 : this.pageIndex) + "");
		mNetController.requestNet(false, 
				"merchant/likeList", 
				keys, 
				values, 
				this, 
				false, 
				false, 
				flag, 
				null);
	}
	
	@Override
	public void onLoadCache(Object obj) {
			
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// isSuc is set false here and true below only for code 0, so onNetComplete can show the
		// stored message. The data is parsed in either case.
		if(baseBean.getCode() != 0){
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
		
			sliiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SellerListItemInfoBean.class);
			int basePos = 0;
			if(flag == FLAG_PULL_UP){
				// Example: with 10 rows already shown, an appended page of 10 sellers is mapped to
				// positions 10 to 19.
				basePos = adapter.getCount();
			}else{
				dataPosMap.clear();
			}
			if(sliiBean != null && sliiBean.getResult() != null){
				for (int i = 0; i < sliiBean.getResult().size(); i++) {
					// Row positions follow the rows already shown when a page is appended,
					// and start at 0 when the list is replaced.
					dataPosMap.put(sliiBean.getResult().get(i).getUser().getUserId() + "", basePos + i);
				}
			}
		
		if(baseBean.getCode() == 0){
			isSuc = true;
		}
		
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if(!isSuc){
			SToast.showToast(errMsg, this);
		}
		switch(flag){
		case FLAG_PULL_DOWN:
			if(sliiBean != null && sliiBean.getResult() != null){
				// After a reload the counter restarts at 1 and moves to 2 only when more pages
				// exist. Example: with 3 total pages it becomes 2 with pull up enabled. The pull
				// up for page 2 raises it to 3, and the pull up for page 3 finds 3 > 3 false and
				// leaves only pull down.
				this.pageIndex = 1;
				int totalPage = sliiBean.getTotalPage();
				if(totalPage > this.pageIndex){
					this.pageIndex += 1;
					refreshLv.setMode(Mode.BOTH);
				}else{
					refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				adapter.refreshData(sliiBean.getResult());
			}
			break;
		case FLAG_PULL_UP:
			if(sliiBean != null && sliiBean.getResult() != null){
				int totalPage = sliiBean.getTotalPage();
				if(totalPage > this.pageIndex){
					this.pageIndex += 1;
					refreshLv.setMode(Mode.BOTH);
				}else{
					refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				adapter.loadMoreData(sliiBean.getResult());
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list view's header occupies position 0
		int pos = position - 1;
		// A tap whose adjusted position has no item, or whose item has no user, is ignored.
		if(adapter.getItem(pos) == null){
			return;
		}
		
		if(adapter.getItem(pos).getUser() == null){
			return;
		}
		
		Intent intent = new Intent(this, PersonalSpaceActV271.class);
		// The seller id is passed as a string under "key_seller_id", the same extra key the focus
		// broadcast uses.
		intent.putExtra("key_seller_id", 
				adapter.getItem(pos).getUser().getUserId() + "");
		startActivity(intent);
	}
	
	private FocusReceiver fReceiver = null;
	class FocusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the focus-seller action is handled; a missing "key_is_focus" extra counts as 0.
			// Sellers not in the current list are skipped, because their id is not in dataPosMap.
			if(intent != null && intent.getAction().equals("com.MIRIVO.sph.action_focus_seller")){
				String sellerId = intent.getStringExtra("key_seller_id");
				int isFocus = intent.getIntExtra("key_is_focus", 0);
				if(sellerId != null && dataPosMap.containsKey(sellerId)){
					adapter.changeUserFocus(dataPosMap.get(sellerId), isFocus);
				}
			}
		}
		
	}
	
	private void registReceiver() {
		// The null check keeps the receiver from being registered twice.
		if(fReceiver == null){
			fReceiver = new FocusReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_focus_seller");
			registerReceiver(fReceiver, filter);
		}
	}
	
	private void unregistReceiver() {
		if(fReceiver != null){
			unregisterReceiver(fReceiver);
		}
	}
	
	@Override
	protected void back() {
		// ScUtil.scTrackBack runs before the default back handling.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}
}
