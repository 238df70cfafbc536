package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.IOnClickListener;

import java.util.List;

/**
 * Full-screen pager over pictures: PicBean items (their picUrl) or plain paths / URLs. Local paths
 * load as files. A tap on a picture goes to the IOnClickListener as (view, uri, position) when
 * clickable is set.
 */
public class ScanAdapter<T> extends FatherPagerAdapter {

	private List<T> data;
	private boolean clickable;
	private Context context;
	private IOnClickListener iOnClickListener;

	public ScanAdapter(List<T> data, boolean clickable, Context context) {
		this.data = data;
		this.clickable = clickable;
		this.context = context;
	}

	public void setOnIClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	// Pages are rebuilt on notifyDataSetChanged, so a deleted picture disappears.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context != null ? context : container.getContext())
				.inflate(R.layout.item_scan_pic, container, false);
		ImageView iv = (ImageView) view.findViewById(R.id.item_scan_pic_iv);
		final String uri = getPicUri(data.get(position));
		imageLoader.displayImage(uri, iv, options);
		if (clickable) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (iOnClickListener != null) {
						iOnClickListener.onClick(v, uri, position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The loader uri of an item: network URLs as they are, local paths as file uris.
	 */
	protected String getPicUri(T item) {
		String path = item instanceof PicBean ? ((PicBean) item).getPicUrl() : String.valueOf(item);
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
