/*
 * Lists users who liked something, and a tap on any row opens that user's personal space. When the
 * adapter is built with chat allowed, each row also offers a chat button. The chat path checks
 * login state and self-contact, then saves the user to the local database and starts a peer
 * session. Both click paths cast the stored Context to Activity to set transitions, so the adapter
 * must be created with an Activity.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.LikeUserBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LikeUserAdapter extends android.widget.BaseAdapter{

    private List<LikeUserBean> data;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; it decides both whether the chat button is visible and
     * whether a chat listener is attached.
     */
    private boolean isCanChat;

    public LikeUserAdapter(List<LikeUserBean> data, Context context, boolean isCanChat) {
        this.data = data;
        this.context = context;
        this.isCanChat = isCanChat;
    }

    public void refresh(List<LikeUserBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Util.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // The chat button's visibility is set only here at inflation. This holds because
            // isCanChat never changes, so recycled rows already carry the right state.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like_user,null);
            holder.chatBtn = (LinearLayout) convertView.findViewById(R.id.item_like_user_chatBtn);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.item_like_user_headIv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_like_user_timeTv);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.item_like_user_userNameTv);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_like_user_rootLayout);
            if (isCanChat){
                holder.chatBtn.setVisibility(View.VISIBLE);
            }else {
                holder.chatBtn.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LikeUserBean childBean = data.get(position);
        // Reloads the avatar only when Util.getTagWithImageView returns true. It then stores the
        // URL under home_imageview_tag1 so the same view and URL can be recognised next time.
        if (Util.getTagWithImageView(holder.headIv,childBean.getUser().getHeadImg())) {
            ImageLoader.getInstance().displayImage(childBean.getUser().getHeadImg(), holder.headIv);
            holder.headIv.setTag(R.id.home_imageview_tag1, childBean.getUser().getHeadImg());
        }
        holder.userNameTv.setText(childBean.getUser().getNickName());
        // An empty or missing create time hides the time field entirely instead of leaving a blank
        // line.
        if (!Util.isEmpty(childBean.getCreateTime())){
            holder.timeTv.setText(childBean.getCreateTime());
            holder.timeTv.setVisibility(View.VISIBLE);
        }else {
            holder.timeTv.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind and read data through the captured position at
        // click time, so a recycled row acts for the item it now shows.
        if (isCanChat){
            holder.chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChat(data.get(position).getUser());
                }
            });
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonSpace(String.valueOf(data.get(position).getUser().getUserId()));
            }
        });

        return convertView;
    }

    /**
     * Passes the user id as a string extra under key_seller_id, the same key MessageSubAdapter
     * uses to open PersonalSpaceActV271.
     */
    private void toPersonSpace(String sellerUserId){
        Intent intent = new Intent(context,PersonalSpaceActV271.class);
        intent.putExtra("key_seller_id",sellerUserId);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }

    /**
     * There are three outcomes. A logged-out user is sent to LoginActivity, and a logged-in user
     * whose Easemob id matches the peer gets a toast. Otherwise the chat with the peer is opened.
     */
    private void toChat(UserInfoBean userInfo){
        if (PreferenceUtils.isLogin(context)) {
            if (!Util.isEqual(userInfo.getEasemobId(),PreferenceUtils.getEasemobID(context))) {

                //将这个用户信息添加到数据库
                ContentValues userCV = new ContentValues();
                // The peer's id, avatar and nickname are written through DbUtils.handleUserDb
                // before the session opens, so this user's details are stored locally first.
                userCV.put("hxid", userInfo.getEasemobId());
                userCV.put("imgurl", userInfo.getHeadImg());
                userCV.put("nickname", userInfo.getNickName());
                DbUtils.handleUserDb(context, userCV);

                NimUIKit.startP2PSession(context, userInfo.getEasemobId(), null);
                ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            } else {
                SToast.showToast("您不能联系自己呀!", context);
            }
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity)context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        }
    }

    class ViewHolder{
        LinearLayout chatBtn;
        CircleImageView headIv;
        TextView userNameTv;
        TextView timeTv;
        LinearLayout rootLayout;
    }
}
