/*
 * Shows accessory options as toggle buttons built from DescNameCodeBean items. Each bind paints a
 * button as selected or normal from the bean's isSelect flag. A tap flips only the holder's copy
 * of that flag and its look, then reports the position and the new state to the
 * FittingOnCliCkListener. The bean is not updated here, so the listener has to write the state
 * back if a later rebind, for example after Refresh, should keep it.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.MIRIVO.sph.listener.FittingOnCliCkListener;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

/**
 * 类说明 选择配件Adapter
 */

public class ChooseFittingAdapter extends android.widget.BaseAdapter {

	private ArrayList<DescNameCodeBean> list;
	private Context context;
	private FittingOnCliCkListener listener;
	/**
	 * Minimum width given to every button; the minimum height is fixed at 32dp.
	 */
	private int ivWidth;

	public ChooseFittingAdapter(ArrayList<DescNameCodeBean> list,
			int ivwidth,Context context) {
		this.list = list;
		this.ivWidth = ivwidth;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setFittingOnCliCkListener(FittingOnCliCkListener listener) {
		this.listener = listener;
	}

	public FittingOnCliCkListener getFittingOnCliCkListener() {
		return listener;
	}

	public void Refresh(ArrayList<DescNameCodeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fitting_item, parent, false);
			holder.btn = (LinearLayout) convertView
					.findViewById(R.id.fitting_item_linear);
			holder.FittingName = (TextView) convertView
					.findViewById(R.id.fitting_item_text);
			holder.SelectedImg = (ImageView) convertView
					.findViewById(R.id.fitting_item_img);
			// The layout's original text size in pixels, captured once at inflation so it can be
			// restored when the view is reused.
			holder.defaultTextSize = holder.FittingName.getTextSize();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.FittingName.setText(list.get(position).getName());
		holder.btn.setMinimumWidth(ivWidth);
		holder.btn.setMinimumHeight(Util.dip2px(context, 32));
		holder.isSelected = list.get(position).isSelect();
		// Names of three or more characters drop to 10sp, and shorter names get the captured size
		// back, which undoes a shrink left on a recycled view. For example, "ABC" shows at 10sp
		// and "AB" at the layout size.
		if(list.get(position).getName().length()>=3)
		{
			holder.FittingName.setTextSize(10);
		}
		else
		{
			holder.FittingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
		}
		if (list.get(position).isSelect() == true) {
			holder.btn.setBackgroundResource(R.drawable.fitting_bg_selected);
			holder.FittingName.setTextColor(context.getResources().getColor(R.color.k));
			holder.SelectedImg.setVisibility(View.VISIBLE);
			
		} else {
			holder.btn.setBackgroundResource(R.drawable.fitting_bg_normal);
			holder.FittingName.setTextColor(context.getResources().getColor(R.color.d));
			holder.SelectedImg.setVisibility(View.INVISIBLE);
		}
		final ViewHolder clickHolder = holder;
		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickHolder.isSelected == false) {
					clickHolder.btn
							.setBackgroundResource(R.drawable.fitting_bg_selected);
					clickHolder.FittingName.setTextColor(context.getResources().getColor(R.color.k));
					clickHolder.SelectedImg.setVisibility(View.VISIBLE);
					clickHolder.isSelected = true;
				} else {
					clickHolder.btn.setBackgroundResource(R.drawable.fitting_bg_normal);
					clickHolder.FittingName.setTextColor(context.getResources().getColor(R.color.d));
					clickHolder.SelectedImg.setVisibility(View.INVISIBLE);
					clickHolder.isSelected = false;
				}
				// listener is called without a check, so setFittingOnCliCkListener has to be
				// called before any button can be tapped.
				listener.onFittingOnClick(position, clickHolder.isSelected);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout btn;
		TextView FittingName;
		ImageView SelectedImg;
		boolean isSelected;
		float defaultTextSize;
	}

}
