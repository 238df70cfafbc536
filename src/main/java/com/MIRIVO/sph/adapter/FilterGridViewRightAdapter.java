/*
 * Shows filter options as equally sized text cells in a grid. changeSel toggles each option's sel
 * flag on its own, with no single-choice rule. getView paints selected cells with a filled
 * background and white text, and the others with the size_bg drawable and black text. The TextView
 * itself serves as the row view, so no holder is needed.
 */
package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class FilterGridViewRightAdapter extends FatherBaseAdapter {
	private ArrayList<FilterCellBean> data;

	public FilterGridViewRightAdapter(ArrayList<FilterCellBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public void changeSel(int position) {
		getItem(position).setSel(!getItem(position).isSel());
		notifyDataSetChanged();
	}

	@Override
	public FilterCellBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		TextView tv;
		if (convertView == null) {
			tv = new TextView(root.getContext());
			// 四列等宽：屏幕宽度减去左侧栏、边距和列间距
			int tvW = (Util.getwidth(root.getContext())
					- Util.dip2px(root.getContext(), 110.0F) - 1
					- Util.dip2px(root.getContext(), 50.0F) - Util.dip2px(
						root.getContext(), 22.0F)
						* 3) / 4;
			// tvW subtracts 110 dp, 1 px, 50 dp and three 22 dp gaps from the width, then divides
			// by 4 using integer division. For example, with a width of 1080 and dip2px results of
			// 330, 150 and 66: tvW = (1080-330-1-150-198)/4 = 100, and tvH = 100*60/80 = 75.
			int tvH = tvW * 60 / 80;

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(tvW, tvH);

			tv.setLayoutParams(lp);

			tv.setGravity(Gravity.CENTER);

			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
			// Size, gravity and text size are set only when the cell is created, and recycled
			// cells keep them.
			convertView = tv;
		} else {
			tv = (TextView) convertView;
		}
		if (getItem(position).isSel()) {
			tv.setBackgroundColor(Color.parseColor("#fc655e"));
			tv.setTextColor(Color.parseColor("#ffffff"));
		} else {
			tv.setBackgroundResource(R.drawable.size_bg);
			tv.setTextColor(Color.parseColor("#000000"));
		}
		tv.setText(getItem(position).getLabel());
		return convertView;
	}
}
