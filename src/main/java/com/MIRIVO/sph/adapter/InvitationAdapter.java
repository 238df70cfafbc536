/*
 * Shows invitation records as rows, each with the invitee's avatar, name and two reward steps. A
 * step is drawn red when it has been reached and grey otherwise. The list starts null and is set
 * by refreshData or extended by loadMore, so getCount reports zero until then. Images load through
 * imageLoader and options inherited from FatherBaseAdapter, and the avatar URL is kept in the
 * view's tag so recycled rows don't load it again.
 */
package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.InvitationBean;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.ArrayList;

public class InvitationAdapter extends FatherBaseAdapter {

    private ArrayList<InvitationBean> data;

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public InvitationBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        CircleImageView headImgIv;
        TextView nickNameTv;
        ImageView firstStepIconIv;
        TextView firstStepStateNameTv;
        TextView firstStepMoneyTv;
        ImageView secondStepIconIv;
        TextView secondStepStateNameTv;
        TextView secondStepMoneyTv;
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list does replace them and
     * shows no rows.
     */
    public void refreshData(ArrayList<InvitationBean> data){
        if (data == null){
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list already held, which is the same object earlier passed to refreshData
     * or loadMore, so that caller's list grows too; for example 10 rows plus a page of 5 gives 15.
     * A null or empty page returns without a redraw.
     */
    public void loadMore(ArrayList<InvitationBean> data){
        if (data == null || data.size() <= 0){
            return;
        }else {
            if (this.data != null){
                this.data.addAll(data);
            }else{
                this.data = data;
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // Inflating against the parent with attachToRoot false keeps the row's layout
            // parameters from the item layout.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invitation_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headImgIv = (CircleImageView) convertView.findViewById(R.id.invitation_item_headImgIv);
            viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.invitation_item_nickNameTv);
            viewHolder.firstStepIconIv = (ImageView) convertView.findViewById(R.id.invitation_item_firstStepIv);
            viewHolder.secondStepIconIv = (ImageView) convertView.findViewById(R.id.invitation_item_secondStepIv);
            viewHolder.firstStepStateNameTv = (TextView) convertView.findViewById(R.id.invitation_item_firstStepStateNameTv);
            viewHolder.secondStepStateNameTv = (TextView) convertView.findViewById(R.id.invitation_item_secondStepStateNameTv);
            viewHolder.firstStepMoneyTv = (TextView) convertView.findViewById(R.id.invitation_item_firstStepCouponTv);
            viewHolder.secondStepMoneyTv = (TextView) convertView.findViewById(R.id.invitation_item_secondStepCouponTv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no avatar URL the default icon is shown and the tag is cleared. A later item with a
        // URL on this recycled view is then always loaded rather than matched against a stale tag.
        if (getItem(position).getHeadImg() == null){
            viewHolder.headImgIv.setImageResource(R.drawable.default_profile_icon);
            viewHolder.headImgIv.setTag(null);
        }else {
            // Loads only when the tag is empty or holds a different URL. The tag is set before the
            // call, so a recycled view already showing the same avatar skips a second request.
            if (viewHolder.headImgIv.getTag() == null || !((String) viewHolder.headImgIv.getTag()).equals(getItem(position).getHeadImg())){
                viewHolder.headImgIv.setTag(getItem(position).getHeadImg());
                imageLoader.displayImage(getItem(position).getHeadImg(), viewHolder.headImgIv, options);
            }
        }
        viewHolder.nickNameTv.setText(getItem(position).getUsername());
        // An invite value of 1 marks the first step as reached; any other value, including 0,
        // takes the grey styling. The money text is set in both branches so recycled rows never
        // keep the previous amount.
        if (getItem(position).getInvite() == 1){
            viewHolder.firstStepIconIv.setImageResource(R.drawable.inviter);
            viewHolder.firstStepStateNameTv.setTextColor(Color.parseColor("#fc655e"));
            viewHolder.firstStepMoneyTv.setBackgroundResource(R.drawable.inviter_favorable);
            viewHolder.firstStepMoneyTv.setText(" + " + getItem(position).getInviteMoney() + "元现金券");
        }else {
            viewHolder.firstStepIconIv.setImageResource(R.drawable.inviter_normal);
            viewHolder.firstStepStateNameTv.setTextColor(Color.parseColor("#999999"));
            viewHolder.firstStepMoneyTv.setBackgroundResource(R.drawable.inviter_favorable_gray);
            viewHolder.firstStepMoneyTv.setText(" + " + getItem(position).getInviteMoney() + "元现金券");
        }
        // The same rule applies to the registration step, read from getRegist and getRegistMoney
        // separately from the first step.
        if (getItem(position).getRegist() == 1){
            viewHolder.secondStepIconIv.setImageResource(R.drawable.inviter);
            viewHolder.secondStepStateNameTv.setTextColor(Color.parseColor("#fc655e"));
            viewHolder.secondStepMoneyTv.setBackgroundResource(R.drawable.inviter_favorable);
            viewHolder.secondStepMoneyTv.setText(" + " + getItem(position).getRegistMoney() + "元现金券");
        }else {
            viewHolder.secondStepIconIv.setImageResource(R.drawable.inviter_normal);
            viewHolder.secondStepStateNameTv.setTextColor(Color.parseColor("#999999"));
            viewHolder.secondStepMoneyTv.setBackgroundResource(R.drawable.inviter_favorable_gray);
            viewHolder.secondStepMoneyTv.setText(" + " + getItem(position).getRegistMoney() + "元现金券");
        }
        return convertView;
    }
}
