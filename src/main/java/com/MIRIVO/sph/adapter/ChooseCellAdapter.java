/*
 * Shows a grid of pictures to pick from, mostly local files, with a mark on those already chosen.
 * The constructor reverses the caller's list in place and clears the loader's memory cache before
 * any binding. Selection state lives in ChoosePicAct's static SELECT_MAP. A tap hands the picture
 * to ChoosePicAct.INSTANCE, which must exist while the grid is shown.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sph.ChoosePicAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择图片grid适配器
 */
public class ChooseCellAdapter extends FatherBaseAdapter {

	private ArrayList<PicBean> imgPathList = null;
	private ViewHolder holder;

	private Context context;

	public ChooseCellAdapter(ArrayList<PicBean> imgPathList, Context context) {
		super(false);
		this.imgPathList = imgPathList;
		this.context = context;

		// Collections.reverse works on the very ArrayList the caller passed, so the caller sees
		// the reversed order too.
		Collections.reverse(this.imgPathList);

		imageLoader.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return imgPathList.size();
	}

	@Override
	public PicBean getItem(int position) {
		return imgPathList.get(position);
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
					R.layout.choose_fragment2_cell, root, false);

			holder = new ViewHolder();
			assert view != null;
			holder.iv = (ImageView) view.findViewById(R.id.choose_fragment2_cell_iv);
			holder.selectIv = (ImageView)view.findViewById(R.id.choose_fragment2_select_iv);

			holder.iv.setMaxHeight(Util.getwidth(context)/3);
			holder.iv.setMaxWidth(Util.getwidth(context)/3);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The URL last loaded into this ImageView is kept under home_imageview_tag1, so a recycled
		// cell that already shows the same URL is not loaded again.
		if (holder.iv.getTag(R.id.home_imageview_tag1) == null
				|| !imgPathList.get(position).getPicUrl().equals(holder.iv.getTag(R.id.home_imageview_tag1))){
			
			if (Util.isEmpty(imgPathList.get(position).getPicId())) {
				imageLoader.displayImage("file://" + imgPathList.get(position).getPicUrl(),
						holder.iv,options, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View targetView) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View targetView,
									FailReason failReason) {
								if (targetView != null) {
									targetView.setVisibility(View.GONE);
								}
								//下载失败隐藏掉该条目
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
								// Shown again on success because a recycled cell may have been
								// hidden by an earlier failed load.
								if (targetView != null) {
									targetView.setVisibility(View.VISIBLE);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View targetView) {
								
							}
						});
			} else {
				imageLoader.displayImage(imgPathList.get(position).getPicUrl(),
						holder.iv);
			}
			
			holder.iv.setTag(R.id.home_imageview_tag1, imgPathList.get(position).getPicUrl());
		}
		// Reset to hidden on every bind, then shown only if SELECT_MAP holds this picture's URL as
		// a key.
		holder.selectIv.setVisibility(View.INVISIBLE);
		if(ChoosePicAct.SELECT_MAP!=null){
			if(ChoosePicAct.SELECT_MAP.containsKey(imgPathList.get(position).getPicUrl())){
				holder.selectIv.setVisibility(View.VISIBLE);
			}
		} 
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoosePicAct.INSTANCE
						.bottomLayoutAddView(null, imgPathList.get(position),
								ChoosePicAct.imgPathes.size());
			}
		});
		
		return view;
	}

	/**
	 * Recycles only the image in the holder field, which is the holder bound by the latest getView
	 * call, not every cell in the grid.
	 */
	public void gcBitmap(){
		if(holder!=null){
			if(holder.iv!=null){
				Util.recycleImageView(holder.iv);
			}
		}
	}
	
	class ViewHolder {
		ImageView iv;
		ImageView selectIv;
	}
}
