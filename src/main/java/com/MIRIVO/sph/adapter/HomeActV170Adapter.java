/*
 * Feeds a Gallery with ad images that seem to repeat without end: with two or more ads the count
 * is Integer.MAX_VALUE, and every position maps back to an ad by taking it modulo the list size.
 * onRefresh swaps the list and redraws. Each row is a single ImageView sized from Util.getwidth
 * and loaded through ImageLoader with the inherited options.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeActV170Adapter extends FatherBaseAdapter {

	private List<AdvBean> imgList;
	private Context context;

	public HomeActV170Adapter(List<AdvBean> imgList, Context context) {
		super();
		this.imgList = imgList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is zero for a null or empty list, and one for a single ad so that it does not
		// repeat; otherwise it is Integer.MAX_VALUE.
		int count = 0;
		if (imgList == null || imgList.size() == 0) {
			count = 0;
		} else if (imgList.size() == 1) {
			count = 1;
		} else {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	public void onRefresh(List<AdvBean> imgList) {
		this.imgList = imgList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, which is the second ad.
		return imgList == null ? null : (imgList.size() == 1 ? imgList.get(0) : imgList.get(position % imgList.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Returns no view when there are no ads.
		if (getCount() == 0) {
			return null;
		}

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
			// The width is 11/15 and the height 6/15 of Util.getwidth, so 1080 gives 792 by 432.
			// This is set only when a row is first inflated, and recycled rows keep it.
			convertView.setLayoutParams(new Gallery.LayoutParams(Util.getwidth(context) * 11 / 15, Util.getwidth(context) * 6 / 15));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The image is loaded, and its URL stored under home_imageview_tag1, only when
		// Util.getTagWithImageView returns true for this view and URL.
		if (Util.getTagWithImageView(viewHolder.img, imgList.get(position % imgList.size()).getPicUrl())) {
			ImageLoader.getInstance().displayImage(imgList.get(position % imgList.size()).getPicUrl(), viewHolder.img, options);
			viewHolder.img.setTag(R.id.home_imageview_tag1, imgList.get(position % imgList.size()).getPicUrl());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView img;

	}
}
