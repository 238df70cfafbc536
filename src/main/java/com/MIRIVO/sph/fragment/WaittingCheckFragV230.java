/*
 * Lists the user's published goods with stateId 1 from "v2/user/goods/list", with pull-down reload
 * and pull-up paging. Each pull sets pageIndex and sends a request tagged PULL_DOWN or PULL_UP.
 * onNetResult parses the reply into rootBean and the success flag, and onNetComplete uses the tag
 * to replace or extend dataList and to set the list mode. Row buttons report through onClick and
 * open the edit or send screen for a result, which onActivityResult applies to a single row. An
 * edit broadcast, received while the view exists, also refreshes one row.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.adapter.MyReleaseAdapterV230;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布/待审核
 * 
 */
public class WaittingCheckFragV230 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OnNetResultListenerV170, IAdapterOnClickListener {
    /**
     * Request tags, passed as the request flag and returned to onNetComplete, that tell a reload
     * from a load-more.
     */
    private static final int PULL_UP = 291;
    private static final int PULL_DOWN = 292;
    /**
     * Static handle to the live fragment. It is set in onCreateView, set again in onResume if it
     * was cleared, and nulled in onDestroyView.
     */
    public static WaittingCheckFragV230 INSTANCE;

    private MyReleaseInfoBean rootBean;

    private View rootView;
    private PullToRefreshListView listView;
    /**
     * Page last requested; it is 0 until the first pull-down sets it to 1.
     */
    private int pageIndex;
    private NetControllerV171 mNetController;

    private boolean isSucc;
    private String errMsg;
    private MyReleaseAdapterV230 adapter;
    /**
     * The list the adapter shows. After a reload it is the parsed result list itself, and later
     * pages are appended to it.
     */
    private List<MyReleaseBean> dataList;

    /**
     * Non-null exactly while the receiver is registered, which keeps register and unregister from
     * running twice.
     */
    private EditReleaseReceiver eaReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_release_v230, container, false);
        // Registered before the view is built and unregistered in onDestroyView.
        registEaReceiver();
        if (mNetController == null)
            mNetController = new NetControllerV171();
        INSTANCE = this;
        findView();
        init();
        return rootView;
    }

    private void findView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.frag_release_lv);
    }

    private void init() {
        dataList = new ArrayList<MyReleaseBean>();
        adapter = new MyReleaseAdapterV230(getActivity(), dataList, false);
        listView.setOnRefreshListener(this);
        adapter.setIAdapterOnClickListener(this);
        listView.setAdapter(adapter);
        // Entering the refreshing state starts the first load; no request is made directly here.
        listView.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.dismissShareDialog();
        }

        if (INSTANCE == null) {
            INSTANCE = this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
        unregistEaReceiver();
    }

    public PullToRefreshListView getRefreshView() {
        return listView;
    }

    /**
     * Both callers pass false, and onNetComplete dismisses the loading dialog whether or not one
     * was shown here.
     */
    private void request(boolean isNeedShowLoading, int what) {
        if (isNeedShowLoading) {
            ViewUtils.showLoadingDialog(getActivity(), true);
        }

        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        // stateId is always 1, and the page is whatever pageIndex the caller set.
        String[] values = mNetController.getStrArr("1", pageIndex + "");

        mNetController.requestNet(false, "v2/user/goods/list", keys, values, this, false, false, what,
                null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        request(false, PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Advanced before the request. onNetComplete steps it back if the page fails, so the next
        // pull-up asks for the same page.
        pageIndex = pageIndex + 1;
        request(false, PULL_UP);
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() == 0) {
            isSucc = true;
            rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyReleaseInfoBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }

    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(getActivity());
        listView.onRefreshComplete();
        switch (flag) {
            case PULL_UP:
                if (isSucc && rootBean != null) {
                    // Pull-up stays enabled while the server's page index is below its total: page
                    // 2 of 3 keeps both modes, while page 3 of 3 allows only pull-down.
                    if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // Appends when a list exists. If a reload left dataList null, the new page
                    // becomes the list.
                    if (dataList != null && rootBean.getResult() != null) {
                        dataList.addAll(rootBean.getResult());
                    } else if (rootBean.getResult() != null) {
                        dataList = rootBean.getResult();
                    }
                    adapter.refresh(dataList, mNetController, "1");
                } else {// 请求错误
                    // Undoes the increment from onPullUpToRefresh; the rows already shown stay as
                    // they were.
                    pageIndex = pageIndex - 1;
                    SToast.showToast(errMsg, getActivity());
                }
                break;

            case PULL_DOWN:
                if (isSucc && rootBean != null) {
                    if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // A reload replaces the list outright, dropping every earlier page.
                    dataList = rootBean.getResult();
                    if (Util.isEmpty(dataList)) {
                        // An empty first page shows the adapter's placeholder message and image
                        // instead of rows.
                        adapter.refresh("还未发布闲置信息，家里的衣柜要炸了", R.drawable.no_release_icon, 0);
                    } else {
                        adapter.refresh(dataList, mNetController, "1");
                    }
                } else {// 请求错误
                    // A failed reload shows the error message through the same placeholder path.
                    adapter.refresh(errMsg, R.drawable.icon_no_wlan, 0);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View view, String ProductID, int position, int flag) {
        // The flag doubles as the request code, which is how onActivityResult tells the two
        // screens apart.
        switch (flag) {
            case 22:
                // 编辑 功能
                MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
                Intent intent = new Intent(getActivity(), EditReleaseAct.class);
                intent.putExtra("ProductID", ProductID);
                intent.putExtra("position", position);
                startActivityForResult(intent, flag);
                break;
            case 26:
                // The product id is sent under "orderId", and the position comes back in the
                // result to pick the row.
                startActivityForResult(
                        new Intent(getActivity(), SendGoodAct.class).putExtra("orderId", ProductID)
                                .putExtra("position", position).putExtra("goods_type", 2), flag);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry an Intent are applied; a screen that returns no data changes
        // nothing.
        if (data != null) {
            if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
                // 编辑 功能
                String price = data.getStringExtra("price");
                int position = data.getIntExtra("position", -1);
                // The price and row index come back from the edit screen; the index defaults to -1
                // when the extra is absent.
                adapter.changePrice(price, position);
            } else if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                // The row is refreshed only for a non-negative position.
                if (position >= 0)
                    adapter.refreshPartItem(true, position);
            }
        }
    }

    /**
     * 注册 编辑发布信息广播
     */
    private void registEaReceiver() {
        if (eaReceiver == null) {
            eaReceiver = new EditReleaseReceiver();
            IntentFilter eaFilter = new IntentFilter("com.MIRIVO.sph.action_edit_release");
            // Registered on the hosting activity; unregistEaReceiver removes it from the same
            // activity.
            getActivity().registerReceiver(eaReceiver, eaFilter);
        }
    }

    /**
     * 反注册 编辑发布信息广播 监听
     */
    private void unregistEaReceiver() {
        if (null != eaReceiver) {
            getActivity().unregisterReceiver(eaReceiver);
            eaReceiver = null;
        }
    }

    /**
     * Refreshes one row when an edit broadcast arrives; the position defaults to 0 when the extra
     * is missing.
     */
    class EditReleaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.MIRIVO.sph.action_edit_release")) {
                // 编辑 功能
                adapter.refreshPartItem(false, intent.getIntExtra("key_position", 0));
            }
        }

    }

    @Override
    public String getPageId() {
        return null;
    }


}
