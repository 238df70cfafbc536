/*
 * Lists money records, with one row per GoodsDetailBean showing creation time, title, amount and
 * an optional subtitle. The amount's colour depends on the revenue type, and refresh replaces the
 * list while addAll appends to it.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsDetailBean;
import com.MIRIVO.sph.util.Util;

import java.util.List;

public class GoodsDetailListAdapter extends BaseAdapter {

	private List<GoodsDetailBean> list;
	private Context context;

	public GoodsDetailListAdapter(Context context, List<GoodsDetailBean> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<GoodsDetailBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place, so the list given to the constructor or refresh must
	 * not be null.
	 */
	public void addAll(List<GoodsDetailBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns null instead of throwing.
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout attributes are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_detail_item, null);
			holder = new ViewHolder();
			holder.money = (TextView) convertView.findViewById(R.id.goods_detail_item_money);
			holder.time = (TextView) convertView.findViewById(R.id.goods_detail_item_time);
			holder.type = (TextView) convertView.findViewById(R.id.goods_detail_item_type);
			holder.subTitleTv = (TextView) convertView
					.findViewById(R.id.goods_detail_item_subTitleTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(list.get(position).getCreateTime());
		holder.type.setText(list.get(position).getTitle());
		// Revenue type "1" and "2" show the amount in different colours. Any other value blanks
		// the amount, so a recycled row never keeps an old figure.
		if ("1".equals(list.get(position).getRevenueType())) {
			holder.money.setText(list.get(position).getMoney());
			holder.money.setTextColor(context.getResources().getColor(
					R.color.b));
		} else if ("2".equals(list.get(position).getRevenueType())) {
			holder.money.setText(list.get(position).getMoney());
			holder.money.setTextColor(context.getResources().getColor(
					R.color.c_474747));
		} else {
			holder.money.setText("");
		}
		if (Util.isEmpty(list.get(position).getSubTitle())) {
			holder.subTitleTv.setVisibility(View.GONE);
		} else {
			holder.subTitleTv.setVisibility(View.VISIBLE);
			holder.subTitleTv.setText(list.get(position).getSubTitle());
		}
		return convertView;
	}

	// 容器
	class ViewHolder {
		public TextView time, type, money, subTitleTv;
	}
}
