/*
 * Shows the user's used red packets as a paged pull-to-refresh list loaded from
 * "user/redbag/list", always with state 2. A pull-down resets pageIndex to 1 and replaces data,
 * and a pull-up sends the current pageIndex and appends to data. onNetResult stores the outcome in
 * isSucc, errMsg and bean, and onNetComplete reads them to move pageIndex, set the list mode and
 * hand either the list or the error message to the adapter.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.RedPacketAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.RedPacketBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 已使用
 *
 */
public class UsedRedPacketFrag extends BaseFragment implements OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener2<ListView>
{
    
    private View rootView;
    /**
     * 红包列表控件
     */
    private PullToRefreshListView mListView;
    /**
     * 请求网络管理类
     */
    private NetControllerV171 mNetController;
    /**
     * 网络错误提示
     */
    private String errMsg;
    /**
     * 网络请求是否成功
     */
    private boolean isSucc;
    
    /**
     * The next page to request. A pull-down resets it to 1, and it is raised after a successful
     * response while more pages remain.
     */
    private int pageIndex = 1;
    /**
     * 下拉刷新
     */
    private static final int FLAG_PULL_DOWN = 0x123;
    
    /**
     * 加载更多
     */
    private static final int FLAG_PULL_UP = 0x124;
    
    private List<RedPacketBean.RedPacketChildBean> data;
    
    private RedPacketBean bean;
    
    private RedPacketAdapter madapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_red_packet, null);
        findView();
        init();
        return rootView;
    }
    
    private void findView()
    {
        mListView = (PullToRefreshListView)rootView.findViewById(R.id.frag_red_packet_lv);
    }
    
    private void init()
    {
        mListView.setOnRefreshListener(this);
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // The adapter field outlives the view, so a recreated view reuses the existing adapter. A
        // new one starts with no list, the success flag true and no message.
        if (madapter == null)
        {
            madapter = new RedPacketAdapter(getActivity(), null, true, null);
        }
        mListView.setAdapter(madapter);
        // Starts the first load through the pull-down listener.
        mListView.setRefreshing(true);
    }
    
    private void request(int refreshType)
    {
        if (mNetController == null)
        {
            mNetController = new NetControllerV171();
        }
        // 红包状态，2为已使用
        String[] keys = mNetController.getStrArr("stateId", "pageIndex");
        String[] values = mNetController.getStrArr("2", pageIndex + "");
        mNetController.requestNet(false, "user/redbag/list", keys, values, this, false, false, refreshType, null);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex = 1;
        request(FLAG_PULL_DOWN);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        request(FLAG_PULL_UP);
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
            bean = NetControllerV171.parseJsonToObj(baseBean.getData(), RedPacketBean.class);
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
        mListView.onRefreshComplete();
        if (isSucc)
        {
            // Uses the page number reported in the response. For example, totalPage 4 with
            // pageIndex 1 moves the local pageIndex to 2 and enables pull-up, while a response for
            // page 4 leaves pull-down only.
            if (bean.getTotalPage() > bean.getPageIndex())
            {
                pageIndex++;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else
            {
                mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            if (madapter == null)
            {
                data = bean.getResult();
                madapter = new RedPacketAdapter(getActivity(), data, isSucc, null);
                mListView.setAdapter(madapter);
            }
            else
            {
                if (flag == FLAG_PULL_DOWN)
                {
                    // A pull-down replaces the shown list with the new page's list.
                    data = bean.getResult();
                    madapter.refresh(data, isSucc, null);
                }
                else
                {
                    // A pull-up appends to the stored list, or adopts the new page when no list is
                    // stored yet.
                    if (data == null)
                    {
                        data = bean.getResult();
                    }
                    else
                    {
                        data.addAll(bean.getResult());
                    }
                    madapter.refresh(data, isSucc, null);
                }
            }
        }
        else
        {
            // On failure the adapter gets a null list, the false flag and errMsg. How these appear
            // is decided by RedPacketAdapter.
            if (madapter == null)
            {
                madapter = new RedPacketAdapter(getActivity(), null, isSucc, errMsg);
                mListView.setAdapter(madapter);
            }
            else
            {
                madapter.refresh(null, isSucc, errMsg);
            }
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mNetController != null)
        {
            // Cancels the controller's pending task when the view goes, while the controller
            // itself is kept.
            mNetController.cancelTask();
        }
    }
    
    @Override
    public String getPageId()
    {
        // Returns null for this page's id.
        return null;
    }
}
