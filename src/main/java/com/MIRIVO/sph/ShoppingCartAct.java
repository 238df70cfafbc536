/*
 * Shows the shopping cart as a pull-to-refresh list that flattens each shop's goods into rows. The
 * user can check rows for checkout, or in edit mode check rows to delete or move to favorites.
 * Every server call goes through mNetController with a FLAG_ code. onNetResult parses the reply
 * and records isSucc and errMsg; onNetComplete then updates the views for that flag and resets
 * both. The adapter reports checks and quantity changes back through priceChanged,
 * priceChangedOnEditMode and priceEdit, which keep the total, the piece count and the two
 * selection lists in step with dataBean. A broadcast receiver, a countdown callback and a
 * recommendation request feed further data into the same list.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ShoppingCartAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CartAdvBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.PayGoodsBeanV272;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.ShoppingCartBean;
import com.MIRIVO.sph.bean.ShoppingCartDataBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.IPriceChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.baifendian.mobile.BfdAgent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, refreshes, network results, price changes and
 * countdowns, so all these callbacks run on one instance and share its fields.
 */
public class ShoppingCartAct extends BaseTouchBackActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170,
        IPriceChangeListener, IOnCoundownListener {
    /**
     * Request codes passed to requestNet and handed back to onNetResult and onNetComplete, which
     * switch on them to choose the parsing and the view update for each call.
     */
    private static final int FLAG_DATA = 291;
    private static final int FLAG_DEL = 292;
    private static final int FLAG_ADV = 293;
    /**
     * View id given to the banner image in showTopAdv. Its constant initializer makes it usable as
     * a case label in onClick.
     */
    private final int headerViewId = 294;
    private static final int FLAG_MOVE_TO_FAVOR = 295;
    private static final int FLAG_EDIT_NUM = 296;
    protected static final int FLAG_BFD_XZ_LIST = 297;

    private NetControllerV171 mNetController;

    private ImageButton backBtn;
    private Button rightBtn, favorBtn;
    private Button bottomBtn;
    private RelativeLayout bottomLayout;
    private TextView titleTv, priceTv, checkNumTv;
    private PullToRefreshListView refreshView;
    private double priceDb;
    /**
     * One row per cart item across all shops. Only the first row of each shop carries a non-null
     * seller; the shop scans in the price callbacks and the header hand-over on delete rely on
     * that layout.
     */
    private List<ShoppingCartDataBean> dataBean;
    /**
     * Outcome of the latest reply, written by onNetResult and read, then cleared, at the end of
     * onNetComplete.
     */
    private boolean isSucc;
    private String errMsg;
    /**
     * Rows checked for checkout. Checkout builds its order from these rows, and priceDb and
     * selectNum hold their totals.
     */
    private ArrayList<ShoppingCartDataBean> selelctObjs;
    /**
     * Rows whose goods had a positive lock time when the list was built; onCountdown counts their
     * times down.
     */
    private List<ShoppingCartDataBean> lockObjs;
    private TableRow priceLayout, checkLayout;
    private ImageView allCheckView;
    private ShoppingCartAdapter shoppingAdapter;
    private boolean editMode;
    private boolean isAllCheck;
    private ShoppingCartBean netDataBean;
    /**
     * Cart ids checked in edit mode, used by delete and move-to-favorites; contains checks keep
     * duplicates out.
     */
    private ArrayList<String> cartIds;
    private SPHDialog delDialog;
    /**
     * Sum of the quantities of the checked rows, not the row count: two rows with 3 and 2 pieces
     * give 5.
     */
    private int selectNum;
    /**
     * -1 means nothing is selected for checkout. It is reset to -1 whenever no row remains
     * selected for checkout.
     */
    private int selelctPositon = -1;
    private ImageView headerView;
    private View headerViewLayout;
    private AdvBean cartListAdv;
    /**
     * Cleared once the banner header is added, so later cart loads neither request it nor add it
     * again.
     */
    private boolean isNeedShowTopAdv = true;
    /**
     * Saved by priceEdit for the one quantity change in flight and read when its FLAG_EDIT_NUM
     * reply arrives. num is the change, added to both the row quantity and cartNum.
     */
    private double oldPrice, newPrice;
    private int position;
    private int num;
    private boolean isSelected;
    /**
     * Row index of a single delete started by delCart, read by the FLAG_DEL handler.
     */
    private int longClickPosition = -1;
    /**
     * Total piece count shown in the title. It is rebuilt from the list, adjusted by quantity
     * edits and overwritten by the refresh broadcast.
     */
    private int cartNum;
    private AddCartReceiver addCartReceiver;
    /**
     * Non-empty only while a single-row delete from delCart is pending. It makes the FLAG_DEL
     * handler take the single-row branch instead of walking cartIds.
     */
    private String singleCartId;
    private boolean isNeedLockTime = true;
    /**
     * Request id returned with the recommendations, sent back in the feedback event in
     * refreshGoodsData.
     */
    private String recommendRequestId;
    protected SearchFilterInfoV220Bean bfdXzListBean;
    /**
     * Cap on the recommended ids read. The xz/list result is cut to 10 fewer than this, so at most
     * 40 goods are kept.
     */
    protected static final int MAX_BFD_LENGTH = 50;

    /**
     * Upper bound on selectNum for one checkout: with 11 pieces checked, checkout is refused with
     * a toast.
     */
    private static final int MAX_GOODS_COMMIT = 10;

    @Override
    public void setContentView() {
        // The add-cart receiver and the countdown listener are registered here and both are
        // released in onDestroy.
        setContentView(R.layout.act_shopping_cart);
        registAddCartReceiver();
        registTimeCountDownReiver(this);
    }

    @Override
    protected void findView() {
        // Only looks up views; init needs these to be set before it attaches listeners.
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        refreshView = (PullToRefreshListView) findViewById(R.id.act_shopping_cart_refreshView);
        priceTv = (TextView) findViewById(R.id.act_shopping_cart_priceTv);
        bottomBtn = (Button) findViewById(R.id.act_shopping_cart_bottomBtn);
        bottomLayout = (RelativeLayout) findViewById(R.id.act_shopping_cart_bottomLayout);
        priceLayout = (TableRow) findViewById(R.id.act_shopping_cart_priceLayout);
        checkLayout = (TableRow) findViewById(R.id.act_shopping_cart_checkLayout);
        allCheckView = (ImageView) findViewById(R.id.item_shopping_cart_selectView);
        checkNumTv = (TextView) findViewById(R.id.act_shopping_cart_checkNumTv);
        favorBtn = (Button) findViewById(R.id.act_shopping_cart_toFavorBtn);
    }

    @Override
    protected void init() {
        titleTv.setText("购物车");
        rightBtn.setText("编辑");
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        favorBtn.setOnClickListener(this);
        // Only pull-down is enabled. A pull reaches onRefresh, which reloads the cart without the
        // loading dialog.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(ShoppingCartAct.this);
        // This first load also creates mNetController, which the other request methods use without
        // a null check.
        requestData(true);
    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable view. The cases include the banner id set in showTopAdv
        // and the right button of the delete dialog.
        switch (v.getId()) {
            // 顶部广告
            case headerViewId:
                // go2NextAct can return null, and then the tap does nothing.
                Intent advIntent = AdsUtil.go2NextAct(this, cartListAdv);
                if (advIntent != null) {
                    startActivity(advIntent);
                }
                break;
            // 编辑选中_取消选中
            case R.id.act_shopping_cart_checkLayout:
                // There is nothing to check before the first successful load has built the rows.
                if (dataBean == null) {
                    return;
                }
                // Checking all rebuilds cartIds from every row, while unchecking only empties it.
                // In both cases every row and every shop header gets the new edit-mode flag before
                // the adapter redraws.
                isAllCheck = !isAllCheck;
                if (isAllCheck) {
                    if (cartIds == null) {
                        cartIds = new ArrayList<String>();
                    } else {
                        cartIds.clear();
                    }
                    allCheckView.setImageResource(R.drawable.xuan);
                } else {
                    if (!Util.isEmpty(cartIds)) {
                        cartIds.clear();
                    }
                    allCheckView.setImageResource(R.drawable.icon_normal);
                }
                for (ShoppingCartDataBean data : dataBean) {
                    data.setSelectedForEditMode(isAllCheck);
                    if (data.getSeller() != null) {
                        data.getSeller().setSelectedForEditMode(isAllCheck);
                    }
                    if (isAllCheck) {
                        if (!cartIds.contains(data.getGoods().getCartId())) {
                            cartIds.add(data.getGoods().getCartId());
                        }
                    }
                }
                checkNumTv.setText(String.format("已选 %s",
                        Util.isEmpty(cartIds) ? 0 : cartIds.size()));
                shoppingAdapter.notifyDataSetChanged();
                break;
            // 结算 || 删除
            case R.id.act_shopping_cart_bottomBtn:
                // In edit mode the bottom button deletes. The dialog is created once and reused;
                // its left button only closes it, and its right button comes back to this handler
                // as dialog_sph_btn_right.
                if (editMode) {
                    if (!Util.isEmpty(cartIds)) {
                        if (delDialog == null) {
                            delDialog = new SPHDialog(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delDialog.dismiss();
                                }
                            }, this);
                        }
                        delDialog.setMessage(String.format("确认要删除这%s个宝贝吗",
                                cartIds.size()));
                        delDialog.setleftBtnText("取消");
                        delDialog.setrightBtnText("确定");
                        delDialog.show();
                    } else {
                        SToast.showToast(R.string.no_select_goods_to_pay, this);
                    }
                } else {
                    // Checkout needs a checked row; selelctPositon holds -1 until priceChanged
                    // records one.
                    if (selelctPositon != -1) {
                        if (selectNum > MAX_GOODS_COMMIT) {
                            SToast.showToast("购物车单次结算商品不超过" + MAX_GOODS_COMMIT + "件",
                                    this);
                            return;
                        }
                        boolean isReturn = false;
                        Intent intent = new Intent(this, OrderPayAct.class);
                        PayGoodsBeanV272 payGoods = new PayGoodsBeanV272();
                        ArrayList<PayGoodsBeanV272.PayGoodsChildBean> goodsList = new ArrayList<PayGoodsBeanV272.PayGoodsChildBean>();
                        GoodsInfoBean goods;
                        boolean isC2c = true;
                        for (int i = 0; i < selelctObjs.size(); i++) {
                            goods = selelctObjs.get(i).getGoods();
                            // Cash-on-delivery goods can only be checked out alone. Because
                            // selectNum counts pieces, even a single such row with quantity 2
                            // gives selectNum 2 and stops the checkout.
                            if (selectNum >= 2 && goods.getCashOnDelivery() == 1) {
                                // 有货到付款的商品
                                isReturn = true;
                                break;
                            }
                            PayGoodsBeanV272.PayGoodsChildBean child = new PayGoodsBeanV272.PayGoodsChildBean();
                            // Any selected good with a bizType above 200 marks the whole order
                            // non-C2C; the flag goes to OrderPayAct as key_biztype.
                            if (goods.getBizType() > 200) {
                                isC2c = false;
                            }
                            child.setGoodsId(goods.getGoodsId());
                            child.setNum(goods.getNum());
                            goodsList.add(child);
                        }
                        if (isReturn) {
                            SToast.showToast(
                                    R.string.shopping_cart_2_order_warming,
                                    ShoppingCartAct.this);
                            return;
                        } else {
                            payGoods.setPayGoods(goodsList);
                            // Only the goods id and quantity of each checked row are sent, as a
                            // Gson JSON array in the key_goods_bean extra.
                            Gson gson = new Gson();
                            String goodsStr = gson.toJson(payGoods
                                    .getPayGoods());
                            intent.putExtra("key_goods_bean", goodsStr);
                            intent.putExtra("key_biztype", isC2c);
                            startActivity(intent);
                            overridePendingTransition(
                                    R.anim.activity_start_int_anim,
                                    R.anim.activity_start_out_anim);
                        }
                    } else {
                        SToast.showToast(R.string.no_select_goods_to_pay, this);
                    }
                }
                break;
            // 移入收藏夹
            case R.id.act_shopping_cart_toFavorBtn:
                // Sends the edit-mode ids joined by commas, for example ids 11 and 12 become
                // "11,12". The reply is handled under FLAG_MOVE_TO_FAVOR.
                if (!Util.isEmpty(cartIds)) {
                    StringBuffer sb = new StringBuffer();
                    for (String cartId : cartIds) {
                        if (sb.length() != 0) {
                            sb.append(",");
                        }
                        sb.append(cartId);
                    }
                    ViewUtils.showLoadingDialog(this, true);
                    String[] keys = mNetController.getStrArr("cartIds");
                    String[] values = mNetController.getStrArr(sb.toString());
                    mNetController.requestNet(true, "cart/moveToFaver", keys,
                            values, this, false, false, FLAG_MOVE_TO_FAVOR, null);
                } else {
                    SToast.showToast(R.string.no_select_goods_to_pay, this);
                }
                break;
            // 返回
            case R.id.top_bar_backBtn:
                back();
                break;
            // 网络异常
            case R.id.net_err:
                requestData(true);
                break;
            // 删除
            case R.id.dialog_sph_btn_right:
                // Confirm button of the delete dialog. It deletes every id in cartIds in one
                // request, and the FLAG_DEL handler walks cartIds because singleCartId is then
                // empty.
                delDialog.dismiss();
                StringBuffer sb = new StringBuffer();
                for (String cartId : cartIds) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(cartId);
                }
                ViewUtils.showLoadingDialog(this, true);
                String[] keys = mNetController.getStrArr("cartIds");
                String[] values = mNetController.getStrArr(sb.toString());
                mNetController.requestNet(true, "cart/del", keys, values,
                        this, false, false, FLAG_DEL, null);
                break;
            // 编辑_完成
            case R.id.top_bar_rightTextBtn:
                // Switching modes swaps the bottom button between delete and checkout and shows
                // either the check-all row or the price row. The count shows the cartIds size in
                // edit mode and selectNum otherwise. Both selections are kept separately and
                // survive the switch.
                editMode = !editMode;
                if (editMode) {
                    rightBtn.setText("完成");
                    bottomBtn.setBackgroundResource(R.drawable.red_line_round_noradio);
                    bottomBtn.setText("删除");
                    bottomBtn.setTextColor(getResources().getColor(R.color.b));
                    checkLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                    favorBtn.setVisibility(View.VISIBLE);
                    checkNumTv.setText(String.format("已选 %s",
                            Util.isEmpty(cartIds) ? 0 : cartIds.size()));
                } else {
                    rightBtn.setText("编辑");
                    bottomBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
                    bottomBtn.setText("结算");
                    bottomBtn.setTextColor(getResources().getColor(
                            R.color.white));
                    checkLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                    favorBtn.setVisibility(View.GONE);
                    checkNumTv.setText(String.format("已选 %s", selectNum));
                }
                if (shoppingAdapter != null) {
                    shoppingAdapter.refresh(editMode);
                }
                break;
        }
    }

    /**
     * 单个购物车删除
     * 
     * @param position
     */
    public void delCart(int position) {
        // Deletes one row by position and remembers its id and index, so the FLAG_DEL handler
        // removes only that row. position must index dataBean.
        ViewUtils.showLoadingDialog(this, true);
        singleCartId = dataBean.get(position).getGoods().getCartId();
        longClickPosition = position;
        String[] keys = mNetController.getStrArr("cartIds");
        String[] values = mNetController.getStrArr(dataBean.get(position).getGoods().getCartId());
        mNetController.requestNet(true, "cart/del", keys, values, this,
                false, false, FLAG_DEL, null);
    }

    private void showTopAdv() {
        // Clearing the flag first keeps later cart loads from adding a second banner.
        isNeedShowTopAdv = false;
        headerViewLayout = LayoutInflater.from(this).inflate(
                R.layout.sales_frag_headerview, null);
        headerView = (ImageView) headerViewLayout
                .findViewById(R.id.sales_frag_header_iv);
        headerViewLayout
                .findViewById(R.id.sales_frag_header_searchLayout)
                .setVisibility(View.GONE);
        // The banner height is a sixth of the width from Util.getwidth; for example, 1080 gives
        // 180.
        int headerViewHeight = Util.getwidth(this) / 6;
        LinearLayout.LayoutParams headerViewLp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerViewLp.height = headerViewHeight;
        headerView.setId(headerViewId);
        headerView.setScaleType(ImageView.ScaleType.FIT_XY);
        headerView.setOnClickListener(ShoppingCartAct.this);
        headerView.setLayoutParams(headerViewLp);
        ImageLoader.getInstance()
                .displayImage(cartListAdv.getPicUrl(), headerView);
        // Added as a list header, so the banner scrolls with the cart rows.
        refreshView.getRefreshableView().addHeaderView(headerViewLayout);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData(false);
    }

    private void requestData(boolean isNeedLoading) {
        // Only the first load and the network-error retry pass true, and they hide the bottom bar
        // until onNetComplete shows it again; a pull passes false.
        if (isNeedLoading) {
            ViewUtils.showLoadingDialog(this, true);
            bottomLayout.setVisibility(View.GONE);
        }
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        mNetController.requestNet(true, "cart/list", null, null, this,
                false, false, FLAG_DATA, null);
    }

    private void requestAdv() {
        // Fetches the config that holds the cart banner. onNetResult treats a reply without
        // cartListAdv as a failure, so no header is added.
        String[] keys = mNetController.getStrArr("typeId");
        String[] values = mNetController.getStrArr("13");
        mNetController.requestNet(false, "app/getConfig", keys, values,
                this, false, false, FLAG_ADV, null);
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only parses the reply and records the outcome; all view changes happen in onNetComplete
        // for the same flag. Codes without a case here, such as deletes and quantity edits, need
        // only the success flag.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            switch (flag) {
            case FLAG_DATA:
                netDataBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                        ShoppingCartBean.class);
                break;
            case FLAG_ADV:
                CartAdvBean netAdvBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                        CartAdvBean.class);
                if (netAdvBean != null) {
                    cartListAdv = netAdvBean.getCartListAdv();
                }
                if (cartListAdv == null) {
                    isSucc = false;
                }
                break;
            case FLAG_BFD_XZ_LIST:
                if (baseBean.getCode() == 0) {
                    isSucc = true;
                    bfdXzListBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                            SearchFilterInfoV220Bean.class);
                    // Keeps only the first 40 results (MAX_BFD_LENGTH - 10): 47 goods become 40,
                    // and 40 or fewer stay as they are.
                    if (bfdXzListBean != null && !Util.isEmpty(bfdXzListBean.getResult())
                            && bfdXzListBean.getResult().size() > (MAX_BFD_LENGTH - 10)) {
                        bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(
                                (bfdXzListBean.getResult().subList(0, (MAX_BFD_LENGTH - 10)))));
                    }
                } else {
                    isSucc = false;
                    errMsg = baseBean.getMsg();
                }
                break;
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The loading dialog and the pull indicator are closed for every flag, whatever the
        // outcome.
        ViewUtils.dismissLoadingDialog(this);
        refreshView.onRefreshComplete();
        switch (flag) {
        case FLAG_DATA:
            // A successful load resets both selections, check-all and the totals, because the rows
            // are rebuilt and old objects and positions no longer match.
            if (isSucc && netDataBean != null) {
                if (cartIds != null) {
                    cartIds.clear();
                }
                if (!Util.isEmpty(lockObjs)) {
                    lockObjs.clear();
                }
                if (!Util.isEmpty(selelctObjs)) {
                    selelctObjs.clear();
                }
                allCheckView.setImageResource(R.drawable.icon_normal);
                isAllCheck = false;
                // An empty cart still gets an empty adapter, which can then receive recommended
                // goods from requestGoods.
                if (Util.isEmpty(netDataBean.getResult())) {
                    bottomLayout.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.INVISIBLE);
                    if (shoppingAdapter == null) {
                        shoppingAdapter = new ShoppingCartAdapter(this,
                                new ArrayList<ShoppingCartDataBean>(), false, null);
                        refreshView.setAdapter(shoppingAdapter);
                    } else {
                        shoppingAdapter.refresh(new ArrayList<ShoppingCartDataBean>());
                    }
                    requestGoods();
                } else {
                    priceDb = 0;
                    priceTv.setText("0");
                    checkNumTv.setText("已选 0");
                    selectNum = 0;
                    selelctPositon = -1;
                    refreshView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    handlerData();
                    // The banner is requested only for a non-empty cart, and only until it has
                    // been added once.
                    if (isNeedShowTopAdv) {
                        requestAdv();
                    }
                }
            } else {
                // On failure the adapter gets a null list, and the edit button and bottom bar are
                // hidden.
                bottomLayout.setVisibility(View.GONE);
                rightBtn.setVisibility(View.INVISIBLE);
                if (shoppingAdapter == null) {
                    shoppingAdapter = new ShoppingCartAdapter(this, null, false, null);
                    refreshView.setAdapter(shoppingAdapter);
                } else {
                    shoppingAdapter.refresh((List<ShoppingCartDataBean>) null);
                }
            }
            break;
        case FLAG_DEL:
            if (isSucc) {
                sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_cart_num"));
                // For each deleted id, the rows are searched from the end and the first match is
                // removed. If that row headed a shop and the next row has no seller, the header
                // moves down: deleting row 0 of [A(shop S), B, C(shop T)] leaves [B(shop S),
                // C(shop T)].
                if (Util.isEmpty(singleCartId)) {
                    for (int i = 0; i < cartIds.size(); i++) {
                        for (int j = dataBean.size() - 1; j >= 0; j--) {
                            if (Util.isEqual(cartIds.get(i), dataBean.get(j)
                                    .getGoods().getCartId())) {
                                if (j < (dataBean.size() - 1)
                                        && dataBean.get(j).getSeller() != null
                                        && dataBean.get(j + 1).getSeller() == null) {
                                    dataBean.get(j + 1).setSeller(
                                            dataBean.get(j).getSeller());
                                }
                                if (!Util.isEmpty(selelctObjs)) {
                                    if (selelctObjs.contains(dataBean.get(j))) {
                                        // A deleted row that was checked for checkout takes its
                                        // amount (sale price times quantity) out of the total; for
                                        // example, "12.5" with quantity 2 removes 25. Its pieces
                                        // also leave selectNum.
                                        priceDb -= Util.string2Double(dataBean
                                                .get(j).getGoods().getSalePrice())
                                                * dataBean.get(j).getGoods().getNum();
                                        priceTv.setText(Util
                                                .subZeroAndDot(priceDb));
                                        selelctObjs.remove(dataBean.get(j));
                                        selectNum -= dataBean.get(j).getGoods().getNum();
                                    }
                                }
                                if (!Util.isEmpty(lockObjs)) {
                                    if (lockObjs.contains(dataBean.get(j))) {
                                        lockObjs.remove(dataBean.get(j));
                                    }
                                }
                                dataBean.remove(j);
                                break;
                            }
                        }
                    }
                    cartIds.clear();
                    checkNumTv.setText("已选 0");
                } else {
                    // Same header hand-over and price and selection cleanup as the multi-row
                    // branch, but for the row at longClickPosition. This branch also drops that
                    // row's id from cartIds.
                    if (longClickPosition < (dataBean.size() - 1)
                            && dataBean.get(longClickPosition).getSeller() != null
                            && dataBean.get(longClickPosition + 1).getSeller() == null) {
                        dataBean.get(longClickPosition + 1).setSeller(
                                dataBean.get(longClickPosition).getSeller());
                    }
                    if (!Util.isEmpty(selelctObjs)) {
                        if (selelctObjs.contains(dataBean.get(longClickPosition))) {
                            priceDb -= Util.string2Double(dataBean.get(
                                    longClickPosition).getGoods().getSalePrice())
                                    * dataBean.get(longClickPosition).getGoods().getNum();
                            priceTv.setText(Util.subZeroAndDot(priceDb));
                            selelctObjs.remove(dataBean.get(longClickPosition));
                            selectNum -= dataBean.get(longClickPosition).getGoods().getNum();
                            checkNumTv.setText(String.format("已选 %s", selectNum));
                        }
                    }
                    if (!Util.isEmpty(cartIds)) {
                        if (cartIds.contains(dataBean.get(longClickPosition)
                                .getGoods().getCartId())) {
                            cartIds.remove(dataBean.get(longClickPosition)
                                    .getGoods().getCartId());
                        }
                    }
                    if (!Util.isEmpty(lockObjs)) {
                        if (lockObjs.contains(dataBean.get(longClickPosition))) {
                            lockObjs.remove(dataBean.get(longClickPosition));
                        }
                    }
                    dataBean.remove(longClickPosition);
                    // With a null id and true, this call only rechecks check-all and the edit-mode
                    // shop flag around the index of the removed row.
                    priceChangedOnEditMode(null, true, longClickPosition, false);
                    singleCartId = null;
                }
                if (Util.isEmpty(selelctObjs)) {
                    selelctPositon = -1;
                }
                shoppingAdapter.refresh(dataBean);
                if (Util.isEmpty(dataBean)) {
                    rightBtn.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
            } else {
                singleCartId = null;
                SToast.showToast(errMsg, ShoppingCartAct.this);
            }
            break;
        case FLAG_ADV:
            if (isSucc) {
                showTopAdv();
            }
            break;
        case FLAG_MOVE_TO_FAVOR:
            if (isSucc) {
                // Success reuses the FLAG_DEL handling to take the moved rows out of the list,
                // with isSucc still true from this reply. The count is read before that handling
                // clears cartIds.
                SToast.showToast(String
                        .format("已成功将 %s件商品放入收藏夹， 您可在个人中心—我的收藏中查看", Util.isEmpty(cartIds) ? 0
                                : cartIds.size()), this);
                onNetComplete(false, FLAG_DEL);
            } else {
                SToast.showToast(errMsg, ShoppingCartAct.this);
            }
            break;
        case FLAG_EDIT_NUM:
            if (isSucc) {
                // num is the quantity change: a row of 3 with num 1 becomes 4. If the row is
                // checked, the total swaps the old line price for the new one, for example 100 -
                // 30 + 40 = 110.
                cartNum += num;
                if (cartNum == 0) {
                    titleTv.setText("购物车");
                } else {
                    titleTv.setText(String.format("购物车 (%s)", cartNum));
                }
                if (isSelected) {
                    selectNum += num;
                    checkNumTv.setText(String.format("已选 %s", selectNum));
                    priceDb = priceDb - oldPrice + newPrice;
                    priceTv.setText(Util.subZeroAndDot(priceDb));
                }
                dataBean.get(position)
                        .getGoods()
                        .setNum(dataBean.get(position).getGoods().getNum() + num);
                shoppingAdapter.refresh(dataBean);
                sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_cart_num"));
            } else {
                SToast.showToast(errMsg, ShoppingCartAct.this);
            }
            break;
        case FLAG_BFD_XZ_LIST:
            if (isSucc) {
                // The feedback event and the adapter update happen only when the trimmed list has
                // goods.
                if (bfdXzListBean != null && bfdXzListBean.getResult() != null
                        && bfdXzListBean.getResult().size() > 0) {
                    refreshGoodsData();
                }
            }
            break;
        }
        // Reset so that a later flag never reads this reply's outcome.
        isSucc = false;
        errMsg = null;
    }

    private void handlerData() {
        // Flattens the shops of netDataBean into dataBean. A shop's first row carries its seller
        // and bonus flag and the later rows none; for example, a shop with goods of quantity 1, 2
        // and 1 gives three rows and adds 4 to cartNum.
        if (dataBean == null) {
            dataBean = new ArrayList<ShoppingCartDataBean>();
        } else {
            dataBean.clear();
        }
        cartNum = 0;
        for (ShoppingCartBean.ShoppingCartChildBean childBean : netDataBean.getResult()) {
            for (int i = 0; i < childBean.getGoods().size(); i++) {
                ShoppingCartDataBean data = new ShoppingCartDataBean();
                if (i == 0) {
                    data.setSeller(childBean.getSeller());
                    data.setCanReceiveBonus(childBean.getCanReceiveBonus());
                }
                data.setGoods(childBean.getGoods().get(i));
                cartNum += childBean.getGoods().get(i).getNum();
                // Only goods with a positive lock time are tracked for the countdown.
                if (childBean.getGoods().get(i).getLockTime() > 0) {
                    if (lockObjs == null) {
                        lockObjs = new ArrayList<ShoppingCartDataBean>();
                    }
                    lockObjs.add(data);
                }
                dataBean.add(data);
            }
        }
        if (cartNum == 0) {
            titleTv.setText("购物车");
        } else {
            titleTv.setText(String.format("购物车 (%s)", cartNum));
        }
        if (shoppingAdapter == null) {
            shoppingAdapter = new ShoppingCartAdapter(this, dataBean, false, null);
            refreshView.setAdapter(shoppingAdapter);
        } else {
            shoppingAdapter.refresh(dataBean);
        }
        // Recommendations are requested again on every successful non-empty load, after the
        // adapter has the new rows.
        requestGoods();
        // The adapter drops its old lock positions and gets this activity as its price listener,
        // so its check and quantity changes call back here.
        shoppingAdapter.clearLockPositon();
        shoppingAdapter.setiPriceChangeListener(ShoppingCartAct.this);
    }

    @Override
    public void priceChanged(double price, int position, boolean isSelected,
            String goodsId, boolean isUserSelect) {
        // Checkout selection reported by the adapter. price is the row amount to add or remove,
        // and the row's current quantity moves selectNum the same way.
        if (selelctObjs == null) {
            selelctObjs = new ArrayList<ShoppingCartDataBean>();
        }
        if (isSelected) {
            selectNum += dataBean.get(position).getGoods().getNum();
            priceDb += price;
            // Records the last checked row; any value other than -1 allows checkout.
            selelctPositon = position;
            if (!selelctObjs.contains(dataBean.get(position))) {
                selelctObjs.add(dataBean.get(position));
            }
        } else {
            priceDb -= price;
            selectNum -= dataBean.get(position).getGoods().getNum();
            selelctObjs.remove(dataBean.get(position));
        }
        checkNumTv.setText(String.format("已选 %s", selectNum));
        // An empty checkout selection blocks checkout.
        if (selelctObjs.isEmpty()) {
            selelctPositon = -1;
        }
        priceTv.setText(Util.subZeroAndDot(priceDb));
        // When a single row changed rather than a shop header, the shop's header flag is
        // recomputed. The code finds the last row of that shop, then walks back to the shop's
        // first row and marks the seller selected only if every row of the shop is. For rows 0
        // (shop S), 1, 2, 3 (shop T), position 1 scans rows 2, 1 and 0.
        if (!isUserSelect) {
            boolean isUserSelelcted = true;
            // 是否循环全店
            int len = dataBean.size();
            int nextUserPosition = len - 1;
            // 寻找起始下标
            for (int i = position + 1; i < len; i++) {
                if (dataBean.get(i).getSeller() != null) {
                    nextUserPosition = i - 1;
                    break;
                }
            }
            for (int i = nextUserPosition; i >= 0; i--) {
                if (!dataBean.get(i).isSelected()) {
                    isUserSelelcted = false;
                }
                if (dataBean.get(i).getSeller() != null) {
                    if (isUserSelelcted != dataBean.get(i).getSeller()
                            .isSelected()) {
                        dataBean.get(i).getSeller()
                                .setSelected(isUserSelelcted);
                        shoppingAdapter.refresh(dataBean);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void priceChangedOnEditMode(String cartId, boolean isSelected,
            int position, boolean isUserSelect) {
        // Edit-mode counterpart of priceChanged that keeps cartIds, the check-all icon and the
        // shop edit flags in step. A null or empty id adds nothing, and check-all turns on once
        // the number of ids equals the number of rows, for example 5 ids for 5 rows.
        if (cartIds == null) {
            cartIds = new ArrayList<String>();
        }
        if (isSelected) {
            if (!Util.isEmpty(cartId)) {
                if (!cartIds.contains(cartId)) {
                    cartIds.add(cartId);
                }
            }
            if (cartIds.size() == dataBean.size()) {
                allCheckView.setImageResource(R.drawable.xuan);
                isAllCheck = true;
            }
        } else {
            cartIds.remove(cartId);
            if (isAllCheck) {
                allCheckView.setImageResource(R.drawable.icon_normal);
                isAllCheck = false;
            }
        }
        if (editMode) {
            checkNumTv
                    .setText(String.format("已选 %s",
                            Util.isEmpty(cartIds) ? 0 : cartIds.size()));
        }
        // Same shop-header scan as in priceChanged, but on the edit-mode flags.
        if (!isUserSelect) {
            boolean isUserSelelcted = true;
            // 是否循环全店
            int len = dataBean.size();
            int nextUserPosition = len - 1;
            // 寻找起始下标
            for (int i = position + 1; i < len; i++) {
                if (dataBean.get(i).getSeller() != null) {
                    nextUserPosition = i - 1;
                    break;
                }
            }
            for (int i = nextUserPosition; i >= 0; i--) {
                if (!dataBean.get(i).isSelectedForEditMode()) {
                    isUserSelelcted = false;
                }
                if (dataBean.get(i).getSeller() != null) {
                    if (isUserSelelcted != dataBean.get(i).getSeller()
                            .isSelectedForEditMode()) {
                        dataBean.get(i).getSeller()
                                .setSelectedForEditMode(isUserSelelcted);
                        shoppingAdapter.refresh(dataBean);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void priceEdit(double oldPrice, double newPrice, int num,
            String cartId, boolean isSelected, int position) {
        // The values are kept in fields for the FLAG_EDIT_NUM reply. The server gets the cart id
        // and num, and the local row changes only after that reply succeeds.
        this.oldPrice = oldPrice;
        this.newPrice = newPrice;
        this.num = num;
        this.isSelected = isSelected;
        this.position = position;
        String[] keys = mNetController.getStrArr("cartId", "num");
        String[] values = mNetController.getStrArr(cartId, String.valueOf(num));
        mNetController.requestNet(true, "cart/updateNum", keys, values, this,
                false, false, FLAG_EDIT_NUM, null);
    }

    @Override
    protected void onDestroy() {
        // Releases the two registrations made in setContentView.
        super.onDestroy();
        unRegistAddCartReceiver();
        unregistTimeCountDownReiver();
    }

    private void registAddCartReceiver() {
        // One receiver handles two actions. An item added elsewhere puts the list into its
        // refreshing state; a new cart count only updates the title.
        addCartReceiver = new AddCartReceiver();
        IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_add_cart");
        filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
        registerReceiver(addCartReceiver, filter);
    }

    private void unRegistAddCartReceiver() {
        if (addCartReceiver != null) {
            unregisterReceiver(addCartReceiver);
        }
    }

    /**
     * Being an inner class, it reads and writes the activity's views and cartNum directly; it only
     * receives while registered, from setContentView until onDestroy.
     */
    class AddCartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                if (Util.isEqual("com.MIRIVO.sph.action_add_cart", intent.getAction())) {
                    refreshView.setRefreshing(false);
                } else if (Util.isEqual(
                        "com.MIRIVO.sph.action_refresh_cart_num_succ",
                        intent.getAction())) {
                    // A missing extra gives 0, which shows the plain title.
                    cartNum = intent.getIntExtra("key_cart_num", 0);
                    if (cartNum == 0) {
                        titleTv.setText("购物车");
                    } else {
                        titleTv.setText(String.format("购物车 (%s)", cartNum));
                    }
                }
            }
        }
    }

    @Override
    public void onCountdown() {
        // Each call takes 1000 from every positive lock time in lockObjs. When any time reaches 0,
        // the list is cleared, the pull view is set refreshing and the method returns at once,
        // because continuing the for-each over the cleared ArrayList would make its iterator throw
        // ConcurrentModificationException. Otherwise the adapter redraws once if any time changed.
        if (isNeedLockTime) {
            if (!Util.isEmpty(lockObjs)) {
                boolean isNeedRefresh = false;
                for (ShoppingCartDataBean childBean : lockObjs) {
                    long oldLockTime = childBean.getGoods().getLockTime();
                    if (oldLockTime > 0) {
                        isNeedRefresh = true;
                        oldLockTime -= 1000;
                        if (oldLockTime <= 0) {
                            oldLockTime = 0;
                        }
                        if (oldLockTime == 0) {
                            lockObjs.clear();
                            refreshView.setRefreshing(false);
                            return;
                        } else {
                            childBean.getGoods().setLockTime(oldLockTime);
                        }
                    }
                }
                if (isNeedRefresh) {
                    shoppingAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls return it instead of the one that
        // started the activity.
        setIntent(intent);
    }

    private void requestGoods() {
        // 获取并处理猜你喜欢的推荐数据
        HashMap<String, String> goodsMap = new HashMap<String, String>();
        // Asks BfdAgent for recommendations for this user; the callback turns them into one
        // xz/list request under FLAG_BFD_XZ_LIST.
        goodsMap.put("uid", Util.getBfdUid(this));
        BfdAgent.recommend(ShoppingCartAct.this,
                "YOUR_BFD_RECOMMEND_ID",
                goodsMap, new BfdAgent.Runnable() {

                    @Override
                    public void run(String rid, JSONArray json) {
                        if (json == null || json.length() <= 0) {
                            return;
                        }
                        recommendRequestId = rid;
                        StringBuffer sb = new StringBuffer();
                        int len;
                        // At most 50 entries are read; for example, 70 entries give len 50.
                        if (ShoppingCartAct.MAX_BFD_LENGTH < json.length()) {
                            len = ShoppingCartAct.MAX_BFD_LENGTH;
                        } else {
                            len = json.length();
                        }
                        for (int i = 0; i < len; i++) {
                            try {
                                JSONObject recommendObj = json.getJSONObject(i);
                                // Entries without a non-empty iid are skipped, and a JSONException
                                // skips only that entry, so the id list can be shorter than the
                                // rows value sent with it.
                                if (recommendObj != null && recommendObj.has("iid")
                                        && !Util.isEmpty(recommendObj.getString("iid"))) {
                                    if (sb.length() != 0) {
                                        sb.append(",");
                                    }
                                    sb.append(recommendObj.getString("iid"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The controller is created here if it does not exist yet, the same way
                        // requestData does it.
                        if (mNetController == null) {
                            mNetController = new NetControllerV171();
                        }
                        mNetController.requestNet(false,
                                "xz/list",
                                mNetController.getStrArr("goodsId", "rows"),
                                mNetController.getStrArr(sb.toString(),
                                        String.valueOf(len)),
                                ShoppingCartAct.this, false, false,
                                FLAG_BFD_XZ_LIST, null);
                    }
                });
    }

    private void refreshGoodsData() {
        // Sends an MDFeedBack event listing the shown goods ids joined by "|", with the user id
        // and the saved recommendation request id, then hands the goods to the adapter.
        StringBuffer sb = new StringBuffer();
        for (GoodsInfoBean goodsInfo : bfdXzListBean.getResult()) {
            if (sb.length() != 0) {
                sb.append("|");
            }
            sb.append(goodsInfo.getGoodsId());
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iids", sb.toString());
        params.put("uid", Util.getBfdUid(this));
        params.put("rid", recommendRequestId);
        BfdAgent.onEvent(this, "MDFeedBack", params);
        shoppingAdapter.refreshGoodsData(bfdXzListBean.getResult());
    }

    @Override
    protected void back() {
        // ScUtil.scTrackBack runs before the base back handling.
        ScUtil.scTrackBack(this, 0);
        super.back();
    }
}
