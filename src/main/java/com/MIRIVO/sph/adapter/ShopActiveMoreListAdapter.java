/*
 * Shows shop activities as read-only rows. It uses the same row layout as ShopActiveAdapter but
 * has no action buttons. Each row shows a labelled title and a description, and tapping it opens
 * ShopActiveDetailAct with the activity id. The adapter holds no Activity, and it takes the
 * context from the parent view when it inflates rows and starts screens.
 */
package com.MIRIVO.sph.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShopActiveDetailAct;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean.ShopActiveListBean;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ShopActiveMoreListAdapter extends FatherBaseAdapter {

    /**
     * This is the only state the adapter holds. refresh and loadMore replace or grow this list and
     * then notify the view.
     */
    private ArrayList<ShopActiveListBean> data;

    public ShopActiveMoreListAdapter(ArrayList<ShopActiveListBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem itself has no null guard.
        return data != null ? data.size() : 0;
    }

    /**
     * Refreshing with a null or empty list keeps the old rows, so this cannot clear the list.
     */
    public void refresh(ArrayList<ShopActiveListBean> data) {
        if (!Util.isEmpty(data)) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * When no rows are held, the passed list object becomes the backing list, and later pages are
     * appended into it.
     */
    public void loadMore(ArrayList<ShopActiveListBean> data) {
        if (!Util.isEmpty(data)) {
            if (Util.isEmpty(this.data)) {
                this.data = data;
            } else {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public ShopActiveListBean getItem(int position) {
        // This is reached only for positions below getCount, so the list is non-null here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when rows are added or removed in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup root) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated against the list with attachToRoot false, so its layout
            // parameters apply and the list attaches it itself.
            convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.shop_active_list_item, root, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.shop_active_list_item_titleTv);
            holder.descTv = (TextView) convertView.findViewById(R.id.shop_active_list_item_descTv);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.shop_active_list_item_clickLayout);
            holder.moreBtn = (ImageButton) convertView.findViewById(R.id.shop_active_list_item_moreBtn);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.shop_active_list_item_bottomLayout);
            holder.timeTv = (TextView) convertView.findViewById(R.id.shop_active_list_item_timeTv);
            holder.leftBtn = (Button) convertView.findViewById(R.id.shop_active_list_item_leftBtn);
            holder.midBtn = (Button) convertView.findViewById(R.id.shop_active_list_item_midBtn);
            holder.rightBtn = (Button) convertView.findViewById(R.id.shop_active_list_item_rightBtn);
            // The fold button shows a fixed arrow and is made non-clickable, and the bottom panel
            // is hidden. These settings are made once at inflation and no bind changes them, so
            // recycled views keep them.
            holder.moreBtn.setImageResource(R.drawable.shop_management_right);
            holder.moreBtn.setClickable(false);
            holder.bottomLayout.setVisibility(View.GONE);
            // Storing the holder as the tag lets recycled views skip the findViewById calls on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShopActiveListBean salBean = getItem(position);
        if (salBean != null) {
            String type = null;
            // Type codes 1 to 3 get a label. Any other code leaves type null, and the title then
            // shows the name alone.
            if (Util.isEqual(salBean.getType(), "1")) {
                type = "推荐";
            } else if (Util.isEqual(salBean.getType(), "2")) {
                type = "新品";
            } else if (Util.isEqual(salBean.getType(), "3")) {
                type = "促销";
            }
            // For example, type "3" with name "Spring" gives "【促销】Spring". An unknown type shows
            // just "Spring".
            holder.titleTv.setText(type == null ? salBean.getName() : String.format("【%s】%s", type, salBean.getName()));
            holder.descTv.setText(salBean.getDesc());
            // Only this layout responds to taps. The whole row acts as a link to the detail
            // screen.
            holder.clickLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context comes from the parent view at click time, because the adapter
                    // stores no Activity of its own.
                    root.getContext().startActivity(new Intent(root.getContext(), ShopActiveDetailAct.class).putExtra("key_activity_id", salBean.getActivityId()));

                }
            });

        }

        return convertView;
    }

    /**
     * The holder mirrors the shared row layout. This adapter only writes titleTv and descTv on
     * each bind, and sets moreBtn and bottomLayout once at inflation.
     */
    class ViewHolder {
        TextView titleTv;
        TextView descTv;
        LinearLayout clickLayout;
        ImageButton moreBtn;
        LinearLayout bottomLayout;
        TextView timeTv;
        Button leftBtn;
        Button midBtn;
        Button rightBtn;
    }

}
