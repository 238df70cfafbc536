/*
 * A coupon list adapter that works in two modes chosen by flag. Mode 0 lists claimable coupons
 * that can be claimed by a tap, and any other value lists owned coupons with their state and a use
 * button. A tap in claim mode shows a loading dialog and sends a receiveBonus request through a
 * lazily created NetControllerV171, with this adapter as the listener and the row position as a
 * tag. onNetResult records success or the error message, then onNetComplete closes the dialog and
 * either marks the coupon received and redraws or shows a toast. Row sizes scale with the screen
 * width and are set once when a row is inflated.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitTextView;

import java.util.List;

public class MyCouponListAdapterV277 extends android.widget.BaseAdapter implements OnAdapterNetResultListener {
    private List<QuanBean.BonusBean> data;
    private Context context;
    /**
     * The mode defaults to 1 (owned coupons) and changes only through refresh(data, flag).
     */
    private int flag = 1;
    private NetControllerV171 mNetControllerV171;

    public MyCouponListAdapterV277(Context context, List<QuanBean.BonusBean> data) {
        this.context = context;
        this.data = data;
    }

    public void refresh(List<QuanBean.BonusBean> data) {
        refresh(data, 1);
    }

    /**
     * A null or empty list is ignored and changes neither data nor flag. For example,
     * refresh(emptyList, 0) keeps the old mode and rows.
     */
    public void refresh(List<QuanBean.BonusBean> data, int flag) {
        if (!Util.isEmpty(data)) {
            this.data = data;
            this.flag = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * Adopts the new list when the current one is empty, and otherwise appends into the current
     * list object.
     */
    public void loadMore(List<QuanBean.BonusBean> data) {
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
    public int getCount() {
        return Util.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so positions must come from getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_v277, parent, false);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_v277_leftLayout);
            holder.priceTv = (AutofitTextView) convertView.findViewById(R.id.item_coupon_v277_priceTv);
            holder.descTv = (AutofitTextView) convertView.findViewById(R.id.item_coupon_v277_descTv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_coupon_v277_nameTv);
            holder.timeTv = (AutofitTextView) convertView.findViewById(R.id.item_coupon_v277_timeTv);
            holder.useBtn = (TextView) convertView.findViewById(R.id.item_coupon_v277_useBtn);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.item_coupon_v277_stateIv);
            holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_coupon_v277_brandNameTv);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.item_coupon_v277_rootView);
            holder.bgView = convertView.findViewById(R.id.item_coupon_v277_bgView);
            // The cast works because inflate was given the parent, so the row carries layout
            // params made by that list. Height is width*180/750, so a 1080 px screen gives
            // 194400/750 = 259 px after integer division.
            AbsListView.LayoutParams alp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            alp.height = Util.getwidth(context) * 180 / 750;
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
            // The left block is (width minus 30dp)*200/690. If 30dp is 90 px on a 1080 px screen,
            // that gives 990*200/690 = 286 px.
            llp.width = (Util.getwidth(context) - Util.dip2px(context, 30)) * 200 / 690;
            holder.rootView.setBackgroundResource(R.drawable.coupon_bg);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) holder.bgView.getLayoutParams();
            // The background overlay matches the row height computed above.
            flp.height = alp.height;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.priceTv.setText(data.get(position).getBonusMoney());
        holder.descTv.setText(data.get(position).getCouponFlag());
        holder.nameTv.setText(data.get(position).getBonusTypeName());
        // Null or empty names become "" so the format never prints "null", and brand and merchant
        // are joined with no separator.
        String brandName = Util.isEmpty(data.get(position).getBrandName()) ? "" : data.get(position).getBrandName();
        String merchantName = Util.isEmpty(data.get(position).getMerchantName()) ? "" : data.get(position).getMerchantName();
        holder.brandNameTv.setText(String.format("%s%s", brandName, merchantName));
        // validDays of zero or less shows the fixed start-end range. A positive value such as 7
        // shows a 7-day validity counted from claiming.
        if (data.get(position).getValidDays() <= 0) {
            holder.timeTv.setText(String.format("%s-%s", data.get(position).getStartTimeStr(), data.get(position).getEndTimeStr()));
        } else {
            holder.timeTv.setText(String.format("自领取之日起，有效天数%s天", data.get(position).getValidDays()));
        }

        if (flag == 0) {
            holder.useBtn.setText("立即领取");
            // A claimed coupon hides the button, drops any click listener left on the recycled row
            // and shows the claimed background.
            if (data.get(position).getReceived() == 1) {
                holder.useBtn.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
                holder.bgView.setBackgroundResource(R.drawable.commodity_coupon_bg2);
            } else {
                holder.useBtn.setVisibility(View.VISIBLE);
                holder.bgView.setBackgroundDrawable(null);
                // The final position is captured here and sent with the request, so the callbacks
                // update the item that was tapped.
                holder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The controller is created on the first tap and reused for later claims.
                        if(mNetControllerV171 == null){
                            mNetControllerV171 = new NetControllerV171();
                        }
                        ViewUtils.showLoadingDialog(context, true);
                        String[] keys = mNetControllerV171.getStrArr("bonusId");
                        String[] values = mNetControllerV171.getStrArr(data.get(position).getBonusId());
                        // The trailing 0 and position come back as the flag and position arguments
                        // of the callbacks.
                        mNetControllerV171.requestNet(true, "v3/merchant/receiveBonus", keys, values, MyCouponListAdapterV277.this, 0, position);
                    }
                });

            }
        } else {
            holder.useBtn.setText("立即使用");
            // State 1 keeps the normal background and shows the button only when a jump URL
            // exists. Any other state, including -2, gets the second background and no button.
            if (data.get(position).getState() == 1) {
                holder.rootView.setBackgroundResource(R.drawable.coupon_bg);
                if (Util.isEmpty(data.get(position).getJumpUrl())) {
                    holder.useBtn.setVisibility(View.GONE);
                } else {
                    holder.useBtn.setVisibility(View.VISIBLE);
                }
            } else if (data.get(position).getState() == -2) {
                holder.rootView.setBackgroundResource(R.drawable.coupon_bg2);
                holder.useBtn.setVisibility(View.GONE);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.coupon_bg2);
                holder.useBtn.setVisibility(View.GONE);
            }

            // couponMode 0 gets one stamp image and every other mode gets the other.
            if (data.get(position).getCouponMode() == 0) {
                holder.stateIv.setImageResource(R.drawable.coupon_bg3);
            } else {
                holder.stateIv.setImageResource(R.drawable.coupon_bg4);
            }
        }
        return convertView;
    }

    class ViewHolder {
        AutofitTextView priceTv, descTv, timeTv;
        TextView nameTv, useBtn, brandNameTv;
        RelativeLayout leftLayout;
        ImageView stateIv;
        LinearLayout rootView;
        View bgView;
    }

    /**
     * These hold the outcome between onNetResult and onNetComplete, so they assume one claim is in
     * flight at a time.
     */
    private boolean isSucc;
    private String errMsg;

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag, int position) {
        // Code 0 means success, and any other code keeps the server message for the toast.
        if (baseBean.getCode() == 0) {
            isSucc = true;
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(int flag, int position) {
        // Here flag is the request tag, not the adapter mode. The dialog closes either way, and
        // setting received to 1 makes the rebind hide the button. The results are cleared so the
        // next request starts clean.
        ViewUtils.dismissLoadingDialog(context);
        if (isSucc) {
            data.get(position).setReceived(1);
            notifyDataSetChanged();
        } else {
            SToast.showToast(errMsg, context);
        }
        isSucc = false;
        errMsg = null;
    }
}
