/*
 * Binds ChooseTypeBean entries to single-name rows, inflating item_choose_type only when no view
 * is recycled and caching its TextView in a ViewHolder stored as the view's tag. The list is held
 * by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ChooseTypeBean;

import java.util.List;

/**
 * Category picker list: one name per row.
 */
public class ChooseTypeAdapter extends FatherBaseAdapter {

	private List<ChooseTypeBean> data;

	public ChooseTypeAdapter(List<ChooseTypeBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the picker simply shows nothing.
		return data != null ? data.size() : 0;
	}

	@Override
	public ChooseTypeBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_type, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_choose_type_nameTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
	}
}
