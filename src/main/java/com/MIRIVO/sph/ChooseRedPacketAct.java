/*
 * Loads the red packets usable for an order and returns the last parsed result to the caller when
 * the screen closes. The goods JSON, bonus id and already-selected ids from the launching Intent
 * form the request body. onNetResult stores the parsed bean or the server message in fields that
 * onNetComplete then reads to build or refresh the adapter. Overriding finish makes any close of
 * the screen return RESULT_RED_PACKET with whatever bean is held at that moment.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.RedPacketAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.RedPacketBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择红包页面
 * 商品信息、红包ID、已选红包ID都由打开此页面的Intent传入。
 * @see RedPacketBean	红包列表的对象
 * @see RedPacketAdapter 红包列表使用的适配器
 */
public class ChooseRedPacketAct extends BaseTouchBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {
	private ImageButton backBtn;
	private TextView titleTv;
	private PullToRefreshListView lv;
	private NetControllerV171 mNetController;

	/**
	 * Request flags passed to requestNet and handed back to onNetComplete: pull-down replaces the
	 * held list, pull-up appends to it.
	 */
	private final static int FLAG_PULL_DOWN = 0x123;
	private final static int FLAG_PULL_UP = 0x124;

	/**
	 * Set by onNetResult and read by onNetComplete, which picks the success or error display from
	 * it.
	 */
	private boolean isSucc;
	private String errMsg;

	private RedPacketAdapter mAdapter;
	private String bonusId;
	private String selectedRedbagIds;
	/**
	 * Last successfully parsed response; it stays null until a request with code 0 arrives, so
	 * finish can return a null extra.
	 */
	private RedPacketBean bean;
	private List<RedPacketBean.RedPacketChildBean> data;
	/**
	 * The result code of the chosen red packets; the caller compares against this 0x125 value.
	 */
	public static final int RESULT_RED_PACKET = 0x125;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_choose_rp);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		lv = (PullToRefreshListView) findViewById(R.id.act_choose_rp_lv);

		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		bonusId = getIntent().getStringExtra("key_bonus_id");
		selectedRedbagIds = getIntent().getStringExtra("key_red_packet_id");

		titleTv.setText("使用红包");

		backBtn.setOnClickListener(this);
		lv.setOnRefreshListener(this);
		// Only pull-down is enabled at first, so the first load runs as a refresh rather than as a
		// page append.
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		if (mAdapter == null) {
			// The adapter starts with no data and no error message; onNetComplete later refreshes
			// this same instance in place.
			mAdapter = new RedPacketAdapter(this, null, true, null);
			lv.setAdapter(mAdapter);
		}
		lv.setRefreshing(true);
	}

	/**
	 * 请求网络数据
	 * @param flag 标记,用于区分刷新数据或加载更多数据
	 * @see #FLAG_PULL_DOWN
	 * @see #FLAG_PULL_UP
	 */
	private void request(int flag) {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		JSONObject jsonParam = new JSONObject();
		// The puts run in order, so if the goods extra is not a valid JSON array the exception
		// also skips bonusId and selectedRedbagIds and the request goes out with an empty object.
		try {
			jsonParam.put("goods", new JSONArray(getIntent().getStringExtra("key_goods_bean")));
			jsonParam.put("bonusId", bonusId);
			jsonParam.put("selectedRedbagIds", selectedRedbagIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mNetController.requestNet(true, "v3/order/selectRedbag", jsonParam, this, flag);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// Attached on every close, including when no request has succeeded and bean is still null.
		intent.putExtra("data", bean);
		setResult(RESULT_RED_PACKET, intent);
		super.finish();
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	/**
	 * 处理网络回调数据
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 marks success; any other code leaves bean unchanged and records the server
		// message for display.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), RedPacketBean.class);
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		lv.onRefreshComplete();
		if (isSucc) {
			// Pulling is switched off after a successful load, so no further pull requests follow
			// it.
			lv.setMode(PullToRefreshBase.Mode.DISABLED);
			if (mAdapter == null) {
				data = bean.getResult();
				mAdapter = new RedPacketAdapter(this, data, true, isSucc, null);
				lv.setAdapter(mAdapter);
			} else {
				if (flag == FLAG_PULL_DOWN) {
					data = bean.getResult();
					mAdapter.refresh(data, true, isSucc, null);
				} else {
					// Pull-up appends to the held list, e.g. 5 held items plus 3 new ones give 8
					// rows; when nothing is held yet the new result becomes the list.
					if (data == null) {
						data = bean.getResult();
					} else {
						data.addAll(bean.getResult());
					}
					mAdapter.refresh(data, true, isSucc, null);
				}
			}
		} else {
			if (mAdapter == null) {
				mAdapter = new RedPacketAdapter(this, null, true, isSucc, errMsg);
				lv.setAdapter(mAdapter);
			} else {
				// On failure the previously held data stays in the adapter alongside the error
				// message.
				mAdapter.refresh(data, true, isSucc, errMsg);
			}
		}
	}

	/**
	 * 取消网络请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is created lazily in request, so it is null if no request was ever made.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}
}
