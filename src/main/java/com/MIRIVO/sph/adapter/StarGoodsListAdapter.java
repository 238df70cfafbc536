/*
 * Feeds a list view either with goods rows or, when the error code is nonzero, with a single row
 * showing an empty-list hint or a network error. The data list, error code and message are shared
 * state: getCount, getItemViewType and getView all read them, and refresh and loadMore change them
 * and trigger a redraw. In delete mode each row's button removes that item from the list and
 * reports the remaining count to the registered listener.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.AddstarGoodsAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StarGoodsListAdapter extends BaseAdapter {
	private List<GoodsInfoBean> data;
	private Context context;
	
	private boolean isdelMode;	//是否可以处于删除模式,true显示删除按钮
	private int netErrCode;		//0-正常,-1:网络异常，1-没有数据
	private String errMsg;
	
	/**
	 * The listener is called after a row is deleted, with the clicked view, null and the number of
	 * items left.
	 */
	public void setIOnClickListener(IOnClickListener listener){
		this.clickListener = listener;
	}
	
	private IOnClickListener clickListener;
	
	public StarGoodsListAdapter(List<GoodsInfoBean> data, Context context,
			boolean isdelMode) {
		this.data = data;
		this.context = context;
		this.isdelMode = isdelMode;
		
		// Starts in normal mode, so the rows come from the list and there is no message.
		this.netErrCode = 0;
	}

	public StarGoodsListAdapter(List<GoodsInfoBean> data, Context context,
			boolean isdelMode, int netErrCode, String errMsg) {
		this.data = data;
		this.context = context;
		this.isdelMode = isdelMode;
		this.netErrCode = netErrCode;
		this.errMsg = errMsg;
	}

	@Override
	public int getCount() {
		// Any nonzero code gives exactly one row, whatever the list holds. For example, code 1
		// with five items gives 1, while code 0 with a null or empty list gives 0.
		return netErrCode != 0 ? 1 : (Util.isEmpty(data) ? 0 : data.size());
	}
	
	/**
	 * Sets the list, code and message together, so the next redraw sees a consistent state.
	 */
	public void refresh(List<GoodsInfoBean> data, int netErrCode, String errMsg){
		this.data = data;
		this.netErrCode = netErrCode;
		this.errMsg = errMsg;
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty page is ignored and causes no redraw. With no current list, the given list
	 * itself is adopted, so later appends and deletions change that list.
	 */
	public void loadMore(List<GoodsInfoBean> data){
		if(!Util.isEmpty(data)){
			if(this.data == null)
				this.data = data;
			else
				this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public GoodsInfoBean getItem(int position) {
		// Returns null for an empty list or an out-of-range position.
		return Util.isEmpty(data) || (position < 0 || position >= data.size()) ? null :  data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getErrCode(){
		return netErrCode;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the error or hint row and type 2 a goods row, so a recycled view is only
		// reused for a row of the same layout.
		return netErrCode != 0 ? 1 : 2;
	}
	
	private View createViewByErrCode(){
		return netErrCode != 0 ? LayoutInflater.from(context).inflate(R.layout.star_goods_list_err, null) : LayoutInflater.from(context).inflate(R.layout.item_star_goods, null);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// All eight holder fields are looked up whichever layout was inflated. Storing the holder
		// as the view's tag lets recycled views skip the lookups.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByErrCode();
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_star_goods_goodsIv);
			holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_star_goods_brandNameTv);
			holder.delBtn = (ImageButton) convertView.findViewById(R.id.item_star_goods_delBtn);
			holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_star_goods_goodsNameTv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.item_star_goods_priceTv);
			
			holder.neterrLayout = (LinearLayout) convertView.findViewById(R.id.star_goods_err_errLayout);
			holder.nogoodsTv = (TextView) convertView.findViewById(R.id.star_goods_err_no_goodshintTv);
			holder.neterrTv = (TextView) convertView.findViewById(R.id.star_goods_err_errTv);
			
			// The delete button's visibility is set only when a goods row is first created.
			if(netErrCode == 0) {
				if(isdelMode){
					holder.delBtn.setVisibility(View.VISIBLE);
				}else {
					holder.delBtn.setVisibility(View.GONE);
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(netErrCode == 0) {
			// The image is loaded only when the helper returns true. The URL is then stored under
			// the tag1 key.
			if(Util.getTagWithImageView(holder.goodsIv, data.get(position).getGoodsThumb())) {
				ImageLoader.getInstance().displayImage(data.get(position).getGoodsThumb(), holder.goodsIv);
				holder.goodsIv.setTag(R.id.home_imageview_tag1, data.get(position).getGoodsThumb());
			}
			// The usage-state name and brand name are joined with no separator, for example "New"
			// and "Acme" give "NewAcme".
			holder.brandNameTv.setText(String.format("%s%s",
					data.get(position).getUsageStateName(),
					data.get(position).getBrandName()));
			holder.goodsNameTv.setText("  "+data.get(position).getGoodsName());
			// A price of 99.5 shows as "  ¥99.5".
			holder.priceTv.setText("  "+String.format("¥%s", data.get(position).getSalePrice()));
			if(isdelMode) {
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes the item from the shared list and redraws, then reports the new
						// size, which is 0 after the last item is removed.
						data.remove(position);
						notifyDataSetChanged();
						if(clickListener != null)
							clickListener.onClick(v, null, data.size());
					}
				});
			}
		}else if(netErrCode == 1) {
			// Code 1 shows the message as the no-goods hint and hides the error layout.
			holder.nogoodsTv.setVisibility(View.VISIBLE);
			holder.neterrLayout.setVisibility(View.GONE);
			holder.nogoodsTv.setText(errMsg);
		}else if(netErrCode == -1) {
			// Stretches the error row to at least the measured height of the host's refresh view.
			// This cast requires the context to be an AddstarGoodsAct.
			convertView.setMinimumHeight(((AddstarGoodsAct)context).getRefreshView().getMeasuredHeight());
			holder.nogoodsTv.setVisibility(View.GONE);
			holder.neterrLayout.setVisibility(View.VISIBLE);
			holder.neterrTv.setText(errMsg);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView goodsIv;	//商品图
		TextView brandNameTv;	//品牌名
		ImageButton delBtn;		//删除按钮
		TextView goodsNameTv;	//商品名
		TextView priceTv;		//商品价格
		
		LinearLayout neterrLayout;	//网络异常或超时布局
		TextView nogoodsTv;		//没有物品提示
		TextView neterrTv;		//网络异常或超时提示语
	}

}
