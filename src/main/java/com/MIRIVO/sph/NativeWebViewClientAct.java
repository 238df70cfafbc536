/*
 * Shows a web page in a pull-to-refresh WebView and links it to native features: sharing, a prompt
 * dialog, commenting, replying, and deleting or reporting comments. The page URL comes from the
 * launching intent, gets customer and advert query parameters appended, and is loaded only from
 * onRefresh, so every load goes through the refresh view. Page script calls an object registered
 * as "sph", which posts UI work to mHandler; results go back to the page as javascript: URLs such
 * as commentResult or delResult. Network requests carry a flag per operation: onNetResult stores
 * the outcome in shared fields, and onNetComplete reads them, shows a toast and resets them. A
 * broadcast receiver rebuilds the URL after a login or a completed share and then reloads.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AccessTokenKeeper;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.util.WeiboUtils;
import com.MIRIVO.sph.util.WindowUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.PublishCommentDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, Weibo auth, Weibo request, refresh and network listener, so
 * callbacks from all of these arrive at the methods below.
 */
public class NativeWebViewClientAct extends BaseActivity implements OnClickListener, WeiboAuthListener,
		RequestListener, PullToRefreshBase.OnRefreshListener<WebView>,OnNetResultListenerV170{
	private TextView titleTv;
	/** 标题  */
	private String titleStr;
	/** 需要显示的地址 */
	private String urlStr;
	/**
	 * init sets the WebView settings, clients and script bridge through this wrapper.
	 * getRefreshableView returns the inner WebView, which onDestroy destroys.
	 */
	private PullToRefreshWebView refreshView;
	private Button bottomBtn;
	private SPHDialog warmDialog;

	/** 微博分享相关 */
	private ImageButton rightBtn;
	/**
	 * These share values come from the intent and are used only by the top-bar share button.
	 * Shares started from page script pass their own values to startShare.
	 */
	private String shareUrl;
	private String shareImg;
	private String shareDesc;
	private String shareTitle;
	private SharedDialog sharedialog;
	
	/** 上传图片相关 */
	final static int FILECHOOSER_RESULTCODE = 291;
	/**
	 * Holds the page's pending upload callback. openFileChooser sets it, and onActivityResult
	 * answers it and clears it.
	 */
	private ValueCallback mUploadMessage;
	
	/**
	 * Stays true until StitchShareUrl has appended CustomerID to shareUrl. After that, later calls
	 * leave shareUrl unchanged, so the parameter is added at most once.
	 */
	private boolean isStitched = true;
	/**原始的URL*/
	private String sourceUrlStr;
	private PublishCommentDialog commentDg;
	/**
	 * articleId, content and commentId keep the last submitted request so that onNetComplete can
	 * pass them back to the page.
	 */
	private String articleId;
	private NetControllerV171 mNetController;
	private String content;
	/** 回复的那点评论的id */
	private String commentId;
	/** 请求是否成功 */
	private boolean requestSuc = false;
	private String succMsg;
	private String errMsg = null;
	private PublishCommentDialog replyDg;
	/**
	 * Hold the latest ids passed from the page. The dialog listeners are created once and read
	 * these fields at submit time, so a reused dialog posts to the most recent article or comment.
	 */
	private String pendingCommentArticleId;
	private String pendingReplyArticleId;
	private String pendingReplyCommentId;
	/**
	 * Each request flag goes to requestNet and comes back to onNetResult and onNetComplete to pick
	 * the branch. This one has the same value as FILECHOOSER_RESULTCODE, but the two are read by
	 * separate callbacks.
	 */
	private static final int FLAG_SUBMIT_COMMENT = 291;
	/** 成功时返回的评论id */
	private String jsCommentId;
	/** 成功时返回的回复id */
	private String jsReplyId;
	/** 举报评论或者删除操作 */
	private SPHDialog delOrReportDialog;
	private static final int FLAG_DELETE = 294;
	private static final int FLAG_REPORT = 295;
	private static final int FLAG_SUBMIT_REPLY = 292;
	@Override
	protected void setContentView() {
		// The receiver is registered as soon as the layout is set and stays registered until
		// onDestroy.
		setContentView(R.layout.activity_web_view);
		registReReceiver();
	}

	@Override
	protected void findView() {
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		bottomBtn = (Button) findViewById(R.id.activity_web_view_bottomBtn);
		// The top-bar back button calls back(), the same as onBackPressed.
		findViewById(R.id.top_bar_backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		refreshView = (PullToRefreshWebView) this
				.findViewById(R.id.activity_wev_view_wv);
	}

	@Override
	protected void init() {
		titleStr = getIntent().getStringExtra("key_title");
		urlStr = getIntent().getStringExtra("key_url");
		// sourceUrlStr keeps the bare intent URL. The receiver rebuilds urlStr from it instead of
		// appending to an already extended URL.
		sourceUrlStr = getIntent().getStringExtra("key_url");
		shareUrl = getIntent().getStringExtra("shareUrl");
		shareImg = getIntent().getStringExtra("shareImg");
		shareDesc = getIntent().getStringExtra("desc");
		shareTitle = getIntent().getStringExtra("key_share_title");
		
		// Runs before the share button is set up, so a top-bar share already carries CustomerID
		// when the user is logged in.
		StitchShareUrl();
		// The share button is shown only when regWxApi returns true and the intent supplied both a
		// share URL and a share image. Otherwise it is INVISIBLE, so it still takes up its space.
		if(CommonUtils.regWxApi(this)  && !Util.isEmpty(shareUrl) && !Util.isEmpty(shareImg)){
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(R.drawable.detaile_share);
			rightBtn.setOnClickListener(this);
		}else{
			rightBtn.setVisibility(View.INVISIBLE);
		}
		if (titleStr != null && !"".equals(titleStr))
			titleTv.setText(titleStr);
		// A missing URL becomes an empty string so the contains checks and concatenation below
		// work. An empty URL then starts with '?'.
		if (urlStr == null) {
			urlStr = "";
		}
		// Pages titled 版本信息 get no extra parameters. Otherwise CustomerID is filled from the
		// session id, although the presence check uses the user id, and AdvertID from the intent.
		// Each is joined with '?' if the URL has no '?' yet and '&' otherwise. Example:
		// page.html?a=1 with session s and advert 7 becomes page.html?a=1&CustomerID=s&AdvertID=7.
		if(!"版本信息".equals(titleStr)){
			String userid = "";
			String advertid = "";
			if(PreferenceUtils.getUserID(this)!=null && !PreferenceUtils.getUserID(this).equals("") ){
				userid = "CustomerID="+PreferenceUtils.getSessionId(NativeWebViewClientAct.this);
			}
			if(getIntent().getStringExtra("key_advertID")!=null && !getIntent().getStringExtra("key_advertID").equals("") ){
				advertid = "AdvertID="+getIntent().getStringExtra("key_advertID");
			}
			if(!userid.equals("") && !advertid.equals("")){
				urlStr +=(urlStr.contains("?")?"&":"?")+userid+"&"+advertid;
			}else{
				if(!userid.equals("")){
					urlStr +=(urlStr.contains("?")?"&":"?")+userid;
				}
				if(!advertid.equals("")){
					urlStr +=(urlStr.contains("?")?"&":"?")+advertid;
				}
			}
		}
		refreshView.setOnRefreshListener(this);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// onRefresh is the only place urlStr is loaded, so putting the view into the refreshing
		// state here is what starts the first load.
		refreshView.setRefreshing(true);
		if (refreshView != null) {
			refreshView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			refreshView.getSettings().setJavaScriptEnabled(true);
			refreshView.getSettings().setSupportZoom(true);
			refreshView.getSettings().setDomStorageEnabled(true);
			refreshView.getSettings().setPluginState(WebSettings.PluginState.ON); 
			refreshView.getSettings().setUseWideViewPort(true);
			refreshView.getSettings().setLoadWithOverviewMode(true);  
			refreshView.getSettings().setSupportZoom(true); 
			refreshView.getSettings().setBuiltInZoomControls(true);
			refreshView.getSettings().setDisplayZoomControls(false);
			// Downloads are not handled in the app. A non-empty download URL is passed to
			// whichever app handles ACTION_VIEW for it.
			refreshView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					if(!Util.isEmpty(url)){
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});
			// Bridge exposed to page script under the name sph. WebView calls these methods off
			// the main thread, so the ones that touch views or dialogs post to mHandler, and the
			// getters return values directly.
			refreshView.addJavascriptInterface(new Object() {
				/**
				 * 获取customer ID
				 * @return
				 */
				@JavascriptInterface
				public String getCustomerId(){
					// Returns the user id, not the session id that init puts in the CustomerID URL
					// parameter.
					return PreferenceUtils.getUserID(NativeWebViewClientAct.this);
				}
				/**
				 * 转换成分享界面
				 * @param shareUrl 分享的连接
				 * @param shareImg 分享的图片地址
				 * @param shareTitle 分享的标题
				 * @param shareDesc 分享的描述
				 */
				@JavascriptInterface
				public void click2Share(final String shareUrl , final String shareImg , final String shareTitle , final String shareDesc){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Uses the values the page passed, not the intent's share fields, so
							// StitchShareUrl has not added CustomerID to this URL.
							startShare(shareUrl , shareImg , shareTitle , shareDesc);
							
						}
					});
				}
				/**
				 * 弹出提示框
				 */
				@JavascriptInterface
				public void showDialog(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startJoin();
						}
					});
				}
				/**
				 * 获取版本号
				 */
				@JavascriptInterface
				public String getVersionCode(){
					return CommonUtils.getVersionCode();
				}
				/**
				 * 获取包名
				 */
				@JavascriptInterface
				public String getPackgeName(){
					return SphApplication.getInstance().getPackageName();
				}
				/**
				 * 禁止刷新
				 */
				@JavascriptInterface
				public void  setNoRefresh(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Turns pull-to-refresh off for the rest of this screen; nothing in
							// this class turns it back on.
							refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}
				/**
				 * 回调的刷新方法
				 */
				@JavascriptInterface
				public void reload(){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Goes through the refreshing state so that onRefresh reloads urlStr.
							refreshView.setRefreshing(true);
						}
					});
				}
				/**
				 * 评论帖子
				 * @param articleId
				 */
				@JavascriptInterface
				public void comment(final String articleId){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startComment(articleId);
						}
					});
				}
				/**
				 * 回复评论
				 * @param articleId
				 * @param commentId
				 */
				@JavascriptInterface
				public void reply(final String articleId , final String commentId){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startReply(articleId , commentId);
						}
					});
				}
				/**
				 * 关闭页面
				 */
				@JavascriptInterface
				public void close(){
					finish();
				}
				/**
				 * 举报或者删除评论
				 * @param userId
				 * @param commentId
				 */
				@JavascriptInterface
				public void delOrReportComment(final String userId , final String commentId){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showReportOrDelDialog(userId,commentId);
						}
					});
				}
			},
					"sph");
			refreshView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// The refresh spinner ends here on success and in onReceivedError on failure.
					// The bottom button becomes visible only after a page finishes loading.
					refreshView.onRefreshComplete();
					bottomBtn.setVisibility(View.VISIBLE);
					
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					refreshView.onRefreshComplete();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith( "sph://xinShangApp")) {
						try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						view.loadUrl(url);
					}
					return true;
				}
			});
			refreshView.setWebChromeClient(new WebChromeClient(){
				// Keeps the page's upload callback and opens a chooser limited to images. The
				// picked item comes back in onActivityResult under FILECHOOSER_RESULTCODE.
				public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					NativeWebViewClientAct.this.startActivityForResult(
							Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
				}

			});
		}
		bottomBtn.setOnClickListener(this);
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result is passed to the Weibo SSO handler when one exists, before the file chooser
		// case is checked.
		if (WeiboUtils.mSsoHandler != null)
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
		if(requestCode==FILECHOOSER_RESULTCODE && mUploadMessage != null)
        {
			// A cancelled pick or a missing intent sends null to the page, which ends its pending
			// upload. Clearing the field makes sure the callback is answered only once.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
        }
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// On returning to this screen, for example from a share target, any open share dialog and
		// the loading dialog are closed.
		if(sharedialog!=null){
			sharedialog.dismiss();
		}
		ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(refreshView != null && refreshView.getRefreshableView()!=null){
			// Destroys the inner WebView itself so it does not outlive the activity.
			refreshView.getRefreshableView().destroy();
		}
		unregistReceiver();
	}
	/**
	 * 弹出提示框
	 */
	private void startJoin() {
		// Built once, with this activity as its click listener, so its button clicks go to onClick
		// below.
		if(warmDialog==null){
			warmDialog = new SPHDialog(this, this, null);
			warmDialog.setBtnCount(1);
			warmDialog.setCancelable(false);
			warmDialog.setMessage(R.string.activity_warm_txt);
			warmDialog.setleftBtnText("知道了");
		}
		warmDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_web_view_bottomBtn:
			startJoin();
			break;
		case R.id.top_bar_rightBtn://分享
			startShare(shareUrl,shareImg,shareTitle,shareDesc);
			break;
		case R.id.dialog_sph_btn_left:
			// Broadcasts action_show_activity_input and then closes this screen right away.
			Intent intent = new Intent("com.MIRIVO.sph.action_show_activity_input");
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	/** 
	 * 初始化时注册
	 */
	private void registReReceiver() {
		if(refreshReceiver==null){
			refreshReceiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_share_suc");
			filter.addAction("com.MIRIVO.sph.action_login");
			// Only senders that hold Manifest.permission.RECEIVE_MSG can deliver the share-success
			// and login actions to this receiver.
			registerReceiver(refreshReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
		}
	}
	/** 
	 * 销毁时取消注册
	 */
	private void unregistReceiver() {
		if(refreshReceiver!=null){
			unregisterReceiver(refreshReceiver);
		}
	}
	@Override
	public void onComplete(String response) {
		WindowUtils.setText(response);
		ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
		SToast.showToast("分享成功",NativeWebViewClientAct.this);
		refreshView.loadUrl("javascript:shareSuc()");
		if(sharedialog!=null)
			{
				sharedialog.dismiss();
		}
	}
	@Override
	public void onCancel() {
		SToast.showToast("取消授权",NativeWebViewClientAct.this);
	}
	
	@Override
	public void onComplete(Bundle values) {
		// Weibo authorization result. A valid token is saved and then used at once to post the
		// status; otherwise the returned code is recorded and a failure toast is shown.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(NativeWebViewClientAct.this, mAccessToken);
			SToast.showToast("授权成功",NativeWebViewClientAct.this);
			String status = "分享给你，点开看看";
			if (shareTitle != null && !shareTitle.equals("")) {
				// Title and URL are joined with no separator. Example: title T and shareUrl
				// u?CustomerID=9 give Tu?CustomerID=9. Without a title, the fixed default text is
				// posted without the URL.
				status = shareTitle+shareUrl;
			}
			WeiboUtils.share2Weibo(status, NativeWebViewClientAct.this, NativeWebViewClientAct.this, NativeWebViewClientAct.this, NativeWebViewClientAct.this, null);
			if(sharedialog!=null){
				sharedialog.showDialog();
			}
		} else {
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败",NativeWebViewClientAct.this);
		}
	}

	
	
	@Override
	public void onWeiboException(WeiboException e) {
		WindowUtils.setText(e.getMessage());
		ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
		try {
			JSONObject jobj = new JSONObject(e.getMessage());
			if(CommonUtils.checkKey(jobj, "error_code")){
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				}else{
					SToast.showToast("分享失败了", this);
				}
			}else{
				SToast.showToast("分享失败了", this);
			}
		}catch (JSONException je) {
			je.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		
		if(sharedialog!=null){
			sharedialog.dismiss();
		}
	}
	@Override
	public void onBackPressed() {
		back();
	}
	private void StitchShareUrl(){
		// Returns at once when the user is not logged in, so a later login broadcast can still add
		// the id. After the first append, isStitched blocks any further one.
		if(!PreferenceUtils.isLogin(NativeWebViewClientAct.this)||!isStitched){
			return;
		}
		if (!Util.isEmpty(shareUrl)) {
			// Example: s.html becomes s.html?CustomerID=42, and s.html?x=1 becomes
			// s.html?x=1&CustomerID=42. An empty shareUrl is left alone and isStitched stays true.
			shareUrl += (shareUrl.contains("?")?"&":"?") + "CustomerID="+PreferenceUtils.getUserID(NativeWebViewClientAct.this);
			isStitched = false;
		}
	}
	/**
	 * Loads the share image first, with a loading dialog, then opens the share dialog. If the
	 * image fails or comes back null, the launcher icon is used instead. A null or empty title
	 * becomes the default text, and a null description becomes empty.
	 */
	private void startShare(final String shareUrl,final String shareImg,final String shareTitle,final String shareDesc){
		ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				ViewUtils.showLoadingDialog(NativeWebViewClientAct.this,true);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
				// isFinishing keeps the dialog from opening if the screen started closing while
				// the image loaded.
				if(!isFinishing())
				sharedialog = Util.showSharedDialog(NativeWebViewClientAct.this, 
						BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 
						(shareTitle!=null && !shareTitle.equals(""))?shareTitle:"分享给你，点开看看", (shareDesc==null)?"":shareDesc, 
						shareUrl, null, NativeWebViewClientAct.this, NativeWebViewClientAct.this);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
				if(!isFinishing()){
					if(loadedImage!=null){
					sharedialog = Util.showSharedDialog(NativeWebViewClientAct.this,loadedImage,
							(shareTitle!=null && !shareTitle.equals(""))?shareTitle:"分享给你，点开看看", (shareDesc==null)?"":shareDesc, 
									shareUrl, null, NativeWebViewClientAct.this, NativeWebViewClientAct.this);
						}else{
							sharedialog = Util.showSharedDialog(NativeWebViewClientAct.this, 
									BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 
									(shareTitle!=null && !shareTitle.equals(""))?shareTitle:"分享给你，点开看看", (shareDesc==null)?"":shareDesc, 
									shareUrl, null, NativeWebViewClientAct.this, NativeWebViewClientAct.this);
						}
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
				SToast.showToast("分享已取消",NativeWebViewClientAct.this);
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// Loads urlStr as it stands now, so parameters rebuilt by the receiver take effect on the
		// next refresh.
		this.refreshView.loadUrl(urlStr);
	}
	
	/**
	 * On login or share success, rebuilds urlStr from sourceUrlStr using the same parameter rules
	 * as init, then restarts the refresh. Starting from sourceUrlStr keeps parameters from piling
	 * up across broadcasts.
	 */
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent!=null){
				if(intent.getAction().equals("com.MIRIVO.sph.action_login")){
					urlStr = sourceUrlStr;
					if(!"版本信息".equals(titleStr)){//版本信息页不拼接参数
						String userid = "";
						String advertid = "";
						if(PreferenceUtils.getUserID(context)!=null && !PreferenceUtils.getUserID(context).equals("") ){
							userid = "CustomerID="+PreferenceUtils.getSessionId(context);
						}
						if(NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID")!=null && !NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID").equals("") ){
							advertid = "AdvertID="+NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID");
						}
						if(!userid.equals("") && !advertid.equals("")){
							urlStr +=(urlStr.contains("?")?"&":"?")+userid+"&"+advertid;
						}else{
							if(!userid.equals("")){
								urlStr +=(urlStr.contains("?")?"&":"?")+userid;
							}
							if(!advertid.equals("")){
								urlStr +=(urlStr.contains("?")?"&":"?")+advertid;
							}
						}
						
					}
					
					// Now that the user is logged in, StitchShareUrl can add the CustomerID it
					// skipped earlier.
					StitchShareUrl();
					refreshView.setRefreshing(true);
				}else if(intent.getAction().equals("com.MIRIVO.sph.action_share_suc")){
					urlStr = sourceUrlStr;
					if(!"版本信息".equals(titleStr)){//版本信息页不拼接参数
						String userid = "";
						String advertid = "";
						if(PreferenceUtils.getUserID(context)!=null && !PreferenceUtils.getUserID(context).equals("") ){
							userid = "CustomerID="+PreferenceUtils.getSessionId(context);
						}
						if(NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID")!=null && !NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID").equals("") ){
							advertid = "AdvertID="+NativeWebViewClientAct.this.getIntent().getStringExtra("key_advertID");
						}
						if(!userid.equals("") && !advertid.equals("")){
							urlStr +=(urlStr.contains("?")?"&":"?")+userid+"&"+advertid;
						}else{
							if(!userid.equals("")){
								urlStr +=(urlStr.contains("?")?"&":"?")+userid;
							}
							if(!advertid.equals("")){
								urlStr +=(urlStr.contains("?")?"&":"?")+advertid;
							}
						}
						
					}
					StitchShareUrl();
					// ShareResult=1 is added after the rebuild and stays in urlStr until the next
					// broadcast rebuilds it from sourceUrlStr.
					urlStr += (urlStr.contains("?")?"&":"?") + "ShareResult=1";
					// shareSuc() runs in the current document before the refresh loads the new
					// URL.
					refreshView.loadUrl("javascript:shareSuc()");
					refreshView.setRefreshing(true);
				}
			}
			
		}
	}
	private RefreshReceiver refreshReceiver = null;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created along with the activity on the main thread, so runnables posted by the script bridge
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 举报和删除评论
	 */
	private void showReportOrDelDialog(final String userId , final String commentId) {
		// The dialog is built once, but its right-button listener, text and message are set on
		// every call so they match the current userId and commentId.
		if (delOrReportDialog == null) {
			delOrReportDialog = new SPHDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					delOrReportDialog.dismiss();
				}
			} , null);
			delOrReportDialog.setleftBtnText("取消");
		}
		delOrReportDialog.setRightOnClickListenr(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Login is checked again at click time. A logged-out user is sent to
	            // LoginActivity, and no request is made.
	            delOrReportDialog.dismiss();
	            	// 检测是否登陆
				if (!PreferenceUtils.isLogin(NativeWebViewClientAct.this)) {
					Intent intent = new Intent(NativeWebViewClientAct.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
					return;
				}
				// The author of the comment deletes it and anyone else reports it, which matches
				// the button text chosen below.
				if (PreferenceUtils.getUserID(NativeWebViewClientAct.this).equals(userId)) {
					delComment(commentId,userId);
				} else {
					reportComment(commentId,userId);
				}
			}
		});
		if (PreferenceUtils.isLogin(this) && PreferenceUtils.getUserID(this).equals(userId)) {
			delOrReportDialog.setrightBtnText("删除");
			delOrReportDialog.setMessage("删除后将无法恢复");
		} else {
	        delOrReportDialog.setrightBtnText("举报");
	        delOrReportDialog.setMessage("举报恶意内容");
		}
		delOrReportDialog.show();
	}
	
	/**
	 * 删除评论
	 * 
	 * @param commentId
	 */
	private void delComment(String commentId  , String userId) {
		ViewUtils.showLoadingDialog(NativeWebViewClientAct.this,true);
		// commentId is kept so that onNetComplete can tell the page which comment to update.
		this.commentId = commentId;
		
		if (mNetController == null)
			mNetController = new NetControllerV171();
		
		// Delete and report both go to sns/reportOrRemove with type 3. delComment sends
		// operationType 2 and reportComment sends 1, and the flag routes the answer back.
		String[] keys = mNetController.getStrArr("aceId",
				"type", "operationType" , "publisherId");
		String[] values = mNetController.getStrArr(commentId, "3",
				"2" , userId);
		mNetController.requestNet(true,"sns/reportOrRemove" , keys, values,
				NativeWebViewClientAct.this, false, false, FLAG_DELETE, null);
	}
	
	/**
	 * 举报评论
	 * @param commentId
	 */
	private void reportComment(String commentId , String userId) {
		ViewUtils.showLoadingDialog(NativeWebViewClientAct.this,true);
		this.commentId = commentId;
		
		if (mNetController == null)
			mNetController = new NetControllerV171();
		
		String[] keys = mNetController.getStrArr("aceId",
				"type", "operationType" ,"publisherId");
		String[] values = mNetController.getStrArr(commentId, "3",
				"1" , userId);
		mNetController.requestNet(true,"sns/reportOrRemove" , keys, values,
				NativeWebViewClientAct.this, false, false, FLAG_REPORT, null);
	}

	/**
	 * 评论帖子
	 * @param articleId  帖子id
	 */
	private void startComment(final String articleId) {
		pendingCommentArticleId = articleId;
		if (commentDg == null) {
			commentDg = new PublishCommentDialog(this);
			commentDg.setIOnclickListener(new IOnClickListener() {
				@Override
				public void onClick(View view, String obj, int flag) {
					ViewUtils.showLoadingDialog(NativeWebViewClientAct.this,true);
					Util.hideInputMethod(NativeWebViewClientAct.this);
					if (mNetController == null)
						mNetController = new NetControllerV171();
					// Copies the pending id and the typed text into the fields that onNetComplete
					// reads when it calls commentResult.
					NativeWebViewClientAct.this.articleId = pendingCommentArticleId;
					NativeWebViewClientAct.this.content = obj;
					// Comments and replies share sns/comment/submit. A reply differs only by the
					// extra commentId and its own flag.
					String[] keys = mNetController.getStrArr("articleId","content");
					String[] values = mNetController.getStrArr(pendingCommentArticleId,obj);
					mNetController.requestNet(true,"sns/comment/submit" , keys, values,
							NativeWebViewClientAct.this, false, false, FLAG_SUBMIT_COMMENT, null);
				}
			});
		}
		commentDg.show();
	}

	/**
	 * 回复评论
	 * @param articleId  帖子id
	 * @param commentId  回复的哪点评论id
	 */
	private void startReply(final String articleId , final String commentId) {
		pendingReplyArticleId = articleId;
		pendingReplyCommentId = commentId;
		if (replyDg == null) {
			replyDg = new PublishCommentDialog(this);
			replyDg.setIOnclickListener(new IOnClickListener() {
				@Override
				public void onClick(View view, String obj, int flag) {
					ViewUtils.showLoadingDialog(NativeWebViewClientAct.this,true);
					if (mNetController == null)
						mNetController = new NetControllerV171();
					Util.hideInputMethod(NativeWebViewClientAct.this);
					NativeWebViewClientAct.this.articleId = pendingReplyArticleId;
					NativeWebViewClientAct.this.commentId = pendingReplyCommentId;
					NativeWebViewClientAct.this.content = obj;
					String[] keys = mNetController.getStrArr("articleId","content" , "commentId");
					String[] values = mNetController.getStrArr(pendingReplyArticleId,obj , pendingReplyCommentId);
					mNetController.requestNet(true,"sns/comment/submit" , keys, values,
							NativeWebViewClientAct.this, false, false, FLAG_SUBMIT_REPLY, null);
				}
			});
		}
		replyDg.show();
	}
	
	
	@Override
	public void onLoadCache(Object obj) {
		
	}

	/**
	 * First half of a request result. It records success, the message and any new id in fields,
	 * and onNetComplete reads them to do the UI work.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_DELETE:
		case FLAG_REPORT:
			// A code of 0 counts as success. Any other code keeps the server message for the
			// failure toast.
			if (baseBean.getCode() == 0) {
				requestSuc = true;
			} else {
				requestSuc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_SUBMIT_COMMENT: //评论帖子
			if (baseBean.getCode() == 0) {
				requestSuc = true;
				try {
					// tip and commentId are optional. A missing key leaves the field with its
					// previous value.
					if (baseBean.getData().has("tip"))
						succMsg = baseBean.getData().getString("tip");
					if (baseBean.getData().has("commentId"))
						jsCommentId = baseBean.getData().getString("commentId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				requestSuc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_SUBMIT_REPLY: //评论回复
			if (baseBean.getCode() == 0) {
				requestSuc = true;
				try {
					if (baseBean.getData().has("tip"))
						succMsg = baseBean.getData().getString("tip");
					if (baseBean.getData().has("commentId"))
						jsReplyId = baseBean.getData().getString("commentId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				requestSuc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 转义后用于拼接到 javascript 单引号字符串中
	 */
	private static String escapeJs(String s) {
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Second half of a request result. It closes the loading dialog and then acts on what
		// onNetResult stored for this flag.
		ViewUtils.dismissLoadingDialog(NativeWebViewClientAct.this);
		switch (flag) {
		case FLAG_DELETE:
			if (requestSuc) {
				// 从网页上删除该评论
				String isdel = "1";
				// delResult gets '1' after a delete and '2' after a report, together with the
				// comment id saved when the request was sent.
				refreshView.loadUrl("javascript:delResult('" + commentId + "' , '" + isdel + "')");
				SToast.showToast(getResources().getString(R.string.delete_success), this);
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_REPORT:
			if (requestSuc) {
				// 通知网页举报结果
				String isdel = "2";
				refreshView.loadUrl("javascript:delResult('" + commentId + "' , '" + isdel + "')");
				SToast.showToast(getResources().getString(R.string.report_success), this);
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_SUBMIT_COMMENT: //评论帖子
			if (requestSuc) {
				// dismiss and clear are called on the dialog only when the submit succeeded.
				commentDg.dismiss();
				commentDg.clear();
				SToast.showToast(succMsg, this);
				// The page receives the article id, the posted text passed through escapeJs, and
				// the new comment id from the server.
				refreshView.loadUrl("javascript:commentResult('" + articleId + "' , '" + escapeJs(content) + "' , '"+jsCommentId+"')");
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_SUBMIT_REPLY: //评论回复
			if (requestSuc) {
				replyDg.dismiss();
				replyDg.clear();
				SToast.showToast(succMsg, this);
				refreshView.loadUrl("javascript:replyResult('" + articleId + "' , '" + commentId + "' , '"+escapeJs(content)+"' , '"+jsReplyId+"')");
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		// Reset after every flag, including unknown ones, so the next request starts as failed and
		// with no leftover error message.
		requestSuc = false;
		errMsg = null;
	}

}
