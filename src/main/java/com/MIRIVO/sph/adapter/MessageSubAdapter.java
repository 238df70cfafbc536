/*
 * Shows system messages in the message centre: avatar, title, content, time, an optional thumbnail
 * and a contact button whose link is resolved by AdsUtil. Data comes from the constructor and is
 * replaced by refresh or extended by loadMore. Images load through the imageLoader inherited from
 * FatherBaseAdapter. Each image view's tag holds the URL last requested, so recycled rows don't
 * reload the same picture.
 */
package com.MIRIVO.sph.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.SysMsgBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 消息中心--系统消息
 */
public class MessageSubAdapter extends FatherBaseAdapter {

    private ArrayList<SysMsgBean> data;

    public MessageSubAdapter(ArrayList<SysMsgBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * A null argument leaves the current list, while any non-null list, even an empty one,
     * replaces it.
     */
    public void refresh(ArrayList<SysMsgBean> data) {
        if (data == null) {
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Unlike loadMore in InvitationAdapter, an empty page still triggers a redraw. Non-empty pages
     * are added to the held list itself, so the list given to the constructor or to refresh grows
     * as well.
     */
    public void loadMore(ArrayList<SysMsgBean> data) {
        if (data == null) {
            return;
        } else {
            if (this.data != null) {
                this.data.addAll(data);
            } else {
                this.data = data;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public SysMsgBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        Button contactBtn;
        CircleImageView avatarIv;
        TextView nicknameTv;
        TextView descTv;
        TextView timeTv;
        ImageView thumbnailIv;
        TableRow bottomLine;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sub, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contactBtn = (Button) convertView.findViewById(R.id.item_message_sub_contactItBtn);
            viewHolder.avatarIv = (CircleImageView) convertView.findViewById(R.id.item_message_sub_avatarIv);
            viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.item_message_sub_nickNameTv);
            viewHolder.descTv = (TextView) convertView.findViewById(R.id.item_message_sub_descTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_message_sub_timeTv);
            viewHolder.thumbnailIv = (ImageView) convertView.findViewById(R.id.item_message_sub_thumbnailIv);
            viewHolder.bottomLine = (TableRow) convertView.findViewById(R.id.item_message_sub_bottomLine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reloads when the tag is missing, empty or different from this item's avatar URL, and
        // then sets the tag to that URL.
        if (viewHolder.avatarIv.getTag() == null || Util.isEmpty(viewHolder.avatarIv.getTag().toString())
                || !viewHolder.avatarIv.getTag().toString().equals(getItem(position).getAvatarHeadImg())) {
            imageLoader.displayImage(getItem(position).getAvatarHeadImg(), viewHolder.avatarIv);
            viewHolder.avatarIv.setTag(getItem(position).getAvatarHeadImg());
        }
        viewHolder.nicknameTv.setText(getItem(position).getTitle());
        viewHolder.descTv.setText(getItem(position).getContent());
        viewHolder.timeTv.setText(Util.isEmpty(getItem(position).getCreateTime()) ? "" : getItem(position).getCreateTime());
        // An empty thumbnail hides the view. Otherwise the view is made visible again, which a
        // recycled row needs if it was hidden before.
        if (Util.isEmpty(getItem(position).getThumbnail())) {
            viewHolder.thumbnailIv.setVisibility(View.GONE);
        } else {
            viewHolder.thumbnailIv.setVisibility(View.VISIBLE);
            if (viewHolder.thumbnailIv.getTag() == null || Util.isEmpty(viewHolder.thumbnailIv.getTag().toString())
                    || !viewHolder.thumbnailIv.getTag().toString().equals(getItem(position).getThumbnail())) {
                imageLoader.displayImage(getItem(position).getThumbnail(), viewHolder.thumbnailIv);
                viewHolder.thumbnailIv.setTag(getItem(position).getThumbnail());
            }
        }
        // Tapping the avatar opens the sender's personal space; when the sender id is empty the
        // tap does nothing.
        viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(getItem(position).getFromUserId())) {
                    return;
                }
                Intent intent = new Intent(parent.getContext(), PersonalSpaceActV271.class);
                intent.putExtra("key_seller_id", getItem(position).getFromUserId());
                parent.getContext().startActivity(intent);
            }
        });
        // The button shows when bizType is "101", even with no link, or when a link exists. For
        // example, bizType "102" with an empty link hides it.
        if (!"101".equals(getItem(position).getBizType()) &&
                Util.isEmpty(getItem(position).getContactLinkUrl())) {
            // 业务类型不是101且联系方式链接为空时，不显示该按钮
            viewHolder.contactBtn.setVisibility(View.GONE);
        } else {
            viewHolder.contactBtn.setVisibility(View.VISIBLE);
        }
        viewHolder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If AdsUtil.go2NextAct returns null the intent is skipped, and the tap then does
                // nothing.
                Intent intent = AdsUtil.go2NextAct(parent.getContext(), getItem(position).getContactLinkUrl());
                if (intent != null) {
                    parent.getContext().startActivity(intent);
                }
            }
        });

        // With 5 messages, only position 4 equals getCount() - 1, so only the final row loses its
        // divider.
        if (position == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
