/*
 * Lists category labels and keeps one selection by position: the constructor flags the first
 * FilterBean, and changeSel moves the flag. getView draws the flagged row with visible top and
 * bottom lines, a background, and larger bold text.
 */
package com.MIRIVO.sph.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterBean;

import java.util.ArrayList;

public class HomeClassifyLeftAdapter extends FatherBaseAdapter {

	private ArrayList<FilterBean> labels;
	/**
	 * Index of the flagged label. It starts at 0 and only changeSel changes it.
	 */
	private int curSelPos = 0;

	public HomeClassifyLeftAdapter(ArrayList<FilterBean> labels) {
		super();
		this.labels = labels;
		// With a null or empty list nothing is flagged, and getCount reports zero.
		if (this.labels != null && this.labels.size() > 0) {
			this.curSelPos = 0;
			this.labels.get(curSelPos).setSel(true);
		}
	}

	public boolean changeSel(int selPos) {
		// Returns false, changing nothing, when selPos is already selected or is not below the
		// list size. Otherwise it clears the old flag, sets the new one and redraws; moving from 0
		// to 2 clears label 0, flags label 2, sets curSelPos to 2 and returns true.
		if (curSelPos != selPos && selPos < labels.size()) {
			labels.get(curSelPos).setSel(false);
			labels.get(selPos).setSel(true);
			curSelPos = selPos;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return labels != null ? labels.size() : 0;
	}

	@Override
	public FilterBean getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_left_item, parent, false);
			vh.labelTv = (TextView) convertView.findViewById(R.id.classify_left_item_labelTv);
			vh.topLine = convertView.findViewById(R.id.classify_left_item_topLine);
			vh.bottomLine = convertView.findViewById(R.id.classify_left_item_bottomLine);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FilterBean fBean = getItem(position);
		vh.labelTv.setText(fBean.getSearchName());
		// Every style set in one branch is reset in the other, because a recycled row can carry
		// either look.
		if (fBean.isSel()) {
			vh.topLine.setVisibility(View.VISIBLE);
			vh.bottomLine.setVisibility(View.VISIBLE);
			vh.labelTv.setBackgroundResource(R.drawable.classify_left_lable_bg);
			
			// Selected labels use 23sp, against 15sp for the others.
			vh.labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			vh.labelTv.getPaint().setFakeBoldText(true);//加粗
		} else {
			vh.topLine.setVisibility(View.INVISIBLE);
			vh.bottomLine.setVisibility(View.INVISIBLE);
			vh.labelTv.setBackgroundDrawable(null);
			vh.labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			vh.labelTv.getPaint().setFakeBoldText(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView labelTv;
		View topLine;// 选中时的顶部线条
		View bottomLine;// 选中时的底部线条
	}
}
