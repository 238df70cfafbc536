package com.MIRIVO.sph.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.MIRIVO.sph.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list adapters: the shared image loader and the default display options.
 */
public abstract class FatherBaseAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public FatherBaseAdapter() {
		this(true);
	}

	/**
	 * @param cacheOnDisk false for pictures that are local files already
	 */
	public FatherBaseAdapter(boolean cacheOnDisk) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo_ditu)
				.showImageForEmptyUri(R.drawable.logo_ditu)
				.showImageOnFail(R.drawable.logo_ditu)
				.cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// Subclasses that hand out their rows override this.
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// A blank row, for subclasses that have no row layout of their own.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(parent.getContext());
	}
}
