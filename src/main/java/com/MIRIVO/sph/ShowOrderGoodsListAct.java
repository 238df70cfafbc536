/*
 * Lists, page by page, the goods the user can post a show order for, and opens ShowOrderAct for
 * the tapped item. Pulling down restarts at page 1 with an empty id map, and pulling up fetches
 * pageIndex. onNetResult collects new, non-duplicate goods into tmpGoodsList. onNetComplete then
 * merges them into goodsList, advances pageIndex, and switches between the list, an empty-state
 * frame and an error frame. isSucc and errMsg carry each outcome from onNetResult to onNetComplete
 * and are cleared afterwards.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ShowOrderGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.LikeInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表晒单选择商品列表
 * 
 */
public class ShowOrderGoodsListAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		OnNetResultListenerV170,AdapterView.OnItemClickListener {
	private final int FLAG_SHOW_ORDER_LIST = 291 ;
	private ImageButton backBtn;
	private PullToRefreshListView refreshLv;
	private TextView titleTv;
	/**
	 * Maps each listed goods id to the order in which it was added. It is used only to skip goods
	 * already shown.
	 */
	private HashMap<String, String> storageSpace;
	/**
	 * tmpGoodsList holds one page's new goods until onNetComplete appends them to goodsList, the
	 * list behind the adapter.
	 */
	private ArrayList<GoodsInfoBean> tmpGoodsList,goodsList;
	private GoodsInfoBean bean;
	private ShowOrderGoodsListAdapter adapter;
	private NetControllerV171 mNetController;
	
	/** error */
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;
	private boolean isSucc;
	private String errMsg;
	
	/**
	 * pageIndex is the next page to request; totalPage is replaced by each successful response.
	 */
	private int pageIndex = 1,totalPage = 1;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_show_order_goods_list);
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_show_order_goods_list_lv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		titleTv.setText("选择发布晒单商品");
		backBtn.setOnClickListener(this);
		goodsList = new ArrayList<GoodsInfoBean>();
		tmpGoodsList = new ArrayList<GoodsInfoBean>();
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		adapter = new ShowOrderGoodsListAdapter(goodsList);
		
		refreshLv.setAdapter(adapter);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLv.setOnItemClickListener(this);
		errImg.setOnClickListener(this);
		refreshLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err_imageView:
			// 网络异常页面
			frame.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			// Retry hides the error frame, shows the list again and puts it back into refreshing.
			refreshLv.setRefreshing(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting from page 1 with an empty map lets goods seen before be accepted again.
		pageIndex = 1;
		if(storageSpace != null){
			storageSpace.clear();
		}else{
			storageSpace = new HashMap<String,String>();
		}
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}
	private void getData(){
		// Clears the previous page so only this response's goods reach onNetComplete.
		if(tmpGoodsList.size() > 0){
			tmpGoodsList.clear();
		}
		String[] keys = mNetController.getStrArr("pageIndex");
		String[] values = mNetController.getStrArr(pageIndex+"");
		mNetController.requestNet(false, "sns/showGoods",
				keys, values, this, false, false, FLAG_SHOW_ORDER_LIST, null);
	}
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_SHOW_ORDER_LIST:
			if (baseBean.getCode() == 0) {
				LikeInfoBean liBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), LikeInfoBean.class);
				if (liBean != null) {
					isSucc = true;
					totalPage = liBean.getTotalPage();
					List<GoodsInfoBean> result = liBean.getResult();
					
					if (result != null) {
						for (int i = 0; i < result.size(); i++) {
							bean = result.get(i);
							if (bean == null) {
								continue;
							}
							// A goods id already seen since the last pull-down is dropped. For
							// example, ids A,B on page 1 and B,C on page 2 yield A,B,C with map
							// values 0, 1 and 2.
							if (!storageSpace.containsKey(bean.getGoodsId())) {
								tmpGoodsList.add(bean);
								storageSpace.put(
										bean.getGoodsId(),
										String.valueOf(storageSpace.size()));
							}
						}
					}
				} else {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_SHOW_ORDER_LIST:
			refreshLv.onRefreshComplete();
			if (isSucc) {
				// Page 1 replaces the list and later pages append to it. After the last page only
				// pull-down remains; otherwise pageIndex moves on and pulling up is enabled too.
				if(goodsList.size() >= 0 && pageIndex == 1){
					goodsList.clear();
				}
				goodsList.addAll(tmpGoodsList);
				adapter.refreshData(goodsList);
				if (pageIndex >= totalPage) {
					refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					pageIndex++;
					refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				}

				// A successful load that leaves no goods shows the no-goods frame in place of the
				// list.
				if (goodsList.size() == 0) {
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.siaieless1);
					errText.setText(getResources().getString(
							R.string.show_order_goods_list_no_goods_warm_txt));
					refreshLv.setVisibility(View.GONE);
				} else {
					frame.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					refreshLv.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure the error frame replaces the list only when nothing has been loaded,
				// so goods already shown stay and a toast reports errMsg.
				if(goodsList.size() == 0){

					// 错误页面
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.icon_no_wlan);
					errText.setText(errMsg);
					refreshLv.setVisibility(View.GONE);
				}
				SToast.showToast(errMsg, ShowOrderGoodsListAct.this);
			}
			isSucc = false;
			errMsg = null;
			break;

		default:
			break;
		}
	}
	@Override
	public void onLoadCache(Object obj) {
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is cast to int and used as the adapter index. This screen finishes after
		// starting ShowOrderAct.
		startActivity(new Intent(this, ShowOrderAct.class).putExtra("key_order_id", adapter.getItem((int)id).getOrderId()));
		finish();
	}
}
