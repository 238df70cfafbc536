/*
 * A list adapter that shows system messages as rows with a title, body text, relative time, an
 * optional thumbnail, an optional detail row and a bottom label chosen by business type. refresh
 * swaps in a new list and loadMore appends to it, and both ignore null and redraw. getView keeps
 * each row's child views in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Thumbnails load through the inherited imageLoader.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.SysMsgBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class MessageSubAdapter2 extends FatherBaseAdapter {
	private ArrayList<SysMsgBean> data;

	public MessageSubAdapter2(ArrayList<SysMsgBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing until data arrives.
		return data != null ? data.size() : 0;
	}

	public void refresh(ArrayList<SysMsgBean> data) {
		if (data != null) {
			this.data = data;
			notifyDataSetChanged();
		}
	}

	public void loadMore(ArrayList<SysMsgBean> data) {
		if (data != null) {
			if (this.data != null) {
				// Appends into the current list object itself, so a list passed earlier to the
				// constructor or refresh also grows.
				this.data.addAll(data);
			} else {
				this.data = data;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public SysMsgBean getItem(int position) {
		// There is no bounds check, so positions must stay below getCount().
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates and looks up child views only for a new row, and caches them in the tag for
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sub2, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_message_sub2_titleTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.item_message_sub2_descTv);
			holder.thumbnailIv = (ImageView) convertView.findViewById(R.id.item_message_sub2_thumbnailIv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_message_sub2_timeTv);
			holder.line = convertView.findViewById(R.id.item_message_sub2_line);
			holder.clickDetailLayout = (TableRow) convertView.findViewById(R.id.item_message_sub2_clickDetailLayout);
			holder.bottomWarmTv = (TextView) convertView.findViewById(R.id.item_message_sub2_bottomWarmTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleTv.setText(getItem(position).getTitle());
		holder.descTv.setText(getItem(position).getContent());
		try{
			// createTime is a string of milliseconds. Empty gives "" and non-numeric text such as
			// "abc" throws NumberFormatException, which the catch turns into an empty time.
			holder.timeTv.setText(Util.isEmpty(getItem(position).getCreateTime()) ? "" : Util.formateTimeToGangGang(parent.getContext(), Long.valueOf(getItem(position).getCreateTime())));
		}catch(NumberFormatException nfe){
			holder.timeTv.setText("");
		}

		if (Util.isEmpty(getItem(position).getThumbnail())) {
			holder.thumbnailIv.setVisibility(View.GONE);
		} else {
			holder.thumbnailIv.setVisibility(View.VISIBLE);
			// The view's tag holds the URL it last loaded. A recycled row that already shows the
			// same URL skips displayImage, and a new or different URL loads and is stored.
			if (holder.thumbnailIv.getTag() == null || Util.isEmpty(holder.thumbnailIv.getTag().toString()) || !holder.thumbnailIv.getTag().toString().equals(getItem(position).getThumbnail())) {
				imageLoader.displayImage(getItem(position).getThumbnail(), holder.thumbnailIv);
				holder.thumbnailIv.setTag(getItem(position).getThumbnail());
			}
		}

		// The divider and the detail row appear only when the message has a link URL.
		if (Util.isEmpty(getItem(position).getLinkUrl())) {
			holder.line.setVisibility(View.GONE);
			holder.clickDetailLayout.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			holder.clickDetailLayout.setVisibility(View.VISIBLE);
		}
		// Only bizType "320" gets the chat prompt in color b. Any other value, including null,
		// gets the view-details text in color e.
		if("320".equals(getItem(position).getBizType())){
			holder.bottomWarmTv.setText("快去找TA聊天");
			holder.bottomWarmTv.setTextColor(parent.getContext().getResources().getColor(R.color.b));
		}else{
			holder.bottomWarmTv.setText("查看详情");
			holder.bottomWarmTv.setTextColor(parent.getContext().getResources().getColor(R.color.e));
		}

		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView timeTv;
		TextView descTv;
		ImageView thumbnailIv;
		View line;
		TableRow clickDetailLayout;
		TextView bottomWarmTv;
	}

}
