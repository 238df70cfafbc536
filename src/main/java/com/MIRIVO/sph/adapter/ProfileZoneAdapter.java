/*
 * Binds profile zone beans to rows with an image, purchase-time text, brand, price and an on-sale
 * label. The label's visibility depends only on the isSaler flag fixed at construction.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.ProfileZoneItemBean;

import java.util.List;

/**
 * 个人中心专区数据适配器
 */
public class ProfileZoneAdapter extends android.widget.BaseAdapter {

	private List<ProfileZoneItemBean> data;
	/**
	 * Applies to every row alike, and there is no setter, so a different value needs a new
	 * adapter.
	 */
	private boolean isSaler = false;

	public ProfileZoneAdapter(List<ProfileZoneItemBean> data,boolean isSaler){
		this.data=data;
		this.isSaler=isSaler;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data!=null?data.size():0;
	}

	@Override
	public ProfileZoneItemBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ViewHolder holder;
		if(view==null){
			view=LayoutInflater.from(root.getContext()).inflate(R.layout.profile_zone_fragment_item, root,false);
			holder=new ViewHolder();
			holder.imgIv=(ImageView)view.findViewById(R.id.profile_zone_fragment_item_iv);
			holder.timeTv=(TextView)view.findViewById(R.id.profile_zone_fragment_item_timeTv);
			holder.brandTv=(TextView)view.findViewById(R.id.profile_zone_fragment_item_brandTv);
			holder.priceTV=(TextView)view.findViewById(R.id.profile_zone_fragment_item_priceTv);
			holder.saleingTv=(TextView)view.findViewById(R.id.profile_zone_fragment_item_saleingTv);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}

		ProfileZoneItemBean bean=data.get(position);
		// getGoodsImg is used as a drawable resource id, so the image comes from app resources
		// rather than a URL.
		holder.imgIv.setImageResource(bean.getGoodsImg());
		// The time is shown after a fixed purchase-time label.
		holder.timeTv.setText("购入时间："+bean.getTime());
		holder.brandTv.setText(bean.getBrand());
		holder.priceTV.setText(bean.getPrice());
		// Visibility is set in both branches so a recycled row does not keep the label state of
		// its previous item.
		if(isSaler){
			holder.saleingTv.setVisibility(View.VISIBLE);
		}else{
			holder.saleingTv.setVisibility(View.GONE);
		}

		return view;
	}

	static class ViewHolder {
		ImageView imgIv;
		TextView timeTv;
		TextView brandTv;
		TextView priceTV;

		TextView saleingTv;
	}

}
