/*
 * Shows daily entries as rows with a picture, a flag image, a summary and a creation time.
 * refreshData swaps in a new list and loadMoreData appends to the list already held. Both ignore
 * null or empty input, so the current rows stay on screen. getView recycles rows through a
 * ViewHolder and uses each image view's tag to remember which URL it was last asked to load.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.DailyBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class DailyListAdapter extends FatherBaseAdapter{
	
	private ArrayList<DailyBean> data;
	
	public DailyListAdapter(ArrayList<DailyBean> data){
		this.data=data;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public void refreshData(ArrayList<DailyBean> data){
		// A null or empty result leaves the previous list and display as they are rather than
		// clearing the screen.
		if(data!=null&&data.size()>0){
			this.data=data;
			notifyDataSetChanged();
		}
	}
	
	public void loadMoreData(ArrayList<DailyBean> data){
		if(data!=null&&data.size()>0){
			// This appends into the same list object held since construction or the last refresh,
			// so a caller holding that list sees it grow too.
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public DailyBean getItem(int position) {		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_daily, root, false);
			holder = new ViewHolder();
			holder.picIv=(ImageView) convertView.findViewById(R.id.item_daily_picIv);
			holder.flagIv=(ImageView) convertView.findViewById(R.id.item_daily_flagIv);
			holder.titleTv=(TextView) convertView.findViewById(R.id.item_daily_titleTv);
			holder.timeTv=(TextView) convertView.findViewById(R.id.item_daily_timeTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//显示图片
		if(holder.picIv.getTag()==null||Util.isEmpty(holder.picIv.getTag().toString())
				||!holder.picIv.getTag().toString().equals(getItem(position).getUrl())){
			// The load runs only when the view's tag is missing, empty or holds a different URL,
			// so a recycled row rebound to the same URL does not load it again.
			imageLoader.displayImage(getItem(position).getUrl(), holder.picIv);
			holder.picIv.setTag(getItem(position).getUrl());
		}
		//显示标识
		if(holder.flagIv.getTag()==null||Util.isEmpty(holder.flagIv.getTag().toString())
				||!holder.flagIv.getTag().toString().equals(getItem(position).getIdent())){
			// This uses the same tag check as the picture, keyed on the ident URL.
			imageLoader.displayImage(getItem(position).getIdent(), holder.flagIv);
			holder.flagIv.setTag(getItem(position).getIdent());
		}
		//显示标题
		holder.titleTv.setText(getItem(position).getSummary());
		//显示时间
		holder.timeTv.setText(getItem(position).getCreateTime());
		return convertView;
	}
	
	class ViewHolder{
		ImageView picIv;
		ImageView flagIv;
		TextView titleTv;
		TextView timeTv;
	}
	
}
