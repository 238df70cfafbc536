/*
 * Shows one full-width ad image per row from a list of AdvBean, with a spacer view hidden on the
 * first row only. refresh replaces the list and redraws. getCount and getItem treat a null or
 * empty list as having no rows.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomefragmentAdapterV274 extends android.widget.BaseAdapter {

	private List<AdvBean> data;
	private Context context;

	public HomefragmentAdapterV274(Context context,List<AdvBean> data) {
		super();
		this.data = data;
		this.context = context;
	}



	/**
	 * 刷新adapter的数据
	 */
	public void refresh(List<AdvBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public AdvBean getItem(int position) {
		// Returns null rather than throwing for an empty list or a position at or past the end.
		return (!Util.isEmpty(data)&&data.size()>position) ? data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled RelativeLayout is not reused; a new item_home_fragment row is inflated in its
		// place, just as for a null view.
		if (convertView == null || convertView instanceof RelativeLayout) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_fragment, parent, false);
			vh.advIv = (ImageView) convertView.findViewById(R.id.item_home_fragment_imageBtn);
			vh.topView = convertView.findViewById(R.id.item_home_fragment_topView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The top view is gone on row 0 and visible on every later row. It is set on each bind
		// because rows are recycled.
		if (position==0) {
			vh.topView.setVisibility(View.GONE);
		}else{
			vh.topView.setVisibility(View.VISIBLE);
		}
		
		LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) vh.advIv.getLayoutParams();
		// Height is Util.getwidth over the ratio, so 1080 and ratio 1.5 give 720.
		alp.height = (int) (Util.getwidth(context) / data.get(position).getRatio());
		// The image loads, and the URL is tagged, only when Util.getTagWithImageView returns true.
		if (Util.getTagWithImageView(vh.advIv, data.get(position).getPicUrl())) {
			ImageLoader.getInstance().displayImage(data.get(position).getPicUrl(), vh.advIv);
			vh.advIv.setTag(R.id.home_imageview_tag1, data.get(position).getPicUrl());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView advIv;
		View topView;
	}

}
