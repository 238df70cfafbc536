/*
 * Lists the stores fetched from the server and returns the tapped store's address, id and phone to
 * the caller with result code SHOPADRESS. getshopInfo shows a loading state and, for a logged-in
 * user, sends the store request. onNetResult stores the parsed list or the server message in
 * fields that onNetComplete then reads to show either a new adapter or a tappable retry frame.
 * Without a login, getshopInfo calls onNetComplete itself, so the same error path is reused.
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

import com.MIRIVO.sph.adapter.ChooseShopAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ChooseShopBean;
import com.MIRIVO.sph.bean.ChooseShopInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店地址
 */
public class ChooseShopAdressAct extends BaseTouchBackActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnNetResultListenerV170 {
	// 控件在Activity中的引用
	private PullToRefreshListView listView;
	private ImageButton backBtn;
	private ImageButton rightBtn;
	private TextView title;

	// ListView显示对象
	private List<ChooseShopBean> list;
	private ChooseShopAdapter adapter;
	/**
	 * Result code the caller compares against to recognise a chosen store.
	 */
	public final static int SHOPADRESS = 2;
	private TextView errText; // 网络异常提示
	private ImageView errImg;
	private RelativeLayout frame;
	private Intent intent;
	/**
	 * Read from the launch Intent extra "result", defaulting to false.
	 */
	private boolean result = false;

	private NetControllerV171 mNetController;
	private boolean isSucc;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_shop_adress);
		if (mNetController == null) {
			// Created here rather than lazily because getshopInfo uses it without a null check.
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.choose_shop_adress_listView);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);// 网络异常提示
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init() {

		adapter = new ChooseShopAdapter();
		listView.setAdapter(adapter);
		// Both pull directions are allowed, and the single refresh listener reloads the full store
		// list either way.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setRefreshing(true);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getshopInfo();
			}
		});
		// Starts empty; onNetResult replaces it whenever a response parses.
		list = new ArrayList<ChooseShopBean>();
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		title.setText("选择地址");
		// 注册点击事件
		listView.setOnItemClickListener(this);
		// The request starts before the result flag below is read; that flag is only consulted
		// later, on a tap.
		getshopInfo();

		intent = getIntent();
		result = intent.getBooleanExtra("result", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
	}

	/**
	 * Request flag handed to requestNet and to onNetComplete; the callbacks here do not branch on
	 * it.
	 */
	private int FLAG = 0x123;

	// 请求网络获取所有地址信息
	public void getshopInfo() {
		ViewUtils.showLoadingDialog(ChooseShopAdressAct.this, true);
		// The list is hidden and the frame shown with its error image and text hidden, so the
		// loading dialog stands alone until onNetComplete decides what to show.
		listView.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		// Without a login, the login screen opens, no request is sent and the retry frame is shown.
		if (PreferenceUtils.isLogin(this)) {
			mNetController.requestNet(true,
					"store/list", null, null,ChooseShopAdressAct.this,
					false, false, FLAG, null);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
			// With isSucc false the direct onNetComplete call lands in the error frame; errMsg
			// keeps any earlier server message.
			isSucc = false;
			onNetComplete(false, FLAG);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read at position - 1, so a tap reported as position 1 reads list item 0.
		if (list != null) {
			if (result) {
				setResult(
						SHOPADRESS,
						new Intent()
								.putExtra("shop_address",
										list.get(position - 1).getDepartmentAddress())
								.putExtra("shop_id", list.get(position - 1).getDepartmentId())
								.putExtra("phone", list.get(position - 1).getDepartmentPhone()));

			} else {
				setResult(
						SHOPADRESS,
						new Intent()
								.putExtra("shop_address",
										list.get(position - 1).getDepartmentAddress())
								.putExtra("shop_id", list.get(position - 1).getDepartmentId())
								.putExtra("phone", list.get(position - 1).getDepartmentPhone()));
			}
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim,
					R.anim.activity_exit_out_anim);
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
			// A code 0 response that fails to parse keeps the previous list, so the earlier stores
			// are shown again.
			ChooseShopInfoBean csiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ChooseShopInfoBean.class);
			if (csiBean != null) {
				list = csiBean.getResult();
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(ChooseShopAdressAct.this);
		if (isSucc) {
			listView.setVisibility(View.VISIBLE);
			frame.setVisibility(View.GONE);
			listView.onRefreshComplete();
			// A new adapter is built on every success, so the rows match the latest list.
			adapter = new ChooseShopAdapter(ChooseShopAdressAct.this, list);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			if (errMsg != null) {
				errText.setText(errMsg);
			}
			// Tapping the error frame repeats the whole load, login check included.
			frame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getshopInfo();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every click here goes back.
		switch (v.getId()) {
		default:
			back();
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can record time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
