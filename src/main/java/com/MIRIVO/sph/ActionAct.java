/*
 * Shows the activities screen: a pull-to-refresh list of running and finished activity adverts,
 * with an optional two-picture header on top. init sizes the header, creates an empty adapter and
 * puts the list into its refreshing state. onRefresh calls requestNet, which asks the network
 * controller for "home/activity" with this activity as listener. onNetResult must run before
 * onNetComplete: the first stores netData, isSucc and errMsg, and the second reads them to fill
 * workingAdvData and finishAdvData, show or hide the header and refresh the adapter. Header clicks
 * open the target that AdsUtil builds for the first or second top entry.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.HomeFragmentAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.HomeAction;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:活动
 */
public class ActionAct extends BaseTouchBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        OnNetResultListenerV170 {
    private ImageButton backBtn;
    private TextView titleTv;
    private PullToRefreshListView refreshView;
    private HomeFragmentAdapter adapter;
    private NetControllerV171 mNetControllerV171;
    /**
     * Last parsed response. Only a code-0 result in onNetResult replaces it, and onClick reads its
     * top entries.
     */
    private HomeAction netData;
    /**
     * Outcome of the latest onNetResult, read by onNetComplete.
     */
    private boolean isSucc;
    /**
     * Holds either the server's message or the no-network string, depending on which failure
     * branch set it.
     */
    private String errMsg;
    private int refreshViewHeight;
    /**
     * Both lists are reused across refreshes and cleared before refilling, so entries never pile
     * up. On failure they also show whether earlier data is still on screen.
     */
    private List<AdvBean> workingAdvData;
    private List<AdvBean> finishAdvData;

    //顶部双图头
    private TableRow doubleItemLayout;
    private ImageButton doubleItemLeftBtn, doubleItemRightBtn;
    private View headerView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_action);
        // Inflated without a parent because it is not part of the activity layout; it is attached
        // to the list as a header view, or detached, later.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_doubleitem, null);
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        refreshView = (PullToRefreshListView) findViewById(R.id.act_action_refreshView);

        //头
        doubleItemLayout = (TableRow) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLayout);
        doubleItemLeftBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLeftBtn);
        doubleItemRightBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemRightBtn);

    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void init() {
        titleTv.setText("活动");
        backBtn.setOnClickListener(this);

        //double item
        doubleItemLeftBtn.setOnClickListener(this);
        doubleItemRightBtn.setOnClickListener(this);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) doubleItemLayout.getLayoutParams();
        // The header is half the screen width high (375/750), so a 1080 px wide screen gives 540
        // px.
        llp.height = Util.getwidth(ActionAct.this) * 375 / 750;
        llp.topMargin = Util.dip2px(ActionAct.this, 10f);

        TableRow.LayoutParams leftTlp = (TableRow.LayoutParams) doubleItemLeftBtn.getLayoutParams();
        // The 1dp margins on each button leave a 2dp gap between the two pictures.
        leftTlp.rightMargin = Util.dip2px(ActionAct.this, 1f);

        TableRow.LayoutParams rightTlp = (TableRow.LayoutParams) doubleItemRightBtn.getLayoutParams();
        rightTlp.leftMargin = Util.dip2px(ActionAct.this, 1f);

        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(this);
        // The list height is the screen height minus 64dp. It is passed to the adapter together
        // with the empty and error messages.
        refreshViewHeight = Util.getHeight(this) - Util.dip2px(this, 64f);
        // Starts with no message, no icon and null lists until the first response arrives.
        adapter = new HomeFragmentAdapter(ActionAct.this, "", 0, refreshViewHeight, null, null);
        refreshView.setAdapter(adapter);
        // Shows the refresh state at start. In this class, requestNet runs only from onRefresh.
        refreshView.setRefreshing(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;
            case R.id.home_fragment_headerview_doubleItemLeftBtn:
            {
                // Index 0 matches the left picture loaded in onNetComplete. The header is attached
                // only when activity_top holds at least two entries.
                Intent intent = AdsUtil.go2NextAct(this, netData.getAdvs().getActivity_top().get(0));
                if (null != intent) {
                    startActivity(intent);
                }

            }
            break;
            case R.id.home_fragment_headerview_doubleItemRightBtn:
            {
                Intent intent = AdsUtil.go2NextAct(this, netData.getAdvs().getActivity_top().get(1));
                if (null != intent) {
                    startActivity(intent);
                }
            }
            break;
        }

    }

    @Override
    protected void back() {
        ScUtil.scTrackBack(ActionAct.this,0);
        super.back();
    }

    private void requestNet() {
        if (null == mNetControllerV171) {
            mNetControllerV171 = new NetControllerV171();
        }
        // The reply comes back to this activity through onNetResult and then onNetComplete.
        mNetControllerV171.requestNet(true, "home/activity", null, null, this, false, false, 0, null);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestNet();
    }

    @Override
    public void onLoadCache(Object cache) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Code 0 means success. A parsed result with empty advs is still treated as a failure and
        // gets the no-network text.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            netData = NetControllerV171.parseJsonToObj(baseBean.getData(), HomeAction.class);
            if (Util.isEmpty(netData.getAdvs())) {
                isSucc = false;
                errMsg = getString(R.string.no_wlan_text);
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // Stops the pull indicator whether the load succeeded or failed.
        refreshView.onRefreshComplete();
        if (isSucc) {
            if (null == workingAdvData) {
                workingAdvData = new ArrayList<>();
            } else {
                workingAdvData.clear();
            }
            if (null == finishAdvData) {
                finishAdvData = new ArrayList<>();
            } else {
                finishAdvData.clear();
            }
            //拆分数据
            if (!Util.isEmpty(netData.getAdvs().getActivity_working())) {
                workingAdvData.addAll(netData.getAdvs().getActivity_working());
            }
            if (!Util.isEmpty(netData.getAdvs().getActivity_finish())) {
                finishAdvData.addAll(netData.getAdvs().getActivity_finish());
            }
            //头显示隐藏
            if (Util.isEmpty(netData.getAdvs().getActivity_top()) || netData.getAdvs().getActivity_top().size()<=1) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                // A picture is loaded only when Util.getTagWithImageView accepts the button and
                // URL. The URL is then stored under home_imageview_tag1.
                if (Util.getTagWithImageView(doubleItemLeftBtn, netData.getAdvs().getActivity_top().get(0).getPicUrl())) {
                    ImageLoader.getInstance().displayImage(netData.getAdvs().getActivity_top().get(0).getPicUrl(), doubleItemLeftBtn);
                    doubleItemLeftBtn.setTag(R.id.home_imageview_tag1,netData.getAdvs().getActivity_top().get(0).getPicUrl());
                }
                if (Util.getTagWithImageView(doubleItemRightBtn, netData.getAdvs().getActivity_top().get(1).getPicUrl())) {
                    ImageLoader.getInstance().displayImage(netData.getAdvs().getActivity_top().get(1).getPicUrl(), doubleItemRightBtn);
                    doubleItemRightBtn.setTag(R.id.home_imageview_tag1,netData.getAdvs().getActivity_top().get(1).getPicUrl());
                }
            }
            // A successful load with both lists empty shows the fallback message and icon instead
            // of rows.
            if (Util.isEmpty(finishAdvData) && Util.isEmpty(workingAdvData)) {
                adapter.refresh(this, "服务器开小差了~", R.drawable.icon_no_wlan, refreshViewHeight, null, null);
            } else {
                // A header count of 1 is taken as header absent and 2 as header present. The
                // header is therefore added or removed only when its visibility changes, and never
                // added twice across refreshes.
                if (refreshView.getRefreshableView().getHeaderViewsCount() == 1 && headerView.getVisibility() == View.VISIBLE) {
                    refreshView.getRefreshableView().addHeaderView(headerView);
                } else if (refreshView.getRefreshableView().getHeaderViewsCount() == 2 && headerView.getVisibility() == View.GONE) {
                    refreshView.getRefreshableView().removeHeaderView(headerView);
                }
                // Passes the two lists with no message or icon.
                adapter.refresh(this, null, 0, 0, workingAdvData, finishAdvData);
            }
        } else {
            // Earlier data stays on screen when either list still holds entries. Then the error
            // is just toasted.
            if (Util.isEmpty(workingAdvData) && Util.isEmpty(finishAdvData)) {
                adapter.refresh(this, errMsg, R.drawable.icon_no_wlan, refreshViewHeight, null, null);
            } else {
                SToast.showToast(errMsg, this);
            }
        }
    }

}
