/*
 * Lists a merchant's coupons as pages in a pull-to-refresh list, with an empty or error panel
 * shown when there are no rows to display. onCreateView binds the views and reads the state
 * filter, and init sets up the adapter and starts refreshing. Each pull calls getData, which posts
 * merchantId, state and pageIndex to the bonus-list endpoint. onNetResult only records the outcome
 * in isSucc, data, totalPage and errMsg, and onNetComplete, which reads those fields, must follow
 * it for the same request before it pages, fills the adapter or shows a panel.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.CouponManageAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ShopCouponAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 店铺优惠券管理的碎片
 * 
 * 
 */
public class ShopCouponFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

    /**
     * 当前页面id
     */
    @Override
    public String getPageId() {
        return null;
    }

    public PullToRefreshListView refreshLv;
    /**
     * True only after a reply has parsed into a QuanBean; onNetComplete sets it back to false at
     * its end.
     */
    private boolean isSucc;
    private ShopCouponAdapter adapter;
    /**
     * Page sent with the next request, starting at 1; moved forward in onNetComplete and set back
     * to 1 on pull-down.
     */
    private int pageIndex = 1;
    /**
     * Page count from the most recent good reply, checked against pageIndex to decide whether
     * pull-up stays on.
     */
    private int totalPage = 1;
    private String state;
    private NetControllerV171 mNetController;
    private QuanBean scliBean;
    /**
     * Rows of the latest page only; null until the first good reply, which is the value the
     * adapter is built with.
     */
    private ArrayList<QuanBean.BonusBean> data;
    private RelativeLayout errLayout;// 网络错误的布局
    private TextView errText;
    private TextView toptext;
    private ImageView errImg;
    private String errMsg;// 网络故障情况下的错误信息

    // 得到布局对象
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and view ids as the shop-activity list.
        View v = inflater.inflate(R.layout.shop_active_frag, container, false);
        refreshLv = (PullToRefreshListView) v.findViewById(R.id.shop_active_frag_listview);
        // 网络等错误state
        errLayout = (RelativeLayout) v.findViewById(R.id.net_err);
        errImg = (ImageView) v.findViewById(R.id.net_err_imageView);
        toptext = (TextView) v.findViewById(R.id.net_err_toptext);
        errText = (TextView) v.findViewById(R.id.net_err_textview);
        Bundle bundle = getArguments();
        // An arguments Bundle is required here; when Util.isEmpty reports key_state as empty, "0"
        // is sent instead.
        state = bundle.getString("key_state");
        if (Util.isEmpty(state)) {
            state = "0";
        }
        init();
        return v;
    }

    public void init() {
        refreshLv.setOnRefreshListener(this);
        // The adapter is built only when CouponManageAct.INSTANCE is non-null at this point.
        if (CouponManageAct.INSTANCE != null) {
            adapter = new ShopCouponAdapter(CouponManageAct.INSTANCE, data);
            refreshLv.setAdapter(adapter);
        }
        // Pull-up stays off until onNetComplete finds more pages.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLv.setRefreshing(true);
        errLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry on tap: hides the panel, shows the list again and puts it back into
                // refreshing.
                errLayout.setVisibility(View.GONE);
                refreshLv.setVisibility(View.VISIBLE);
                refreshLv.setRefreshing(true);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts at page 1; its flag FLAG_PULL_DOWN makes onNetComplete replace the rows
        // instead of appending.
        pageIndex = 1;
        getData(FLAG_PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(FLAG_PULL_UP);
    }

    /* 获取数据 */
    public void getData(int netFlag) {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        refreshLv.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
        // The id is sent under the merchantId key, but its value is the user id kept in
        // preferences.
        String[] requestKeys = mNetController.getStrArr("merchantId", "state", "pageIndex");
        String[] requestValues = mNetController.getStrArr(PreferenceUtils.getUserID(ShopCouponFrag.this.getActivity()), state, pageIndex + "");
        // netFlag travels with the request, and onNetComplete receives it back as flag.
        mNetController.requestNet(false, "v3/merchant/bonusList", requestKeys, requestValues, this, false, false, netFlag, null);
    }

    @Override
    public void onLoadCache(Object data) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // A non-zero code keeps only the message, and isSucc stays false.
        if (baseBean.getCode() != 0) {
            errMsg = baseBean.getMsg();
        } else {
            scliBean = NetControllerV171.parseJsonToObj(baseBean.getData(), QuanBean.class);
            if (scliBean != null) {
                isSucc = true;
                totalPage = scliBean.getTotalPage();
                // Rebuilt for each reply so each page's rows are handed on separately.
                data = new ArrayList<QuanBean.BonusBean>();
                if (!Util.isEmpty(scliBean.getResult())) {
                    data.addAll(scliBean.getResult());
                }
            } else {
                errMsg = baseBean.getMsg();
            }
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        refreshLv.onRefreshComplete();
        if (isSucc) {
            // With totalPage 2: after page 1, pageIndex becomes 2 and mode becomes BOTH; after
            // page 2 the test 2 < 2 fails, so only pull-down is left.
            if (pageIndex < totalPage) {
                pageIndex++;
                refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            if (data != null && data.size() > 0) {
                // A pull-down replaces the rows; a pull-up appends them.
                if (flag == FLAG_PULL_DOWN) {
                    adapter.refresh(data);
                } else {
                    adapter.loadMore(data);
                }
            } else {
                // An empty page shows the no-coupon panel only while the adapter holds no rows, so
                // rows already loaded stay visible.
                if (adapter.getCount() <= 0) {
                    errLayout.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    toptext.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.INVISIBLE);
                    refreshLv.setVisibility(View.GONE);
                    errImg.setImageResource(R.drawable.icon_trade_no_goods);
                    toptext.setText("暂无店铺优惠券");
                }
            }
        } else {
            // A failure covers the list only when it is empty; the toast appears in every failed
            // case.
            if (adapter.getCount() <= 0) {
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                toptext.setVisibility(View.VISIBLE);
                errText.setVisibility(View.INVISIBLE);
                refreshLv.setVisibility(View.GONE);
                errImg.setImageResource(R.drawable.icon_no_wlan);
                toptext.setText(errMsg);
            }
            SToast.showToast(errMsg, getActivity());
        }
        // Both are reset so the next request starts with no leftover message or success.
        errMsg = null;
        isSucc = false;
    }
}
