/*
 * Android screen for searching goods in a paged server list and picking up to eight of them into a
 * horizontal strip of thumbnails, which is handed back to the caller. Typing sends "search/mind"
 * suggestion requests that fill wordsLv. Picking a suggestion, pressing the search button or the
 * keyboard's Done key starts a page-1 "xz/list" request. Each reply first passes through
 * onNetResult, which parses it into fields, and then through onNetComplete, which reads those
 * fields and resets them, so these two calls must come in that order for every request.
 * Root-layout size changes are routed through InputHandler to switch between the goods list and
 * the suggestion list.
 */
package com.MIRIVO.sph;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.SearchVagueAdapter;
import com.MIRIVO.sph.adapter.StarGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.SearchKeyBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 添加商品页
 */
public class AddstarGoodsAct extends BaseActivity implements View.OnClickListener,OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Values carried in arg1 of a MSG_RESIZE message. SMALLER means the root layout got shorter,
	 * and InputHandler takes that as the soft keyboard opening.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;


	/**顶部返回Btn*/
	private ImageButton backBtn;
	/**顶部标题Tv*/
	private TextView titleTv;
	/**添加Btn*/
	private Button rightBtn;

	private Button searchBtn;

	private ImageButton clearBtn;
	private HorizontalScrollView horSv;
	private EditText searchEt;
	private ListView wordsLv;
	private LinearLayout selectedGoodsLayout;
	private PullToRefreshListView goodsLv;

	/**
	 * Suggestion requests use their own controller, vagueNetController. Its cancelTask call on
	 * every keystroke therefore never touches the goods page requests sent through this one.
	 */
	private NetControllerV171 netControllerV171;
	private NetControllerV171 vagueNetController;
	/**
	 * Kept in the same order as the thumbnails in selectedGoodsLayout, because each add and delete
	 * changes both together. The eight-item cap is checked only when a list row is clicked, so a
	 * longer list passed in by the caller is shown in full.
	 */
	private ArrayList<GoodsInfoBean> selectedList;

	private SearchFilterInfoV220Bean searchResultBean;
	private StarGoodsListAdapter goodsListAdapter;
	private String searchKeywords;

	private String errMsg;
	/**
	 * Written by onNetResult and read, then cleared, at the end of onNetComplete, so each
	 * request's outcome is read once.
	 */
	private boolean isSuc;
	private boolean isVagueSuc;
	private Vector<TypeBean> vagueVector;
	private SearchVagueAdapter<TypeBean> vagueAdapter;
	private SearchKeyBean keyBean;
	/**
	 * Request flags are passed to requestNet and come back in both callbacks, which use them to
	 * tell a suggestion reply from a first-page or next-page goods reply.
	 */
	private static final int FLAG_VAGUE = 294;
	private final int FLAG_PULL_DOWN = 292;
	private final int FLAG_PULL_UP = 293;
	private static final int MSG_RESIZE = 1;
	private boolean isShowSoftInput = false;
	/**
	 * Turned off only while code sets the search text, so that change does not send a suggestion
	 * request of its own.
	 */
	private boolean isSearchVague = true;
	private InputHandler mHandler = new InputHandler();

	/**
	 * Page number for the next goods request. It is reset to 1 for every new search and raised
	 * only after a non-empty page while more pages remain. Example with totalPage 3: page 1
	 * arrives and this becomes 2; a pull-up fetches page 2 and this becomes 3; after page 3, 3 < 3
	 * fails and pull-up is turned off.
	 */
	private int pageIndex = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_add_star_goods);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);



		searchBtn = (Button) findViewById(R.id.act_add_star_goods_searchBtn);
		searchEt = (EditText) findViewById(R.id.act_add_star_goods_inputEt);
		clearBtn = (ImageButton) findViewById(R.id.act_add_star_goods_clearBtn);
		selectedGoodsLayout = (LinearLayout) findViewById(R.id.act_add_star_goods_selectedLayout);
		wordsLv = (ListView) findViewById(R.id.act_add_star_goods_wordListLayout);
		goodsLv = (PullToRefreshListView) findViewById(R.id.act_add_star_goods_goodsListLayout);
		horSv = (HorizontalScrollView) findViewById(R.id.act_add_star_goods_horSv);

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_add_star_goods_rootLayout);
		// Compares the new height with the old one and passes the result through mHandler. The
		// visibility changes then run in a later message instead of inside this resize callback.
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg=new Message();
                msg.what=MSG_RESIZE;
                msg.arg1=change;
                mHandler.sendMessage(msg);
			}
		});
		
	}

	/** 初始化 */
	@Override
	protected void init() {
		// The selection from the caller travels under the same key that addgoods uses to return
		// it. When the extra is missing, the screen starts with an empty list.
		selectedList = (ArrayList<GoodsInfoBean>) getIntent().getSerializableExtra("key_select_list");
		if (selectedList == null) {
			selectedList = new ArrayList<GoodsInfoBean>();
		}
		titleTv.setText("添加商品");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		rightBtn.setText("添    加");
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
		topRightBtnLp.rightMargin = Util.dip2px(this, 18);
		topRightBtnLp.topMargin = Util.dip2px(this, 7);
		topRightBtnLp.bottomMargin = Util.dip2px(this, 7);
		rightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10), 0);
		rightBtn.setLayoutParams(topRightBtnLp);
		//注册监听器
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		clearBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		// The list starts empty, and pulling up is enabled only once a loaded page reports more
		// pages.
		goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		goodsLv.setOnRefreshListener(this);
		wordsLv.setOnItemClickListener(this);

		goodsListAdapter = new StarGoodsListAdapter(null, this, false);
		goodsLv.setAdapter(goodsListAdapter);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key stores the text untrimmed, unlike the search button. It then starts
				// the request through the list's refresh, so onPullDownToRefresh resets the page
				// number. Returning false leaves the editor's own handling of the key in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					searchKeywords = searchEt.getText().toString();
					goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					goodsLv.setRefreshing(true);
					hideSoftInput();
				}
				return false;
			}
		});
	
		
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-empty edit while isSearchVague is true calls cancelTask and then asks
				// for suggestions for the whole current text. Empty text hides the suggestion
				// list.
				if (s != null && s.length() > 0 && isSearchVague) {
					wordsLv.setVisibility(View.VISIBLE);
					if (vagueNetController == null) {
						vagueNetController = new NetControllerV171();
					}
					vagueNetController.cancelTask();
					String[] keys = vagueNetController.getStrArr("keyText");
					String[] values = vagueNetController.getStrArr(s.toString());
					vagueNetController.requestNet(false, "search/mind", keys,
							values, AddstarGoodsAct.this, false, false, FLAG_VAGUE, null);
				} else {
					wordsLv.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		//添加选中的图片 
		for (int i = 0; i < selectedList.size( ); i++) {
            // Builds a 70x95 dp thumbnail for each item passed in. The delete button removes both
            // the tile and the bean it captured, so the strip and selectedList stay in step.
            final int position= i;
            final GoodsInfoBean bean = selectedList.get(position);
            final RelativeLayout childLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_photo, null);
            ImageButton iv = (ImageButton) childLayout.findViewById(R.id.layout_photo_photoBtn);
            ImageButton delBtn = (ImageButton) childLayout.findViewById(R.id.layout_photo_delBtn);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(this, 70), Util.dip2px(this, 95));
            childLayout.setLayoutParams(llp);
            ImageLoader.getInstance().displayImage(selectedList.get(i).getGoodsThumb(), iv);
            iv.setPadding(0, 0, 0, 0);
            iv.setBackground(null);
            delBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                  selectedGoodsLayout.removeView(childLayout); 
                  selectedList.remove(bean);
                }
            });
            selectedGoodsLayout.addView(childLayout);
        }

		goodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (goodsListAdapter.getErrCode() == 0) {
					// id is the adapter's own position, whatever header rows the list has. An error
					// code other than 0 means the adapter is showing an empty or error row, and
					// clicks are ignored.
					final GoodsInfoBean  goodsInfoBean = goodsListAdapter.getItem((int) id);
					if (goodsInfoBean != null) {
						// The cap is checked before the duplicate check, so a ninth click shows
						// the limit warning even for an item already in the strip.
						if (selectedList.size()>=8) {
							SToast.showToast(getResources().getString(R.string.max_eight_warm_txt),AddstarGoodsAct.this);
							return ;
						}
						// This check runs before the loop, so it applies even when nothing is
						// selected yet.
						if (Util.isEmpty(goodsInfoBean.getGoodsId())) {
							return ;
						}
						// Duplicates are found by comparing thumbnail URLs, not goods ids.
						for (int i = 0; i < selectedList.size(); i++) {
							if (goodsInfoBean.getGoodsThumb().equals(selectedList.get(i).getGoodsThumb())) {
								SToast.showToast(R.string.star_click_same_txt, AddstarGoodsAct.this);
								return;
							}
						}
						final RelativeLayout childLayout = (RelativeLayout) LayoutInflater.from(AddstarGoodsAct.this).inflate(R.layout.layout_photo, null);
						ImageButton iv = (ImageButton) childLayout.findViewById(R.id.layout_photo_photoBtn);
						ImageButton delBtn = (ImageButton) childLayout.findViewById(R.id.layout_photo_delBtn);
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(AddstarGoodsAct.this, 70), Util.dip2px(AddstarGoodsAct.this, 95));
						childLayout.setLayoutParams(llp);
						iv.setPadding(0, 0, 0, 0);
						iv.setBackground(null);
						ImageLoader.getInstance().displayImage(goodsInfoBean.getGoodsThumb(), iv);
						delBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectedGoodsLayout.removeView(childLayout);
								selectedList.remove(goodsInfoBean);
							}
						});
						selectedGoodsLayout.addView(childLayout);
						// The tile and the bean are added together, so the strip order matches the
						// list that is returned.
						selectedList.add(goodsInfoBean);
						// Posted rather than run inline, so the width is read after this click has
						// returned. The offset is content width minus visible width, floored at 0:
						// a 600 px strip in a 400 px view scrolls to 200, which shows the newest
						// tile at the right edge.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (horSv != null && selectedGoodsLayout != null) {
									int offset = selectedGoodsLayout.getMeasuredWidth() - horSv.getWidth();
									if (offset < 0) {
										offset = 0;
									}
									horSv.scrollTo(offset, 0);
								}
							}
						});
					}
				}
				
			}
		});

	}
	public PullToRefreshListView getRefreshView() {
		return goodsLv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.top_bar_backBtn:
			back();
			break;
		//添加
		case R.id.top_bar_rightTextBtn:
			addgoods();
			break;
		//搜索按钮
		case R.id.act_add_star_goods_searchBtn:
			hideSoftInput();
			searchKeywords = searchEt.getText().toString().trim();
			goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ViewUtils.showLoadingDialog(AddstarGoodsAct.this, true);
			pageIndex = 1;
			requestGoods(FLAG_PULL_DOWN, searchKeywords);
			break;
		//清空
		case R.id.act_add_star_goods_clearBtn:
			// Suggestions are off only while the text is cleared, and are turned back on right
			// after. The refresh reuses the last
			// searchKeywords.
			cleanRequestParam();
			goodsLv.setRefreshing(true);
			break;
			
		default:
			break;
		}
	}

	/**
	 * 点击添加
	 */
	private void addgoods() {
		// With nothing selected, a hint is shown and the screen stays open. Otherwise RESULT_OK
		// carries the list back to the caller under "key_select_list".
		if (Util.isEmpty(selectedList)) {
			SToast.showToast(R.string.no_goods_select_hint, this);
		} else {
			Intent intent = new Intent();
			intent.putExtra("key_select_list", selectedList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void cleanRequestParam() {
		// The flag is turned off around setText so that clearing the text does not fire a
		// suggestion request.
		isSearchVague = false;
		searchEt.setText("");
		isSearchVague = true;
	}
	
	private void  hideSoftInput() {
		// toggleSoftInput flips the keyboard's state. Calling it only when the keyboard is
		// recorded as shown keeps this method from opening a hidden keyboard.
		if (isShowSoftInput) {
			InputMethodManager manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取商品列表
	 * 
	 * @param flag 请求属性
	 * @param keyword
	 */
	private void requestGoods(int flag, String keyword) {
		if (netControllerV171 == null) {
			netControllerV171 = new NetControllerV171();
		}
		// Keys and values are matched by position: the keyword, the page number as text, and a
		// fixed goodsState of "1".
		String[] keys = netControllerV171.getStrArr("keyword", "pageIndex", "goodsState");
		String[] values = netControllerV171.getStrArr(keyword, pageIndex + "", "1");
		netControllerV171.requestNet(true, "xz/list", keys, values, this,
				false, false, flag, null);
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A non-zero code records only the failure and its message. On success, the data is parsed
		// into the field that the flag's case in onNetComplete reads.
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			isSuc = true;
			switch (flag) {
			case FLAG_PULL_DOWN:
			case FLAG_PULL_UP:
				searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						SearchFilterInfoV220Bean.class);
				break;
			case FLAG_VAGUE :
				if (baseBean.getCode() == 0) {
					isVagueSuc = true;
					keyBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
				} else {
					isVagueSuc = false;
				}
				break;

			default:
				break;
			}
			
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Each goods case closes the refresh indicator and the loading dialog first, whatever the
		// outcome.
		switch (flag) {
		case FLAG_PULL_DOWN:
			goodsLv.onRefreshComplete();
			ViewUtils.dismissLoadingDialog(AddstarGoodsAct.this);
			/* 商品筛选信息 */
			if (isSuc && searchResultBean != null) {
				// 商品列表
				if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
					// The adapter's second argument becomes its error code: 0 here for real rows,
					// 1 for "no result" and -1 for a failure. Row clicks are accepted only when
					// that code is 0.
					goodsListAdapter.refresh(searchResultBean.getResult(), 0, null);
					if (pageIndex < searchResultBean.getTotalPage()) {
						goodsLv.setMode(PullToRefreshBase.Mode.BOTH);
						pageIndex++;
					} else {
						goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				} else {
					goodsListAdapter.refresh(null, 1,getResources().getString(R.string.no_search_result));
					goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			} else {
				goodsListAdapter.refresh(null, -1, errMsg);
				goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				SToast.showToast(errMsg,AddstarGoodsAct.this);
			}
			break;
		// A page is appended only when it has rows. A successful but empty page changes neither
		// the list nor the pull mode.
		case FLAG_PULL_UP:
			goodsLv.onRefreshComplete();
			ViewUtils.dismissLoadingDialog(AddstarGoodsAct.this);
			/* 商品筛选信息 */
			if (isSuc && searchResultBean != null) {
				// 商品列表
				if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
					goodsListAdapter.loadMore(searchResultBean.getResult());
					if (pageIndex < searchResultBean.getTotalPage()) {
						goodsLv.setMode(PullToRefreshBase.Mode.BOTH);
						pageIndex++;
					} else {
						goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				}
			} else {
				SToast.showToast(errMsg,AddstarGoodsAct.this);
			}
			break;
		case FLAG_VAGUE :
			if (isVagueSuc  && keyBean != null) {
				// The result is copied into a new Vector on every reply. The adapter is created on
				// the first reply and refreshed on later ones.
				vagueVector = new Vector<TypeBean>(keyBean.getResult());
				if (vagueAdapter == null) {
					vagueAdapter = new SearchVagueAdapter<TypeBean>(this, R.layout.vague_item_tv, vagueVector);
					wordsLv.setAdapter(vagueAdapter);
				} else {
					vagueAdapter.refreshData(vagueVector);
				}
			}
			// Reset after each suggestion reply so that an earlier success cannot make a later
			// failed reply look successful.
			isVagueSuc = false;
			break;
		
		default:
			break;
		}
		// Cleared after every completion so the next request's outcome starts unset.
		isSuc = false;
		errMsg = null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always starts again at page 1 with the last stored keywords.
		pageIndex = 1;
		requestGoods(FLAG_PULL_DOWN, searchKeywords);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page that pageIndex was already advanced to when the last page finished
		// loading.
		requestGoods(FLAG_PULL_UP, searchKeywords);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Suggestion rows are taken from whichever adapter is attached to wordsLv. The search text
		// is replaced with suggestions turned off, so it does not immediately trigger another
		// suggestion request. Then page 1 is fetched for the chosen value.
		TypeBean keywordsBean = (TypeBean) ((Adapter)parent.getAdapter()).getItem(position);
		hideSoftInput();
		searchKeywords = keywordsBean.getValue();
		isSearchVague = false;
		searchEt.setText("");
		searchEt.append(keywordsBean.getValue());
		isSearchVague = true;
		goodsLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ViewUtils.showLoadingDialog(AddstarGoodsAct.this, true);
		pageIndex = 1;
		requestGoods(FLAG_PULL_DOWN, searchKeywords);
	}
	/** 根据软键盘弹出或收起切换列表显示 */
	class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
            case MSG_RESIZE:
                if(msg.arg1==SMALLER)
                {
                	isShowSoftInput = true;
                	goodsLv.setVisibility(View.GONE);
                	wordsLv.setVisibility(View.VISIBLE);
                } else
                {
                	isShowSoftInput = false;
                	goodsLv.setVisibility(View.VISIBLE);
                	wordsLv.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
	}

}
