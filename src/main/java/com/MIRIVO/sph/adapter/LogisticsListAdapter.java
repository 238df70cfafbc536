/*
 * Renders the tracking steps of one delivery as a vertical list, one row per entry in the bean's
 * detail list. The first row shows a marker image in place of the connecting line, and every other
 * row shows the line. Refresh swaps both the Context used for inflation and the bean, then
 * redraws.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.DeliveryInfoBean;

public class LogisticsListAdapter extends android.widget.BaseAdapter {

    private Context context;
    private DeliveryInfoBean bean;

    public LogisticsListAdapter(Context context, DeliveryInfoBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public void Refresh(Context context, DeliveryInfoBean bean) {
        this.context = context;
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null bean or a null detail list both give zero rows, so getView is never asked for a
        // position.
        return (bean == null || bean.getDetail() == null) ? 0 :
                bean.getDetail().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_maintain_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.order_maintain_list_item_image);
            holder.line = convertView.findViewById(R.id.order_maintain_list_item_line);
            holder.state = (TextView) convertView.findViewById(R.id.order_maintain_list_state);
            holder.time = (TextView) convertView.findViewById(R.id.order_maintain_list_time);
            holder.line2 = convertView.findViewById(R.id.order_maintain_list_item_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 hides its line with INVISIBLE, which keeps the line's space, while later rows
        // remove the image with GONE. Both branches set every visibility because rows are
        // recycled.
        if (position == 0) {
            holder.image.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.image.setAdjustViewBounds(true);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        }
        // Each row reads its entry by position; for example, position 2 shows the third detail's
        // time and content.
        holder.time.setText(bean.getDetail().get(position).getHappenTime());
        holder.state.setText(bean.getDetail().get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public View line;
        public View line2;
        public TextView state;
        public TextView time;
    }
}
