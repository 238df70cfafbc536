/*
 * Lists the user's own diary and order-sharing posts page by page from sns/my/publishes, with
 * pull-down to reload and pull-up for more. Each response is filtered through storageSpace, a map
 * from article id to arrival index, so a post already shown is not added twice. New items collect
 * in tmpDailyList, and onNetComplete merges them into dailyList, which the adapter holds. If the
 * list ends up empty, or a load fails with nothing shown, the list is hidden and the error frame
 * shows an image and message; tapping the image retries.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.DailyListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DailyBean;
import com.MIRIVO.sph.bean.DailyInfoBean;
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
 * 我的日记/晒单列表
 * 
 */
public class MyDailyListAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OnNetResultListenerV170
{
	private ImageButton					backBtn;
	private TextView					titleTv;
	private PullToRefreshListView		refreshLv;
	private DailyListAdapter			adapter;
	private NetControllerV171			mNetController;
	private String						errMsg;
	private boolean						isSucc;
	private DailyBean					bean;
	/**
	 * Article ids already shown, mapped to their arrival order as a string. It is created and
	 * cleared on each pull-down, so a pull-down must run before any result is filtered.
	 */
	private HashMap<String, String>		storageSpace;
	private ArrayList<DailyBean>		dailyList;
	/**
	 * Items of the current response only; cleared before each request and merged into dailyList on
	 * completion.
	 */
	private ArrayList<DailyBean>		tmpDailyList;
	private RelativeLayout				frame;
	private TextView					errText;
	private ImageView					errImg;
	/**
	 * pageIndex is the next page to request; totalPage comes from the last successful response.
	 */
	private int							pageIndex=1, totalPage=1;
	private final int					FLAG_MY_DAILY_LIST=0x123;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.act_my_daily_list);
	}

	@Override
	protected void findView()
	{
		backBtn=(ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView) findViewById(R.id.top_bar_titleTv);
		refreshLv=(PullToRefreshListView) findViewById(R.id.act_my_daily_list_lv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		frame=(RelativeLayout) findViewById(R.id.net_err);
		errText=(TextView) findViewById(R.id.net_err_textview);
		errImg=(ImageView) findViewById(R.id.net_err_imageView);
	}

	@Override
	protected void init()
	{
		titleTv.setText("我的日记/晒单");
		backBtn.setOnClickListener(this);
		dailyList=new ArrayList<DailyBean>();
		tmpDailyList=new ArrayList<DailyBean>();
		if (mNetController==null)
		{
			mNetController=new NetControllerV171();
		}
		adapter=new DailyListAdapter(dailyList);
		refreshLv.setAdapter(adapter);
		refreshLv.setOnRefreshListener(this);
		// Only pull-down is allowed until a response shows that more pages exist.
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLv.setOnItemClickListener(this);
		errImg.setOnClickListener(this);
		refreshLv.setRefreshing(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err_imageView:
			// Retry from the error image: hide the frame, show the list again and start a new
			// refresh.
			frame.setVisibility(View.GONE);
			refreshLv.setVisibility(View.VISIBLE);
			refreshLv.setRefreshing(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Starting again from page 1 also forgets every seen id, so the reloaded page is not
		// filtered against the old list.
		pageIndex=1;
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
		// Leftovers from the previous response must go, or they would be merged a second time.
		if (tmpDailyList.size()>0)
		{
			tmpDailyList.clear();
		}
		String[] keys=mNetController.getStrArr("pageIndex");
		String[] values=mNetController.getStrArr(pageIndex+"");
		mNetController.requestNet(false, "sns/my/publishes", keys, values, this, false, false, FLAG_MY_DAILY_LIST, null);
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag)
	{
		switch (flag)
		{
		case FLAG_MY_DAILY_LIST:
			if (baseBean.getCode()==0)
			{
				DailyInfoBean diBean=NetControllerV171.parseJsonToObj(baseBean.getData(), DailyInfoBean.class);
				if (diBean!=null)
				{
					isSucc=true;
					totalPage=diBean.getTotalPage();
					List<DailyBean> result=diBean.getResult();
					if (result!=null)
					{
						for (int i=0; i<result.size(); i++)
						{
							bean=result.get(i);
							// Skips null entries and ids already seen. The value stored is the map
							// size before insertion, so the first two new articles get "0" and
							// "1".
							if (bean!=null&&!storageSpace.containsKey(bean.getArticleId()))
							{
								tmpDailyList.add(bean);
								storageSpace.put(bean.getArticleId(), storageSpace
										.size()+"");
							}
						}
					}
				}
				else
				{
					// A success code with an unparsable body is handled as a failure carrying the
					// server's message.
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
		case FLAG_MY_DAILY_LIST:
			refreshLv.onRefreshComplete();
			if (isSucc)
			{
				// On page 1 the old rows are dropped so a pull-down replaces the list; later pages
				// append.
				if (dailyList.size()>=0)
					if (pageIndex==1)
					{
						dailyList.clear();
					}
				dailyList.addAll(tmpDailyList);
				adapter.refreshData(dailyList);
				// pageIndex advances only while pages remain. With totalPage 3, loading page 1
				// moves it to 2 and enables pull-up, while loading page 3 keeps it at 3 and allows
				// pull-down only.
				if (pageIndex>=totalPage)
				{
					refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
				else
				{
					pageIndex++;
					refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// An empty result after success shows the empty-state image and text in place of
				// the list.
				if (dailyList.size()==0)
				{
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.siaieless1);
					errText.setText(getResources().getString(R.string.show_order_goods_list_no_goods_warm_txt));
					refreshLv.setVisibility(View.GONE);
				}
				else
				{
					frame.setVisibility(View.GONE);
					errImg.setVisibility(View.GONE);
					errText.setVisibility(View.GONE);
					refreshLv.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// On failure the list is replaced by the no-network image only when nothing is
				// shown yet; otherwise the existing rows stay and only the toast appears.
				if (dailyList.size()==0)
				{
					frame.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.icon_no_wlan);
					errText.setText(errMsg);
					refreshLv.setVisibility(View.GONE);
				}
				SToast.showToast(errMsg, this);
			}
			// Reset so the next response starts from failure with no stale message.
			isSucc=false;
			errMsg=null;
			break;
		}
	}

	@Override
	public void onLoadCache(Object obj)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Looks up the tapped article by the row id and passes its article id and type to the
		// detail screen.
		startActivity(new Intent(MyDailyListAct.this, DiscoveryDetailAct.class)
				.putExtra("key_articleId", adapter.getItem((int) id).getArticleId())
				.putExtra("typeId", adapter.getItem((int) id).getType()));
	}

	@Override
	protected void back()
	{
		// Sends a tracking event before the normal back handling.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}
}
