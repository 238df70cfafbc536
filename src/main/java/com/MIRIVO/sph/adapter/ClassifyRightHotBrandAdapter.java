/*
 * Binds a list of AdvBean entries into rows that each show a round picture and a title. getView
 * reuses rows through a ViewHolder kept in the row's tag. It reloads a picture only when the URL
 * stored on the row differs from the entry's URL. Each row is wired so a tap asks AdsUtil for an
 * Intent and, when one comes back, records a clickCategory event and starts that activity.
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
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 分类右侧热销品牌适配器
 */
public class ClassifyRightHotBrandAdapter extends FatherBaseAdapter {
	
	/**
	 * Entries to show; may be null, in which case getCount reports zero rows.
	 */
	private ArrayList<AdvBean> labels;
	
	public ClassifyRightHotBrandAdapter(ArrayList<AdvBean> labels) {
		this.labels = labels;
	}
	
	@Override
	public int getCount() {
		return labels != null ? labels.size() : 0;
	}

	@Override
	public AdvBean getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup root) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = (LayoutInflater.from(root.getContext())).inflate(R.layout.classify_right_item, root, false);
			holder = new ViewHolder();
			holder.containerLayout = (LinearLayout)convertView.findViewById(R.id.classify_right_item_containerLayout);
			holder.labelTv = (TextView)convertView.findViewById(R.id.classify_right_item_labelTv);
			holder.roundIconIv = (CircleImageView)convertView.findViewById(R.id.classify_right_item_roundIconTv);
			holder.iconIv = (ImageView)convertView.findViewById(R.id.classify_right_item_iconTv);
			LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams)holder.roundIconIv.getLayoutParams();
			// The round icon is sized once per inflated row to 100/750 of the width from
			// Util.getwidth, with the height matching it; for example, a width of 1080 gives
			// 1080*100/750 = 144, so the icon is 144 by 144.
			iconLp.width = Util.getwidth(root.getContext()) * 100 / 750;
			iconLp.height = iconLp.width;
			holder.roundIconIv.setLayoutParams(iconLp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//设置相应的数据
		final AdvBean advBean = getItem(position);
		// Visibility is reset on every bind because a recycled row keeps whatever state it had
		// last; this adapter always shows the round view and hides the plain one.
		holder.roundIconIv.setVisibility(View.VISIBLE);
		holder.iconIv.setVisibility(View.GONE);
		// The picture URL is kept in the round view's tag, so a recycled row already showing the
		// same URL skips a new load from the inherited imageLoader; a missing or empty tag forces
		// a load.
		if (holder.roundIconIv.getTag() == null || Util.isEmpty(holder.roundIconIv.getTag().toString()) || !holder.roundIconIv.getTag().toString().equals(advBean.getPicUrl())) {
			imageLoader.displayImage(advBean.getPicUrl(), holder.roundIconIv);
			holder.roundIconIv.setTag(advBean.getPicUrl());
		}
		holder.labelTv.setText(advBean.getTitle());
		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null Intent means this entry has no destination, so neither the tracking event
				// nor the navigation happens.
				Intent intent = AdsUtil.go2NextAct(root.getContext(), advBean);
				if (intent != null) {
					ScUtil.scTrackV2("clickCategory", ScUtil.getValues("brand"), ScUtil.getValues((advBean.getTitle()==null?"":advBean.getTitle())));
					root.getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 缓存类
	 */
	class ViewHolder{
		/**容器*/
		public LinearLayout containerLayout;
		/**标题*/
		public TextView labelTv;
		/**圆角图标*/
		public CircleImageView roundIconIv;
		/**图标*/
		public ImageView iconIv;
	}

}
