/*
 * Shows subcategory labels with square icons for the right side of the category screen. Each tap
 * builds a deep link that filters a brand list by the cell's subcategory value. It passes that
 * link to AdsUtil.go2NextAct, records a tracking event, then starts the resulting activity.
 */
package com.MIRIVO.sph.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

/**
 * 分类右边的界面
 *
 */
public class ClassifyRightAdapter extends FatherBaseAdapter{
	/**
	 * Read directly by getItem; a null list gives zero cells.
	 */
	private ArrayList<FilterCellBean> labels; //子类信息标签
	
	public ClassifyRightAdapter(ArrayList<FilterCellBean> labels) {
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels != null ? labels.size() : 0;
	}

	@Override
	public FilterCellBean getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup root) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.classify_right_item, root, false);
			holder = new ViewHolder();
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.classify_right_item_containerLayout);
			holder.labelTv = (TextView) convertView.findViewById(R.id.classify_right_item_labelTv);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.classify_right_item_iconTv);
			LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) holder.iconIv.getLayoutParams();
			// The icon width is screen width * 100 / 750, then made square; a 1080px screen gives
			// 1080 * 100 / 750 = 144px. It is set only when a cell is inflated.
			iconLp.width = Util.getwidth(root.getContext()) * 100 / 750; //图片等比缩放
			iconLp.height = iconLp.width;
			holder.iconIv.setLayoutParams(iconLp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final FilterCellBean fcBean = getItem(position);
		// The image is reloaded only when the tag is missing, empty or holds another URL. The tag
		// is then set so the next bind of the same picture skips the request.
		if (holder.iconIv.getTag() == null || Util.isEmpty(holder.iconIv.getTag().toString()) || !holder.iconIv.getTag().toString().equals(fcBean.getPicUrl())) {
			imageLoader.displayImage(fcBean.getPicUrl(), holder.iconIv);
			holder.iconIv.setTag(fcBean.getPicUrl());
		}
		holder.labelTv.setText(fcBean.getLabel());

		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The subcategory value from the bean is appended as the subCateId filter of the
				// deep link.
				Intent intent = AdsUtil.go2NextAct(root.getContext(), "sph://xinShangApp/startApp?target=secondBrandList&isShowFilterBtn=true&refer=category_refer&filter=subCateId:" + fcBean.getValue());
				if(intent != null){
					// Tracking happens only when an Intent was produced. A null label is sent as
					// an empty string.
					ScUtil.scTrackV2("clickCategory", ScUtil.getValues("brand"), ScUtil.getValues(fcBean.getLabel() == null ? "" : fcBean.getLabel()));
					root.getContext().startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout containerLayout; //整体容器
		TextView labelTv; //标签
		ImageView iconIv; //图标
	}
	
}
