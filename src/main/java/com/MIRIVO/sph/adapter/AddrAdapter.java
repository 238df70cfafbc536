/*
 * Shows one level of place names for the address picker, one text row per AddrBean, with rows
 * reused through a ViewHolder kept in the view tag. The level string given at construction
 * decides, for every row alike, whether the arrow is drawn.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AddrBean;

import java.util.List;

/**
 * One level of the province / city / district picker. Levels "1" and "2" open a further level,
 * so their rows carry a right arrow; level "3" is the last.
 */
public class AddrAdapter extends FatherBaseAdapter {

	private List<AddrBean> data;
	private String level;

	public AddrAdapter(List<AddrBean> data, String level) {
		this.data = data;
		this.level = level;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the picker shows no rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public AddrBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose_addr, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_text_choose_addr_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getName());
		// Only the exact string "3" removes the arrow; any other level, null included, keeps it.
		// The drawable is set on every bind, so a recycled row never keeps the wrong icon.
		holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, "3".equals(level) ? 0 : R.drawable.right_arrow, 0);
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
	}
}
