/*
 * Shows one seller's items as two stacked sections of a list, both drawn from a single
 * MyGlovesDetailBean: entries waiting for a price decision come first, then entries whose price is
 * confirmed. Each waiting row gets buttons built from its button codes: 10 opens a chat with the
 * appraiser, 11 edits the price and 12 agrees to it. Confirmed rows get an edit button for code 13
 * and open the goods page when tapped. Agreeing goes through a confirm dialog and, when an adv is
 * present, a two-step benefit dialog whose choice is stored in shared fields before AgreePrice
 * sends the request. onNetResult and onNetComplete share isSucc and errMsg, and on success the
 * hosting MyGlovesDetailAct reloads.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.MyGlovesAct;
import com.MIRIVO.sph.MyGlovesDetailAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.MyGlovesDetailBean;
import com.MIRIVO.sph.bean.MyGlovesDetailBean.ConfirmPriceList;
import com.MIRIVO.sph.bean.MyGlovesDetailBean.WaitConfirmPriceList;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.BenefitFirstStepDialog;
import com.MIRIVO.sph.widget.dialog.BenefitSecondStepDialog;
import com.MIRIVO.sph.widget.dialog.ChangePriceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MyGloveDetailAdapter extends FatherBaseAdapter implements OnNetResultListenerV170, OnClickListener {
    private LayoutInflater inflater;
    /**
     * One params instance, 75dp by 30dp with a 9dp left margin, is reused by every generated
     * button in both sections.
     */
    private LinearLayout.LayoutParams llp;

    private MyGlovesDetailBean bean;
    private NetControllerV171 mNetController;

    /**
     * Boundary between the two sections. Positions below it index the waiting list directly, and
     * later positions index the confirmed list at position minus this value. Both Refresh
     * overloads recompute it, so it must change whenever bean does.
     */
    private int waitConfirmListSize;
    /**
     * Wrap-content params shared by every tip TextView added in getView.
     */
    private LinearLayout.LayoutParams tipllp = null;
    /**
     * Rebuilt on every ChangePrice call. Its listeners read it through this field, so they always
     * query the dialog most recently built.
     */
    ChangePriceDialog chooseDialog;
    /**
     * Replaced by each confirm step. Listeners dismiss whatever instance the field holds when they
     * run.
     */
    SPHDialog hintDialog;
    private String nickName;
    private String headImage;
    private String easemobID;
    private Bitmap bmp;//权益

    /**
     * Request code for EditReleaseAct, so the hosting activity's result callback can tell the
     * edit-price result apart.
     */
    public static final int CODE_EDIT_PRICE = 291;
    private AdvBean adv;
    private BenefitFirstStepDialog bfsDialog;
    private BenefitSecondStepDialog bssDialog;
    /**
     * salePrice and barCode hold the item being agreed while the benefit dialogs are open. onClick
     * receives those dialogs' clicks without any row context.
     */
    private String salePrice;
    private String barCode;
    /**
     * Stays null unless the second benefit step picks a tier. AgreePrice sends it only for state
     * "1".
     */
    private String commonwealRate;//选中权益档次

    /**
     * Set by onNetResult, read and then reset by onNetComplete.
     */
    private boolean isSucc;
    private String errMsg;

    private Context context;

    /**
     * Stores the collaborators and computes the section boundary, with a null waiting list
     * counting as 0. bean must be non-null here because its lists are read straight away.
     */
    public MyGloveDetailAdapter(MyGlovesDetailBean bean, Context context, NetControllerV171 mNetController, String nickName, String headImage, String easemobID, AdvBean adv) {
        this.context = context;
        this.bean = bean;
        this.mNetController = mNetController;
        this.nickName = nickName;
        this.headImage = headImage;
        this.easemobID = easemobID;
        this.adv = adv;
        if (this.tipllp == null)
            this.tipllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.inflater = LayoutInflater.from(this.context);
        this.waitConfirmListSize = this.bean.getWaitConfirmPriceList() == null ? 0 : this.bean.getWaitConfirmPriceList().size();
        if (this.llp == null) {
            this.llp = new LayoutParams(Util.dip2px(this.context, 75.0f), Util.dip2px(this.context, 30.0f));
            this.llp.leftMargin = Util.dip2px(this.context, 9.0f);
        }
    }

    public int getCount() {
        // A null list counts as empty, the same way waitConfirmListSize treats a null waiting
        // list.
        return this.bean == null ? 0 : (this.bean.getWaitConfirmPriceList() == null ? 0 : this.bean.getWaitConfirmPriceList().size()) + (this.bean.getConfirmPriceList() == null ? 0 : this.bean.getConfirmPriceList().size());
    }

    /**
     * Every position returns the whole bean, not the single list entry behind that row.
     */
    public MyGlovesDetailBean getItem(int position) {
        return this.bean;
    }

    /**
     * Replaces the data together with the appraiser identity used by toChat and the adv that turns
     * on the benefit flow. It then recomputes the boundary and redraws. bean must be non-null.
     */
    public void Refresh(MyGlovesDetailBean bean, String NickName, String HeadImage, String EasemobID, AdvBean adv) {
        this.bean = bean;
        this.nickName = NickName;
        this.headImage = HeadImage;
        this.easemobID = EasemobID;
        this.adv = adv;
        this.waitConfirmListSize = this.bean.getWaitConfirmPriceList() == null ? 0 : this.bean.getWaitConfirmPriceList().size();
        if (this.tipllp == null)
            this.tipllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (this.llp == null) {
            this.llp = new LayoutParams(Util.dip2px(this.context, 75.0f), Util.dip2px(this.context, 30.0f));
            this.llp.leftMargin = Util.dip2px(this.context, 9.0f);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps only the data, so the chat identity and adv from the earlier call stay in use.
     */
    public void Refresh(MyGlovesDetailBean bean) {
        this.bean = bean;
        this.waitConfirmListSize = this.bean.getWaitConfirmPriceList() == null ? 0 : this.bean.getWaitConfirmPriceList().size();
        notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Type 1 is used for waiting rows and type 2 for confirmed rows. Because of this split, the
     * list hands a recycled view only to a row of the same layout, which the ViewHolder cast in
     * getView depends on.
     */
    public int getItemViewType(int position) {
        return this.waitConfirmListSize > position ? 1 : 2;
    }

    /**
     * The layout is chosen by comparing position with the boundary. Example: with 2 waiting and 3
     * confirmed entries, positions 0 and 1 read waiting entries 0 and 1, and positions 2, 3 and 4
     * read confirmed entries 0, 1 and 2. Section titles appear on positions 0 and 2.
     */
    public View getView(int position, View convertView, ViewGroup root) {
        boolean isShowPriceBtn = false;
        if (this.waitConfirmListSize > position) {
            isShowPriceBtn = true;
        }
        ViewHolder holder;
        if (convertView == null) {
            // Only the fields for the inflated layout are filled. The other half stay null, which
            // is safe only because view types keep recycled views in their own section.
            holder = new ViewHolder();
            convertView = createViewByIsShowBtn(isShowPriceBtn);
            if (isShowPriceBtn) {
                holder.goodBrandNameT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_brandName);
                holder.goodDescT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_desc);
                holder.goodNoT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_goodNo);
                holder.goodPriceT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_goodPrice);
                holder.goodItemTitleT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_titleT);
                holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_btnLayout);
                holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_tipLayout);
                holder.goodDescLayout = (TableRow) convertView.findViewById(R.id.item_my_gloves_detail_descLayout);
                holder.goodsGrayLine = convertView.findViewById(R.id.item_my_gloves_detail_gray_line);
            } else {
                holder.salesImg = (ImageView) convertView.findViewById(R.id.item_my_gloves_detail_sales_img);
                holder.stateT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_stateT);
                holder.priceT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_priceT);
                holder.brandNameT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_brandName);
                holder.descT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_desc);
                holder.noT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_noT);
                holder.itemTitleT = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_title);
                holder.salesGrayLine = convertView.findViewById(R.id.item_my_gloves_detail_sales_gray_line);
                holder.wealPriceTv = (TextView) convertView.findViewById(R.id.item_my_gloves_detail_sales_wealPriceTv);
                holder.salesBtnLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_sales_btnLayout);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.item_my_gloves_detail_sales_clickLayout);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isShowPriceBtn) {
            // The waiting-section title and divider show only on the first row. They are hidden
            // again on other rows because a recycled view may still show them.
            if (position == 0) {
                holder.goodItemTitleT.setVisibility(View.VISIBLE);
                holder.goodsGrayLine.setVisibility(View.VISIBLE);
            } else {
                holder.goodItemTitleT.setVisibility(View.GONE);
                holder.goodsGrayLine.setVisibility(View.GONE);
            }
            // A recycled view still holds the previous row's buttons, so they are cleared before
            // new ones are added.
            if (holder.btnLayout.getChildCount() != 0) {
                holder.btnLayout.removeAllViews();
            }
            // Each ButtonBean becomes one button. The server name is the label unless a known code
            // overwrites it, and any other code keeps its name but gets no listener.
            for (ButtonBean buttonBean : ((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getButton()) {
                AutofitButton btn = new AutofitButton(this.context);
                btn.setText(buttonBean.getName());
                btn.setLayoutParams(this.llp);
                btn.setPadding(0, 0, 0, 0);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                // Code 10 starts a chat whose first message holds the entry's description, barcode
                // and sale price.
                if (buttonBean.getCode() == 10) {
                    btn.setText("联系估价师");
                    btn.setBackgroundResource(R.drawable.btn_red_selector);
                    btn.setTextColor(this.context.getResources().getColor(R.color.b));
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // position is captured, but the bean is read at click time. After a
                            // Refresh, the click therefore uses the new bean's entry at that same
                            // index.
                            MyGloveDetailAdapter.this.toChat(new StringBuilder(String.valueOf(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getDesc())).append("\n 商品编号：").append(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getBarcode()).append("\n 估价参考：").append(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice()).toString());
                        }
                    });
                } else if (buttonBean.getCode() == 11) {
                    // Code 11 opens the change-price dialog with the current price and the allowed
                    // range.
                    btn.setText("修改价格");
                    btn.setBackgroundResource(R.drawable.btn_red_selector);
                    btn.setTextColor(MyGloveDetailAdapter.this.context.getResources().getColor(R.color.b));
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            try {
                                String barcode = ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getBarcode();
                                // Sale price is parsed as a decimal and cut to an integer, so
                                // "12.5" gives 12. A null list item or null price gives 0
                                // instead.
                                int price = (MyGloveDetailAdapter.this.bean == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList() == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position) == null || ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice() == null) ? 0 : Double.valueOf(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice()).intValue();
                                // A missing bound becomes 0. A value that fails to parse throws
                                // NumberFormatException, which the catch below absorbs, so the
                                // click then opens nothing.
                                float maxPrice = (MyGloveDetailAdapter.this.bean == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList() == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position) == null || ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getMaxCheckPrice() == null) ? 0.0f : Float.valueOf(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getMaxCheckPrice()).floatValue();
                                float minPrice = (MyGloveDetailAdapter.this.bean == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList() == null || MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position) == null || ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getMinCheckPrice() == null) ? 0.0f : Float.valueOf(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getMinCheckPrice()).floatValue();
                                MyGloveDetailAdapter.this.ChangePrice(barcode, price, maxPrice, minPrice);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (buttonBean.getCode() == 12) {
                    // Code 12 asks for confirmation at the entry's current price before agreeing.
                    btn.setText("同意价格");
                    btn.setBackgroundResource(R.drawable.buy_btn_selector);
                    btn.setTextColor(this.context.getResources().getColor(R.color.white));
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(MyGloveDetailAdapter.this.context, "WhiteGlovesRelease_AgreePrice");
                            MyGloveDetailAdapter.this.hintDialog = new SPHDialog(MyGloveDetailAdapter.this.context, null, null);
                            MyGloveDetailAdapter.this.hintDialog.setMessage(String.format("确认同意以%s元的价格出售该商品，同意后平台将直接为该商品拍照上架。", ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice()));
                            MyGloveDetailAdapter.this.hintDialog.setleftBtnText("我再想想");
                            MyGloveDetailAdapter.this.hintDialog.setrightBtnText("确认");
                            MyGloveDetailAdapter.this.hintDialog.setBtnCount(2);
                            MyGloveDetailAdapter.this.hintDialog.setLeftOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    MyGloveDetailAdapter.this.hintDialog.dismiss();
                                }
                            });
                            MyGloveDetailAdapter.this.hintDialog.setRightOnClickListenr(new OnClickListener() {
                                public void onClick(View v) {
                                    MyGloveDetailAdapter.this.hintDialog.dismiss();
                                    // When adv is set, agreeing first passes through the benefit
                                    // dialogs. The first-step dialog is built once and reused
                                    // after that. The item is remembered for onClick, and
                                    // bssDialog is cleared so the second step is rebuilt with this
                                    // item's price.
                                    if (MyGloveDetailAdapter.this.adv != null) {
                                        if (MyGloveDetailAdapter.this.bfsDialog == null) {
                                            MyGloveDetailAdapter.this.bfsDialog = new BenefitFirstStepDialog(MyGloveDetailAdapter.this.context);
                                            MyGloveDetailAdapter.this.bfsDialog.setOnClickListener(MyGloveDetailAdapter.this);
                                            MyGloveDetailAdapter.this.bfsDialog.showDialog(MyGloveDetailAdapter.this.adv);
                                        } else {
                                            MyGloveDetailAdapter.this.bfsDialog.show();
                                        }
                                        MyGloveDetailAdapter.this.salePrice = ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice();
                                        MyGloveDetailAdapter.this.bssDialog = null;
                                        MyGloveDetailAdapter.this.barCode = ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getBarcode();
                                        return;
                                    }
                                    // With no adv, the agreement goes out at once with state "1"
                                    // and the entry's own sale price.
                                    MyGloveDetailAdapter.this.AgreePrice(((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getBarcode(), "1", ((WaitConfirmPriceList) MyGloveDetailAdapter.this.bean.getWaitConfirmPriceList().get(position)).getSalePrice());
                                }
                            });
                            MyGloveDetailAdapter.this.hintDialog.show();
                        }
                    });
                }
                holder.btnLayout.addView(btn);
            }
            // The tip text is split on '|' and each piece becomes its own TextView, with colours
            // alternating by index. Example: "A|B|C" shows A and C in colour e and B in colour b.
            String tip = ((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getLeftConfirmPriceTime();
            if (Util.isEmpty(tip)) {
                holder.tipLayout.setVisibility(View.GONE);
            } else {
                holder.tipLayout.setVisibility(View.VISIBLE);
                // Keeps child 0, which comes from the inflated layout, and removes the tip views
                // added the last time this view was bound.
                if (holder.tipLayout.getChildCount() >= 1) {
                    holder.tipLayout.removeViews(1, holder.tipLayout.getChildCount() - 1);
                }
                // The pipe is escaped because split takes a regular expression, where a bare |
                // means alternation.
                String[] tips = tip.split("\\|");
                for (int i = 0; i < tips.length; i++) {
                    TextView tipTv = new TextView(root.getContext());
                    tipTv.setLayoutParams(this.tipllp);
                    tipTv.setGravity(Gravity.LEFT);
                    tipTv.setText(tips[i]);
                    tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                    if (i % 2 == 0) {
                        tipTv.setTextColor(this.context.getResources().getColor(R.color.e));
                    } else {
                        tipTv.setTextColor(this.context.getResources().getColor(R.color.b));
                    }
                    holder.tipLayout.addView(tipTv);
                }
            }
            // The description row is hidden when the text is empty, so recycled rows don't keep
            // old text.
            if (Util.isEmpty(((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getDesc())) {
                holder.goodDescLayout.setVisibility(View.GONE);
            } else {
                holder.goodDescLayout.setVisibility(View.VISIBLE);
                holder.goodDescT.setText(((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getDesc());
            }
            holder.goodNoT.setText(String.format("商品编号：%s", ((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getBarcode()));
            holder.goodPriceT.setText("¥" + Util.subZeroAndDot(((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getSalePrice()));
            holder.goodBrandNameT.setText(((WaitConfirmPriceList) this.bean.getWaitConfirmPriceList().get(position)).getBrandName());
            return convertView;
        }
        // The confirmed-section title shows only on the first confirmed row, the one at the
        // boundary position.
        if (position == this.waitConfirmListSize) {
            holder.itemTitleT.setVisibility(View.VISIBLE);
            holder.salesGrayLine.setVisibility(View.VISIBLE);
        } else {
            holder.itemTitleT.setVisibility(View.GONE);
            holder.salesGrayLine.setVisibility(View.GONE);
        }
        // Every field of a confirmed row reads entry position minus waitConfirmListSize.
        ImageLoader.getInstance().displayImage(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getThumbnail(), holder.salesImg);
        holder.stateT.setText(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getStateName());
        holder.brandNameT.setText(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getBrandName());
        holder.descT.setText(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getDesc());
        holder.noT.setText("商品编号：" + ((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getBarcode());
        holder.priceT.setText("¥" + Util.subZeroAndDot(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getSalePrice()));
        holder.wealPriceTv.setText(((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getCommonwealMoney());
        if (holder.salesBtnLayout.getChildCount() != 0) {
            holder.salesBtnLayout.removeAllViews();
        }
        if (((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getButton() != null) {
            for (ButtonBean btnBean : ((ConfirmPriceList) this.bean.getConfirmPriceList().get(position - this.waitConfirmListSize)).getButton()) {
                AutofitButton btn = new AutofitButton(this.context);
                btn.setText(btnBean.getName());
                btn.setLayoutParams(this.llp);
                btn.setPadding(0, 0, 0, 0);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                // Only code 13 adds a button, because addView sits inside this branch. Other codes
                // in the confirmed list produce nothing.
                if (btnBean.getCode() == 13) {
                    btn.setText("修改价格");
                    btn.setBackgroundResource(R.drawable.btn_red_selector);
                    btn.setTextColor(this.context.getResources().getColor(R.color.b));
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // The confirmed-list index, not the adapter position, goes to the edit
                            // screen. The result comes back under request code CODE_EDIT_PRICE.
                            MyGloveDetailAdapter.this.toChangeSalesPrice(((ConfirmPriceList) MyGloveDetailAdapter.this.bean.getConfirmPriceList().get(position - MyGloveDetailAdapter.this.waitConfirmListSize)).getGoodsId(), position - MyGloveDetailAdapter.this.waitConfirmListSize);
                        }
                    });
                    holder.salesBtnLayout.addView(btn);
                }
            }
        }
        holder.clickLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A state of 0 or below, or a goods id of "0", means the item is not listed yet,
                // so a toast is shown instead of the goods page.
                if (((ConfirmPriceList) MyGloveDetailAdapter.this.bean.getConfirmPriceList().get(position - MyGloveDetailAdapter.this.waitConfirmListSize)).getState() <= 0 || Util.isEqual(((ConfirmPriceList) MyGloveDetailAdapter.this.bean.getConfirmPriceList().get(position - MyGloveDetailAdapter.this.waitConfirmListSize)).getGoodsId(), "0")) {
                    SToast.showToast("商品上架后可查看商品详情页", MyGloveDetailAdapter.this.context);
                    return;
                }
                Intent goodsIntent = new Intent(MyGloveDetailAdapter.this.context, GoodsInfoAct.class);
                goodsIntent.putExtra("key_product_id", ((ConfirmPriceList) MyGloveDetailAdapter.this.bean.getConfirmPriceList().get(position - MyGloveDetailAdapter.this.waitConfirmListSize)).getGoodsId());
                MyGloveDetailAdapter.this.context.startActivity(goodsIntent);
            }
        });
        return convertView;
    }

    /**
     * The context is cast to Activity so that the result of EditReleaseAct comes back to the
     * hosting screen. The adapter therefore only works with an Activity context.
     */
    private void toChangeSalesPrice(String goodsId, int position) {
        Intent intent = new Intent(this.context, EditReleaseAct.class);
        intent.putExtra("ProductID", goodsId);
        intent.putExtra("position", position);
        ((Activity) this.context).startActivityForResult(intent, CODE_EDIT_PRICE);
    }

    /**
     * With no appraiser id, only a toast is shown. Otherwise the appraiser's id, nickname and
     * avatar are written to the local user table before the peer-to-peer session opens, with the
     * preset message passed in the intent extras.
     */
    private void toChat(String toChatMsg) {
        if (this.easemobID != null) {
            ContentValues userCV = new ContentValues();
            userCV.put("hxid", this.easemobID);
            userCV.put("nickname", this.nickName);
            userCV.put("imgurl", this.headImage);
            DbUtils.handleUserDb(this.context, userCV);
            Intent toChatIntent = new Intent();
            toChatIntent.putExtra("key_is_appraissers", true);
            toChatIntent.putExtra("key_is_appraissers_msg", toChatMsg);
            NimUIKit.startP2PSession(this.context, this.easemobID, toChatIntent);
            return;
        }
        SToast.showToast("估价师不见了~~~", this.context);
    }

    /**
     * Builds a new dialog on each call, sets the starting price and the range, and shows it. The
     * agree path validates, confirms, then agrees directly or through the benefit dialogs. The
     * disagree path confirms and then rejects.
     */
    private void ChangePrice(String barCode, int price, float maxPrice, float minPrice) {
        MobclickAgent.onEvent(this.context, "WhiteGlovesRelease_EditPrice");
        this.chooseDialog = new ChangePriceDialog(this.context, this.mNetController);
        this.chooseDialog.setAgBtnOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The range is inclusive. Example: with min 100 and max 200, 250 and 99 are
                // refused while 100 and 200 pass.
                if (MyGloveDetailAdapter.this.chooseDialog.getPrice() > MyGloveDetailAdapter.this.chooseDialog.getMaxPrice() || MyGloveDetailAdapter.this.chooseDialog.getPrice() < MyGloveDetailAdapter.this.chooseDialog.getMinPrice()) {
                    SToast.showToast("请输入估价范围内价格", MyGloveDetailAdapter.this.context);
                    return;
                }
                MyGloveDetailAdapter.this.chooseDialog.dismiss();
                MyGloveDetailAdapter.this.hintDialog = new SPHDialog(MyGloveDetailAdapter.this.context, null, null);
                // The price goes through Double.valueOf, so a whole price of 150 shows as "150.0".
                // The same String.valueOf form is what gets sent further down.
                MyGloveDetailAdapter.this.hintDialog.setMessage(String.format("确认同意以%s元的价格出售该商品，同意后平台将直接为该商品拍照上架。", Double.valueOf(MyGloveDetailAdapter.this.chooseDialog.getPrice())));
                MyGloveDetailAdapter.this.hintDialog.setleftBtnText("我再想想");
                MyGloveDetailAdapter.this.hintDialog.setrightBtnText("确认");
                MyGloveDetailAdapter.this.hintDialog.setBtnCount(2);
                MyGloveDetailAdapter.this.hintDialog.setLeftOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        MyGloveDetailAdapter.this.hintDialog.dismiss();
                    }
                });
                MyGloveDetailAdapter.this.hintDialog.setRightOnClickListenr(new OnClickListener() {
                    public void onClick(View v) {
                        MyGloveDetailAdapter.this.hintDialog.dismiss();
                        // A price of zero or below is refused with a toast, even after the user
                        // has confirmed.
                        if (MyGloveDetailAdapter.this.chooseDialog.getPrice() > 0.0d) {
                            if (MyGloveDetailAdapter.this.adv != null) {
                                if (MyGloveDetailAdapter.this.bfsDialog == null) {
                                    MyGloveDetailAdapter.this.bfsDialog = new BenefitFirstStepDialog(MyGloveDetailAdapter.this.context);
                                    MyGloveDetailAdapter.this.bfsDialog.setOnClickListener(MyGloveDetailAdapter.this);
                                    MyGloveDetailAdapter.this.bfsDialog.showDialog(MyGloveDetailAdapter.this.adv);
                                } else {
                                    MyGloveDetailAdapter.this.bfsDialog.show();
                                }
                                // Same hand-off as the code-12 path: the benefit dialogs take
                                // over, and onClick later sends salePrice and barCode.
                                MyGloveDetailAdapter.this.salePrice = new StringBuilder(String.valueOf(MyGloveDetailAdapter.this.chooseDialog.getPrice())).toString();
                                MyGloveDetailAdapter.this.bssDialog = null;
                                MyGloveDetailAdapter.this.barCode = barCode;
                                return;
                            }
                            MyGloveDetailAdapter.this.AgreePrice(barCode, "1", new StringBuilder(String.valueOf(MyGloveDetailAdapter.this.chooseDialog.getPrice())).toString());
                            return;
                        }
                        SToast.showToast("请选择有效价格", MyGloveDetailAdapter.this.context);
                    }
                });
                MyGloveDetailAdapter.this.hintDialog.show();
            }
        });
        // Rejecting reuses hintDialog, with the left button as the destructive choice and the
        // right button as cancel.
        this.chooseDialog.setDisAgBtnOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyGloveDetailAdapter.this.chooseDialog.dismiss();
                MyGloveDetailAdapter.this.hintDialog = new SPHDialog(MyGloveDetailAdapter.this.context, null, null);
                MyGloveDetailAdapter.this.hintDialog.setMessage("如您确认拒绝以上价格，平台会将此商品以顺丰到付的方式寄回给您。");
                MyGloveDetailAdapter.this.hintDialog.setleftBtnText("确认不接受");
                MyGloveDetailAdapter.this.hintDialog.setrightBtnText("我再想想");
                MyGloveDetailAdapter.this.hintDialog.setBtnCount(2);
                MyGloveDetailAdapter.this.hintDialog.setLeftOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        MyGloveDetailAdapter.this.hintDialog.dismiss();
                        // The rejection carries the original integer price passed into
                        // ChangePrice, not any value typed into the dialog.
                        MyGloveDetailAdapter.this.disAgreePrice(barCode, new StringBuilder(String.valueOf(price)).toString());
                    }
                });
                MyGloveDetailAdapter.this.hintDialog.setRightOnClickListenr(new OnClickListener() {
                    public void onClick(View v) {
                        MyGloveDetailAdapter.this.hintDialog.dismiss();
                    }
                });
                MyGloveDetailAdapter.this.hintDialog.show();
            }
        });
        this.chooseDialog.setPrice(price);
        this.chooseDialog.setMaxPriceD(maxPrice);
        this.chooseDialog.setMinPriceD(minPrice);
        this.chooseDialog.showDialog();
    }

    /**
     * Does nothing when there is no net controller. Otherwise it sets MyGlovesAct.isNeedrefresh so
     * the list screen reloads, and shows a loading dialog that onNetComplete dismisses.
     */
    private void AgreePrice(String barCode, String state, String price) {
        if (this.mNetController != null) {
            MyGlovesAct.isNeedrefresh = true;
            ViewUtils.showLoadingDialog(this.context, true);
            String[] keys;
            String[] values;
            // Agreeing (state "1") adds commonwealRate as a fourth field. Any other state, here
            // the "2" from disAgreePrice, sends only barcode, state and money.
            if (state.equals("1")) {
                keys = this.mNetController.getStrArr("barcode", "state", "money", "commonwealRate");
                values = this.mNetController.getStrArr(barCode, state, price, this.commonwealRate);
            } else {
                keys = this.mNetController.getStrArr("barcode", "state", "money");
                values = this.mNetController.getStrArr(barCode, state, price);
            }
            // Rejections use tag 1 and everything else uses tag 0. onNetComplete uses the tag to
            // choose the rejection toast.
            this.mNetController.requestNet(true, "gloves/booking/price/agree", keys, values, this, false, false, state.equals("2") ? 1 : 0, null);
        }
    }

    /**
     * The rejection request is sent only from this one-button dialog's OK press. The dialog is
     * built here only if none exists yet.
     */
    private void disAgreePrice(final String barCode, final String price) {
        MobclickAgent.onEvent(this.context, "WhiteGlovesRelease_DisagreePrice`");
        if (this.hintDialog == null) {
            this.hintDialog = new SPHDialog(this.context, null, null);
        }
        this.hintDialog.setMessage("您已拒绝价格。平台会尽快将商品以顺丰到付回寄给您，请注意查收~");
        this.hintDialog.setBtnCount(1);
        this.hintDialog.setleftBtnText("确定");
        this.hintDialog.setLeftOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyGloveDetailAdapter.this.hintDialog.dismiss();
                MyGloveDetailAdapter.this.AgreePrice(barCode, "2", new StringBuilder(String.valueOf(price)).toString());
            }
        });
        this.hintDialog.show();
    }

    /**
     * Waiting rows use item_my_gloves_detail and confirmed rows use item_my_gloves_detail_sales.
     * These layouts hold the view ids read in getView.
     */
    private View createViewByIsShowBtn(boolean isShowBtn) {
        return isShowBtn ? this.inflater.inflate(R.layout.item_my_gloves_detail, null) : this.inflater.inflate(R.layout.item_my_gloves_detail_sales, null);
    }

    /**
     * Result code 0 counts as success. Any other code keeps the server message for onNetComplete
     * to show.
     */
    public void onNetResult(BaseParamBean result, int tag) {
        if (result.getCode() == 0) {
            this.isSucc = true;
            return;
        }
        this.isSucc = false;
        this.errMsg = result.getMsg();
    }

    /**
     * Runs after onNetResult. Success shows a toast for rejections (tag 1) and then makes the host
     * reload, which requires the context to be MyGlovesDetailAct. Resetting isSucc means the next
     * request counts as failed unless onNetResult reports code 0 again.
     */
    public void onNetComplete(boolean requestIsSucc, int tag) {
        ViewUtils.dismissLoadingDialog(this.context);
        if (this.isSucc) {
            if (tag == 1) {
                SToast.showToast("您已拒绝价格。平台会尽快将商品以顺丰到付回寄给您，请注意查收~", this.context);
            }
            ((MyGlovesDetailAct) this.context).getData(true);
        } else {
            SToast.showToast(this.errMsg, this.context);
        }
        this.isSucc = false;
    }

    public void onLoadCache(Object obj) {
    }

    /**
     * The adapter is the click listener for both benefit dialogs. It uses the barCode and
     * salePrice saved when the flow began, so these cases run only after an agree path has set
     * them.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_benefit_first_step_skipBtn:
                if (this.bfsDialog != null) {
                    this.bfsDialog.dismiss();
                }
                // Skipping sends no commonwealRate, clearing any earlier choice.
                this.commonwealRate = null;
                AgreePrice(this.barCode, "1", this.salePrice);
                return;
            case R.id.dialog_benefit_first_step_okBtn:
                if (this.bfsDialog != null) {
                    this.bfsDialog.dismiss();
                }
                // The second step is built once per agree flow, because both agree paths null
                // bssDialog before showing the first step. Returning to it inside the same flow
                // reuses the earlier dialog.
                if (this.bssDialog == null) {
                    this.bssDialog = new BenefitSecondStepDialog(this.context);
                    this.bssDialog.setOnClickListener(this);
                    this.bssDialog.showDialog(this.adv, this.bmp, this.salePrice);
                    return;
                }
                this.bssDialog.show();
                return;
            case R.id.dialog_benefit_second_step_okBtn:
                // getSelAmount of -1 or less means no tier is picked yet, so nothing is sent.
                if (this.bssDialog == null || this.bssDialog.getSelAmount() <= -1) {
                    SToast.showToast("您还没捐钱呢！", this.context);
                    return;
                }
                // The chosen tier is stored as text so AgreePrice can send it as the
                // commonwealRate field.
                this.commonwealRate = new StringBuilder(String.valueOf(this.bssDialog.getSelAmount())).toString();
                this.bssDialog.dismiss();
                AgreePrice(this.barCode, "1", this.salePrice);
                return;
            default:
                return;
        }
    }

    /**
     * Holds the views of both row layouts. Each instance fills only the set that matches the
     * layout it was created with.
     */
    static class ViewHolder {
        TextView brandNameT;
        LinearLayout btnLayout;
        LinearLayout clickLayout;
        TextView descT;
        TextView goodBrandNameT;
        TableRow goodDescLayout;
        TextView goodDescT;
        TextView goodItemTitleT;
        TextView goodNoT;
        TextView goodPriceT;
        View goodsGrayLine;
        TextView itemTitleT;
        TextView noT;
        TextView priceT;
        LinearLayout salesBtnLayout;
        View salesGrayLine;
        ImageView salesImg;
        TextView stateT;
        LinearLayout tipLayout;
        TextView wealPriceTv;
    }
}
