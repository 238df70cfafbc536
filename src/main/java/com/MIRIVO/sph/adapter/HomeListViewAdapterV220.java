/*
 * A two-column list adapter for the home goods list: each row shows two GoodsInfoBean items side
 * by side, first from dataList and then, after a title row, from a second list held in bfdData.
 * getCount computes goodsLength and bfdGoodsLength, and getItemViewType and getView read them
 * back, so row positions are only right once getCount has run after the latest refresh. getView
 * inflates one of three layouts (error page, title, goods pair), caches child views in a
 * ViewHolder and hands each pair to handlerView. handlerView wires item taps to GoodsInfoAct and
 * like taps to handleFavor. The refresh overloads and addItem replace or extend the lists and the
 * isSucc, errText and typeId state, then call notifyDataSetChanged.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.AllTypeAct;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.baifendian.mobile.BfdAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter
 */
public class HomeListViewAdapterV220 extends FatherBaseAdapter {

    /**
     * Used to inflate layouts, start activities and send broadcasts; the click handlers cast it to
     * Activity, so it must be an Activity.
     */
    private Context context;
    private List<GoodsInfoBean> dataList;
    /**
     * When false, getCount reports exactly one row and getView shows the error layout with errText
     * instead of goods.
     */
    private boolean isSucc = true;
    /**
     * Second list, shown below the title row. handlerView tells its rows apart by reference
     * equality with this field, so it must be the same list object passed to getView's binding.
     */
    private List<GoodsInfoBean> bfdData;
    private String errText;
    private String recommendRequestId;//百分点推荐请求id
    /**
     * Only the value "2" changes the error row. Only the typeId overload of refresh sets it, and
     * the other overloads leave it as it was.
     */
    private String typeId;
    /**
     * Number of two-item rows needed for dataList. getCount writes it and getItemViewType and
     * getView use it as the position of the title row.
     */
    private int goodsLength;
    /**
     * Two-item rows needed for bfdData plus one row for the title, or 0 when there is nothing to
     * show.
     */
    private int bfdGoodsLength;

    public HomeListViewAdapterV220(final Context context, List<GoodsInfoBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Rows are pairs, so each list needs ceil(size / 2) rows. Example: 5 goods give 3 rows, 3
     * recommended goods give 2 rows plus 1 title row, 6 rows in all. Position 3 is then the title,
     * and positions 4 and 5 are the recommended pairs.
     */
    public int getCount() {
        if (!isSucc) {
            return 1;
        } else {
            // An odd size gets one extra row for the lone left item: 5 gives 5/2 + 1 = 3, while 4
            // gives 2. A null list gives 0 rows.
            goodsLength = dataList == null ? 0 : dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
            bfdGoodsLength = bfdData != null ? bfdData.size() % 2 == 0 ? bfdData.size() / 2 : bfdData.size() / 2 + 1 : 0;
            // The title row is added only when at least one recommended row exists, so an empty
            // bfdData leaves no stray title.
            if (bfdGoodsLength != 0)
                bfdGoodsLength++;
            return goodsLength + bfdGoodsLength;
        }
    }

    /**
     * 普通数据刷新
     *
     * @param dataList
     * @param recommendRequestId
     */
    public void refresh(List<GoodsInfoBean> dataList, String recommendRequestId) {
        // A successful refresh leaves the error state. bfdData and typeId keep their previous
        // values.
        this.isSucc = true;
        this.dataList = dataList;
        this.recommendRequestId = recommendRequestId;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces both lists but leaves isSucc and recommendRequestId alone. If the error page was
     * showing, it keeps showing.
     */
    public void refreshGoodsData(List<GoodsInfoBean> bfdData, List<GoodsInfoBean> dataList) {
        this.bfdData = bfdData;
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Clears recommendRequestId, so taps on bfdData rows send no feedback until refresh(List,
     * String) supplies a new id.
     */
    public void refresh(List<GoodsInfoBean> dataList, boolean isSucc, String errText) {
        this.dataList = dataList;
        this.isSucc = isSucc;
        this.errText = errText;
        this.recommendRequestId = null;
        this.notifyDataSetChanged();
    }

    /**
     * typeId is stored before delegating, so the error branch of getView sees it on the
     * notifyDataSetChanged that follows.
     */
    public void refresh(List<GoodsInfoBean> dataList, boolean isSucc, String errText, String typeId) {
        this.typeId = typeId;
        refresh(dataList, isSucc, errText, true);
    }

    /**
     * Does the same updates as the three-argument overload. The boolean argument is not read in
     * this body.
     */
    public void refresh(List<GoodsInfoBean> dataList, boolean isSucc, String errText, boolean isNeedClick) {
        this.dataList = dataList;
        this.isSucc = isSucc;
        this.errText = errText;
        this.recommendRequestId = null;
        this.notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param dataList
     */
    public void addItem(List<GoodsInfoBean> dataList) {
        // A null argument changes nothing. The new items are appended to the stored list object
        // itself, so a list handed in earlier by the constructor or refresh grows as well.
        if (dataList != null) {
            if (this.dataList == null)
                this.dataList = new ArrayList<>();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Type 0 is the error page, 1 the title row and 2 a goods pair. ListView recycles views per
     * type, so a title view is never handed to a goods row.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on goodsLength from the last getCount. The title row exists only when bfdData is
        // non-empty according to Util.isEmpty, and every other row is a goods pair.
        if (isSucc) {
            if (!Util.isEmpty(bfdData) && position == goodsLength) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Indexes dataList by list position directly, not by pair, so for row n it returns the item at
     * index n rather than either item shown in that row.
     */
    public GoodsInfoBean getItem(int position) {

        return dataList == null ? null : dataList.get(position);
    }

    /**
     * Row ids are simply the positions, so they are not stable across refreshes.
     */
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new view is built only when ListView has no recycled view of this row's type.
        if (convertView == null) {
            // The title layout needs no holder or binding. It is returned untagged, and the type
            // check further down returns recycled title views before the holder is touched.
            if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_bfd_title, parent, false);
                return convertView;
            }

            // In the error state getCount reports a single row, so this branch builds the one
            // full-screen error view.
            if (isSucc) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_secondhand_child, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_err, parent, false);
            }
            holder = new ViewHolder();
            if (isSucc) {

                // img
                holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_leftLayout);
                holder.leftImg = (ImageView) convertView.findViewById(R.id.item_second_child_leftImg);
                holder.leftCusLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_leftCusLayout);

                // text
                holder.leftSoldStateTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSoldStateIv);
                holder.leftQualityTv = (TextView) convertView.findViewById(R.id.item_second_child_leftQualityTv);
                holder.leftTimeTv = (TextView) convertView.findViewById(R.id.item_second_child_leftTimeTv);
                holder.leftGoodsNameTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGoodNameTv);
                holder.leftSalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSalesPriceTv);
                holder.leftLikeBtn = (ImageButton) convertView.findViewById(R.id.item_second_child_leftLikeIv);
                holder.leftGiveTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGiveTv);
                holder.leftSymbolTv = (TextView) convertView.findViewById(R.id.item_second_child_leftSymbol);
                holder.leftActivityFlagTv = (TextView) convertView.findViewById(R.id.item_second_child_leftActivityFlagTv);
                holder.leftBuySalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_leftBuyPriceTv);
                holder.leftDisCountTv = (TextView) convertView.findViewById(R.id.item_second_child_leftDisCountTv);
                holder.leftGlovesTagTv = (TextView) convertView.findViewById(R.id.item_second_child_leftGlovesTagTv);
                holder.leftCashOnDeliveryTagTv = (TextView) convertView
                        .findViewById(R.id.item_second_child_leftCashOnDeliveryTagTv);

                // img
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_rightLayout);
                holder.rightImg = (ImageView) convertView.findViewById(R.id.item_second_child_rightImg);
                holder.rightCusLayout = (LinearLayout) convertView.findViewById(R.id.item_second_child_rightCusLayout);

                // text
                holder.rightSoldStateTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSoldStateIv);
                holder.rightQualityTv = (TextView) convertView.findViewById(R.id.item_second_child_rightQualityTv);
                holder.rightTimeTv = (TextView) convertView.findViewById(R.id.item_second_child_rightTimeTv);
                holder.rightGoodsNameTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGoodNameTv);
                holder.rightSalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSalesPriceTv);
                holder.rightLikeBtn = (ImageButton) convertView.findViewById(R.id.item_second_child_rightLikeIv);
                holder.rightGiveTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGiveTv);
                holder.rightActivityFlagTv = (TextView) convertView
                        .findViewById(R.id.item_second_child_rightActivityFlagTv);
                holder.rightSymbolTv = (TextView) convertView.findViewById(R.id.item_second_child_rightSymbol);
                holder.rightBuySalesPriceTv = (TextView) convertView.findViewById(R.id.item_second_child_rightBuyPriceTv);
                holder.rightDisCountTv = (TextView) convertView.findViewById(R.id.item_second_child_rightDisCountTv);
                holder.rightGlovesTagTv = (TextView) convertView.findViewById(R.id.item_second_child_rightGlovesTagTv);
                holder.rightCashOnDeliveryTagTv = (TextView) convertView
                        .findViewById(R.id.item_second_child_rightCashOnDeliveryTagTv);

                // Setting the flags replaces the paint's existing flags with strike-through plus
                // anti-alias, so the purchase price is drawn crossed out next to the sale price.
                holder.leftBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.rightBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Each thumbnail is square and half of the screen width minus a 22dp margin.
                // Example: a 1080px screen where Util.dip2px(context, 22) returns 66 gives (1080 -
                // 66) / 2 = 507px.
                FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) holder.rightImg.getLayoutParams();
                thumbLp.width = (Util.getwidth(context) - Util.dip2px(context, 22)) / 2;
                thumbLp.height = thumbLp.width;

                // Both images share one LayoutParams object, so the left and right thumbnails
                // always get the same size.
                holder.rightImg.setLayoutParams(thumbLp);
                holder.leftImg.setLayoutParams(thumbLp);

                holder.rightImg.setPadding(1, 1, 1, 1);
                holder.leftImg.setPadding(1, 1, 1, 1);

                convertView.setTag(holder);
            } else {
                // A minimum height equal to the screen height makes the single error row fill the
                // list area.
                convertView.setMinimumHeight(Util.getHeight(context));
                holder.errImg = (ImageView) convertView.findViewById(R.id.item_err_img);
                holder.errText = (TextView) convertView.findViewById(R.id.item_err_text);
                holder.errButton = (Button) convertView.findViewById(R.id.item_err_btn);
                holder.errText.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);

        } else {
            // A recycled view of type 0 or 2 carries the holder that was stored when it was built.
            holder = (ViewHolder) convertView.getTag();
        }

        // Title rows have nothing to bind.
        if (getItemViewType(position) == 1) {
            return convertView;
        }

        if (isSucc) {
            // Positions after the title map back to bfdData pair indexes. With goodsLength 3,
            // position 4 binds recommended pair 0 (items 0 and 1) and position 5 binds pair 1.
            if (position > goodsLength) {
                handlerView(holder, position - goodsLength - 1, bfdData);
            } else {
                handlerView(holder, position, dataList);
            }

        } else {
            holder.errText.setText(errText);
            // Only typeId "2" shows an action button with its own image. Any other type hides the
            // button and shows the network error image.
            if ("2".equals(typeId)) {
                // The label is chosen when the row binds, but the click handler checks login again
                // when tapped, so the target follows the login state at tap time.
                if (PreferenceUtils.isLogin(context)) {
                    holder.errButton.setText("去关注品牌");
                } else {
                    holder.errButton.setText("登录");
                }
                holder.errImg.setImageResource(R.drawable.focus_errimg);
                holder.errButton.setVisibility(View.VISIBLE);
                holder.errButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (PreferenceUtils.isLogin(context)) {
                            // Logged-in users go to AllTypeAct with "from" set to true. Logged-out
                            // users go to LoginActivity.
                            context.startActivity(new Intent(context, AllTypeAct.class).putExtra("from", true));
                            ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.anim_loading_enter,
                                    R.anim.anim_loading_exit);
                        }


                    }
                });
            } else {
                holder.errButton.setVisibility(View.GONE);
                holder.errImg.setImageResource(R.drawable.icon_no_wlan);
            }

        }
        return convertView;
    }

    /**
     * 处理喜欢的点击
     *
     * @param isLeft
     */
    private void handleFavor(ViewHolder holder, Context context, GoodsInfoBean bean, boolean isLeft) {
        // Three outcomes: not logged in opens the login screen, connected toggles the like, and
        // offline shows a no-network toast without changing anything.
        if (!PreferenceUtils.isLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else if (CommonUtils.isNetWorkConnected(context)) {
            NetControllerV171 nc = new NetControllerV171();
            String[] keys = nc.getStrArr("goodsId");
            String[] values = nc.getStrArr(bean.getGoodsId());
            // The endpoint follows the current like state: a liked item is sent to cancelLike, any
            // other to addLike, with the goods id as the only parameter.
            nc.requestNet(true, CommonUtils.isLike(bean.getFavor()) ? "user/goods/cancelLike" : "user/goods/addLike",
                    keys, values, null, false, false, 0, null);
            // The local flag flips between "1" and "0" right after the request is issued. The
            // icon, the animation and the broadcast below all use the flipped value.
            bean.setFavor(CommonUtils.isLike(bean.getFavor()) ? "0" : "1");
            if (isLeft) {
                // The heartbeat animation plays only when the item has just become liked, not when
                // a like is removed.
                holder.leftLikeBtn.setImageResource(!CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_n : R.drawable.list_icon_like_h);
                if (CommonUtils.isLike(bean.getFavor())) {
                    ViewUtils.playHeartbeatAnimation(holder.leftLikeBtn);
                }
            } else {
                holder.rightLikeBtn.setImageResource(!CommonUtils.isLike(bean.getFavor()) ? R.drawable.list_icon_like_n : R.drawable.list_icon_like_h);
                if (CommonUtils.isLike(bean.getFavor())) {
                    ViewUtils.playHeartbeatAnimation(holder.rightLikeBtn);
                }
            }
            // Announces the change with the goods id and the new favor value, so any registered
            // receiver for this action can update its copy of the item.
            Intent intent = new Intent("com.MIRIVO.sph.action_like");
            intent.putExtra("key_product_id", bean.getGoodsId());
            intent.putExtra("key_like_state", bean.getFavor());
            context.sendBroadcast(intent);
        } else {
            // No request is sent and the bean keeps its favor value.
            SToast.showToast(R.string.no_wlan_text, context);
        }
    }

    /**
     * position is a pair index within data: the left item is at 2 * position and the right item at
     * 2 * position + 1. Every view is set on every call because the holder may come from a row
     * that showed other goods.
     */
    private void handlerView(final ViewHolder holder, final int position, List<GoodsInfoBean> data) {
        final GoodsInfoBean leftBean = data.get(position * 2);
        // Reference comparison: true only when data is the very bfdData list object, which marks
        // the row as a recommended one for feedback.
        final boolean isBfdRow = data == bfdData;

        // The image tag holds the last loaded thumbnail URL, so a recycled view showing the same
        // goods skips reloading its image.
        if (holder.leftImg.getTag() == null || !((String) holder.leftImg.getTag()).equals(leftBean.getGoodsThumb())) {
            holder.leftImg.setTag(leftBean.getGoodsThumb());
            imageLoader.displayImage(leftBean.getGoodsThumb(), holder.leftImg);
        }

        // The listener is rebound on every call so a recycled row opens the goods it currently
        // shows, not the one it showed before.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Feedback is sent only for recommended rows and only while a recommendRequestId
                // is set. The current user id is passed under "uid".
                if (!Util.isEmpty(recommendRequestId) && isBfdRow) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", Util.getBfdUid(context));
                    BfdAgent.onFeedback(context, recommendRequestId, leftBean.getGoodsId(), map);
                }

                Intent intent = new Intent(context, GoodsInfoAct.class);
                intent.putExtra("key_refer", "home_list");
                intent.putExtra("key_product_id", leftBean.getGoodsId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim,
                        R.anim.activity_start_out_anim);
            }
        });

        // The tag layout is rebuilt only when its goods id changes. Otherwise the icons added
        // earlier are kept, which avoids re-creating them on every scroll.
        if (holder.leftCusLayout.getTag() == null
                || !((String) holder.leftCusLayout.getTag()).equals(leftBean.getGoodsId())) {
            holder.leftCusLayout.removeAllViews();
            holder.leftCusLayout.setTag(leftBean.getGoodsId());
            // The layout starts hidden and is shown only if either tag list has entries. With both
            // lists empty it stays INVISIBLE and still keeps its space.
            holder.leftCusLayout.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams lp;
            // Corner tag icons come first and customer tag icons are appended after them in the
            // same layout. Each icon is 33dp square with a 3dp right gap.
            if (!Util.isEmpty(leftBean.getCornerTags())) {
                holder.leftCusLayout.setVisibility(View.VISIBLE);
                lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                for (String url : leftBean.getCornerTags()) {
                    ImageView leftcusImg = new ImageView(context);
                    leftcusImg.setLayoutParams(lp);
                    leftcusImg.setBackground(null);
                    leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
                    imageLoader.displayImage(url, leftcusImg);
                    holder.leftCusLayout.addView(leftcusImg);
                }
            }

            if (!Util.isEmpty(leftBean.getCustomerTags())) {
                holder.leftCusLayout.setVisibility(View.VISIBLE);
                lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                for (String url : leftBean.getCustomerTags()) {
                    ImageView leftcusImg = new ImageView(context);
                    leftcusImg.setLayoutParams(lp);
                    leftcusImg.setBackground(null);
                    leftcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
                    imageLoader.displayImage(url, leftcusImg);
                    holder.leftCusLayout.addView(leftcusImg);
                }
            }
        }

        holder.leftQualityTv.setText((leftBean.getUsageStateName()));
        holder.leftTimeTv.setText(leftBean.getBrushDesc());
        holder.leftGoodsNameTv.setText(leftBean.getBrandName());

        // Colors are reset to black first, because a recycled row may still carry the highlight
        // color from an activity item.
        holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
        holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
        // State 100 shows the 售罄 label in both the price slot and the state badge, and hides the
        // symbol, purchase price, discount and activity flag.
        if (leftBean.getGoodsState() == 100) {
            holder.leftActivityFlagTv.setVisibility(View.GONE);
            holder.leftSymbolTv.setVisibility(View.GONE);
            holder.leftBuySalesPriceTv.setVisibility(View.GONE);
            holder.leftDisCountTv.setVisibility(View.GONE);

            holder.leftSalesPriceTv.setText("售罄");
            holder.leftSoldStateTv.setVisibility(View.VISIBLE);
            holder.leftSoldStateTv.setText("售罄");
        } else if (leftBean.getGoodsState() == 8) {
            holder.leftSoldStateTv.setVisibility(View.VISIBLE);
            holder.leftSoldStateTv.setText("已下架");
            holder.leftActivityFlagTv.setVisibility(View.GONE);
            holder.leftSymbolTv.setVisibility(View.VISIBLE);
            holder.leftDisCountTv.setVisibility(View.VISIBLE);

            holder.leftSalesPriceTv.setText(leftBean.getSalePrice());

            // An empty purchase price uses INVISIBLE rather than GONE, so the row keeps its layout
            // height.
            if (!Util.isEmpty(leftBean.getPurchasePrice())) {
                holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
                holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
            } else {
                holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
            }

            holder.leftDisCountTv.setText(leftBean.getDiscount());

        } else if (leftBean.getGoodsState() == 2) {
            holder.leftActivityFlagTv.setVisibility(View.GONE);
            holder.leftSymbolTv.setVisibility(View.GONE);
            holder.leftBuySalesPriceTv.setVisibility(View.GONE);
            holder.leftDisCountTv.setVisibility(View.GONE);

            holder.leftSalesPriceTv.setText("锁定中");
            holder.leftSoldStateTv.setVisibility(View.VISIBLE);
            holder.leftSoldStateTv.setText("锁定中");
        } else {
            // Any other state is an item on sale: full price block, no state badge, and the
            // activity check below.
            holder.leftSymbolTv.setVisibility(View.VISIBLE);
            holder.leftDisCountTv.setVisibility(View.VISIBLE);

            holder.leftSalesPriceTv.setText(leftBean.getSalePrice());

            if (!Util.isEmpty(leftBean.getPurchasePrice())) {
                holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
                holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
            } else {
                holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
            }

            holder.leftDisCountTv.setText(leftBean.getDiscount());

            holder.leftSoldStateTv.setVisibility(View.INVISIBLE);

            // Any of the three listed activity types, or any non-empty activity name, switches the
            // price to the highlight color. The activity flag then replaces the discount text, and
            // for a listed type with an empty name the flag shows empty text.
            if (leftBean.getActivityType() == 1001 || leftBean.getActivityType() == 20
                    || leftBean.getActivityType() == 1000 || !Util.isEmpty(leftBean.getActivityTypeName())) {
                holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
                holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
                holder.leftActivityFlagTv.setText(leftBean.getActivityTypeName());
                holder.leftActivityFlagTv.setVisibility(View.VISIBLE);
                holder.leftDisCountTv.setVisibility(View.GONE);
            } else {
                holder.leftSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
                holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
                holder.leftActivityFlagTv.setVisibility(View.GONE);
            }
        }

        // The like icon comes from the bean, so it matches the value handleFavor last flipped.
        if (CommonUtils.isLike(leftBean.getFavor())) {
            holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_h);
        } else {
            holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_n);
        }
        // Passing the holder and the left flag lets handleFavor swap this exact button's icon
        // without a full rebind.
        holder.leftLikeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleFavor(holder, context, leftBean, true);

            }
        });

        // Either of the two gift types shows the same gift label.
        if (leftBean.getGiftType() == 1 || leftBean.getGiftType() == 2) {
            holder.leftGiveTv.setVisibility(View.VISIBLE);
        } else {
            holder.leftGiveTv.setVisibility(View.GONE);
        }

        // Both business types 10 and 20 show the same tag view, and any other type hides it.
        if (leftBean.getBizType() == 10) {

            holder.leftGlovesTagTv.setVisibility(View.VISIBLE);

        } else if (leftBean.getBizType() == 20) {

            holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.leftGlovesTagTv.setVisibility(View.GONE);
        }

        if (leftBean.getCashOnDelivery() == 1) {
            holder.leftCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.leftCashOnDeliveryTagTv.setVisibility(View.GONE);
        }

        // right
        if (data.size() > (position * 2) + 1) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            final GoodsInfoBean rightBean = data.get((position * 2) + 1);

            // Same navigation and feedback rules as the left item, bound to the right item's goods
            // id.
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (!Util.isEmpty(recommendRequestId) && isBfdRow) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("uid", Util.getBfdUid(context));
                        BfdAgent.onFeedback(context, recommendRequestId, rightBean.getGoodsId(), map);
                    }

                    Intent intent = new Intent(context, GoodsInfoAct.class);
                    intent.putExtra("key_refer", "home_list");
                    intent.putExtra("key_product_id", rightBean.getGoodsId());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                }
            });

            if (holder.rightImg.getTag() == null
                    || !((String) holder.rightImg.getTag()).equals(rightBean.getGoodsThumb())) {
                holder.rightImg.setTag(rightBean.getGoodsThumb());
                imageLoader.displayImage(rightBean.getGoodsThumb(), holder.rightImg);
            }

            // Same rebuild rule as the left tag layout, keyed on the right item's goods id.
            if (holder.rightCusLayout.getTag() == null
                    || !((String) holder.rightCusLayout.getTag()).equals(rightBean.getGoodsId())) {
                holder.rightCusLayout.removeAllViews();
                holder.rightCusLayout.setTag(rightBean.getGoodsId());
                holder.rightCusLayout.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams lp;
                if (!Util.isEmpty(rightBean.getCornerTags())) {
                    holder.rightCusLayout.setVisibility(View.VISIBLE);
                    lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                    for (String url : rightBean.getCornerTags()) {
                        ImageView rightcusImg = new ImageView(context);
                        rightcusImg.setLayoutParams(lp);
                        rightcusImg.setBackground(null);
                        rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
                        imageLoader.displayImage(url, rightcusImg);
                        holder.rightCusLayout.addView(rightcusImg);
                    }
                }

                if (!Util.isEmpty(rightBean.getCustomerTags())) {
                    holder.rightCusLayout.setVisibility(View.VISIBLE);
                    lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                    for (String url : rightBean.getCustomerTags()) {
                        ImageView rightcusImg = new ImageView(context);
                        rightcusImg.setLayoutParams(lp);
                        rightcusImg.setBackground(null);
                        rightcusImg.setPadding(0, 0, Util.dip2px(context, 3), 0);
                        imageLoader.displayImage(url, rightcusImg);
                        holder.rightCusLayout.addView(rightcusImg);
                    }
                }
            }

            holder.rightQualityTv.setText((rightBean.getUsageStateName()));
            holder.rightTimeTv.setText(rightBean.getBrushDesc());
            holder.rightGoodsNameTv.setText(rightBean.getBrandName());

            holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
            // The right-hand state handling mirrors the left: 100 and 2 replace the price with a
            // label, 8 keeps the price with a badge, and any other state is on sale.
            if (rightBean.getGoodsState() == 100) {
                holder.rightSymbolTv.setVisibility(View.GONE);
                holder.rightActivityFlagTv.setVisibility(View.GONE);
                holder.rightBuySalesPriceTv.setVisibility(View.GONE);
                holder.rightDisCountTv.setVisibility(View.GONE);

                holder.rightSalesPriceTv.setText("售罄");
                holder.rightSoldStateTv.setVisibility(View.VISIBLE);
                holder.rightSoldStateTv.setText("售罄");
            } else if (rightBean.getGoodsState() == 8) {
                holder.rightSoldStateTv.setVisibility(View.VISIBLE);
                holder.rightSoldStateTv.setText("已下架");
                holder.rightSymbolTv.setVisibility(View.VISIBLE);
                holder.rightActivityFlagTv.setVisibility(View.GONE);
                holder.rightDisCountTv.setVisibility(View.VISIBLE);

                holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
                if (!Util.isEmpty(rightBean.getPurchasePrice())) {
                    holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
                    holder.rightBuySalesPriceTv.setText("¥" + rightBean.getPurchasePrice());
                } else {
                    holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
                }
                holder.rightDisCountTv.setText(rightBean.getDiscount());
            } else if (rightBean.getGoodsState() == 2) {
                holder.rightSymbolTv.setVisibility(View.GONE);
                holder.rightActivityFlagTv.setVisibility(View.GONE);
                holder.rightBuySalesPriceTv.setVisibility(View.GONE);
                holder.rightDisCountTv.setVisibility(View.GONE);

                holder.rightSalesPriceTv.setText("锁定中");
                holder.rightSoldStateTv.setVisibility(View.VISIBLE);
                holder.rightSoldStateTv.setText("锁定中");
            } else {
                holder.rightSymbolTv.setVisibility(View.VISIBLE);
                holder.rightDisCountTv.setVisibility(View.VISIBLE);

                holder.rightSalesPriceTv.setText(rightBean.getSalePrice());

                if (!Util.isEmpty(rightBean.getPurchasePrice())) {
                    holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
                    holder.rightBuySalesPriceTv.setText("¥" + rightBean.getPurchasePrice());
                } else {
                    holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
                }

                holder.rightDisCountTv.setText(rightBean.getDiscount());

                holder.rightSoldStateTv.setVisibility(View.INVISIBLE);

                // Same activity highlight rule as the left item. The flag text is set before it is
                // made visible.
                if (rightBean.getActivityType() == 1001 || rightBean.getActivityType() == 20
                        || rightBean.getActivityType() == 1000 || !Util.isEmpty(rightBean.getActivityTypeName())) {
                    holder.rightActivityFlagTv.setText(rightBean.getActivityTypeName());
                    holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.b));
                    holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.b));
                    holder.rightActivityFlagTv.setVisibility(View.VISIBLE);
                    holder.rightDisCountTv.setVisibility(View.GONE);
                } else {
                    holder.rightSymbolTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(R.color.black));
                    holder.rightActivityFlagTv.setVisibility(View.GONE);
                }
            }

            if (CommonUtils.isLike(rightBean.getFavor())) {
                holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_h);
            } else {
                holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_n);
            }
            // The right item's like toggles through handleFavor with the left flag false, so only
            // the right icon changes.
            holder.rightLikeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleFavor(holder, context, rightBean, false);
                }
            });

            if (rightBean.getGiftType() == 1 || rightBean.getGiftType() == 2) {
                holder.rightGiveTv.setVisibility(View.VISIBLE);
            } else {
                holder.rightGiveTv.setVisibility(View.GONE);
            }

            if (rightBean.getBizType() == 10) {

                holder.rightGlovesTagTv.setVisibility(View.VISIBLE);

            } else if (rightBean.getBizType() == 20) {

                holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
            } else {
                holder.rightGlovesTagTv.setVisibility(View.GONE);
            }

            if (rightBean.getCashOnDelivery() == 1) {
                holder.rightCashOnDeliveryTagTv.setVisibility(View.VISIBLE);

            } else {
                holder.rightCashOnDeliveryTagTv.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the empty half's space, so the lone left item stays
            // at half width.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One holder per inflated view. Goods-pair views fill only the left and right fields, and
     * error views fill only the three err fields, so each kind reads only its own set.
     */
    class ViewHolder {

        LinearLayout leftLayout;
        LinearLayout leftCusLayout;
        ImageView leftImg;
        TextView leftSoldStateTv;
        TextView leftQualityTv;
        TextView leftTimeTv;
        TextView leftGoodsNameTv;
        ImageButton leftLikeBtn;
        TextView leftSalesPriceTv;
        TextView leftGiveTv;
        TextView leftSymbolTv;
        TextView leftActivityFlagTv;
        TextView leftBuySalesPriceTv;
        TextView leftDisCountTv;
        TextView leftGlovesTagTv;
        TextView leftCashOnDeliveryTagTv;

        LinearLayout rightLayout;
        LinearLayout rightCusLayout;
        ImageView rightImg;
        TextView rightSoldStateTv;
        TextView rightQualityTv;
        TextView rightTimeTv;
        TextView rightGoodsNameTv;
        ImageButton rightLikeBtn;
        TextView rightSalesPriceTv;
        TextView rightGiveTv;
        TextView rightActivityFlagTv;
        TextView rightSymbolTv;
        TextView rightBuySalesPriceTv;
        TextView rightDisCountTv;
        TextView rightGlovesTagTv;
        TextView rightCashOnDeliveryTagTv;

        public ImageView errImg;
        public TextView errText;
        public Button errButton;

    }
}
