/*
 * Shows a shop's coupons as list rows that can be expanded, each with action buttons that depend
 * on the coupon's state. A button tap either opens ReleaseShopCouponAct or shows a confirmation
 * dialog. Confirming posts a v3/merchant/modifyBonus request with the bonus id, a resolve code, a
 * request flag and the row position. The adapter receives the result through onNetResult and then
 * onNetComplete. The outcome is kept in isSuc and errMsg between those two calls. On success the
 * row is removed and, for state changes, a refresh broadcast carries the tab index to reload.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseShopCouponAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean.BonusBean;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitTextView;
import com.MIRIVO.sph.widget.SPHDialog;

import java.util.ArrayList;

/**
 * 店铺优惠券适配器
 *
 */
public class ShopCouponAdapter extends FatherBaseAdapter implements OnAdapterNetResultListener {

	/**
	 * May be null. refresh replaces it, loadMore appends to it, and onNetComplete removes rows
	 * from it after a successful request.
	 */
	private ArrayList<BonusBean> data;
	private Activity context;
	
	/**
	 * Created in the constructor, and created again in requestServer if it is ever null.
	 */
	private NetControllerV171 mNetController;
	/**
	 * One dialog is shared by every row. It is built on the first showHintDialog call, and its
	 * confirm listener is replaced on each call.
	 */
	private SPHDialog hintDialog;
	
	/**
	 * Set by onNetResult and read, then reset, by onNetComplete. It holds the outcome of only one
	 * request at a time.
	 */
	private boolean isSuc;
	private String errMsg;
	
	/**
	 * These flags go through requestNet and come back in onNetComplete to pick the step after
	 * success. Each name reads as current state, then target state.
	 */
	private final int ONLINE_OFFLINE = 0x123;
	private final int WAITONLINE_ONLINE = 0x124;
	private final int WAITONLINE_OFFLINE = 0x125;
	private final int OFFLINE_DELETE = 0x126;
	
	public ShopCouponAdapter(Activity context, ArrayList<BonusBean> data) {
		this.data = data;
		this.context = context;
		mNetController = new NetControllerV171();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data != null ? data.size() : 0;
	}
	
	/**
	 * A null or empty list is ignored, so the rows already shown stay in place.
	 */
	public void refresh(ArrayList<BonusBean> data) {
		if (!Util.isEmpty(data)) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * New items are appended to the list the adapter already holds. If that list is empty or null,
	 * the passed list is adopted instead.
	 */
	public void loadMore(ArrayList<BonusBean> data) {
		if (!Util.isEmpty(data)) {
			if (Util.isEmpty(this.data)) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public BonusBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup root) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_coupon_list_item, null);
			holder = new ViewHolder();
			holder.couponMoneyTv = (AutofitTextView) convertView.findViewById(R.id.shop_coupon_list_item_couponMoneyTv);
			holder.couponDescTv = (AutofitTextView) convertView.findViewById(R.id.shop_coupon_list_item_couponDescTv);
			holder.couponTitleTv = (TextView) convertView.findViewById(R.id.shop_coupon_list_item_couponTitleTv);
			holder.couponTypeTv = (TextView) convertView.findViewById(R.id.shop_coupon_list_item_couponTypeTv);
			holder.couponTimeTv = (TextView) convertView.findViewById(R.id.shop_coupon_list_item_couponTimeTv);
			holder.receiveNumTv = (TextView) convertView.findViewById(R.id.shop_coupon_list_item_receiveNumTv);
			holder.useNumTv = (TextView) convertView.findViewById(R.id.shop_coupon_list_item_useNumTv);
			holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.shop_coupon_list_item_containerLayout);
			holder.moreBtn = (ImageButton) convertView.findViewById(R.id.shop_coupon_list_item_couponArrowIv);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.shop_coupon_list_item_bottomLayout);
			holder.leftBtn = (Button) convertView.findViewById(R.id.shop_coupon_list_item_leftBtn);
			holder.midBtn = (Button) convertView.findViewById(R.id.shop_coupon_list_item_midBtn);
			holder.rightBtn = (Button) convertView.findViewById(R.id.shop_coupon_list_item_rightBtn);
			// The holder is stored as the row's tag, so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BonusBean sclBean = getItem(position);
		if (sclBean != null) {
			// Appending to a StringBuilder turns the money value into a String, so setText
			// receives text whatever type the getter returns.
			holder.couponMoneyTv.setText(new StringBuilder().append(sclBean.getBonusMoney()).toString());
			holder.couponDescTv.setText(sclBean.getCouponFlag());
			holder.couponTitleTv.setText(sclBean.getBonusTypeName());
			holder.couponTypeTv.setText(new StringBuilder().append(sclBean.getBrandName()).append(sclBean.getMerchantName()).toString());
			// When validDays is zero or less, the row shows a fixed start–end window. When it is
			// positive, the row shows a count from the day the coupon is claimed; for example, 7
			// gives the seven-day message.
			if (sclBean.getValidDays() <= 0) {
				holder.couponTimeTv.setText(new StringBuilder().append(sclBean.getStartTimeStr())
						.append(" - ").append(sclBean.getEndTimeStr()).toString());
			} else {
				holder.couponTimeTv.setText("自领取之日起，有效天数"+sclBean.getValidDays()+"天");
			}
			holder.receiveNumTv.setText("领券：" + sclBean.getReceivedNum());
			holder.useNumTv.setText("使用：" + sclBean.getUsedNum());
			// The expanded flag lives on the bean, so it survives view recycling. State 1 uses one
			// pair of backgrounds, and every other state uses the second pair.
			if (sclBean.isShow()) {
				holder.moreBtn.setImageResource(R.drawable.coupon_create_up);
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.clickLayout.setBackgroundResource(sclBean.getState() == 1 ? R.drawable.coupon_bg_expansion : R.drawable.coupon_bg_expansion2);
			} else {
				holder.moreBtn.setImageResource(R.drawable.coupon_create_down);
				holder.bottomLayout.setVisibility(View.GONE);
				holder.clickLayout.setBackgroundResource(sclBean.getState() == 1 ? R.drawable.coupon_bg1 : R.drawable.coupon_bg2);
			}
			// A final copy of the holder lets the click listener reach this row's views.
			final ViewHolder boundHolder = holder;
			holder.moreBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the bean's flag and updates the row's views directly, without
					// rebinding the whole list.
					if (sclBean.isShow()) {
						boundHolder.bottomLayout.setVisibility(View.GONE);
						getItem(position).setShow(false);
						boundHolder.moreBtn.setImageResource(R.drawable.coupon_create_down);
						boundHolder.clickLayout.setBackgroundResource(sclBean.getState() == 1 ? R.drawable.coupon_bg1 : R.drawable.coupon_bg2);
					} else {
						boundHolder.bottomLayout.setVisibility(View.VISIBLE);
						getItem(position).setShow(true);
						boundHolder.moreBtn.setImageResource(R.drawable.coupon_create_up);
						boundHolder.clickLayout.setBackgroundResource(sclBean.getState() == 1 ? R.drawable.coupon_bg_expansion : R.drawable.coupon_bg_expansion2);
					}
				}
			});
			
			// State 1 (online) shows only the take-offline button. State 2 (pending) shows
			// go-online, edit and take-offline. State 3 (offline) shows recreate and delete. Any
			// other state value changes no button, so the row keeps what a recycled row last set.
			if (sclBean.getState() == 1) {  // 在线
				holder.leftBtn.setVisibility(View.GONE);
				holder.midBtn.setVisibility(View.GONE);
				holder.rightBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setText(root.getContext().getResources().getString(R.string.underline_offline));
			} else if (sclBean.getState() == 2) {  // 待上线
				holder.leftBtn.setVisibility(View.VISIBLE);
				holder.midBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setVisibility(View.VISIBLE);
				holder.leftBtn.setText(root.getContext().getResources().getString(R.string.underline_online));
				holder.midBtn.setText(root.getContext().getResources().getString(R.string.underline_edit));
				holder.rightBtn.setText(root.getContext().getResources().getString(R.string.underline_offline));
			} else if (sclBean.getState() == 3) {  // 下线
				holder.leftBtn.setVisibility(View.GONE);
				holder.midBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setVisibility(View.VISIBLE);
				holder.midBtn.setText(root.getContext().getResources().getString(R.string.underline_recreate));
				holder.rightBtn.setText(root.getContext().getResources().getString(R.string.underline_delete));
			}
			
			// All three listeners are set again on every bind, so each one captures this row's
			// bean and position. The left button is visible only in state 2, so it always sends
			// resolve "1".
			holder.leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHintDialog(sclBean.getBonusId(), "1", WAITONLINE_ONLINE, position, "上线");
				}
			});
			holder.midBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For a pending coupon the middle button opens the release screen with type 1
					// (edit). For an offline coupon it passes type 2 (recreate). In both cases it
					// passes the bonus id.
					if (sclBean.getState() == 2) {
						Intent it = new Intent(context, ReleaseShopCouponAct.class);
						it.putExtra("type", 1);
						it.putExtra("key_coupon_id", sclBean.getBonusId());
						context.startActivity(it);
					} else if (sclBean.getState() == 3) {
						Intent it = new Intent(context, ReleaseShopCouponAct.class);
						it.putExtra("type", 2);
						it.putExtra("key_coupon_id", sclBean.getBonusId());
						context.startActivity(it);
					}
				}
			});
			holder.rightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// States 1 and 2 both send resolve "3", but with different flags, so
					// onNetComplete can tell them apart. State 3 sends resolve "4" with the delete
					// flag.
					if (sclBean.getState() == 1) {
						showHintDialog(sclBean.getBonusId(), "3", ONLINE_OFFLINE, position, "下线");
					} else if (sclBean.getState() == 2) {
						showHintDialog(sclBean.getBonusId(), "3", WAITONLINE_OFFLINE, position, "下线");
					} else if (sclBean.getState() == 3) {
						showHintDialog(sclBean.getBonusId(), "4", OFFLINE_DELETE, position, "删除");
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Shows the loading dialog, which onNetComplete dismisses. The keys and values arrays are
	 * parallel: bonusId maps to couponId and resolve to resolve. The flag and position come back
	 * unchanged in the callbacks.
	 */
	private void requestServer(String couponId, String resolve, int flag, int position) {
		ViewUtils.showLoadingDialog(context, true);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr(
				"bonusId", "resolve");
		String[] values = mNetController.getStrArr(couponId, resolve);
		mNetController.requestNet(true, "v3/merchant/modifyBonus", keys, values, this, flag, position);
	}
	
	class ViewHolder {
		ImageButton moreBtn;
		TextView couponTitleTv;
		TextView couponTypeTv;
		TextView couponTimeTv;
		AutofitTextView couponDescTv;
		AutofitTextView couponMoneyTv;
		TextView receiveNumTv;
		TextView useNumTv;
		LinearLayout clickLayout;
		LinearLayout bottomLayout;
		Button leftBtn;
		Button midBtn;
		Button rightBtn;
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// A code of 0 means success. Any other code keeps the server message for the toast in
		// onNetComplete.
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			isSuc = true;
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// The loading dialog is dismissed first, whatever the outcome.
		ViewUtils.dismissLoadingDialog(context);
		if (isSuc) {
			// Each success removes the row at the position captured at click time. For example,
			// bringing a pending coupon in row 3 online removes row 3 and broadcasts key_position
			// 0. Taking a coupon offline from state 1 or 2 broadcasts 2. Deleting broadcasts
			// nothing.
			if (flag == ONLINE_OFFLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_shop_coupon").putExtra("key_position", 2));
			} else if (flag == WAITONLINE_ONLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_shop_coupon").putExtra("key_position", 0));
			} else if (flag == WAITONLINE_OFFLINE) {
				data.remove(position);
				notifyDataSetChanged();
				context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_shop_coupon").putExtra("key_position", 2));
			} else if (flag == OFFLINE_DELETE) {
				data.remove(position);
				notifyDataSetChanged();
			}
		} else {
			SToast.showToast(errMsg, context);
		}
		// Cleared so the next request starts from the failure state with no message.
		isSuc = false;
		errMsg = null;
	}
	/**
	 * The cancel listener is set once, at creation, and only dismisses the dialog. The message
	 * joins a fixed prefix with hintStr, such as the offline or delete word.
	 */
	private void showHintDialog(final String couponId, final String resolve, final int flag, final int position, String hintStr) {
		if (hintDialog == null) {
			hintDialog = new SPHDialog(context, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hintDialog.dismiss();
				}
			}, null);
		}
		// Replaced on each call, so confirming acts on the row just tapped and not on the row that
		// first created the dialog.
		hintDialog.setRightOnClickListenr(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hintDialog.dismiss();
				requestServer(couponId, resolve, flag, position);
			}
		});
		hintDialog.setMessage("是否"+ hintStr);
		hintDialog.setleftBtnText("取消");
		hintDialog.setrightBtnText("确定");
		hintDialog.show();
	}
}
