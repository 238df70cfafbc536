/*
 * Shows the user's orders in a pull-to-refresh list, paging through "v2/user/order/list" and
 * running a payment countdown for each order. A pull gives getData a page number, which sets
 * upOrdown and sends the request. The net controller then calls onNetResult, which parses the page
 * and records the countdown rows, and then onNetComplete, which merges pages into tmpList, feeds
 * the adapter and picks the next page or an error view. isSucc and errMsg carry the outcome from
 * the first callback to the second and are reset at the end of it. onCountdown, driven by the
 * receiver registered in onCreateView, ticks the recorded rows down.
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

import com.MIRIVO.sph.OrderDetailAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.OrderListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.OrderListBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 待支付
 * 
 */
public class WaitpayOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, OnNetResultListenerV170, IOnCoundownListener {
    private View view;
    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroyView, so it
     * is null while no view exists.
     */
    public static WaitpayOrderFragment INSTANCE;
    private NetControllerV171 mNetController;
    public PullToRefreshListView refreshView;
    private OrderListBean data;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down, and is advanced in
     * onNetComplete only after a successful page that is not the last.
     */
    private int listIndex = 1;
    private boolean isSucc;
    private String errMsg;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText, toptext;
    /**
     * Set false after every response and true only when the empty or error layout is shown.
     */
    public boolean isCanloading = true;
    private OrderListAdapter adapter;
    // 是上拉加载 还是下拉刷新 true为上拉，false为下拉
    private boolean upOrdown = false;
    /**
     * All orders loaded so far across pages. A refresh replaces it with the first page's list, and
     * a load-more grows it and hands it back to data.
     */
    private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>();

    // 倒计时付款的位置
    private List<Integer> lockPositions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_order_list_nopay, null);
        INSTANCE = this;
        // An existing controller is kept, so a recreated view reuses the same instance.
        if (mNetController == null)
            mNetController = new NetControllerV171();
        // Pairs with unregistTimeCountDownReiver in onDestroyView; the ticks arrive through
        // onCountdown.
        registTimeCountDownReiver(this);
        findView();
        init();
        return view;
    }

    public void findView() {
        refreshView = (PullToRefreshListView) view.findViewById(R.id.frag_order_list_nopay_listview);
        errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
        errText = (TextView) view.findViewById(R.id.net_err_textview);
        toptext = (TextView) view.findViewById(R.id.net_err_toptext);
    }

    public void init() {
        refreshView.setOnRefreshListener(this);

        if (OrderListAct.INSTANCE != null) {
            // The adapter is built only while the hosting order activity exists. data is still
            // null here and reaches the adapter later through adapter.refresh.
            adapter = new OrderListAdapter(mNetController, OrderListAct.INSTANCE, data, refreshView);
            refreshView.setAdapter(adapter);
        }
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // No request is made directly: entering the refreshing state starts the first load, and
        // the retry click on the error layout uses the same path.
        refreshView.setRefreshing(true);
        errLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshView.setRefreshing(true);
            }
        });
    }

    public void getData(int index) {
        // 上拉时upOrdown为true，下拉为false
        if (index == 1) {
            upOrdown = false;
        } else {
            upOrdown = true;
        }
        // Before every request the list is shown and the error layout hidden, so a retry from the
        // error view clears it at once.
        refreshView.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
        String[] keys = mNetController.getStrArr("orderState", "orderType", "pageIndex");
        if (OrderListAct.INSTANCE != null) {
            // orderState is always sent as 1, the order type comes from the hosting activity, and
            // the request flag is 0. Nothing is sent once the activity is gone.
            String[] values = mNetController.getStrArr("" + 1, OrderListAct.INSTANCE.orderType + "", index + "");
            mNetController.requestNet(false, "v2/user/order/list", keys, values, this, false,
                    false, 0, null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        listIndex = 1;
        getData(listIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Load-more asks for listIndex as it stands, which onNetComplete already moved past the
        // last page shown. A failed load-more leaves it unchanged, so the same page is requested
        // again.
        getData(listIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (OrderListAct.INSTANCE != null) {
            Intent intent = new Intent(OrderListAct.INSTANCE, OrderDetailAct.class);
            // Subtracts one from the list position to get the index in data's result, so the row
            // at position 1 opens the first order.
            intent.putExtra("key_order_id", data.getResult().get(position - 1).getOrderId());
            // Request code 0; onActivityResult reloads the list when the detail screen returns
            // RESULT_OK.
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单页_待支付");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单页_待支付");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request in flight so its callbacks do not reach views that are gone.
        if (mNetController != null)
            mNetController.cancelTask();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
        if (adapter != null) {
            adapter.dismissDialog();
        }

        unregistTimeCountDownReiver();
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() == 0) {
            isSucc = true;
            // data holds only the new page here; merging it with earlier pages happens in
            // onNetComplete.
            data = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderListBean.class);
            // 重置倒计时付款的位置
            if (!upOrdown && !Util.isEmpty(lockPositions)) {
                // On a refresh the old positions are dropped because the list is about to be
                // replaced. On a load-more they are kept.
                lockPositions.clear();
            }

            for (int i = 0; i < data.getResult().size(); i++) {
                if (data.getResult().get(i).getLeftPayTime() > 0) {
                    if (lockPositions == null) {
                        lockPositions = new ArrayList<Integer>();
                    }
                    // Positions index the merged list, and tmpList still holds only the earlier
                    // pages at this point. After 10 loaded rows, new order i = 2 is stored as 12
                    // on a load-more, but as 2 on a refresh.
                    lockPositions.add(upOrdown ? tmpList.size() + i : i);
                }
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        refreshView.onRefreshComplete();
        isCanloading = false;

        if (isSucc && data != null) {
            if (!upOrdown) {
                // On a refresh tmpList becomes the new page's own list, so later appends extend
                // that same list.
                tmpList = data.getResult();
            } else {
                tmpList.addAll(data.getResult());
                // Points data at the merged list so the adapter, onItemClick and onCountdown all
                // index the full set.
                data.setResult(tmpList);
            }
            if (null != adapter)
                adapter.refresh(data);

            refreshView.setOnItemClickListener(this);

            // An empty result swaps in the "no orders" view and makes it clickable to retry.
            if (data.getResult() != null && data.getResult().size() == 0) {
                refreshView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                toptext.setVisibility(View.VISIBLE);
                errImg.setImageResource(R.drawable.siaieless1);
                toptext.setText("暂无订单");
                errText.setText("喜欢的就赶紧拍下它啦！");
                errLayout.setClickable(true);
                isCanloading = true;
            }

            // Example: with 3 total pages, the first load moves listIndex to 2 and keeps both
            // modes. After page 3 loads, the test 3 > 3 fails and pull-up is switched off.
            if (data.getTotalPage() > listIndex) {
                listIndex++;
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        } else {
            // A failed first page replaces the list with the error view. A failed later page only
            // shows a toast and keeps the rows already loaded.
            if (listIndex == 1) {
                refreshView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                errImg.setImageResource(R.drawable.icon_no_wlan);
                toptext.setVisibility(View.GONE);
                errText.setText(errMsg);
                isCanloading = true;
                errLayout.setClickable(true);
            } else if (listIndex != 1) {
                SToast.showToast(errMsg, getActivity());
            }
        }
        // Cleared so the next response starts from a failed state with no message.
        isSucc = false;
        errMsg = null;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onCountdown() {
        // Nothing happens until a loaded order had positive time left.
        if (!Util.isEmpty(lockPositions)) {
            boolean isNeedRefresh = false;
            Iterator<Integer> iterator = lockPositions.iterator();
            while (iterator.hasNext()) {
                Integer position = iterator.next();
                // Each position indexes data's merged result, which is why positions were offset
                // during a load-more.
                long oldLockTime = data.getResult().get(position).getLeftPayTime();
                if (oldLockTime > 0) {
                    isNeedRefresh = true;
                    // Each tick removes 1000 and clamps at 0, so 2500 becomes 1500, then 500, then
                    // 0.
                    oldLockTime = oldLockTime - 1000;
                    if (oldLockTime <= 0) {
                        oldLockTime = 0;
                    }
                    if (oldLockTime <= 0) {
                        // When time runs out the position is dropped and the value is set to -1,
                        // which is not positive, so later ticks skip it.
                        iterator.remove();
                        data.getResult().get(position).setLeftPayTime(-1);
                    } else {
                        data.getResult().get(position).setLeftPayTime(oldLockTime);
                    }
                }
            }
            // The adapter is redrawn only when at least one order was still counting down.
            if (isNeedRefresh) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the order detail screen reloads the list through the refreshing state.
        if (resultCode == Activity.RESULT_OK) {
            refreshView.setRefreshing(true);
        }

    }


}
