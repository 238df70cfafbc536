/*
 * Shows a merchant's shop activities as a paged pull-to-refresh list, and puts an empty or error
 * panel in its place when there is nothing to list. onCreateView binds the views and reads the
 * state filter, then init wires the list and enters the refreshing state. Pull gestures call
 * getData, which posts userId, state and pageIndex with this fragment as listener. onNetResult
 * fills the shared fields isSucc, data, totalPage and errMsg, and onNetComplete reads them to
 * page, fill the adapter or show a panel, then clears them for the next request.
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

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShopActiveManageAct;
import com.MIRIVO.sph.adapter.ShopActiveAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 店铺活动管理的碎片
 *
 */
public class ShopActiveFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

    /**
     * 当前页面id
     */
    @Override
    public String getPageId() {
        return null;
    }

    public PullToRefreshListView refreshLv;
    /**
     * Set only when a reply parses in onNetResult, and cleared at the end of onNetComplete, so
     * each request counts as failed unless its reply proves otherwise.
     */
    private boolean isSucc;
    private ShopActiveAdapter adapter;
    /**
     * Next page to request, counted from 1; onNetComplete advances it after a good page while
     * pages remain, and a pull-down resets it.
     */
    private int pageIndex = 1;
    private int totalPage = 1;
    private String state;
    private NetControllerV171 mNetController;
    private ShopActiveListInfoBean saliBean;
    /**
     * Holds only the latest page's rows and is rebuilt on each good reply; it is still null when
     * init hands it to the adapter.
     */
    private ArrayList<ShopActiveListInfoBean.ShopActiveListBean> data;
    private RelativeLayout errLayout;// 网络错误的布局
    private TextView errText;
    private TextView toptext;
    private ImageView errImg;
    private String errMsg;// 网络故障情况下的错误信息

    // 得到布局对象
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_active_frag, container, false);
        refreshLv = (PullToRefreshListView) v.findViewById(R.id.shop_active_frag_listview);
        // 网络等错误state
        errLayout = (RelativeLayout) v.findViewById(R.id.net_err);
        errImg = (ImageView) v.findViewById(R.id.net_err_imageView);
        toptext = (TextView) v.findViewById(R.id.net_err_toptext);
        errText = (TextView) v.findViewById(R.id.net_err_textview);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment needs an arguments Bundle;
        // when Util.isEmpty reports key_state as empty, "4" is used.
        state = bundle.getString("key_state");
        if (Util.isEmpty(state)) {
            state = "4";
        }
        init();
        return v;
    }

    public void init() {
        refreshLv.setOnRefreshListener(this);
        // The adapter exists only if the managing activity's static INSTANCE is set when init
        // runs.
        if (ShopActiveManageAct.INSTANCE != null) {
            adapter = new ShopActiveAdapter(ShopActiveManageAct.INSTANCE, data);
            refreshLv.setAdapter(adapter);
        }
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLv.setRefreshing(true);
        errLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry on tap: the panel is swapped back for the list, which enters the
                // refreshing state as it does in init.
                errLayout.setVisibility(View.GONE);
                refreshLv.setVisibility(View.VISIBLE);
                refreshLv.setRefreshing(true);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, and its flag FLAG_PULL_DOWN later tells onNetComplete to
        // replace the rows rather than append them.
        pageIndex = 1;
        getData(FLAG_PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No increment here: pageIndex was already moved to the next page by the last
        // onNetComplete.
        getData(FLAG_PULL_UP);
    }

    /* 获取数据 */
    public void getData(int netFlag) {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        refreshLv.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
        String[] requestKeys = mNetController.getStrArr("userId", "state", "pageIndex");
        // Values match the keys by position: the user id from preferences, the state filter, and
        // the page as a string such as "2".
        String[] requestValues = mNetController.getStrArr(PreferenceUtils.getUserID(ShopActiveFrag.this.getActivity()), state, pageIndex + "");
        // netFlag goes to the controller, and onNetComplete later compares its flag with
        // FLAG_PULL_DOWN to choose between replacing and appending.
        mNetController.requestNet(false, "v3/merchant/activityList", requestKeys, requestValues, this, false, false, netFlag, null);
    }

    @Override
    public void onLoadCache(Object data) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() != 0) {
            errMsg = baseBean.getMsg();
        } else {
            saliBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ShopActiveListInfoBean.class);
            if (saliBean != null) {
                isSucc = true;
                totalPage = saliBean.getTotalPage();
                // A new list per reply, so rows from different pages never mix; an empty result
                // still counts as success.
                data = new ArrayList<ShopActiveListInfoBean.ShopActiveListBean>();
                if (!Util.isEmpty(saliBean.getResult())) {
                    data.addAll(saliBean.getResult());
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
            // With totalPage 3: after page 1, pageIndex becomes 2 and pull-up turns on; after page
            // 2 it becomes 3; after page 3 the test 3 < 3 fails, so pull-down is all that remains.
            if (pageIndex < totalPage) {
                pageIndex++;
                refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            if (data != null && data.size() > 0) {
                if (flag == FLAG_PULL_DOWN) {
                    adapter.refresh(data);
                } else {
                    adapter.loadMore(data);
                }
            } else {
                // A good reply with no rows shows the no-goods image and text and hides the list.
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                toptext.setVisibility(View.VISIBLE);
                errText.setVisibility(View.INVISIBLE);
                refreshLv.setVisibility(View.GONE);
                errImg.setImageResource(R.drawable.icon_trade_no_goods);
                toptext.setText("暂无店铺活动");
            }
        } else {
            // On failure the error panel replaces the list only if the adapter has no rows; either
            // way the toast shows errMsg.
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
        // Resetting both prevents a later failed request from being handled with this round's
        // success flag or message.
        errMsg = null;
        isSucc = false;
    }
}
