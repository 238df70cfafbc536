/*
 * Shows the user's wallet: a summary request fills the balance header, and each successful summary
 * then requests one page of the transaction list under it. Both requests share one controller and
 * two callbacks: onNetResult only parses the response into fields and records the outcome in
 * isSucc and errMsg, and onNetComplete reads them, updates the views and resets them. Pull-down
 * reloads the summary and page 1, and pull-up fetches the next page. A broadcast receiver
 * registered in setContentView starts the same pull-down reload.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsDetailListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsDetailBean;
import com.MIRIVO.sph.bean.MyEarnBean;
import com.MIRIVO.sph.bean.MyEarnListBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 我的收入 */
public class MyearnAct extends BaseTouchBackActivity implements OnClickListener,OnNetResultListenerV170,OnRefreshListener2<ListView>{
    
    /**
     * Request codes passed to requestNet and handed back to both callbacks, telling a summary
     * response from a transaction-page response.
     */
    private static final int FLAG_MYEARN = 291;
    
    private static final int FLAG_INFO = FLAG_MYEARN + 1;

    private Button rightBtn,tiXianBtn;
    
    private ImageButton backBtn;
    
    private TextView ALlMT,canUseMT,earnhintT,titleT;
    
    private String AllM;
    
    private String canUseM;
    
    /**
     * Set only after a successful summary, true when the cash balance is above zero, and checked
     * before withdrawal starts.
     */
    private boolean isCanuse = false;
    
    private NetControllerV171 mNetController;
    
    /**
     * Written in onNetResult and read in onNetComplete for the same flag, then reset to false, so
     * each response is judged on its own.
     */
    private boolean isSucc;
    
    private String errMsg;
    
    private SPHDialog dialog;//提现弹窗
    
    private PullToRefreshListView listView;
    
    private GoodsDetailListAdapter adapter;
    
    private List<GoodsDetailBean> infoList = new ArrayList<GoodsDetailBean>();
    
    /**
     * Holds the page just parsed until onNetComplete merges it into infoList and clears it.
     */
    private List<GoodsDetailBean> tmpInfoList = new ArrayList<GoodsDetailBean>();
    
    /**
     * One-based page sent as the "pageIndex" parameter; pull-up raises it and a failed request
     * steps it back.
     */
    private int pageIndex = 1;
    
    /** Page index held before the last pull-down, put back if that pull-down fails. */
    private int prevPageIndex = 1;
    
    /**
     * Page count from the last transaction response, compared with pageIndex to decide whether
     * pull-up stays enabled.
     */
    private int totalPage = 1;
    
    private EarnReceiver earnReceiver;
    
    private MyEarnBean earnBean;//我的收入（钱和支付宝账号）
    
    private View headView;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_my_earn);
        // Inflated before findView runs, because findView looks up the balance and withdraw
        // widgets inside this header.
        headView = LayoutInflater.from(this).inflate(R.layout.act_my_earn_headview, null);
        // Registered here and unregistered in onDestroy; the null check keeps a second call from
        // registering another receiver.
        registHeadReceiver();
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        titleT =  (TextView) findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.act_my_earn_listView);
        ALlMT = (TextView) headView.findViewById(R.id.myearm_moneyed);
        canUseMT = (TextView) headView.findViewById(R.id.myearm_money);
        tiXianBtn = (Button) headView.findViewById(R.id.myearm_getmoney);
        earnhintT = (TextView) headView.findViewById(R.id.act_my_earm_headview_earmT);
    }

    @Override
    protected void init() {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setText("心上余额");
        rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
        rightBtn.setOnClickListener(this);
        rightBtn.setPadding(0, 0, 0, 0);
        rightBtn.setGravity(Gravity.CENTER);
        // The cast assumes the top bar lays the button out in a RelativeLayout; it is sized 70 by
        // 28 dp, 18 dp from the right and centred vertically.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)rightBtn.getLayoutParams();
        rlp.width = Util.dip2px(this, 70);
        rlp.height = Util.dip2px(this, 28);
        rlp.rightMargin = Util.dip2px(this, 18);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        rightBtn.requestLayout();
        earnBean = new MyEarnBean();
        backBtn.setOnClickListener(this);
        titleT.setText("我的收入");
        tiXianBtn.setOnClickListener(this);
        // The balance header scrolls with the list and cannot be selected.
        listView.getRefreshableView().addHeaderView(headView, null, false);
        // Both pull directions start enabled; after each page onNetComplete turns off pull-up once
        // the last page is reached.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new GoodsDetailListAdapter(this, infoList);
        listView.setAdapter(adapter);
        // The first load shows a blocking loading dialog; pull refreshes pass false because the
        // list shows its own indicator.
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
        unRegistHeadReceiver();
        if(mNetController != null) mNetController.cancelTask();
        if(dialog != null) dialog.dismiss();
    }
    
    private void getData(boolean isShowLoading){
        if (isShowLoading) {
            ViewUtils.showLoadingDialog(this, true);
        }
        // Summary request with no parameters; on success onNetComplete chains into requestInfo, so
        // the list always loads after the balance.
        mNetController.requestNet(true, "user/wallet/summary", null, null, this, false, false, FLAG_MYEARN, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_rightTextBtn://我的回收收入
            startActivity(MyRecycleEarnAct.class);
            break;
        case R.id.top_bar_backBtn: 
            back();
            break;
        case R.id.myearm_getmoney://提现
            
            ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0),
                    "withdrawals", ScUtil.getScStr(WithDrawActivity.class)));
            // Stays false until a summary succeeds with a positive balance, so the button only
            // shows a toast before that.
            if (isCanuse) {
                WithDraw();
            } else {
                SToast.showToast("暂无可提现余额", this);
            }
            break;
        }
    }
    
    private void WithDraw(){
        // With no bound payout account a one-button dialog opens the binding screen with the
        // balance; otherwise the withdraw screen gets the account and the balance.
        if(Util.isEmpty(earnBean.getPayAccount())){
            dialog=new SPHDialog(this, new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    startActivity(new Intent(MyearnAct.this,BindPayAccountAct.class).putExtra("canUseMoney", canUseM));
                    overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
                }
            }, null);
            dialog.setMessage("尚未绑定支付宝账号，请先绑定后再进行提现操作!");
            dialog.setBtnCount(1);
            dialog.setleftBtnText("立即绑定");
            dialog.show();
        }else{
            startActivity(new Intent(this,WithDrawActivity.class).putExtra("account", earnBean.getPayAccount()).putExtra("canUseMoney", canUseM));
            this.overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
        case FLAG_MYEARN://请求我的收入
            if(baseBean.getCode() == 0){
                earnBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyEarnBean.class);
                if(earnBean != null) isSucc = true;
            }else{
                isSucc = false;
                errMsg = baseBean.getMsg();
            }
            break;
        case FLAG_INFO://请求收入明细
            if(baseBean.getCode() == 0){
                MyEarnListBean mEarnListBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyEarnListBean.class);
                if(mEarnListBean != null){
                    isSucc = true;
                    totalPage = mEarnListBean.getTotalPage();
                    // Replaces the buffer with the parsed page; onNetComplete appends it to the
                    // shown list.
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
        // Runs for every flag, so the loading dialog and the pull indicator are cleared whether
        // the request succeeded or not.
        ViewUtils.dismissLoadingDialog(this);
        listView.onRefreshComplete();
        switch (flag) {
        case FLAG_MYEARN://请求我的收入
            if(isSucc){
                canUseM = earnBean.getCashBalance();
                AllM = earnBean.getIncome();
                canUseMT.setText("¥" + canUseM);
                ALlMT.setText(AllM);
                // The balance string is parsed as a number: "0.00" gives 0 and disables
                // withdrawal, "12.5" enables it.
                if(Double.parseDouble(canUseM) <= 0){
                    isCanuse = false;
                }else{
                    isCanuse = true;
                }
                PreferenceUtils.setAipayaccount(this, earnBean.getPayAccount());
                // Requests the current pageIndex, which a pull-down has set to 1, so the list
                // restarts after a balance reload.
                requestInfo();
            }else{
                // A failed reload puts back the page index that was held before the pull-down.
                pageIndex = prevPageIndex;
                SToast.showToast(errMsg, this);
            }
            isSucc = false;
            break;
        case FLAG_INFO://请求收入明细
            if(isSucc){
                // With 3 pages in total, reaching page 3 leaves only pull-down, while page 2 keeps
                // pull-up for page 3.
                if(totalPage <= pageIndex){
                    listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }else{
                    listView.setMode(Mode.BOTH);
                }
                // An empty page leaves the shown rows unchanged and only swaps the header hint,
                // even when it is a later page.
                if(tmpInfoList.size() > 0){
                    earnhintT.setText("交易明细");
                    // Page 1 replaces the shown rows, and later pages are appended after them.
                    if(pageIndex ==1) infoList.clear();
                    infoList.addAll(tmpInfoList);
                    adapter.refresh(infoList);
                    tmpInfoList.clear();
                }else{
                    earnhintT.setText("暂无交易明细");
                }
            }else{
                // A failed page 1 comes from a pull-down (or the first load), which puts back the
                // page index held before it; a failed later page steps back for the next pull-up.
                if(pageIndex > 1) pageIndex--;
                else pageIndex = prevPageIndex;
                SToast.showToast(errMsg, this);
            }
            break;
        default:
            break;
        }
        // Cleared for every flag so a later response never reuses this outcome or message.
        isSucc = false;
        errMsg = null;
    }
    
    private void requestInfo(){
        try {
            // revenueType is always sent as "0"; if building the parameters throws, the trace is
            // printed and no request is sent.
            String[] keys = mNetController.getStrArr("pageIndex","revenueType");
            String[] values = mNetController.getStrArr(pageIndex + "","0");
            mNetController.requestNet(true, "user/wallet/detail/list", keys, values, this, false, false, FLAG_INFO, null);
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
        // Saved so that a failed reload can return to the page the list had reached.
        prevPageIndex = pageIndex;
        pageIndex = 1;
        getData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; if it fails, onNetComplete lowers it again so the next
        // pull-up asks for the same page.
        pageIndex ++;
        requestInfo();
    }
    
    private void registHeadReceiver(){
        if(earnReceiver ==null){
            earnReceiver = new EarnReceiver();
            // Only broadcasts with exactly this action reach the receiver.
            IntentFilter filter = new IntentFilter("com.new.sph.action_draw_succ");
            registerReceiver(earnReceiver, filter);
        }
    }
    
    private void unRegistHeadReceiver(){
        if(earnReceiver != null) unregisterReceiver(earnReceiver);
    }
    
    class EarnReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the list into its refreshing state, which drives the pull-down reload of
            // balance and list after a withdrawal succeeds.
            if(intent != null && "com.new.sph.action_draw_succ".equals(intent.getAction())){
                //收入改变  刷新界面
                listView.setRefreshing(false);
            }
        }
        
    }

    @Override
    public void onLoadCache(Object obj) {
    }
    
    @Override
    protected void back() {
        // The back event is tracked before the activity closes.
        ScUtil.scTrackBack(this, 0);
        super.back();
    }
    
}
