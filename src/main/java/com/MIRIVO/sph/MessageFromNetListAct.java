/*
 * Shows one category of user messages straight from the network, one page at a time, with nothing
 * stored locally. A pull-down gesture requests page 1 and replaces the adapter's contents. A
 * pull-up gesture requests the page held in pageIndex and appends it. The two request flags come
 * back in the callbacks to tell the gestures apart. onNetResult parses the reply into smiBean and
 * totalPage. onNetComplete then uses them to update the adapter, advance pageIndex and decide
 * whether pull-up stays enabled.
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

import com.MIRIVO.sph.adapter.MessageSubAdapter2;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SysMsgBean;
import com.MIRIVO.sph.bean.SysMsgInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MessageFromNetListAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		OnNetResultListenerV170 {
	private ImageButton backbtn;
	private TextView titleTv;
	private PullToRefreshListView refreshLv;
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;
	private MessageSubAdapter2 adapter;
	private NetControllerV171 mNetController;

	/**
	 * Passed as the request flag and returned to onNetComplete, so a reply can be matched to the
	 * gesture that asked for it.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;
	private boolean isSuc;
	private String errMsg;
	/**
	 * Last parsed reply; onNetComplete reads it only when isSuc was set by the same request.
	 */
	private SysMsgInfoBean smiBean;

	private String title = "";
	private int typeId = 3;
	/**
	 * Next page to ask for on pull-up; it is 2 after a successful pull-down and rises by one with
	 * each loaded page.
	 */
	private int pageIndex = 1;
	private int totalPage = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_message_sub_list_main);
	}

	@Override
	protected void findView() {
		backbtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_message_sub_list_main_refreshLv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {
		backbtn.setOnClickListener(this);
		// Categories 3, 4 and 5 each get a title; any other value leaves the title empty.
		typeId = getIntent().getIntExtra("typeId", 3);
		if (typeId == 3) {
			title = "卖家提醒";
		} else if (typeId == 4) {
			title = "买家提醒";
		} else if (typeId == 5) {
			title = "系统消息";
		}
		titleTv.setText(title);
		adapter = new MessageSubAdapter2(new ArrayList<SysMsgBean>());
		refreshLv.setAdapter(adapter);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLv.setRefreshing(true);
		refreshLv.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err_imageView:
			frame.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			refreshLv.setRefreshing(true);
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

	private void requestData(int flag) {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("type", "pageIndex");
		// Pull-down always asks for page 1; pull-up asks for pageIndex.
		String[] values = mNetController.getStrArr(typeId + "",
				(flag == FLAG_PULL_DOWN ? 1 : pageIndex) + "");
		mNetController.requestNet(false, "user/message/list", keys, values,
				this, false, false, flag, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SysMsgBean smBean = adapter.getItem((int) id);
		if (smBean != null) {
			Intent intent = AdsUtil.go2NextAct(MessageFromNetListAct.this,
					smBean.getLinkUrl());
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSuc = true;
			smiBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
					SysMsgInfoBean.class);
			if (smiBean != null) {
				// totalPage stays at its previous value when the reply cannot be parsed.
				totalPage = smiBean.getTotalPage();
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		// A successful pull-down restarts paging, so pageIndex is set back to 1 before the mode
		// check.
		if (flag == FLAG_PULL_DOWN && isSuc && smiBean != null) {
			pageIndex = 1;
		}
		// Pull-up is enabled only while more pages remain. With totalPage 3: after the pull-down,
		// pageIndex is 1, so both modes are enabled and pageIndex becomes 2. At 2 both stay
		// enabled and it becomes 3. At 3, 3 < 3 is false, so only pull-down remains.
		if (pageIndex < totalPage) {
			refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (flag == FLAG_PULL_DOWN) {
			if (isSuc) {
				if (smiBean != null) {
					adapter.refresh(smiBean.getResult());
					refreshLv.setVisibility(View.VISIBLE);
					frame.setVisibility(View.GONE);
					pageIndex++;
				}
			} else {
				// The error view replaces the list only when nothing has been shown yet; otherwise
				// earlier pages stay visible and only the toast appears.
				if (adapter == null || adapter.getCount() <= 0) {
					refreshLv.setVisibility(View.GONE);
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errText.setText(errMsg);
					errImg.setOnClickListener(this);
				}
				SToast.showToast(errMsg, MessageFromNetListAct.this);
			}
		} else {
			if (isSuc) {
				if (smiBean != null) {
					// Pull-up appends the page to the existing rows instead of replacing them.
					adapter.loadMore(smiBean.getResult());
					pageIndex++;
				}
			} else {
				SToast.showToast(errMsg, MessageFromNetListAct.this);
			}
		}
		// Clears the result so the next completion counts as a failure unless onNetResult reports
		// success again.
		isSuc = false;
		errMsg = null;
	}
	
	@Override
	protected void back() {
		// Reports the exit with the category before the base class closes the screen.
		ScUtil.scTrackBack(this, typeId);
		super.back();
	}
}
