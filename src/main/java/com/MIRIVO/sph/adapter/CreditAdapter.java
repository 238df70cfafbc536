/*
 * Binds a list of credit records to rows of the goods_detail_item layout, showing each record's
 * time, title and score. refresh replaces the whole list and redraws. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.CreditBean;
import com.MIRIVO.sph.util.Util;

import java.util.List;

/**
 * <p>Title:个人中心积分适配器</p>
 */
public class CreditAdapter extends android.widget.BaseAdapter {
	private List<CreditBean.CreditChildBean> data;
	private Context context;

	public CreditAdapter(List<CreditBean.CreditChildBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void refresh(List<CreditBean.CreditChildBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Util.isEmpty is checked first, so a null list counts as zero rows instead of throwing.
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_detail_item, null);
			holder = new ViewHolder();
			holder.creditTv = (TextView) convertView
					.findViewById(R.id.goods_detail_item_money);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.goods_detail_item_time);
			holder.descTv = (TextView) convertView
					.findViewById(R.id.goods_detail_item_type);
			// The root background is set to transparent only when a row is first inflated;
			// recycled rows take the else branch and keep the background they already have.
			convertView.findViewById(R.id.goods_detail_item_rootLayout)
					.setBackgroundColor(
							context.getResources().getColor(
									R.color.transparent));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeTv.setText(data.get(position).getCreateTimeStr());
		holder.descTv.setText(data.get(position).getTitle());
		holder.creditTv.setText(String.valueOf(data.get(position)
				.getScoreStr()));
		// Positive scores take colour b, while zero and negative scores take c_474747; for
		// example, 5 and -5 show in different colours.
		if(data.get(position).getScoreStr()>0){
			holder.creditTv.setTextColor(context.getResources().getColor(R.color.b));
		}else{
			holder.creditTv.setTextColor(context.getResources().getColor(R.color.c_474747));
		}
		return convertView;
	}

	/**
	 * The holder is stored in the row tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		// 时间
		public TextView timeTv;
		// 备注
		public TextView descTv;
		// 积分
		public TextView creditTv;
	}
}
