/*
 * Stacks the host's detail pictures vertically as square, tappable images. The first picture is
 * fetched in full. If its URL contains "_s2", an "_s1" variant is also fetched and shown only
 * until the full image arrives. The other pictures load straight into their views. A tap on any
 * image opens ScanNetPicAct at that image's index with all the picture URLs.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ScanNetPicAct;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoImgDetailFrag extends BaseFragment {
	private View view;
	private List<PicBean> data;
	private LinearLayout rootLayout;
	// true while the first image is still loading, so the low-res "_s1" version may be shown meanwhile
	private boolean isLoadDitu = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_goods_info_img_detail, container,false);
		findView();
		init();
		return view;
	}
	
	private void findView() {
		rootLayout = (LinearLayout)view.findViewById(R.id.frag_img_detail_layout);
	}
	
	private void init() {
		// Pictures are added only while the layout has no children, so calling this twice does not
		// duplicate them.
		if (rootLayout.getChildCount() == 0) {
			data = ((GoodsInfoAct)getActivity()).getImgUrl();
			// The height is the screen width minus 100dp, which equals the width left between the
			// 50dp side margins, so each image is square. For example, a 1080px screen at density
			// 3 gives 780px by 780px.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getwidth(getActivity())-Util.dip2px(getActivity(), 100));
			llp.setMargins(Util.dip2px(getActivity(), 50), 0, Util.dip2px(getActivity(), 50), Util.dip2px(getActivity(), 5));
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					final ImageView detailIv = new ImageView(getActivity());
					detailIv.setScaleType(ImageView.ScaleType.FIT_XY);
					detailIv.setLayoutParams(llp);
					detailIv.setOnClickListener(new DetailListener(i));
					if (i == 0) {
						// The flag is set before either load starts, so the "_s1" result can tell
						// whether the full image has already arrived.
						isLoadDitu = true;
						ImageLoader.getInstance().loadImage(data.get(i).getPicUrl(),new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View imageView) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
								// Clearing the flag as the full image is set stops a later "_s1"
								// result from replacing it.
								if (loadedImage != null) {
									isLoadDitu = false;
									detailIv.setImageBitmap(loadedImage);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View imageView) {
								
							}
						});
						
						if (!Util.isEmpty(data.get(i).getPicUrl()) && data.get(i).getPicUrl().contains("_s2")) {
							ImageLoader.getInstance().loadImage(data.get(i).getPicUrl().replace("_s2", "_s1"),
									new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View imageView) {
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
											
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
											// The "_s1" image is dropped if the full image was
											// already shown, whichever load finishes first.
											if (isLoadDitu && loadedImage != null) {
												detailIv.setImageBitmap(loadedImage);
											}
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View imageView) {
											
										}
									});
						}
						
					}else {
						ImageLoader.getInstance().displayImage(data.get(i).getPicUrl(), detailIv);
					}
					rootLayout.addView(detailIv);
				}
			}
		}
	}

	private class DetailListener implements View.OnClickListener {

		private int position;
		private ArrayList<String> addrData;

		public DetailListener(int position) {
			this.position = position;
			// The URLs are taken from data in order, so each listener carries the full picture
			// list along with its own index into it.
			if (Util.isEmpty(addrData)) {
				addrData = new ArrayList<String>();
				for (PicBean galleryBean : data) {
					addrData.add(galleryBean.getPicUrl());
				}
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),ScanNetPicAct.class);
			// The viewer receives the tapped image's index in the list, for example 2 for the
			// third picture.
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("KEY_IMGLIST", addrData);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
}
