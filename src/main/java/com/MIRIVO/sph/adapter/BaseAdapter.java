/*
 * Adapter that always shows a single placeholder row with an error message. It also shows an image
 * when a resource id is given, and forces the row to the given height.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;

public abstract class BaseAdapter extends android.widget.BaseAdapter {
	
	protected Context context;
	protected String errMsg;
	protected int errRes;
	protected int height;
	
	public BaseAdapter(Context context, String errMsg, int errRes, int height) {
		super();
		this.context = context;
		this.errMsg = errMsg;
		this.errRes = errRes;
		this.height = height;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.item_net_err, parent, false);
		TextView errTv = (TextView) rootView.findViewById(R.id.item_net_err_text);
		ImageView errIv = (ImageView) rootView.findViewById(R.id.item_net_err_img);
		errTv.setText(errMsg);
		// A resource id of 0 means no image, so the image view is hidden.
		if (errRes != 0) {
			errIv.setVisibility(View.VISIBLE);
			errIv.setImageResource(errRes);
		} else {
			errIv.setVisibility(View.GONE);
		}
		// Inflating against the parent without attaching gives the root the list's layout params,
		// whose height is then replaced.
		AbsListView.LayoutParams alp = (android.widget.AbsListView.LayoutParams) rootView.getLayoutParams();
		alp.height = height;
		rootView.requestLayout();
		return rootView;
	}
}
