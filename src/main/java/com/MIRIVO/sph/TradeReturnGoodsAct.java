/*
 * Shows a pull-to-refresh list of returned goods, fetched page by page from exchange/list with a
 * fixed stateId of 5. Pull-down and pull-up both go through getData, which tags the request with
 * FLAG_PULL_DOWN or FLAG_PULL_UP. onNetResult stores the success state, the parsed TradeBean and
 * the error message in fields. onNetComplete reads those fields according to the flag, replaces or
 * extends the list, and then clears them. While more pages remain, pageIndex holds the next page
 * to request, and the list allows pulling up only in that state.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.TradeInAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.TradeBean;
import com.MIRIVO.sph.bean.TradeInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TradeReturnGoodsAct extends BaseTouchBackActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener, OnNetResultListenerV170 {
    private ImageButton backBtn;
    /**
     * These flags travel with the request so onNetComplete can tell a refresh, which replaces the
     * list, from a load-more, which appends to it.
     */
    private final static int FLAG_PULL_DOWN = 291;
    private final static int FLAG_PULL_UP = 292;
    private PullToRefreshListView refreshView;
    private RelativeLayout errlayout;
    private TextView errTv;
    private ImageView errIv;
    private TradeInAdapter adapter;
    private List<TradeInfoBean> data;
    /**
     * Set in onNetResult, then read and reset in onNetComplete; together with the fields below
     * they carry one response from the first callback to the second.
     */
    private boolean isSucc;
    private String errMsg;
    private TradeBean dataBean;
    private NetControllerV171 mNetController;
    private int stateId = 5;// 退回商品Id
    /**
     * 1-based page number sent as the pageIndex parameter.
     */
    private int pageIndex = 1;
    /** Page index held before the last pull-down, put back if that pull-down fails. */
    private int prevPageIndex = 1;
    private TextView titleTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_return_goods);
    }

    @Override
    protected void findView() {
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        refreshView = (PullToRefreshListView) findViewById(R.id.act_return_goods_lv);
        errlayout = (RelativeLayout) findViewById(R.id.net_err);
        errTv = (TextView) findViewById(R.id.net_err_textview);
        errIv = (ImageView) findViewById(R.id.net_err_imageView);
    }

    @Override
    protected void init() {
        backBtn.setOnClickListener(this);
        titleTv.setText("退回商品");
        data = new ArrayList<TradeInfoBean>();
        refreshView.setVisibility(View.VISIBLE);
        errlayout.setVisibility(View.GONE);
        refreshView.getRefreshableView().setOnItemClickListener(this);
        // Starts in pull-down-only mode; onNetComplete enables pull-up once the server reports
        // more pages than the one loaded.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(this);
        adapter = new TradeInAdapter(this, data, mNetController);
        refreshView.setAdapter(adapter);
        refreshView.setRefreshing(true);

    }

    /**
     * 请求网络数据
     * 
     * @param isShowLoading
     *        是否显示Loading动画
     * @param flag
     *        请求网络的Flag(291:下拉刷新，292:上拉加载)
     */
    private void getData(boolean isShowLoading, int flag) {
        if (isShowLoading) {
            ViewUtils.showLoadingDialog(this, true);
        }
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        // Keys and values are paired by position, so stateId goes with the value 5 and pageIndex
        // with the current page.
        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        String[] values = mNetController.getStrArr(String.valueOf(stateId), String.valueOf(pageIndex));
        // This activity is passed as the listener, and flag is the value onNetComplete later
        // switches on.
        mNetController.requestNet(false, "exchange/list", keys, values, this, false, false, flag, null);
    }

    /** 下拉刷新接口 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: if pageIndex was 3 and this refresh fails while rows are still shown,
        // onNetComplete puts 3 back so the next pull-up continues from there.
        prevPageIndex = pageIndex;
        pageIndex = 1;
        getData(false, FLAG_PULL_DOWN);
    }

    /** 上拉加载接口 */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests pageIndex as it stands, which the previous successful load already moved to the
        // next page.
        getData(false, FLAG_PULL_UP);
    }

    /** Item点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing opens while UtilClick.isFastClick returns true.
        if (!UtilClick.isFastClick()) {
            Intent intent = new Intent(this, TradeInfoAct.class);
            // List positions are one higher than data indices, so tapping position 1 opens data
            // item 0; the exchange id is passed as a string extra.
            intent.putExtra("key_biz_id", String.valueOf(data.get(position - 1).getExchange().getExchangeId()));
            intent.putExtra("key_title", "退回商品详情");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    /** 处理服务器返回的列表数据 */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Code 0 counts as success, and its data is parsed into a TradeBean; any other code keeps
        // the server's msg for display.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            dataBean = NetControllerV171.parseJsonToObj(baseBean.getData(), TradeBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    /** 数据加载完成 */
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The loading dialog and the refresh indicator are dismissed before branching, on success
        // and failure alike.
        ViewUtils.dismissLoadingDialog(this);
        refreshView.onRefreshComplete();
        switch (flag) {
            case FLAG_PULL_DOWN:
                if (isSucc) {
                    // Example: after a refresh with pageIndex 1 and totalPage 3, pageIndex becomes
                    // 2 and pull-up is enabled; a later load with pageIndex 3 finds 3 not greater
                    // than 3, leaves pageIndex at 3 and returns the list to pull-down only.
                    if (dataBean.getTotalPage() > pageIndex) {
                        pageIndex++;
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // A refresh replaces the list object instead of clearing it, so later appends
                    // and item clicks use the new list.
                    data = dataBean.getResult();
                    // An empty first page shows the no-goods hint instead of the list; the break
                    // skips the adapter refresh, and tapping the layout retries the load.
                    if (Util.isEmpty(data)) {
                        errlayout.setVisibility(View.VISIBLE);
                        errIv.setVisibility(View.VISIBLE);
                        errTv.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                        errTv.setText(R.string.trade_nogoods_hint);
                        errIv.setImageResource(R.drawable.icon_trade_no_goods);
                        errlayout.setOnClickListener(this);
                        break;
                    }
                    errlayout.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                    adapter.refresh(data, mNetController);
                } else {
                    // With nothing on screen, the error message takes the list's place; with rows
                    // already shown, the rows stay, only a toast appears, and pageIndex returns to
                    // its value from before the pull-down.
                    if (Util.isEmpty(data)) {
                        refreshView.setVisibility(View.GONE);
                        errlayout.setVisibility(View.VISIBLE);
                        errTv.setText(errMsg);
                        errIv.setImageResource(R.drawable.icon_no_wlan);
                        errIv.setVisibility(View.VISIBLE);
                        errTv.setVisibility(View.VISIBLE);
                        errlayout.setOnClickListener(this);
                    } else {
                        pageIndex = prevPageIndex;
                        SToast.showToast(errMsg, this);
                    }
                }
                break;
            case FLAG_PULL_UP:
                if (isSucc) {
                    if (dataBean.getTotalPage() > pageIndex) {
                        pageIndex++;
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // An empty page leaves both the list and the adapter unchanged.
                    if (!Util.isEmpty(dataBean.getResult())) {
                        data.addAll(dataBean.getResult());
                        adapter.refresh(data, mNetController);
                    }
                } else {
                    // A failed load-more leaves pageIndex unchanged, so the next pull-up asks for
                    // the same page again.
                    SToast.showToast(errMsg, this);
                }
                break;

            default:
                break;
        }
        // Reset so that the next completion counts as a failure unless onNetResult reports success
        // first.
        isSucc = false;
        errMsg = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;
            // A retry from the error layout hides its icon and text and reloads with the loading
            // dialog. It calls getData directly, so it skips the pageIndex reset done in
            // onPullDownToRefresh.
            case R.id.net_err:
                errIv.setVisibility(View.GONE);
                errTv.setVisibility(View.GONE);
                getData(true, FLAG_PULL_DOWN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only the row at the returned position extra instead of reloading the list; -1
        // is passed when the extra is missing.
        if (resultCode == RESULT_OK) {
            if (data != null && adapter != null) {
                adapter.refreshItemByPosition(data.getIntExtra("position", -1));
            }
        }
    }
}
