/*
 * Lists the user's goods for stateId "6" from "v2/user/goods/list" with pull-to-refresh paging,
 * and handles two row actions from the adapter. A pull-down replaces the list, and a pull-up
 * appends to it. Both pull directions go through request with a flag, and onNetResult stores the
 * outcome in fields that onNetComplete reads to update the adapter and the pull mode. The row
 * actions open the edit-price screen or the send-goods screen, and onActivityResult applies the
 * returned price or state change to the matching row.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.Intent;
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
 * 退款
 */
public class RefundFragV230 extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170,
        IAdapterOnClickListener {

    /**
     * Kept so findView can look up the list after inflation.
     */
    private View rootView;
    private MyReleaseAdapterV230 adapter;
    private List<MyReleaseBean> dataList;
    private PullToRefreshListView listView;
    private NetControllerV171 mNetController;

    /**
     * Flags passed through each request back to onNetComplete to tell the two directions apart.
     */
    private static final int PULL_DOWN = 292, PULL_UP = 291;
    /**
     * Starts at 0 and is set to 1 by the first pull-down. A pull-up raises it before requesting:
     * after page 1, the pull-up asks for page 2.
     */
    private int pageIndex;

    /**
     * rootBean, errMsg and isSucc are written by onNetResult and read by onNetComplete.
     */
    private MyReleaseInfoBean rootBean;
    private String errMsg;
    private boolean isSucc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_release_v230, container,
                false);

        // Created before init, because init's first refresh sends a request through it.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }

        findView();
        init();

        return rootView;
    }

    /**
     * 视图绑定
     */
    private void findView() {
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.frag_release_lv);
    }

    private void init() {
        // The adapter is built over this list, and later loads append to it or replace it.
        dataList = new ArrayList<>();
        adapter = new MyReleaseAdapterV230(getActivity(), dataList);
        listView.setOnRefreshListener(this);
        adapter.setIAdapterOnClickListener(this);
        listView.setAdapter(adapter);
        // Showing the refreshing state fires onPullDownToRefresh, which loads page 1.
        listView.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Closes any share dialog the adapter left open when the user returns to this screen.
            adapter.dismissShareDialog();
        }
    }

    /**
     * 网络请求
     */
    private void request(boolean isNeedShowLoading, int flag) {
        // Both pull handlers pass false and rely on the list's own indicator; onNetComplete
        // dismisses the loading dialog either way.
        if (isNeedShowLoading) {
            ViewUtils.showLoadingDialog(getActivity(), true);
        }
        // Keys and values are matched by position, with stateId fixed at "6".
        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        String[] values = mNetController.getStrArr("6", pageIndex + "");
        mNetController.requestNet(false, "v2/user/goods/list", keys,
                values, this, false, false, flag, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        request(false, PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex++;
        request(false, PULL_UP);
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() == 0) {
            isSucc = true;
            rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                    MyReleaseInfoBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // Both the loading dialog and the pull indicator are closed whatever the flag and outcome.
        ViewUtils.dismissLoadingDialog(getActivity());
        listView.onRefreshComplete();
        switch (flag) {
            case PULL_UP:
                if (isSucc && rootBean != null) {
                    // The mode follows the server's page numbers, not the local counter. Page 2 of
                    // 3 keeps pull-up enabled, and page 3 of 3 leaves only pull-down.
                    if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // Appends the new page to the list already held, or adopts the returned list
                    // when none is held yet.
                    if (dataList != null && rootBean.getResult() != null) {
                        dataList.addAll(rootBean.getResult());
                    } else if (rootBean.getResult() != null) {
                        dataList = rootBean.getResult();
                    }
                    // The adapter also gets the controller and the same "6" state, along with the
                    // rows.
                    adapter.refresh(dataList, mNetController, "6");
                } else {
                    // Step back so the next pull-up asks for the same page again.
                    pageIndex--;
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
                    // A pull-down replaces the held list with the returned one instead of
                    // appending.
                    dataList = rootBean.getResult();
                    if (!Util.isEmpty(dataList)) {
                        adapter.refresh(dataList, mNetController, "6");
                    } else {
                        // 无数据
                        adapter.refresh("还未发布闲置信息，家里的衣柜要炸了", R.drawable.no_release_icon, 0);
                    }
                } else {
                    // A failed pull-down shows the server message with the no-network icon through
                    // the adapter in place of the rows.
                    adapter.refresh(errMsg, R.drawable.icon_no_wlan, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onClick(View view, String text, int position, int flag) {
        // The adapter's flag picks the action and is reused as the request code so
        // onActivityResult can match the reply. 22 opens EditReleaseAct with the product id, and
        // 26 opens SendGoodAct with the text as orderId and goods_type 2.
        switch (flag) {
            case 22:
                MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
                Intent editIntent = new Intent(getActivity(),
                        EditReleaseAct.class);
                editIntent.putExtra("ProductID", text);
                editIntent.putExtra("position", position);
                startActivityForResult(editIntent, flag);
                break;
            case 26:
                startActivityForResult(new Intent(getActivity(),
                        SendGoodAct.class).putExtra("orderId", text)
                        .putExtra("position", position)
                        .putExtra("goods_type", 2), flag);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 22, the returned price and row position go to the adapter to update
        // that row.
        if ((data != null)
                && requestCode == 22
                && resultCode == Activity.RESULT_OK) {
            String price = data.getStringExtra("price");
            int position = data.getIntExtra("position", -1);
            adapter.changePrice(price, position);
        } else if (requestCode == 26
                && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            // A reply without a position reads as -1 and is ignored.
            if (position < 0) {
                return;
            }
            adapter.refreshPartItem(true, position);
        }
    }

    /**
     * 退款页面 ListView 获取
     */
    public PullToRefreshListView geRefundPullToRefreshListView() {
        // Gives outside code access to this fragment's list view.
        return listView;
    }
}
