/*
 * Shows a category list passed in by the caller and walks a two-level choice by reopening itself.
 * At the first level a tap opens a second instance with the item's sub-category list and name as
 * title; at the second level a tap returns the item as "type" with RESULT_OK. onActivityResult
 * forwards that result and finishes, so the choice reaches the original caller through both
 * screens.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseTypeAdapter;
import com.MIRIVO.sph.bean.ChooseTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择
 * @see ChooseTypeAdapter
 * @see ChooseTypeBean
 */
public class ChooseTypeAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener {
	private ListView lv;

	private TextView titleTv;
	private ImageButton backBtn;
	private ChooseTypeAdapter adapter;

	private boolean isFromRelease = true;
	/**
	 * When this extra is absent the screen acts as the first level.
	 */
	private final String key_from = "key_from";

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
	}

	@Override
	protected void init() {
		isFromRelease = getIntent().getBooleanExtra(key_from, true);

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

		// The list arrives as a parcelable ArrayList under "type", the same key used when opening
		// the next level.
		List<ChooseTypeBean> data = getIntent().getParcelableArrayListExtra("type");
		adapter = new ChooseTypeAdapter(data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * ListView的点击事件
	 * 首级打开下一级分类页面,下一级直接返回所选分类
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isFromRelease) {
			Intent intent = new Intent(this, ChooseTypeAct.class);
			// The sub-category list must be an ArrayList of Parcelable items at run time, or this
			// cast fails.
			intent.putParcelableArrayListExtra("type", (ArrayList<? extends Parcelable>) adapter.getItem(position)
					.getCategoryList());
			intent.putExtra("key_title", adapter.getItem(position).getName());
			intent.putExtra(key_from, false);
			// The shoes flag is set when the tapped id is "85" and is carried to the next level.
			if ("85".equals(adapter.getItem(position).getId())) {
				intent.putExtra("key_is_shoes", true);
			}
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent();
			intent.putExtra("type", (Parcelable) adapter.getItem(position));
			// The flag is returned when either the item id is "85" or the first level passed it;
			// the single | evaluates both sides.
			if (("85".equals(adapter.getItem(position).getId())

			| getIntent().getBooleanExtra("key_is_shoes", false))) {
				intent.putExtra("key_is_shoes", true);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves this level open so the user can pick again.
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
