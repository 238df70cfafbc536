/*
 * Shows the user's credit score and a paged list of credit detail entries under a header view,
 * loading pages from user/creditDetails. A pull-down reloads page 1 and replaces both the list and
 * the header text. A pull-up fetches the next page and appends it. onNetResult only stores the
 * outcome in isSucc, errMsg and dataBean; onNetComplete later reads those fields and uses the
 * request flag to choose between replace and append. pageIndex is shared by both paths and
 * advances only after a successful load.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CreditAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CreditBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 我的信用分 界面
 * 
 */
public class MyCreditAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170
{
	private ImageButton							backBtn;
	private Button								rightBtn;
	private TextView							titleTv;
	private TextView							creditTv;
	private TextView							baseCreditTv;
	private TextView							detailTv;
	private PullToRefreshListView				refreshView;
	private View								headView;
	private CreditAdapter						adapter;
	private CreditBean							dataBean;
	private List<CreditBean.CreditChildBean>	data;
	private String								errMsg;
	private boolean								isSucc;
	/**
	 * Next page to request; set to 1 by a pull-down and incremented after each successful load.
	 */
	private int									pageIndex;
	private NetControllerV171					mNetController;
	// 用作刷新列表的Tag标志
	private static final int					FLAG_PULL_DOWN=291, FLAG_PULL_UP=292;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.act_credit);
		// Inflated without a parent because init adds it to the list as a header; findView looks
		// up the score views inside it, so it must exist before findView runs.
		headView=LayoutInflater.from(this).inflate(R.layout.act_credit_headview, null);
	}

	@Override
	protected void findView()
	{
		backBtn=(ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView) findViewById(R.id.top_bar_titleTv);
		refreshView=(PullToRefreshListView) findViewById(R.id.act_credit_listView);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		rightBtn=(Button) findViewById(R.id.top_bar_rightTextBtn);
		rightBtn.setVisibility(View.VISIBLE);
		creditTv=(TextView) headView.findViewById(R.id.act_credit_creditNumTv);
		baseCreditTv=(TextView) headView.findViewById(R.id.act_credit_baseTv);
		detailTv=(TextView) headView.findViewById(R.id.act_credit_detailTv);
		// Resizes the top-bar text button to 50 by 27 dp with an 18 dp right margin, centred
		// vertically; requestLayout makes the changed params take effect.
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
		rlp.width=Util.dip2px(this, 50);
		rlp.height=Util.dip2px(this, 27);
		rlp.rightMargin=Util.dip2px(this, 18);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightBtn.setPadding(0, 0, 0, 0);
		rightBtn.setGravity(Gravity.CENTER);
		rightBtn.requestLayout();
	}

	@Override
	protected void init()
	{
		backBtn.setOnClickListener(this);
		titleTv.setText("我的信用分");
		// The header is added before setAdapter; the adapter starts with data before any page has
		// loaded and is filled later through adapter.refresh.
		refreshView.getRefreshableView().addHeaderView(headView);
		adapter=new CreditAdapter(data, this);
		refreshView.setAdapter(adapter);
		refreshView.setOnRefreshListener(this);
		refreshView.setRefreshing(true);
		rightBtn.setText("规则");
		rightBtn.setBackgroundResource(R.drawable.btn_logout_normal);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * 请求信用分明细
	 */
	private void requestData(int flag)
	{
		if (mNetController==null)
		{
			mNetController=new NetControllerV171();
		}
		// The controller takes parallel key and value arrays, and only the current pageIndex is
		// sent. The flag is what onNetComplete switches on to decide between replace and append.
		String[] keys=mNetController.getStrArr("pageIndex");
		String[] values=mNetController.getStrArr(String.valueOf(pageIndex));
		mNetController.requestNet(true, "user/creditDetails", keys, values, this, false, false, flag, null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.top_bar_rightTextBtn:
			Intent intent=new Intent(this, WebViewClientAct.class);
			// Opens the rules page in the in-app web view, passing its address and title as
			// extras.
			intent.putExtra("key_url", "http://m.app.example/activity/AppViews/creditRules.html");
			intent.putExtra("key_title", "信用分规则");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Resetting before the request makes a pull-down always fetch page 1, and a successful
		// load then advances pageIndex to 2.
		this.pageIndex=1;
		requestData(FLAG_PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Uses pageIndex as left by the last successful load, so it asks for the page after the
		// last one shown.
		requestData(FLAG_PULL_UP);
	}

	@Override
	public void onLoadCache(Object obj)
	{
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag)
	{
		// A code of 0 counts as success; the parsed bean is kept for onNetComplete rather than
		// applied here.
		if (baseBean.getCode()==0)
		{
			isSucc=true;
			dataBean=NetControllerV171.parseJsonToObj(baseBean.getData(), CreditBean.class);
		}
		else
		{
			isSucc=false;
			errMsg=baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag)
	{
		// Ends the refreshing indicator first, whatever the outcome.
		refreshView.onRefreshComplete();
		switch (flag)
		{
		case FLAG_PULL_DOWN:
			if (isSucc)
			{
				pageIndex++;
				// The server's page number decides whether more pages remain. For example, page 3
				// of 3 allows pull-down only, while page 1 of 3 enables both directions.
				if (dataBean.getPageIndex()>=dataBean.getTotalPage())
				{
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
				else
				{
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				creditTv.setText(dataBean.getUser().getCreditScore());
				baseCreditTv.setText(String.format("基础分:%s分", dataBean.getUser().getDefaultCreditScore()));
				// data now refers to this response's result list, which later pull-ups append to.
				data=dataBean.getResult();
				if (Util.isEmpty(data))
				{
					detailTv.setText("暂无信用分明细");
				}
				else
				{
					detailTv.setText("信用分明细:");
				}
				adapter.refresh(data);
			}
			else
			{
				SToast.showToast(errMsg, MyCreditAct.this);
			}
			break;
		case FLAG_PULL_UP:
			if (isSucc)
			{
				// An empty or missing page leaves pageIndex, the mode and the list unchanged, and
				// a failed pull-up shows no message.
				if (!Util.isEmpty(dataBean.getResult()))
				{
					pageIndex++;
					if (dataBean.getPageIndex()>=dataBean.getTotalPage())
					{
						refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					else
					{
						refreshView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					data.addAll(dataBean.getResult());
					adapter.refresh(data);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The controller exists only once a request has been made, hence the null check before
		// cancelling its task.
		if (mNetController!=null)
		{
			mNetController.cancelTask();
		}
	}
}
