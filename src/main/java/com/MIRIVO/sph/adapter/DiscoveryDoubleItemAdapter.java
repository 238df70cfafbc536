/*
 * Feeds a two-column discovery grid that mixes advertisement entries and article entries in one
 * list, with ads first and articles after. Both kinds use the same row layout; getItemViewType
 * tells them apart, and getView hides the bottom bar and type icon for ads. Image views keep the
 * last requested URL in their tag to skip repeat loads. Tapping a picture opens the ad target, an
 * article detail screen or an article link. Tapping the like button or count runs
 * GoodOnClickListener, which toggles the like locally and reports it through a lazily built
 * NetControllerV171 shared by all rows.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.DiscoveryDetailAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.grid.util.DynamicHeightImageView;

import java.util.ArrayList;

public class DiscoveryDoubleItemAdapter extends FatherBaseAdapter {

	/**
	 * Holds AdvBean and DiscoveryBean objects together; the code tells them apart with instanceof.
	 */
	private ArrayList<Object> data;

	/**
	 * Ads are added before articles, so article positions start after the last ad; for example, 2
	 * ads and 5 articles put the ads at positions 0-1 and the articles at 2-6.
	 */
	public DiscoveryDoubleItemAdapter(ArrayList<AdvBean> resultAdvList, ArrayList<DiscoveryBean> resultList) {
		if (data == null) {
			data = new ArrayList<Object>();
		}
		if (resultAdvList != null) {
			data.addAll(resultAdvList);
		}
		if (resultList != null) {
			data.addAll(resultList);
		}
	}

	public ArrayList<Object> getData(){
		return data;
	}
	
	/**
	 * Updates the like flag and count only if position is below the list size and the item there
	 * is a DiscoveryBean; ads and positions at or past the end are ignored.
	 */
	public void changeZanStatus(int position, int zanStatus, int zanNum){
		if(data!=null&&data.size()>position&&data.get(position) instanceof DiscoveryBean){
			DiscoveryBean bean=(DiscoveryBean)data.get(position);
			bean.setIsUp(zanStatus);
			bean.setLikeNum(zanNum);
			data.set(position, bean);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Uses the given list directly, so later refreshes and appends change the caller's list.
	 */
	public DiscoveryDoubleItemAdapter(ArrayList<Object> data) {
		this.data = data;
	}
	
	/**
	 * Created on the first like tap and then reused by every GoodOnClickListener.
	 */
	private NetControllerV171 mNetController;
	
	

	/**
	 * Content is replaced only when at least one list is non-null; with both null the current rows
	 * stay. The cleared list is rebuilt with ads first, then articles.
	 */
	public void refreshData(ArrayList<AdvBean> resultAdvList, ArrayList<DiscoveryBean> resultList) {
		boolean isRefresh = false;
		if (resultAdvList != null) {
			isRefresh = true;
		}
		if (resultList != null) {
			isRefresh = true;
		}
		if (isRefresh) {
			if (data == null) {
				data = new ArrayList<Object>();
			}
			data.clear();
			if (resultAdvList != null) {
				data.addAll(resultAdvList);
			}
			if (resultList != null) {
				data.addAll(resultList);
			}
			notifyDataSetChanged();
		}

	}

	public void loadMoreData(ArrayList<DiscoveryBean> resultList) {
		// A missing or empty list is replaced with a fresh one before appending, so new articles
		// are never added into an empty list handed in by a caller.
		if (data == null||data.size()<=0) {
			data = new ArrayList<Object>();
		}
		if (resultList != null) {
			data.addAll(resultList);
		}
		// Notifies even when resultList is null and nothing was added.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing, which getItemViewType relies on.
		return position<data.size()&&position>=0?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep ad rows and article rows in separate recycle pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at 1, so null or unrecognised items are treated as articles.
		int result = 1;
		Object obj = getItem(position);
		if (obj != null) {
			if (obj instanceof AdvBean) {
				result = 0;
			} else if (obj instanceof DiscoveryBean) {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.discovery_double_item, root, false);
			holder = new ViewHolder();
			holder.picIv = (DynamicHeightImageView) convertView.findViewById(R.id.discovery_double_item_picIv);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.discovery_double_item_iconIv);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.discovery_double_item_bottomLayout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.discovery_double_item_titleTv);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.discovery_double_item_avatarIv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.discovery_double_item_nickNameTv);
			holder.goodBtn = (ImageButton) convertView.findViewById(R.id.discovery_double_item_goodBtn);
			holder.goodCountTv = (TextView) convertView.findViewById(R.id.discovery_double_item_goodCountTv);
			holder.viewCountTv = (TextView) convertView.findViewById(R.id.discovery_double_item_viewCountTv);
			holder.recommendCountTv = (TextView) convertView.findViewById(R.id.discovery_double_item_recommendCountTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 0) {
			// Ad rows show only the picture.
			holder.bottomLayout.setVisibility(View.GONE);
			holder.iconIv.setVisibility(View.GONE);
			final AdvBean advBean = (AdvBean) getItem(position);
			// 显示图片
			if (holder.picIv.getTag() == null || Util.isEmpty(holder.picIv.getTag().toString())
					|| !holder.picIv.getTag().toString().equals(advBean.getPicUrl())) {
				// The height ratio is applied only together with a new URL, so a row keeping its
				// URL also keeps its current ratio and click listener.
				holder.picIv.setHeightRatio(advBean.getRatio());
				imageLoader.displayImage(advBean.getPicUrl(), holder.picIv, options);
				holder.picIv.setTag(advBean.getPicUrl());
				// 广告点击
				holder.picIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = AdsUtil.go2NextAct(root.getContext(), advBean);
						if (null != intent) {
							root.getContext().startActivity(intent);
						}
					}
				});
			}

		} else {
			// Article rows show the author and counter bar.
			holder.bottomLayout.setVisibility(View.VISIBLE);

			final DiscoveryBean dBean = (DiscoveryBean) getItem(position);
			// 显示图片
			if (holder.picIv.getTag() == null || Util.isEmpty(holder.picIv.getTag().toString())
					|| !holder.picIv.getTag().toString().equals(dBean.getVerticalPic())) {
				holder.picIv.setHeightRatio(dBean.getPicRatio());
				imageLoader.displayImage(dBean.getVerticalPic(), holder.picIv, options);
				holder.picIv.setTag(dBean.getVerticalPic());
			}
			// 显示图标
			if (Util.isEmpty(dBean.getTypePic())) {
				// The type icon is hidden when the article has no typePic URL; otherwise it is
				// shown and loaded with the same tag check.
				holder.iconIv.setVisibility(View.GONE);
			} else {
				holder.iconIv.setVisibility(View.VISIBLE);
				if (holder.iconIv.getTag() == null || Util.isEmpty(holder.iconIv.getTag().toString())
						|| !holder.iconIv.getTag().toString().equals(dBean.getTypePic())) {
					imageLoader.displayImage(dBean.getTypePic(), holder.iconIv, options);
					holder.iconIv.setTag(dBean.getTypePic());
				}
			}

			// The type name goes in front of the title and only its own characters get colour e;
			// for example, type name "Tips" and title "Rain" give "TipsRain" with the first four
			// characters coloured.
			if (!Util.isEmpty(dBean.getTypeName())) {

				SpannableStringBuilder builder = new SpannableStringBuilder(dBean.getTypeName());
				ForegroundColorSpan graySpan = new ForegroundColorSpan(
						root.getContext().getResources().getColor(R.color.e));
				if (!Util.isEmpty(dBean.getTitle())) {
					builder.append(dBean.getTitle());
				}
				builder.setSpan(graySpan, 0, dBean.getTypeName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.titleTv.setText(builder);
			} else if (!Util.isEmpty(dBean.getTitle())) {
				holder.titleTv.setText(dBean.getTitle());
			} else {
				holder.titleTv.setText("");
			}

			// 头像
			if (holder.avatarIv.getTag() == null || Util.isEmpty(holder.avatarIv.getTag().toString())
					|| !holder.avatarIv.getTag().toString().equals(dBean.getUserHeadImg())) {
				imageLoader.displayImage(dBean.getUserHeadImg(), holder.avatarIv, options);
				holder.avatarIv.setTag(dBean.getUserHeadImg());
			}

			// Counts above 9999 are shown in units of ten thousand, cut to three characters: 12345
			// becomes 1.2345, shown as "1.2"; 100000 becomes 10.0, cut to "10." and trimmed to
			// "10".
			if (dBean.getLikeNum() > 9999) {
				float likeNumF = dBean.getLikeNum() / 10000f;
				String likeNumStr = new StringBuilder(String.valueOf(likeNumF)).toString().substring(0, 3);
				holder.goodCountTv.setText(likeNumStr.endsWith(".") ? likeNumStr.substring(0, 2) : likeNumStr);
			} else {
				holder.goodCountTv.setText(new StringBuilder(String.valueOf(dBean.getLikeNum())).toString());

			}

			// 判断是否已赞
			if (((DiscoveryBean) getItem(position)).getIsUp() == 0) {
				// 未赞
				holder.goodCountTv.setTextColor(root.getContext().getResources().getColor(R.color.e));
			} else {
				// 已赞
				holder.goodCountTv.setTextColor(root.getContext().getResources().getColor(R.color.b));
			}
			holder.nickNameTv.setText(dBean.getUserNickName());
			holder.viewCountTv.setText(new StringBuilder(String.valueOf(dBean.getViewNum())).toString());
			holder.recommendCountTv.setText(new StringBuilder(String.valueOf(dBean.getCommentNum())).toString());
			holder.goodBtn
			.setImageResource(((DiscoveryBean) getItem(position)).getIsUp() == 0 ? R.drawable.icon1_praise
					: R.drawable.icon1_praise_h);

			// A new listener is bound on every bind, so it always carries this row's current
			// holder and position.
			GoodOnClickListener goodClick = new GoodOnClickListener(root.getContext(), holder, position);
			holder.goodBtn.setOnClickListener(goodClick);
			holder.goodCountTv.setOnClickListener(goodClick);

			// 条目点击
			holder.picIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up again at tap time. Articles without a link URL open
					// DiscoveryDetailAct with typeId and key_articleId. Other targets go through
					// AdsUtil.go2NextAct and start only when it returns an intent.
					Object obj = getItem(position);
					if (obj instanceof AdvBean) {
						Intent intent = AdsUtil.go2NextAct(root.getContext(), (AdvBean) obj);
						if (null != intent) {
							root.getContext().startActivity(intent);
						}
					} else if (obj instanceof DiscoveryBean) {
						DiscoveryBean dBean = (DiscoveryBean) obj;

						if (Util.isEmpty(dBean.getLinkUrl())) {
							Intent intent = new Intent(root.getContext(), DiscoveryDetailAct.class);
							intent.putExtra("typeId", dBean.getTypeId());
							intent.putExtra("key_articleId", dBean.getArticleId());
							root.getContext().startActivity(intent);
						} else {
							Intent intent = AdsUtil.go2NextAct(root.getContext(), dBean.getLinkUrl());
							if (null != intent) {
								root.getContext().startActivity(intent);
							}
						}
					}
				}
			});

		}

		return convertView;

	}

	/**
	 * Holds the views for both row kinds; ad rows use only picIv.
	 */
	class ViewHolder {
		DynamicHeightImageView picIv;
		ImageView iconIv;
		LinearLayout bottomLayout;

		TextView titleTv;
		ImageView avatarIv;
		TextView nickNameTv;
		TextView viewCountTv;
		TextView recommendCountTv;

		ImageButton goodBtn;
		TextView goodCountTv;
	}

	/**
	 * Handles a like tap for the article at a fixed position, updating the model and the given
	 * holder's views directly.
	 */
	class GoodOnClickListener implements View.OnClickListener {

		private Context context;
		private ViewHolder holder;
		private int position;

		public GoodOnClickListener(Context context, final ViewHolder holder, final int position) {
			super();
			this.context = context;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if (mNetController == null) {
				mNetController = new NetControllerV171();
			}

			// When not logged in, it opens LoginActivity; the transition call casts context to
			// Activity, so the adapter needs an Activity context here.
			if (!PreferenceUtils.isLogin(context)) {
				context.startActivity(new Intent(context, LoginActivity.class));
				((Activity) context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			} else {
				if (CommonUtils.isNetWorkConnected(context)) {
					String[] keys = mNetController.getStrArr("targetId", "operate");

					// The model and views flip before the request is sent. An unliked article
					// becomes liked with its count plus one, a liked one becomes unliked with its
					// count minus one, and operate is "1" or "0" to match.
					String[] values = null;
					// 判断点击之前是否已赞 0 未赞 1 已赞
					if (((DiscoveryBean) getItem(position)).getIsUp() == 0) {
						// 调用点赞接口
						((DiscoveryBean) getItem(position)).setIsUp(1);
						((DiscoveryBean) getItem(position)).setLikeNum(((DiscoveryBean) getItem(position)).getLikeNum()
								+ 1);
						ViewUtils.handleGoodNum(holder.goodCountTv, ((DiscoveryBean) getItem(position)).getLikeNum());

						holder.goodBtn.setImageResource(R.drawable.icon1_praise_h);
						holder.goodCountTv.setTextColor(context.getResources().getColor(R.color.b));
						values = mNetController.getStrArr(((DiscoveryBean) getItem(position)).getArticleId(), "1");
					} else {
						((DiscoveryBean) getItem(position)).setIsUp(0);
						((DiscoveryBean) getItem(position)).setLikeNum(((DiscoveryBean) getItem(position)).getLikeNum()
								- 1);
						ViewUtils.handleGoodNum(holder.goodCountTv, ((DiscoveryBean) getItem(position)).getLikeNum());

						holder.goodBtn.setImageResource(R.drawable.icon1_praise);
						holder.goodCountTv.setTextColor(context.getResources().getColor(R.color.e));
						values = mNetController.getStrArr(((DiscoveryBean) getItem(position)).getArticleId(), "0");
					}
					// Sends targetId as the article id and operate as the new state to
					// sns/article/up.
					mNetController.requestNet(true, "sns/article/up", keys, values, null, false, false,
							0, null);
				} else {
					// When offline, only a toast is shown and the like state stays as it was.
					SToast.showToast(R.string.no_wlan_text, context);
				}
			}
		}
	}

}
