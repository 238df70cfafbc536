/*
 * Lists AddressInfoBean entries with contact name, address, phone and city, plus one trailing
 * image whose role is set by two flags. setArrow and setCanCheck only store the flags, so visible
 * rows change only after the caller calls notifyDataSetChanged.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AddressInfoBean;

import java.util.List;

public class ChooseAddressAdapter extends android.widget.BaseAdapter {
	private List<AddressInfoBean> list;
	private Context context;
	//是否显示向右箭头标记
	private boolean isArrow = false;
	//是否能勾选
	private boolean canCheck = true;

	public ChooseAddressAdapter(List<AddressInfoBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setArrow(boolean isArrow) {
		this.isArrow = isArrow;
	}
	
	public void setCanCheck(boolean canCheck){
		this.canCheck = canCheck;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.choose_address_item, null);
			viewHolder.name = (TextView) view
					.findViewById(R.id.choose_address_item_name);
			viewHolder.address = (TextView) view
					.findViewById(R.id.choose_address_item_address);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.choose_address_item_image);
			viewHolder.phone = (TextView) view
					.findViewById(R.id.choose_address_item_phone);
			viewHolder.city = (TextView) view
					.findViewById(R.id.choose_address_item_city);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(list.get(position).getContactName());
		viewHolder.address.setText(list.get(position).getAddress());
		viewHolder.phone.setText(list.get(position).getPhone());
		viewHolder.city.setText(list.get(position).getCity());
		// The image is made visible first because a recycled row may still be INVISIBLE from an
		// earlier bind with canCheck false.
		viewHolder.imageView.setVisibility(View.VISIBLE);
		// isArrow takes precedence over canCheck. When isArrow is true the right arrow is shown;
		// otherwise canCheck picks the unchecked icon when true, or a hidden image that still
		// keeps its space when false.
		if (isArrow) {
			viewHolder.imageView.setImageResource(R.drawable.right_arrow);
		} else {
			if(canCheck){
				viewHolder.imageView.setImageResource(R.drawable.icon_normal);
			}else{
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	class ViewHolder {
		public TextView address;
		public TextView city;
		public ImageView imageView;
		public TextView name;
		public TextView phone;
	}
}
