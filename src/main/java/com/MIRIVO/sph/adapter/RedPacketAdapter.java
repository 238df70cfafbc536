/*
 * Feeds a list with red packet rows, or with one full-height placeholder row when the load failed
 * or returned nothing. The list, isSucc, errMsg and isCheckMode are set by a constructor and
 * replaced together by refresh, while loadMore appends rows. getView inflates item_red_packet or
 * item_err depending on whether isSucc is true and the list is non-empty, and caches the row's
 * views in ViewHolder. In check mode, selectable rows get an ItemClickListener that flips the
 * bean's isSelect flag in place and swaps the check icon, so the selection lives in the beans
 * themselves.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.RedPacketBean;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.AutofitTextView;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

    private Context context;
    private List<RedPacketBean.RedPacketChildBean> data;
    /**
     * Whether the last load succeeded; together with a non-empty list it picks the packet layout
     * over the placeholder.
     */
    private boolean isSucc;
    /**
     * Text shown in the placeholder only when isSucc is false.
     */
    private String errMsg;
    /**
     * When true, check icons are shown and selectable rows react to clicks.
     */
    private boolean isCheckMode;

    /**
     * Leaves check mode off; use the five-argument constructor to turn it on.
     */
    public RedPacketAdapter(Context context, List<RedPacketBean.RedPacketChildBean> data, boolean isSucc, String errMsg) {
        this.context = context;
        this.data = data;
        this.isCheckMode = false;
        this.isSucc = isSucc;
        this.errMsg = errMsg;
    }

    /**
     * Keeps the current isCheckMode and holds the given list by reference, so later loadMore calls
     * add to the caller's list object.
     */
    public void refresh(List<RedPacketBean.RedPacketChildBean> data, boolean isSucc, String errMsg) {
        this.data = data;
        this.isSucc = isSucc;
        this.errMsg = errMsg;
        this.notifyDataSetChanged();
    }

    public RedPacketAdapter(Context context, List<RedPacketBean.RedPacketChildBean> data, boolean isCheckMode, boolean isSucc, String errMsg) {
        this.context = context;
        this.data = data;
        this.isCheckMode = isCheckMode;
        this.isSucc = isSucc;
        this.errMsg = errMsg;
    }

    public void refresh(List<RedPacketBean.RedPacketChildBean> data, boolean isCheckMode, boolean isSucc, String errMsg) {
        this.data = data;
        this.isCheckMode = isCheckMode;
        this.isSucc = isSucc;
        this.errMsg = errMsg;
        this.notifyDataSetChanged();
    }

    /**
     * With no list yet, adopts the given one; otherwise appends into the list already held, which
     * is the object the caller passed earlier.
     */
    public void loadMore(List<RedPacketBean.RedPacketChildBean> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row so the placeholder can be drawn. For
        // example, null gives 1, an empty list gives 1, and three beans give 3.
        return Util.isEmpty(data) ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null; with an empty list, the placeholder's position 0
        // returns null.
        return (position < data.size() && position >= 0) ? data.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 1 while packet rows are shown, 0 for the placeholder.
        // After a refresh switches modes, ListView then never hands back a recycled view of the
        // other layout.
        return (isSucc && !Util.isEmpty(data)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view is inflated without a parent, so the root's XML layout params are not applied; the
     * placeholder branch sets its own.
     */
    private View createViewBySize() {
        return (isSucc && !Util.isEmpty(data)) ?
                LayoutInflater.from(context).inflate(R.layout.item_red_packet, null) :
                LayoutInflater.from(context).inflate(R.layout.item_err, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only the holder fields for the inflated layout are filled and the others stay null.
        // Binding below uses the same isSucc and non-empty test, so it only touches fields that
        // exist.
        if (convertView == null) {
            convertView = createViewBySize();
            holder = new ViewHolder();
            if (isSucc && !Util.isEmpty(data)) {
                holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_red_packet_leftLayout);
                holder.redPacketNameTv = (TextView) convertView.findViewById(R.id.item_red_packet_nameTv);
                holder.redPacketPriceTv = (AutofitTextView) convertView.findViewById(R.id.item_red_packet_priceTv);
                holder.redPacketTimeTv = (AutofitTextView) convertView.findViewById(R.id.item_red_packet_timeTv);
                holder.rightIv = (ImageView) convertView.findViewById(R.id.item_red_packet_rightIv);
                holder.checkIv = (ImageView) convertView.findViewById(R.id.item_red_packet_checkIv);
                // Checkbox visibility is set when the row is inflated and again on every bind.
                if (!isCheckMode) {
                    holder.checkIv.setVisibility(View.GONE);
                } else {
                    holder.checkIv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.errIv = (ImageView) convertView.findViewById(R.id.item_err_img);
                holder.errTv = (TextView) convertView.findViewById(R.id.item_err_text);
                // The placeholder's button is always hidden in this adapter.
                convertView.findViewById(R.id.item_err_btn).setVisibility(View.GONE);
                // The placeholder fills the height given by Util.getHeight, minus 44dp in check
                // mode or 87dp otherwise. For example, if getHeight returns 1920 and dip2px turns
                // 44 into 132, the row is 1788 px tall.
                AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                if (isCheckMode) {
                    alp.height = (Util.getHeight(context) - Util.dip2px(context, 44));
                } else {
                    alp.height = (Util.getHeight(context) - Util.dip2px(context, 87));
                }
                convertView.setBackgroundColor(context.getResources().getColor(R.color.c));
                convertView.setLayoutParams(alp);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isSucc && !Util.isEmpty(data)) {
            // State 1 uses the usable artwork, state 2 the used artwork, and state 3 or any other
            // value the overdue artwork.
            switch (data.get(position).getState()) {
                case 1:
                    holder.leftLayout.setBackgroundResource(R.drawable.red_packet_left_bg_usable);
                    holder.rightIv.setImageResource(R.drawable.red_packet_right_bg_usable);
                    break;
                case 2:
                    holder.leftLayout.setBackgroundResource(R.drawable.red_packet_left_bg_unusable);
                    holder.rightIv.setImageResource(R.drawable.red_packet_right_bg_used);
                    break;
                case 3:
                    holder.leftLayout.setBackgroundResource(R.drawable.red_packet_left_bg_unusable);
                    holder.rightIv.setImageResource(R.drawable.red_packet_right_bg_overdue);
                    break;
                default:
                    holder.leftLayout.setBackgroundResource(R.drawable.red_packet_left_bg_unusable);
                    holder.rightIv.setImageResource(R.drawable.red_packet_right_bg_overdue);
                    break;
            }
            // The size is reset to 31sp on every bind, so a recycled view starts from the same
            // size whatever the previous row left.
            holder.redPacketPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
            holder.redPacketPriceTv.setText(data.get(position).getMoney() + "");
            holder.redPacketNameTv.setText(data.get(position).getRedbagtName());
            // Shown as "start - end", using both values as returned by the bean.
            holder.redPacketTimeTv.setText(data.get(position).getStartTime() + " - " + data.get(position).getEndTime());
            holder.checkIv.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
            // Only selectable rows in check mode get a listener. A fresh listener on each bind
            // replaces the old one and carries this row's position.
            if (isCheckMode && data.get(position).getCanSelect() == 1) {
                if (data.get(position).getIsSelect() == 1) {
                    holder.checkIv.setImageResource(R.drawable.red_packet_select_h);
                } else {
                    holder.checkIv.setImageResource(R.drawable.red_packet_select_n);
                }
                convertView.setOnClickListener(new ItemClickListener(holder.checkIv, position));
            }else {
                holder.checkIv.setImageResource(R.drawable.red_packet_select_n);
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
        } else {
            // A failed load shows errMsg with the no-network icon; a successful but empty load
            // shows a fixed message with the blank image.
            if (!isSucc) {
                holder.errTv.setText(errMsg);
                holder.errIv.setImageResource(R.drawable.icon_no_wlan);
            } else {
                holder.errTv.setText("暂时没有红包");
                holder.errIv.setImageResource(R.drawable.red_packet_blank);
            }
        }
        return convertView;
    }

    /**
     * Keeps the check icon and the position captured at bind time, and reads the bean from the
     * current list when clicked.
     */
    class ItemClickListener implements View.OnClickListener {

        private ImageView iv;
        private int position;

        public ItemClickListener(ImageView iv, int position) {
            this.iv = iv;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (data.get(position).getCanSelect() == 1) {
                // Toggles 1 to 0 and any other value to 1; for example, 0 becomes 1 and 2 also
                // becomes 1.
                data.get(position).setIsSelect(data.get(position).getIsSelect() == 1 ? 0 : 1);
                if (data.get(position).getIsSelect() == 1) {
                    iv.setImageResource(R.drawable.red_packet_select_h);
                } else {
                    iv.setImageResource(R.drawable.red_packet_select_n);
                }
            }
        }
    }

    /**
     * Holds either the six packet views or the two placeholder views, depending on the layout the
     * row was inflated from.
     */
    class ViewHolder {
        LinearLayout leftLayout;
        TextView redPacketNameTv;
        AutofitTextView redPacketPriceTv;
        AutofitTextView redPacketTimeTv;
        ImageView rightIv;
        ImageView checkIv;
        ImageView errIv;
        TextView errTv;
    }
}
