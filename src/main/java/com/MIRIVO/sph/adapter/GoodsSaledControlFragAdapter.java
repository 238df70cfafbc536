/*
 * Shows sold-goods orders as list rows, or a single full-height error row while an error string is
 * set, and receives the network results of the actions those rows start. refresh(list, controller,
 * stateId) switches to data mode and clears the error, while refresh(errStr, errIv, height)
 * switches to error mode. getView builds each row's order header, goods block, up to three inline
 * action buttons, a "more" popup holding the remaining buttons, and a refund block. Each button
 * click is a DynamicButtonClick that sends its request through the shared NetControllerV171 with
 * this adapter as listener. onNetResult stores success and message in isSucc and errMsg, and
 * onNetComplete then reads them to replace or remove a row, send a broadcast or show a toast, and
 * resets them.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.GoodsSaledControlAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseItemInfoBean;
import com.MIRIVO.sph.listener.DynamicButtonClick;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.GoodsControlSpiner;
import com.MIRIVO.sph.widget.SharedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsSaledControlFragAdapter extends FatherBaseAdapter implements OnAdapterNetResultListener {
    /**
     * Used to inflate layouts, to convert dp to px and to start activities; shared() and the flag
     * 7 branch of onNetComplete cast it to Activity and GoodsSaledControlAct, so it must be one of
     * those for those paths.
     */
    private Context context;
    //布局
    private LinearLayout popupLayout;
    //布局参数
    private LinearLayout.LayoutParams btnLp;
    //数据
    private List<MyReleaseBean> dataList;
    //刷新单个条目的请求标识
    private static final int FLAG_REFRESH_SINGLE_ITEM = 291;
    /**
     * Written by onNetResult and read, then reset to false, by onNetComplete, so each
     * result/complete pair starts from failure unless onNetResult reports success.
     */
    private boolean isSucc;
    /**
     * Server message kept by onNetResult on failure for onNetComplete to toast; cleared at the end
     * of every onNetComplete.
     */
    private String errMsg;
    //分享dialog
    private SharedDialog shareDialog;
    /**
     * Row parsed from a successful single-item refresh; onNetComplete puts it into dataList at the
     * request's position and then nulls it so a later refresh cannot reuse a stale row.
     */
    private MyReleaseBean refreshBean;
    /**
     * Supplied by refresh(list, ...); needed by refreshPartItem and by every DynamicButtonClick
     * built in getView, so that refresh must run before any row is bound.
     */
    private NetControllerV171 mNetController;
    /**
     * Sent with every single-item refresh request together with the row's goods and order ids.
     */
    private String stateId;
    /**
     * Image resource, message and row height used only in error mode; errStr being non-empty is
     * what puts the whole adapter into that mode.
     */
    private int errIv;
    private String errStr;
    private int height;
    /**
     * Passed on to every DynamicButtonClick built for a row; it can be null if
     * setIAdapterOnClickListener was never called.
     */
    private IAdapterOnClickListener iAdapterOnClickListener;
    /**
     * The popup for the most recently opened "more" button; replaced on each open, and the share
     * handler dismisses it before loading the share image.
     */
    private GoodsControlSpiner spiner;

    public GoodsSaledControlFragAdapter(Context context){
        this.context = context;
    }


    /**
     * Enters data mode: stores the list and controller, builds the shared inline button size once
     * (75 x 30 dp with a 9 dp right margin), and clears errStr and errIv so getCount and getView
     * stop showing the error row.
     */
    public void refresh(List<MyReleaseBean> dataList, NetControllerV171 mNetController, String stateId) {
        this.dataList = dataList;
        this.mNetController = mNetController;
        if (btnLp == null) {
            btnLp = new LinearLayout.LayoutParams(Util.dip2px(context, 75), Util.dip2px(context, 30));
            btnLp.rightMargin = Util.dip2px(context, 9);
        }
        this.stateId = stateId;
        errStr = null;
        errIv = 0;
        notifyDataSetChanged();
    }

    /**
     * Enters error mode; height becomes the error row's height in getView, and the current data
     * list is kept but not shown while errStr is non-empty.
     */
    public void refresh(String errStr, int errIv, int height) {
        this.errIv = errIv;
        this.errStr = errStr;
        this.height = height;
        notifyDataSetChanged();
    }

    /**
     * Writes the new price into the row's goods info and redraws; a negative position is skipped,
     * so callers can pass -1 when no row is being edited.
     */
    public void changePrice(String price, int editPosition) {
        if (editPosition >= 0) {
            dataList.get(editPosition).getGoodsInfo().setSalePrice(price);
            notifyDataSetChanged();
        }
    }

    public void setIAdapterOnClickListener(IAdapterOnClickListener iAdapterOnClickListener) {
        this.iAdapterOnClickListener = iAdapterOnClickListener;
    }


    /**
     * In error mode this is always 1 so the error row shows even with no data; otherwise it is the
     * list size, or 0 before the first refresh(list, ...).
     */
    @Override
    public int getCount() {
        return !Util.isEmpty(errStr) ? 1 : dataList == null ? 0 : dataList.size();
    }

    @Override
    public MyReleaseBean getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Error rows and data rows use different layouts, so each gets its own type; with two types
     * ListView only hands back a convertView of the same kind, and the holder's fields match that
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return Util.isEmpty(errStr) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Asks the server for one row's latest state; the position travels with the request and comes
     * back to onNetResult and onNetComplete, which swap the refreshed row into dataList. With
     * isShowLoadingDialog false, a dialog already opened by an earlier action stays up until this
     * request completes.
     */
    public void refreshPartItem(boolean isShowLoadingDialog, int position) {
        if (isShowLoadingDialog) ViewUtils.showLoadingDialog(context, true);
        String[] keys = mNetController.getStrArr("goodsId", "orderId", "stateId");
        String[] values = mNetController.getStrArr(dataList.get(position).getGoodsInfo().getGoodsId(), dataList.get(position).getOrderId(), stateId);
        mNetController.requestNet(false, "v2/user/goods/publish/list/refresh", keys, values, this, FLAG_REFRESH_SINGLE_ITEM, position);
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup root) {
        ViewHolder holder = null;
        // The layout is picked from the current mode only when a new view is made; the holder
        // looks up every id from both layouts, and ids missing from the inflated layout leave
        // their fields null, which is fine because each mode only touches its own fields.
        if (convertView == null) {
            if (Util.isEmpty(errStr))
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_saled_control, root, false);
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_err, root, false);
                // The error row fills the height given to refresh(errStr, errIv, height), for
                // example the visible list height, so the message is not squeezed into a normal
                // item.
                AbsListView.LayoutParams llp = (AbsListView.LayoutParams) convertView.getLayoutParams();
                llp.height = height;
                convertView.setBackgroundColor(context.getResources().getColor(R.color.c));
                convertView.requestLayout();
            }
            holder = new ViewHolder();
            holder.orderIdTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_orderIdTv);
            holder.orderStateTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_stateTv);
            holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_goods_saled_control_goodsIv);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_goodsNameTv);
            holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_brandNameTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_priceTv);
            holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.item_goods_saled_control_btnLayout);

            holder.refundLayout = (RelativeLayout) convertView.findViewById(R.id.item_goods_saled_control_refundLayout);
            holder.refundAgBtn = (Button) convertView.findViewById(R.id.item_goods_saled_control_refund_agBtn);
            holder.disAgBtn = (Button) convertView.findViewById(R.id.item_goods_saled_control_refund_disAgBtn);
            holder.refundResultTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_refund_resultTv);
            holder.refundRequestTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_refund_requestTv);
            holder.refundXsResultTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_refund_xs_resultTv);

            holder.goodsLayout = (TableRow) convertView.findViewById(R.id.item_goods_saled_control_goodsLayout);
            holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.item_goods_saled_control_tipLayout);
            holder.refundReasonTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_tipTv);
            holder.reasonTv = (TextView) convertView.findViewById(R.id.item_goods_saled_control_refund_reasonTv);

            holder.errIv = (ImageView) convertView.findViewById(R.id.item_err_img);
            holder.errTv = (TextView) convertView.findViewById(R.id.item_err_text);
            holder.errBtn = (Button) convertView.findViewById(R.id.item_err_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (Util.isEmpty(errStr)) {
            final MyReleaseBean data = dataList.get(position);
            holder.orderIdTv.setText(String.format("订单号：%s",data.getOrderId()));
            // The state line shows only when a state name exists; a refund state name is appended
            // after a comma, for example "Sold,Refunding".
            if(!Util.isEmpty(data.getStateName())){
                holder.orderStateTv.setVisibility(View.VISIBLE);
                if(!Util.isEmpty(data.getRefundStateName())){
                    holder.orderStateTv.setText(data.getStateName()+","+data.getRefundStateName());
                }else{
                    holder.orderStateTv.setText(data.getStateName());
                }
            }else{
                holder.orderStateTv.setVisibility(View.GONE);
            }
            // The image is loaded only when Util.getTagWithImageView returns true for this view
            // and URL; the URL is then stored under home_imageview_tag1 on the view.
            if (Util.getTagWithImageView(holder.goodsIv, data.getGoodsInfo().getGoodsThumb())) {
                ImageLoader.getInstance().displayImage(data.getGoodsInfo().getGoodsThumb(), holder.goodsIv);
                holder.goodsIv.setTag(R.id.home_imageview_tag1, data.getGoodsInfo().getGoodsThumb());
            }
            holder.goodsNameTv.setText(data.getGoodsInfo().getUsageStateName() + data.getGoodsInfo().getGoodsName());
            holder.brandNameTv.setText(data.getGoodsInfo().getBrandName());
            holder.priceTv.setText(String.format("¥%s",data.getGoodsInfo().getSalePrice()));

            //商品跳转详情
            holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goodsIntent = new Intent(context, GoodsInfoAct.class);
                    goodsIntent.putExtra("key_refer", "mypost_list");
                    goodsIntent.putExtra("key_product_id", data.getGoodsInfo().getGoodsId());
                    context.startActivity(goodsIntent);
                }
            });

            if(!Util.isEmpty(data.getTip())){
                holder.tipLayout.setVisibility(View.VISIBLE);
                holder.refundReasonTv.setText(data.getTip());
            }else{
                holder.tipLayout.setVisibility(View.GONE);
            }

            // Recycled rows still hold the previous row's buttons, so they are removed before the
            // new set is added.
            if (holder.btnLayout.getChildCount() > 0) holder.btnLayout.removeAllViews();
            // 前三个按钮直接显示，其余的放入"更多"弹窗
            ArrayList<ButtonBean> btns = new ArrayList<ButtonBean>(2);
            // Counts inline buttons created, not buttons shown: a share button hidden by isNeedAdd
            // still uses a slot. With five buttons, indices 0 to 2 go inline and 3 and 4 go to the
            // popup.
            int i = 0;
            for (final ButtonBean btnBean : data.getButton()) {
                boolean isNeedAdd = true;
                if (i <= 2) {
                    AutofitButton btn = new AutofitButton(context);
                    btn.setText(btnBean.getName());
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    btn.setPadding(0, 0, 0, 0);
                    if (btnLp != null) btn.setLayoutParams(btnLp);
                    // A disabled button gets the greyed style and no click listener, so tapping it
                    // does nothing.
                    if (btnBean.getDisable() == 1) {
                        btn.setTextColor(context.getResources().getColor(R.color.hintcolor));
                        btn.setBackgroundResource(R.drawable.btn_no_click);
                    } else {
                        DynamicButtonClick dbClick = null;
                        // Only codes 22, 25 to 30 and 32 get a style and a handler; any other
                        // enabled code gets a button with default look and no listener. Code 25
                        // uses the DynamicButtonClick constructor that takes buyer and goods info
                        // instead of the network controller.
                        switch (btnBean.getCode()) {
                            case 22:
                                btn.setBackgroundResource(R.drawable.btn_noroung_bg);
                                btn.setTextColor(context.getResources().getColor(R.color.f));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 25:
                                btn.setBackgroundResource(R.drawable.btn_noroung_bg);
                                btn.setTextColor(context.getResources().getColor(R.color.f));
                                dbClick = new DynamicButtonClick(context, btnBean, data.getBuyer(), data.getGoodsInfo(), 2);
                                break;
                            case 26:
                                btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
                                btn.setTextColor(context.getResources().getColor(R.color.white));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 27:
                                btn.setBackgroundResource(R.drawable.btn_noroung_bg);
                                btn.setTextColor(context.getResources().getColor(R.color.f));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 28:
                                btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
                                btn.setTextColor(context.getResources().getColor(R.color.white));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 29:
                                btn.setBackgroundResource(R.drawable.btn_noroung_bg);
                                btn.setTextColor(context.getResources().getColor(R.color.f));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 30://立即分享按钮
                                // The share button is shown only when share info has a non-empty
                                // link URL and CommonUtils.regWxApi(context) returns true;
                                // otherwise it is built but not added.
                                if (data.getGoodsInfo().getShareInfo() != null && !Util.isEmpty(data.getGoodsInfo().getShareInfo().getLinkUrl()) && CommonUtils.regWxApi(context)) {
                                    isNeedAdd = true;
                                } else {
                                    isNeedAdd = false;
                                }
                                btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
                                btn.setTextColor(context.getResources().getColor(R.color.white));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            case 32:
                                btn.setBackgroundResource(R.drawable.btn_noroung_bg);
                                btn.setTextColor(context.getResources().getColor(R.color.f));
                                dbClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null);
                                break;
                            default:
                                break;
                        }
                        if (dbClick != null) btn.setOnClickListener(dbClick);
                    }
                    if (isNeedAdd) holder.btnLayout.addView(btn);
                    i++;
                } else {
                    btns.add(btnBean);
                }
            }

            // Buttons past the third are reached through a "more" button, 40 x 30 dp, added after
            // the inline ones.
            if (!Util.isEmpty(btns)) {
                LinearLayout moreBtn = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_more_btn, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(context, 40), Util.dip2px(context, 30));
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isNeedShowShareBtn=false;
                        // Worked out on each tap, so the popup matches the row's current share
                        // info and the result of regWxApi at that moment.
                        if(data.getGoodsInfo().getShareInfo() != null && !Util.isEmpty(data.getGoodsInfo().getShareInfo().getLinkUrl()) && CommonUtils.regWxApi(context)){
                            isNeedShowShareBtn=true;
                        }
                        // One popup layout is created lazily and shared by every row; the dismiss
                        // listener empties it so the next row's popup starts with no buttons.
                        if (popupLayout == null){
                            popupLayout = new LinearLayout(context);
                            popupLayout.setOrientation(LinearLayout.VERTICAL);
                            popupLayout.setBackgroundResource(R.drawable.btn_logout_normal);
                        }
                        int size=btns.size();
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(context, 85), Util.dip2px(context, 29));
                        // Height starts at 29 dp per popup button and is lowered below once share
                        // buttons that cannot be shown are counted.
                        spiner = new GoodsControlSpiner(popupLayout, Util.dip2px(context, 85), Util.dip2px(context, size * 29));
                        for (int j = 0; j < btns.size(); j++) {
                            boolean isNeedAdd = true;
                            // Built for every popup button, but attached only to buttons that are
                            // neither a share button nor hidden; it gets the popup so it can close
                            // it.
                            DynamicButtonClick dClick = new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), btns.get(j), position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, GoodsSaledControlFragAdapter.this, spiner);
                            Button btn = new Button(context);

                            btn.setPadding(0, 0, 0, 0);
                            btn.setBackground(null);
                            btn.setGravity(Gravity.CENTER);
                            btn.setText(btns.get(j).getName());
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            btn.setTextColor(context.getResources().getColor(R.color.f));
                            if(btns.get(j).getCode() == 30 && isNeedShowShareBtn){
                                //如果是立即分享需要判断有没有linkurl，如果没有linkurl就不分享，按钮也不显示
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        spiner.dismiss();
                                        // Share needs a thumbnail; if the image fails to load,
                                        // sharing still goes ahead without one, and a cancelled
                                        // load shares nothing.
                                        ImageLoader.getInstance().loadImage(data.getGoodsInfo().getShareInfo().getPicUrl(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                shared(null, data.getGoodsInfo().getShareInfo().getDesc(), data.getGoodsInfo().getShareInfo().getTitle(), data.getGoodsInfo().getShareInfo().getLinkUrl());
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                shared(loadedImage, data.getGoodsInfo().getShareInfo().getDesc(), data.getGoodsInfo().getShareInfo().getTitle(), data.getGoodsInfo().getShareInfo().getLinkUrl());
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                });
                            }else if(btns.get(j).getCode() == 30){
                                isNeedAdd = false;
                                // A hidden share button shrinks the popup: with three popup
                                // buttons of which one is a share button without a link, height
                                // becomes 2 x 29 = 58 dp.
                                size--;
                            }else{
                                btn.setOnClickListener(dClick);
                            }
                            if(isNeedAdd){
                                popupLayout.addView(btn, llp);
                            }
                        }
                        spiner.setHeight(Util.dip2px(context, size * 29));
                        spiner.setOutsideTouchable(true);
                        // Together with setOutsideTouchable(true), a background drawable is set on
                        // the popup before it is shown.
                        spiner.setBackgroundDrawable(new BitmapDrawable());
                        spiner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (popupLayout != null) popupLayout.removeAllViews();
                            }
                        });
                        spiner.showAsDropDown(moreBtn);
                    }
                });
                holder.btnLayout.addView(moreBtn, llp);
            }

            //退款信息
            holder.refundLayout.setVisibility(View.GONE);
            holder.refundAgBtn.setVisibility(View.GONE);
            holder.disAgBtn.setVisibility(View.GONE);
            holder.refundRequestTv.setVisibility(View.GONE);
            holder.refundXsResultTv.setVisibility(View.GONE);
            holder.refundResultTv.setVisibility(View.GONE);
            holder.reasonTv.setVisibility(View.GONE);
            if(data.getRefundButton()!=null&&data.getRefundButton().size()>0){
                holder.refundLayout.setVisibility(View.VISIBLE);
                for(ButtonBean refundBtnBean:data.getRefundButton()){
                    // Refund buttons with code 7 and code 8 fill the two fixed buttons; other
                    // refund codes are ignored, and if neither matches the refund layout is still
                    // shown, empty.
                    if(refundBtnBean.getCode() == 7){
                        holder.refundAgBtn.setVisibility(View.VISIBLE);
                        holder.refundAgBtn.setText("同意");
                        holder.refundAgBtn.setOnClickListener(new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), refundBtnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null));
                    }else if(refundBtnBean.getCode() == 8){
                        holder.disAgBtn.setVisibility(View.VISIBLE);
                        holder.disAgBtn.setText("不同意");
                        holder.disAgBtn.setOnClickListener(new DynamicButtonClick(context, data.getGoodsInfo().getGoodsId(), refundBtnBean, position, data.getOrderId(), GoodsSaledControlFragAdapter.this.iAdapterOnClickListener, mNetController, this, null));
                    }
                }
            }else{
                holder.refundLayout.setVisibility(View.GONE);
            }
            if(data.getRefundStateTip()!=null&&!data.getRefundStateTip().equals("")){
                holder.refundLayout.setVisibility(View.VISIBLE);
                holder.refundRequestTv.setVisibility(View.VISIBLE);
                holder.refundRequestTv.setText(data.getRefundStateTip());
            }
            if(!Util.isEmpty(data.getRefundReaRemark())){
                holder.refundLayout.setVisibility(View.VISIBLE);
                holder.reasonTv.setVisibility(View.VISIBLE);
                holder.reasonTv.setText(data.getRefundReaRemark());
            }
            // Where the description goes depends on the state tip: with a tip it goes in
            // refundXsResultTv under the request text, otherwise in refundResultTv.
            if(data.getRefundDescTip()!=null&&!data.getRefundDescTip().equals("")){
                holder.refundLayout.setVisibility(View.VISIBLE);
                if(data.getRefundStateTip()!=null&&!data.getRefundStateTip().equals("")){
                    holder.refundXsResultTv.setVisibility(View.VISIBLE);
                    holder.refundXsResultTv.setText(data.getRefundDescTip());
                }else{
                    holder.refundResultTv.setVisibility(View.VISIBLE);
                    holder.refundResultTv.setText(data.getRefundDescTip());
                }
            }
        } else {
            // The error row never shows its button; only image and text are set from the fields
            // given to refresh(errStr, errIv, height).
            holder.errBtn.setVisibility(View.GONE);
            holder.errIv.setImageResource(errIv);
            holder.errTv.setText(errStr);
        }
        return convertView;
    }


    @Override
    public void onNetResult(BaseParamBean baseBean, int flag, int position) {
        if (flag == FLAG_REFRESH_SINGLE_ITEM){
            if (baseBean.getCode() == 0 || baseBean.getCode() == 101) {
                isSucc = true;
                if (baseBean.getCode() == 0) {
                    MyReleaseItemInfoBean mriiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyReleaseItemInfoBean.class);
                    if (mriiBean != null) {
                        refreshBean = mriiBean.getResult();
                    }
                }
            } else {
                isSucc = false;
                errMsg = baseBean.getMsg();
            }
       }else{
            if (baseBean.getCode() == 0) {
                isSucc = true;
            } else {
                isSucc = false;
                errMsg = baseBean.getMsg();
            }
       }
    }

    @Override
    public void onNetComplete(int flag, int position) {
        if (flag == FLAG_REFRESH_SINGLE_ITEM) {
            ViewUtils.dismissLoadingDialog(context);
            if (isSucc) {
                if (refreshBean != null) {
                    // Replaces the row in place rather than reloading the list; position is the
                    // index captured when the request was sent.
                    dataList.set(position, refreshBean);
                    refreshBean = null;
                    notifyDataSetChanged();
                }
            } else {
                SToast.showToast(errMsg, context);
            }
        } else if (flag == DynamicButtonClick.FLAG_DEL) {
            ViewUtils.dismissLoadingDialog(context);
            if (isSucc) {
                // The delete flag removes the row on success.
                dataList.remove(position);
                notifyDataSetChanged();
            } else {
                SToast.showToast(errMsg, context);
            }
        } else if (flag == 7) {
            ((GoodsSaledControlAct) context).getVp().setCurrentItem(5, false);
            context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_order"));
            if (SphApplication.getInstance().sellerofMineSpaceRefreshListener != null) {
                SphApplication.getInstance().sellerofMineSpaceRefreshListener.onClick(null, null, position);
            }
        } else if (isSucc) {
            if (flag == 23) {
                ViewUtils.dismissLoadingDialog(context);
                context.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_order"));
            } else {
                refreshPartItem(false, position);
            }
        } else {
            ViewUtils.dismissLoadingDialog(context);
            SToast.showToast(errMsg, context);
        }
        // Reset here so the next request's outcome starts from failure and no old message is
        // reused.
        isSucc = false;
        errMsg = null;
    }

    /**
     * Holds the views of both row layouts; only the set that matches the layout the view was
     * inflated from is non-null.
     */
    class ViewHolder {
        TextView orderIdTv;
        TextView orderStateTv;
        ImageView goodsIv;
        TextView goodsNameTv;
        TextView brandNameTv;
        TextView priceTv;
        LinearLayout btnLayout;
        RelativeLayout refundLayout;
        Button refundAgBtn,disAgBtn;
        TextView refundResultTv,refundRequestTv,refundXsResultTv;
        TableRow goodsLayout;
        LinearLayout tipLayout;
        TextView refundReasonTv,reasonTv;

        ImageView errIv;
        TextView errTv;
        Button errBtn;
    }

    /**
     * Text span that draws its text in the fixed color with an underline and forwards clicks to
     * the wrapped listener.
     */
    class Clickable extends ClickableSpan implements
            View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#fc655e"));
            ds.setUnderlineText(true);
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Shows the share dialog only when regWxApi succeeds and the Activity is not finishing;
     * otherwise a toast says sharing is not possible. The dialog is kept so dismissShareDialog can
     * close it.
     */
    private void shared(Bitmap thumbnail, String shareDesc, String shareTitle, String linkUrl) {
        if (CommonUtils.regWxApi(context)) {
            if (!((Activity) context).isFinishing()) {
                shareDialog = Util.showWechatSharedDialog(context, thumbnail, shareTitle, shareDesc, linkUrl);
            }
        } else {
            SToast.showToast("您未安装微信，暂时无法分享", context);
        }
    }

    /**
     * Closes the loading dialog and any open share dialog; safe to call when no share dialog was
     * ever shown.
     */
    public void dismissShareDialog() {
        ViewUtils.dismissLoadingDialog(context);
        if (shareDialog != null) shareDialog.dismiss();
    }
}
