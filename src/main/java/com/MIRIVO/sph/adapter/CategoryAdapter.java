/*
 * Shows a list of AdvBean ads as pages of eight image buttons in a pager, and makes swiping
 * endless when there is more than one page. The constructor and refresh both derive pageCount and
 * remainder from the list. getCount and instantiateItem use those two values to map an adapter
 * position onto a page and each button onto a list index. Each button's picture goes through
 * setButtonDrawable, which plays GIFs from the image loader's disk cache as bytes and loads other
 * images normally. A tap builds an Intent for that ad through AdsUtil and starts it from the
 * context, which must be an Activity.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.GifMovieView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;

public class CategoryAdapter extends FatherPagerAdapter {

	private Context context;
	private List<AdvBean> dataList;
	
	private int pageCount=0;//总共的页面的数目
	private int remainder=0;//最后一页的item数目
	
	/**
	 * Options for non-GIF images: the logo_ditu drawable is shown while loading, for an empty URI
	 * and on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	
	private static final int ITEM_NUM=8;//一页有8个item
	
	/**
	 * Only assigned here, so getItemPosition always answers POSITION_NONE.
	 */
	private boolean isRefreshing=true;
	
	public CategoryAdapter(Context context,List<AdvBean> list) {
		this.context=context;
		this.dataList=list;
		// Page count is the list size divided by eight, rounded up. With 19 items there are 2 full
		// pages plus a last page of 3, so pageCount is 3 and remainder is 3.
		pageCount=dataList.size()/ITEM_NUM;
		remainder=dataList.size()%ITEM_NUM;
		if (remainder!=0) {
			pageCount+=1;
		}
		if (imageOptions==null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
	}
	
	/**
	 * Swaps in a new list and recomputes pageCount and remainder the same way as the constructor,
	 * then asks the pager to rebuild. It returns the new page count, for example 2 for a list of
	 * 16.
	 */
	public int refresh(List<AdvBean> list){
		if (imageOptions==null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu)
					.showImageOnFail(R.drawable.logo_ditu).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		this.dataList=list;
		pageCount=dataList.size()/ITEM_NUM;
		remainder=dataList.size()%ITEM_NUM;
		if (remainder!=0) {
			pageCount+=1;
		}
		notifyDataSetChanged();
		return pageCount;
	}
	
	@Override
	public int getCount() {
		if (dataList == null || dataList.size() == 0)
			return 0;
		// A single page is reported as is. More pages report Integer.MAX_VALUE so swiping never
		// ends, and position%pageCount folds each position back onto a real page.
		if (pageCount==1) {
			return pageCount;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Inflates a fresh page on every call, with no view reuse, and adds it to the container; the
	 * returned view is the key that isViewFromObject and destroyItem get back.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		ViewHolder h = new ViewHolder();
		View v=LayoutInflater.from(context).inflate(R.layout.item_category, null);
		h.btn1=(GifMovieView) v.findViewById(R.id.item_category_btn1);
		h.btn2=(GifMovieView) v.findViewById(R.id.item_category_btn2);
		h.btn3=(GifMovieView) v.findViewById(R.id.item_category_btn3);
		h.btn4=(GifMovieView) v.findViewById(R.id.item_category_btn4);
		h.btn5=(GifMovieView) v.findViewById(R.id.item_category_btn5);
		h.btn6=(GifMovieView) v.findViewById(R.id.item_category_btn6);
		h.btn7=(GifMovieView) v.findViewById(R.id.item_category_btn7);
		h.btn8=(GifMovieView) v.findViewById(R.id.item_category_btn8);
		// btn1's LayoutParams are made square, with height set to its width, and that same object
		// is given to all eight buttons, so they share one size.
		LinearLayout.LayoutParams tlp=(LinearLayout.LayoutParams) h.btn1.getLayoutParams();
		tlp.height=tlp.width;
		h.btn1.setLayoutParams(tlp);
		h.btn2.setLayoutParams(tlp);
		h.btn3.setLayoutParams(tlp);
		h.btn4.setLayoutParams(tlp);
		h.btn5.setLayoutParams(tlp);
		h.btn6.setLayoutParams(tlp);
		h.btn7.setLayoutParams(tlp);
		h.btn8.setLayoutParams(tlp);
		
		// The first data index on a page is (position%pageCount)*8. With pageCount 3, position 10 is
		// page 1, so its buttons map to indices 8 to 15.
		h.btn1.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM));
		h.btn2.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+1));
		h.btn3.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+2));
		h.btn4.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+3));
		h.btn5.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+4));
		h.btn6.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+5));
		h.btn7.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+6));
		h.btn8.setOnClickListener(new BtnClickListener(position%pageCount*ITEM_NUM+7));
		
		if (pageCount==0) {
			v=null;
		} else {
			// A page is full when its last index fits in the list. With 19 items, page 1 needs
			// (1+1)*8=16 <= 19 and is full, while page 2 needs 24 > 19 and takes the partial
			// branch. When the size is a multiple of eight, every page takes this branch.
			if ((position%pageCount+1)*ITEM_NUM<=dataList.size()) {//非最后一页
				setButtonDrawable(h.btn1, dataList.get(position%pageCount*ITEM_NUM).getPicUrl());
				setButtonDrawable(h.btn2, dataList.get(position%pageCount*ITEM_NUM+1).getPicUrl());
				setButtonDrawable(h.btn3, dataList.get(position%pageCount*ITEM_NUM+2).getPicUrl());
				setButtonDrawable(h.btn4, dataList.get(position%pageCount*ITEM_NUM+3).getPicUrl());
				setButtonDrawable(h.btn5, dataList.get(position%pageCount*ITEM_NUM+4).getPicUrl());
				setButtonDrawable(h.btn6, dataList.get(position%pageCount*ITEM_NUM+5).getPicUrl());
				setButtonDrawable(h.btn7, dataList.get(position%pageCount*ITEM_NUM+6).getPicUrl());
				setButtonDrawable(h.btn8, dataList.get(position%pageCount*ITEM_NUM+7).getPicUrl());
				setBtnVisibility(View.VISIBLE, h.btn1,h.btn2,h.btn3,h.btn4,
															h.btn5,h.btn6,h.btn7,h.btn8);
			} else {//最后一页，处理空缺的部分
				// All eight buttons are hidden first, then only the first remainder buttons are
				// filled and shown; INVISIBLE keeps the empty slots' space so the grid keeps its
				// shape. With remainder 3, btn1 to btn3 show indices 16 to 18, and the hidden
				// buttons, whose click indices lie past the list, cannot be tapped.
				setBtnVisibility(View.INVISIBLE, h.btn1,h.btn2,h.btn3,h.btn4,
															h.btn5,h.btn6,h.btn7,h.btn8);
				setButtonDrawable(h.btn1, dataList.get(position%pageCount*ITEM_NUM).getPicUrl());
				setBtnVisibility(View.VISIBLE, h.btn1);
				if (remainder>1) {
					setButtonDrawable(h.btn2, dataList.get(position%pageCount*ITEM_NUM+1).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn2);
				}
				if (remainder>2) {
					setButtonDrawable(h.btn3, dataList.get(position%pageCount*ITEM_NUM+2).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn3);
				}
				if (remainder>3) {
					setButtonDrawable(h.btn4, dataList.get(position%pageCount*ITEM_NUM+3).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn4);
				}
				if (remainder>4) {
					setButtonDrawable(h.btn5, dataList.get(position%pageCount*ITEM_NUM+4).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn5);
				}
				if (remainder>5) {
					setButtonDrawable(h.btn6, dataList.get(position%pageCount*ITEM_NUM+5).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn6);
				}
				// The checks stop at remainder>6 because a partial last page holds at most seven
				// items, so btn8 stays hidden here.
				if (remainder>6) {
					setButtonDrawable(h.btn7, dataList.get(position%pageCount*ITEM_NUM+6).getPicUrl());
					setBtnVisibility(View.VISIBLE, h.btn7);
				}
			}
			container.addView(v);
		}
		return v;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale, so after notifyDataSetChanged the pager
		// destroys and re-instantiates them all instead of keeping views built from the old list.
		return isRefreshing?POSITION_NONE:super.getItemPosition(object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Holds the absolute dataList index of one button and looks up the ad only when the button is
	 * tapped, so it reads whichever list is current at that moment.
	 */
	class BtnClickListener implements View.OnClickListener{
		int index;
		public BtnClickListener(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			toNextAct(dataList.get(index));
		}
		
	}
	
	class ViewHolder{
		GifMovieView btn1;
		GifMovieView btn2;
		GifMovieView btn3;
		GifMovieView btn4;
		GifMovieView btn5;
		GifMovieView btn6;
		GifMovieView btn7;
		GifMovieView btn8;
	}
	
	/**
	 * 判断是否时Gif图片，是则转化成byte类型存进去，否则加载网络图片
	 * @param btn
	 * @param imgUrl
	 */
	private void setButtonDrawable(final GifMovieView btn, final String imgUrl) {
		// GIFs are recognised only by the .gif suffix. Their bytes are read from the inherited
		// imageLoader's disk-cache file and handed to GifMovieView. If that read throws
		// IOException, the image is fetched through displayImage with the inherited options, and
		// the bytes are read again once loading completes.
		if (imgUrl.endsWith(".gif")) {// gif
			if(imageLoader.getDiscCache().get(imgUrl).getPath()!=null){
				try {
					btn.setMoviebyte(readGifFromCache(imgUrl));
				} catch (IOException e) {
					// 缓存没有gif,先下载到缓存，再获取到显示
					imageLoader.displayImage(imgUrl, btn, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							try {
								btn.setMoviebyte(readGifFromCache(imgUrl));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
					e.printStackTrace();
				}
			}
		} else {// 不是gif
			// Any other image goes straight to the button through the loader with imageOptions, so
			// the logo_ditu placeholder covers loading and failure.
			imageLoader.displayImage(imgUrl, btn, imageOptions);
		}
	}
	
	/**
	 * 批量设置按钮的可见性
	 * @param visibility
	 * @param btns
	 */
	private void setBtnVisibility(int visibility,GifMovieView... btns){
		// Varargs form for hiding or showing a group of buttons at once; a call with a single
		// button resolves to the one-button overload below.
		for (GifMovieView button : btns) {
			button.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置按钮的可见性
	 * @param visibility
	 * @param btn
	 */
	private void setBtnVisibility(int visibility,GifMovieView btn){
		btn.setVisibility(visibility);
	}
	
	/**
	 * 根据不同类型进入到不同页面
	 * @param adv
	 */
	private void toNextAct(AdvBean adv){
		// AdsUtil.go2NextAct picks the target from the ad, and a null result means nothing is
		// started and no transition runs. The cast requires the adapter's context to be an
		// Activity.
		Intent intent=AdsUtil.go2NextAct(context,adv);
		if (intent!=null) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition( R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}
	
	/**
	 * 从磁盘缓存读取gif图的字节
	 */
	private byte[] readGifFromCache(String uri) throws IOException{
		// Reads the whole file the disk cache holds for this URI into memory; an IOException here
		// is what makes setButtonDrawable fall back to downloading.
		return Util.file2byte(ImageLoader.getInstance().getDiskCache().get(uri).getPath());
	}
}
