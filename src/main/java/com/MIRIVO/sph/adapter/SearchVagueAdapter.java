package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.bean.TypeBean;

import java.util.List;

/**
 * Search suggestions under the search box: one text row per item, the row layout being a single
 * TextView given by the caller. TypeBean items show their label.
 */
public class SearchVagueAdapter<T> extends android.widget.BaseAdapter {

	private Context context;
	private int resource;
	private List<T> data;

	public SearchVagueAdapter(Context context, int resource, List<T> data) {
		this.context = context;
		this.resource = resource;
		this.data = data;
	}

	public void refreshData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView != null ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(resource, parent, false);
		T item = getItem(position);
		tv.setText(item instanceof TypeBean ? ((TypeBean) item).getLabel() : String.valueOf(item));
		return tv;
	}
}
