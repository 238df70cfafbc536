/*
 * Shows the user's white-glove consignment bookings as a paged, pull-to-refresh list loaded from
 * the "gloves/booking/list" endpoint. Either pull gesture calls getData, whose reply arrives first
 * in onNetResult, which only stores the parsed bean, success flag and message. onNetComplete then
 * updates paging, the list, the error view and the estimator chat button, and resets those stored
 * values. The static isNeedrefresh flag lets other screens request a reload the next time this one
 * resumes. Tapping a row opens the booking detail screen, and the top-bar text button opens a chat
 * with the estimator.
 */
package com.MIRIVO.sph;

import android.content.ContentValues;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.MyGlovesAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MyGlovesBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的白手套
 */
public class MyGlovesAct extends BaseTouchBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, AdapterView.OnItemClickListener {
	
	/**
	 * Page to request next; it moves forward only after a page that returns rows.
	 */
	private int pageIndex = 1;
	
	private TextView titleT;
	private Button toChatBtn;
	private ImageButton backBtn, rightBtn;
	private PullToRefreshListView listView;
	private NetControllerV171 mNetController;
	private List<MyGlovesBean.GlovesFBean.GlovesBean> dataList;
	private MyGlovesAdapter adapter;
	/**
	 * isSucc and errMsg carry the outcome from onNetResult to onNetComplete, which clears both
	 * afterwards.
	 */
	private boolean isSucc;
	private String errMsg;
	private MyGlovesBean bean;
	private String easemobId;
	private String nickName;
	private String headImage;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	/**
	 * Created once and reused for each save of the estimator's user record.
	 */
	private ContentValues userCV;
	
	/**
	 * Static, so any screen can set it; onResume reloads when it is true, and refresh and
	 * onDestroy clear it.
	 */
	public static boolean isNeedrefresh = false;


	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_gloves);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		toChatBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleT = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		listView = (PullToRefreshListView) findViewById(R.id.activity_mygloves_listView);
		
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		titleT.setText("我的白手套寄卖");
		rightBtn.setVisibility(View.INVISIBLE);
		
		dataList = new ArrayList<MyGlovesBean.GlovesFBean.GlovesBean>();
		adapter = new MyGlovesAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// getData is called only from the two pull callbacks, so the first load depends on this
		// refresh starting.
		listView.setRefreshing(true);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedrefresh) {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.net_err:
			//网络异常页面
			errLayout.setVisibility(View.GONE);
			// Retrying allows only pull-down, so the list reloads from page 1 rather than
			// appending.
			listView.setVisibility(View.VISIBLE);
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			listView.setRefreshing(true);
			break;
		case R.id.top_bar_rightTextBtn:
			toChat();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Uses the estimator nickname, avatar and id from the last successful load; the button gets
	 * its listener only in onNetComplete, so these fields are set before it can be clicked.
	 */
	private void toChat() {
		//跳转聊天界面
		ContentValues cv=new ContentValues();
		cv.put("hxid", easemobId);
		cv.put("nickname", nickName);
		cv.put("imgurl", headImage);
		DbUtils.handleUserDb(MyGlovesAct.this, cv);
		Intent toChatIntent = new Intent();
		toChatIntent.putExtra("key_is_appraissers", true);
		NimUIKit.startP2PSession(this, easemobId, toChatIntent);

	}
	
	
	private void getData(final int pageIndex) {
		// Keys and values are parallel arrays, so each key pairs with the value at the same index.
		String[] keys = mNetController.getStrArr("pageIndex");
		String[] values = mNetController.getStrArr(new StringBuilder(String.valueOf(pageIndex)).toString());
		mNetController.requestNet(true, "gloves/booking/list", 
				keys, values, this, false, false, 291, null);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that a pending request cannot trigger a reload in a later instance.
		isNeedrefresh = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts at page 1; onNetComplete then clears the old rows before adding the
		// new ones.
		pageIndex = 1;
		getData(pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the current pageIndex, which already points past the last page shown.
		getData(pageIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// After a child screen returns RESULT_OK, the list scrolls to the top and reloads.
			listView.getRefreshableView().setSelection(0);
			listView.setRefreshing(true);
		}
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 is parsed. On any other code the old bean is kept, but isSucc is false, so
		// onNetComplete ignores it.
		if (baseBean.getCode() == 0) {
			bean = NetControllerV171.parseJsonToObj(
					baseBean.getData(), MyGlovesBean.class);
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Ends the refreshing state before any branch runs, so the spinner stops on success, on an
		// empty page and on failure.
		listView.onRefreshComplete();
		if (isSucc) {
			if (bean != null && bean.getBookingList() != null) {
				// With server pageIndex 3 and totalPage 3, only pull-down is left; with 2 of 3,
				// pull-up stays available.
				if (bean.getBookingList().getPageIndex() >=
						bean.getBookingList().getTotalPage()) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				//有估价师时显示“联系估价师”，否则隐藏
				//估价师信息为空时不予显示
				if (bean.getEstimator() != null) {
					toChatBtn.setVisibility(View.VISIBLE);
					toChatBtn.setText("联系估价师");
					toChatBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					toChatBtn.setPadding(0, 0, 0, 0);
					toChatBtn.setBackgroundResource(R.drawable.btn_logout_selector);
					toChatBtn.setOnClickListener(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							Util.dip2px(this, 70), Util.dip2px(this, 27));
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					params.rightMargin = Util.dip2px(this, 5);
					toChatBtn.setLayoutParams(params);
					nickName = bean.getEstimator().getNickName();
					headImage = bean.getEstimator().getHeadImg();
					easemobId = bean.getEstimator().getEasemobId();
					// The three values go to the user database only when Util.isEmpty does not
					// report them as empty; otherwise the chat button is hidden.
					if (!Util.isEmpty(new String[]{nickName, headImage, easemobId})) {
						if (userCV == null) {
							userCV = new ContentValues();
						}
						userCV.put("hxid", easemobId);
						userCV.put("imgurl", headImage);
						userCV.put("nickname", nickName);
						userCV.put("userid", easemobId);
						DbUtils.handleUserDb(MyGlovesAct.this, userCV);
					} else {
						toChatBtn.setVisibility(View.GONE);
					}
				} else {
					toChatBtn.setVisibility(View.GONE);
				}
				
				if (bean.getBookingList().getResult() != null &&
						bean.getBookingList().getResult().size() > 0) {
					// Example: a first load with 10 rows clears the list, adds 10 and sets
					// pageIndex to 2; a pull-up then requests page 2 and appends.
					if (pageIndex == 1) {
						dataList.clear();
					}
					pageIndex ++;
					dataList.addAll(bean.getBookingList().getResult());
					adapter.Refresh(dataList, mNetController, nickName,
							headImage, easemobId);
					listView.setVisibility(View.VISIBLE);
					errLayout.setVisibility(View.GONE);
				} else {
					// Any reply with no rows, including one from a pull-up, hides the list and
					// shows the error view with a no-data message.
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errText.setText(Util.isEmpty(errMsg) ? "没有找到您想要的数据" : errMsg);
					errLayout.setOnClickListener(this);
					listView.setVisibility(View.GONE);
				}
			} else {
				// Success without a booking list is shown like a network error.
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText(Util.isEmpty(errMsg) ? "网络连接异常" : errMsg);
				errLayout.setOnClickListener(this);
				listView.setVisibility(View.GONE);
			}
		} else {
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errText.setText(Util.isEmpty(errMsg) ? "网络连接异常" : errMsg);
			errLayout.setOnClickListener(this);
			listView.setVisibility(View.GONE);
		}
		// Resetting here keeps a stale success flag or message from affecting the next reply.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//我的白手套列表点击
		Intent todetailIntent = new Intent(this, MyGlovesDetailAct.class);
		// The booking id is passed as a string under "key_bookid".
		todetailIntent.putExtra("key_bookid",
				new StringBuilder(String.valueOf(adapter.getItem(position).getBookingId()))
				.toString());
		startActivity(todetailIntent);
		overridePendingTransition(R.anim.activity_start_int_anim,
				R.anim.activity_start_out_anim);
	}
	
	
	public void refresh() {
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setRefreshing(true);
		// Clears the external reload request once the reload has started.
		isNeedrefresh = false;
	}

	@Override
	protected void back() {
		// Records the back action before the base class leaves the screen.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}
	
	

}
