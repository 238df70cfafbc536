/*
 * Builds a sectioned list of ads: a title row and then the ongoing ads, followed by a title row
 * and then the past ads, with a section left out when its list is empty. getCount works out both
 * section sizes, titles included, into workingAdvCount and finishAdvCount. getItemViewType and
 * getView read those fields, so they rely on getCount having run after the last data change. When
 * both lists are empty, counting and rows come from the parent BaseAdapter using the message,
 * image and height that refresh can also replace.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter {
	/**
	 * Includes the title row. It is 0 when the list is empty and is written only by getCount.
	 */
	private int workingAdvCount;//进行中活动的广告数
	private int finishAdvCount;//往期活动的广告数
	private List<AdvBean> workingAdvData;
	private List<AdvBean> finishAdvData;
	public HomeFragmentAdapter(Context context, String errMsg, int errRes, int height, List<AdvBean> workingAdvData, List<AdvBean> finishAdvData) {
		super(context, errMsg, errRes, height);
		this.workingAdvData = workingAdvData;
		this.finishAdvData = finishAdvData;
	}
	
	public void refresh(Context context,String errMsg, int errRes, int height, List<AdvBean> workingAdvData, List<AdvBean> finishAdvData) {
		this.context = context;
		this.errMsg = errMsg;
		this.errRes = errRes;
		this.height = height;
		
		this.workingAdvData = workingAdvData;
		this.finishAdvData = finishAdvData;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Every position gives null, so rows are not exposed as items.
	 */
	@Override
	public AdvBean getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// There are four kinds: 0 is the ongoing title, 1 the past title, 2 an ad, and 3 the
		// parent's empty-state row.
		return 4;
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		// With 2 ongoing and 3 past ads the counts are 3 and 4: position 0 is type 0, positions 1
		// and 2 are ads, position 3 is type 1, and positions 4 to 6 are ads.
		int itemViewType;
		if (Util.isEmpty(workingAdvData) && Util.isEmpty(finishAdvData)) {// 若全空，返回value为3
			itemViewType = 3;
		}else if (position == 0 && workingAdvCount != 0) {// 若在第0位，说明应为进行中活动标题，且此时进行中活动广告数不能为0，返回value为0
			itemViewType = 0;
		}else if (position == 0 && workingAdvCount == 0 && finishAdvCount != 0) {// 若在第0位，说明应为往期活动标题，且此时进行中活动广告数为0且往期活动广告数不为0，返回value为1；
			itemViewType = 1;
		}else if (workingAdvCount != 0 && position == workingAdvCount && finishAdvCount != 0) {// 若处于进行中活动广告最后一个位置并在往期活动不为空时，说明应为往期活动标题，返回value为1；
			itemViewType = 1;
		}else{// 其他情况，说明就是广告位了
			itemViewType = 2;
		}
		return itemViewType;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (Util.isEmpty(workingAdvData) && Util.isEmpty(finishAdvData)) { // 两个广告数据都为空的情况，调用父类的count方法
			count = super.getCount();
		}else { // 至少一个不为空的情况,count为每个不为空的广告数据的数量加1（标题）之和
			workingAdvCount = Util.isEmpty(workingAdvData) ? 0 : (workingAdvData.size()+1);//进行中活动广告数
			finishAdvCount = Util.isEmpty(finishAdvData) ? 0 : (finishAdvData.size()+1);//往期活动广告数
			// With 2 ongoing and 3 past ads this is 3 + 4 = 7 rows.
			count = workingAdvCount + finishAdvCount;
		}
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Empty-state rows are handed entirely to the parent.
		if (getItemViewType(position) == 3) {
			return super.getView(position, convertView, parent);
		}
		// A holder for the row's type is built only for a new view. A recycled view is expected to
		// carry a holder of the same type, which the list arranges through getViewTypeCount.
		if (convertView==null) {
			vh = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_action_title,parent, false);
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_action_title_titleTv);
				convertView.setTag(vh);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_action_title,parent, false);
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_action_title_titleTv);
				convertView.setTag(vh);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_fragment, parent, false);
				vh.advIv = (ImageView) convertView.findViewById(R.id.item_home_fragment_imageBtn);
				convertView.setTag(vh);
				break;
			case 3:
				convertView = super.getView(position, convertView, parent);
				break;
			default:
				break;
			}
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case 0:
			vh.titleTv.setText("进行活动");
			break;
		case 1:
			vh.titleTv.setText("过往活动");
			break;
		case 2:
			// Ad rows before workingAdvCount belong to the ongoing list, shifted by one for its
			// title, so position 2 shows ongoing ad 1.
			if (position < workingAdvCount) {
				handleAdv(vh, workingAdvData, position -1);
			}else if (position < finishAdvCount + workingAdvCount) {// 在进行中和往期两个活动的广告中都位于本广告数之后，说明是往期活动
				handleAdv(vh, finishAdvData, position - workingAdvCount-1);// 减1是因为往期活动还有个标题在广告之前
			}
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * @param vh
	 * @param data 要处理的广告数据集
	 * @param position 要处理的广告位置
	 */
	private void handleAdv(ViewHolder vh, final List<AdvBean> data, final int position) {
		// Row height is Util.getwidth divided by the ad's ratio, so width 1080 and ratio 2.0 give
		// 540. The cast needs the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) vh.advIv.getLayoutParams();
		alp.height = (int) (Util.getwidth(context) / data.get(position).getRatio());
		if (Util.getTagWithImageView(vh.advIv, data.get(position).getPicUrl())) {
			ImageLoader.getInstance().displayImage(data.get(position).getPicUrl(), vh.advIv);
			vh.advIv.setTag(R.id.home_imageview_tag1, data.get(position).getPicUrl());
		}
		// A new listener is set on each bind, so a recycled row opens the ad it now shows. An
		// activity starts only when AdsUtil.go2NextAct returns an Intent for the link.
		vh.advIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AdsUtil.go2NextAct(context, data.get(position).getLinkUrl());
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
	}

	class ViewHolder {
		ImageView advIv;
		TextView titleTv;
	}
}
