/*
 * Builds each reply row from a CommentsBean: the user's data when present, then the content and
 * creation time as the bean gives them. Rows are recycled through a ViewHolder and inflated from
 * the constructor's context, and refresh replaces the whole list. Head pictures go through the
 * shared image loader with FatherBaseAdapter's options.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.CommentInfoBean.CommentsBean;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.List;

/**
 * Replies to one comment: replier's head and name, content and time.
 */
public class ReplyListAdapter extends FatherBaseAdapter {

	private Context context;
	private List<CommentsBean> data;

	public ReplyListAdapter(List<CommentsBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void refresh(List<CommentsBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public CommentsBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false);
			holder = new ViewHolder();
			holder.headIv = (CircleImageView) convertView.findViewById(R.id.item_reply_headIv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.item_reply_userNameTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_reply_contentTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_reply_timeTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentsBean reply = getItem(position);
		// A reply without a user blanks the name and shows the default logo, so a recycled row
		// never keeps the previous replier.
		if (reply.getUser() != null) {
			holder.userNameTv.setText(reply.getUser().getNickName());
			String headImg = reply.getUser().getHeadImg();
			// The head URL is kept as the image view's tag, so a recycled row that already shows
			// the same URL is left alone and does not reload.
			if (holder.headIv.getTag() == null || !holder.headIv.getTag().equals(headImg)) {
				imageLoader.displayImage(headImg, holder.headIv, options);
				holder.headIv.setTag(headImg);
			}
		} else {
			holder.userNameTv.setText("");
			holder.headIv.setImageResource(R.drawable.logo_ditu);
			// Clearing the tag makes the next row with a user load its picture even when the URL
			// matches the one shown earlier. For example, a row shows URL A, then a user-less
			// reply sets the logo and a null tag; when A comes back, the null tag differs from A,
			// so the picture reloads.
			holder.headIv.setTag(null);
		}
		holder.contentTv.setText(reply.getContent());
		holder.timeTv.setText(reply.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		CircleImageView headIv;
		TextView userNameTv;
		TextView contentTv;
		TextView timeTv;
	}
}
