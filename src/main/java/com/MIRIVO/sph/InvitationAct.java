/*
 * Shows a paged list fetched from "share/wx/invite/list" in a pull-to-refresh list whose header
 * holds a share button. init issues no request itself; loads go through onPullDownToRefresh or
 * onPullUpToRefresh into request(). The controller then calls onNetResult, which parses the
 * response into fields, and then onNetComplete, which applies those fields to the list and resets
 * them, so the two callbacks share isSuc, errMsg, dataList, totalPage and shareInfo. The share
 * button loads the share picture through ImageLoader and opens the share dialog with it, or with
 * the launcher icon when loading fails or gives no bitmap.
 */
package com.MIRIVO.sph;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.InvitationAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.InvitationBean;
import com.MIRIVO.sph.bean.InvitationInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * <邀请好友>
 */
public class InvitationAct extends BaseTouchBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170 {

	private ImageButton backBtn;
	private TextView titleTv;
	private PullToRefreshListView refreshLv;
	private InvitationAdapter adapter;
	private ArrayList<InvitationBean> dataList;
	private View headerView;
	/**
	 * Lives inside headerView rather than the activity layout, so findView looks it up through
	 * headerView.
	 */
	private Button invitationBtn;
	// 总页数
	private int totalPage = 1;
	// 当前页数
	private int pageIndex = 1;
	private NetControllerV171 mNetController;
	/**
	 * Written by onNetResult and read by onNetComplete, which then puts them back to false and
	 * null for the next response.
	 */
	private boolean isSuc = false;
	private String errMsg = null;
	/** 下拉刷新标识 **/
	private final int FLAG_PULL_DOWN = 0x0123;
	/** 上拉刷新标识 **/
	private final int FLAG_PULL_UP = 0x0124;
	/**
	 * Taken from the last successful response and null until then; onNetComplete shows the share
	 * button only while it is set.
	 */
	private InvitationInfoBean.ShareInfoBean shareInfo;
	/**
	 * Last share dialog opened; onResume dismisses it so it is not still showing when the user
	 * comes back to this screen.
	 */
	private SharedDialog shareDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_invitation);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		refreshLv = (PullToRefreshListView) findViewById(R.id.activity_invitation_refreshLv);
		// Inflated without a parent because it is attached later as a list header, not to a
		// layout.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.invitation_header, null);
		invitationBtn = (Button) headerView
				.findViewById(R.id.invitation_header_invitationBtn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(shareDialog != null){
			shareDialog.dismiss();
		}
		// Also closes the loading dialog that onLoadingStarted may have left open when the user
		// left this screen.
		ViewUtils.dismissLoadingDialog(this);
	}

	@Override
	protected void init() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		titleTv.setText("邀请好友");
		// Header is added before setAdapter and passed as not selectable, so tapping it does not
		// act as a list item.
		refreshLv.getRefreshableView().addHeaderView(headerView, null, false);
		refreshLv.setOnRefreshListener(this);
		adapter = new InvitationAdapter();
		refreshLv.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		invitationBtn.setOnClickListener(this);
		// Puts the list into its refreshing state on open; the first page therefore depends on
		// this refresh reaching onPullDownToRefresh.
		refreshLv.setRefreshing(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.invitation_header_invitationBtn:
			// The picture URL comes from shareInfo; every outcome below except cancel ends by
			// opening the share dialog.
			ImageLoader.getInstance().loadImage(shareInfo.getPicUrl(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					 ViewUtils.showLoadingDialog(InvitationAct.this, true);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ViewUtils.dismissLoadingDialog(InvitationAct.this);
					// A dialog cannot be shown over an activity that is finishing, so the dialog
					// is skipped in that case.
					if(!isFinishing()){
						// A failed download falls back to the launcher icon so sharing still works
						// without the picture.
						shareDialog = Util.showWechatSharedDialog(InvitationAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 
								shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					 ViewUtils.dismissLoadingDialog(InvitationAct.this);
					 if(!isFinishing()){
						 if(loadedImage != null){
							 shareDialog = Util.showWechatSharedDialog(InvitationAct.this, loadedImage, 
										shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
						 }else{
							 shareDialog = Util.showWechatSharedDialog(InvitationAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 
										shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLinkUrl());
						 }
					 }
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP);
	}

	/**
	 * A pull-down always restarts at page 1; a pull-up sends the current pageIndex, which
	 * onNetComplete has already moved to the next page.
	 */
	private void request(int flag) {
		if (flag == FLAG_PULL_DOWN) {
			pageIndex = 1;
		}
		String[] key = mNetController.getStrArr("pageIndex","activityId");
		// The activity id comes from the launching intent; flag travels with the request and
		// returns in both callbacks.
		String[] value = mNetController.getStrArr(pageIndex + "",getIntent().getStringExtra("key_activity_id"));
		mNetController.requestNet(false, "share/wx/invite/list", key, value,
				this, false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A fresh empty list per response means a failed or unparsable reply never re-adds the
		// previous page.
		dataList = new ArrayList<InvitationBean>();
		if (baseBean.getCode() == 0) {
			isSuc = true;
			InvitationInfoBean iiBean = NetControllerV171
					.parseJsonToObj(baseBean.getData(),
							InvitationInfoBean.class);
			if (iiBean != null) {
				dataList = iiBean.getResult();
				totalPage = iiBean.getTotalPage();
				shareInfo = iiBean.getShareInfo();
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The refresh indicator is ended before anything else, on success and failure alike.
		refreshLv.onRefreshComplete();
		if(shareInfo != null){
			invitationBtn.setVisibility(View.VISIBLE);
		}else{
			invitationBtn.setVisibility(View.INVISIBLE);
		}
		if (isSuc) {
			// Example with totalPage 3: page 1 loads, pageIndex becomes 2 and both directions are
			// allowed; page 2 makes it 3; after page 3, 3 > 3 is false, so pageIndex stays 3 and
			// only pull-down remains.
			if (totalPage > pageIndex) {
				pageIndex++;
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			// The request flag decides whether the page replaces the list (pull-down) or is
			// appended to it (pull-up).
			switch (flag) {
			case FLAG_PULL_DOWN:
				adapter.refreshData(dataList);
				break;
			case FLAG_PULL_UP:
				adapter.loadMore(dataList);
				break;
			default:
				break;
			}
		} else {
			SToast.showToast(errMsg, this);
		}
		isSuc = false;
		errMsg = null;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
