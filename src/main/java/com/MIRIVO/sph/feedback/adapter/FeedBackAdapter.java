/*
 * Feeds a feedback conversation to a list with one extra fixed row at position 0, a local greeting
 * shown as a developer message, followed by the conversation's replies shifted down by one. Rows
 * use two layouts: the receive layout for developer rows and the sent layout for user rows.
 * getItemViewType keeps recycled views matched to the right layout. A timestamp is shown on the
 * first reply, and after that only where a reply is not close in time to the one before it.
 */
package com.MIRIVO.sph.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.DateUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.Date;

/**
 * 
 *  反馈适配器
 */
public class FeedBackAdapter extends BaseAdapter{
	private Conversation mConversation;
	/**
	 * Must agree with getItemViewType so the ListView never hands a sent-layout view to a
	 * developer row.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_DEV = 1;
	
	public FeedBackAdapter(Conversation conversation) {
		mConversation = conversation;
	}

	@Override
	public int getCount() {
		// One extra row for the greeting, so with no conversation or no reply list the list still
		// shows the greeting alone.
		if(mConversation!=null&&mConversation.getReplyList()!=null)
			return mConversation.getReplyList().size()+1;
		else
			return 1;
	}

	@Override
	public Reply getItem(int position) {
		Reply reply;
		// Position 0 is built fresh on each call with empty fields and created_at 0. Any other
		// position p maps to reply p-1; for example, position 3 returns the reply at index 2.
		if (position == 0) {
			reply=new Reply("","","",0L);
			reply.content="您好，这里是心上留言~您对我们有什么建议都可以反馈在这里哦~";
		}
		else
			reply = mConversation.getReplyList().get(position-1);
		return reply;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_DEV;
		}
		Reply item = mConversation.getReplyList().get(position-1);
		// Only replies with type "dev_reply" count as developer rows; every other type, including
		// null, is treated as a user row.
		if ("dev_reply".equals(item.type)) {
			return VIEW_TYPE_DEV;
		} 
		else 
			return VIEW_TYPE_USER;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Reply item = getItem(position);
		ViewHolder holder;
		// Uses the same test as getItemViewType, so a recycled convertView already has the
		// matching layout.
		if(convertView == null) {
			if (position == 0 || "dev_reply".equals(item.type)) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_receive_item,null);
			} else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_sent_item, null);
			}
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.replyContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.replyStateFailed = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.replyData = (TextView) convertView.findViewById(R.id.timestamp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0 || "dev_reply".equals(item.type)) {
			holder.iv_avatar.setTag(null);
			holder.iv_avatar.setImageResource(R.drawable.feedback_dev_reply_icon);
		} else {
			// The tag keeps the URL last loaded into this ImageView. A load is requested only when
			// a head image URL is stored and it differs from the tag, so scrolling does not reload
			// the same avatar.
			if(!Util.isEmpty(PreferenceUtils.getHeadImgUrl(parent.getContext()))&&(holder.iv_avatar.getTag()==null||holder.iv_avatar.getTag().toString().equals("")||!holder.iv_avatar.getTag().toString().equals(PreferenceUtils.getHeadImgUrl(parent.getContext())))) {
				holder.iv_avatar.setTag(PreferenceUtils.getHeadImgUrl(parent.getContext()));
				ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(parent.getContext()), holder.iv_avatar);
			}
		}
		
		holder.replyContent.setText(item.content);
		
		if (position == 0 || "dev_reply".equals(item.type)) {
		} else {
			// User rows always hide the progress and failure indicators; nothing in this adapter
			// shows them.
			holder.replyStateFailed.setVisibility(View.GONE);
			holder.replyProgressBar.setVisibility(View.GONE);
		}
		// The greeting row has no time. Position 1 always shows one, and later rows show one only
		// when DateUtils says it is not close to the previous row's time; for example, position 2
		// is compared with position 1.
		if (position == 0) {
			holder.replyData.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.replyData.setText(DateUtils.getTimestampString(new Date(item.created_at)));
			holder.replyData.setVisibility(View.VISIBLE);
		} else if (position > 1) {
			Reply prevMessage = getItem(position - 1);
			if (prevMessage == null
					|| !DateUtils.isCloseEnough(item.created_at,
							prevMessage.created_at)) {
				holder.replyData.setText(DateUtils.getTimestampString(new Date(
						item.created_at)));
				holder.replyData.setVisibility(View.VISIBLE);
			} else {
				holder.replyData.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView replyContent;
		ProgressBar replyProgressBar;
		ImageView replyStateFailed;
		TextView replyData;
	}
}
