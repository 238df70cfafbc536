/*
 * Shows the user's own listed goods in a paged pull-to-refresh list. The list is filtered by a
 * state picked from a drop-down and by a search keyword, and it has a header ad image and an edit
 * mode for batch actions. Every pull-down first fetches app config and, only if that succeeds,
 * fetches page 1 of goods; a pull-up fetches the next page. Each request reports back through
 * onNetResult, which parses into shared fields, and then onNetComplete, which acts on those fields
 * according to the request flag. A broadcast receiver held from onCreate to onDestroy lets other
 * screens toggle an adapter input layout or force a reload.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.adapter.MyReleaseAdapterV230;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IOnSelectListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.SpinerPopWindow;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布<br>
 * 此页数据分为四种状态： <li>全部<br>
 * <li>在售<br>
 * <li>待付款<br>
 * <li>已下架<br>
 * 
 */
public class SalesFragV230 extends BaseFragment implements
		OnRefreshListener2<ListView>, OnNetResultListenerV170,
		OnClickListener, IAdapterOnClickListener, OnDismissListener,
		IOnSelectListener, OnEditorActionListener, IOnClickListener {
	private View rootView;
	private LinearLayout bottomLayout;
	private ImageView allCheckIv;
	private TableRow allCheckLayout;
	private Button delBtn, downBtn;
	private TextView checkTv;
	private EditText searchEt;
	private Button rightBtn, searchBtn;
	private ImageView checkIv;
	private LinearLayout checkLayout;
	/** 顶部xml视图 */
	private View headerViewLayout;
	private PullToRefreshListView refreshView;
	private ImageView headerView;

	/**
	 * Shared by every request, and also handed to the adapter on each refresh.
	 */
	private NetControllerV171 mNetController;
	private MyReleaseAdapterV230 adapter;
	/**
	 * Filled by the config request that runs before every goods search; the header ad is read from
	 * it.
	 */
	private ConfigBean configBean;
	private SpinerPopWindow spiner;

	/**
	 * Backing list given to the adapter. A pull-down replaces it with the server result, while a
	 * pull-up appends to it.
	 */
	private List<MyReleaseBean> dataList;
	/**
	 * Last parsed goods page; onNetComplete reads its page index and total pages to choose the
	 * list mode.
	 */
	private MyReleaseInfoBean rootBean;
	/**
	 * Set by onNetResult, then read and cleared at the end of onNetComplete, so these describe
	 * only the request that is currently completing.
	 */
	private String errMsg;
	private boolean isSucc;
	/** 是否全选 */
	private boolean isAllCheck;
	/** 当前页 */
	private int pageIndex;
	/** 头部顶部广告ID */
	private final int headerViewId = 291;
	/**
	 * Request flags passed to requestNet and handed back to onNetResult and onNetComplete to tell
	 * responses apart.
	 */
	private static final int PULL_UP = 291;
	private static final int PULL_DOWN = 292;
	private static final int GET_CONFIG = 293;
	private static final int FLAG_BATCH = 294;
	/**
	 * Values sent as the state parameter of the goods search.
	 */
	private static final int STATE_SALES = 31;
	private static final int STATE_WAIT_PAY = 32;
	private static final int STATE_DOWN = 38;
	private static final int STATE_ALL = 3;
	/** 当前状态 */
	private int editState = 1;
	/** 批量操作时的确认Dialog */
	private SPHDialog confirmDialog;

	/** 当前所选择的状态：在售、待付款、已下架、全部 */
	private int state = STATE_ALL;
	/** 当前的批量操作类型 */
	private int currentBatchFlag;
	/**
	 * Non-null once registered; the null guard in registActReceiver keeps it from being registered
	 * twice.
	 */
	private ActivityReceiver activityReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here rather than in onCreateView so it covers the whole
		// fragment life, paired with the unregister in onDestroy.
		super.onCreate(savedInstanceState);

		registActReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregistActReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_release_v230, container,
				false);
		// Kept when the view is rebuilt, so a new view reuses the same controller.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		// Inflated without a parent because init adds it later as a list header.
		headerViewLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.sales_frag_headerview, null);

		// findView must run before init, which attaches listeners to these views.
		findView();
		init();

		return rootView;
	}

	private void findView() {
		checkIv = (ImageView) headerViewLayout
				.findViewById(R.id.sales_frag_header_checkIv);
		checkTv = (TextView) headerViewLayout
				.findViewById(R.id.sales_frag_header_checkTv);
		searchEt = (EditText) headerViewLayout
				.findViewById(R.id.sales_frag_header_et);
		rightBtn = (Button) headerViewLayout
				.findViewById(R.id.sales_frag_header_rightBtn);
		searchBtn = (Button) headerViewLayout
				.findViewById(R.id.sales_frag_header_searchBtn);
		checkLayout = (LinearLayout) headerViewLayout
				.findViewById(R.id.sales_frag_header_checkLayout);
		refreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.frag_release_lv);
		bottomLayout = (LinearLayout) rootView
				.findViewById(R.id.frag_release_v230_bottomLayout);
		allCheckIv = (ImageView) rootView
				.findViewById(R.id.frag_release_v230_allCheckIv);
		allCheckLayout = (TableRow) rootView
				.findViewById(R.id.frag_release_v230_allCheckLayout);
		delBtn = (Button) rootView.findViewById(R.id.frag_release_v230_delBtn);
		downBtn = (Button) rootView
				.findViewById(R.id.frag_release_v230_downBtn);
	}

	private void init() {
		headerView = (ImageView) headerViewLayout
				.findViewById(R.id.sales_frag_header_iv);
		// The ad banner is one fifth of the screen width tall; for example, a 1080 px wide screen
		// gives 216 px, and FIT_XY stretches the picture to that box.
		int headerViewHeight = Util.getwidth(getActivity()) / 5;
		LinearLayout.LayoutParams headerViewLp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		headerViewLp.height = headerViewHeight;
		headerView.setLayoutParams(headerViewLp);
		headerView.setScaleType(ScaleType.FIT_XY);
		// A fixed id lets the shared onClick route banner taps through its headerViewId case. The
		// banner stays hidden until a config with an ad picture arrives.
		headerView.setId(headerViewId);
		headerView.setOnClickListener(this);
		headerView.setVisibility(View.GONE);

		rightBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		allCheckLayout.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		searchEt.setOnEditorActionListener(this);

		dataList = new ArrayList<MyReleaseBean>();
		adapter = new MyReleaseAdapterV230(getActivity(), dataList);
		refreshView.setOnRefreshListener(this);
		adapter.setIAdapterOnClickListener(this);
		adapter.setiOnSelectListener(this);
		adapter.setiOnClickListener(this);
		refreshView.setAdapter(adapter);
		// The search and filter header scrolls with the list as its first row.
		refreshView.getRefreshableView().addHeaderView(headerViewLayout);

		// Starts the first load through the refresh listener, which fetches config and then page
		// 1.
		refreshView.setRefreshing(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.dismissShareDialog();
		}
	}

	/**
	 * 当前请求为配置和请求型请求
	 * 
	 * @param isNeedShowLoadingDg
	 * @param flag
	 */
	private void requestRefresh(boolean isNeedShowLoadingDg, int flag,
			String keyword) {
		// 在售或者待付款，或者在已下架，或者是全部
		if (flag == PULL_DOWN) {
			// Searches with the current state, the page index (reset to 1 by onPullDownToRefresh)
			// and the keyword.
			String[] keys = mNetController.getStrArr("state", "pageIndex",
					"keyword");
			String[] values = mNetController.getStrArr(state + "", pageIndex
					+ "", keyword);

			mNetController.requestNet(false, "user/goods/search", keys, values,
					this, false, false, PULL_DOWN, null);
		}
		// 配置信息
		else if (flag == GET_CONFIG) {
			if (isNeedShowLoadingDg) {
				ViewUtils.showLoadingDialog(getActivity(), true);
			}
			// Config is fetched with the fixed typeId 8. On success its result drives the header
			// ad and, in onNetComplete, triggers the PULL_DOWN search.
			mNetController.requestNet(true, "app/getConfig",
					mNetController.getStrArr("typeId"),
					mNetController.getStrArr(8 + ""), this, false, false,
					GET_CONFIG, null);
		}
	}

	/**
	 * 请求更多
	 * 
	 * @param keyword
	 */
	private void requestMore(String keyword) {
		// Same parameters as the pull-down search, but tagged PULL_UP so the completion appends
		// rows instead of replacing them; pageIndex was already advanced by onPullUpToRefresh.
		String[] keys = mNetController.getStrArr("state", "pageIndex", "keyword");
		String[] values = mNetController.getStrArr(state + "", pageIndex + "",
				keyword);

		mNetController.requestNet(false, "user/goods/search", keys, values,
				this, false, false, PULL_UP, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every pull-down restarts from page 1 and goes through the config request first.
		pageIndex = 1;
		requestRefresh(false, GET_CONFIG, searchEt.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request, and rolled back by onNetComplete if the page fails. For
		// example, 2 becomes 3 and returns to 2 on failure, so the next pull-up asks for page 3
		// again.
		pageIndex += 1;
		requestMore(searchEt.getText().toString());
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only a code of 0 counts as success. The config response goes to configBean, and every
		// other response, including FLAG_BATCH, is parsed as a goods page into rootBean.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			if (flag == GET_CONFIG) {
				configBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), ConfigBean.class);
			} else {
				rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						MyReleaseInfoBean.class);
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs for every flag, so the refresh indicator and any loading dialog are cleared before
		// the flag-specific handling.
		refreshView.onRefreshComplete();
		ViewUtils.dismissLoadingDialog(getActivity());

		switch (flag) {
		case PULL_UP:
			if (isSucc && rootBean != null) {
				// More pages remain while pageIndex < totalPage: page 1 of 3 enables pulling both
				// ways, while page 3 of 3 allows only pull-down.
				if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
					refreshView.setMode(Mode.BOTH);
				} else {
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				// Appends so earlier rows stay in place; the else branch adopts the result when
				// the list is null.
				if (dataList != null && rootBean.getResult() != null) {
					dataList.addAll(rootBean.getResult());
				} else if (rootBean.getResult() != null) {
					dataList = rootBean.getResult();
				}
				adapter.refresh(dataList, mNetController, "3");
			} else {
				// Undoes the advance made in onPullUpToRefresh.
				pageIndex -= 1;
				SToast.showToast(errMsg, getActivity());
			}
			break;
		// 刷新
		case PULL_DOWN:
			ViewUtils.dismissLoadingDialog(getActivity());
			if (isSucc && rootBean != null) {
				// After batch action 4 the list is still in edit mode, which disabled pulling, so
				// the mode stays DISABLED.
				if (currentBatchFlag != 4) {
					if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
						refreshView.setMode(Mode.BOTH);
					} else {
						refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					refreshView.setMode(Mode.DISABLED);
				}
				// Replaces rather than appends, because a pull-down always loads page 1.
				dataList = rootBean.getResult();
				// An empty result hides the edit button and shows a placeholder sized to the
				// header's current height.
				if (Util.isEmpty(dataList)) {
					rightBtn.setVisibility(View.GONE);

					adapter.refresh("还未发布闲置信息，家里的衣柜要炸了",
							R.drawable.no_release_icon,
							headerViewLayout.getHeight());
				} else {
					// The edit button is offered only for the on-sale and taken-down filters, the
					// two states the bottom buttons are relabelled for in onClick.
					switch (state) {
					case STATE_ALL:
						rightBtn.setVisibility(View.GONE);
						break;
					case STATE_DOWN:
						rightBtn.setVisibility(View.VISIBLE);
						break;
					case STATE_SALES:
						rightBtn.setVisibility(View.VISIBLE);
						break;
					case STATE_WAIT_PAY:
						rightBtn.setVisibility(View.GONE);
						break;
					}
					// 顶部展示控制
					if (configBean.getOnSaleTopAdv() != null
							&& !Util.isEmpty(configBean.getOnSaleTopAdv()
									.getPicUrl())) {
						headerView.setVisibility(View.VISIBLE);
						if (headerView.getTag() == null
								|| Util.isEmpty(headerView.getTag().toString())) {
							ImageLoader.getInstance().displayImage(
									configBean.getOnSaleTopAdv().getPicUrl(),
									headerView);
							headerView.setTag(configBean.getOnSaleTopAdv()
									.getPicUrl());
						} else {
							// A changed URL updates the tag and loads the new picture.
							if (!headerView.getTag().toString()
									.equals(configBean.getOnSaleTopAdv().getPicUrl())) {
								headerView.setTag(configBean.getOnSaleTopAdv()
										.getPicUrl());
								ImageLoader.getInstance().displayImage(
										configBean.getOnSaleTopAdv()
												.getPicUrl(), headerView);
							}
						}
					} else {
						headerView.setVisibility(View.GONE);
					}

					adapter.refresh(dataList, mNetController, "3");
				}
			} else {
				// A failed search shows the no-network placeholder with the server message.
				rightBtn.setVisibility(View.GONE);
				adapter.refresh(errMsg, R.drawable.icon_no_wlan,
						headerViewLayout.getHeight());
			}
			// Cleared for every PULL_DOWN result, so only the reload directly after batch action 4
			// keeps paging disabled.
			currentBatchFlag = 0;
			break;
		case GET_CONFIG:
			// Config success chains straight into the goods search. On failure, handling stops
			// here with the placeholder and no search is made.
			if (isSucc) {
				requestRefresh(false, PULL_DOWN, searchEt.getText().toString());
			} else {
				ViewUtils.dismissLoadingDialog(getActivity());
				adapter.refresh(errMsg, R.drawable.icon_no_wlan,
						headerViewLayout.getHeight());
			}
			break;
		case FLAG_BATCH:
			if (isSucc) {
				// For actions other than 4, the list reloads and calling onClick(rightBtn) runs
				// the edit toggle, which from edit state 2 leaves edit mode. Action 4 stays in
				// edit mode, clears the select-all box and reloads.
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				if (currentBatchFlag != 4) {
					refreshView.setRefreshing(true);

					onClick(rightBtn);
				} else {
					allCheckIv.setImageResource(R.drawable.icon_normal);
					isAllCheck = false;
					// 请求一下
					refreshView.setRefreshing(false);
				}
			} else {
				SToast.showToast(errMsg, getActivity());
			}
			break;
		}

		// Cleared so a later completion cannot reuse this request's outcome.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case headerViewId:
			// The intent is built from the config's ad and may be null, in which case nothing
			// opens.
			intent = AdsUtil.go2NextAct(getActivity(),
					configBean.getOnSaleTopAdv());
			if (intent != null) {
				startActivity(intent);
			}
			break;
		// 选择
		case R.id.sales_frag_header_checkLayout:
			// The state picker popup is built once and reused. Its arrow is set to up here and
			// reset to down in onDismiss.
			if (spiner == null) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_spiner_popwindow, null);
				spiner = new SpinerPopWindow(view, getActivity(), this);
				spiner.setOutsideTouchable(true);
				// A background drawable is set together with outside-touchable so that touches
				// outside the popup can dismiss it.
				spiner.setBackgroundDrawable(new BitmapDrawable());
				spiner.setOnDismissListener(this);
			}

			checkIv.setImageResource(R.drawable.issue_icon_up);

			spiner.showAsDropDown(v);
			break;
		case R.id.layout_spiner_allBtn:
			// Each filter button closes the picker and reloads only when the state actually
			// changes. The on-sale and taken-down choices relabel the two bottom buttons, while
			// the all and awaiting-payment choices hide the bottom bar.
			spiner.dismiss();
			if (state != STATE_ALL) {
				state = STATE_ALL;
				checkTv.setText("全部");
				bottomLayout.setVisibility(View.GONE);
				refreshView.setRefreshing();
			}
			break;
		case R.id.layout_spiner_salingBtn:
			spiner.dismiss();
			if (state != STATE_SALES) {
				state = STATE_SALES;
				checkTv.setText("在售");
				downBtn.setText("下架");
				delBtn.setText("擦亮");
				refreshView.setRefreshing();
			}
			break;
		case R.id.layout_spiner_payBtn:
			spiner.dismiss();
			if (state != STATE_WAIT_PAY) {
				state = STATE_WAIT_PAY;
				checkTv.setText("待付款");
				bottomLayout.setVisibility(View.GONE);
				refreshView.setRefreshing();
			}
			break;
		case R.id.layout_spiner_downBtn:
			spiner.dismiss();
			if (state != STATE_DOWN) {
				state = STATE_DOWN;
				checkTv.setText("已下架");
				downBtn.setText("上架");
				delBtn.setText("删除");
				refreshView.setRefreshing();
			}
			break;
		case R.id.sales_frag_header_rightBtn:
			// Toggles edit mode. State 1 clears all selections, locks search, filter and pulling,
			// and shows the bottom bar. State 2 unselects every item, restores the controls and
			// picks the list mode from the last page info, as onNetComplete does.
			switch (editState) {
			case 1:
				isAllCheck = false;
				handlerCheckState(isAllCheck);
				allCheckIv.setImageResource(R.drawable.icon_normal);

				searchBtn.setEnabled(false);
				adapter.refresh(true);
				checkLayout.setEnabled(false);
				searchEt.setEnabled(false);
				refreshView.setMode(Mode.DISABLED);

				rightBtn.setText("完成");
				editState = 2;

				if (state == STATE_SALES || state == STATE_DOWN) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				for (MyReleaseBean myReleaseBean : dataList) {
					myReleaseBean.setSelected(false);
				}

				searchBtn.setEnabled(true);
				adapter.refresh(false);
				checkLayout.setEnabled(true);
				searchEt.setEnabled(true);
				refreshView.setMode(rootBean != null && rootBean.getPageIndex() < rootBean.getTotalPage() ? Mode.BOTH : Mode.PULL_DOWN_TO_REFRESH);

				rightBtn.setText("编辑");
				editState = 1;

				bottomLayout.setVisibility(View.GONE);
				break;
			}
			break;
		case R.id.sales_frag_header_searchBtn:
			Util.hideInputMethod(getActivity());
			refreshView.setRefreshing();
			break;
		case R.id.frag_release_v230_allCheckLayout:
			// Select-all flips the flag, its icon and every item's selection together.
			isAllCheck = !isAllCheck;
			if (isAllCheck) {
				allCheckIv.setImageResource(R.drawable.xuan);
			} else {
				allCheckIv.setImageResource(R.drawable.icon_normal);
			}
			handlerCheckState(isAllCheck);
			break;
		case R.id.frag_release_v230_downBtn: // 下架or上架
			// Builds a comma-separated list of the selected items' ids; for example, selected ids
			// 12 and 40 give "12,40". With nothing selected, a toast shows instead of the dialog.
			final StringBuffer goodsIds = new StringBuffer();
			for (MyReleaseBean myReleaseBean : dataList) {
				if (myReleaseBean.isSelected()) {
					if (goodsIds.length() != 0) {
						goodsIds.append(",");
					}
					goodsIds.append(myReleaseBean.getGoodsInfo().getGoodsId());
				}
			}

			if (goodsIds.length() == 0) {
				SToast.showToast("请选择需要编辑的商品", getActivity());
			} else {
				// One confirm dialog is created lazily and shared by all batch buttons. Its
				// right-button listener is replaced each time so it carries the current id list
				// and action.
				if (confirmDialog == null) {
					confirmDialog = new SPHDialog(getActivity(),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmDialog.dismiss();
								}
							}, null);
					confirmDialog.setleftBtnText("取消");
					confirmDialog.setrightBtnText("确定");
				}
				if (state == STATE_SALES) {
					confirmDialog.setMessage("确定下架选中的商品？");
				} else {
					confirmDialog.setMessage("确定上架选中的商品？");
				}
				confirmDialog.setRightOnClickListenr(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						// In the taken-down filter this button sends action 2, otherwise action 3.
						// currentBatchFlag is set before the request so onNetComplete knows which
						// action finished.
						if (state == STATE_DOWN) {
							currentBatchFlag = 2;
							handlerBatchNet("2", goodsIds.toString());
						} else {
							currentBatchFlag = 3;
							handlerBatchNet("3", goodsIds.toString());
						}
					}
				});
				confirmDialog.show();
			}
			break;
		case R.id.frag_release_v230_delBtn: // 删除or擦亮
			// This button's action depends on the filter: taken-down sends action 1 and on-sale
			// sends action 4; in any other state it does nothing.
			switch (state) {
			case STATE_DOWN: // 删除
				final StringBuffer goodsIds4del = new StringBuffer();
				for (MyReleaseBean myReleaseBean : dataList) {
					if (myReleaseBean.isSelected()) {
						if (goodsIds4del.length() != 0) {
							goodsIds4del.append(",");
						}
						goodsIds4del.append(myReleaseBean.getGoodsInfo().getGoodsId());
					}
				}

				if (goodsIds4del.length() == 0) {
					SToast.showToast("请选择需要编辑的商品", getActivity());
				} else {
					if (confirmDialog == null) {
						confirmDialog = new SPHDialog(getActivity(),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										confirmDialog.dismiss();
									}
								}, null);
						confirmDialog.setleftBtnText("取消");
						confirmDialog.setrightBtnText("确定");
					}
					confirmDialog.setMessage("确定删除选中的商品？");
					confirmDialog.setRightOnClickListenr(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							currentBatchFlag = 1;
							handlerBatchNet("1", goodsIds4del.toString());
						}
					});
					confirmDialog.show();
				}
				break;
			case STATE_SALES: // 擦亮
				final StringBuffer goodsIds4cl = new StringBuffer();
				for (MyReleaseBean myReleaseBean : dataList) {
					if (myReleaseBean.isSelected()) {
						if (goodsIds4cl.length() != 0) {
							goodsIds4cl.append(",");
						}
						goodsIds4cl.append(myReleaseBean.getGoodsInfo().getGoodsId());
					}
				}

				if (goodsIds4cl.length() == 0) {
					SToast.showToast("请选择需要擦亮的商品", getActivity());
				} else {
					if (confirmDialog == null) {
						confirmDialog = new SPHDialog(getActivity(),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										confirmDialog.dismiss();
									}
								}, null);
						confirmDialog.setleftBtnText("取消");
						confirmDialog.setrightBtnText("确定");
					}
					confirmDialog.setMessage("确定擦亮选中的商品？");
					confirmDialog.setRightOnClickListenr(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							currentBatchFlag = 4;
							handlerBatchNet("4", goodsIds4cl.toString());
						}
					});
					confirmDialog.show();
				}
				break;
			}
			break;
		}
	}

	/**
	 * 删除、上架、下架、擦亮操作接口
	 * 
	 * @param actionType
	 * @param goodsId
	 */
	private void handlerBatchNet(String actionType, String goodsId) {
		// Shows a loading dialog that onNetComplete dismisses; the result comes back tagged
		// FLAG_BATCH.
		ViewUtils.showLoadingDialog(getActivity(), true);

		String[] keys = mNetController.getStrArr("goodsIds", "actionType");
		String[] values = mNetController.getStrArr(goodsId, actionType);

		mNetController.requestNet(true, "user/goods/batch", keys, values, this,
				false, false, FLAG_BATCH, null);
	}

	/**
	 * 改变选中状态
	 * 
	 * @param isChecked
	 */
	private void handlerCheckState(boolean isChecked) {
		// Sets every loaded item's selection and redraws; used by select-all and on entering edit
		// mode.
		for (MyReleaseBean myReleaseBean : dataList) {
			myReleaseBean.setSelected(isChecked);
		}
		adapter.refresh(dataList, mNetController, "3");
	}

	/**
	 * 适配器内部点击事件触发
	 */
	@Override
	public void onClick(View view, String text, int position, int flag) {
		Intent editIntent;
		// Flags 22 and 26 double as request codes so onActivityResult can tell which screen
		// returned. The row position travels with the intent and comes back in the result.
		switch (flag) {
		case 22: // 编辑价格
			MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
			editIntent = new Intent(getActivity(), EditReleaseAct.class);
			editIntent.putExtra("ProductID", text);
			editIntent.putExtra("position", position);
			startActivityForResult(editIntent, flag);
			break;
		case 26: // 发货
			startActivityForResult(
					new Intent(getActivity(), SendGoodAct.class).putExtra(
							"orderId", text).putExtra("position", position)
							.putExtra("goods_type", 2), flag);
			break;
		}
	}

	/**
	 * 编辑价格、发货页面返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A price-edit result updates that row's price in place without a reload; position
		// defaults to -1 when it is missing.
		if (data != null && requestCode == 22
				&& resultCode == Activity.RESULT_OK) {
			String price = data.getStringExtra("price");
			int position = data.getIntExtra("position", -1);

			adapter.changePrice(price, position);
		} else if (requestCode == 26
				&& resultCode == Activity.RESULT_OK && data != null) {
			// A send result refreshes only the returned row, and only when the position is valid.
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				adapter.refreshPartItem(true, position);
			}
		}
	}

	private void registActReceiver() {
		// Listens for two actions: one toggles an input layout inside the adapter, the other
		// reloads the list.
		if (activityReceiver == null) {
			activityReceiver = new ActivityReceiver();

			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action_show_activity_input");
			filter.addAction("com.new.sph.action_modify_order_price");

			getActivity().registerReceiver(activityReceiver, filter);
		}
	}

	private void unregistActReceiver() {
		if (activityReceiver != null) {
			getActivity().unregisterReceiver(activityReceiver);
		}
	}

	class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter check covers a broadcast that arrives between onCreate, where the
			// receiver is registered, and onCreateView, where the adapter is built.
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals(
						"com.MIRIVO.sph.action_show_activity_input")) {
					if (adapter != null) {
						adapter.changeActivityInputLayout();
					}
				} else if (intent
						.getAction()
						.equals("com.new.sph.action_modify_order_price")) {
					refreshView.setRefreshing(false);
				}
			}
		}
	}

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onDismiss() {
		// Resets the picker arrow that was turned up when the popup opened.
		checkIv.setImageResource(R.drawable.issue_icon_down);
	}

	@Override
	public void onSelect(boolean isSelected) {
		// Called by the adapter with whether all items are now selected, keeping the select-all
		// flag and icon in step with row taps.
		isAllCheck = isSelected;

		if (isSelected) {
			allCheckIv.setImageResource(R.drawable.xuan);
		} else {
			allCheckIv.setImageResource(R.drawable.icon_normal);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// The keyboard's search key behaves like the search button; returning true marks the
		// action as consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Util.hideInputMethod(getActivity());

			refreshView.setRefreshing(true);
			handled = true;
		}
		return handled;
	}

	@Override
	public void onClick(View view, String text, int position) {
		// Any click the adapter reports through this listener reloads the list from page 1.
		refreshView.setRefreshing(true);
	}
}
