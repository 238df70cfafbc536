/*
 * Lists service goods with name, sale price, brief and thumbnail, and lets each row add its item
 * to the cart over the network. A tap on a row's cart button sends the user to LoginActivity when
 * not logged in. Otherwise it shows a loading dialog and posts cart/add through a lazily created
 * NetControllerV171, passing this adapter as the listener along with FLAG_ADD_CART and the row
 * position. onNetResult stores the outcome in isSucc and errMsg, and onNetComplete reads them to
 * report, track and broadcast, then clears them, so a result only shows if onNetResult runs before
 * onNetComplete.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ServiceListBean;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

import java.util.List;

public class CleanListAdapter extends FatherBaseAdapter implements OnAdapterNetResultListener
{
	private List<ServiceListBean.GoodsInfo> list;
	private LinearLayout.LayoutParams llp;
	private Context context;
	
	/**
	 * Request code sent with cart/add and matched in both callbacks; any other flag is ignored.
	 */
	private static final int FLAG_ADD_CART =291;
	private NetControllerV171 mNetController;
	
	/**
	 * Outcome of the latest cart/add, written by onNetResult and read and then reset by
	 * onNetComplete; every row shares it, so it holds one request's result at a time.
	 */
	private boolean isSucc;
	private String errMsg;
	public CleanListAdapter(Context context, List<ServiceListBean.GoodsInfo> list)
	{
		this.context = context;
		this.list = list;
		if (llp == null)
		{
			llp = new LinearLayout.LayoutParams(Util.dip2px(context, 47), Util.dip2px(context, 47));
		}
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, 
			ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.clean_list_item, null);
			holder.thumbIv = (ImageView) convertView.findViewById(R.id.clean_item_image);
			holder.ServiceDetail = (TextView) convertView.findViewById(R.id.service_detail);
			holder.ServiceName = (TextView) convertView.findViewById(R.id.service_name);
			holder.ServicePrice = (TextView) convertView.findViewById(R.id.clean_list_item_price);
			holder.ServicePrice2 = (TextView) convertView.findViewById(R.id.clean_list_item_price2);
			holder.cartBtn = (ImageButton) convertView.findViewById(R.id.clean_list_item_cartBtn);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ServiceName.setText(list.get(position).getGoodsName());
		holder.ServicePrice.setText(list.get(position).getSalePrice());
		// Price style is set on every bind rather than only at inflation, because recycled rows
		// may carry other settings.
		holder.ServicePrice.setTextColor(context.getResources().getColor(R.color.b));
		holder.ServicePrice.setTextSize(19);
		holder.ServicePrice2.setVisibility(View.VISIBLE);
		holder.ServiceDetail.setText(list.get(position).getGoodsBrief());
		// The thumbnail loads, and its URL is saved under home_imageview_tag1, only when
		// Util.getTagWithImageView returns true for this row's URL.
		if (Util.getTagWithImageView(holder.thumbIv,list.get(position).getGoodsThumb()))
		{
			imageLoader.displayImage(list.get(position).getGoodsThumb(), holder.thumbIv,options);
			holder.thumbIv.setTag(R.id.home_imageview_tag1, list.get(position).getGoodsThumb());
		}
		
		holder.cartBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScUtil.scTrackAddCart(ScUtil.getScStr(context.getClass()));
				if (!PreferenceUtils.isLogin(context))
				{
					context.startActivity(new Intent(context, LoginActivity.class));
					((Activity)context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				}else {
					ViewUtils.showLoadingDialog(context, true);
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					// The position travels with the request and comes back to both callbacks,
					// which use it to find the goods item for tracking and for the price.
					mNetController.requestNet(true, "cart/add", mNetController.getStrArr("goodsId"), mNetController.getStrArr(list.get(position).getGoodsId()), CleanListAdapter.this, FLAG_ADD_CART, position);
				}
				
			}
		});
		
		return convertView;
	}
	
	
	class ViewHolder
	{
		public TextView ServiceName;
		public TextView ServicePrice;
		public TextView ServicePrice2;
		public TextView ServiceDetail;
		public ImageView thumbIv;
		public ImageButton cartBtn;
	}


	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		switch (flag) {
		case FLAG_ADD_CART:
			// A code of 0 counts as success; any other code keeps the server's message for the
			// failure toast.
			if (baseBean.getCode() == 0) {
				isSucc = true;
			}else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// The dialog is dismissed first, whatever the flag or the outcome.
		ViewUtils.dismissLoadingDialog(context);
		switch (flag) {
		case FLAG_ADD_CART:
			if (isSucc) {
				double salePriceD = 0;
				try {
					// The sale price is a string; a non-numeric value such as "abc" leaves
					// salePriceD at 0, while "12.50" gives 12.5.
					salePriceD = Double.valueOf(list.get(position).getSalePrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ScUtil.scTrackV2("addToShoppingcart", ScUtil.getValues("commodityID","commodityname","commodityCategory","pricePerCommodity"), ScUtil.getValues(list.get(position).getGoodsId(),list.get(position).getGoodsName(),Util.isEmpty(list.get(position).getSubCateName())? "" : list.get(position).getSubCateName(), salePriceD));
				SToast.showToast("添加购物车成功", context);
				// Announces a successful add to any receiver registered for this action.
				context.sendBroadcast(new Intent("com.MIRIVO.sph.action_add_cart"));
			}else {
				SToast.showToast(errMsg, context);
			}
			break;

		default:
			break;
		}
		// Reset so the next request starts from failure with no message.
		isSucc = false;
		errMsg = null;
	}
}
