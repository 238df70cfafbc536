/*
 * Screen that searches the user's goods by keyword, pages through the results with
 * pull-to-refresh, and collects chosen goods into a list that it hands back to the caller. A
 * keyword comes from the keyboard Done action, the search button or a tapped suggestion. It goes
 * through refreshRequest and requestSearch to the main controller. onNetResult parses each
 * response into fields, and onNetComplete reads those fields to fill the adapter and set the
 * paging mode. Typing sends suggestion requests on a second controller. Resizes of the root layout
 * reveal the keyboard state and reach InputHandler, which decides which of the error frame, result
 * list and suggestion list is visible.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sph.adapter.SearchVagueAdapter;
import com.MIRIVO.sph.adapter.ShopActiveGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBeanSon;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean2;
import com.MIRIVO.sph.bean.SearchKeyBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.MIRIVO.sph.widget.ResizeLayout.OnResizeListener;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Vector;

/**
* @Title： ReleaseShopActiveGoodsListAct.java
* @Description:发布特权活动/全场商品/指定商品列表
*
*/
public class ReleaseShopActiveGoodsListAct extends BaseActivity implements OnItemClickListener, OnClickListener, OnNetResultListenerV170, OnRefreshListener2<ListView> {

	/** 搜索框 完成按钮 **/
	private Button searchBtn, commitBtn;

	/** 返回键 **/
	private ImageButton backBtn;
	
	private EditText inputEt;
	private ListView relationLv;
	private PullToRefreshListView refreshLv;

	/**
	 * Shared panel for both the network-error state (image and text shown) and the no-result state
	 * (only noSearchResultTv shown).
	 */
	private RelativeLayout frame;
	private TextView errText;
	private ImageView errImg;

	/** 搜索模糊匹配相关接口 **/
	private static final int FLAG_VAGUE = 294;
	
	/** 无搜索结果 **/
	private TextView noSearchResultTv;

	/**
	 * Request flags travel with each request and come back in onNetResult and onNetComplete to say
	 * which kind of response arrived; pull-down always restarts at page 1.
	 */
	private final int FLAG_PULL_DOWN = 292;
	private final int FLAG_PULL_UP = 293;

	/** 请求成功 **/
	private boolean isSuc = false;
	/**
	 * Set by onNetResult for a suggestion response, then read and cleared in onNetComplete.
	 */
	private boolean isVagueSuc;

	/** 错误信息 **/
	private String errMsg = null;

	/**
	 * Next page to request. With totalPage 3: page 1 loads and 1<3 gives pageIndex 2 with pull-up
	 * on; page 2 loads, giving 3; page 3 loads, 3<3 fails, and the list returns to pull-down only.
	 */
	private int pageIndex;

	/** 当前搜索关键字, 搜索结果集 **/
	private String searchKeywords;
	/**
	 * Holds the latest parsed search page; each pull-down or pull-up response overwrites it before
	 * onNetComplete reads it.
	 */
	private SearchFilterInfoV220Bean2 searchResultBean;
	private SearchKeyBean keyBean;
	private Vector<TypeBean> vagueVector;
	
	/**
	 * Suggestions use their own controller, so cancelling a pending suggestion task does not touch
	 * the main search request.
	 */
	private NetControllerV171 mNetController, vagueNetController;
	
	private ShopActiveGoodsListAdapter goodsListAdapter;
	private SearchVagueAdapter<TypeBean> vagueAdapter;
	
	// 键盘出现隐藏时 root view 大小变化相关
	private static final int MSG_RESIZE = 1;
	/**
	 * Values placed in msg.arg1 to say whether the root view grew (keyboard hidden) or shrank
	 * (keyboard shown).
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private InputHandler mHandler;

	/**
	 * Records whether the error/no-result frame should be visible, so the right view comes back
	 * when the keyboard hides.
	 */
	private boolean isShowFrame = false;
	/** 键盘是否出现 **/
	private boolean isShowSoftInput = false;
	/** 正在联想搜索 **/
	private boolean isSearchVague = false;
	
	/**
	 * Selected goods, seeded from the caller's "key_select_list" extra and returned under the same
	 * key on commit.
	 */
	private ArrayList<GoodsInfoBeanSon> selList;
	
	public ReleaseShopActiveGoodsListAct() {
		// The Handler is created here, so it is bound to the Looper of the thread that builds the
		// activity.
		mHandler = new InputHandler();
		pageIndex = 1;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_shop_active_list);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.act_release_shop_active_list_backBtn);
		searchBtn = (Button) findViewById(R.id.act_release_shop_active_list_searchBtn);
		inputEt = (EditText) findViewById(R.id.act_release_shop_active_list_inputEt);
		relationLv = (ListView) findViewById(R.id.act_release_shop_active_list_relationLv);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_release_shop_active_list_refreshLv);
		commitBtn = (Button) findViewById(R.id.act_release_shop_active_list_commitBtn);
		
		frame = (RelativeLayout) findViewById(R.id.net_err);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		noSearchResultTv = (TextView) findViewById(R.id.no_search_result_tv);
		
		ResizeLayout layout = (ResizeLayout)findViewById(R.id.act_release_shop_active_list_rootView);
		layout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller height means the keyboard appeared; equal heights count as BIGGER.
				// Sending a message runs the visibility changes after this resize callback
				// returns.
				int change =  BIGGER;
				if(h < oldh){change = SMALLER;}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void init() {
		if (mNetController == null) mNetController = new NetControllerV171();
		
		// Unchecked cast of the caller's extra; when the extra is absent the result is null and is
		// replaced below with an empty list.
		selList = (ArrayList<GoodsInfoBeanSon>)getIntent().getSerializableExtra("key_select_list");
		if (selList == null) selList = new ArrayList<>();
		
		relationLv.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		inputEt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action starts a search. Returning false leaves the editor's
				// default handling in place.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					hideSoftInput();
					searchKeywords = inputEt.getText().toString();
					refreshRequest(true);
				}
				return false;
			}
		});
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Suggestions are hidden for empty text, or while isSearchVague is false;
				// onItemClick clears it while filling the box in code so that no extra suggestion
				// request is sent.
				if(s == null || s.length() <= 0 || !isSearchVague ){
					relationLv.setVisibility(View.INVISIBLE);
				}else{
					relationLv.setVisibility(View.VISIBLE);
					if(vagueNetController == null)
						vagueNetController = new NetControllerV171();
					// Cancels the previous suggestion task before sending one for the current
					// text.
					vagueNetController.cancelTask();
					
					String[] keys = vagueNetController.getStrArr("keyText");
					String[] values = vagueNetController.getStrArr(s.toString());

					vagueNetController.requestNet(false, "search/mind", keys, values, ReleaseShopActiveGoodsListAct.this, false, false, FLAG_VAGUE, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Turned on only after the listeners are attached.
		isSearchVague = true;
		
		frame.setVisibility(View.GONE);
		frame.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		goodsListAdapter = new ShopActiveGoodsListAdapter(this, null);
		refreshLv.setAdapter(goodsListAdapter);
		refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshLv.setOnRefreshListener(this);
		
		refreshLv.setRefreshing(true);
	}
	
	/**
	 * toggleSoftInput flips the keyboard state, so the guard keeps it from opening the keyboard
	 * when it is already hidden.
	 */
	private void hideSoftInput(){
		if(isShowSoftInput){
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
	
	/***
	 * 请求搜索商品
	 * 
	 * @param isShowDialog
	 */
	private void refreshRequest(boolean isShowDialog) {
		if(isShowDialog)
			ViewUtils.showLoadingDialog(this, true);
		// A new search always starts from the first page.
		pageIndex = 1;
		requestSearch(FLAG_PULL_DOWN);
	}
	
	private void requestSearch(int flag){
		if (mNetController == null) mNetController = new NetControllerV171();
		// Pull-up sends the pageIndex that the last successful load already advanced.
		if (flag == FLAG_PULL_DOWN) pageIndex = 1;
		final String[] keys = mNetController.getStrArr("userId", "pageIndex", "bizType", "keyword", "goodsState");
		// searchKeywords is still null on the first load, before any search has been entered.
		final String[] values = mNetController.getStrArr(PreferenceUtils.getUserID(ReleaseShopActiveGoodsListAct.this), new StringBuilder(String.valueOf(pageIndex)).toString(), "5,10", searchKeywords, "1");
		mNetController.requestNet(false, "xz/list", keys, values, this, false, false, flag, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		frame.setVisibility(View.GONE);
		refreshLv.setVisibility(View.VISIBLE);
		refreshRequest(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestSearch(FLAG_PULL_UP);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,long arg3) {
		// Only relationLv uses this listener, so the item is always a suggestion TypeBean.
		TypeBean keywordsBean = (TypeBean) ((Adapter) parent.getAdapter()).getItem(position);
		hideSoftInput();
		searchKeywords = keywordsBean.getValue();
		isSearchVague = false;
		// Clearing the text and then appending leaves the cursor after the keyword.
		inputEt.setText("");
		inputEt.append(searchKeywords == null ? "" : searchKeywords);
		isSearchVague = true;
		refreshRequest(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_release_shop_active_list_searchBtn:
			hideSoftInput();
			searchKeywords = inputEt.getText().toString();
			refreshRequest(true);
			break;
		case R.id.act_release_shop_active_list_backBtn:
			finish();
			break;
		case R.id.act_release_shop_active_list_commitBtn:
			Intent resultIntent = new Intent();
			// Hands back the same selection list, including every add and remove made on this
			// screen.
			resultIntent.putExtra("key_select_list", selList);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.net_err:
			frame.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			refreshRequest(true);
			break;
			
		default:break;}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A non-zero code marks failure, and its message is kept for the toast in onNetComplete.
		// Failed suggestion responses also take this path and leave isVagueSuc untouched.
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			isSuc = true;
			switch (flag) {
			case FLAG_PULL_DOWN:
			case FLAG_PULL_UP:
				searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean2.class);
				break;
			case FLAG_VAGUE:
				if(baseBean.getCode() == 0){
					isVagueSuc = true;
					keyBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
				}else{
					isVagueSuc = false;
				}
				break;
				
			default:break;}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_PULL_DOWN:
			refreshLv.onRefreshComplete();
			ViewUtils.dismissLoadingDialog(this);
			// Success with rows replaces the list. Success with no rows shows the no-result view.
			// On failure the error view appears only when nothing is loaded yet; otherwise the old
			// rows stay and a toast is shown.
			if(isSuc && searchResultBean != null){
				if(searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0){
					frame.setVisibility(View.GONE);
					refreshLv.setVisibility(View.VISIBLE);
					isShowFrame = false;
					goodsListAdapter.refresh(searchResultBean.getResult());
					if (pageIndex < searchResultBean.getTotalPage()) {
						refreshLv.setMode(Mode.BOTH);
						pageIndex++;
					} else {
						refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				}else{
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					refreshLv.setVisibility(View.GONE);
					noSearchResultTv.setVisibility(View.VISIBLE);
					isShowFrame = true;
					refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
			}else{
				if(goodsListAdapter == null || goodsListAdapter.getCount() <= 0){
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					refreshLv.setVisibility(View.GONE);
					noSearchResultTv.setVisibility(View.GONE);
					isShowFrame = true;
				}
				refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				SToast.showToast(errMsg, ReleaseShopActiveGoodsListAct.this);
			}
			break;
		case FLAG_PULL_UP:
			refreshLv.onRefreshComplete();
			ViewUtils.dismissLoadingDialog(this);
			// An empty later page changes neither the rows nor the mode.
			if(isSuc && searchResultBean != null){
				if(searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0){
					goodsListAdapter.loadMore(searchResultBean.getResult());
					if (pageIndex < searchResultBean.getTotalPage()) {
						refreshLv.setMode(Mode.BOTH);
						pageIndex++;
					} else {
						refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				}
			}else{
				SToast.showToast(errMsg, ReleaseShopActiveGoodsListAct.this);
			}
			break;
			
		case FLAG_VAGUE:
			if(isVagueSuc && keyBean != null ){
				// Copies the suggestion results into a new Vector for the adapter. The adapter is
				// created on the first response and refreshed after that.
				vagueVector = new Vector<TypeBean>(keyBean.getResult());
				if(vagueAdapter == null){
					vagueAdapter = new SearchVagueAdapter<TypeBean>(ReleaseShopActiveGoodsListAct.this, R.layout.vague_item_tv, vagueVector);
					relationLv.setAdapter(vagueAdapter);
				}else{
					vagueAdapter.refreshData(vagueVector);
				}
			}
			isVagueSuc = false;
			break;
			
		default:break;}
		
		// Cleared after every completion so that one response's status or message cannot carry
		// over into the next.
		isSuc = false;
		errMsg = null;
	}
	
	/**
	 * 用于处理软键盘的出现和隐藏时界面的显示
	 * 
	 */
	class InputHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case MSG_RESIZE:
				// Keyboard hidden: show the frame or the result list, depending on the last search
				// outcome, and hide suggestions.
				if(msg.arg1 == BIGGER){
					isShowSoftInput = false;
					if(isShowFrame){
						frame.setVisibility(View.VISIBLE);
						refreshLv.setVisibility(View.GONE);
						relationLv.setVisibility(View.GONE);
					}else{
						frame.setVisibility(View.GONE);
						refreshLv.setVisibility(View.VISIBLE);
						relationLv.setVisibility(View.GONE);
					}
				}else{
					// Keyboard shown: only the suggestion list stays visible.
					isShowSoftInput = true;
					frame.setVisibility(View.GONE);
					refreshLv.setVisibility(View.GONE);
					relationLv.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	public boolean checkGoodsNum() {
		// True once 20 or more goods are selected; it only reports and does not block adding.
		return selList.size() >= 20;
	}
	
	public void addGoods2Active(GoodsInfoBeanSon giBean) {
		// Appends as given. The limit and membership checks are separate, in checkGoodsNum and
		// containGoods.
		selList.add(giBean);
	}
	
	public void removeGoods2Active(GoodsInfoBeanSon giBean) {
		// Removes the first element that equals giBean, as decided by the bean's equals method.
		selList.remove(giBean);
	}
	
	/** 是否已选中该商品 **/
	public boolean containGoods(GoodsInfoBeanSon goods){
		// Membership also uses the bean's equals method, so it depends on how GoodsInfoBeanSon
		// defines equality.
		return selList.contains(goods); 
	}
}
