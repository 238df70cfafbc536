/*
 * Lists the gift goods that can go with the goods whose id arrives in the intent, and when the
 * chooser flag is set, returns the tapped gift to the caller. Gifts already chosen come in as a
 * map, and their values are joined into a comma list and sent with the request, so the server can
 * leave them out. onNetResult stores the result list or the error message. onNetComplete then
 * shows the list, an empty state, or an error, depending on what rows already exist.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GiftListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GiftListInfoBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 赠品选择列表
 * 
 * @ClassName: GiftListActivity
 */
public class GiftListActivity extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv;
	private GiftListAdapter adapter;
	private ImageButton backBtn;
	private TextView titleTv;
	private NetControllerV171 mNetController;

	private boolean isSuc = false;
	private ArrayList<GoodsInfoBean> data;
	private String goodsId;
	// 纪录赠品商品,如果选中表明不能添加到赠品列表
	private HashMap<Integer, String> selectGiftGoodsMap;
	private String errMsg = null;
	private int position;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_gift_list);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		lv = (PullToRefreshListView) findViewById(R.id.act_gift_list_lv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		titleTv.setText("选择赠品");
		goodsId = getIntent().getStringExtra("key_goods_id");
		// -1 means the caller gave no position; in that case none is echoed back in the result.
		position = getIntent().getIntExtra("key_position", -1);
		// 带过来的赠品列表
		selectGiftGoodsMap = (HashMap<Integer, String>) getIntent()
				.getSerializableExtra("key_gift_id_list");
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(this);
		// Rows respond to taps only in chooser mode; otherwise the list is for display.
		if (getIntent().getBooleanExtra("key_choose_type", false)) {
			lv.setOnItemClickListener(this);
		}
		// The adapter starts with loading text, a height of the screen minus 64dp, and data that
		// is still null.
		adapter = new GiftListAdapter(this, "正在加载...", 0, Util.getHeight(this)
				- Util.dip2px(this, 64.0F), data, getIntent().getBooleanExtra(
				"key_choose_type", false));
		lv.setAdapter(adapter);

		// Without a goods id the list never enters the refreshing state, and only a parameter
		// error toast is shown.
		if (!Util.isEmpty(goodsId)) {
			lv.setRefreshing(true);
		} else {
			SToast.showToast("参数错误，请重试", this);
		}
	}

	private void requestNet() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		StringBuffer selGoodsIds = new StringBuffer();
		if (selectGiftGoodsMap != null && !selectGiftGoodsMap.isEmpty()) {
			Iterator<String> giftIt = selectGiftGoodsMap.values().iterator();
			int i = 0;
			while (giftIt.hasNext()) {
				// For values "7" and "9" this builds "7,9"; an empty or missing map sends an empty
				// string.
				if (i == 0) {
					selGoodsIds.append(giftIt.next());
				} else {
					selGoodsIds.append(",");
					selGoodsIds.append(giftIt.next());
				}
				++i;
			}
		}
		// The flag is 0 because this screen makes only one kind of request, and onNetResult
		// ignores the flag.
		mNetController.requestNet(false, "order/attachGoods", mNetController
				.getStrArr("goodsId", "selectedGoodsId"), mNetController
				.getStrArr(goodsId, selGoodsIds.toString()), this, false,
				false, 0, null);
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

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSuc = true;
			GiftListInfoBean gliBean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), GiftListInfoBean.class);
			// If the parsed bean is null, data stays an empty list; getResult itself may also
			// return null, which Util.isEmpty handles later.
			data = new ArrayList<GoodsInfoBean>();
			if (gliBean != null) {
				data = gliBean.getResult();
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		lv.onRefreshComplete();
		if (isSuc) {
			if (Util.isEmpty(data)) {
				adapter.refresh("当前已无赠品可选", R.drawable.icon_trade_no_goods, data);
			} else {
				adapter.refresh(null, 0, data);
			}
		} else {
			// When a failed refresh comes after rows are already shown, those rows stay and only a
			// toast appears; with no rows, the error replaces the list.
			if (adapter.getDataSize() > 0) {
				SToast.showToast(errMsg, this);
			} else {
				adapter.refresh(errMsg, R.drawable.icon_no_wlan, null);
			}

		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNet();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up by the row id passed in, not by the view position.
		GoodsInfoBean giBean = adapter.getItem((int)id);
		if (giBean != null) {
			Intent intent = new Intent();
			intent.putExtra("key_goods_id", giBean.getGoodsId());
			intent.putExtra("key_goods_name", giBean.getGoodsName());
			// The position is sent back only when the caller provided one, so the caller can tell
			// which entry the gift belongs to.
			if (this.position >= 0) {
				intent.putExtra("key_position", this.position);
			}
			setResult(RESULT_OK,intent);
			finish();
		}
	}

}
