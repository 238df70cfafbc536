/*
 * Single-choice list for sort order. The constructor takes the first label whose sel flag is set
 * as the current choice. changeArrowState clears the old label's flag, sets the new one and
 * records its index, so the flags and curSelIndex move together. getView colours and checks a row
 * by comparing its position with curSelIndex, not by reading the flag.
 */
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
 * Sort tab of the search filter: exactly one order is selected, kept both in curSelIndex and in
 * the labels' sel flags.
 */
public class RankSortFragAdapter extends FatherBaseAdapter {

	private ArrayList<FilterCellBean> data;
	// -1: nothing selected
	private int curSelIndex = -1;

	public RankSortFragAdapter(ArrayList<FilterCellBean> data) {
		this.data = data;
		// Only the first checked label counts; later checked labels keep their flag but draw
		// unchecked. For example, flags false, true, true give curSelIndex 1.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isSel()) {
					curSelIndex = i;
					break;
				}
			}
		}
	}

	public int getCurSelIndex() {
		return curSelIndex;
	}

	/**
	 * Moves the selection to position.
	 */
	public void changeArrowState(int position) {
		// The bound check skips the clear at the -1 start and whenever the stored index lies
		// outside the list.
		if (curSelIndex >= 0 && curSelIndex < data.size()) {
			data.get(curSelIndex).setSel(false);
		}
		// Position must be a valid index; an out-of-range value throws before curSelIndex changes.
		// Reselecting the current row clears and then resets the same flag, leaving it set.
		data.get(position).setSel(true);
		curSelIndex = position;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_sort, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_rank_sort_nameTv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.item_rank_sort_checkIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getLabel());
		// For example, after changeArrowState(2) only row 2 draws red with a visible check. The
		// other rows turn grey, and their check is made INVISIBLE rather than GONE.
		if (position == curSelIndex) {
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
