/*
 * Shows one row per store with its address and phone, recycling rows through a ViewHolder. The
 * no-argument constructor leaves both fields null, so getCount is 0 until an adapter built with
 * data is used.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ChooseShopBean;

import java.util.List;

/**
 * Store list of the store-address picker: address and phone of each store.
 */
public class ChooseShopAdapter extends FatherBaseAdapter {

	private Context context;
	private List<ChooseShopBean> data;

	// Empty list, shown while the first load runs.
	public ChooseShopAdapter() {
	}

	public ChooseShopAdapter(Context context, List<ChooseShopBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public ChooseShopBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Falls back to the parent's context when no context was stored, which is the case
			// after the no-argument constructor.
			convertView = LayoutInflater.from(context != null ? context : parent.getContext()).inflate(R.layout.item_choose_shop, parent, false);
			holder = new ViewHolder();
			holder.addressTv = (TextView) convertView.findViewById(R.id.item_choose_shop_addressTv);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.item_choose_shop_phoneTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.addressTv.setText(getItem(position).getDepartmentAddress());
		holder.phoneTv.setText(getItem(position).getDepartmentPhone());
		return convertView;
	}

	class ViewHolder {
		TextView addressTv;
		TextView phoneTv;
	}
}
