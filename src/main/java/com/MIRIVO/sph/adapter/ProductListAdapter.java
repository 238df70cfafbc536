/*
 * Binds goods beans to product_item rows showing a thumbnail, the brush description, the price and
 * a title made of the state name plus the goods name. Clicks on each row's send view go to an
 * optional IOnClickListener along with the row position. Data can be replaced with refresh or
 * extended with loadMore, and both ignore a null argument.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ProductListAdapter extends FatherBaseAdapter {

	private ArrayList<GoodsInfoBean> data;
	private IOnClickListener listener;

	public ProductListAdapter(ArrayList<GoodsInfoBean> data){
		this.data=data;
	}

	public void setOnClickListener(IOnClickListener listener){
		this.listener=listener;
	}

	/**
	 * A null argument keeps the current data and skips the redraw.
	 */
	public void refresh(ArrayList<GoodsInfoBean> data){
		if(data!=null){
			this.data=data;
			notifyDataSetChanged();
		}
	}

	public void loadMore(ArrayList<GoodsInfoBean> data){
		if(data!=null){
			if(this.data==null){
				this.data=data;
			}else{
				// addAll appends to the list object received earlier, so the caller's original
				// list grows as well.
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	@Override
	public GoodsInfoBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup root) {
		final ViewHolder holder;
		if(view==null){
			view=LayoutInflater.from(root.getContext()).inflate(R.layout.product_item, root,false);
			holder=new ViewHolder();
			holder.thumbIv=(ImageView)view.findViewById(R.id.product_item_thumbIv);
			holder.timeTv=(TextView)view.findViewById(R.id.product_item_timeTv);
			holder.priceTv=(TextView)view.findViewById(R.id.product_item_priceTv);
			holder.titleTV=(TextView)view.findViewById(R.id.product_item_titleTv);
			holder.sendTv=(TextView)view.findViewById(R.id.product_item_sendBtn);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		GoodsInfoBean info=getItem(position);
		// The image loads only when Util.isReloadPic returns true for this view and URL, and the
		// URL is then stored as the view's tag.
		if(Util.isReloadPic(holder.thumbIv, info.getGoodsThumb())){
			imageLoader.displayImage(info.getGoodsThumb(), holder.thumbIv);
			holder.thumbIv.setTag(info.getGoodsThumb());
		}
		holder.timeTv.setText(info.getBrushDesc());
		holder.priceTv.setText("¥"+info.getSalePrice());
		holder.titleTV.setText(info.getUsageStateName()+" "+info.getGoodsName());
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first bound to.
		holder.sendTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(holder.sendTv, null, position);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView thumbIv;
		TextView timeTv;
		TextView priceTv;
		TextView titleTV;
		TextView sendTv;
	}
}
