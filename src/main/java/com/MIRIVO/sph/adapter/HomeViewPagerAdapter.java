/*
 * Supplies ViewPager pages for an ad carousel. Unless isOneImg is set, getCount reports
 * Integer.MAX_VALUE and instantiateItem maps each position to an ad modulo the list size, so the
 * pager can keep scrolling. An ad whose picture URL ends in ".gif" gets a GifMovieView fed raw
 * bytes from ImageLoader's disk cache, with a normal load if the read fails; other ads get an
 * ImageView. Each page opens its ad's target on click. refresh swaps the list and, while
 * isRefreshing is true, makes the pager rebuild every page.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class HomeViewPagerAdapter extends PagerAdapter {
	private List<AdvBean> resourseList;
	private Context context;
	/**
	 * Every constructor builds this the same way: one placeholder drawable for loading, empty URI
	 * and failure, plus memory and disk caching, EXIF handling and RGB_565 bitmaps. Only the GIF
	 * fallback load passes it.
	 */
	private DisplayImageOptions options;
	/**
	 * When true the carousel shows one page that does not repeat. The first constructor leaves it
	 * false.
	 */
	private boolean isOneImg;
	/**
	 * Starts true, so until refresh passes false the pager treats every page as changed on each
	 * data change.
	 */
	private boolean isRefreshing = true;
	/**
	 * One LayoutParams that fills the pager. It is created on first use and shared by all pages.
	 */
	private ViewPager.LayoutParams llp;
	private String eventKey = "";
	private String propertyKey = "";
	private String preFix = "";

	public HomeViewPagerAdapter(List<AdvBean> resourseList, Context context, String eventKey, String propertyKey, String preFix) {
		super();
		this.resourseList = resourseList;
		this.context = context;
		this.eventKey = eventKey;
		this.propertyKey = propertyKey;
		this.preFix = preFix;
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_ditu_big) // 默认图像
					.showImageForEmptyUri(R.drawable.logo_ditu_big) // 空指针图像
					.showImageOnFail(R.drawable.logo_ditu_big)// 加载失败的时候显示
					.cacheInMemory(true).cacheOnDisk(true)
					// 缓存至硬盘
					.considerExifParams(true)//开启调整
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();
		}

	}

	/**
	 * @param resourceList
	 * @param context
	 * @param isSingleIv
	 */
	public HomeViewPagerAdapter(List<AdvBean> resourceList, Context context,boolean isSingleIv) {
		// This constructor leaves eventKey, propertyKey and preFix at their empty defaults.
		resourseList = resourceList;
		this.context = context;
		this.isOneImg = isSingleIv;
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu_big) // 默认图像
					.showImageForEmptyUri(R.drawable.logo_ditu_big) // 空指针图像
					.showImageOnFail(R.drawable.logo_ditu_big)// 加载失败的时候显示
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();
		}

	}

	/**
	 * @param resourceList
	 * @param context
	 * @param isOneImg 用于表示是否只轮播一张图片
	 * @param eventKey
	 * @param propertyKey
	 * @param preFix
	 */
	public HomeViewPagerAdapter(List<AdvBean> resourceList, Context context,
			boolean isOneImg, String eventKey, String propertyKey, String preFix) {
		super();
		resourseList = resourceList;
		this.context = context;
		this.isOneImg = isOneImg;
		this.eventKey = eventKey;
		this.propertyKey = propertyKey;
		this.preFix = preFix;
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu_big) // 默认图像
					.showImageForEmptyUri(R.drawable.logo_ditu_big) // 空指针图像
					.showImageOnFail(R.drawable.logo_ditu_big)// 加载失败的时候显示
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(false).build();
		}
	}
	
	/**
	 * Through getItemPosition, isRefresh decides whether existing pages are thrown away and
	 * recreated after this change.
	 */
	public void refresh(List<AdvBean> resourceList, boolean isSingleIv, boolean isRefresh) {
		this.resourseList = resourceList;
		this.isOneImg = isSingleIv;
		this.isRefreshing = isRefresh;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager the page is gone, so it destroys the page and instantiates
		// it again; otherwise the base class result is used.
		return isRefreshing ?  POSITION_NONE : super.getItemPosition(object);
	}
	
	/**
	 * URL of the page being built, overwritten by each instantiateItem call. The click listeners
	 * use the captured position, not this field.
	 */
	private String loadUri;

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Returns no page when the list is null or empty.
		if (getCount() == 0) {
			return null;
		}
		// With 4 ads, position 10 loads ad 10 % 4 = 2.
		loadUri = resourseList.get(position % resourseList.size()).getPicUrl();
		View view;
		if (llp == null) {
			llp = new ViewPager.LayoutParams();
			llp.width = ViewPager.LayoutParams.MATCH_PARENT;
			llp.height = ViewPager.LayoutParams.MATCH_PARENT;
		}
		// The GIF branch is chosen only by how the URL ends.
		if (loadUri.endsWith(".gif")) {
			final GifMovieView gifView = new GifMovieView(context);
			view = gifView;
			gifView.setScaleType(ImageView.ScaleType.FIT_XY);
			gifView.setLayoutParams(llp);
			
			// 加点击事件
			gifView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is taken modulo the list size at click time, so it follows the
					// list as it is then. The whole AdvBean goes to AdsUtil.go2NextAct, and the
					// cast for the transition animation needs context to be an Activity.
					if (resourseList.size() != 0) {
						int curPos = position % resourseList.size();
						Intent intent = AdsUtil.go2NextAct(context,resourseList.get(curPos));
						if (intent != null) {
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim,
									R.anim.activity_start_out_anim);
						}
					} else {
						return;
					}
				}
			});
			// Raw bytes are read only when the disk cache entry has a path; otherwise the view is
			// added without content being set here.
			if (ImageLoader.getInstance().getDiscCache().get(loadUri).getPath() != null) {
				try {
					gifView.setMoviebyte(readGifFromCache(loadUri));
				} catch (final IOException e1) {
					// After a read error the image is loaded through ImageLoader with a listener
					// that tries reading the cached bytes again once loading completes.
					ImageLoader.getInstance().displayImage(loadUri, (ImageView) view, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							try {
								// The bytes and the URL tag are set only when
								// Util.getTagWithImageView returns true for this view and URI.
								if (Util.getTagWithImageView(gifView, imageUri)) {
									gifView.setMoviebyte(readGifFromCache(imageUri));
									gifView.setTag(R.id.home_imageview_tag1, imageUri);
								}
							} catch (IOException e) {
								// If the bytes still cannot be read, the decoded bitmap becomes
								// the view's background.
								gifView.setBackground(new BitmapDrawable(loadedImage));
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
			// Each page must be added to the container here, because isViewFromObject matches on
			// the returned view.
			container.addView(view);
		} else {
			final ImageView imgView = new ImageView(context);
			view = imgView;
			((ImageView) view).setLayoutParams(llp);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			
			((ImageView) view).setOnClickListener(new View.OnClickListener() {// 为轮播图片添加点击事件

						@Override
						public void onClick(View v) {
							if (resourseList.size() != 0) {
								int curPos = position % resourseList.size();
								// Navigates only when the image and link URLs are non-null; the target is the
								// link URL parsed as a Uri.
								if (resourseList.get(curPos).getPicUrl()!=null && resourseList.get(curPos).getLinkUrl()!=null) {
									Intent intent = AdsUtil.go2NextAct(context, Uri.parse(resourseList.get(curPos).getLinkUrl()));
									if (intent != null) {
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
									}
								}
							} else {
								return;
							}
						}
					});
			// Non-GIF images load with ImageLoader's default options, not the options field.
			ImageLoader.getInstance().displayImage(loadUri, (ImageView) view);
			container.addView(view);
		}
		return view;

	}

	@Override
	public int getCount() {
		int count = 0;
		if (resourseList == null || resourseList.size() == 0) { // 图片数为0时为0页
			count = 0;
		} else if (isOneImg) { // 图片不为0且标志为只显示一张图片,即只显示一页
			count = 1;
		} else { // 图片个数不为0且标志不为只显示一张，按大算法来
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);

	}

	/**
	 * 从缓存中读取gif图片
	 * @param uri
	 * @return
	 * @throws IOException
	 */
	private byte[] readGifFromCache(String uri) throws IOException {
		// Reads the whole cached file for uri into memory through Util.file2byte. A failed read
		// surfaces as IOException to the caller.
		return Util.file2byte(ImageLoader.getInstance().getDiskCache().get(uri).getPath());
	}

}
