/*
 * Shows one tab of a paged exchange list loaded from "exchange/list", with the tab chosen by the
 * stateId read from the fragment's arguments. A pull-down resets pageIndex to 1 and replaces data,
 * and a pull-up sends the current pageIndex and appends. onNetResult stores the outcome in isSucc,
 * errMsg and dataBean, and onNetComplete reads those fields to move pageIndex, set the list mode
 * and fill either the adapter or the error layout. The static isNeedRefresh array is shared by
 * every instance, one flag per stateId. refreshNeedRefresh sets all of them, onResume and
 * setUserVisibleHint reload a flagged tab, and getData clears the flag. Returning from the detail
 * screen with RESULT_OK refreshes that item, flags every tab and switches the pager to the first
 * tab.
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

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.TradeInfoAct;
import com.MIRIVO.sph.TradeInfoListAct;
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

public class TradeInFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, OnNetResultListenerV170, View.OnClickListener
{
    
    /**
     * 下拉刷新
     */
    private static final int FLAG_PULL_DOWN = 0x123;
    
    /**
     * 加载更多
     */
    private static final int FLAG_PULL_UP = 0x124;
    
    /**
     * 各标签页是否需要刷新
     */
    public static boolean[] isNeedRefresh = new boolean[5];
    
    private View rootView;
    /**
     * 列表框架
     */
    private PullToRefreshListView refreshView;
    
    private TradeInAdapter adapter;
    
    /**
     * 网络错误信息
     */
    private String errMsg;
    
    
    /**
     * 页面索引
     */
    private int stateId = 0;
    
    
    /**
     * The next page to request. A pull-down sets it to 1, and a successful response raises it by
     * one while the server reports more pages.
     */
    private int pageIndex = 1;
    
    private TradeBean dataBean;
    
    /**
     * The list the adapter shows and onItemClick indexes into. A refresh replaces it with the
     * server's list, and a load-more appends to it.
     */
    private List<TradeInfoBean> data;
    
    private boolean isSucc;
    
    private NetControllerV171 mNetController;
    
    private RelativeLayout errlayout;
    private TextView errTv;
    private ImageView errIv;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frag_trade, null);
        // getArguments() must be non-null here. stateId indexes isNeedRefresh, so it has to lie
        // between 0 and 4 for the array of five.
        stateId = getArguments().getInt("key_page_index", 0);
        findView();
        init();
        return rootView;
    }
    
    private void findView()
    {
        refreshView = (PullToRefreshListView)rootView.findViewById(R.id.frag_trade_lv);
        errlayout = (RelativeLayout)rootView.findViewById(R.id.net_err);
        errTv = (TextView)rootView.findViewById(R.id.net_err_textview);
        errIv = (ImageView)rootView.findViewById(R.id.net_err_imageView);
    }
    
    private void init()
    {
        data = new ArrayList<TradeInfoBean>();
        refreshView.setVisibility(View.VISIBLE);
        errlayout.setVisibility(View.GONE);
        refreshView.getRefreshableView().setOnItemClickListener(this);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(this);
        // On a first creation mNetController is still null at this point, because getData creates
        // it. Later adapter.refresh calls pass the live controller.
        adapter = new TradeInAdapter(getActivity(), data, mNetController);
        refreshView.setAdapter(adapter);
        // Starts the first load through the pull-down listener, which resets pageIndex and calls
        // getData.
        refreshView.setRefreshing(true);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // A tab flagged stale reloads from page one when it resumes.
        if (isNeedRefresh[stateId])
        {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            refreshView.setRefreshing(true);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Also reloads when the tab becomes visible, but only if it was flagged stale (a page whose
        // view is not made yet loads when it is).
        if (isVisibleToUser && refreshView != null)
        {
            if (isNeedRefresh[stateId])
            { // 需要刷新才刷新
                refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                refreshView.setRefreshing(true);
            }
        }
    }
    
    private void getData(boolean isShowLoading, int refreshFlag)
    {
        if (isShowLoading)
        {
            ViewUtils.showLoadingDialog(getActivity(), true);
        }
        // The flag is cleared when a request starts, not when it succeeds, so a failed load leaves
        // the tab unflagged.
        isNeedRefresh[stateId] = false;
        if (mNetController == null)
        {
            mNetController = new NetControllerV171();
        }
        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        // For example, stateId 2 and pageIndex 3 send stateId=2 and pageIndex=3.
        String[] values = mNetController.getStrArr(stateId + "", pageIndex + "");
        // refreshFlag comes back in onNetResult and onNetComplete to choose between replacing and
        // appending.
        mNetController.requestNet(false, "exchange/list", keys, values, this, false, false, refreshFlag, null);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex = 1;
        getData(false, FLAG_PULL_DOWN);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        getData(false, FLAG_PULL_UP);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!UtilClick.isFastClick())
        {
            Intent intent = new Intent(getActivity(), TradeInfoAct.class);
            // One is subtracted from the list position, treating row 0 as a header, so the first
            // data row maps to data.get(0).
            intent.putExtra("key_biz_id", data.get(position - 1).getExchange().getExchangeId() + "");
            intent.putExtra("key_title", "以旧换新详情");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        }
    }
    
    @Override
    public void onLoadCache(Object obj)
    {
        
    }
    
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag)
    {
        if (baseBean.getCode() == 0)
        {
            isSucc = true;
            dataBean = NetControllerV171.parseJsonToObj(baseBean.getData(), TradeBean.class);
        }
        else
        {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
        
    }
    
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag)
    {
        ViewUtils.dismissLoadingDialog(getActivity());
        refreshView.onRefreshComplete();
        switch (flag)
        {
            case FLAG_PULL_DOWN:
                if (isSucc)
                {
                    
                    // Compares the server's total with the local pageIndex. For example, totalPage
                    // 3 after page 1 moves pageIndex to 2 and enables pull-up. After page 3,
                    // pageIndex stays 3 and only pull-down remains.
                    if (dataBean.getTotalPage() > pageIndex)
                    {
                        pageIndex++;
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // data now refers to the server's result list, so a later pull-up appends into
                    // that same list.
                    data = dataBean.getResult();
                    // An empty first page shows the no-goods hint. The error layout is made
                    // clickable so a tap retries through onClick.
                    if (Util.isEmpty(data))
                    {
                        // no data
                        errlayout.setVisibility(View.VISIBLE);
                        errIv.setVisibility(View.VISIBLE);
                        errTv.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                        errTv.setText(R.string.trade_nogoods_hint);
                        errIv.setImageResource(R.drawable.icon_trade_no_goods);
                        errlayout.setOnClickListener(this);
                    }
                    else
                    {
                        errlayout.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                        adapter.refresh(data, mNetController);
                    }
                }
                else
                {
                    // A failed refresh with nothing on screen shows the full error layout with
                    // errMsg. If rows are already shown, they are kept and only a toast appears.
                    if (Util.isEmpty(data))
                    {
                        refreshView.setVisibility(View.GONE);
                        errlayout.setVisibility(View.VISIBLE);
                        errTv.setText(errMsg);
                        errIv.setImageResource(R.drawable.icon_no_wlan);
                        errIv.setVisibility(View.VISIBLE);
                        errTv.setVisibility(View.VISIBLE);
                        errlayout.setOnClickListener(this);
                    }
                    else
                    {
                        SToast.showToast(errMsg, getActivity());
                    }
                }
                break;
            
            case FLAG_PULL_UP:
                if (isSucc)
                {
                    if (dataBean.getTotalPage() > pageIndex)
                    {
                        pageIndex++;
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // An empty extra page leaves data and the adapter untouched, although the mode
                    // is still updated above.
                    if (!Util.isEmpty(dataBean.getResult()))
                    {
                        data.addAll(dataBean.getResult());
                        adapter.refresh(data, mNetController);
                    }
                }
                else
                {
                    SToast.showToast(errMsg, getActivity());
                }
                
                break;
        }
        // Both fields are reset so the next completion starts from a clean state.
        isSucc = false;
        errMsg = null;
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.net_err:
                // 重新加载数据
                errIv.setVisibility(View.GONE);
                errTv.setVisibility(View.GONE);
                // Retries with the loading dialog, asking for the current pageIndex.
                // FLAG_PULL_DOWN makes the result replace the list.
                getData(true, FLAG_PULL_DOWN);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for RESULT_OK with an intent and an adapter. A missing position extra reaches
        // the adapter as -1.
        if (resultCode == Activity.RESULT_OK && data != null && adapter != null)
        {
            adapter.refreshItemByPosition(data.getIntExtra("position", -1));
            // 刷新各个标签页
            refreshNeedRefresh();
            ((TradeInfoListAct)getActivity()).getVp().setCurrentItem(0, false);
        }
    }
    
    /**
     * 刷新各个标签页
     */
    public static void refreshNeedRefresh()
    {
        // Flags every tab. Each one reloads on its next resume, or when it becomes visible while
        // its view exists.
        for (int i = 0; i < isNeedRefresh.length; i++)
        {
            isNeedRefresh[i] = true;
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears this tab's flag when its view goes. A recreated view loads anyway through init.
        isNeedRefresh[stateId] = false;
    }
    
    @Override
    public String getPageId()
    {
        // Returns null for this page's id.
        return null;
    }
    
}
