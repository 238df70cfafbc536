/*
 * Shows the user's balance and total in a list header, with a paged list of transaction details
 * below it. Loading is a chain of two requests: getData asks for the wallet summary, and only when
 * that succeeds does onNetComplete fill the header and call requestInfo for the detail page at
 * pageIndex. For each reply, onNetResult only parses it and records the outcome in isSucc, errMsg,
 * earnBean, totalPage and tmpInfoList; onNetComplete then acts on that shared state and resets it,
 * so the two callbacks must run in that order. Pull-down reloads from page 1 and remembers the
 * earlier page, while pull-up asks for the next page.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsDetailListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsDetailBean;
import com.MIRIVO.sph.bean.MyEarnBean;
import com.MIRIVO.sph.bean.MyEarnListBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NoPaddingTextView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心上余额
 *
 */
public class MyRecycleEarnAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170,PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request flags handed to requestNet and passed back to both callbacks, so the summary reply
     * can be told apart from the detail-list reply.
     */
    private static final int FLAG_MYEARM = 291;
    private static final int FLAG_INFO = 292;
    /******************************基本参数定义*********************/
    private ImageButton backBtn;
    private ImageButton rightBtn;
    private TextView titleT;
    private Button   okBtn;
    
    private View headView;
    private PullToRefreshListView listView;
    private TextView totalMoneyTv;
    
    //显示余额
    private NoPaddingTextView showCurrentMoneyTv;
    
    private TextView earmhintT;
    
    private NetControllerV171 mNetController;
    /**
     * Written by onNetResult and read, then reset to false, by onNetComplete; it carries the
     * outcome of one reply between the two callbacks.
     */
    private boolean isSucc;
    private String errMsg;
    private GoodsDetailListAdapter adapter;
    /**********************详情**************************/
    private List<GoodsDetailBean> infoList = new ArrayList<GoodsDetailBean>();
    /**
     * Holds the page parsed in onNetResult until onNetComplete appends it to infoList and clears
     * it.
     */
    private List<GoodsDetailBean> tmpInfoList = new ArrayList<GoodsDetailBean>();
    /**
     * 1-based page of the detail list last requested. Pull-up increments it before the request,
     * and pull-down sets it back to 1.
     */
    private int pageIndex = 1;
    /** Page index held before the last pull-down, put back if that pull-down fails. */
    private int prevPageIndex = 1;
    
    /**
     * Page count from the last detail reply; once pageIndex reaches it, pull-up is switched off.
     */
    private int totalPage = 1;

    private String totalMoney;
    private String showCurrentMoney;
    private MyEarnBean earnBean;
    
    
 
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_my_recycle_earn);
        // Inflated with no parent so findView can look up its views, before init attaches it to
        // the list.
        headView = LayoutInflater.from(this).inflate(R.layout.act_my_recycle_earn_headview, null);
        // Created only once, so onDestroy always has the controller whose task it cancels.
        if(mNetController == null){
            mNetController = new NetControllerV171();
        }
    }
    
    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
        titleT = (TextView) findViewById(R.id.top_bar_titleTv);
        okBtn = (Button) findViewById(R.id.act_my_recycle_earn_okBtn);
        listView = (PullToRefreshListView) findViewById(R.id.act_my_recycle_earn_listView);
        
        totalMoneyTv = (TextView) headView.findViewById(R.id.act_my_recycle_earn_headview_totalMoneyTv);
        showCurrentMoneyTv = (NoPaddingTextView) headView.findViewById(R.id.act_my_recycle_earn_headview_moneyTv);
        earmhintT = (TextView) headView.findViewById(R.id.act_my_recycle_earm_headview_earnT);
   
    }
    
    @Override
    protected void init() {
        // A stored advert entry, when present, gives the button text at index 0 and the link that
        // onClick opens at index 1.
        if(PreferenceUtils.getShowRecycleEarnListAdv(this) != null){
            okBtn.setText(PreferenceUtils.getShowRecycleEarnListAdv(this)[0]);
            okBtn.setVisibility(View.VISIBLE);
        }else{
            okBtn.setVisibility(View.GONE);
        }
        rightBtn.setVisibility(View.INVISIBLE);
        earnBean = new MyEarnBean();
        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        titleT.setText("我的心上余额");
        // Added before setAdapter, as ListView on older platform versions requires; it is added as
        // not selectable.
        listView.getRefreshableView().addHeaderView(headView,null,false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new GoodsDetailListAdapter(this, infoList);
        listView.setAdapter(adapter);
        // The first load shows the loading dialog, while a pull-down reloads without it.
        getData(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetController != null) {
            mNetController.cancelTask();
        }
    }
    
    private void getData(boolean isShowLoading) {
        if(isShowLoading){
            ViewUtils.showLoadingDialog(this, true);
        }
        // The summary takes no parameters; the detail list is requested only after this call
        // succeeds, from onNetComplete.
        mNetController.requestNet(true,"user/wallet/summary", null, null, this, false,false, FLAG_MYEARM, null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_my_recycle_earn_okBtn:
            if(PreferenceUtils.getShowRecycleEarnListAdv(this)!= null){
                Intent intent = AdsUtil.go2NextAct(this, PreferenceUtils.getShowRecycleEarnListAdv(this)[1]);
                if (null != intent) {
                    startActivity(intent);
                }
            }
            break;
        case R.id.top_bar_backBtn:
            back();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoadCache(Object cacheObj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
        case FLAG_MYEARM:
            if(baseBean.getCode() == 0){
                // Kept in earnBean, from which onNetComplete reads the balance and the total for
                // the header.
                earnBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyEarnBean.class);
                if(earnBean != null){
                    isSucc = true;
                }
            }else{
                isSucc = false;
                errMsg = baseBean.getMsg();
            }
            
            break;

        case FLAG_INFO:
            if(baseBean.getCode() == 0){
                MyEarnListBean mEarnListBean =  NetControllerV171.parseJsonToObj(baseBean.getData(), MyEarnListBean.class);
                if(mEarnListBean != null){
                    isSucc = true;
                    totalPage = mEarnListBean.getTotalPage();
                    // Kept aside; it is merged into the shown list only in onNetComplete.
                    tmpInfoList = mEarnListBean.getResult();
                }
            }else{
                isSucc = false;
                errMsg = baseBean.getMsg();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The dialog and the refresh indicator are closed for both flags and for both outcomes.
        ViewUtils.dismissLoadingDialog(this);
        listView.onRefreshComplete();
        switch (flag) {
        case FLAG_MYEARM:
            if(isSucc){
                showCurrentMoney = earnBean.getCoinBalance();
                totalMoney = earnBean.getCoinTotal();
                showCurrentMoneyTv.setText(showCurrentMoney);
                totalMoneyTv.setText(totalMoney);
                // Chains the detail request for the current pageIndex, which is page 1 after a
                // pull-down.
                requestInfo();
            }else{
                // A failed summary after a pull-down puts back the index saved in
                // onPullDownToRefresh, for example 3 instead of 1.
                pageIndex = prevPageIndex;
                SToast.showToast(errMsg, this);
            }   
            isSucc = false;
            break;
        case FLAG_INFO:
            if(isSucc){
                // Example: with totalPage 3, pageIndex 3 allows only pull-down, and pageIndex 2
                // allows both directions.
                if (totalPage <= pageIndex) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (tmpInfoList.size() > 0) {
                    earmhintT.setText("交易明细：");
                    // Page 1 replaces the rows, on the first load or after a pull-down; later
                    // pages are appended.
                    if (pageIndex == 1) {
                        infoList.clear();
                    }
                    infoList.addAll(tmpInfoList);
                    adapter.refresh(infoList);
                    tmpInfoList.clear();
                } else {
                    // An empty page only changes the hint text; rows already shown stay on screen.
                    earmhintT.setText("暂无交易明细");
                }
                
            }else{
                // Step back so the next pull-up asks for the failed page again. A failed page 1
                // comes from a pull-down (or the first load), which puts back the earlier index.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    pageIndex = prevPageIndex;
                }
                SToast.showToast(errMsg, this);
            }
            break;
        default:
            break;
        }
        // Cleared so the next reply starts from failure with no stale message.
        isSucc = false;
        errMsg = null;
        
    }
    
    private void requestInfo() {
        try {
            // Keys and values are matched by position; the page number is sent as a string and the
            // other two values are fixed.
            String[] keys = mNetController.getStrArr("pageIndex","revenueType","type");
            String[] vaules = mNetController.getStrArr(pageIndex + "","0","1");
            mNetController.requestNet(true,"user/wallet/detail/list", keys, vaules, this, false,false, FLAG_INFO,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Saved so that a failed reload can return to the page the user was on.
        prevPageIndex = pageIndex;
        pageIndex = 1;
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances first and then requests; a failure steps the index back in onNetComplete.
        pageIndex++;
        requestInfo();
    }
 }
