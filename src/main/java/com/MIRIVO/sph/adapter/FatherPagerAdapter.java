package com.MIRIVO.sph.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;

import com.MIRIVO.sph.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the picture pagers: the shared image loader and one display option set for all pagers.
 */
public abstract class FatherPagerAdapter extends PagerAdapter {

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo_ditu)
			.showImageForEmptyUri(R.drawable.logo_ditu)
			.showImageOnFail(R.drawable.logo_ditu)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
