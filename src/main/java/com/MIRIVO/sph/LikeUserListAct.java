/*
 * Lists users in one of two modes picked by the "userId" intent extra: without it, users who liked
 * the goods in "key_goods_id" ("user/goods/likeUsers", pull-up only); with it, that seller's fans
 * ("v3/merchant/fansList", both pull directions). Both replies end up as one List<LikeUserBean>
 * handed to LikeUserAdapter, with each fan's UserInfoBean wrapped in a LikeUserBean. requestNet
 * sends the query, onNetResult parses it into netData or usrBean, and onNetComplete rebuilds data,
 * advances pageIndex, sets the pull mode and shows the empty or error state. errLayout doubles as
 * the loading backdrop, the empty and error view, and a retry button.
 */
package com.MIRIVO.sph;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.LikeUserAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.LikeUserBean;
import com.MIRIVO.sph.bean.LikeUserNetBean;
import com.MIRIVO.sph.bean.PersonalZoneUsrBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <点赞列表>
 */
public class LikeUserListAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Shared panel: blank behind the loading dialog, showing an icon and text when empty or
	 * failed, and clickable to retry.
	 */
	private RelativeLayout errLayout;
	private TextView errTv;
	private ImageView errIv;
	private ImageButton backBtn;
	private TextView titleTv;

	// 分页参数
	private boolean isCanPullDown = false;
	/**
	 * Next page to request; it only moves forward after a successful reply whose totalPage exceeds
	 * the page index that the reply itself reports.
	 */
	private int pageIndex = 1;
	// Page index held before the last pull-down, put back if that pull-down fails
	private int prevPageIndex = 1;

	// 商品ID
	private String goodsId;
	// 用户ID
    private String userId;
	// 点赞列表网络请求
	private NetControllerV171 mNetControllerV171;
	// 服务器返回的数据集合
    private LikeUserNetBean netData;
    /**
     * Parsed reply in fans mode, while netData holds it in likes mode; only the field for the
     * current mode is filled and read.
     */
    private PersonalZoneUsrBean usrBean;
	// 当前显示的数据集合
	private List<LikeUserBean> data;
	// 标识
	private static final int FLAG_PULL_DOWN = 0x0123;
	private static final int FLAG_PULL_UP = 0x0124;
	// 网络请求适配器对应参数
	private boolean isSucc;
	private String errMsg;

	private PullToRefreshListView refreshView;
	private LikeUserAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_like_user_list);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		refreshView = (PullToRefreshListView) findViewById(R.id.act_like_user_refreshView);
	}

	@Override
	protected void init() {
		// An empty userId selects likes mode, which offers no pull-down; otherwise fans mode
		// allows pulling both ways.
		goodsId = getIntent().getStringExtra("key_goods_id");
		userId = getIntent().getStringExtra("userId");
		if(Util.isEmpty(userId)){
			titleTv.setText("收藏人列表");
			isCanPullDown = false;
		}else{
			titleTv.setText("粉丝列表");
			isCanPullDown = true;
		}
		data = new ArrayList<LikeUserBean>();
		backBtn.setOnClickListener(this);
		errLayout.setOnClickListener(this);
		refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		refreshView.setOnRefreshListener(this);
		// The adapter gets the initial empty list, but onNetComplete passes the current list
		// through refresh() after each change, because likes mode replaces data with a new list.
		adapter = new LikeUserAdapter(data, this,getIntent().getBooleanExtra("key_is_can_chat", false));
		refreshView.setAdapter(adapter);

		// The first load shows the full-screen loading state and is treated as a pull-down, so its
		// result replaces the list.
		requestNet(true, FLAG_PULL_DOWN);
	}

	private void requestNet(boolean isNeedShowLoading, int flag) {
		// Shows errLayout with its icon and text hidden, giving a blank backdrop behind the
		// loading dialog until onNetComplete decides what to show.
		if (isNeedShowLoading) {
			ViewUtils.showLoadingDialog(this, true);
			errLayout.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			errTv.setVisibility(View.GONE);
			errIv.setVisibility(View.GONE);
		}
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		if(Util.isEmpty(userId)){
			String[] keys = mNetControllerV171.getStrArr("goodsId", "pageIndex");
			String[] values = mNetControllerV171.getStrArr(goodsId, pageIndex + "");
			mNetControllerV171.requestNet(true, "user/goods/likeUsers", keys, values, this, false,
					false, flag, null);
		}else{
			String[] keys = mNetControllerV171.getStrArr("sellerId", "pageIndex","requestModeType","typeId");
			// The fixed "2" and "4" values are sent as given for requestModeType and typeId.
			String[] values = mNetControllerV171.getStrArr(userId, pageIndex + "","2","4");
			mNetControllerV171.requestNet(true, "v3/merchant/fansList", keys, values, this, false,
					false, flag, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			// Retry runs the full-screen load again as a pull-down, so the reply replaces whatever
			// the list held.
			requestNet(true, FLAG_PULL_DOWN);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only the bean for the current mode is parsed; the other keeps its previous value and is
		// not read.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			if(Util.isEmpty(userId)){
				netData = NetControllerV171.parseJsonToObj(baseBean.getData(), LikeUserNetBean.class);	
			}else{
				usrBean = NetControllerV171.parseJsonToObj(baseBean.getData(), PersonalZoneUsrBean.class);
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		refreshView.onRefreshComplete();
		switch (flag) {
		case FLAG_PULL_DOWN:
			if (isSucc) {
				errLayout.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);

				// Likes mode takes the server's list as the new data; fans mode below clears and
				// rebuilds the existing list instead.
				if(Util.isEmpty(userId)){
					data = netData.getResult();
					// An empty first page switches to the "暂无相关信息" empty state in place of the
					// list.
					if (Util.isEmpty(data)) {
						errLayout.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
						errIv.setImageResource(R.drawable.icon_nono);
						errTv.setText("暂无相关信息");
						errTv.setVisibility(View.VISIBLE);
						errIv.setVisibility(View.VISIBLE);
					}
					// Paging uses the page number the server reports. Example: reply pageIndex 1
					// and totalPage 2 gives pageIndex 2 and keeps pull-up enabled; reply pageIndex
					// 2 and totalPage 2 leaves pull-up off.
					if (netData.getTotalPage() > netData.getPageIndex()) {
						pageIndex++;
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
								: PullToRefreshBase.Mode.DISABLED);
					}
				}else{
					data.clear();
					// Null entries in the fans reply are skipped, so the list size can be smaller
					// than the reply.
					for(UserInfoBean userInfo:usrBean.getResult()){
						if(userInfo != null){
							LikeUserBean likeUser = new LikeUserBean();
							likeUser.setUser(userInfo);
							data.add(likeUser);
						}
					}
					
					if (Util.isEmpty(data)) {
						errLayout.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
						errIv.setImageResource(R.drawable.icon_nono);
						errTv.setText("暂无相关信息");
						errTv.setVisibility(View.VISIBLE);
						errIv.setVisibility(View.VISIBLE);
					}
					if (usrBean.getTotalPage() > usrBean.getPageIndex()) {
						pageIndex++;
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
								: PullToRefreshBase.Mode.DISABLED);
					}
				}
				
				adapter.refresh(data);
			} else { 
				// With nothing on screen, the failure fills the screen with the message and the
				// no-network icon. Otherwise the list stays, and pageIndex goes back to the value
				// saved before the pull-down (for example 1 back to 3), so the next pull-up
				// continues after the pages already shown.
				if (Util.isEmpty(data)) {
					errLayout.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					errTv.setText(errMsg);
					errTv.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					errIv.setImageResource(R.drawable.icon_no_wlan);
				} else {
					pageIndex = prevPageIndex;
					SToast.showToast(errMsg, this);
				}
			}
			break;
		case FLAG_PULL_UP:
			if (isSucc) {
				// Guards the append below in case likes mode last set data to a null result list.
				if (data == null) {
					data = new ArrayList<LikeUserBean>();
				}
				if(Util.isEmpty(userId)){
					data.addAll(netData.getResult());
					if (netData.getTotalPage() > netData.getPageIndex()) {
						pageIndex++;
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
								: PullToRefreshBase.Mode.DISABLED);
					}
				}else{
					for(UserInfoBean userInfo:usrBean.getResult()){
						if(userInfo != null){
							LikeUserBean likeUser = new LikeUserBean();
							likeUser.setUser(userInfo);
							data.add(likeUser);
						}
					}
					
					if (usrBean.getTotalPage() > usrBean.getPageIndex()) {
						pageIndex++;
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						refreshView.setMode(isCanPullDown ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
								: PullToRefreshBase.Mode.DISABLED);
					}	
				}
				
				adapter.refresh(data);
			} else {
				// A failed pull-up leaves pageIndex unchanged, so the next pull-up asks for the
				// same page again.
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		// Cleared so the next response starts from failure with no stale message.
		isSucc = false;
		errMsg = null;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Saves the page position so onNetComplete can restore it if this pull-down fails.
		prevPageIndex = pageIndex;
		pageIndex = 1;
		requestNet(false, FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNet(false, FLAG_PULL_UP);
	}
}
