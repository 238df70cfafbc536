/*
 * Shows promoted entries in a three-column grid, each cell with a title, a subtitle and a right
 * divider. A tap resolves the entry through AdsUtil.go2NextAct and starts whatever Intent comes
 * back.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

import java.util.List;

public class ClassifyBrandHotAdapter extends FatherBaseAdapter{
	private List<AdvBean> data;
	private Context context;

	public ClassifyBrandHotAdapter(Context context) {
		this.context = context;
	}

	public ClassifyBrandHotAdapter(List<AdvBean> data, Context context){
		this.data = data;
		this.context = context;
	}

	/**
	 * 刷新数据
	 * @param data
	 */
	public void refresh(List<AdvBean> data){
		// Swaps in the new list without calling notifyDataSetChanged.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public AdvBean getItem(int position) {
		// Returns null when Util.isEmpty reports the list empty or the position is past its end,
		// instead of throwing.
		return Util.isEmpty(data) || position >= data.size() ? null : data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if(convertView==null){
			// Inflated with no parent, so the item layout's root layout attributes are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_classify_hot_brand_item_v274, null);
			holder = new ViewHolder();
			holder.subTitleTv = (TextView)convertView.findViewById(R.id.home_classify_hot_brand_item_v274_subTitleTv);
			holder.titleTv = (TextView)convertView.findViewById(R.id.home_classify_hot_brand_item_v274_titleTv);
			holder.rootView = (LinearLayout)convertView.findViewById(R.id.home_classify_hot_brand_item_v274_rootLayout);
			holder.rightLine = convertView.findViewById(R.id.home_classify_hot_brand_item_v274_rightLine);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		final AdvBean subData = getItem(position);
		holder.titleTv.setText(subData.getTitle());
		holder.subTitleTv.setText(subData.getSubTitle());
		// Positions 2, 5, 8 and so on end a row of three, so their right divider is hidden. It is
		// made visible again on the other positions because views are recycled.
		if((position + 1) % 3 == 0){ //判断是否是每行第三个
			holder.rightLine.setVisibility(View.INVISIBLE);
		}else {
			holder.rightLine.setVisibility(View.VISIBLE);
		}

		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //跳转相应的页面
				// Navigation happens only if go2NextAct builds an Intent for this entry; otherwise
				// the tap does nothing.
				Intent intent = AdsUtil.go2NextAct(context, subData);
				if(intent != null){
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder{
		TextView titleTv;
		TextView subTitleTv;
		LinearLayout rootView; //当前item容器对象
		View rightLine; //右侧竖向分割线
	}

}
