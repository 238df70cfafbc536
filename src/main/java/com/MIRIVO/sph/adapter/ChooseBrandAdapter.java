/*
 * Renders the brand picker rows and acts as a SectionIndexer whose sections are character codes
 * rather than indexes. For each row, getView asks getSectionForPosition for the row's letter, then
 * getPositionForSection for the first row with that letter. If both give the same row, that row is
 * the first of its letter, so it shows the header and hides the divider. The list must already be
 * grouped by sort letter for each header to appear once per group.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ChooseBrandBean;

import java.util.List;

/**
 * Brand picker list, sorted by sort letter. The first brand of each letter shows the letter
 * header; sections are the letters' character codes.
 */
public class ChooseBrandAdapter extends FatherBaseAdapter implements SectionIndexer {

	private List<ChooseBrandBean> data;

	public ChooseBrandAdapter(List<ChooseBrandBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public ChooseBrandBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_brand, parent, false);
			holder = new ViewHolder();
			holder.sortLetterTv = (TextView) convertView.findViewById(R.id.item_choose_brand_sortLetterTv);
			holder.lineView = convertView.findViewById(R.id.item_choose_brand_line);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_choose_brand_nameTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseBrandBean bean = getItem(position);
		// 每个字母的第一项显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.sortLetterTv.setVisibility(View.VISIBLE);
			holder.sortLetterTv.setText(bean.getSortLetter());
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.sortLetterTv.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		// Name and ChName are joined by one space; a null value prints as the text null.
		holder.nameTv.setText(bean.getName() + " " + bean.getChName());
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the first sort letter, e.g. 'B' gives 66; an empty sort
		// letter throws.
		return data.get(position).getSortLetter().charAt(0);
	}

	/**
	 * First position whose sort letter is the given character, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each lookup costs time in proportion to the list size,
		// and getView makes one lookup per bound row.
		for (int i = 0; i < getCount(); i++) {
			if (data.get(i).getSortLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returns no section labels; only the position and section lookups carry information.
		return null;
	}

	class ViewHolder {
		TextView sortLetterTv;
		View lineView;
		TextView nameTv;
	}
}
