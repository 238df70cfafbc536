/*
 * Lists picture folders. Each row shows the folder's name with its child count, plus a cover image
 * loaded through the inherited imageLoader. A ViewHolder kept in the view's tag lets recycled rows
 * skip the lookups. Remote URLs are passed to the loader unchanged, and any other path gets a file
 * scheme added.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ChoosePicDirBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class FolderAdapter extends FatherBaseAdapter {
	private ArrayList<ChoosePicDirBean> data;

	public FolderAdapter(ArrayList<ChoosePicDirBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ChoosePicDirBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(root.getContext()).inflate(
					R.layout.folder_item, root, false);

			holder.nameTv = (TextView) convertView
					.findViewById(R.id.folder_item_nameTv);
			holder.picIv = (ImageView) convertView
					.findViewById(R.id.folder_item_picIv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChoosePicDirBean dirBean = getItem(position);
		// For example, name "Camera" with 12 children shows "Camera （12）", using full-width
		// parentheses.
		holder.nameTv.setText(dirBean.getDirName() + " （"
				+ dirBean.getChildCount() + "）");

		// Loading and the tag update both happen only when isReloadPic approves the view and path.
		if (Util.isReloadPic(holder.picIv, dirBean.getPicUrl())) {
			// 本地图片路径需加上 file:// 前缀
			if (dirBean.getPicUrl().startsWith("https://") || dirBean.getPicUrl().startsWith("http://")) {
			imageLoader.displayImage(dirBean.getPicUrl(), holder.picIv);
	        } else {
	        	imageLoader.displayImage("file://" + dirBean.getPicUrl(), holder.picIv);
	        }

			// The tag receives the raw path, without any added file scheme.
			holder.picIv.setTag(dirBean.getPicUrl());
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		ImageView picIv;
	}
}
