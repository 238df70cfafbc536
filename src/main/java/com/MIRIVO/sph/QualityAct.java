/*
 * Shows a list of DescNameCodeBean items passed in the "degreeMap" extra and returns the tapped
 * row index as "selQuality" with RESULT_OK, then finishes with a custom exit animation.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.QualityAdapter;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类描述：选择成色
 */
public class QualityAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 布局 */
	private ListView lv;
	private ImageButton backBtn;
	private TextView titleTv;

	/** 数据源 */
	private ArrayList<DescNameCodeBean> degreeList;

	/** 适配器 */
	private QualityAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_quality);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		lv = (ListView) findViewById(R.id.activity_quality_lv);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		titleTv.setText("选择成色");
		backBtn.setOnClickListener(this);
		// The cast is unchecked, and the list is null if the caller left out the extra.
		degreeList = (ArrayList<DescNameCodeBean>) getIntent().getSerializableExtra("degreeMap");
		lv.setOnItemClickListener(this);
		// The incoming "position" is shifted by one for the adapter: a missing extra gives -1 + 1
		// = 0, and position 2 gives 3.
		adapter = new QualityAdapter(degreeList, getIntent().getIntExtra("position", -1) + 1);
		lv.setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		// The result is the raw row index, without the +1 applied to the incoming position.
		it.putExtra("selQuality", position);
		setResult(RESULT_OK, it);
		finish();
		// Called right after finish so this pair replaces the default exit animation.
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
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
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired with the one in onPause below to track this
		// screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
