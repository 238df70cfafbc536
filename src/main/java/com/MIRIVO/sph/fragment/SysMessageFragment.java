/*
 * Shows the user's system messages as a paged pull-to-refresh list loaded from
 * "user/message/list". A pull-down asks for page one and replaces the list, while a pull-up asks
 * for the page held in page and appends to it. The flag sent with each request comes back with its
 * response, which is how the two are told apart. onNetResult only stores the outcome in success,
 * errorMsg and smifBean, and onNetComplete reads those fields for the same request to update the
 * list mode, adapter, empty view and red-point listener. A receiver for the login and logout
 * broadcasts clears the list on logout and starts a refresh on login.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.SysMsgAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SysMsgInfoBean;
import com.MIRIVO.sph.listener.IRedPointListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统消息
 */
public class SysMessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170
{
    /** 功能描述: 消息列表 */
    private PullToRefreshListView listView;
    
    /** 功能描述: adapter */
    private SysMsgAdapter adapter;
    
    /** 功能描述:请求网络控制 */
    private NetControllerV171 mNetController;
    
    /** 功能描述:页码 */
    private int page = 1;
    
    /** 功能描述: 返回状态 */
    private boolean success = false;
    
    /** 功能描述: 返回错误信息 */
    private String errorMsg = null;
    
    /** 功能描述: 列表刷新标记 */
    private final int FLAG_PULL_DOWN = 0x123;
    
    /** 功能描述: 列表加载标记 */
    private final int FLAG_PULL_UP = 0x124;
    
    /** 功能描述: 网络异常 */
    private RelativeLayout errLayout;
    
    /** 功能描述: 网络异常提示图片 */
    private ImageView errImg;
    
    /** 功能描述: 网络异常提示信息 */
    private TextView errTv;
    
    /** 功能描述: 登出或登录广播接收器 */
    private LogoutReceiver logoutReceiver;
    /** 功能描述: 首次加载标记 */
    private boolean isCanloading = true;
    
    /** 功能描述: 接收返回bean */
    private SysMsgInfoBean smifBean = null;
    
    /** 功能描述: 红点监听 */
    private IRedPointListener redPointListener;
    
    /**
     * onNetComplete calls this listener with onChangePointState(false, false, 0) after each
     * successful load. It may be left null, and then nothing is notified.
     */
    public void setOnRedPointListener(IRedPointListener redPointListener)
    {
        this.redPointListener = redPointListener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and again for each new view in onCreateView, removed in onDestroyView.
        registLogoutReceiver();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = (View)inflater.inflate(R.layout.sys_msg_fragment, container, false);
        registLogoutReceiver();
        // Setting the flag again on every new view makes the following onResume start a load, even
        // when the fragment instance and its fields outlived the old view.
        isCanloading = true;
        // The controller is created once and reused for later views. onDestroyView cancels its
        // task but keeps the object.
        if (mNetController == null)
        {
            mNetController = new NetControllerV171();
        }
        
        listView = (PullToRefreshListView)view.findViewById(R.id.sys_msg_fragment_listView);
        errLayout = (RelativeLayout)view.findViewById(R.id.net_err);
        errImg = (ImageView)view.findViewById(R.id.net_err_imageView);
        errTv = (TextView)view.findViewById(R.id.net_err_textview);
        // The adapter is seeded from a newly made bean, so until the first response it shows
        // whatever that bean's result holds.
        smifBean = new SysMsgInfoBean();
        adapter = new SysMsgAdapter(smifBean.getResult());
        listView.setAdapter(adapter);
        // Only pull-down is allowed at first. onNetComplete switches to BOTH once a response
        // reports more pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        
        return view;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A refresh asks for page one. page is reset only when it succeeds, in onNetComplete, so the
        // next pull-up asks for page two; a failed refresh leaves page as it was.
        request(FLAG_PULL_DOWN);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        request(FLAG_PULL_UP);
    }
    
    /**
     * Sends a single pageIndex parameter. A pull-down always sends "1". A pull-up sends page, for
     * example "2" right after a successful refresh, which becomes 3 once that page is appended.
     * The flag is handed to requestNet and returned in the callbacks.
     */
    private void request(int flag)
    {
        String[] keys = mNetController.getStrArr("pageIndex");
        String[] values = mNetController.getStrArr((flag == FLAG_PULL_DOWN ? 1 : page) + "");
        mNetController.requestNet(true, "user/message/list", keys, values, this, false, false, flag, null);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("系统消息列表页面");
        // Loads automatically on the first resume after each view creation and after a logout. Later resumes keep the list
        // as shown.
        if (isCanloading)
        {
            // The first load is started by putting the list into its refreshing state. No request
            // call is made directly here.
            listView.setRefreshing();
            isCanloading = false;
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("系统消息列表页面");
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration made for this view. Because the field is left null, the next
        // onCreateView registers a new receiver.
        unregistLogoutReceiver();
        if (mNetController != null)
        {
            // Cancels the controller's pending task when the view goes, while the controller
            // itself is kept.
            mNetController.cancelTask();
        }
    }
    
    /**
     * 注册登出广播接收器
     */
    private void registLogoutReceiver()
    {
        // The null check keeps the calls from onCreate and onCreateView down to one registered
        // receiver at a time.
        if (logoutReceiver == null)
        {
            logoutReceiver = new LogoutReceiver();
            new IntentFilter("com.MIRIVO.sph.action_logout");
            // One filter covers both the login and the logout action, and onReceive tells them
            // apart by the intent's action.
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_login");
            filter.addAction("com.MIRIVO.sph.action_logout");
            // The receiver is registered on the host activity, and unregistLogoutReceiver removes
            // it through the same activity.
            getActivity().registerReceiver(logoutReceiver, filter);
        }
    }
    
    /**
     * 取消登出广播接收器
     */
    private void unregistLogoutReceiver()
    {
        if (logoutReceiver != null)
        {
            getActivity().unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }
    
    class LogoutReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // On logout the list is emptied and isCanloading is set, so the next onResume reloads
            // it. If no adapter exists yet, the broadcast changes nothing.
            if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_logout"))
            {
                if (adapter != null)
                {
                    adapter.clear();
                    // 下次显示该页面时重新加载
                    isCanloading = true;
                }
            }
            else if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_login"))
            {
                // A login starts a fresh load of page one through the pull-down listener.
                listView.setRefreshing(true);
            }
        }
    }
    
    @Override
    public void onLoadCache(Object obj)
    {
    }
    
    /**
     * Records the outcome only and leaves all view work to onNetComplete. Code 0 counts as success
     * and its data is parsed into smifBean, and any other code keeps the server's message.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag)
    {
        if (baseBean.getCode() == 0)
        {
            success = true;
            // If this leaves smifBean null, onNetComplete takes the failure branch even though
            // success is true.
            smifBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SysMsgInfoBean.class);
        }
        else
        {
            success = false;
            errorMsg = baseBean.getMsg();
        }
    }
    
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag)
    {
        listView.onRefreshComplete();
        if (success && smifBean != null)
        {
            // For example, totalPage 3 with pageIndex 1 enables pull-up. On page 3, 3 > 3 is
            // false, so only pull-down remains.
            if (smifBean.getTotalPage() > smifBean.getPageIndex())
            {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            else
            {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            switch (flag)
            {
                case FLAG_PULL_DOWN:
                    // Page one was loaded, so the next pull-up asks for page two.
                    page = 2;
                    adapter.refresh(smifBean.getResult());
                    // An empty or null first page hides the list and shows the error layout with
                    // the message icon and an empty-list text instead.
                    if (smifBean.getResult() != null && !smifBean.getResult().isEmpty())
                    {
                        listView.setVisibility(View.VISIBLE);
                        errLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        listView.setVisibility(View.GONE);
                        errLayout.setVisibility(View.VISIBLE);
                        errImg.setVisibility(View.VISIBLE);
                        errTv.setVisibility(View.VISIBLE);
                        errImg.setImageResource(R.drawable.xiaoxi_icon);
                        errTv.setText("暂无消息");
                    }
                    break;
                case FLAG_PULL_UP:
                    // page holds the next page to ask for, so it only moves forward after a page
                    // has been appended.
                    page++;
                    adapter.addAll(smifBean.getResult());
                    break;
            }
            // Each successful load, whether refresh or load-more, clears the red point.
            if (redPointListener != null)
            {
                redPointListener.onChangePointState(false, false, 0);
            }
        }
        else
        {
            // Shows the server's message when one arrived, otherwise the generic network string.
            // errorMsg is cleared so a later failure without a message does not repeat it.
            if (errorMsg != null)
            {
                SToast.showToast(errorMsg, getActivity());
                errorMsg = null;
            }
            else
            {
                SToast.showToast(R.string.no_wlan_text, getActivity());
            }
        }
        // Resetting the flag means a completion without a new successful onNetResult is handled as
        // a failure.
        success = false;
    }
    
    @Override
    public String getPageId()
    {
        // Returns null for this page's id.
        return null;
    }
    
}
