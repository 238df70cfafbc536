/*
 * Shows a list of topic images, each sized from its width-to-height ratio, with a fixed height
 * when no ratio is given. refreshData replaces the list and loadMoreData appends to it.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class SpecialTopicAdapter extends FatherBaseAdapter {

	private ArrayList<AdvBean> advList;
	
	public SpecialTopicAdapter(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}

	/**
	 * A null list is ignored, but an empty list is accepted and clears the rows.
	 */
	public void refreshData(ArrayList<AdvBean> advList) {
		if (advList != null) {
			this.advList = advList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends when the current list has items. Otherwise the passed list is adopted as is.
	 */
	public void loadMoreData(ArrayList<AdvBean> advList) {
		if (this.advList != null && this.advList.size() > 0) {
			this.advList.addAll(advList);
		} else {
			this.advList = advList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return advList != null ? advList.size() : 0;
	}

	@Override
	public AdvBean getItem(int position) {
		return advList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_imageview_special, root, false);
			holder = new ViewHolder();
			holder.advView = (ImageView) convertView.findViewById(R.id.item_imageView_special);
			// FIT_XY stretches the image to fill the box computed below.
			holder.advView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The height is the width from Util.getwidth divided by the ratio; for example, 1080 / 2.0
		// gives 540 px. A ratio of 0 skips the division and uses 150 dp instead.
		if (advList.get(position).getRatio() != 0f) {
			int ivHeight = (int) (Util.getwidth(root.getContext()) / advList.get(position).getRatio());
			holder.advView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ivHeight));
		} else {
			holder.advView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(root.getContext(), 150)));
		}
		// imageLoader and options come from FatherBaseAdapter.
		imageLoader.displayImage(advList.get(position).getPicUrl(), holder.advView, options);
		return convertView;
	}
	
	class ViewHolder {
		ImageView advView;
	}

}
