/*
 * Lists orders for a fixed order state and the host activity's order type in a pull-to-refresh
 * list that loads page by page. A pull down or an error-layout tap reloads page one. A pull up
 * fetches the page in listIndex and appends it to tmpList, so data keeps every loaded row for the
 * adapter and for clicks. Each response first passes through onNetResult, which parses it and
 * notes the rows with a positive left pay time. onNetComplete then redraws the list, the empty or
 * error layout and the paging mode. A registered countdown callback lowers the noted rows' times
 * on each tick.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.MIRIVO.sph.bean.OrderListBean.OrderBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaitReceiptOrderFragment extends BaseFragment implements
        OnRefreshListener2<ListView>, OnItemClickListener,
        OnNetResultListenerV170, IOnCoundownListener {
    /**
     * Static reference to the current fragment, set in onCreateView and reset to null in
     * onDestroyView.
     */
    public static WaitReceiptOrderFragment INSTANCE = null;
    private NetControllerV171 mNetController;
    /**
     * Next page for a pull up. It returns to 1 on a pull down and is incremented after a
     * successful load while pages remain.
     */
    private int listIndex = 1;
    private OrderListAdapter adapter;
    public PullToRefreshListView refreshView;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText;
    private TextView toptext;
    /**
     * Success flag from onNetResult, consumed and then cleared by onNetComplete.
     */
    private boolean isSucc;
    private OrderListBean data;
    private String errMsg;
    private View view;
    /**
     * Becomes false when a request completes and true again only when the empty or error layout
     * appears.
     */
    public boolean isCanloading=true;
    /**
     * True while the pending request is for a page after 1, whose rows are appended; false for
     * page 1, whose rows replace the list.
     */
    private boolean upOrdown=false;
    /**
     * Combined rows of every loaded page. After page 1 it is the very list inside data; each later
     * page is appended to it and set back into data.
     */
    private ArrayList<OrderBean> tmpList=new ArrayList<OrderBean>();
    /**
     * Indices into the loaded rows whose left pay time was positive when loaded. It stays null until
     * one appears.
     */
    private List<Integer> lockPositions;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_order_list_noget, null);
        INSTANCE = this;
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        // Paired with the unregister call in onDestroyView, so countdown ticks reach this fragment
        // only while its view exists.
        registTimeCountDownReiver(this);
        findView();
        init();
        return view;
    }

    public void findView() {
        refreshView = (PullToRefreshListView) view
                .findViewById(R.id.frag_order_list_noget_listview);

        errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
        errText = (TextView) view.findViewById(R.id.net_err_textview);
        toptext=(TextView) view.findViewById(R.id.net_err_toptext);
    }

    public void init() {
        refreshView.setOnRefreshListener(this);
        if (OrderListAct.INSTANCE != null) {
            // Created only when the host activity is present. data is null at this point, so the
            // adapter starts empty until onNetComplete refreshes it.
            adapter = new OrderListAdapter(mNetController, OrderListAct.INSTANCE, data, refreshView);

            refreshView.setAdapter(adapter);
        }
        refreshView.setMode(Mode.BOTH);
        // Enters the refreshing state immediately, the same call the error-layout tap below uses
        // to retry.
        refreshView.setRefreshing(true);
        errLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshView.setRefreshing(true);
            }
        });
    }

    public void getData(int pageIndex) {
        // Page 1 means replace and any other page means append; for example, page 2 adds to the
        // rows of page 1.
        if(pageIndex==1){
            upOrdown=false;
        }else{
            upOrdown=true;
        }
        refreshView.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);

        String[] keys = mNetController.getStrArr("orderState", "orderType",
                "pageIndex");
        // The request carries the fixed orderState, the host activity's orderType and the page
        // number, and is skipped when the host activity is gone.
        if (OrderListAct.INSTANCE != null) {
            String[] values = mNetController.getStrArr("3",
                    OrderListAct.INSTANCE.orderType + "",
                    pageIndex + "");
        mNetController.requestNet(false, "v2/user/order/list", keys, values,
                this, false, false, 0, null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down restarts at page 1. A pull up uses listIndex as advanced by the last
        // successful load.
        listIndex = 1;
        getData(listIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(listIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        if (OrderListAct.INSTANCE != null) {
            Intent intent = new Intent(OrderListAct.INSTANCE,
                    OrderDetailAct.class);
            // The list position is shifted down by one before the rows are read, so position 1
            // opens result 0.
            intent.putExtra("key_order_id",
                    data.getResult().get(position - 1).getOrderId());
            // Request code 0; onActivityResult refreshes the list only on RESULT_OK.
            startActivityForResult(intent,0);
            this.getActivity().overridePendingTransition(
                    R.anim.activity_start_int_anim,
                    R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单页_待收货");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单页_待收货");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the controller's task and clears the static handle as the view is torn down.
        if (mNetController != null) {
            mNetController.cancelTask();
        }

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
        // Only code 0 is success; otherwise the server message is kept for onNetComplete.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            data = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderListBean.class);
            // 计时相关
            if (!upOrdown && !Util.isEmpty(lockPositions)) {   // 可能有计时
                lockPositions.clear();
            }
            for (int i = 0; i < data.getResult().size(); i++) {
                if (data.getResult().get(i).getLeftPayTime() > 0) {
                    if (lockPositions == null) {
                        lockPositions = new ArrayList<Integer>();
                    }
                    // tmpList does not yet include this page, so its size is the offset for
                    // appended rows. With 10 rows loaded, the new row at i = 2 is stored as 12.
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
        // Ends the refresh indicator on success and on failure alike.
        refreshView.onRefreshComplete();
        isCanloading=false;
        if (isSucc && data != null) {
            // Page 1 adopts the new result list. Later pages are appended to tmpList, which then
            // becomes data's result: 10 rows plus 10 rows gives 20 rows for the adapter and for
            // clicks.
            if(!upOrdown){
                tmpList=data.getResult();
            }else{
                tmpList.addAll(data.getResult());
                data.setResult(tmpList);
            }
            if (adapter != null) {
                adapter.refresh(data);
            }
            refreshView.setOnItemClickListener(this);
            // An empty result hides the list and shows the no-orders layout, which a tap can retry
            // from.
            if(data.getResult()!=null&&data.getResult().size()==0){
            	refreshView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                toptext.setVisibility(View.VISIBLE);
                errImg.setImageResource(R.drawable.siaieless1);
                toptext.setText("暂无订单");
                errText.setText("喜欢的就赶紧拍下它啦！");
                errLayout.setClickable(true);    
                isCanloading=true;
            }
            // After a success, listIndex moves to the next page if the total allows it, and pull
            // up stays on. With 2 pages in total, loading page 2 keeps listIndex at 2 and leaves
            // only pull down.
            if (data.getTotalPage() > listIndex) {
                listIndex++;
                refreshView.setMode(Mode.BOTH);
            } else {
                refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            }
        } else {
            // A failure while listIndex is still 1 shows the error layout with the message. Once
            // paging has advanced, a failure only shows a toast over the rows already loaded.
            if (listIndex == 1) {
                refreshView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                errImg.setImageResource(R.drawable.icon_no_wlan);
                toptext.setVisibility(View.GONE);
                errText.setText(errMsg);
                isCanloading=true;
                errLayout.setClickable(true);
            } else {
                if (listIndex != 1) {
                    SToast.showToast(errMsg, getActivity());
                }
            }

        }
        // Reset so the next response begins as a failure with no message.
        isSucc = false;
        errMsg = null;

    }

	@Override
	public String getPageId() {
		return null;
	}

    @Override
    public void onCountdown() {
        // There is nothing to count down until a load has noted a row with a positive time.
        if (Util.isEmpty(lockPositions)) {
            return;
        }
        boolean isNeedRefresh = false;
        Iterator<Integer> iterator = lockPositions.iterator();
        while (iterator.hasNext()) {
            Integer position = iterator.next();
            // The indices refer to data's combined row list.
            long oldLockTime = data.getResult().get(position).getLeftPayTime();
            // Each tick subtracts 1000, floored at 0. An expired row is stored as -1 and its index
            // removed, so 2500 becomes 1500, then 500, then -1 on the third tick.
            if (oldLockTime > 0) {
                isNeedRefresh = true;
                // 计算时间
                oldLockTime -= 1000;
                if (oldLockTime <= 0) {
                    oldLockTime = 0;
                }
                // 更新操作数据
                if (oldLockTime <= 0) { // 到时间了
                    iterator.remove();
                    data.getResult().get(position).setLeftPayTime(-1);
                } else {
                    data.getResult().get(position).setLeftPayTime(oldLockTime);
                }
            }
        }
        // Redraws only when at least one row was still counting down.
        if (isNeedRefresh) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The list refreshes again only when the detail screen returns RESULT_OK.
    	if(Activity.RESULT_OK == resultCode){
    		refreshView.setRefreshing(true);
    	}
    }

}
