/*
 * Shows shop activities as list rows. Each row has the publisher's avatar, merchant badge,
 * nickname and coupon icon, plus the activity picture, a title prefixed by a type label, and a
 * description. Tapping a row opens ShopActiveDetailAct with the activity id. refresh replaces the
 * list and loadMore appends to it.
 */
package com.MIRIVO.sph.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShopActiveDetailAct;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean.ShopActiveListBean;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 热门活动的适配器
 */
public class ShopHotActiveListAdapter extends FatherBaseAdapter {

	/**
	 * May be null, which getCount treats as zero rows.
	 */
	private ArrayList<ShopActiveListBean> data;
	
	public ShopHotActiveListAdapter(ArrayList<ShopActiveListBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
	
	/**
	 * A null or empty list is ignored, so the current rows stay.
	 */
	public void refresh(ArrayList<ShopActiveListBean> data) {
		if (!Util.isEmpty(data)) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * New items are appended to the held list. If that list is empty or null, the passed list is
	 * adopted instead.
	 */
	public void loadMore(ArrayList<ShopActiveListBean> data) {
		if (!Util.isEmpty(data)) {
			if (Util.isEmpty(this.data)) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public ShopActiveListBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing root with false applies the parent's layout params without attaching the
			// row, which the ListView does itself.
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.shop_hot_active_list_item, root, false);
			holder = new ViewHolder();
			holder.avatarIv = (CircleImageView) convertView.findViewById(R.id.shop_hot_active_list_item_avatarIv);
			holder.certifyFalgIv = (ImageView) convertView.findViewById(R.id.shop_hot_active_list_item_certifyFlagIv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.shop_hot_active_list_item_nickNameTv);
			holder.quanIv = (ImageView) convertView.findViewById(R.id.shop_hot_active_list_item_quanIv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.shop_hot_active_list_item_titleTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.shop_hot_active_list_item_descTv);
			holder.actIv = (ImageView) convertView.findViewById(R.id.shop_hot_active_list_item_actIv);
			holder.actLayout = (TableRow) convertView.findViewById(R.id.shop_hot_active_list_item_actLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopActiveListBean salBean = getItem(position);
		if (salBean != null) {
			// When the user is null, the avatar, badge, nickname and coupon icon are not touched,
			// so they keep what a recycled row showed.
			if (salBean.getUser() != null) {
				// The avatar is loaded only when Util.isReloadPic approves this view and URL. The
				// URL is then stored as the view's tag for the next comparison.
				if (Util.isReloadPic(holder.avatarIv, salBean.getUser().getHeadImg())) {
					imageLoader.displayImage(salBean.getUser().getHeadImg(), holder.avatarIv);
					holder.avatarIv.setTag(salBean.getUser().getHeadImg());
				}
				// An isMerchant value of 1 shows the badge. Otherwise the badge is INVISIBLE,
				// which hides it but keeps its space in the layout.
				if (salBean.getUser().getIsMerchant() == 1) {
					holder.certifyFalgIv.setVisibility(View.VISIBLE);
				} else {
					holder.certifyFalgIv.setVisibility(View.INVISIBLE);
				}
				holder.nickNameTv.setText(salBean.getUser().getNickName());
				// The coupon icon appears when the merchant has more than zero coupons. GONE
				// removes its space.
				if (salBean.getUser().getMerBonusNum() > 0) {
					holder.quanIv.setVisibility(View.VISIBLE);
				} else {
					holder.quanIv.setVisibility(View.GONE);
				}
			}
			
			// The picture URL is stored under the keyed tag home_imageview_tag1, separate from the
			// view's plain tag, and the image is loaded only when Util.getTagWithImageView
			// approves.
			if (Util.getTagWithImageView(holder.actIv, salBean.getVerticalPic())) {
				holder.actIv.setTag(R.id.home_imageview_tag1, salBean.getVerticalPic());
				ImageLoader.getInstance().displayImage(salBean.getVerticalPic(), holder.actIv);
			}
			
			holder.actLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(root.getContext(), ShopActiveDetailAct.class);
					// The id is read from the list when the row is tapped, using the position
					// bound to the row.
					it.putExtra("key_activity_id", data.get(position).getActivityId());
					root.getContext().startActivity(it);
				}
			});
			
			// Types 1, 2 and 3 get a label. Any other type leaves it null, and the title then
			// shows the name alone.
			String type = null;
			if (Util.isEqual(salBean.getType(), "1")) {
				type = "推荐";
			} else if (Util.isEqual(salBean.getType(), "2")) {
				type = "新品";
			} else if (Util.isEqual(salBean.getType(), "3")) {
				type = "促销";
			}
			
			// For example, type "2" with the name X shows "【新品】X". Without a label, the title is
			// the name alone.
			holder.titleTv.setText(type == null ? salBean.getName() : String.format("【%s】%s", type, salBean.getName()));
			holder.descTv.setText(salBean.getDesc());
		}
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView avatarIv;
		ImageView certifyFalgIv;
		TextView nickNameTv;
		ImageView quanIv;
		ImageView actIv;
		TextView titleTv;
		TextView descTv;
		TableRow actLayout;
	}

}
