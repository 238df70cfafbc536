/*
 * Loads the first-level categories from the server and returns the tapped one as the "type" extra
 * with RESULT_OK. requestData shows a loading dialog and sends the request; onNetResult fills the
 * shared ciBean, isSuc and errMsg fields. onNetComplete reads them to show either the list or an
 * error layout whose tap calls requestData again, then clears isSuc and errMsg.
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

import com.MIRIVO.sph.adapter.ChooseTypeAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CateInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

/**
 * 从服务器获取分类列表并选择
 */
public class ChooseTypeFromServerAct extends BaseTouchBackActivity implements
		AdapterView.OnItemClickListener, OnNetResultListenerV170, View.OnClickListener {

	private ListView lv;

	private TextView titleTv;
	private ImageButton backBtn;
	private ChooseTypeAdapter adapter;
	private NetControllerV171 mNetController;
	private boolean isSuc;
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTopTv, errTv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_choose_type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);

		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		lv = (ListView) findViewById(R.id.activity_choose_typeLv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTopTv = (TextView) findViewById(R.id.net_err_toptext);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		titleTv.setVisibility(View.INVISIBLE);
		String title = getIntent().getStringExtra("key_title");
		if (title != null) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}

		requestData();
	}
	private String errMsg;

	private void requestData() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		ViewUtils.showLoadingDialog(this, true);
		// No request body is sent, and flag 0 comes back to the callbacks, which do not read it.
		mNetController.requestNet(false, "v3/merchant/firstCateList", null,null, this,   false,false, 0, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("type", adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
		
	}

	private CateInfoBean ciBean;

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A non-zero code only records the message; success is decided below by the parsed list
		// alone.
		if (baseBean.getCode() != 0) {
			errMsg = baseBean.getMsg();
		}
		ciBean = NetControllerV171.parseJsonToObj(baseBean.getData(), CateInfoBean.class);
		// isSuc becomes true only when the data parses and holds at least one category, so an
		// empty list is shown as an error.
		if (ciBean != null && !Util.isEmpty(ciBean.getCateList())) {
			isSuc = true;
		} else {
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if (isSuc) {
			lv.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);

			// The item click listener is set only once data exists, so taps always reach a filled
			// adapter.
			adapter = new ChooseTypeAdapter(ciBean.getCateList());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		} else {
			lv.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errIv.setVisibility(View.VISIBLE);
			errTopTv.setVisibility(View.VISIBLE);
			// Only the top text carries the message; the lower text keeps its space but is hidden.
			errTv.setVisibility(View.INVISIBLE);
			errTopTv.setText(errMsg);
			// The layout click is routed to onClick, whose net_err case retries the request.
			errLayout.setOnClickListener(this);
		}
		// onNetResult never sets isSuc back to false, so this reset keeps one request's outcome
		// from carrying into the next.
		isSuc = false;
		errMsg = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_err:
			requestData();
			break;

		default:
			break;
		}
	}
}
