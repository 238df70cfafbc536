/*
 * Backs a list of sellers, where each row shows an avatar, a merchant flag, a nickname, a
 * signature, a follow button and up to four goods cells with prices. The list is replaced by
 * refreshData, extended by loadMoreData and has one seller's follow flag set by changeUserFocus,
 * and each of these redraws the list. getView builds a row once, keeps its child views in a
 * ViewHolder stored as the row's tag, and rebinds that row for each position. A goods cell tap
 * opens the goods detail screen, and a follow tap runs handleFocus, which sends the request, flips
 * the flag, restyles the button, tracks the change and broadcasts it.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SellerListAct;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.SellerListItemInfoBean.SellerListItemBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CircleImageView;

import java.util.ArrayList;

public class SellerListAdapter extends FatherBaseAdapter{

	private ArrayList<SellerListItemBean> data;
	/**
	 * The four id arrays run in parallel: index i in each names the layout, picture, currency
	 * symbol and price view of the i-th goods cell. Their shared length sets how many cells
	 * getView fills, so it must not exceed the holder arrays of size 4.
	 */
	private final int[] goodsLayoutResIds=new int[]{R.id.seller_list_item_goodsLayout1,R.id.seller_list_item_goodsLayout2,R.id.seller_list_item_goodsLayout3,R.id.seller_list_item_goodsLayout4};
	private final int[] goodsIvResIds=new int[]{R.id.seller_list_item_goodsPicIv1,R.id.seller_list_item_goodsPicIv2,R.id.seller_list_item_goodsPicIv3,R.id.seller_list_item_goodsPicIv4};
	private final int[] goodsRmbSimbolResIds=new int[]{R.id.seller_list_item_rmbSimbolTv1,R.id.seller_list_item_rmbSimbolTv2,R.id.seller_list_item_rmbSimbolTv3,R.id.seller_list_item_rmbSimbolTv4};
	private final int[] goodsPriceResIds=new int[]{R.id.seller_list_item_priceTv1,R.id.seller_list_item_priceTv2,R.id.seller_list_item_priceTv3,R.id.seller_list_item_priceTv4};
	
	public SellerListAdapter(ArrayList<SellerListItemBean> data){
		super();
		this.data=data;
	}
	
	/**
	 * A null argument keeps the current list. Otherwise the caller's list object itself becomes
	 * the backing list.
	 */
	public void refreshData(ArrayList<SellerListItemBean> data){
		if(data!=null){
			this.data=data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends into the current backing list, which is the very list last passed in, so the
	 * caller's list grows as well.
	 */
	public void loadMoreData(ArrayList<SellerListItemBean> data){
		if(data!=null){
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The position indexes the current backing list, and only the follow flag of that seller's
	 * user changes before the redraw.
	 */
	public void changeUserFocus(int seller_list_position,int isFocus){
		data.get(seller_list_position).getUser().setIsFocus(isFocus);
		notifyDataSetChanged();
	}
	/**
	 * Filled once when a row is inflated, so findViewById is not repeated each time a recycled row
	 * is rebound.
	 */
	class ViewHolder{
		CircleImageView headerIv;
		ImageView certifyFlagIv;	//认证标志
		TextView nickNameTv;
		TextView personSignTv;
		LinearLayout focusBtn;
		ImageView focusIconIv;
		TextView focusTv;
		LinearLayout goodsFatherLayout;	//商品父Layout
		LinearLayout[] goodsLayouts;
		ImageView[] goodsPicIvs;
		TextView[] goodsRmbSimbolTvs;
		TextView[] goodsPriceTvs;
	}
	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return data==null?0:data.size();
	}

	@Override
	public SellerListItemBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.seller_list_item, parent,false);
			holder=new ViewHolder();
			holder.headerIv=(CircleImageView) convertView.findViewById(R.id.seller_list_item_headIv);
			holder.certifyFlagIv=(ImageView) convertView.findViewById(R.id.seller_list_item_certifyFlagIv);
			holder.nickNameTv=(TextView) convertView.findViewById(R.id.seller_list_item_nickNameTv);
			holder.personSignTv=(TextView) convertView.findViewById(R.id.seller_list_item_personSignTv);
			holder.focusBtn=(LinearLayout) convertView.findViewById(R.id.seller_list_item_focusBtn);
			holder.focusIconIv=(ImageView) convertView.findViewById(R.id.seller_list_item_focusIconIv);
			holder.focusTv=(TextView) convertView.findViewById(R.id.seller_list_item_focusStateTv);
			holder.goodsFatherLayout=(LinearLayout) convertView.findViewById(R.id.seller_list_item_goodsFatherLayout);
			
			holder.goodsLayouts=new LinearLayout[4];
			holder.goodsPicIvs=new ImageView[4];
			holder.goodsRmbSimbolTvs=new TextView[4];
			holder.goodsPriceTvs=new TextView[4];
			
			// Each goods picture is a quarter of the screen width less 58 dp. For example, if
			// Util.getwidth returns 1080 and Util.dip2px returns 174, then (1080-174)/4 = 226 px.
			// One LayoutParams object is shared by all four pictures.
			int picHeight=(Util.getwidth(parent.getContext())-Util.dip2px(parent.getContext(), 58))/4;
			LinearLayout.LayoutParams picLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
			for(int i=0;i<goodsLayoutResIds.length;i++){
				holder.goodsLayouts[i]=(LinearLayout) convertView.findViewById(goodsLayoutResIds[i]);
				holder.goodsPicIvs[i]=(ImageView) convertView.findViewById(goodsIvResIds[i]);
				holder.goodsPicIvs[i].setLayoutParams(picLp);
				holder.goodsRmbSimbolTvs[i]=(TextView) convertView.findViewById(goodsRmbSimbolResIds[i]);
				holder.goodsPriceTvs[i]=(TextView) convertView.findViewById(goodsPriceResIds[i]);
			}
			
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The avatar is loaded only when the URL kept in its tag differs from the current
		// seller's, so rebinding a row to the same seller skips the reload.
		if(holder.headerIv.getTag()==null||!((String)holder.headerIv.getTag()).equals(getItem(position).getUser().getHeadImg()))
		{
			holder.headerIv.setTag(getItem(position).getUser().getHeadImg());
			imageLoader.displayImage(getItem(position).getUser().getHeadImg(),holder.headerIv);
		}

		// The flag is reset to invisible first, because a recycled row may still show it for an
		// earlier seller.
		holder.certifyFlagIv.setVisibility(View.INVISIBLE);
		if(CommonUtils.isLike(getItem(position).getUser().getIsMerchant()+""))
			holder.certifyFlagIv.setVisibility(View.VISIBLE);
		holder.nickNameTv.setText(getItem(position).getUser().getNickName());
		holder.personSignTv.setText(getItem(position).getUser().getSignature());
		
		// The listener is set again on every bind so that it acts on this position and this row's
		// views. The anonymous class needs final copies of both.
		final ViewHolder focusHolder=holder;
		holder.focusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFocus(focusHolder,parent.getContext(),getItem(position));
			}
		});
		
		// Both branches set the icon, text, colour and background, so that no style from a
		// recycled row is left over. handleFocus applies the same two styles and must stay in step
		// with these.
		if(CommonUtils.isLike(getItem(position).getUser().getIsFocus()+"")){
			holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
			holder.focusTv.setText("已关注");
			holder.focusTv.setTextColor(Color.parseColor("#ffffff"));
			holder.focusBtn.setBackgroundResource(R.drawable.red_round);
		}
		else{
			holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
			holder.focusTv.setText("关注");
			holder.focusTv.setTextColor(Color.parseColor("#fc655e"));
			holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
		}
		
		// The goods area is hidden by default. Rows with a null or empty goods list return here
		// before the cell loop.
		holder.goodsFatherLayout.setVisibility(View.GONE);
		if(getItem(position).getGoods()!=null&&getItem(position).getGoods().size()>0){
			holder.goodsFatherLayout.setVisibility(View.VISIBLE);
		}
		else{
			return convertView;
		}
		
		// Only the first four goods are shown. With two goods, cells 0 and 1 are bound and cells 2
		// and 3 are made INVISIBLE, which keeps their space.
		for(int i=0;i<goodsIvResIds.length;i++){ 
			//设置 内部OnClickListener 必须要重定义一个调用过程中的 局部变量
			final int goodsIndex=i;
			if(i<getItem(position).getGoods().size())
			{
				holder.goodsLayouts[i].setVisibility(View.VISIBLE);
				holder.goodsLayouts[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(parent.getContext(),GoodsInfoAct.class);
						it.putExtra("key_refer", "seller_space_list");
						// The goods is looked up when the cell is clicked, using the item at this
						// position and the captured goodsIndex.
						it.putExtra("key_product_id",((GoodsInfoBean)getItem(position).getGoods().get(goodsIndex)).getGoodsId());
						parent.getContext().startActivity(it);
					}
				});
				
				if(holder.goodsPicIvs[i].getTag()==null||!((String)holder.goodsPicIvs[i].getTag()).equals(((GoodsInfoBean)getItem(position).getGoods().get(i)).getGoodsThumb())){
					imageLoader.displayImage(((GoodsInfoBean)getItem(position).getGoods().get(i)).getGoodsThumb(),holder.goodsPicIvs[i]);
				}
				// A null price hides both the currency symbol and the price but keeps their space.
				if(((GoodsInfoBean)getItem(position).getGoods().get(i)).getSalePrice()!=null)
				{
					holder.goodsRmbSimbolTvs[i].setVisibility(View.VISIBLE);
					holder.goodsPriceTvs[i].setVisibility(View.VISIBLE);
					holder.goodsPriceTvs[i].setText(((GoodsInfoBean)getItem(position).getGoods().get(i)).getSalePrice());
				}
				else{
					holder.goodsRmbSimbolTvs[i].setVisibility(View.INVISIBLE);
					holder.goodsPriceTvs[i].setVisibility(View.INVISIBLE);
				}
			}
			else
				holder.goodsLayouts[i].setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * The login check runs before the network check. A user who is not logged in only gets the
	 * login screen with a custom transition, and no state changes.
	 */
	private void handleFocus(ViewHolder holder,Context context,SellerListItemBean bean){
		if(!PreferenceUtils.isLogin(context)){
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity)context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			return;
		}
		
		//无网络时直接提示
		if(!CommonUtils.isNetWorkConnected(context)){
			SToast.showToast(R.string.no_wlan_text, context);
			return;
		}
		
		NetControllerV171 nc=new NetControllerV171();
		// The keys and values arrays pair up into the single request parameter userId.
		String[] keys=nc.getStrArr("userId");
		String[] values=nc.getStrArr(bean.getUser().getUserId()+"");
		
		// The endpoint is chosen from the current state before it is flipped: a seller being
		// followed gets cancelLike, any other gets addLike.
		nc.requestNet(true,CommonUtils.isLike(bean.getUser().getIsFocus()+"")?"merchant/cancelLike":"merchant/addLike", keys, values, null,false,  false, 0, null);
		
		// The flag is flipped right after requestNet returns, without reading any response. If
		// isLike treats the current value as following, the flag becomes 0; otherwise it becomes
		// 1.
		bean.getUser().setIsFocus(CommonUtils.isLike(bean.getUser().getIsFocus()+"")? 0:1);
		if(CommonUtils.isLike(bean.getUser().getIsFocus()+"")){
			holder.focusIconIv.setImageResource(R.drawable.cancel_focus_icon);
			holder.focusTv.setText("已关注");
			holder.focusTv.setTextColor(Color.parseColor("#ffffff"));
			holder.focusBtn.setBackgroundResource(R.drawable.red_round);
			// Only a new follow is tracked here, with the user id and the nickname, or an empty
			// string when no nickname is available.
			ScUtil.scTrackV2("concernUsers", ScUtil.getValues("concern_user_id", "user_name"), ScUtil.getValues(String.valueOf(bean.getUser().getUserId()), bean.getUser()!=null&&!Util.isEmpty(bean.getUser().getNickName())?bean.getUser().getNickName():""));
		}else{
			holder.focusIconIv.setImageResource(R.drawable.add_focus_icon);
			holder.focusTv.setText("关注");
			holder.focusTv.setTextColor(Color.parseColor("#fc655e"));
			holder.focusBtn.setBackgroundResource(R.drawable.red_line_round);
		}
		
		// Tracks the new state under the seller list screen's name. It then broadcasts the seller
		// id as a string and the new isFocus value, so that other screens listening for this
		// action can update.
		ScUtil.scTrackFocus(ScUtil.getScStr(SellerListAct.class), CommonUtils.isLike(bean.getUser().getIsFocus()+""));
		Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus_seller");
		focusIntent.putExtra("key_seller_id", bean.getUser().getUserId()+"");
		focusIntent.putExtra("key_is_focus", bean.getUser().getIsFocus());
		context.sendBroadcast(focusIntent);
	}
	
}
