/*
 * Renders coupon rows whose look depends on the coupon state, in one of two modes. In browse mode
 * a row opens the coupon's jump target. In choose mode it shows a check mark on the coupon whose
 * id equals checkedId. Row and left-panel sizes are computed from the screen width when a row is
 * inflated, and refresh swaps the list, mode and selection together before redrawing.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

import java.util.List;

/**
 * Holds the coupons, the display mode and the selected bonus id, all replaced together by refresh.
 */
public class CouponListAdapter extends BaseAdapter {
	private Context context;
	private boolean isChooseMode = false;
	private List<QuanBean.BonusBean> data;
	private String checkedId;

	public CouponListAdapter(Context context, List<QuanBean.BonusBean> data, boolean isChooseMode, String checkedId) {
		this.context = context;
		this.data = data;
		this.isChooseMode = isChooseMode;
		this.checkedId = checkedId;
	}

	public void refresh(List<QuanBean.BonusBean> data, boolean isChooseMode, String checkedId) {
		this.data = data;
		this.isChooseMode = isChooseMode;
		this.checkedId = checkedId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and false gives the root AbsListView layout params, which
			// the height step below casts and edits.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_leftLayout);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_coupon_priceTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.item_coupon_descTv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_coupon_nameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_coupon_timeTv);
			holder.useBtn = (TextView) convertView.findViewById(R.id.item_coupon_useBtn);
			holder.chooseIv = (ImageView) convertView.findViewById(R.id.item_coupon_chooseIv);
			holder.stateIv = (ImageView) convertView.findViewById(R.id.item_coupon_stateIv);

			// Row height keeps a 210:750 ratio to the screen width. For a 1080 px width that is
			// 1080 × 210 / 750 = 302 px with integer division.
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
			layoutParams.height = Util.getwidth(context) * 210 / 750;

			LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
			// The left panel takes 200/690 of the width left after the 30 dp margin. With a 1080
			// px width and 90 px for 30 dp, that is 990 × 200 / 690 = 286 px.
			leftLayoutParams.width = (Util.getwidth(context) - Util.dip2px(context, 30)) * 200 / 690;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.priceTv.setText(data.get(position).getBonusMoney());
		holder.descTv.setText(data.get(position).getBonusName());
		holder.nameTv.setText(data.get(position).getBonusTypeName());
		holder.timeTv.setText(String.format("%s-%s", data.get(position).getStartTimeStr(), data.get(position).getEndTimeStr()));
		// The use button can only appear for state 1 and only when a jump URL exists. Every other
		// state hides it and uses the second background.
		if (data.get(position).getState() == 1) {//可使用
			holder.stateIv.setImageResource(R.drawable.coupon_bg_icon1);
			convertView.setBackgroundResource(R.drawable.coupon_bg);
			if (Util.isEmpty(data.get(position).getJumpUrl())) {
				holder.useBtn.setVisibility(View.GONE);
			} else {
				holder.useBtn.setVisibility(View.VISIBLE);
			}
		} else if (data.get(position).getState() == -2) {//已过期
			holder.stateIv.setImageResource(R.drawable.coupon_bg_icon3);
			convertView.setBackgroundResource(R.drawable.coupon_bg2);
			holder.useBtn.setVisibility(View.GONE);
		} else {//已使用
			holder.stateIv.setImageResource(R.drawable.coupon_bg_icon2);
			convertView.setBackgroundResource(R.drawable.coupon_bg2);
			holder.useBtn.setVisibility(View.GONE);
		}
		// Choose mode overrides the state result and always hides the use button, showing the
		// check image instead.
		if (isChooseMode) {
			holder.useBtn.setVisibility(View.GONE);
			holder.chooseIv.setVisibility(View.VISIBLE);

			// Only the row whose bonus id equals checkedId gets the selected image, and every
			// other row gets the unselected one.
			if (data.get(position).getBonusId().equals(checkedId)) {
				holder.chooseIv.setImageResource(R.drawable.coupon_select_use);
			} else {
				holder.chooseIv.setImageResource(R.drawable.service_icon4_normai);
			}
		} else {
			holder.chooseIv.setVisibility(View.INVISIBLE);
			// In browse mode, tapping a row asks AdsUtil for an intent for the jump URL and starts
			// an activity only when an intent comes back.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = AdsUtil.go2NextAct(context, data.get(position).getJumpUrl());
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout	leftLayout;
		TextView		priceTv;
		TextView		descTv;
		TextView		nameTv;
		TextView		timeTv;
		TextView		useBtn;
		ImageView		chooseIv;
		ImageView		stateIv;
	}
}
