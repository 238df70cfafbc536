/*
 * Binds a list of discovery entries to rows that show a banner image, title, author, status,
 * counters and a like toggle. Callers swap or extend the backing list through refreshData,
 * loadMoreData and changeZanStatus, and each one ends by notifying the list so getView rebinds
 * visible rows. getView reuses inflated rows through a ViewHolder and attaches a fresh
 * GoodOnClickListener to each row on every bind. That listener updates the entry and the row at
 * once, then sends the like change through a NetControllerV171 created on the first click and
 * shared by all rows.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.ArrayList;

public class DiscoverySingleItemAdapter extends FatherBaseAdapter {

	/**
	 * Backing list, held by reference; may be null, which getCount reports as zero rows.
	 */
	private ArrayList<DiscoveryBean> resultList;
	/**
	 * Created lazily by the first like click and then reused by every row's listener.
	 */
	private NetControllerV171 mNetController;

	public DiscoverySingleItemAdapter(ArrayList<DiscoveryBean> resultList) {
		super();
		this.resultList = resultList;
	}

	/**
	 * 刷新数据
	 * @param resultList
	 */
	public void refreshData(ArrayList<DiscoveryBean> resultList) {
		// A null list is ignored, so the previous contents stay on screen.
		if(resultList != null) {
			this.resultList = resultList;
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多
	 * @param resultList
	 */
	public void loadMoreData(ArrayList<DiscoveryBean> resultList) {
		// Appends into the list object currently held, which is the same object the caller last
		// passed in, not a copy; with nothing held yet, the new list is simply adopted.
		if(resultList != null) {
			if(this.resultList != null) {
				this.resultList.addAll(resultList);
			} else {
				this.resultList = resultList;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新指定位置的点赞状态和点赞数
	 * @param position
	 * @param zanStatus
	 * @param zanNum
	 */
	public void changeZanStatus(int position, int zanStatus, int zanNum) {
		// Positions at or beyond the list size are ignored, so a stale index after a refresh
		// changes nothing.
		if(resultList != null && resultList.size() > position) {
			DiscoveryBean bean = resultList.get(position);
			bean.setIsUp(zanStatus);
			bean.setLikeNum(zanNum);
			resultList.set(position, bean);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (resultList != null ? resultList.size() : 0);
	}

	@Override
	public DiscoveryBean getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_single_item, parent, false);
			holder = new ViewHolder();
			holder.picIv = (ImageView) convertView.findViewById(R.id.discovery_single_item_picIv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.discovery_single_item_titleTv);
			holder.titleTv2 = (TextView) convertView.findViewById(R.id.discovery_single_item_titleTv2);
			holder.avatarIv = (CircleImageView) convertView.findViewById(R.id.discovery_single_item_avatarIv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.discovery_single_item_nickNameTv);
			holder.flagIv = (ImageView) convertView.findViewById(R.id.discovery_single_item_flagIv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.discovery_single_item_statusTv);
			holder.recommendNumTv = (TextView) convertView.findViewById(R.id.discovery_single_item_recommendNumTv);
			holder.viewNumTv = (TextView) convertView.findViewById(R.id.discovery_single_item_viewNumTv);
			holder.goodIv = (ImageView) convertView.findViewById(R.id.discovery_single_item_goodIv);
			holder.goodNumTv = (TextView) convertView.findViewById(R.id.discovery_single_item_goodNumTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.discovery_single_item_timeTv);
			
			FrameLayout.LayoutParams picLp = (FrameLayout.LayoutParams) holder.picIv.getLayoutParams();
			// Banner height keeps a 710:264 ratio over the screen width minus 10dp on each side;
			// e.g. width 1080px at density 3 gives (1080 - 60) * 264 / 710 = 379px after integer
			// division.
			picLp.height = (Util.getwidth(parent.getContext()) - Util.dip2px(parent.getContext(), 10) * 2) * 264 / 710;
			holder.picIv.setLayoutParams(picLp);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 主题图片
		if(holder.picIv.getTag() == null || Util.isEmpty(holder.picIv.getTag().toString()) || !holder.picIv.getTag().toString().equals(getItem(position).getHorizontalPic())) {
			// The view's tag stores the URL last requested, so a recycled row showing the same
			// picture is not reloaded; a null URL stores a null tag and forces a load next time.
			imageLoader.displayImage(getItem(position).getHorizontalPic(), holder.picIv);
			holder.picIv.setTag(getItem(position).getHorizontalPic());
		}
		
		// 标题
		if(Util.isEmpty(getItem(position).getTitle())) {
			// INVISIBLE rather than GONE keeps the title's space so rows with and without titles
			// line up.
			holder.titleTv.setVisibility(View.INVISIBLE);
		} else {
			holder.titleTv.setVisibility(View.VISIBLE);
			// typeId 为 1 时标题前后加#
			if("1".equals(getItem(position).getTypeId())) {
				holder.titleTv.setText(new StringBuilder("#").append(getItem(position).getTitle()).append("#"));
			} else {
				holder.titleTv.setText(getItem(position).getTitle());
			}
		}
		
		// 二级标题
		holder.titleTv2.setVisibility(View.GONE);
		// Reset to GONE first because a recycled row may still show the previous entry's subtitle;
		// it appears only for typeId "1" entries in state 2.
		if ("1".equals(getItem(position).getTypeId()) && getItem(position).getStateId() == 2) {
			holder.titleTv2.setVisibility(View.VISIBLE);
			holder.titleTv2.setText(new StringBuilder().append(getItem(position).getCommentNum()).append("人正在讨论中...").toString());
		}
		
		// 头像
		if(holder.avatarIv.getTag() == null || Util.isEmpty(holder.avatarIv.getTag().toString()) || !holder.avatarIv.getTag().toString().equals(getItem(position).getUserHeadImg())) {
			imageLoader.displayImage(getItem(position).getUserHeadImg(), holder.avatarIv);
			holder.avatarIv.setTag(getItem(position).getUserHeadImg());
		}
		
		// 昵称
		holder.nickNameTv.setText(getItem(position).getUserNickName());
		
		// 头衔
		if(Util.isEmpty(getItem(position).getUserTitlePic())) {
			holder.flagIv.setVisibility(View.GONE);
		} else {
			holder.flagIv.setVisibility(View.VISIBLE);
			if(holder.flagIv.getTag() == null || Util.isEmpty(holder.flagIv.getTag().toString()) || !holder.flagIv.getTag().toString().equals(getItem(position).getUserTitlePic())) {
				imageLoader.displayImage(getItem(position).getUserTitlePic(), holder.flagIv);
				holder.flagIv.setTag(getItem(position).getUserTitlePic());
			}
		}
		
		// 状态
		if(Util.isEmpty(getItem(position).getStateName()) || Util.isEmpty(getItem(position).getStateId())) {
			// Hidden when either the state name or id is empty; state 2 gets a different
			// background colour from every other state.
			holder.statusTv.setVisibility(View.INVISIBLE);
		} else {
			holder.statusTv.setVisibility(View.VISIBLE);
			holder.statusTv.setText(getItem(position).getStateName());
			if(getItem(position).getStateId() == 2) {
				holder.statusTv.setBackgroundColor(parent.getContext().getResources().getColor(R.color.b));
			} else {
				holder.statusTv.setBackgroundColor(parent.getContext().getResources().getColor(R.color.hintcolor));
			}
		}
	
		holder.goodIv.setImageResource(getItem(position).getIsUp() == 0 ? R.drawable.icon1_praise : R.drawable.icon1_praise_h);
		holder.goodNumTv.setTextColor(parent.getContext().getResources().getColor(getItem(position).getIsUp() == 0 ? R.color.e : R.color.b));
		// A new listener per bind captures this row's holder and position, replacing the one left
		// by the row's previous entry.
		GoodOnClickListener goodClick = new GoodOnClickListener(parent.getContext(), holder, position);
		holder.goodIv.setOnClickListener(goodClick);
		holder.goodNumTv.setOnClickListener(goodClick);
		
		// 评论数、浏览数、点赞数
		holder.recommendNumTv.setText(new StringBuilder().append(getItem(position).getCommentNum()).toString());
		holder.viewNumTv.setText(new StringBuilder().append(getItem(position).getViewNum()).toString());
		holder.goodNumTv.setText(new StringBuilder().append(getItem(position).getLikeNum()).toString());
		
		// 时间
		holder.timeTv.setText(getItem(position).getPublishTimeDesc());
		
		return convertView;
	}
	
	class GoodOnClickListener implements View.OnClickListener {
		private Context context;
		private ViewHolder holder;
		private int position;
		
		public GoodOnClickListener(Context context, ViewHolder holder, int position) {
			this.context = context;
			this.holder = holder;
			this.position = position;
		}

		/**
		 * The like toggle updates state optimistically: the entry and the row change before the
		 * request is sent.
		 */
		@Override
		public void onClick(View v) {
			if (mNetController == null) {
				mNetController = new NetControllerV171();
			}
			if (!PreferenceUtils.isLogin(context)) {
				// Not logged in: opens the login screen instead; the cast needs the parent's
				// context to be an Activity.
				context.startActivity(new Intent(context, LoginActivity.class));
				((Activity) context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			} else {
				if (!CommonUtils.isNetWorkConnected(context)) {
					SToast.showToast(R.string.no_wlan_text, context);
				} else {
					String[] keys = mNetController.getStrArr("targetId", "operate");
					String[] values = null;
					// isUp 0 means not liked; a click flips it and moves likeNum by one, e.g. 7
					// becomes 8 on like and 8 becomes 7 on unlike.
					if (getItem(position).getIsUp() == 0) {
						getItem(position).setIsUp(1);
						getItem(position).setLikeNum((getItem(position).getLikeNum() + 1));
						ViewUtils.handleGoodNum(holder.goodNumTv, getItem(position).getLikeNum());
						holder.goodIv.setImageResource(R.drawable.icon1_praise_h);
						holder.goodNumTv.setTextColor(context.getResources().getColor(R.color.b));
						values = mNetController.getStrArr(getItem(position).getArticleId(), "1");
					} else {
						getItem(position).setIsUp(0);
						getItem(position).setLikeNum((getItem(position).getLikeNum() - 1));
						ViewUtils.handleGoodNum(holder.goodNumTv, getItem(position).getLikeNum());
						holder.goodIv.setImageResource(R.drawable.icon1_praise);
						holder.goodNumTv.setTextColor(context.getResources().getColor(R.color.e));
						values = mNetController.getStrArr(getItem(position).getArticleId(), "0");
					}
					// No result listener is passed, so the response is not observed here and the
					// local change stands whatever the server replies.
					mNetController.requestNet(true, "sns/article/up", keys, values, null, false, false, 0, null);
				}
			}
		}
	}
	
	/**
	 * One holder per inflated row, stored in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView picIv;
		TextView titleTv;
		TextView titleTv2;
		CircleImageView avatarIv;
		TextView nickNameTv;
		ImageView flagIv;
		TextView statusTv;
		TextView recommendNumTv;
		TextView viewNumTv;
		ImageView goodIv;
		TextView goodNumTv;
		TextView timeTv;
	}

}
