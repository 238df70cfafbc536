/*
 * Fills a list with welfare goods cards from a list of GoodsInfoBean, each card inflated from
 * item_welfare in getView and cached in a ViewHolder on the row's tag. The constructor builds two
 * layout params that all rows share: a square image box sized from Util.getwidth and a 40dp square
 * for corner-tag icons. onRefresh swaps the list and redraws. Tapping a card's image opens
 * GoodsInfoAct with the goods id, and the item's state picks between a donated and an in-progress
 * price line.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WelfareGalleryAdapter extends FatherBaseAdapter {
	private Context context;
	private List<GoodsInfoBean> goodsList;
	private FrameLayout.LayoutParams flp;
	private LinearLayout.LayoutParams llp;

	public WelfareGalleryAdapter(List<GoodsInfoBean> goodsList, Context context) {
		this.goodsList = goodsList;
		this.context = context;
		// The image box is width * 380 / 750 on each side in integer math, e.g. a width of 1080
		// gives 547, with 10dp margins on the left, top and right and none at the bottom.
		if (this.flp == null) {
			this.flp = new FrameLayout.LayoutParams(Util.dip2px(context, 40), Util.dip2px(context, 40));
		}
		if (this.llp == null) {
			this.llp = new LinearLayout.LayoutParams(Util.getwidth(context) * 380 / 750, Util.getwidth(context) * 380
					/ 750);
			this.llp.setMargins(Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10), 0);
		}
	}

	public void onRefresh(List<GoodsInfoBean> goodsList) {
		this.goodsList = goodsList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows instead of failing.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_welfare, null);
			viewHolder.brandNameTv = (TextView) convertView.findViewById(R.id.item_welfare_brandNameTv);
			viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.item_welfare_img);
			viewHolder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_welfare_goodNameTv);
			viewHolder.goodsPriceTv = (TextView) convertView.findViewById(R.id.item_welfare_goodsPriceTv);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.item_welfare_head_img);
			viewHolder.priceTv = (TextView) convertView.findViewById(R.id.item_welfare_priceTv);
			viewHolder.welfareLayout = (LinearLayout) convertView.findViewById(R.id.item_welfare_welfareLayout);
			viewHolder.imgLayout = (FrameLayout) convertView.findViewById(R.id.item_welfare_imgLayout);
			viewHolder.soldStateTv = (TextView) convertView.findViewById(R.id.item_welfare_SoldStateTv);
			// Only newly inflated rows get the shared square params; recycled rows already carry
			// them.
			viewHolder.imgLayout.setLayoutParams(llp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(goodsList.get(position).getGoodsThumb(), viewHolder.goodsImg);
		// Every row shows the same head image URL read from preferences, not one taken from the
		// goods item.
		ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(context), viewHolder.headImg);
		viewHolder.brandNameTv.setText(goodsList.get(position).getBrandName());
		viewHolder.goodsNameTv.setText(goodsList.get(position).getGoodsName());
		viewHolder.goodsPriceTv.setText("¥" + goodsList.get(position).getSalePrice());
		// A recycled row still holds the previous item's tag icons, so they are cleared before
		// this item's corner tags are added.
		viewHolder.welfareLayout.removeAllViews();
		for (String imgUrl : goodsList.get(position).getCornerTags()) {
			ImageView imgView = new ImageView(context);
			ImageLoader.getInstance().displayImage(imgUrl, imgView);
			imgView.setBackground(null);
			// Every icon shares the same 40dp params instance.
			imgView.setLayoutParams(flp);
			viewHolder.welfareLayout.addView(imgView);
		}
		// A new listener is set on each bind so the click uses this row's position rather than the
		// position the view was first built for.
		viewHolder.goodsImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsInfoAct.class);
				intent.putExtra("key_refer", "my_welfare_activity");
				intent.putExtra("key_product_id", goodsList.get(position).getGoodsId());
				context.startActivity(intent);
			}
		});
		// Any state other than 100 takes the in-progress branch, where INVISIBLE hides the sold
		// label but keeps its space, so a recycled row from a donated item loses the label.
		if (goodsList.get(position).getState() == 100) {// 已捐赠
			viewHolder.soldStateTv.setText("已捐赠");
			viewHolder.soldStateTv.setVisibility(TextView.VISIBLE);
			viewHolder.priceTv.setText("公益助力已捐赠: ¥" + goodsList.get(position).getCommonwealMoney());
		} else {// 公益中
			viewHolder.soldStateTv.setVisibility(TextView.INVISIBLE);
			viewHolder.priceTv.setText("公益助力进行中: ¥" + goodsList.get(position).getCommonwealMoney());
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView goodsImg, headImg;
		TextView brandNameTv, goodsNameTv, goodsPriceTv, priceTv, soldStateTv;
		LinearLayout welfareLayout;
		FrameLayout imgLayout;
	}
}
