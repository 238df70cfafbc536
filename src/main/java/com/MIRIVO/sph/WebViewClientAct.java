/*
 * Shows a web page in a pull-to-refresh WebView and lets the page drive native features through a
 * JavaScript bridge named "sph": sharing, comment and reply dialogs, delete or report prompts,
 * closing, and reading user and app info. The loaded URL is built from intent extras, with
 * CustomerID and AdvertID query parameters appended when enabled, and is reloaded on each refresh
 * through onRefresh. Comment, reply, delete and report requests all go through one
 * NetControllerV171. onNetResult records each outcome in shared fields, and onNetComplete reads
 * them, calls a result function in the page through a javascript: URL and resets them. Weibo
 * authorization and sharing report back through the listener callbacks, and a broadcast receiver
 * rebuilds the URL and refreshes after a login or a successful share.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.MIRIVO.sph.util.ScUtil;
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
 * Acts as its own listener for the top-bar share button, dialog buttons, Weibo authorization and
 * share requests, network results and pull-to-refresh, so many callbacks below are reached through
 * these interfaces rather than through anonymous objects.
 */
public class WebViewClientAct extends BaseActivity implements View.OnClickListener, WeiboAuthListener, RequestListener, OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener< WebView >
{
	/**
	 * Request tags passed to requestNet and handed back as the flag argument of onNetResult and
	 * onNetComplete, which switch on them; each must stay distinct.
	 */
	private static final int FLAG_DELETE = 0x126;
	private static final int FLAG_REPORT = 0x127;
	private static final int FLAG_SUBMIT_COMMENT = 0x123;
	private static final int FLAG_SUBMIT_REPLY = 0x124;

	private ImageButton rightBtn;
	private TextView titleTv;
	private PullToRefreshWebView refreshView;
	/**
	 * urlStr is the page actually loaded and gets query parameters appended; sourceUrlStr keeps
	 * the untouched intent URL so the receiver can rebuild urlStr from scratch instead of
	 * appending parameters twice.
	 */
	private String titleStr, urlStr, sourceUrlStr, shareUrl, shareImg, shareDesc, shareTitle;
	private boolean isNeedAppendUrl;
	private SPHDialog warmDialog;
	/**
	 * Set by onNetResult and read by onNetComplete, which resets both afterwards, so a request
	 * whose result never arrived is treated as failed.
	 */
	private boolean requestSuc = false;
	private String errMsg = null;
	/**
	 * Starts true and turns false once CustomerID has been added to shareUrl, so StitchShareUrl
	 * appends it at most once however often the receiver calls it.
	 */
	private boolean isStitched = true;

	private SharedDialog sharedialog;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created along with the activity, so posted Runnables run on the main thread; the bridge
	 * methods use it to move UI work off the WebView's JavaScript thread.
	 */
	private Handler mHandler = new Handler();

	private RefreshReceiver refreshReceiver = null;

	private PublishCommentDialog commentDg;
	private PublishCommentDialog replyDg;
	/**
	 * Inputs of the latest submit, kept so onNetComplete can pass them back to the page; commentId
	 * is also written by delComment and reportComment, so it holds whichever of those requests
	 * started last.
	 */
	private String articleId, commentId, content, succTip;

	private NetControllerV171 mNetController;
	/**
	 * Ids returned by the server for a new comment or reply, forwarded to the page's commentResult
	 * and replyResult functions.
	 */
	private String jsCommentId;
	private String jsReplyId;

	private SPHDialog delOrReportDialog;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_web_view);
		// The receiver is registered as soon as the layout is set and unregistered in onDestroy.
		registReReceiver();
	}

	@Override
	protected void findView()
	{
		titleTv = (TextView)this.findViewById(R.id.top_bar_titleTv);
		this.findViewById(R.id.top_bar_backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		rightBtn = (ImageButton)findViewById(R.id.top_bar_rightBtn);

		refreshView = (PullToRefreshWebView)findViewById(R.id.activity_wev_view_wv);
	}

	@Override
	protected void init()
	{
		titleStr = getIntent().getStringExtra("key_title");
		urlStr = getIntent().getStringExtra("key_url");
		// Same extra as urlStr, kept unmodified as the base for rebuilding the URL in
		// RefreshReceiver.
		sourceUrlStr = getIntent().getStringExtra("key_url");
		// Parameters are appended unless the caller explicitly passes false.
		isNeedAppendUrl = getIntent().getBooleanExtra("key_is_need_append", true);
		shareUrl = getIntent().getStringExtra("shareUrl");
		shareImg = getIntent().getStringExtra("shareImg");
		shareDesc = getIntent().getStringExtra("desc");
		shareTitle = getIntent().getStringExtra("key_share_title");
		// Runs before the share-button check, so shareUrl already carries CustomerID when a
		// logged-in user taps share.
		StitchShareUrl();
		// The share button appears only when regWxApi succeeds and both shareUrl and shareImg are
		// non-empty; otherwise it is made invisible, keeping its space in the bar.
		if (CommonUtils.regWxApi(this) && !Util.isEmpty(shareUrl) && !Util.isEmpty(shareImg))
		{
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(R.drawable.detaile_share);
			rightBtn.setOnClickListener(this);
		}
		else
		{
			rightBtn.setVisibility(View.INVISIBLE);
		}

		if ((titleStr != null) && (!"".equals(titleStr)))
		{
			titleTv.setText(titleStr);
		}

		// Normalised to an empty string so the contains("?") checks below never see null.
		if (urlStr == null)
		{
			urlStr = "";
		}

		if (isNeedAppendUrl)
		{

			String customerArg = "";
			// The check uses the user id, but the value sent as CustomerID is the session id.
			if ((PreferenceUtils.getUserID(this) != null) && (!PreferenceUtils.getUserID(this).equals("")))
			{
				customerArg = "CustomerID=" + PreferenceUtils.getSessionId(this);
			}

			String advertArg = "";
			if ((getIntent().getStringExtra("key_advertID") != null) && (!getIntent().getStringExtra("key_advertID").equals("")))
			{
				advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
			}

			if ((!customerArg.equals("")) && (!advertArg.equals("")))
			{
				urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
			}
			else if (!customerArg.equals(""))
			{
				urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
			}
			else if (!advertArg.equals(""))
			{
				urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
			}
		}

		refreshView.setOnRefreshListener(this);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Lets the user scroll the page while the refresh indicator is showing.
		refreshView.setScrollingWhileRefreshingEnabled(true);

		if (refreshView != null)
		{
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

			refreshView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
				{

					if (!Util.isEmpty(url))
					{
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});
			// Methods below are callable from page script as sph.name(...). They run on a WebView
			// background thread, so those that touch views or dialogs post to mHandler; the
			// getters return directly since they only read preferences or app info.
			refreshView.addJavascriptInterface(new Object() {

				@JavascriptInterface
				public String getCustomerId()
				{
					return PreferenceUtils.getUserID(WebViewClientAct.this);
				}

				@JavascriptInterface
				public void click2Share(final String shareUrl, final String shareImg, final String shareTitle, final String shareDesc)
				{
					// Uses the page's values for this share instead of the share fields taken from
					// the intent; those fields are not changed.
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							startShare(shareUrl, shareImg, shareTitle, shareDesc);
						}
					});
				}

				@JavascriptInterface
				public void showDialog()
				{
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							startJoin();
						}
					});
				}

				@JavascriptInterface
				public String getVersionCode()
				{
					return CommonUtils.getVersionCode();
				}

				@JavascriptInterface
				public String getPackgeName()
				{
					return SphApplication.getInstance().getPackageName();
				}

				@JavascriptInterface
				public void setNoRefresh()
				{
					// Turns pull-to-refresh off for the rest of this activity; nothing in this
					// class turns it back on.
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}

				@JavascriptInterface
				public void reload()
				{
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							// Reads urlStr when the Runnable runs, so it picks up any URL rebuilt
							// by RefreshReceiver.
							refreshView.loadUrl(urlStr);
						}
					});
				}

				@JavascriptInterface
				public void comment(final String articleId)
				{
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							startComment(articleId);
						}
					});

				}

				@JavascriptInterface
				public void reply(final String articleId, final String commentId)
				{
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							startReply(articleId, commentId);
						}
					});
				}

				@JavascriptInterface
				public void close()
				{
					finish();
				}

				@JavascriptInterface
				public void delOrReportComment(final String userId, final String commentId)
				{
					mHandler.post(new Runnable() {

						@Override
						public void run()
						{
							showReportOrDelDialog(userId, commentId);
						}
					});
				}
			}, "sph");
			refreshView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// 应用内跳转链接和电话链接交给系统处理
					if (url.startsWith("sph://xinShangApp") || url.startsWith("tel:"))
					{
						try
						{
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent); // 任何应用程序均可响应该链接
						}
						catch (Exception e)
						{
							// If no activity handles the link, startActivity throws and the
							// exception is only printed; the page stays where it is.
							e.printStackTrace();
						}
					}
					else
					{
						view.loadUrl(url);
					}
					// Returning true for every URL means the WebView never navigates on its own:
					// app-scheme and tel: links go to an external activity, and all others are
					// loaded explicitly into the same view.
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					// The indicator is stopped both here and on error, so a failed load does not
					// leave it spinning.
					refreshView.onRefreshComplete();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					refreshView.onRefreshComplete();
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
				{
					// 证书校验失败时不加载页面
					handler.cancel();
				}
			});
			refreshView.setWebChromeClient(new WebChromeClient() {

				// Keeps the callback until onActivityResult answers it, and limits the picker to
				// images, shown in a system chooser tagged FILECHOOSER_RESULTCODE.
				public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture)
				{
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
				}
			});

		}
		// init never loads urlStr itself; the delayed setRefreshing(true) starts a refresh, and
		// the first page load relies on that refresh reaching onRefresh.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				refreshView.setRefreshing(true);
			}
		}, 200);
	}

	/**
	 * Pending upload callback from openFileChooser; non-null only between launching the picker and
	 * handling its result.
	 */
	private ValueCallback mUploadMessage;
	static final int FILECHOOSER_RESULTCODE = 291;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Weibo SSO authorization results come back through this same callback, so they are
		// forwarded first whenever an SSO handler exists.
		if (null != WeiboUtils.mSsoHandler)
		{
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}

		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null)
		{

			// A cancelled pick or missing intent delivers null, which still completes the
			// callback; clearing it afterwards means a later result with the same code is ignored.
			Uri result = ((intent == null) || (resultCode != RESULT_OK)) ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes the share dialog and any loading dialog left open, such as after returning from
		// another app.
		if (sharedialog != null) sharedialog.dismiss();
		ViewUtils.dismissLoadingDialog(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ((refreshView != null) && (refreshView.getRefreshableView() != null))
		{
			// Destroys the inner WebView so it does not outlive the activity.
			refreshView.getRefreshableView().destroy();
		}
		unregistReceiver();
	}

	private void startShare(final String shareUrl, final String shareImg, final String shareTitle, final String shareDesc)
	{
		// Shows a loading dialog while the share image loads, then opens the share dialog; the
		// launcher icon is used if loading fails or yields no bitmap, the title falls back to
		// fixed text when null or empty, and a null description becomes "".
		ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				ViewUtils.showLoadingDialog(WebViewClientAct.this, true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
				// The image may arrive after the activity started finishing, so the dialog is only
				// shown while it is still active.
				if (!isFinishing())
				{
					sharedialog = Util.showSharedDialog(WebViewClientAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle == null || shareTitle.equals("") ? "分享给你，点开看看" : shareTitle, shareDesc == null ? "" : shareDesc, shareUrl, null, WebViewClientAct.this, WebViewClientAct.this);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
				if (!isFinishing())
				{
					if (loadedImage != null)
					{
						sharedialog = Util.showSharedDialog(WebViewClientAct.this, loadedImage, shareTitle == null || shareTitle.equals("") ? "分享给你，点开看看" : shareTitle, shareDesc == null ? "" : shareDesc, shareUrl, null, WebViewClientAct.this, WebViewClientAct.this);
					}
					else
					{
						sharedialog = Util.showSharedDialog(WebViewClientAct.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), shareTitle == null || shareTitle.equals("") ? "分享给你，点开看看" : shareTitle, shareDesc == null ? "" : shareDesc, shareUrl, null, WebViewClientAct.this, WebViewClientAct.this);
					}
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
				// Cancellation closes the loading dialog and shows a toast without opening the
				// share dialog.
				SToast.showToast("分享已取消", WebViewClientAct.this);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_bar_rightBtn:
				startShare(shareUrl, shareImg, shareTitle, shareDesc);
				break;
			// Left button of warmDialog, which uses this activity as its listener: it broadcasts
			// the show-input action and closes this page.
			case R.id.dialog_sph_btn_left:
				Intent intent = new Intent("com.MIRIVO.sph.action_show_activity_input");
				sendBroadcast(intent);
				finish();
				break;
			default:
				break;
		}
	}

	private void startJoin()
	{
		// Built once and reused: a single button, and not cancelable by back or an outside tap.
		if (warmDialog == null)
		{
			warmDialog = new SPHDialog(this, this, null);
			warmDialog.setBtnCount(1);
			warmDialog.setCancelable(false);
			warmDialog.setMessage(R.string.activity_warm_txt);
			warmDialog.setleftBtnText("知道了");
		}
		warmDialog.show();
	}

	private void startComment(final String articleId)
	{
		if (commentDg == null)
		{
			commentDg = new PublishCommentDialog(this);
		}
		// The listener is replaced on every call, even when the dialog is reused, so the submitted
		// comment goes to the articleId of the latest request.
		commentDg.setIOnclickListener(new IOnClickListener() {

			@Override
			public void onClick(View view, String text, int position)
			{
				ViewUtils.showLoadingDialog(WebViewClientAct.this, true);
				Util.hideInputMethod(WebViewClientAct.this);
				if (mNetController == null)
				{
					mNetController = new NetControllerV171();
				}
				// Saved in fields because onNetComplete builds the commentResult call from them
				// after the request returns.
				WebViewClientAct.this.articleId = articleId;
				WebViewClientAct.this.content = text;

				String[] keys = mNetController.getStrArr("articleId", "content");
				String[] values = mNetController.getStrArr(articleId, text);
				// Tagged FLAG_SUBMIT_COMMENT; this class dismisses and clears the dialog only in
				// onNetComplete on success.
				mNetController.requestNet(true, "sns/comment/submit", keys, values, WebViewClientAct.this, false, false, FLAG_SUBMIT_COMMENT, null);

			}
		});
		commentDg.show();
	}

	private void startReply(final String articleId, final String commentId)
	{
		if (replyDg == null)
		{
			replyDg = new PublishCommentDialog(this);
		}
		replyDg.setIOnclickListener(new IOnClickListener() {

			@Override
			public void onClick(View view, String text, int position)
			{
				ViewUtils.showLoadingDialog(WebViewClientAct.this, true);
				if (mNetController == null)
				{
					mNetController = new NetControllerV171();
				}

				Util.hideInputMethod(WebViewClientAct.this);
				WebViewClientAct.this.articleId = articleId;
				WebViewClientAct.this.commentId = commentId;
				WebViewClientAct.this.content = text;

				// Same endpoint as a comment; the extra commentId marks it as a reply, and
				// FLAG_SUBMIT_REPLY routes the result to replyResult.
				String[] keys = mNetController.getStrArr("articleId", "content", "commentId");
				String[] values = mNetController.getStrArr(articleId, text, commentId);
				mNetController.requestNet(true, "sns/comment/submit", keys, values, WebViewClientAct.this, false, false, FLAG_SUBMIT_REPLY, null);
			}
		});
		replyDg.show();

	}

	private void registReReceiver()
	{
		// Guards against registering twice; only senders holding the RECEIVE_MSG permission can
		// deliver these two actions.
		if (refreshReceiver == null)
		{
			refreshReceiver = new RefreshReceiver();

			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_share_suc");
			filter.addAction("com.MIRIVO.sph.action_login");
			this.registerReceiver(refreshReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
		}

	}

	private void unregistReceiver()
	{
		if (refreshReceiver != null)
		{
			this.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onComplete(String value)
	{
		// Called when the Weibo share request succeeds: it confirms with a toast, lets the page
		// react through its shareSuc function and closes the share dialog.
		WindowUtils.setText(value);
		ViewUtils.dismissLoadingDialog(WebViewClientAct.this);
		SToast.showToast("分享成功", WebViewClientAct.this);
		refreshView.loadUrl("javascript:shareSuc()");
		if (sharedialog != null) sharedialog.dismiss();
	}

	@Override
	public void onCancel()
	{
		SToast.showToast("取消授权", WebViewClientAct.this);
	}

	@Override
	public void onComplete(Bundle values)
	{
		// Parses the token from the authorization result. A valid session is stored, then the
		// share is posted with shareTitle followed by shareUrl, or with the fixed fallback text
		// alone when the title is empty, and the share dialog is shown again.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);

		if (mAccessToken.isSessionValid())
		{
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			SToast.showToast("授权成功", WebViewClientAct.this);
			WeiboUtils.share2Weibo(shareTitle != null && !shareTitle.equals("") ? shareTitle + shareUrl : "分享给你，点开看看", this, this, this, this, null);
			if (sharedialog != null) sharedialog.showDialog();
		}
		else
		{
			// For an invalid session the "code" entry, or "" when absent, is passed to WindowUtils
			// before the failure toast.
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", WebViewClientAct.this);
		}
	}

	@Override
	public void onWeiboException(WeiboException e)
	{
		WindowUtils.setText(e.getMessage());
		ViewUtils.dismissLoadingDialog(WebViewClientAct.this);

		try
		{
			// The exception message is parsed as JSON; one specific error_code gets its own toast,
			// while any other code, a missing key or a message that is not JSON all show the
			// generic failure toast.
			JSONObject jobj = new JSONObject(e.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code"))
			{
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code))
				{
					SToast.showToast("不要太贪心哦，发一次就够啦", WebViewClientAct.this);
				}
				else
				{
					SToast.showToast("分享失败了", WebViewClientAct.this);
				}
			}
			else
			{
				SToast.showToast("分享失败了", WebViewClientAct.this);
			}

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
			SToast.showToast("分享失败了", WebViewClientAct.this);
		}

		// Reached on every path, including after a JSONException.
		if (sharedialog != null) sharedialog.dismiss();
	}

	@Override
	public void onBackPressed()
	{
		// Routes the system back key through back() so it is tracked the same way as the top-bar
		// back button.
		back();
	}

	private void StitchShareUrl()
	{
		if (PreferenceUtils.isLogin(this) && isStitched)
		{
			if (!Util.isEmpty(shareUrl))
			{
				shareUrl += (shareUrl.contains("?") ? "&" : "?") + "CustomerID=" + PreferenceUtils.getUserID(this);
				isStitched = false;
			}
		}
	}

	@Override
	public void onLoadCache(Object obj)
	{}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag)
	{
		// Only records the outcome; dialogs and page callbacks are handled in onNetComplete.
		// Unknown flags are ignored.
		switch (flag)
		{
			case FLAG_SUBMIT_COMMENT:
				if (baseBean.getCode() == 0)
				{
					requestSuc = true;
					try
					{
						// tip and commentId are optional; when tip is missing, succTip keeps its
						// earlier value. A JSONException here is only printed, and requestSuc
						// stays true.
						if (baseBean.getData().has("tip"))
						{
							succTip = baseBean.getData().getString("tip");
						}
						if (baseBean.getData().has("commentId"))
						{
							jsCommentId = baseBean.getData().getString("commentId");
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					requestSuc = false;
					errMsg = baseBean.getMsg();
				}
				break;
			case FLAG_SUBMIT_REPLY:
				if (baseBean.getCode() == 0)
				{
					requestSuc = true;
					try
					{
						if (baseBean.getData().has("tip"))
						{
							succTip = baseBean.getData().getString("tip");
						}
						if (baseBean.getData().has("commentId"))
						{
							jsReplyId = baseBean.getData().getString("commentId");
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					requestSuc = false;
					errMsg = baseBean.getMsg();
				}
				break;
			case FLAG_DELETE:
			case FLAG_REPORT:
				// Delete and report only need the result code; any nonzero code keeps the server
				// message for the toast.
				if (baseBean.getCode() == 0)
				{
					requestSuc = true;
				}
				else
				{
					requestSuc = false;
					errMsg = baseBean.getMsg();
				}
				break;
		}
	}

	/** 转义后放入 JS 单引号字符串中 */
	private static String escapeJs(String s)
	{
		if (s == null) return null;
		// Backslashes are escaped first so the backslashes added before quotes and line breaks are
		// not doubled again. Example: a'b\c becomes a\'b\\c, and a real newline becomes the two
		// characters \n. Null is returned as null.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag)
	{
		// The loading dialog shown when the request started is closed first, whatever the outcome.
		ViewUtils.dismissLoadingDialog(this);

		switch (flag)
		{
			case FLAG_SUBMIT_COMMENT:
				if (requestSuc)
				{
					// On success the dialog is closed and cleared, and the page receives
					// articleId, the escaped text and the new comment id as single-quoted
					// arguments; on failure only the server message is shown.
					commentDg.dismiss();
					commentDg.clear();
					SToast.showToast(succTip, this);
					refreshView.loadUrl("javascript:commentResult('" + articleId + "' , '" + escapeJs(content) + "'  , '" + jsCommentId + "')");
				}
				else
				{
					SToast.showToast(errMsg, this);
				}
				break;
			case FLAG_SUBMIT_REPLY:
				if (requestSuc)
				{
					replyDg.dismiss();
					replyDg.clear();
					SToast.showToast(succTip, this);
					refreshView.loadUrl("javascript:replyResult('" + articleId + "' , '" + commentId + "' , '" + escapeJs(content) + "' , '" + jsReplyId + "')");
				}
				else
				{
					SToast.showToast(errMsg, this);
				}
				break;
			case FLAG_DELETE:
				if (requestSuc)
				{
					String isdel = "1";
					// The second argument tells the page which action finished: "1" after a
					// delete, "2" after a report.
					refreshView.loadUrl("javascript:delResult('" + commentId + "' , '" + isdel + "')");
					SToast.showToast(getResources().getString(R.string.delete_success), this);
				}
				else
				{
					SToast.showToast(errMsg, this);
				}
				break;
			case FLAG_REPORT:
				if (requestSuc)
				{
					String isdel = "2";
					refreshView.loadUrl("javascript:delResult('" + commentId + "' , '" + isdel + "')");
					SToast.showToast(getResources().getString(R.string.report_success), this);
				}
				else
				{
					SToast.showToast(errMsg, this);
				}
				break;
		}
		// Resets the shared result so the next request starts from failure with no message.
		requestSuc = false;
		errMsg = null;
	}

	private void showReportOrDelDialog(final String userId, final String commentId)
	{
		// Created once with a cancel button that only dismisses; the confirm listener below is
		// replaced on each call so it captures the current userId and commentId.
		if (delOrReportDialog == null)
		{
			delOrReportDialog = new SPHDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					delOrReportDialog.dismiss();
				}
			}, null);
			delOrReportDialog.setleftBtnText("取消");
		}
		delOrReportDialog.setRightOnClickListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				delOrReportDialog.dismiss();
				// Login is checked again at click time: a logged-out user is sent to
				// LoginActivity, the comment's own author gets a delete and anyone else a report.
				if (!PreferenceUtils.isLogin(WebViewClientAct.this))
				{
					Intent intent = new Intent(WebViewClientAct.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				}
				else
				{
					if (PreferenceUtils.getUserID(WebViewClientAct.this).equals(userId))
					{
						delComment(commentId, userId);
					}
					else
					{
						reportComment(commentId, userId);
					}
				}
			}
		});
		// Uses the same ownership test as the click handler, so the button label and message match
		// the action that will run.
		if (PreferenceUtils.isLogin(this) && PreferenceUtils.getUserID(this).equals(userId))
		{
			delOrReportDialog.setrightBtnText("删除");
			delOrReportDialog.setMessage("删除后将无法恢复");
		}
		else
		{
			delOrReportDialog.setrightBtnText("举报");
			delOrReportDialog.setMessage("举报恶意内容");
		}
		delOrReportDialog.show();
	}

	private void delComment(String commentId, String userId)
	{
		ViewUtils.showLoadingDialog(this, true);
		// Stored for onNetComplete, which passes it to delResult.
		this.commentId = commentId;
		if (mNetController == null)
		{
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("aceId", "type", "operationType", "publisherId");
		// Delete and report share endpoint and parameters; they differ only in the operationType
		// value ("2" here, "1" for report) and in the flag.
		String[] values = mNetController.getStrArr(commentId, "3", "2", userId);
		mNetController.requestNet(true, "sns/reportOrRemove", keys, values, this, false, false, FLAG_DELETE, null);
	}

	private void reportComment(String commentId, String userId)
	{
		ViewUtils.showLoadingDialog(this, true);
		this.commentId = commentId;
		if (mNetController == null)
		{
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("aceId", "type", "operationType", "publisherId");
		String[] values = mNetController.getStrArr(commentId, "3", "1", userId);
		mNetController.requestNet(true, "sns/reportOrRemove", keys, values, this, false, false, FLAG_REPORT, null);

	}

	/**
	 * Each branch rebuilds urlStr from sourceUrlStr, so parameters never stack up over several
	 * broadcasts, then applies the same CustomerID and AdvertID rules as init.
	 */
	class RefreshReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// After login a session id may now exist, so the URL and shareUrl are rebuilt and a
			// refresh reloads the page.
			if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_login"))
			{
				urlStr = sourceUrlStr;
				if (isNeedAppendUrl)
				{

					String customerArg = "";
					if ((PreferenceUtils.getUserID(context) != null) && (!PreferenceUtils.getUserID(context).equals("")))
					{
						customerArg = "CustomerID=" + PreferenceUtils.getSessionId(context);
					}

					String advertArg = "";
					if ((getIntent().getStringExtra("key_advertID") != null) && (!getIntent().getStringExtra("key_advertID").equals("")))
					{
						advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
					}

					if ((!customerArg.equals("")) && (!advertArg.equals("")))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
					}
					else if (!customerArg.equals(""))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
					}
					else if (!advertArg.equals(""))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
					}
				}
				StitchShareUrl();
				refreshView.setRefreshing(true);
			}
			else if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_share_suc"))
			{
				urlStr = sourceUrlStr;
				if (isNeedAppendUrl)
				{

					String customerArg = "";
					if ((PreferenceUtils.getUserID(context) != null) && (!PreferenceUtils.getUserID(context).equals("")))
					{
						customerArg = "CustomerID=" + PreferenceUtils.getSessionId(context);
					}

					String advertArg = "";
					if ((getIntent().getStringExtra("key_advertID") != null) && (!getIntent().getStringExtra("key_advertID").equals("")))
					{
						advertArg = "AdvertID=" + getIntent().getStringExtra("key_advertID");
					}

					if ((!customerArg.equals("")) && (!advertArg.equals("")))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg + "&" + advertArg;
					}
					else if (!customerArg.equals(""))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + customerArg;
					}
					else if (!advertArg.equals(""))
					{
						urlStr += (urlStr.contains("?") ? "&" : "?") + advertArg;
					}
				}
				StitchShareUrl();
				urlStr += (urlStr.contains("?") ? "&" : "?") + "ShareResult=1";
				refreshView.loadUrl("javascript:shareSuc()");
				refreshView.setRefreshing(true);
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase< WebView > refreshView)
	{
		// Loads the current urlStr, so changes made by init or RefreshReceiver take effect on the
		// next refresh.
		this.refreshView.loadUrl(urlStr);
	}

	@Override
	protected void back()
	{
		// Tracking runs before the base class handles the navigation.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}

}
