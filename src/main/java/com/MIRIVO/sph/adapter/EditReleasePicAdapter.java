/*
 * Loads each picture URL into a square, centre-cropped ImageView through the shared image loader,
 * using the options built in FatherBaseAdapter. refresh swaps in a new list and redraws; the cell
 * size is fixed at construction.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sph.R;

import java.util.List;

/**
 * Read-only grid of a released goods' picture URLs, each cell ivWidth square.
 */
public class EditReleasePicAdapter extends FatherBaseAdapter {

	private List<String> data;
	private int ivWidth;

	public EditReleasePicAdapter(List<String> data, int ivWidth) {
		this.data = data;
		this.ivWidth = ivWidth;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_release_pic, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_edit_release_pic_iv);
			// The size is forced only on inflation, because recycled cells keep the layout params
			// already set.
			ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
			lp.width = ivWidth;
			lp.height = ivWidth;
			holder.iv.setLayoutParams(lp);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		// 地址不变时不重新加载
		if (holder.iv.getTag() == null || !holder.iv.getTag().equals(url)) {
			imageLoader.displayImage(url, holder.iv, options);
			holder.iv.setTag(url);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
	}
}
