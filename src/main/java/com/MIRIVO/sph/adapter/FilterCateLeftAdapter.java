/*
 * Drives a single-choice list of filter categories. Each row shows an item's search name, in bold
 * and the highlight color when its sel flag is set. changeSel moves that flag from the previously
 * chosen index to the tapped one and then asks the list to redraw. The choice is held both in the
 * beans' sel flags and in curSelPosition, so changes have to go through changeSel to keep the two
 * in step.
 */
package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterBean;

import java.util.ArrayList;

public class FilterCateLeftAdapter extends android.widget.BaseAdapter {
	/**
	 * -1 means no row is chosen yet; the constructor takes the caller's starting index, whose flag
	 * changeSel later flips.
	 */
	private int curSelPosition = -1;
	private ArrayList<FilterBean> data;

	public FilterCateLeftAdapter(int curSel, ArrayList<FilterBean> data) {
		this.data = data;
		this.curSelPosition = curSel;

	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public FilterBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Flips the old row's flag and then the new row's. Tapping the row that is already chosen
	 * flips it twice, so it stays selected.
	 */
	public void changeSel(int position) {
		if (curSelPosition >= 0) {
			data.get(curSelPosition).setSel(
					!data.get(curSelPosition).isSel());
		}
		data.get(position).setSel(!data.get(position).isSel());
		curSelPosition = position;

		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.filter_cate_left_item_tv, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.filter_cate_left_item_tv_tv);

			// The holder is stored in the tag so that recycled rows reuse the found TextView
			// instead of calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(data.get(position).getSearchName());
		TextPaint tp = holder.tv.getPaint();
		// Bold is set or cleared on every bind, because a recycled view keeps whatever styling its
		// last row gave it.
		if (data.get(position).isSel()) {
			tp.setFakeBoldText(true);
			holder.tv.setTextColor(Color.parseColor("#fc655e"));
		} else {
			tp.setFakeBoldText(false);
			holder.tv.setTextColor(Color.parseColor("#020202"));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
