/*
 * An ArrayAdapter over recent chat conversations that fills each row with an avatar, a display
 * name, a preview of the last message, a relative time and a status badge. getView reuses rows
 * through a static ViewHolder kept in the view tag. It asks getMessageDigest for the preview text,
 * which picks a summary by message type. The badge shows a failed-send icon or the unread count,
 * and it stays hidden when neither applies.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.nim.extension.ProductCustomAttachment;
import com.MIRIVO.sph.nim.uikit.cache.NimUserInfoCache;
import com.MIRIVO.sph.nim.uikit.common.ui.imageview.HeadImageView;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgListAdapter extends ArrayAdapter<RecentContact> {

    public MsgListAdapter(Context context, int textViewResourceId, List<RecentContact> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.msg_fragment_item, root, false);
            holder = new ViewHolder();
            holder.headIv = (HeadImageView) convertView.findViewById(R.id.msg_fragment_item_headIv);
            holder.nickTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_nickNameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_timeTv);
            holder.newWarmTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_warmTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.msg_fragment_item_contentTv);
            holder.topLine = convertView.findViewById(R.id.msg_fragment_item_topLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row hides its top divider, so no line is drawn above the top of the list.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        RecentContact conversation = getItem(position);
        // The badge is reset to invisible on every bind because a recycled row may still show the
        // previous row's badge, and the branches below turn it back on only when needed.
        holder.newWarmTv.setVisibility(View.INVISIBLE);
        if (null != conversation) {
            String nick = conversation.getFromNick();
            // A sender nick equal to this fixed string shows the fixed customer-service label
            // instead of the display name from the user cache.
            if (!"400-000-0000".equals(nick)) {
                holder.nickTv.setText(NimUserInfoCache.getInstance().getUserDisplayName(conversation.getContactId()));
            } else {
                holder.nickTv.setText("在线客服");
            }
            holder.headIv.loadBuddyAvatar(conversation.getContactId());
            holder.contentTv.setText(getMessageDigest(conversation, root.getContext()));
            holder.timeTv.setText(Util.formateTimeToGangGang(root.getContext(), conversation.getTime()));

            // A failure takes priority: if the last message came from the stored local account and
            // its status is fail, the badge shows the resend icon with no text. Otherwise a
            // positive unread count is shown, so 3 unread gives "3". With neither, the badge stays
            // invisible.
            if (conversation.getFromAccount().equals(PreferenceUtils.getEasemobID(getContext())) && conversation.getMsgStatus() == MsgStatusEnum.fail) {
                holder.newWarmTv.setBackgroundResource(R.drawable.msg_state_failed_resend);
                holder.newWarmTv.setText("");
                holder.newWarmTv.setVisibility(View.VISIBLE);
            } else if (conversation.getUnreadCount() > 0) {// 显示与此用户的消息未读数
                holder.newWarmTv.setBackgroundResource(R.drawable.news_bubble_right);
                holder.newWarmTv.setText(conversation.getUnreadCount() + "");
                holder.newWarmTv.setVisibility(View.VISIBLE);
            }
        } else {
            // A null conversation clears the three text fields so recycled rows don't show stale
            // text.
            holder.nickTv.setText("");
            holder.contentTv.setText("");
            holder.timeTv.setText("");
        }
        return convertView;
    }


    /**
     * 获取内容
     */
    private String getMessageDigest(RecentContact message, Context context) {
        String digest = "";
        // The digest stays "" unless a case sets it. Text gives its content, or "" when that is
        // null, and an image gives the picture string resource. A custom message gives a product
        // title only when its attachment is a ProductCustomAttachment, and every other type stays
        // "".
        switch (message.getMsgType()) {
            case text:
                if (null == message.getContent()) {
                    digest = "";
                } else {
                    digest = message.getContent();
                }
                break;
            case image:
                digest = getString(context, R.string.picture);
                break;
            case custom:
                // instanceof is false for a null attachment, so a custom message without one also
                // yields "".
                if (message.getAttachment() instanceof ProductCustomAttachment) {
                    ProductCustomAttachment customAttachment = (ProductCustomAttachment) message.getAttachment();
                    digest = customAttachment.getProductTitle();
                } else {
                    digest = "";
                }
                break;
            default:
                break;
        }
        return digest;
    }


    String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        HeadImageView headIv;
        TextView newWarmTv;
        TextView nickTv;
        TextView timeTv;
        TextView contentTv;
        View topLine;

    }
}
