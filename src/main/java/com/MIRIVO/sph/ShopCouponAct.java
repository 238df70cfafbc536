/*
 * Lists a merchant's coupons a page at a time in a pull-to-refresh list, with an error or
 * empty-state panel in its place when there is nothing to show. The merchant id is read from the
 * launching intent once in init and sent with every request. getData takes flag 152 for pull-down
 * or 153 for pull-up. The network controller returns that flag to onNetResult and onNetComplete,
 * and onNetComplete uses it to reset paging and to choose between replacing and appending rows.
 * onNetResult only stores the parsed page and its outcome in fields, which onNetComplete consumes
 * and then clears.
 */
package com.MIRIVO.sph;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.MyCouponListAdapterV277;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.bean.QuanBean.BonusBean;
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
 * @ClassName: ShopCouponAct
 * @Description:店铺优惠券
 */
public class ShopCouponAct extends BaseTouchBackActivity implements OnClickListener,OnRefreshListener2<ListView>,
	OnItemClickListener,OnNetResultListenerV170{
	//控件集合
	private ImageButton backBtn;//返回按钮
	private TextView titleTv;//标题TextView
	private PullToRefreshListView refreshView;//带刷新控件的listView
	private RelativeLayout errLayout;//网络异常布局
	private TextView errTv,topTv;//异常布局上的提示文字
	private ImageView errIv;//异常布局上的提示图片
	//网络请求参数集合
	private NetControllerV171 mNetController;//网络请求控制器
	private String errMsg,merchantId;//请求异常提示语，商家id
	/**
	 * pageIndex is the next page to request. Pull-down asks for page 1 and resets it to 1 only when
	 * that request succeeds, and onNetComplete advances it only after a successful page while more
	 * pages remain.
	 */
	private int pageIndex = 1,totalPage = 1;//当前页码，总页码
	/**
	 * True only between a parsed response in onNetResult and the end of onNetComplete;
	 * onNetComplete reads it to pick the success or error path.
	 */
	private boolean isSucc;//请求是否成功
	//数据集合
	private ArrayList<BonusBean> data;//优惠券数据集合
	private MyCouponListAdapterV277 adapter;//适配器
	private QuanBean scliBean;//数据模型
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_shop_coupon);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshView = (PullToRefreshListView) findViewById(R.id.act_shop_coupon_refreshView);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		topTv = (TextView) findViewById(R.id.net_err_toptext);
	}

	@Override
	protected void init() {
		// The merchant id arrives under the userId extra and is kept for every later request.
		merchantId = getIntent().getStringExtra("userId");
		backBtn.setOnClickListener(this);
		errLayout.setOnClickListener(this);
		titleTv.setText("店铺优惠券");
		refreshView.setOnRefreshListener(this);
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setOnItemClickListener(this);
		adapter = new MyCouponListAdapterV277(this, data);
		refreshView.setAdapter(adapter);
		// Starts the list in its refreshing state when the screen opens.
		refreshView.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			// Retrying from the panel requests page 1 directly with the pull-down flag, so a
			// successful result replaces the list.
			getData(152);
			break;

		default:
			break;
		}
	}

	/**
	* @Title: getData
	* @Description: 请求数据
	* @param flag (下拉/上拉参数)
	 */
	public void getData(int flag){
		if (null == mNetController){
			mNetController = new NetControllerV171();
		}
		refreshView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		String key[] = mNetController.getStrArr("merchantId","state","pageIndex");
		// For flag 152, page 1 is sent while pageIndex itself stays unchanged until onNetComplete.
		// The state value is fixed at 0, and values match the keys by position.
		String value[] = mNetController.getStrArr(merchantId,"0",(flag == 152 ? 1 : pageIndex)+"");
		mNetController.requestNet(false,"v3/merchant/bonusList",key,value,this,false,false,flag,null);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from the first page, and its result replaces the adapter rows.
		// 152 marks pull-down. onNetComplete compares the flag with 152, so both places must
		// change together.
		getData(152);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for pageIndex, which onNetComplete has already moved past the last page loaded.
		getData(153);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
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
		scliBean = NetControllerV171.parseJsonToObj(baseBean.getData(),QuanBean.class);
		if (scliBean != null){
			isSucc = true;
			totalPage = scliBean.getTotalPage();
			// A new list for each response; an empty result stays empty and is treated as no data.
			data = new ArrayList<QuanBean.BonusBean>();
			if (!Util.isEmpty(scliBean.getResult())){
				data.addAll(scliBean.getResult());
			}
		}else{
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshView.onRefreshComplete();
		if (isSucc){
			if (flag == 152){
				// Example with totalPage 2: a pull-down sets pageIndex to 1, then raises it to 2
				// with pull-up enabled. The pull-up for page 2 then leaves it at 2, and only
				// pull-down remains.
				pageIndex = 1;
			}
			if (pageIndex < totalPage){
				pageIndex++;
				refreshView.setMode(Mode.BOTH);
			}else{
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			if (data != null && data.size() > 0){
				if (flag == 152){
					adapter.refresh(data,0);
				}else{
					adapter.loadMore(data);
				}
			}else{//提示无数据
				// An empty page shows the empty state only when nothing is listed yet; pull-down
				// clears earlier rows first.
				if (flag == 152){
					adapter = new MyCouponListAdapterV277(this, data);
					refreshView.setAdapter(adapter);
				}
				if (adapter.getCount() <= 0){
					errLayout.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					topTv.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.INVISIBLE);
					refreshView.setVisibility(View.GONE);
					errIv.setImageResource(R.drawable.icon_trade_no_goods);
					topTv.setText("暂无店铺活动");
				}
			}
		}else{
			// On failure, existing rows stay. The panel with the message replaces the list only
			// when there are none, and the toast shows in both cases.
			if (adapter.getCount() <= 0){
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				topTv.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.INVISIBLE);
				refreshView.setVisibility(View.GONE);
				errIv.setImageResource(R.drawable.icon_no_wlan);
				topTv.setText(errMsg);
			}
			SToast.showToast(errMsg, this);
		}
		// Cleared so that the next response starts with no success flag and no stale message.
		errMsg = null;
		isSucc = false;
	}

}
