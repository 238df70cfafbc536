/*
 * Binds goods into list rows that show a thumbnail, the goods name, the usage-state name joined to
 * the brand name, and the sale price. Row views are inflated once, their children are cached in a
 * ViewHolder kept in the view tag, and the row is re-bound on each getView call. refresh replaces
 * the list reference and redraws.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecGoodsListAdapter extends android.widget.BaseAdapter {
	private List<GoodsInfoBean> data;
	private Context context;

    @Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return Util.isEmpty(data) ? 0 : data.size();
	}
	
	public RecGoodsListAdapter(List<GoodsInfoBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}
	
	/**
	 * ˢ新adapter数据
	 * @param mList
	 */
	public void refresh(List<GoodsInfoBean> mList){
		this.data = mList;
		notifyDataSetChanged();
	}

	@Override
    public GoodsInfoBean getItem(int position) {
		// Reads the list directly, so valid positions run from zero to getCount() minus one.
		return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	    // The row id is just the position, so ids follow the position, not the item, across
	    // refresh.
	    return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rec_goods, null);
            holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_rec_goods_thumIv);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_rec_goods_goodsNameTv);
            holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_rec_goods_brandNameTv);
            holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.item_rec_goods_goodsPriceTv);
            convertView.setTag(holder);
        } else {
        	holder =(ViewHolder)convertView.getTag();
        }
        GoodsInfoBean goodsInfo =  data.get(position);
        // Loads the thumbnail only when getTagWithImageView returns true, then records its URL in
        // the view's home_imageview_tag1 tag for the next bind of this recycled row.
        if(Util.getTagWithImageView(holder.goodsIv, goodsInfo.getGoodsThumb())){
        	ImageLoader.getInstance().displayImage(goodsInfo.getGoodsThumb(), holder.goodsIv);
        	holder.goodsIv.setTag(R.id.home_imageview_tag1, goodsInfo.getGoodsThumb());
        }
        holder.goodsNameTv.setText(goodsInfo.getGoodsName());
        // The two names are joined with no separator; String.format writes "null" for a null part.
        holder.brandNameTv.setText(String.format("%s%s", goodsInfo.getUsageStateName(), goodsInfo.getBrandName()));
        holder.goodsPriceTv.setText(goodsInfo.getSalePrice());
        return convertView;
    }

	class ViewHolder{
        ImageView goodsIv;
        TextView goodsNameTv;
        TextView brandNameTv;
        TextView goodsPriceTv;
    }

}
