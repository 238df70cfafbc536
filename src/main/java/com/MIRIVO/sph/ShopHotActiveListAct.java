/*
 * Shows the hot shop activity list a page at a time in a pull-to-refresh list, with an error or
 * empty-state panel in its place when there is nothing to show. Tapping a row that has a user
 * opens that seller's personal space. Pull callbacks call getData with PULL_DOWN or PULL_UP, and
 * the network controller hands that flag back to onNetResult and onNetComplete. onNetResult stores
 * the parsed page, total page count and outcome in fields. onNetComplete reads them to update the
 * page number, pull mode and rows, then clears them; a pull-down result replaces the rows and a
 * pull-up result is appended.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ShopHotActiveListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean.ShopActiveListBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @ClassName: ShopHotActiveListAct
 * @Description:热门活动列表
 */
public class ShopHotActiveListAct extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView>,
	OnNetResultListenerV170,OnItemClickListener{
	//控件集合
	private ImageButton backBtn;//返回按钮
	private TextView titleTv;//标题TextView
	private PullToRefreshListView refreshLv;//带刷新控件的listView
	private RelativeLayout errLayout;//网络异常布局
	private ImageView errImg;//网络异常图标
	private TextView toptext,errText;//错误提示文字
	//网络相关参数集合
	private NetControllerV171 mNetController;//网络控制器
	private String errMsg;//异常提示语
	/**
	 * pageIndex is the next page to request. It starts at 1, a successful pull-down resets it, and
	 * onNetComplete advances it only after a successful page while more pages remain.
	 */
	private int pageIndex = 1,totalPage = 1;//当前页码，总页码
	/**
	 * Set only by onNetResult on a parsed page and cleared at the end of onNetComplete, so each
	 * request's outcome is read once.
	 */
	private boolean isSucc;//请求是否成功
	//常量
	private final int PULL_DOWN = 0x123,PULL_UP = 0x124;//下拉、上拉刷新标识
	//数据集合
	private ShopActiveListInfoBean saliBean;
	/**
	 * Rows of the latest successful page only; the adapter keeps the accumulated rows.
	 */
	private ArrayList<ShopActiveListBean> data;
	private ShopHotActiveListAdapter adapter;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_shop_hot_active_list);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_shop_hot_active_list_refreshLv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		toptext = (TextView) findViewById(R.id.net_err_toptext);
		errText = (TextView)findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		errLayout.setOnClickListener(this);
		titleTv.setText("热门店铺活动");
		refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshLv.setOnRefreshListener(this);
		adapter = new ShopHotActiveListAdapter(data);
		refreshLv.setAdapter(adapter);
		// Item clicks go to onItemClick below, which opens a seller page.
		refreshLv.setOnItemClickListener(this);
		// Starts the list in its refreshing state when the screen opens.
		refreshLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			finish();
			break;
		case R.id.net_err://将重新加载数据
			errLayout.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			// The retry goes through the list's refreshing state rather than calling getData
			// directly.
			refreshLv.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex is not touched here, so a failed pull-down leaves it pointing at the next page
		// of the rows still shown.
		getData(PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for pageIndex, which onNetComplete has already moved past the last page loaded.
		getData(PULL_UP);
	}

	/**
	* @Title: getData
	* @Description: 请求接口
	* @param flag (下拉上拉参数)
	 */
	public void getData(int flag){
		if (null == mNetController){
			mNetController = new NetControllerV171();
		}
		refreshLv.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		String key[] = mNetController.getStrArr("pageIndex");
		// Only the page number is sent, as a string: 1 for pull-down, otherwise pageIndex.
		String value[] = mNetController.getStrArr((flag == PULL_DOWN ? 1 : pageIndex)+"");
		mNetController.requestNet(false,"v3/merchant/hot/activityList",key,value,ShopHotActiveListAct.this,false,false,flag,null);
	}
	
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A non-zero code keeps only the message and leaves isSucc false, so onNetComplete takes
		// its error branch.
		if (baseBean.getCode() != 0){
			errMsg = baseBean.getMsg();
			return;
		}
		saliBean = NetControllerV171.parseJsonToObj(baseBean.getData(),ShopActiveListInfoBean.class);
		if (saliBean != null){
			isSucc = true;
			totalPage = saliBean.getTotalPage();
			// A new list for each response; an empty result stays empty, which onNetComplete
			// treats as no data.
			data = new ArrayList<ShopActiveListInfoBean.ShopActiveListBean>();
			if (!Util.isEmpty(saliBean.getResult())){
				data.addAll(saliBean.getResult());
			}
		}else{
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if (isSucc){
			if (flag == PULL_DOWN){
				pageIndex = 1;
			}
			// Example with totalPage 4: a pull-down resets pageIndex to 1 and raises it to 2 with
			// both directions enabled. Pull-ups for pages 2 and 3 raise it to 4, and the pull-up
			// for page 4 keeps it at 4 with only pull-down left.
			if (pageIndex < totalPage){
				refreshLv.setMode(Mode.BOTH);
				pageIndex++;
			}else{
				refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			if (data != null && data.size() > 0){
				if (flag == PULL_DOWN){
					adapter.refresh(data);
				}else{
					adapter.loadMore(data);
				}
			}else{//提示无数据
				// An empty page shows the empty state only when nothing is listed yet; pull-down
				// clears earlier rows first, pull-up keeps them visible.
				if (flag == PULL_DOWN){
					adapter = new ShopHotActiveListAdapter(data);
					refreshLv.setAdapter(adapter);
				}
				if (adapter.getCount() <= 0){
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					toptext.setVisibility(View.VISIBLE);
					errText.setVisibility(View.INVISIBLE);
					refreshLv.setVisibility(View.GONE);
					errImg.setImageResource(R.drawable.icon_trade_no_goods);
					toptext.setText("暂无店铺活动");
				}
			}
		}else{
			// On failure, existing rows stay. The panel with the message replaces the list only
			// when there are none, and the toast shows in both cases.
			if (adapter.getCount() <= 0){
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				toptext.setVisibility(View.VISIBLE);
				errText.setVisibility(View.INVISIBLE);
				refreshLv.setVisibility(View.GONE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				toptext.setText(errMsg);
			}
			SToast.showToast(errMsg, ShopHotActiveListAct.this);
		}
		// Cleared so that the next response starts with no success flag and no stale message.
		errMsg = null;
		isSucc = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up through the id argument cast to int. Nothing happens when the
		// adapter returns no item or the item has no user; otherwise the seller's user id is
		// passed as a string under key_seller_id.
		if (adapter.getItem((int)id) != null){
			ShopActiveListBean salBean = adapter.getItem((int)id);
			if (salBean.getUser() != null){
				startActivity(new Intent(ShopHotActiveListAct.this,PersonalSpaceActV271.class)
					.putExtra("key_seller_id",salBean.getUser().getUserId()+""));
			}
		}
	}

}
