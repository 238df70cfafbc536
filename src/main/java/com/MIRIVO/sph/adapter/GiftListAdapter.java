/*
 * Lists gift goods in rows, one per GoodsInfoBean, each showing its gallery images, name, price
 * and a gift marker. When the list is null or empty, getCount and getView defer to the base
 * adapter, which holds the errMsg/errRes state that refresh() replaces. Rows reuse views through a
 * ViewHolder stored as the view's tag.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter{
	private ArrayList<GoodsInfoBean> data;
	private boolean selType = false;// false随机赠送，true选择赠送

	public GiftListAdapter(Context context, String errMsg, int errRes, int height, ArrayList<GoodsInfoBean> data, boolean selType) {
		super(context, errMsg, errRes, height);
		this.data = data;
		this.selType = selType;
	}
	
	public void refresh(String errMsg, int errRes, ArrayList<GoodsInfoBean> data) {
		this.errMsg = errMsg;
		this.errRes = errRes;
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike getCount, which may return the base adapter's count while the list is empty, this
	 * gives the real number of goods, 0 for null.
	 */
	public int getDataSize() {
		return data!=null?data.size():0;
	}

	@Override
	public int getCount() {
		return !Util.isEmpty(data) ? data.size() : super.getCount();
	}

	@Override
	public GoodsInfoBean getItem(int position) {
		return !Util.isEmpty(data) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (Util.isEmpty(data))
			return super.getView(position, convertView, parent);

		ViewHolder holder = null;
		// A RelativeLayout convertView is inflated afresh instead of reused; only other recycled
		// views are assumed to carry a ViewHolder tag.
		if (convertView == null||convertView instanceof RelativeLayout) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gift_item, null);
			holder = new ViewHolder();
			holder.picLayout = (LinearLayout) convertView.findViewById(R.id.gift_item_picLayout);// 图片
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.gift_item_goodsNameTv);// 商品名称
			holder.priceTv = (TextView) convertView.findViewById(R.id.gift_item_priceTv);// 售价
			holder.giftBtn = (TextView) convertView.findViewById(R.id.gift_item_chooseTv);// 赠送图标
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsInfoBean giBean = getItem(position);
		if (giBean != null) {
			// Recycled rows still hold the previous item's images, so they are cleared before
			// adding this item's images.
			holder.picLayout.removeAllViews();
			if (giBean.getGallerys() != null) {
				for (int i = 0; i < giBean.getGallerys().size(); i++) {
					if (giBean.getGallerys().get(i) != null) {
						ImageView iv = new ImageView(context);
						// Fits three images per row: on a 1080px screen at density 3, (1080 − 72)
						// / 3 = 336px square, each with 9px side margins.
						int ivWidth = (Util.getwidth(context) - Util.dip2px(context, 24))/3;
						LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
								ivWidth, ivWidth);
						iv.setLayoutParams(ivLp);
						ivLp.leftMargin = Util.dip2px(context, 3);
						ivLp.rightMargin = Util.dip2px(context, 3);
						iv.setScaleType(ImageView.ScaleType.FIT_XY); //拉伸填满ImageView
						// Gallery entries are cast to AdvBean for their picture URL.
						ImageLoader.getInstance().displayImage(((AdvBean) giBean.getGallerys().get(i)).getPicUrl(), iv);
						holder.picLayout.addView(iv);
					}
				}
			}
			holder.goodsNameTv.setText(giBean.getGoodsName());
			holder.priceTv.setText("¥" + giBean.getSalePrice());
			// The marker is reset on every bind so a recycled row never keeps a stale state; it
			// shows only in choose-to-gift mode.
			holder.giftBtn.setVisibility(View.GONE);
			if(selType){
				holder.giftBtn.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {

		LinearLayout picLayout;
		TextView goodsNameTv;// 商品名称
		TextView priceTv;// 售价
		TextView giftBtn;// 赠送图标
	}

}
