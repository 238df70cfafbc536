/*
 * Shows the paged comment list for one article and lets the user post a new comment on it. List
 * pages come from "sns/comment/list" and posts go to "sns/comment/submit". Every request goes
 * through one NetControllerV171, and its results arrive in two steps. First onNetResult parses the
 * response into isSucc, errMsg, comment or succTip. Then onNetComplete applies those fields to the
 * list and the error views, and resets isSucc and errMsg. A receiver alive from setContentView to
 * onDestroy updates like counts in place through praisMap, and reloads the list on delete, add or
 * login broadcasts.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CommentListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONException;

public class CommentListAct extends BaseTouchBackActivity implements
		OnClickListener, OnRefreshListener2<ListView>,OnNetResultListenerV170,IOnClickListener{

	/*top bar*/
	private ImageButton backBtn;
	private TextView titleTv;

	private PullToRefreshListView refreshView;//上拉下拉listview
	/**
	 * Request flags passed to requestNet and handed back in both callbacks to choose the handler.
	 * A pull-down result replaces the list, a pull-up result is appended to it, and a submit
	 * result only reports the outcome.
	 */
	private static final int NET_FLAG_PULL_DOWN = 291;
	private static final int NET_FLAG_PULL_UP = 292;
	private static final int FLAG_SUBMIT = 293;

	private ImageView errIv;
	private RelativeLayout errLayout;
	private TextView errTv;
	private  NetControllerV171 mNetController;
	/**
	 * Written by onNetResult and read by onNetComplete, which then clears isSucc and errMsg, so
	 * the two callbacks must run in that order for each request.
	 */
	private boolean isSucc;
	private String errMsg;
	private String succTip;
	private EditText contentEt;
	private Button publishBtn;
	private String articleId;
	private CommentInfoBean comment;//评论列表
	private List<CommentInfoBean.CommentsBean> data;
	private CommentListAdapter commentAdapter;
	/**
	 * Maps each comment id to its index in data so a like broadcast can find its row; rebuilt
	 * after every successful page load.
	 */
	private SimpleArrayMap<String,Integer> praisMap;
	private PraisReceiver likeReceiver;

	/**
	 * Next page to request. Example: the first load asks for page 1 and then sets this to 2; with
	 * totalPage 3 a pull-up then asks for page 2.
	 */
	private int pageIndex=1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_comment_list);
		// Registered here so broadcasts are received for the activity's whole life, until
		// unRegistReceiver runs in onDestroy.
		registReceiver();
	}

	@Override
	protected void findView() {
		backBtn=(ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv=(TextView)findViewById(R.id.top_bar_titleTv);
		refreshView=(PullToRefreshListView)findViewById(R.id.act_comment_list_refreshView);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		errIv=(ImageView)findViewById(R.id.net_err_imageView);
		errLayout=(RelativeLayout)findViewById(R.id.net_err);
		errTv=(TextView)findViewById(R.id.net_err_textview);
		contentEt=(EditText)findViewById(R.id.dialog_publish_comment_contentEt);
		publishBtn=(Button)findViewById(R.id.dialog_publish_comment_publishBtn);
	}


	@Override
	protected void init() {
		praisMap=new SimpleArrayMap<>();
		articleId=getIntent().getStringExtra("key_articleId");
		backBtn.setOnClickListener(this);
		titleTv.setText("全部评论");
		refreshView.setOnRefreshListener(this);
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// data is still null at this point; the adapter gets the real list from the first
		// successful pull-down through refresh.
		commentAdapter=new CommentListAdapter(this,data);
		refreshView.setAdapter(commentAdapter);
		commentAdapter.setIOnClickListener(this);
		publishBtn.setOnClickListener(this);
		// requestData creates mNetController, so this first load must run before a publish click,
		// whose handler uses mNetController without a null check.
		requestData(NET_FLAG_PULL_DOWN,true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.dialog_publish_comment_publishBtn:
			String content= contentEt.getText().toString();
			// Blank input sends nothing. A user who is not logged in is sent to LoginActivity and
			// no request is made.
			if(!Util.isEmpty(content)){
				if (!PreferenceUtils.isLogin(this)) {
					startActivity(new Intent(this,
							LoginActivity.class));
					overridePendingTransition(R.anim.anim_loading_enter,
							R.anim.anim_loading_exit);
					break;
				}
				ViewUtils.showLoadingDialog(this, true);
				Util.hideInputMethod(this);
				String[] keys= mNetController.getStrArr("articleId", "content");
				String[] values=mNetController.getStrArr(articleId, content);
				mNetController.requestNet(true, "sns/comment/submit", keys, values, this, false, false, FLAG_SUBMIT, null);
			}

			break;
		default:
			break;
		}
	}


	private void requestData(int loadingType, boolean isShowLoadingDialog) {

		if (isShowLoadingDialog) {
			ViewUtils.showLoadingDialog(this, true);
		}
		if(mNetController==null){
			mNetController=new NetControllerV171();
		}
		String[] keys=mNetController.getStrArr("articleId","pageIndex");
		String[] values=mNetController.getStrArr(articleId,String.valueOf(pageIndex));
		mNetController.requestNet(false, "sns/comment/list", keys, values, this, false, false, loadingType, null);
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting from page 1 makes the response replace the whole list rather than extend it.
		pageIndex=1;
		requestData(NET_FLAG_PULL_DOWN,false);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points past the last page loaded, so this fetches the following page.
		requestData(NET_FLAG_PULL_UP,false);
	}


	@Override
	public void onLoadCache(Object obj) {
	}


	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case NET_FLAG_PULL_DOWN:
		case NET_FLAG_PULL_UP:
			// Code 0 means success; only the parsed bean is stored here, and all UI changes wait
			// for onNetComplete.
			if(baseBean.getCode()==0){
				isSucc=true;
				comment= NetControllerV171.parseJsonToObj(baseBean.getData(), CommentInfoBean.class);
			}else{
				isSucc=false;
				errMsg=baseBean.getMsg();
			}
			break;
		case FLAG_SUBMIT:
			if(baseBean.getCode()==0){
				isSucc=true;
				try {
					// The success tip is optional and only read when present; a JSON error is
					// printed and does not change isSucc.
					if(baseBean.getData().has("tip")) {
						succTip=baseBean.getData().getString("tip");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				isSucc=false;
				errMsg=baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The loading dialog and the refresh indicator are stopped for every flag, whether the
		// request succeeded or failed.
		ViewUtils.dismissLoadingDialog(this);
		refreshView.onRefreshComplete();
		switch (flag) {
		case NET_FLAG_PULL_DOWN:
			if(isSucc){
				errLayout.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				data=comment.getResult();
				commentAdapter.refresh(data,false,true,comment.getTotal());
				// Cleared first because the list was just replaced, so old ids must not keep
				// pointing at stale indexes.
				praisMap.clear();
				for(int i=0;i<data.size();i++){
					praisMap.put(data.get(i).getCommentId(),i);
				}
				// Pull-up is enabled only while pages remain. Example: pageIndex 1 with totalPage
				// 1 leaves pull-down only.
				if(pageIndex<comment.getTotalPage()){
					refreshView.setMode(Mode.BOTH);
				}else{
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				pageIndex++;
			}else{
				// With nothing on screen the error layout replaces the list; if rows are already
				// shown they stay and only a toast appears.
				if(Util.isEmpty(data)){
					errLayout.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					errTv.setText(errMsg);
				}else{
					SToast.showToast(errMsg, this);
				}
			}
			break;
		case NET_FLAG_PULL_UP:
			if(isSucc){
				if(pageIndex<comment.getTotalPage()){
					refreshView.setMode(Mode.BOTH);
				}else{
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				pageIndex++;
				// An empty page is not appended, but the map is still rewritten for the whole list
				// so appended rows become reachable.
				if(!Util.isEmpty(comment.getResult())){
					data.addAll(comment.getResult());
					commentAdapter.refresh(data,false,true,comment.getTotal());
				}
				for(int i=0;i<data.size();i++){
					praisMap.put(data.get(i).getCommentId(),i);
				}
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_SUBMIT:
			if(isSucc){
				SToast.showToast(succTip,this);
				contentEt.setText("");
				// This activity's own receiver also handles this action and reloads the list,
				// which brings in the new comment.
				sendBroadcast(new Intent("com.new.sph.action_reply_add"));
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}

		// Reset after every completion so the next request cannot act on a stale success flag or
		// message.
		isSucc=false;
		errMsg=null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNetController!=null){
			// Pending requests are cancelled before the receiver is removed.
			mNetController.cancelTask();
		}
		unRegistReceiver();
	}
	@Override
	public void onClick(View view, String str, int flag) {
		// Called back from the adapter; the mode is set to pull-down before setRefreshing so the
		// forced reload restarts the list.
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setRefreshing(true);
	}

	private void registReceiver(){
		if(likeReceiver==null){
			likeReceiver=new PraisReceiver();
			IntentFilter filter=new IntentFilter("com.new.sph.action_reply_like");
			filter.addAction("com.new.sph.action_reply_delete");
			filter.addAction("com.new.sph.action_reply_add");
			filter.addAction("com.MIRIVO.sph.action_login");
			registerReceiver(likeReceiver,filter);
		}
	}
	private void unRegistReceiver(){
		if(likeReceiver!=null){
			unregisterReceiver(likeReceiver);
		}
	}
	/**
	 * Handles the four actions registered in registReceiver: it updates a like in place or reloads
	 * the list.
	 */
	class PraisReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if("com.new.sph.action_reply_like".equals(intent.getAction())){
					// The id read from this extra is matched against praisMap keys, which are
					// comment ids.
					String id=intent.getStringExtra("key_articleId");
					if(Util.isEmpty(praisMap)) return;
					if(praisMap.containsKey(id)){
						int isUp=intent.getIntExtra("key_is_up", -1);
						long number=intent.getLongExtra("key_up_num",0);
						// Only 0 or 1 is applied; the default of -1 means the extra was absent,
						// and then the broadcast is ignored.
						if(isUp==0||isUp==1){
							CommentInfoBean.CommentsBean commentBean=data.get(praisMap.get(id));
							commentBean.setIsUp(isUp);
							commentBean.setUpNum(number);
							commentAdapter.refresh(data,true,true,comment.getTotal());
						}
					}
				}else if("com.new.sph.action_reply_delete".equals(intent.getAction())){
					//删除评论刷新整个列表
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					refreshView.setRefreshing(false);
				}else if("com.new.sph.action_reply_add".equals(intent.getAction())){
					// Adding a comment, deleting one and logging in all reload the list in
					// pull-down mode.
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					refreshView.setRefreshing(false);
				}else if("com.MIRIVO.sph.action_login".equals(intent.getAction())){
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					refreshView.setRefreshing(false);
				}
			}
		}
	}
}
