/*
 * Lists goods so the user can pick which ones join an activity. Each row shows a thumbnail, usage
 * state, name and price, plus a choose button. The selection lives in the owning
 * ReleaseShopActiveGoodsListAct, not in the adapter. Rows ask it with containGoods and change it
 * with addGoods2Active and removeGoods2Active.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseShopActiveGoodsListAct;
import com.MIRIVO.sph.bean.GoodsInfoBeanSon;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ShopActiveGoodsListAdapter extends FatherBaseAdapter {

	private ArrayList<GoodsInfoBeanSon> data;
	/**
	 * The context is typed as the concrete activity because the rows call its selection methods
	 * directly.
	 */
	private ReleaseShopActiveGoodsListAct context;

	public ShopActiveGoodsListAdapter(ReleaseShopActiveGoodsListAct context,
			ArrayList<GoodsInfoBeanSon> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * An empty or null list is ignored, so the current rows remain.
	 */
	public void refresh(ArrayList<GoodsInfoBeanSon> data) {
		if (!Util.isEmpty(data)) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	public void loadMore(ArrayList<GoodsInfoBeanSon> data) {
		if (!Util.isEmpty(data)) {
			// An empty adapter takes over the passed list object itself, and later loads append
			// into it.
			if (Util.isEmpty(this.data)) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Util.isEmpty covers both null and empty, so either gives zero rows.
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public GoodsInfoBeanSon getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating against root with attachToRoot false keeps the row layout's parameters
			// without adding the view to the list yet.
			convertView = LayoutInflater.from(root.getContext()).inflate(
					R.layout.shop_active_goods_list_item, root, false);
			holder = new ViewHolder();
			holder.fatherLayout = (TableRow) convertView
					.findViewById(R.id.shop_active_goods_list_item_fatherLayout);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.shop_active_goods_list_item_iv);
			holder.usageTv = (TextView) convertView
					.findViewById(R.id.shop_active_goods_list_item_usageTv);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.shop_active_goods_list_item_goodsNameTv);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.shop_active_goods_list_item_priceTv);
			holder.chooseBtn = (ImageButton) convertView
					.findViewById(R.id.shop_active_goods_list_item_chooseBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GoodsInfoBeanSon giBean = getItem(position);
		if (giBean != null) {
			// The thumbnail is loaded through the parent adapter's imageLoader only when
			// Util.isReloadPic returns true. The URL is then stored as the image view's tag.
			if (Util.isReloadPic(holder.iv, giBean.getGoodsThumb())) {
				imageLoader.displayImage(giBean.getGoodsThumb(), holder.iv);
				holder.iv.setTag(giBean.getGoodsThumb());
			}
			holder.usageTv.setText(giBean.getUsageStateName());
			holder.goodsNameTv.setText(giBean.getGoodsName());
			holder.priceTv.setText(giBean.getSalePrice());
			final ViewHolder boundHolder = holder;
			holder.chooseBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap reads the activity's selection at click time, not at bind time.
					// Tapping a chosen item unchecks it and removes it.
					if (context.containGoods(giBean)) {
						boundHolder.chooseBtn
								.setImageResource(R.drawable.inviter_normal);
						context.removeGoods2Active(giBean);
					} else {
						// When checkGoodsNum returns true, a toast about the limit shows and the
						// item is neither added nor marked.
						if (context.checkGoodsNum()) {
							SToast.showToast("亲，最多添加20个商品", context);
						} else {
							boundHolder.chooseBtn
									.setImageResource(R.drawable.inviter);
							context.addGoods2Active(giBean);
						}
					}
				}
			});
			// The icon is set from the activity's selection on every bind, so a recycled view
			// never keeps another item's check mark.
			if (context.containGoods(giBean)) {
				holder.chooseBtn.setImageResource(R.drawable.inviter);
			} else {
				holder.chooseBtn.setImageResource(R.drawable.inviter_normal);
			}
		}

		return convertView;
	}

	/**
	 * The holder caches child views found once at inflation. fatherLayout is looked up but nothing
	 * in getView reads it.
	 */
	class ViewHolder {
		TableRow fatherLayout;
		ImageView iv;
		TextView usageTv;
		TextView goodsNameTv;
		TextView priceTv;
		ImageButton chooseBtn;
	}

}
