/*
 * Lists photo albums, one row per ChoosePicBean, each with a cover image loaded from a local file
 * path, the directory name and the picture count. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, and it rebinds all three fields on every call.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ChoosePicBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

/**
 * 选择相册适配器
 */
public class ChooseAdapter extends FatherBaseAdapter {

	private ArrayList<ChoosePicBean> choosePicList = null;
	private ViewHolder holder;
	private Context context;

	public ChooseAdapter(ArrayList<ChoosePicBean> choosePicList,
			Context context) {
		super(false);
		this.choosePicList = choosePicList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return choosePicList != null ? choosePicList.size() : 0;
	}

	@Override
	public ChoosePicBean getItem(int position) {
		return choosePicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(root.getContext()).inflate(
					R.layout.choose_cell, root, false);

			holder = new ViewHolder();
			assert view != null;

			holder.topIv = (ImageView) view.findViewById(R.id.choose_cell_iv_Top);
			holder.countTv = (TextView) view.findViewById(R.id.choose_cell_count_tv);
			holder.tv = (TextView) view.findViewById(R.id.sw_choose_cell_tv);
			
			// Caps the cover at a third of Util.getwidth(context) in both directions, set once
			// when the row is inflated.
			holder.topIv.setMaxHeight(Util.getwidth(context)/3);
			holder.topIv.setMaxWidth(Util.getwidth(context)/3);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		imageLoader.displayImage("file://" + choosePicList.get(position).getImgPath(),
				holder.topIv, options);
		
		holder.tv.setText(choosePicList.get(position).getDirName());
		// Appending "" makes the count a String, so the text overload of setText is used.
		holder.countTv.setText(choosePicList.get(position).getCount() + "");
		
		return view;
	}
	
	class ViewHolder{
		ImageView topIv;
		TextView tv;
		TextView countTv;
	}
}
