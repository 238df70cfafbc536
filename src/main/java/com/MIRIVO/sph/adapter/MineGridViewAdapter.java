package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter over AdvBean entries. getCount treats a null or empty list as zero cells.
 */
public class MineGridViewAdapter extends FatherBaseAdapter{
	private List<AdvBean> data;
	private Context context;
	
	public MineGridViewAdapter(List<AdvBean> data, Context context){
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_grid, root, false);
			holder = new ViewHolder();
			holder.itemIv = (ImageView) convertView.findViewById(R.id.item_mine_grid_itemIv);
			holder.itemNameTv = (TextView) convertView.findViewById(R.id.item_mine_grid_itemNameTv);
			holder.unreadCountTv = (TextView) convertView.findViewById(R.id.item_mine_grid_unreadCountTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.item_mine_grid_descTv);
			convertView.setTag(holder);
			// Size is set only when a cell is inflated, and recycled cells keep it. The cast
			// relies on the parent being an AbsListView. Width is a third of the screen minus 2
			// px, e.g. 1080 / 3 - 2 = 358.
			AbsListView.LayoutParams alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			alp.height = Util.dip2px(context, 75);
			alp.width = Util.getwidth(context) / 3-2;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry clears the image and name. The badge and description views keep their
		// previous state.
		if(data.get(position) == null){
			holder.itemIv.setImageBitmap(null);
			holder.itemNameTv.setText("");
		}else{
			if(Util.isEmpty4Str2(data.get(position).getAliasTitle())){
				holder.unreadCountTv.setVisibility(View.GONE);
			}else{
				// a numeric alias title is shown as an unread count, anything else as a description
				try{
					Double.valueOf(data.get(position).getAliasTitle());
					holder.unreadCountTv.setVisibility(View.VISIBLE);
					holder.descTv.setVisibility(View.GONE);
					holder.unreadCountTv.setText(data.get(position).getAliasTitle());
				}catch(NumberFormatException E){
					holder.unreadCountTv.setVisibility(View.GONE);
					holder.descTv.setVisibility(View.VISIBLE);
					holder.descTv.setText(data.get(position).getAliasTitle());
				}
				
			}
			
			if(!Util.isEmpty(data.get(position).getPicUrl())){
				// The image is loaded only when getTagWithImageView returns true.
				if(Util.getTagWithImageView(holder.itemIv, data.get(position).getPicUrl())){
					ImageLoader.getInstance().displayImage(data.get(position).getPicUrl(), holder.itemIv);
					holder.itemIv.setTag(R.id.home_imageview_tag1, holder.itemIv);
				}
			}else{
				// A picRes of 0 means there is no local resource, so the image is cleared.
				if(data.get(position).getPicRes() != 0){
					holder.itemIv.setImageResource(data.get(position).getPicRes());
				}else{
					holder.itemIv.setImageBitmap(null);
				}
				
			}
			holder.itemNameTv.setText(data.get(position).getTitle());
			
		}
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView itemIv;
		TextView itemNameTv;
		TextView unreadCountTv;
		TextView descTv;
	}

}
