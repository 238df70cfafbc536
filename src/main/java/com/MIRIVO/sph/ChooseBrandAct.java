/*
 * Shows a brand list passed in through the "brand" Parcelable extra, sorted and grouped by letter,
 * with a side bar that jumps to a letter's section. filledData gives each brand a sort letter from
 * the first letter of its name's pinyin spelling before the list is sorted and bound. Tapping a
 * row returns that brand under "brand" with RESULT_OK.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseBrandAdapter;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.util.CharacterParser;
import com.MIRIVO.sph.util.PinyinComparator;
import com.MIRIVO.sph.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseBrandAct extends BaseTouchBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleTv;
	private ImageButton backBtn;
	private ListView lv;
	private ChooseBrandAdapter adapter;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_choose_brand);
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
		sideBar = (SideBar) findViewById(R.id.activity_choose_brand_sideBar);
		lv = (ListView) findViewById(R.id.activity_choose_brandLv);
	}

	@Override
	protected void init() {
		titleTv.setText("品牌");
		backBtn.setOnClickListener(this);
		// The extra may be null; filledData then returns an empty list, so sorting and binding
		// still work.
		List<ChooseBrandBean> sourceData = this.getIntent()
				.getParcelableArrayListExtra("brand");

		pinyinComparator = new PinyinComparator();
		sourceData = filledData(sourceData);
		// Sorting runs after filledData, so every bean already carries its sort letter.
		Collections.sort(sourceData, pinyinComparator);
		adapter = new ChooseBrandAdapter(sourceData);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// Only the first character of the touched letter is used; -1 means no brand in
				// that section, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}

			}
		});
	}

	/**
	 * Returns a new list holding the same non-null beans, with each bean's sort letter set in
	 * place. A name whose spelling starts with "b" gets "B". A first character outside A-Z after
	 * upper-casing gets "#", and id "33" always gets "#". Null beans are dropped.
	 */
	private List<ChooseBrandBean> filledData(List<ChooseBrandBean> sourceBean) {
		List<ChooseBrandBean> mSortList = new ArrayList<ChooseBrandBean>();
		if (sourceBean != null) {
			for (ChooseBrandBean tmpBean : sourceBean) {
				if (tmpBean != null) {
					// substring(0, 1) needs the spelling to have at least one character.
					String sortString = CharacterParser.getInstance()
							.getSelling(tmpBean.getName()).substring(0, 1)
							.toUpperCase();
					if (!sortString.matches("[A-Z]")) {
						tmpBean.setSortLetter("#");
					} else {
						if (!tmpBean.getId().equals("33")) {
							tmpBean.setSortLetter(sortString.toUpperCase());
						} else {
							tmpBean.setSortLetter("#");
						}
					}
					mSortList.add(tmpBean);
				}
			}
		}
		return mSortList;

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("brand", adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
