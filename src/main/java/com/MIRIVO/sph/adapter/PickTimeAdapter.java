/*
 * Feeds one time-picker column: each string becomes a row of item_pick_time, inflated from the
 * constructor's context and reused through a ViewHolder. refresh replaces the list wholesale and
 * redraws.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;

import java.util.List;

/**
 * One column of the time picker: a text per row (blank entries pad both ends).
 */
public class PickTimeAdapter extends android.widget.BaseAdapter {

	private Context context;
	private List<String> data;

	public PickTimeAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	public void refresh(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an entry when refresh changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pick_time, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_pick_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
