/*
 * Feeds goods rows into an AdapterView from a list that refresh swaps out whole. Each row is
 * inflated once and then reused through a ViewHolder kept in the view tag, and getView fills the
 * image, name and price for one position.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizontalGoodsListAdapter extends android.widget.BaseAdapter{

    private Context context;
    private List<GoodsInfoBean> data;

    public HorizontalGoodsListAdapter(Context context, List<GoodsInfoBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the reference rather than copying it, so later changes to the passed list show on the
     * next redraw. A null list gives zero rows through getCount.
     */
    public void refresh(List<GoodsInfoBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Util.isEmpty(data) ? 0 : data.size();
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
        // A new row is inflated and its child views are looked up once, then kept in the tag so
        // that recycled rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_goods,null);
            holder = new ViewHolder();
            holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_horizontal_goodsIv);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_horizontal_goodsNameTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_horizontal_goodsPriceTv);
            holder.sendBtn = (Button) convertView.findViewById(R.id.item_horizontal_sendBtn);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail loads only when Util.getTagWithImageView returns true for this view and
        // URL; otherwise the image already shown stays.
        if (Util.getTagWithImageView(holder.goodsIv,data.get(position).getGoodsThumb())) {
            ImageLoader.getInstance().displayImage(data.get(position).getGoodsThumb(), holder.goodsIv);
            holder.goodsIv.setTag(R.id.home_imageview_tag1, holder.goodsIv);
        }

        holder.goodsNameTv.setText(data.get(position).getGoodsName());
        // The price is shown as given after the yuan sign, so a sale price of 99 appears as ¥99
        // with no rounding or decimals added.
        holder.priceTv.setText(String.format("¥%s",data.get(position).getSalePrice()));
        return convertView;
    }

    /**
     * Child views cached once per inflated row and reached again through the row's tag.
     */
    class ViewHolder{
        ImageView goodsIv;
        TextView goodsNameTv;
        TextView priceTv;
        Button sendBtn;
    }
}
