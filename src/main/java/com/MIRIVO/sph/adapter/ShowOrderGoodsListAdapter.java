/*
 * Shows order goods as list rows with a thumbnail, the name, the usage state and brand, and the
 * price. refreshData replaces the list and loadMoreData appends to it.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ShowOrderGoodsListAdapter extends FatherBaseAdapter {

	private ArrayList<GoodsInfoBean> data;
	
	public ShowOrderGoodsListAdapter(ArrayList<GoodsInfoBean> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
	
	/**
	 * A null or empty list is ignored, so the current rows stay.
	 */
	public void refreshData(ArrayList<GoodsInfoBean> data) {
		if (data != null && data.size() > 0) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to the held list, so it expects the adapter to already hold a list.
	 */
	public void loadMoreData(ArrayList<GoodsInfoBean> data) {
		if (data != null && data.size() > 0) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public GoodsInfoBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_show_order, root, false);
			holder = new ViewHolder();
			holder.picIv = (ImageView) convertView.findViewById(R.id.item_show_order_picIv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_show_order_goodsTitleTv);
			holder.brandTv = (TextView) convertView.findViewById(R.id.item_show_order_goodsBrandTv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_show_order_goodsPriceTv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Loads the thumbnail only when the view's tag is missing, empty, or a different URL.
		// Rebinding the same goods therefore does not fetch the image again.
		if(holder.picIv.getTag() == null || Util.isEmpty(holder.picIv.getTag().toString()) 
				|| !holder.picIv.getTag().toString().equals(getItem(position).getGoodsThumb())) {
			imageLoader.displayImage(getItem(position).getGoodsThumb(), holder.picIv);
			holder.picIv.setTag(getItem(position).getGoodsThumb());
		}
		
		holder.titleTv.setText(getItem(position).getGoodsName());
		// The usage state name and the brand name are joined with no separator.
		holder.brandTv.setText(getItem(position).getUsageStateName()+getItem(position).getBrandName());
		// The price is prefixed with the yuan sign and a space.
		holder.priceTv.setText("¥ " + getItem(position).getSalePrice());
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView picIv;
		TextView titleTv;
		TextView brandTv;
		TextView priceTv;
	}

}
