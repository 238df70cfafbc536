/*
 * Shows a paged, pull-to-refresh list of goods fetched from "xz/list" and lets the user open a
 * goods page or pick one item to send back to the calling activity. init starts the first
 * pull-down, and each pull calls requestData with a direction flag. NetControllerV171 then calls
 * onNetResult, which stores the success state, the error text and the parsed bean in fields. It
 * then calls onNetComplete, which reads those fields by flag to update the list, the empty or
 * error frame and the pull mode, and then clears them. Both directions share pageIndex. Tapping an
 * item's button opens a confirm dialog, and confirming returns that item as a ProductDetailBean
 * and finishes the activity.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ProductListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

/***
 * 结果列表fragment
 */
public class ProductListFrag extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IOnClickListener, OnNetResultListenerV170,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ProductListAdapter adapter;
    private PullToRefreshListView lv;
    private SearchFilterInfoV220Bean searchResultBean;
    private RelativeLayout frame;
    private TextView errText;
    private ImageView errImg;
    /**
     * Goods chosen through the item-button callback; the dialog's right button builds the result
     * from it.
     */
    private GoodsInfoBean bean;
    private SPHDialog warmDialog;
    private NetControllerV171 mNetController;

    /**
     * Next page to request. Pull-down resets it to 1, and onNetComplete raises it only while the
     * loaded page is below totalPage. With totalPage 3: after page 1 it becomes 2, a pull-up loads
     * 2 and it becomes 3, and after page 3 it stays 3 and pull-up is switched off.
     */
    private int pageIndex = 1;
    /**
     * Sent with each request and handed back to onNetComplete so it can tell a refresh from a
     * load-more; the two values only need to differ.
     */
    private final int FLAG_PULL_DOWN = 291;
    private final int FLAG_PULL_UP = 292;
    /**
     * isSuc and errMsg are written by onNetResult and read by onNetComplete, which clears both
     * afterwards so stale success never carries into the next completion.
     */
    private boolean isSuc = false;
    private String errMsg = null;

    /**
     * Decides the bizType sent with each request: "5" when true, "10" when false.
     */
    private boolean isC2c = true;

    /**
     * This null is what onItemClick sends as "key_refer".
     */
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_product_list, container,
                false);

        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced directly.
        isC2c = getArguments().getBoolean("key_is_c2c");

        lv = (PullToRefreshListView) view.findViewById(R.id.act_product_lvs);
        frame = (RelativeLayout) view.findViewById(R.id.net_err);
        errText = (TextView) view.findViewById(R.id.net_err_textview);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);

        init();
        return view;
    }

    private void init() {
        errImg.setImageResource(R.drawable.icon_trade_no_goods);
        errText.setText("暂无商品");
        frame.setVisibility(View.GONE);
        frame.setOnClickListener(this);

        // Starts with no data; the first successful pull-down fills it through refresh.
        adapter = new ProductListAdapter(null);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        // Only pull-down is allowed until a page reports that more pages remain, at which point
        // onNetComplete switches to BOTH.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnItemClickListener(this);

        /*********
         * 设置标记
         */
        adapter.setOnClickListener(this);
        // Showing the refreshing state fires onPullDownToRefresh, which loads page 1.
        lv.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        // This fragment is the click listener for both the error frame and the dialog's two
        // buttons, so all three arrive here.
        switch (v.getId()) {
        // Tapping the empty or error frame hides it and starts a new pull-down load.
        case R.id.net_err:
            frame.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setRefreshing(true);
            break;
        case R.id.dialog_sph_btn_left:
            if (warmDialog != null) {
                warmDialog.dismiss();
            }
            break;
        // Numeric fields of the chosen goods are turned into strings with + "" to fit the bean's
        // constructor.
        case R.id.dialog_sph_btn_right:
            // 点击对话框中的推荐按钮
            ProductDetailBean productDetailBean = new ProductDetailBean("1",
                    bean.getGoodsId(), bean.getSalePrice(),
                    bean.getGoodsThumb(), bean.getUsageStateName(),
                    bean.getGoodsName(), bean.getState() + "",
                    bean.getBizType() + "", bean.getGoodsState() + "");
            Intent intent = new Intent();
            intent.putExtra("productDetailBean", productDetailBean);
            // The caller receives the bean under "productDetailBean" with RESULT_OK, and this
            // screen then closes.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        requestData(FLAG_PULL_DOWN);
    }

    /**
     * Creates the controller on first use. The key and value arrays are matched by position, so
     * their order must agree.
     */
    private void requestData(int flag) {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        mNetController.requestNet(
                false,
                "xz/list",
                mNetController.getStrArr("userId", "pageIndex", "bizType"),
                mNetController.getStrArr(PreferenceUtils.getUserID(getActivity()), pageIndex + "", isC2c? "5" : "10"),
                this, false, false, flag, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page pageIndex already points to, because the increment was made when the
        // previous page completed.
        requestData(FLAG_PULL_UP);
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Any non-zero code is a failure; the server message is kept for the toast or the error
        // frame.
        if (baseBean.getCode() != 0) {
            isSuc = false;
            errMsg = baseBean.getMsg();
        } else {
            isSuc = true;
            searchResultBean = NetControllerV171.parseJsonToObj(
                    baseBean.getData(), SearchFilterInfoV220Bean.class);
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        /**
         * 结束下拉刷新事件
         */
        lv.onRefreshComplete();
        // lv.onRefreshComplete above stops the indicator for either direction before the flag
        // decides what to show.
        switch (flag) {
        case FLAG_PULL_DOWN:
            // 下拉刷新
            if (isSuc && searchResultBean != null) {
                // A null or empty result on pull-down swaps the list for the empty-state frame
                // instead of clearing the adapter.
                if (searchResultBean.getResult() != null
                        && searchResultBean.getResult().size() > 0) {
                    // 有数据
                    frame.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    // Replaces the adapter's contents, unlike loadMore on pull-up, which appends.
                    adapter.refresh(searchResultBean.getResult());
                    if (pageIndex < searchResultBean.getTotalPage()) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                        pageIndex++;
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                } else {
                    // 无数据
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                    errText.setText("暂无商品");
                    errImg.setImageResource(R.drawable.icon_trade_no_goods);
                    lv.setVisibility(View.GONE);
                    lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            } else {
                // When rows are already on screen they stay and only the toast shows the error;
                // the error frame appears only over an empty list.
                if (adapter == null || adapter.getCount() <= 0) {
                    // 加载出错
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errImg.setImageResource(R.drawable.icon_no_wlan);
                    errText.setVisibility(View.VISIBLE);
                    errText.setText(errMsg);
                    lv.setVisibility(View.GONE);
                }
                lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                SToast.showToast(errMsg, getActivity());
            }
            break;
        case FLAG_PULL_UP:
            // 上拉加载
            lv.onRefreshComplete();
            // A successful but empty load-more changes nothing, leaving pageIndex and the pull
            // mode as they were.
            if (isSuc && searchResultBean != null) {
                if (searchResultBean.getResult() != null
                        && searchResultBean.getResult().size() > 0) {
                    adapter.loadMore(searchResultBean.getResult());
                    if (pageIndex < searchResultBean.getTotalPage()) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                        pageIndex++;
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                }
            } else {
                SToast.showToast(errMsg, getActivity());
            }
            break;
        }
        // Cleared after every completion so the next one depends only on its own onNetResult.
        isSuc = false;
        errMsg = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item is looked up by the row id rather than the list position, and a null item opens
        // nothing.
        GoodsInfoBean giBean = adapter.getItem((int) id);
        if (giBean != null) {
            Intent intent = new Intent(getActivity(), GoodsInfoAct.class);
            intent.putExtra("key_product_id", giBean.getGoodsId());
            intent.putExtra("key_refer", getPageId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view, String text, int position) {
        // The dialog is built once, with this fragment handling both buttons, and reused on later
        // taps.
        if (warmDialog == null) {
            warmDialog = new SPHDialog(getActivity(), this, this);
            warmDialog.setleftBtnText("取消");
            warmDialog.setrightBtnText("推荐");
            warmDialog.setMessage("把商品推荐给TA？");
        }
        warmDialog.show();
        // Replaced on every tap, so confirming always returns the most recently tapped item.
        bean = adapter.getItem(position);
    }
}
