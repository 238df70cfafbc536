/*
 * Shows a list of ads two per row: row p shows ads 2p and 2p+1 in equal-sized left and right
 * images. The rows are recycled through a ViewHolder, and an image is only reloaded when its URL
 * differs from the one stored in its tag. Tapping either image starts the activity that AdsUtil
 * builds for that ad, if it builds one.
 */
package com.MIRIVO.sph.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class AllType_TypeAdapter extends FatherBaseAdapter {
	private ArrayList<AdvBean> advList;

	public AllType_TypeAdapter(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}

	@Override
	public int getCount() {
		// Rounds half the list size up: 4 ads give 2 rows, 5 give 3, and a null or empty list
		// gives 0.
		return advList != null && advList.size() % 2 == 0 ? advList.size() / 2
				: advList != null && advList.size() >= 1 ? advList.size() / 2 + 1
						: 0;
	}
	
	public void refreshData(ArrayList<AdvBean> advList){
		// A null or empty list is ignored and the current ads stay shown.
		if (advList == null || advList.size() <= 0) return;
		this.advList = advList;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_all_type, parent, false);
			holder = new ViewHolder();
			holder.leftIv = (ImageView) convertView
					.findViewById(R.id.item_all_type_leftIv);
			holder.rightIv = (ImageView) convertView
					.findViewById(R.id.item_all_type_rightIv);
			
			LayoutParams leftLp = (LayoutParams) holder.leftIv.getLayoutParams();
			float cellAspect = 1.86f;
			// Both images share one height: half the screen width minus a 10 dp gap, divided by
			// the aspect 1.86.
			int cellHeight = (int) ((Util.getwidth(parent.getContext()) - Util.dip2px(parent.getContext(), 10.0F)) / 2.0 / cellAspect);
			leftLp.height = cellHeight;
			holder.leftIv.setLayoutParams(leftLp);
			LayoutParams rightLp = (LayoutParams) holder.rightIv.getLayoutParams();
			rightLp.height = cellHeight;
			holder.rightIv.setLayoutParams(rightLp);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AdvBean leftBean = advList.get(position * 2);
		// With an odd count the last row has no right ad. For example, with 5 ads row 2 shows only
		// ad 4.
		if (advList.size() > position * 2 + 1) {
			final AdvBean rightBean = advList.get(position * 2 + 1);
			holder.rightIv.setVisibility(View.VISIBLE);
			if (holder.rightIv.getTag() == null
					|| Util.isEmpty(holder.rightIv.getTag().toString())
					|| !holder.rightIv.getTag().toString()
							.equals(rightBean.getPicUrl())) {
				imageLoader.displayImage(rightBean.getPicUrl(), holder.rightIv,
						options);
				holder.rightIv.setTag(rightBean.getPicUrl());
			}
			holder.rightIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = AdsUtil.go2NextAct(parent.getContext(), rightBean);
					if (intent != null) parent.getContext().startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the left image at half width.
			holder.rightIv.setVisibility(View.INVISIBLE);
		}
		if (holder.leftIv.getTag() == null
				|| Util.isEmpty(holder.leftIv.getTag().toString())
				|| !holder.leftIv.getTag().toString()
						.equals(leftBean.getPicUrl())) {
			imageLoader.displayImage(leftBean.getPicUrl(), holder.leftIv,
					options);
			holder.leftIv.setTag(leftBean.getPicUrl());
		}
		holder.leftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AdsUtil.go2NextAct(parent.getContext(), leftBean);
				if (intent != null) parent.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView leftIv, rightIv;
	}
}
