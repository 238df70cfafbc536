/*
 * Shows a release chooser for the discovery section whose buttons come from a list of TypeBean
 * passed as the intent extra "type". A value "1" reveals the free-release button and a value "3"
 * reveals the show-order button, each labelled with the bean's label. The "or" separator row
 * appears only when both buttons are visible. All setup happens in onCreate, and the BaseActivity
 * hooks are left empty. A logged-out click opens LoginActivity and keeps this screen. A logged-in
 * click opens the matching screen and finishes this one.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

/**
 * 发现界面发售
 * @ClassName: ReleaseDiscoveryAct 
 *
 */
public class ReleaseDiscoveryAct extends BaseActivity implements
		View.OnClickListener {
	private Button releaseFreeBtn, releaseOrderBtn;
	private ImageButton closeBtn;
	private TableRow orLayout;

	/**
	 * A null or empty list leaves both buttons and the separator hidden.
	 */
	private ArrayList<TypeBean> publishList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discovery_release);

		releaseFreeBtn = (Button) findViewById(R.id.act_discovery_release_freePublishBtn);
		releaseOrderBtn = (Button) findViewById(R.id.act_discovery_release_showOrderPublishBtn);
		closeBtn = (ImageButton) findViewById(R.id.act_discovery_release_closeBtn);
		orLayout = (TableRow) findViewById(R.id.act_discovery_release_orLayout);
		releaseFreeBtn.setOnClickListener(this);
		releaseOrderBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		publishList = (ArrayList<TypeBean>) getIntent().getSerializableExtra(
				"type");

		// Everything starts hidden, so only the values present in the list reveal anything.
		releaseFreeBtn.setVisibility(View.GONE);
		releaseOrderBtn.setVisibility(View.GONE);
		orLayout.setVisibility(View.GONE);
		if (publishList != null && publishList.size() > 0) {
			// Beans with other values are ignored. A later bean with the same value overwrites the
			// earlier label.
			for (int i = 0; i < publishList.size(); i++) {
				TypeBean tBean = publishList.get(i);

				if ("1".equals(tBean.getValue())) {
					// 自由发售
					releaseFreeBtn.setVisibility(View.VISIBLE);
					// A null or empty label becomes "".
					releaseFreeBtn
							.setText(Util.isEmpty(tBean.getLabel()) ? ""
									: tBean.getLabel());
				} else if ("3".equals(tBean.getValue())) {
					// 晒单发布
					releaseOrderBtn.setVisibility(View.VISIBLE);
					releaseOrderBtn
							.setText(Util.isEmpty(tBean.getLabel()) ? ""
									: tBean.getLabel());
				}
			}
		}
		// 控制中间的或者
		if (releaseFreeBtn.getVisibility() == View.VISIBLE
				&& releaseOrderBtn.getVisibility() == View.VISIBLE) {
			// For example, values 1 and 3 show the separator, while only 1 leaves it hidden.
			orLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These hooks stay empty because onCreate already sets the layout, finds the views and wires
	 * them.
	 */
	@Override
	protected void setContentView() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.act_discovery_release_freePublishBtn:
			// No finish here, so after login the user returns to this chooser.
			if (!PreferenceUtils.isLogin(this)) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_loading_enter,
						R.anim.anim_loading_exit);
			} else {
				intent = new Intent(this, ReleaseStarGoodsAct.class);
				startActivity(intent);
				// The chooser finishes after the launch, so back from ReleaseStarGoodsAct skips
				// it.
				finish();
			}
			break;
		case R.id.act_discovery_release_showOrderPublishBtn:
			if (!PreferenceUtils.isLogin(this)) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_loading_enter,
						R.anim.anim_loading_exit);
			} else {
				intent = new Intent(this, ShowOrderGoodsListAct.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.act_discovery_release_closeBtn:
			this.finish();
			// Uses the same animation pair as onBackPressed, so closing and back look the same.
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_open_in_anim,
				android.R.anim.fade_out);
	}
}
