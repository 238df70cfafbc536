/*
 * Binds a list of brands into tiles that each show a logo, a name and a follow toggle, sized at
 * run time so three tiles fit across the screen. Each tile view is inflated once with a ViewHolder
 * kept in its tag, then re-bound for whatever position the list asks for. A tap on the toggle
 * first reports the brand id to the listener set through setIOnClickListener, if there is one. It
 * then flips the item's isFocus value between "1" and "0" and swaps the icon in place without a
 * refresh. refresh swaps the whole list reference and redraws.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecBrandAdapter extends FatherBaseAdapter {
	private List<SubBrandBean> data;
	private Context context;
	/**
	 * Optional; while it is null, toggle taps still flip the local state but no one is told.
	 */
	private IOnClickListener iOnClickListener;
	
	public RecBrandAdapter(List<SubBrandBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}
	
	public void setIOnClickListener(IOnClickListener iOnClickListener) {
		this.iOnClickListener = iOnClickListener;
	}

	/**
	 * ˢ新adapter数据
	 * @param mList
	 */
	public void refresh(List<SubBrandBean> mList){
		this.data = mList;
		notifyDataSetChanged();
	}

	@Override
    public int getCount() {
		// A null or empty list counts as zero tiles.
		return Util.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
	    // Returns null for an empty list or a position past the end instead of throwing.
	    return Util.isEmpty(data) || position >= data.size() ? null : data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubBrandBean subData;
        ViewHolder holder=null;
        if(null==convertView){
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_rec_brand, null);
        	holder = new ViewHolder();
            holder.logoIv = (ImageView) convertView.findViewById(R.id.item_rec_brand_logoIv);
            holder.logoNameTv = (TextView) convertView.findViewById(R.id.item_rec_brand_logoTv);
            holder.focusBtn = (ImageButton) convertView.findViewById(R.id.item_rec_brand_focusBtn);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.item_rec_brand_rootView);
            // Tile width is the screen width less 51dp, split three ways, and height keeps a
            // 216:150 ratio. For example, with a 1080 px screen and dip2px(51) returning 153, the
            // width is 927/3 = 309 px and the height 309*150/216 = 214 px. The logo then gets 214
            // px less 23dp, which leaves room for the name.
            int parentWidth = (Util.getwidth(context) - Util.dip2px(context, 51)) / 3;
    		int parentHeight = parentWidth * 150 / 216;
    		RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) holder.rootView.getLayoutParams();
    		rootLp.width = parentWidth;
    		rootLp.height = parentHeight;
    		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) holder.logoIv.getLayoutParams();
    		logoLp.width = parentWidth;
    		logoLp.height = parentHeight - Util.dip2px(context, 23);
    		holder.rootView.requestLayout();
            convertView.setTag(holder);
        } else {
        	holder =(ViewHolder)convertView.getTag();
        }
        subData = (SubBrandBean) getItem(position);
        holder.logoNameTv.setText(subData.getName());
        // displayImage runs only when getTagWithImageView returns true for this view and URL. The
        // URL is then stored under home_imageview_tag1, so the next bind of this recycled view can
        // be checked against it.
        if(Util.getTagWithImageView(holder.logoIv, subData.getLogo())){
        	ImageLoader.getInstance().displayImage(subData.getLogo(), holder.logoIv);
        	holder.logoIv.setTag(R.id.home_imageview_tag1, subData.getLogo());
        }
        if (CommonUtils.isFocus(subData.getIsFocus())) {
			holder.focusBtn.setImageResource(R.drawable.brand_attention_h);
		} else {
			holder.focusBtn.setImageResource(R.drawable.brand_attention_n);
		}
        // holder is assigned on both branches, so it is not effectively final; this copy lets the
        // click handler reach this tile's button.
        final ViewHolder boundHolder = holder;
        // The listener is set again on each bind so a recycled tile acts on the item it now shows,
        // held in the final subData.
        holder.focusBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (iOnClickListener != null) {
					iOnClickListener.onClick(null, subData.getBrandId(), 1);
				}
				if (CommonUtils.isFocus(subData.getIsFocus())) {
					subData.setIsFocus("0");
					boundHolder.focusBtn.setImageResource(R.drawable.brand_attention_n);
				} else {
					subData.setIsFocus("1");
					boundHolder.focusBtn.setImageResource(R.drawable.brand_attention_h);
				}

			}
		});
        return convertView;
    }

	class ViewHolder{
		RelativeLayout rootView;
        ImageView logoIv;
        TextView logoNameTv;
        ImageButton focusBtn;
    }

}
