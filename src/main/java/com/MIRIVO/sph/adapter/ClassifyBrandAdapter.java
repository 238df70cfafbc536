/*
 * Lists brands in letter groups, each row showing the logo, names and a follow toggle.
 * getSectionForPosition and getPositionForSection together decide which rows show a letter header.
 * A tap on the follow button goes through handleFocus. That method either sends the user to login,
 * or sends the follow or unfollow request, flips the bean's state, restyles the row and broadcasts
 * the change.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyBrandAdapter extends android.widget.BaseAdapter implements SectionIndexer {
	/**
	 * Replaced wholesale by updateListView; a null list yields zero rows.
	 */
	private List<SubBrandBean> data = null;

	public ClassifyBrandAdapter() {
	}

	public ClassifyBrandAdapter(List<SubBrandBean> data) {
		this.data = data;
	}

	public void updateListView(List<SubBrandBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.data != null ? this.data.size() : 0;
	}


	@Override
	public SubBrandBean getItem(int position) {
		return this.data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		final SubBrandBean brandBean = this.data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_type_focus, parent, false);
			viewHolder.topView = convertView.findViewById(R.id.item_all_type_focus_topView);
			viewHolder.sortLetterTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_sortletterTv);
			viewHolder.lineView = convertView.findViewById(R.id.item_all_type_focus_line);
			viewHolder.brandIconIv = (ImageView) convertView.findViewById(R.id.item_all_type_focus_iconIv);
			viewHolder.brandNameTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_brandNameTv);
			viewHolder.focusBtn = (LinearLayout) convertView.findViewById(R.id.item_all_type_focus_focusBtn);
			viewHolder.focusIconIv = (ImageView) convertView.findViewById(R.id.item_all_type_focus_focusIconIv);
			viewHolder.focusStateTv = (TextView) convertView.findViewById(R.id.item_all_type_focus_focusStateTv);
			viewHolder.focusBtn.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// The top view is hidden on every row.
		viewHolder.topView.setVisibility(View.GONE);
		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.sortLetterTv.setVisibility(View.VISIBLE);
			viewHolder.sortLetterTv.setText(brandBean.getSortLetter());
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.sortLetterTv.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		viewHolder.brandNameTv.setText(data.get(position).getName() + " " + data.get(position).getChName());

		// The logo is reloaded only when the tag is missing, empty or holds another URL, so
		// recycled rows with the same logo skip the image request.
		if (viewHolder.brandIconIv.getTag() == null || Util.isEmpty(viewHolder.brandIconIv.getTag().toString())
				|| !viewHolder.brandIconIv.getTag().toString().equals(brandBean.getLogo())) {
			ImageLoader.getInstance().displayImage(brandBean.getLogo(), viewHolder.brandIconIv);
			viewHolder.brandIconIv.setTag(brandBean.getLogo());
		}

		// Text, icon, color and background are all reset here, so a recycled row never keeps the
		// previous brand's follow look.
		if(CommonUtils.isFocus(brandBean.getIsFocus())){
			viewHolder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
			viewHolder.focusStateTv.setText("已关注");
			viewHolder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.focusBtn.setBackgroundResource(R.drawable.red_round);
		}else{
			viewHolder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
			viewHolder.focusStateTv.setText("关注");
			viewHolder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
			viewHolder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
		}

		final ViewHolder holder = viewHolder;
		// parent's context is used because handleFocus may need to start an activity and cast it
		// to Activity.
		holder.focusBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 处理对应点击事件--关注与取消关注
				handleFocus(holder, parent.getContext(), brandBean);
			}
			
		});

		return convertView;
	}

	/**
	 * 关注与取消关注操作
	 * @param holder
	 * @param context
	 * @param bean
	 */
	private void handleFocus(final ViewHolder holder, Context context, SubBrandBean bean){
		// Without login, the user is sent to LoginActivity and nothing else changes. The cast
		// below needs the list to live in an Activity context, or it throws ClassCastException.
		if(!PreferenceUtils.isLogin(context)){ //没有登录
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity)context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			return;
		}

		if (CommonUtils.isNetWorkConnected(context)) {
			NetControllerV171 nc = new NetControllerV171();
			String[] keys = nc.getStrArr("brandId");
			String[] values = nc.getStrArr(bean.getBrandId());
			// The endpoint is picked from the state before the flip: cancelAttention when
			// CommonUtils.isLike reports the brand as followed, addAttention otherwise.
			nc.requestNet(true, CommonUtils.isLike(bean.getIsFocus()) ? "brand/cancelAttention" : "brand/addAttention",
					keys, values, null, false, false, 0, null);
			// The local state flips right after requestNet returns, without reading any server
			// reply, so the row updates at once.
			bean.setIsFocus(CommonUtils.isFocus(bean.getIsFocus()) ? "0" : "1");

			if(CommonUtils.isFocus(bean.getIsFocus())){
				holder.focusBtn.setBackgroundResource(R.drawable.red_round);
				holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
				holder.focusStateTv.setText("已关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#ffffff"));

				//封装埋点信息-手动埋点
				Map<String, Object> params = new HashMap<String, Object>();   //封装其他参数
				params.put("brd", bean.getName());
				params.put("uid", Util.getBfdUid(context));
				// The tracking event is sent only when the new state is followed; unfollowing
				// sends none.
				BfdAgent.onEvent(context, "MAttention", params);
			}else{
				holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
				holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
				holder.focusStateTv.setText("关注");
				holder.focusStateTv.setTextColor(Color.parseColor("#fc655e"));
			}

			//发送刷新分类品牌广播
			Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus");
			focusIntent.putExtra("key_brand_id", bean.getBrandId());
			focusIntent.putExtra("key_focus_state", bean.getIsFocus());
			// Other screens are told the new state through this broadcast, which carries the brand
			// id and the new "0"/"1" value.
			context.sendBroadcast(focusIntent);
		} else {
			// With no network, neither the bean nor the row changes.
			SToast.showToast(R.string.no_wlan_text, context);
		}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Uses the raw first character, not uppercased, as the section key; getView passes it
		// straight to getPositionForSection.
		return data.get(position).getSortLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose uppercased sort letter matches. It returns -1 when
		// none does, and then no row is treated as that section's first.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is given, so section keys are only the character codes above.
		return null;
	}

	final static class ViewHolder {
		View topView; //列表顶部的view
		TextView sortLetterTv; //分组字母
		View lineView;
		ImageView brandIconIv; //品牌图标
		TextView brandNameTv; //品牌介绍
		LinearLayout focusBtn; //品牌关注按钮
		ImageView focusIconIv; //品牌关注按钮图标
		TextView focusStateTv; //品牌关注状态
	}
}
