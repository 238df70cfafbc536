/*
 * Shows the user's favourite goods as a paged list from user/goods/like/list. onNetResult filters
 * each page into tmpGoodsList against storageSpace. onNetComplete then merges it into goodsList,
 * updates paging and toggles the empty-state frame. storageSpace maps each goods id to a list
 * position, which a broadcast receiver uses to update one row's favourite state when an
 * action_like broadcast arrives. The receiver is registered in setContentView and unregistered in
 * onDestroy, so it lives as long as the screen.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.LikeInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 * 
 * 
 */
public class MyFavorAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170
{
	private ImageButton										backBtn;
	private TextView										titleTv;
	private PullToRefreshListView							favorLv;
	private RelativeLayout									frame;
	private TextView										errText;
	private ImageView										errImg;

	private GoodsListAdapter								adapter;
	private NetControllerV171								mNetController;
	private List<GoodsInfoBean>								goodsList, tmpGoodsList;
	private GoodsInfoBean									bean;
	private String											errMsg;
	private boolean											isSucc;
	/**
	 * PageIndex is the next page to request; totalPage comes from the last successful response.
	 */
	private int												PageIndex=1, totalPage=1;

	/**
	 * Goods id to list position, stored as a string; created in init, cleared on each pull-down
	 * and read by LikeReceiver.
	 */
	private HashMap<String, String>							storageSpace;

	private LikeReceiver									likeReceiver;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_my_favor);
		// Registering here ties the receiver to the screen's lifetime, and onDestroy undoes it.
		registReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegistReceiver();
	}

	@Override
	protected void findView()
	{
		backBtn=(ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView) findViewById(R.id.top_bar_titleTv);
		favorLv=(PullToRefreshListView) findViewById(R.id.activity_my_favorLv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		frame=(RelativeLayout) findViewById(R.id.net_err);
		errText=(TextView) findViewById(R.id.net_err_textview);
		errImg=(ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init()
	{
		// Created before the first refresh so the filter in onNetResult and the receiver find a
		// map.
		storageSpace=new HashMap<String, String>();
		titleTv.setText("我的收藏");
		backBtn.setOnClickListener(this);
		goodsList=new ArrayList<GoodsInfoBean>();
		tmpGoodsList=new ArrayList<GoodsInfoBean>();
		if (mNetController==null)
		{
			mNetController=new NetControllerV171();
		}
		adapter=new GoodsListAdapter(this, goodsList, "my_favorite_list");
		favorLv.setAdapter(adapter);
		favorLv.setOnRefreshListener(this);
		// Only pull-down is allowed until a response shows that more pages exist.
		favorLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		favorLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_bar_backBtn:
			back();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Back to page 1 with an empty id map, so the reloaded first page is kept in full.
		PageIndex=1;
		if (storageSpace!=null)
		{
			storageSpace.clear();
		}
		else
		{
			storageSpace=new HashMap<String, String>();
		}
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		getData();
	}

	private void getData()
	{
		// Clears items left from the previous response so they are not merged twice.
		if (tmpGoodsList.size()>0)
		{
			tmpGoodsList.clear();
		}
		String[] keys=mNetController.getStrArr("pageIndex");
		String[] values=mNetController.getStrArr(PageIndex+"");
		// Flag 0 identifies this request in both callbacks.
		mNetController.requestNet(true, "user/goods/like/list", keys, values, this, false, false, 0, null);
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag)
	{
		switch (flag)
		{
		case 0:
			if (baseBean.getCode()==0)
			{
				LikeInfoBean liBean=NetControllerV171.parseJsonToObj(baseBean.getData(), LikeInfoBean.class);
				if (liBean!=null)
				{
					isSucc=true;
					totalPage=liBean.getTotalPage();
					List<GoodsInfoBean> result=liBean.getResult();
					if (result!=null)
					{
						for (int i=0; i<result.size(); i++)
						{
							bean=result.get(i);
							// Skips nulls and goods already listed. The value stored is the map
							// size before insertion, so the third new goods gets "2"; LikeReceiver
							// uses it as the adapter position.
							if (bean!=null&&!storageSpace.containsKey(bean
									.getGoodsId()))
							{
								tmpGoodsList.add(bean);
								storageSpace
										.put(bean.getGoodsId(), storageSpace
												.size()+"");
							}
						}
					}
				}
				else
				{
					// A success code with an unparsable body counts as a failure.
					isSucc=false;
					errMsg=baseBean.getMsg();
				}
			}
			else
			{
				isSucc=false;
				errMsg=baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag)
	{
		switch (flag)
		{
		case 0:
			favorLv.onRefreshComplete();
			if (isSucc)
			{
				// Page 1 replaces the list; later pages append.
				if (goodsList.size()>=0)
					if (PageIndex==1)
					{
						goodsList.clear();
					}
				goodsList.addAll(tmpGoodsList);
				adapter.refresh(goodsList);
				// With totalPage 2, loading page 1 moves PageIndex to 2 and enables pull-up, while
				// loading page 2 leaves it and allows pull-down only.
				if (PageIndex>=totalPage)
				{
					favorLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
				else
				{
					PageIndex++;
					favorLv.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// An empty favourites list hides the list and shows the empty-state text in the
				// error frame.
				if (goodsList.size()==0)
				{
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errText.setText("您还没有收藏呢～");
					favorLv.setVisibility(View.GONE);
				}
				else
				{
					frame.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					favorLv.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// On failure the current rows stay and only a toast is shown.
				SToast.showToast(errMsg, this);
			}
			// Reset so a later response cannot inherit this outcome.
			isSucc=false;
			errMsg=null;
			break;
		}
	}

	private void registReceiver()
	{
		// 用于监听收藏操作
		if (likeReceiver==null)
		{
			// Created only once; the null check keeps a second call from registering a second
			// receiver.
			likeReceiver=new LikeReceiver();
			IntentFilter filter=new IntentFilter(
					"com.MIRIVO.sph.action_like");
			registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver()
	{
		// Unregisters only if a receiver was registered.
		if (likeReceiver!=null)
		{
			unregisterReceiver(likeReceiver);
		}
	}

	@Override
	public void onLoadCache(Object obj)
	{
		//no need cache
	}

	class LikeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Acts only on the like action, and only when both the state and product id extras are
			// present.
			if (intent!=null
					&&intent
							.getAction()
							.equals("com.MIRIVO.sph.action_like"))
			{
				String likeStatus=intent.getStringExtra("key_like_state");
				String productID=intent.getStringExtra("key_product_id");
				if (productID!=null&&likeStatus!=null)
				{
					// Only goods already loaded into the list have a stored position; others are
					// ignored.
					if (storageSpace!=null
							&&storageSpace.containsKey(productID))
					{
						// The stored string is parsed back to a row index, that row's favourite
						// state is set to the broadcast value, and the list redraws.
						String position=storageSpace.get(productID);
						adapter.getItem(Integer.parseInt(position))
								.setFavor(likeStatus);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void back()
	{
		// Sends a tracking event before the normal back handling.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}
}
