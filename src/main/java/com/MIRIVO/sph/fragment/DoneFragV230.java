/*
 * Shows the user's listings with state "5" as a paged pull-to-refresh list. A pull-down sets
 * pageIndex to 1 and replaces the rows; a pull-up raises pageIndex and appends rows. Each request
 * goes through NetControllerV171, which first calls onNetResult to fill rootBean, isSucc and
 * errMsg, then calls onNetComplete, which branches on the request flag and sets the list mode from
 * the page counts. Row clicks open the price-edit or shipping screen for a result, and that result
 * updates one row in the adapter.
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
 * 已发布界面
 */
public class DoneFragV230 extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170,
        IAdapterOnClickListener {
    private View rootView;
    private PullToRefreshListView listView;
    /**
     * Created only when null, so the controller is kept when the view is recreated.
     */
    private NetControllerV171 mNetController;

    // 适配器
    private MyReleaseAdapterV230 adapter;
    // 网络请求状态
    private boolean isSucc;
    // 网络请求失败消息
    private String errMsg;
    // 上拉加载
    private static final int PULL_UP = 0x123;
    // 下拉刷新
    private static final int PULL_DOWN = 0x124;
    // 网络请求下来的数据（分页的数据总和）
    private List<MyReleaseBean> dataList;
    // 分页的时候的角标
    private int pageIndex;
    // 根对象
    private MyReleaseInfoBean rootBean;

    /**
     * findView must run before init, because init uses listView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_release_v230, container,
                false);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        findView();
        init();
        return rootView;
    }

    /**
     * 请求网络
     */
    private void request(boolean isNeedShowLoading, int flag) {
        if (isNeedShowLoading) {
            ViewUtils.showLoadingDialog(getActivity(), true);
        }
        // Keys and values pair up by position, so stateId is always "5" and pageIndex is the page
        // currently asked for.
        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        String[] values = mNetController.getStrArr("5", pageIndex + "");
        // The flag is handed back to onNetComplete, which uses it to choose between appending and
        // replacing rows.
        mNetController.requestNet(false, "v2/user/goods/list",
                keys, values, this, false, false, flag, null);
    }

    /**
     * 加载布局
     */
    private void findView() {
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.frag_release_lv);
    }

    /**
     * 初始化
     */
    private void init() {
        dataList = new ArrayList<MyReleaseBean>();
        adapter = new MyReleaseAdapterV230(getActivity(), dataList);
        // The refresh listener is attached before setRefreshing(true) below, so that call reaches
        // onPullDownToRefresh and loads page 1.
        listView.setOnRefreshListener(this);
        adapter.setIAdapterOnClickListener(this);
        listView.setAdapter(adapter);
        // 主动触发下拉刷新
        listView.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Returning from another screen closes any share dialog the adapter left open.
            adapter.dismissShareDialog();
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only code 0 replaces rootBean; any other code keeps the message for onNetComplete to
        // show.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            // 解析
            rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                    MyReleaseInfoBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }

    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(getActivity());
        // 隐藏下拉刷新
        listView.onRefreshComplete();
        switch (flag) {
            case PULL_UP: {
                // 上提刷新
                if (isSucc && rootBean != null) {
                    // For example, page 2 of 3 allows both pull directions, while page 3 of 3
                    // allows only pull-down.
                    if (rootBean.getPageIndex() < rootBean.getTotalPage()) {// 能上拉
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else { // 不能上拉
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // 做好分页
                    if (dataList != null && rootBean.getResult() != null) {
                        // Appends the new page to the rows already shown, which keeps the list as
                        // the sum of all pages loaded.
                        dataList.addAll(rootBean.getResult());
                    } else if (rootBean.getResult() != null) {
                        dataList = rootBean.getResult();
                    }
                    // "5" matches the stateId sent in request.
                    adapter.refresh(dataList, mNetController, "5");
                } else {
                    // A failed pull-up shows a toast, keeps the rows already shown and steps the
                    // page back so the next pull-up asks for the same page again.
                    pageIndex--;
                    SToast.showToast(errMsg, getActivity());
                }
            }
            break;
            case PULL_DOWN: {
                // 下拉刷新
                if (isSucc && rootBean != null) {
                    // 设置再不能上拉
                    if (rootBean.getPageIndex() < rootBean.getTotalPage()) {// 能上拉
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else { // 不能上拉
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // The response list becomes dataList, so later pull-ups append to this same
                    // list object.
                    dataList = rootBean.getResult();
                    // An empty or null result shows the "nothing listed yet" message with its icon
                    // in place of rows.
                    if (Util.isEmpty(dataList)) {
                        adapter.refresh("还未发布闲置信息，家里的衣柜要炸了", R.drawable.no_release_icon,
                                0);
                    } else {
                        adapter.refresh(dataList, mNetController, "5");
                    }
                } else {
                    // A failed pull-down replaces the rows with the error message and the
                    // no-network icon.
                    adapter.refresh(errMsg, R.drawable.icon_no_wlan, 0);
                }

            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages are numbered from 1, so a pull-down always reloads from the start.
        pageIndex = 1;
        request(false, PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is raised before the request. If page 3 fails after page 2 loaded,
        // onNetComplete sets it back to 2.
        pageIndex++;
        request(false, PULL_UP);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * type 22 编辑价格，26 发货
     */
    @Override
    public void onClick(View v, String itemId, int position, int type) {
        // The type also serves as the request code, so onActivityResult can tell the edit result
        // (22) from the shipping result (26).
        switch (type) {
            case 22:
                MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
                Intent intent = new Intent(getActivity(), EditReleaseAct.class);
                intent.putExtra("ProductID", itemId);
                intent.putExtra("position", position);
                startActivityForResult(intent, type);
                break;
            case 26:
                // itemId is sent as the order id with goods_type 2, and the row position goes
                // along so the result can find the row.
                startActivityForResult(new Intent(getActivity(), SendGoodAct.class).putExtra("orderId", itemId).putExtra("position", position).putExtra("goods_type", 2), type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned price updates only the row at the returned position.
        if (data != null && requestCode == 22 && resultCode == Activity.RESULT_OK) {
            String price = data.getStringExtra("price");
            int position = data.getIntExtra("position", -1);
            adapter.changePrice(price, position);
        } else if (requestCode == 26 && resultCode == Activity.RESULT_OK && data != null) {
            // 确认发货
            int position = data.getIntExtra("position", -1);
            // The default of -1 means the position extra was missing, so no row is changed.
            if (position >= 0) {
                adapter.refreshPartItem(true, position);
            }
        }
    }

}
