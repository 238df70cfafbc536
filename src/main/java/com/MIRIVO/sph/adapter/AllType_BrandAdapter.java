/*
 * Binds a mixed list of brand rows to three row layouts, chosen by each item's type string: a
 * banner with a strip of series cells, a pair of banner images, or a brand row with a sort letter
 * and a follow button. Every layout reuses its recycled view through a ViewHolder and skips
 * reloading an image whose URL already sits in the view's tag. Follow clicks go one of two ways.
 * In normal mode they send a network request and a broadcast. In select mode they only report the
 * brand id to the registered listener and flip the local state.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.SeriesBean;
import com.MIRIVO.sph.bean.TypeBrandBean;
import com.MIRIVO.sph.bean.TypeBrand_FocusBean;
import com.MIRIVO.sph.bean.TypeBrand_RecommandBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllType_BrandAdapter extends FatherBaseAdapter{
	private ArrayList<TypeBrandBean> typeBrandList;
	/**
	 * When true, the follow button toggles local state through the listener and the follow-state
	 * text is hidden.
	 */
	private boolean selectMode;
	
	/**选择模式下点击关注时回调的接口*/
	private IOnClickListener iCheckClickListener;

	public void setIOnClickListener(IOnClickListener iCheckClickListener) {
		this.iCheckClickListener = iCheckClickListener;
	}
	
	public AllType_BrandAdapter(ArrayList<TypeBrandBean> typeBrandList){
		this.typeBrandList = typeBrandList;
	}
	
	public void setSelectMode(boolean selectMode){
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return typeBrandList != null ? typeBrandList.size() : 0;
	}
	
	public void refreshData(ArrayList<TypeBrandBean> typeBrandList){
		// A null or empty list is ignored, so the rows already shown stay as they are.
		if (typeBrandList == null || typeBrandList.size() <= 0) return;
		this.typeBrandList = typeBrandList;
		this.notifyDataSetChanged();
	}

	@Override
	public TypeBrandBean getItem(int position) {
		return typeBrandList.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		String type = getItem(position).getType();
		// Maps type "1" to 0 (recommend banner), "2" to 1 (two images) and any other value to 2
		// (brand row with follow button).
		return type.equals("1") ? 0 : type.equals("2") ? 1 : 2;
	}
	
	private View createViewByType(ViewGroup parent, int type){
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View retView = null;
		switch (type) {
		case 0:
			retView = inflater.inflate(R.layout.item_all_type_recommand, parent, false);
			break;
		case 1:
			retView = inflater.inflate(R.layout.item_all_type, parent, false);
			break;
		default:
			retView = inflater.inflate(R.layout.item_all_type_focus, parent, false);
			break;
		}
		return retView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three values from getItemViewType so that recycled views only come back
		// for rows of the same layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder only fills the fields of this view's layout; the fields of the other
			// layouts stay null.
			convertView = createViewByType(parent, getItemViewType(position));
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				holder.titleIv = (ImageView) convertView
						.findViewById(R.id.item_all_type_recommand_titleIv);
				// titleIv的高度需要动态设置
				LayoutParams lp = (LayoutParams) holder.titleIv.getLayoutParams();
				// The banner is a third of the screen width tall, for example 360 px on a 1080 px
				// wide screen.
				lp.height = Util.getwidth(parent.getContext()) / 3;
				holder.titleIv.setLayoutParams(lp);
				// container
				holder.containerLayout = (LinearLayout) convertView
						.findViewById(R.id.item_all_type_recommand_container);
			} else if (getItemViewType(position) == 1) {
				holder.leftIv = (ImageView) convertView
						.findViewById(R.id.item_all_type_leftIv);
				holder.rightIv = (ImageView) convertView
						.findViewById(R.id.item_all_type_rightIv);

				LayoutParams leftLp = (LayoutParams) holder.leftIv.getLayoutParams();
				leftLp.bottomMargin = Util.dip2px(parent.getContext(), 10.0F);
				float cellAspect = 1.86f;
				// Splits the screen width minus a 10 dp gap in two and divides by the aspect 1.86.
				// If the screen is 1080 px wide and 10 dp is 30 px, each image is (1050 / 2) /
				// 1.86 = 282 px tall.
				int cellHeight = (int) ((Util.getwidth(parent.getContext()) - Util
						.dip2px(parent.getContext(), 10.0F)) / 2.0 / cellAspect);
				leftLp.height = cellHeight;
				holder.leftIv.setLayoutParams(leftLp);
				LayoutParams rightLp = (LayoutParams) holder.rightIv.getLayoutParams();
				rightLp.bottomMargin = Util.dip2px(parent.getContext(), 10.0F);
				rightLp.height = cellHeight;
				holder.rightIv.setLayoutParams(rightLp);
			} else {
				holder.topView = convertView.findViewById(R.id.item_all_type_focus_topView);
				holder.sortLetterTv = (TextView) convertView
						.findViewById(R.id.item_all_type_focus_sortletterTv);
				holder.lineView = convertView
						.findViewById(R.id.item_all_type_focus_line);
				holder.brandIconIv = (ImageView) convertView
						.findViewById(R.id.item_all_type_focus_iconIv);
				holder.brandNameTv = (TextView) convertView
						.findViewById(R.id.item_all_type_focus_brandNameTv);
				holder.focusBtn = (LinearLayout) convertView
						.findViewById(R.id.item_all_type_focus_focusBtn);
				holder.focusIconIv = (ImageView) convertView
						.findViewById(R.id.item_all_type_focus_focusIconIv);
				holder.focusStateTv = (TextView) convertView
						.findViewById(R.id.item_all_type_focus_focusStateTv);
				if (selectMode)
					holder.focusStateTv.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			final TypeBrand_RecommandBean tbrBean = (TypeBrand_RecommandBean) getItem(position);
			// title img
			if (holder.titleIv.getTag() == null
					|| Util.isEmpty(holder.titleIv.getTag().toString())
					|| !holder.titleIv.getTag().toString()
							.equals(tbrBean.getImgUrl())) {
				imageLoader.displayImage(tbrBean.getImgUrl(), holder.titleIv,
						options);
				holder.titleIv.setTag(tbrBean.getImgUrl());
			}
			holder.titleIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(tbrBean.getProtocalUrl()));
					if (intent != null) parent.getContext().startActivity(intent);
				}
			});
			// container
			ArrayList<SeriesBean> seriesList = tbrBean.getSeriesList();
			// Joins every series picture URL into one key, so the strip can be checked against
			// this item in a single comparison.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < seriesList.size(); i++) {
				sb.append(seriesList.get(i).getPicUrl());
			}
			tbrBean.setTotalPicUrl(sb.toString());
			if (holder.containerLayout.getTag() != null
					&& !Util.isEmpty(holder.containerLayout.getTag().toString())
					&& holder.containerLayout.getTag().toString()
							.equals(tbrBean.getTotalPicUrl())) {
				// The strip already shows exactly these pictures, so it is returned without being
				// rebuilt.
				return convertView;
			}
			holder.containerLayout.removeAllViews();
			for (int i = 0; i < seriesList.size(); i++) {
				final SeriesBean seriesBean = seriesList.get(i);
				View seriesView = null;
				// Each series cell is inflated once and stored on its bean, so later binds add the
				// same view again instead of inflating a new one.
				if (seriesBean.getSeriesView() == null) {
					seriesView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_all_type_recommand_cell, null);
					ImageView seriesIv = (ImageView) seriesView
							.findViewById(R.id.item_all_type_recommand_cell_picIv);
					TextView seriesTv = (TextView) seriesView
							.findViewById(R.id.item_all_type_recommand_cell_titleTv);
					imageLoader.displayImage(seriesBean.getPicUrl(), seriesIv,
							options);
					seriesTv.setText(seriesBean.getTitle());
					seriesIv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A series without a link URL does nothing when tapped.
							if (seriesBean.getLinkUrl() == null) return;
							Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(seriesBean.getLinkUrl()));
							if (intent != null) parent.getContext().startActivity(intent);
						}
					});
					seriesBean.setSeriesView(seriesView);
				} else {
					seriesView = seriesBean.getSeriesView();
				}
				holder.containerLayout.addView(seriesView);
				holder.containerLayout.setTag(sb.toString());
			}
		} else if (getItemViewType(position) == 1) {
			final TypeBrandBean tbBean = getItem(position);
			if (holder.leftIv.getTag() == null
					|| Util.isEmpty(holder.leftIv.getTag().toString())
					|| !holder.leftIv.getTag().toString()
							.equals(tbBean.getImgUrl())) {
				imageLoader.displayImage(tbBean.getImgUrl(), holder.leftIv,
						options);
				holder.leftIv.setTag(tbBean.getImgUrl());
			}
			holder.leftIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(tbBean.getProtocalUrl()));
					if (intent != null) parent.getContext().startActivity(intent);
				}
			});
			// With no right image URL, the right slot is cleared. Its image, tag and click
			// listener are all removed so nothing stays behind from a recycled row.
			if (tbBean.getRightImgUrl() != null && !tbBean.getRightImgUrl().equals("")) {
				if (holder.rightIv.getTag() == null
						|| Util.isEmpty(holder.rightIv.getTag().toString())
						|| !holder.rightIv.getTag().toString()
								.equals(tbBean.getRightImgUrl())) {
					imageLoader.displayImage(tbBean.getRightImgUrl(),
							holder.rightIv, options);
					holder.rightIv.setTag(tbBean.getRightImgUrl());
				}
				holder.rightIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = AdsUtil.go2NextAct(parent.getContext(), Uri.parse(tbBean.getRightProtocalUrl()));
						if (intent != null) parent.getContext().startActivity(intent);
					}
				});
			} else {
				holder.rightIv.setImageDrawable(null);
				holder.rightIv.setTag(null);
				holder.rightIv.setOnClickListener(null);
			}
		} else {
			final TypeBrand_FocusBean tbfBean = (TypeBrand_FocusBean) getItem(position);
			// Reset on every bind because views are recycled. The top view is only shown for the
			// sort letter "a", in either case.
			holder.topView.setVisibility(View.GONE);
			// sort letter
			if (tbfBean.getSortLetter() != null
					&& !tbfBean.getSortLetter().equals("")) {
				if (tbfBean.getSortLetter().equalsIgnoreCase("a"))
					holder.topView.setVisibility(View.VISIBLE);
				// A row with a sort letter shows the letter header and hides the divider line; a
				// row without one does the reverse.
				holder.sortLetterTv.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
				holder.sortLetterTv.setText(tbfBean.getSortLetter());
			} else {
				holder.sortLetterTv.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.VISIBLE);
			}
			// brand img
			if (holder.brandIconIv.getTag() == null
					|| Util.isEmpty(holder.brandIconIv.getTag().toString())
					|| !holder.brandIconIv.getTag().toString()
							.equals(tbfBean.getImgUrl())) {
				imageLoader.displayImage(tbfBean.getImgUrl(),
						holder.brandIconIv, options);
				holder.brandIconIv.setTag(tbfBean.getImgUrl());
			}
			holder.brandNameTv.setText(tbfBean.getBrandTitle());
			// focus state
			if( CommonUtils.isFocus(tbfBean.getIsFocus())){
				holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
				// In select mode the state text is hidden, so only the icon and background change.
				if (!selectMode) {
					holder.focusStateTv.setText("已关注");
					holder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));
				}
				holder.focusBtn.setBackgroundResource(R.drawable.red_round);
			}else{
				holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
				if (!selectMode) {
					holder.focusStateTv.setText("关注");
					holder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
				}
				holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
			}
			// A final copy lets the click listener update the holder that was bound here.
			final ViewHolder focusHolder = holder;
			holder.focusBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( !selectMode )
						handleFocus(focusHolder, parent.getContext(),tbfBean);
					else
						handleFocusBrand(focusHolder, parent.getContext(),tbfBean);
				}
			});
		}

		return convertView;
	}

	/***
	 *  处理关注
	 */
	private void handleFocus(ViewHolder holder, Context context, TypeBrand_FocusBean tbfBean) {
		// 未登录时点击关注跳转到登录页
		if(!PreferenceUtils.isLogin(context)) {
			// The cast requires the context to be an Activity.
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity)context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}else{
			if (CommonUtils.isNetWorkConnected(context)) {
				NetControllerV171 nc = new NetControllerV171();
				String[] keys = nc.getStrArr("brandId");
				String[] values = nc.getStrArr(tbfBean.getBrandId());
				// The endpoint is chosen from the current state before it is flipped just below.
				// The local state changes right after this call, without waiting for any result.
				nc.requestNet(true, CommonUtils.isLike(tbfBean.getIsFocus()) ? "brand/cancelAttention" : "brand/addAttention", keys, values, null, false, false,0, null);
				
				// Toggles the stored state between "0" and "1".
				tbfBean.setIsFocus(CommonUtils.isFocus(tbfBean.getIsFocus()) ? "0" : "1");
				if(CommonUtils.isFocus(tbfBean.getIsFocus())){
					holder.focusBtn.setBackgroundResource(R.drawable.red_round);
					holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
					holder.focusStateTv.setText("已关注");
					holder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));
					
					// bfd
					Map<String, Object> mapParams = new HashMap<String, Object>();
					mapParams.put("brd", tbfBean.getBrandTitle());
					mapParams.put("uid", Util.getBfdUid(context));
					// The "MAttention" event is only sent when the brand becomes followed, not
					// when it is unfollowed.
					BfdAgent.onEvent(context, "MAttention", mapParams);
				}else{
					holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
					holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
					holder.focusStateTv.setText("关注");
					holder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
				}
				// 关注状态有改变，发广播
				Intent intent = new Intent("com.MIRIVO.sph.action_focus");
				intent.putExtra("key_brand_id", tbfBean.getBrandId());
				intent.putExtra("key_focus_state", tbfBean.getIsFocus());
				context.sendBroadcast(intent);
			} else {
				SToast.showToast(R.string.no_wlan_text, context);
			}
		}
	}
	
	/********处理选择模式下的关注********/
	private void handleFocusBrand(ViewHolder holder, Context context,TypeBrand_FocusBean tbfBean) {
		if(iCheckClickListener != null){
			// The listener gets the brand id before the state flips; no request or broadcast is
			// sent in this mode.
			iCheckClickListener.onClick(null, tbfBean.getBrandId(), 0);
		}
		tbfBean.setIsFocus(CommonUtils.isFocus(tbfBean.getIsFocus()) ? "0" : "1");
		if(CommonUtils.isFocus(tbfBean.getIsFocus())){
			holder.focusBtn.setBackgroundResource(R.drawable.red_round);
			holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
		}else{
			holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
			holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
		}
	}

	/**
	 * Returns the index of the first row whose sort letter, upper-cased, starts with the given
	 * character code, or -1 if none does. For example, section 'B' (66) matches a row with letter
	 * "b". Rows without a letter are skipped.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((TypeBrand_FocusBean) getItem(i)).getSortLetter();
			if (Util.isEmpty(sortStr))
				continue;

			// 转换成大写
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Holds the child views of one recycled row; which fields are set depends on the row's layout
	 * type.
	 */
	class ViewHolder {
		// recommand
		ImageView titleIv;
		LinearLayout containerLayout;
		// type
		ImageView leftIv, rightIv;
		// focus
		View topView;
		TextView sortLetterTv;
		View lineView;
		ImageView brandIconIv;
		TextView brandNameTv;
		LinearLayout focusBtn;
		ImageView focusIconIv;
		TextView focusStateTv;
	}
}
