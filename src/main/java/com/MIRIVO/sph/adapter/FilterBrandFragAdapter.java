package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterCellBean;

import java.util.ArrayList;

/**
 * Brand tab of the search filter: several brands may be checked at once. The check state lives
 * in each label's sel flag, so a redraw after the labels are cleared shows them unchecked.
 */
public class FilterBrandFragAdapter extends FatherBaseAdapter {

	private ArrayList<FilterCellBean> data;

	public FilterBrandFragAdapter(ArrayList<FilterCellBean> data) {
		this.data = data;
	}

	/**
	 * Checks or unchecks the brand at position.
	 */
	public void changeArrowState(int position) {
		data.get(position).setSel(!data.get(position).isSel());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public FilterCellBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_brand, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_filter_brand_nameTv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.item_filter_brand_checkIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getLabel());
		if (getItem(position).isSel()) {
			holder.nameTv.setTextColor(Color.parseColor("#fc655e"));
			holder.checkIv.setVisibility(View.VISIBLE);
		} else {
			holder.nameTv.setTextColor(Color.parseColor("#666666"));
			holder.checkIv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		ImageView checkIv;
	}
}
