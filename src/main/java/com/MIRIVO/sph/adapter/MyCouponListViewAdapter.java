/*
 * Binds a list of coupon beans to rows of the my_coupon_item layout. Each row's background is
 * sized to the screen once, when the row is inflated, and its text, status and background are
 * filled on every bind. The owner supplies the list, a choose-mode flag and the selected coupon
 * id, and can replace all three through refresh. In choose mode a check image takes the place of
 * the status text and marks the coupon whose id matches.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.QuanBean.BonusBean;
import com.MIRIVO.sph.util.Util;

import java.util.List;

public class MyCouponListViewAdapter extends android.widget.BaseAdapter {

	private Context context;
	private List<BonusBean> list;
	private boolean isChooseMode = false;
	/**
	 * In choose mode this is compared with each row's bonus id, and a row shows as selected only
	 * when the two are equal.
	 */
	private String checkId;

	public MyCouponListViewAdapter(Context context, List<BonusBean> list, boolean isMode, String checkId) {
		this.context = context;
		this.list = list;
		this.isChooseMode = isMode;
		this.checkId = checkId;
	}

	/**
	 * Replaces the list, mode and selected id together, then notifyDataSetChanged makes the list
	 * view rebind its visible rows with the new values.
	 */
	public void refresh(List<BonusBean> list, boolean isMode, String checkId) {
		this.list = list;
		isChooseMode = isMode;
		this.checkId = checkId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	@Override
	public BonusBean getItem(int position) {
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, null);
			holder.price = (TextView) convertView.findViewById(R.id.my_coupon_item_price);
			holder.type = (TextView) convertView.findViewById(R.id.my_coupon_item_type);
			holder.typeFrom = (TextView) convertView.findViewById(R.id.my_coupon_item_type_from);
			holder.time = (TextView) convertView.findViewById(R.id.my_coupon_item_time);
			holder.bgLayout = (TableRow) convertView.findViewById(R.id.my_coupon_item_bgLayout);
			holder.isUsed = (TextView) convertView.findViewById(R.id.my_coupon_item_statusTv);
			holder.isChecked = (ImageView) convertView.findViewById(R.id.my_coupon_item_choose_img);
			holder.leftLayout=(LinearLayout) convertView.findViewById(R.id.my_coupon_item_leftLayout);
			
			//设置背景大小尺寸
			LinearLayout.LayoutParams bgLp = (LinearLayout.LayoutParams) holder.bgLayout.getLayoutParams();
			// Row width is Util.getwidth minus 30 dp converted to pixels, and height keeps a
			// 690:210 ratio, so a 690 px width gives a 210 px height.
			bgLp.width=Util.getwidth(context)-Util.dip2px(context, 30);
			bgLp.height=bgLp.width*210/690;
			holder.bgLayout.setLayoutParams(bgLp);
			
			//设置左边白边区快的宽度
			android.widget.TableRow.LayoutParams leftBgLp = (android.widget.TableRow.LayoutParams) holder.leftLayout.getLayoutParams();
			// The left block takes 570/690 of the row width, so a 690 px row gives 570 px.
			// Multiplying before the integer division keeps the fraction from truncating to zero.
			leftBgLp.width=bgLp.width*570/690;
			holder.leftLayout.setLayoutParams(leftBgLp);
			
			// Sizing runs only in this branch, so recycled rows keep the sizes set when they were
			// first inflated.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.price.setText(list.get(position).getBonusMoney());
		holder.type.setText(list.get(position).getBonusName());
		holder.typeFrom.setText(list.get(position).getBonusTypeName());
		holder.time.setText(list.get(position).getEndTimeStr()+"过期");
		// State 1 shows as unused with the unused background and -2 shows as expired. Every other
		// value falls through to used, and expired and used share the used background.
		if (list.get(position).getState() == 1) {
			holder.isUsed.setText("未使用");
			holder.bgLayout.setBackgroundResource(R.drawable.coupon_unused);
		} else if(list.get(position).getState() == -2) {
			holder.isUsed.setText("已过期");
			holder.bgLayout.setBackgroundResource(R.drawable.coupon_used);
		}else {
			holder.isUsed.setText("已使用");
			holder.bgLayout.setBackgroundResource(R.drawable.coupon_used);
		}

		if (isChooseMode) {
			
			holder.isUsed.setVisibility(View.GONE);
			holder.isChecked.setVisibility(View.VISIBLE);
			if (list.get(position).getBonusId().equals(checkId)) {
				holder.isChecked.setImageResource(R.drawable.coupon_select_use);
			} else {
				holder.isChecked.setImageResource(R.drawable.service_icon4_normai);
			}
		} else {
			holder.isUsed.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the image's space in the row outside choose mode.
			holder.isChecked.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView price;// 金额
		public TextView type;// 类型
		public TextView typeFrom;// 类型描述
		public TextView time;// 过期时间
		public TextView isUsed;// 是否使用
		public LinearLayout leftLayout;//背景左边可见布局
		public TableRow bgLayout;// 背景布局
		public ImageView isChecked;// 是否选择
	}
}
