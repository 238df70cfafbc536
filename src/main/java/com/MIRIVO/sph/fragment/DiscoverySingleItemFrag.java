/*
 * Shows one discovery article category as a paged pull-to-refresh list. Its first data comes from
 * fragment arguments, from an outside call to refresh(...) or from a page-1 request to
 * "sns/article/list" that can use a cache. onNetResult parses each response and records every
 * article's list position by ID. onNetComplete then updates the adapter, saves the cache, sets the
 * pull mode and moves pageIndex to the next page. A like broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and it uses that ID-to-position map to update one row.
 * When a tab refresh listener is set, pull-down is handed to it and the cache name shared with
 * HomeDiscoveryFrag is used.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.DiscoverySingleItemAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.bean.DiscoveryInfoBean;
import com.MIRIVO.sph.listener.IOnDiscoveryClickListener;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/********************************************************
* 文件名称	： DiscoverySingleItemFrag.java
* 相关说明	： 发现 - 单条的fragment
* 
********************************************************/
public class DiscoverySingleItemFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, 
OnNetResultListenerV170, AbsListView.OnScrollListener {
	private PullToRefreshListView refreshLv;
	private DiscoverySingleItemAdapter dsiAdapter;
	private RelativeLayout errLayout;
	private TextView errText;
	private ImageView errImg;
	private NetControllerV171  mNetController;
	
	private ArrayList<DiscoveryBean> resultList;
	private boolean isSuc=false;
	private String msg=null;
	/**
	 * Set in onCreateView to the shared HomeDiscoveryFrag name when a tab listener exists,
	 * otherwise to a name built from typeId.
	 */
	private String DISCOVERY_CACHE_NAME = null;
	
	private final int FLAG_PULL_DOWN=291;		// 下拉
	private final int FLAG_PULL_UP=292;			// 上拉
	
	/**
	 * After a successful load this already points at the next page to request, so pull-up sends it
	 * unchanged.
	 */
	private int pageIndex=1;
	/**
	 * Seeded from the "pageSize" argument and then overwritten by each successful response.
	 */
	private int totalPage=1;
	private int shownPageIndex=1;				// diBean 数据对应的页码
	private String typeId;						// 页面类型ID，用于下拉刷新、上拉翻页、分页加载
	private String typeName;					// 页面类型名字，用于提示没有达人文章文章
	private DiscoveryInfoBean diBean;// 当前页面类型ID下全部信息bean
	private IRefreshTabListener refreshTabListener;

	private HashMap<String, Integer> storageSpace;// 文章ID与列表位置的映射关系集合
	private ArticleZanReceiver azReceiver;		// 点赞广播接收者
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registArticleZanReceiver();
	}
	
	public void setIRefreshTabListener(IRefreshTabListener listener){
		refreshTabListener = listener;
	}
	
	public PullToRefreshListView getRefreshView(){
		return refreshLv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read only while diBean is null, so data already supplied through
		// refresh(...) survives when the view is recreated.
		if(diBean==null){
			pageIndex = getArguments().getInt("pageIndex");
			shownPageIndex = pageIndex;
			totalPage = getArguments().getInt("pageSize");
			typeId = getArguments().getString("typeId");
			diBean = (DiscoveryInfoBean) getArguments().getSerializable("key_serializeble");
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_single_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.discovery_single_frag_lv);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		DISCOVERY_CACHE_NAME = refreshTabListener!=null? HomeDiscoveryFrag.DISCOVERY_CACHE_NAME : "discovery_"+typeId+"_data" ; 
		init();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		errImg.setImageResource(R.drawable.kb_special);
			refreshLv.setOnRefreshListener(this);
			refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// resultList may still be null here; the adapter gets data below, from the cache or from a
		// response.
		dsiAdapter = new DiscoverySingleItemAdapter(resultList);
		refreshLv.setAdapter(dsiAdapter);
		refreshLv.setOnItemClickListener(new IOnDiscoveryClickListener());
		refreshLv.getRefreshableView().setOnScrollListener(this);
		if(mNetController==null){
			mNetController=new NetControllerV171();
		}
		// With preloaded data the next page is worked out locally: shown page 1 of 3 gives BOTH
		// and pageIndex 2, while page 3 of 3 gives pull-down only.
		if(diBean!=null){
			pageIndex = shownPageIndex;
			if(pageIndex>=totalPage){
				refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else{
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				pageIndex++;
			}
			resultList = diBean.getResult();
			dsiAdapter.refreshData(resultList);
		}else{
			pageIndex=1;
			// Only this first load passes true for the cache argument.
			request(true,FLAG_PULL_DOWN);
		}
	}
	
	/**
	 *请求回来数据 调用onNetResult()、onNetComplete()回调函数
	 */
	private void request(boolean isNeedCache ,int flag){
		String [] keys=mNetController.getStrArr("pageIndex","typeId");
		String [] values=mNetController.getStrArr(pageIndex+"",typeId);
		// The pull-down check becomes requestNet's second boolean, which matches the
		// isNeedSaveCache value onNetComplete acts on.
		mNetController.requestNet(true, "sns/article/list",keys,values, this, isNeedCache, flag==FLAG_PULL_DOWN, flag, DISCOVERY_CACHE_NAME);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With a tab listener the owner handles the reload, and fresh data can come back
			// through refresh(totalPage, pageIndex, typeId, diBean).
			if(refreshTabListener==null){
				pageIndex=1;
				request(false,FLAG_PULL_DOWN);
			}else{
				refreshTabListener.onRefreshTab();
			}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No increment happens here, because onNetComplete, init or refresh has already advanced
		// pageIndex.
		request(false,FLAG_PULL_UP);
	}
	
	/**
	 * 回调该方法代表，该调用者已拿到缓存
	 */
	@Override
	public void 	onLoadCache(Object obj) {
		if (obj != null) {
			// This local variable hides the diBean field, so cached data does not change the
			// preloaded bean.
			DiscoveryInfoBean diBean = (DiscoveryInfoBean) obj;
			resultList = diBean.getResult();
			if (dsiAdapter == null) {
				dsiAdapter = new DiscoverySingleItemAdapter(resultList);
			} else {
				dsiAdapter.refreshData(resultList);
			}
			// The adapter is reattached only when the cache holds at least one article.
			if(resultList!=null && resultList.size()>0){
				refreshLv.setAdapter(dsiAdapter);
			}
		}
	}

	/**
	 * 请求成功后第一个回调，以后可以从baseBean中获取数据，但不建议更新UI
	 */
	@Override
	public void 	onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode()==0){
			isSuc=true;
			DiscoveryInfoBean diBean = NetControllerV171.parseJsonToObj(baseBean.getData(),DiscoveryInfoBean.class);
			if(diBean!=null){
				// totalPage is updated before onNetComplete compares it with pageIndex.
				totalPage = diBean.getTotalPage();
				resultList=diBean.getResult();
				// A pull-down starts a new map, while a pull-up keeps adding to the current one.
				if(flag==FLAG_PULL_DOWN){
					storageSpace=new HashMap<String, Integer>();
				}
				if(resultList!=null){
					if(storageSpace==null){
						storageSpace=new HashMap<String, Integer>();
					}
					for(int i=0;i<resultList.size();i++){
						DiscoveryBean bean = resultList.get(i);
						// Positions continue from the map's size, so with 10 articles on page 1
						// the first article of page 2 is mapped to 10, which matches its row after
						// loadMoreData appends it.
						storageSpace.put(bean.getArticleId(), storageSpace.size());
					}
				}
			}
		}else{
			isSuc=false;
			msg= baseBean.getMsg();
		}
	}
	
	/**
	 * 该页面请求完成后的回调
	 * @param isNeedSaveCache 是否存储Cache
	 * @param flag 当前数据类型
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if(isSuc){
			errLayout.setVisibility(View.GONE);
			// Cached only when the request asked for it and the list is non-empty; the null
			// arguments leave every field but the result list empty.
			if(isNeedSaveCache && resultList!=null && resultList.size()>0){
				mNetController.saveCacheData(new DiscoveryInfoBean(null, null, resultList));
			}
			switch(flag){
			case FLAG_PULL_DOWN:
				if(resultList!=null){
					dsiAdapter.refreshData(resultList);
					if(resultList!=null && resultList.size()>0){
					}else{
						errLayout.setVisibility(View.VISIBLE);
						errText.setVisibility(View.VISIBLE);
						errImg.setVisibility(View.VISIBLE);
						errText.setText("暂无"+(Util.isEmpty(typeName)? "" : typeName));
						// Tapping the empty notice hides it and starts the refresh indicator
						// again.
						errLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								errLayout.setVisibility(View.GONE);
								refreshLv.setRefreshing(true);
							}
						});
					}
				}
				break;
			case FLAG_PULL_UP:
				if(resultList!=null) {
					// A pull-up appends its page and leaves the empty notice alone.
					dsiAdapter.loadMoreData(resultList);
				}
				break;
			}
		}else{
			SToast.showToast(msg,getActivity());
		}
		// Success is kept in a local before the shared flags are reset, so a later response never
		// sees stale values.
		boolean loaded = isSuc;
		msg=null;
		isSuc=false;
		// This runs after every response. While pages remain, pull-up stays enabled and pageIndex
		// advances after a successful response; after page 2 of 2, only pull-down is left.
		if(pageIndex>=totalPage){
			refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}else{
			refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
			if(loaded){
				pageIndex++;
			}
		}
	}
	
	/**
	 * @param typeId 页面类型ID，用于下拉刷新、上拉翻页、分页加载
	 * @category 从外界调用，当前页下拉刷新数据的方法  
	 */
	public void refresh(int totalPage,int pageIndex, String typeId,DiscoveryInfoBean diBean){
		if(mNetController!=null){
			mNetController.cancelTask();
		}
		this.totalPage = totalPage;
		this.pageIndex=pageIndex;
		this.shownPageIndex=pageIndex;
		this.diBean = diBean;
		resultList = diBean.getResult();
		// The map is rebuilt so that indices 0 to n-1 follow the list order.
		storageSpace=new HashMap<String, Integer>();
		if(resultList!=null){
			for(int i=0;i<resultList.size();i++){
				storageSpace.put(resultList.get(i).getArticleId(), i);
			}
		}
		// Before the view exists only the fields are stored, and onCreateView and init apply them
		// later.
		if(refreshLv!=null){
			refreshLv.onRefreshComplete();
			if(resultList!=null){
				if(dsiAdapter == null){
					dsiAdapter = new DiscoverySingleItemAdapter(resultList);
				}
				dsiAdapter.refreshData(resultList);
				if(resultList.size() <= 0){
					errLayout.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setText("暂无"+(Util.isEmpty(typeName)? "" : typeName));
					errLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							errLayout.setVisibility(View.GONE);
							refreshLv.setRefreshing(true);
						}
					});
				}
			}
			if(pageIndex>=totalPage){
				refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else{
				refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				// Advances the field, not the parameter, so the next pull-up asks for the page
				// after the one shown.
				this.pageIndex++;
			}
		}
	}
	
	/**
	 * Only stops the refresh indicator and loads no data.
	 */
	public void refresh(){
		if(refreshLv!=null){
			refreshLv.onRefreshComplete();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The HomeDiscoveryFrag back-to-top button is visible only while the list is at rest and
		// hidden while it scrolls.
		if(scrollState==SCROLL_STATE_IDLE){
			HomeDiscoveryFrag.bottom2TopBtn.setVisibility(View.VISIBLE);
		}else{
			HomeDiscoveryFrag.bottom2TopBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
	
	/********************************************************
	* 功能描述	：点赞实体广播接收者
	********************************************************/
	class ArticleZanReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (!Util.isEmpty(intent.getAction()) && "com.MIRIVO.sph.action_article_like".equals(intent.getAction())) {
					// A missing extra gives 0 for both the status and the count.
					int zanStatus = intent.getIntExtra("key_is_up", 0);//点赞的状态
					int zanNum = intent.getIntExtra("key_up_num", 0);//点赞的数量
					String articleId = intent.getStringExtra("key_articleId");//点赞对象的文章ID
					// Only articles present in the loaded list are updated, at the index recorded
					// in onNetResult or refresh.
					if (!Util.isEmpty(articleId) && storageSpace != null &&  storageSpace.containsKey(articleId)) {
						int position = storageSpace.get(articleId);
						if (dsiAdapter != null) {
							dsiAdapter.changeZanStatus(position,zanStatus,zanNum);
						}
					}
				}
			}
		}
		
	}
	
	private void registArticleZanReceiver(){
		// The null check stops the receiver from being registered twice with the Activity.
		if (azReceiver == null) {
			azReceiver = new ArticleZanReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_article_like");
			getActivity().registerReceiver(azReceiver,filter);
		}
	}
	
	private void unregistArticleZanReceiver(){
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that exception is caught and printed.
		try {
			if (azReceiver != null) {
				getActivity().unregisterReceiver(azReceiver);
			} 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistArticleZanReceiver();
	}

	@Override
	public String getPageId() {
		// Returns null and gives no page ID.
		return null;
	}
	
	/**
	 * Adds nothing to PauseOnScrollListener; its onScroll only forwards to the parent.
	 */
	class MyScrollListener extends PauseOnScrollListener{

		public MyScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
				boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
			
		}
		
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		
		
	}
	
}
