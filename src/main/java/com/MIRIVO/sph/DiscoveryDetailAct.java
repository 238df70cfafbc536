/*
 * Shows the detail page of one posted article, identified by the intent extras "key_articleId" and
 * "typeId", and lets the user like it, comment on it, follow its author, share it, and delete or
 * report it. init wires the listeners and calls requestData, and each request carries a flag
 * constant. onNetResult parses the response into dataBean, isSucc, errMsg and related fields, then
 * onNetComplete acts on those fields and resets them. refreshView rebuilds every section of the
 * page from dataBean. Like and follow toggles change dataBean and the views at once and are
 * broadcast to other screens. A LikeReceiver, registered in setContentView and unregistered in
 * onDestroy, applies broadcasts from other screens, several of them by starting a pull-down
 * refresh.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CommentListAdapter;
import com.MIRIVO.sph.adapter.RecGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.bean.DisCoveryDetailBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.PicTagNetBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IScrollChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.NestListView;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.PublishCommentDialog;
import com.MIRIVO.sph.widget.pictag.PictureTagLayout;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 发现详情页面
 * 
 */
public class DiscoveryDetailAct extends BaseActivity implements			
IScrollChangeListener, OnNetResultListenerV170, OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView>, IOnClickListener ,OnItemClickListener{
	/**
	 * Request flags passed to requestNet and handed back to onNetResult and onNetComplete, which
	 * switch on them. The like and follow requests pass a null listener and flag 0, which no case
	 * here matches.
	 */
	private final static int NET_FLAG_DATA = 291;
	private final static int FLAG_SUBMIT = 292;
	private final static int FLAG_DELETE = 293;
	private final static int FLAG_REPORT = 294;
	
	/**
	 * When a failed detail request returns this code, onNetComplete shows the deleted-content
	 * image instead of the no-network one.
	 */
	private static final int CODE_DELED = 404;
	/**
	 * Upper bound on liker avatars in userHeadLayout. Both the loop in refreshView and the check
	 * in addHeadView enforce it.
	 */
	private static final int MAX_PRIAS_HEAD = 5;

	private RelativeLayout topLayout;//顶部导航栏
	private ImageButton backBtn,moreBtn;// 返回，更多
	private PullToRefreshScrollView scrollLayout;
	private CircleImageView userIv;//用户头像
	private TextView userNameTv;//用户昵称
	private TableRow userLayout;//用户
	private ImageView awardRightIv;//奖励右箭头
	private LinearLayout focusBtn;//关注
	private ImageView focusIv;//关注图标
	private TextView focusTv;//关注状态
	
	private LinearLayout descLayout;//描述布局
	private TextView descTv;//描述
	private WebView descWv;//描述
	
	private TextView timeTv;//时间
	private LinearLayout goodsIvLayout;//商品跟图片
	
	private TextView salesAndFansTv;//在售+粉丝；
	
	private LinearLayout saledGoodsLayout;//有关商品布局
	
	private TextView browseNumTv;//被浏览次数
	
	private TextView praisNumTv;// 点赞数
	private LinearLayout userHeadLayout;//点赞者头像布局
	
	private NestListView recGoosLv;//推荐商品
	private TextView commentTitleTv;//评论标题
	private TextView commentNumTv;
	private NestListView commentLv;//评论列表
	
	private TextView noCommentTv;
	
	private Button shareBtn,praisBtn,commentBtn;//分享，点赞，评论
	private TableRow recGoodsTr;//推荐商品标题栏
	private View topLine,recGoodsLine;
	
	
	private ImageView descRightIv,descLeftIv;
	//话题活动
	private View topicView;
	private Button topicCommentBtn; //话题活动评论
	private TextView awardTitleTv;
	private TableRow awardLayout;
	private TextView awardTv;
	private LinearLayout awardUserRootLayout;
	private LinearLayout awardUserLayout;
	
	private TextView topicRuleTv;
	private CircleImageView topAvatarIv;
	private TextView topNickNameTv;
	/**
	 * Code of the last failed detail request. It is set only on failure and never reset, so it
	 * keeps its value until the next failure.
	 */
	private int errCode;
	private ImageView errIv;
	private RelativeLayout errLayout;
	private TextView errTv;
	
	/**
	 * Outcome of whichever request finished, written by onNetResult and read by onNetComplete.
	 * onNetComplete clears isSucc and errMsg after use, while succTip keeps the last submit tip.
	 */
	private boolean isSucc;// 网络请求是否成功
	private String errMsg, succTip;// 错误信息
	
	/**
	 * Created on first use and then kept, so a successful submit can clear its text through
	 * commentDialog.clear().
	 */
	private PublishCommentDialog commentDialog;
	private String articleId;
	
	private CommentListAdapter commentAdapter;//评论适配器;
	/**
	 * Comments from the last detail response. Their indexes are recorded in praisMap so a
	 * broadcast can find a comment by id.
	 */
	private List<CommentInfoBean.CommentsBean> commentsData;//评论数据
	
	/**
	 * Last share dialog built. onResume and a successful report dismiss it.
	 */
	private SharedDialog shareDialog;// 分享dialog
	private List<GoodsInfoBean> saledGoodsData;//有关商品数据
	private List<GoodsInfoBean> recgoodsData;//推荐商品
	private RecGoodsListAdapter recAdapter;
	private String typeId;
	private LikeReceiver likeReceiver;
	/**
	 * Maps each comment id to its index in commentsData. It is rebuilt at the end of every
	 * refreshView.
	 */
	private SimpleArrayMap<String, Integer> praisMap;//评论ID与位置映射
	
	/**
	 * Parsed detail response. It is null until the first detail request returns data, so several
	 * click handlers return early while it is null.
	 */
	private DisCoveryDetailBean dataBean;
	private NetControllerV171 mNetController;
	
	/**
	 * Picture URLs in display order, passed whole to the picture viewer together with the index of
	 * the tapped picture.
	 */
	private ArrayList<String> pics;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_discovery_detail);
		registReceiver();
	}

	@Override
	protected void findView() {
		topAvatarIv = (CircleImageView)findViewById(R.id.act_discovery_detail_topAvatarIv);
		topNickNameTv = (TextView)findViewById(R.id.act_discovery_detail_topNickNameTv);
		userNameTv = (TextView)findViewById(R.id.act_discovery_detail_usrNameTv);
		backBtn = (ImageButton) findViewById(R.id.act_discovery_detail_backBtn);
		moreBtn = (ImageButton) findViewById(R.id.act_discovery_detail_moreBtn);
		topLayout = (RelativeLayout)findViewById(R.id.act_discovery_detail_topLayout);
		topLine = findViewById(R.id.act_discovery_detail_topLine);
		scrollLayout = (PullToRefreshScrollView) findViewById(R.id.act_discovery_detail_scrollLayout);
		userIv = (CircleImageView)findViewById(R.id.act_discovery_detail_usrHeadIv);
		salesAndFansTv = (TextView)findViewById(R.id.act_discovery_detail_salesNumTv);
		focusBtn = (LinearLayout)findViewById(R.id.act_discovery_detail_focusBtn);
		focusIv = (ImageView)findViewById(R.id.act_discovery_detail_focusIconIv);
		focusTv = (TextView)findViewById(R.id.act_discovery_detail_focusStateTv);
		descTv = (TextView)findViewById(R.id.act_discovery_detail_descTV);
		descWv = (WebView)findViewById(R.id.act_discovery_detail_descWv);
		descLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_descLayout);
		timeTv = (TextView)findViewById(R.id.act_discovery_detail_timeTv);
		goodsIvLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_goodsInfoLayout);
		saledGoodsLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_saledGoodsLayout);
		userHeadLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_usrHeadLayout);
		browseNumTv = (TextView)findViewById(R.id.act_discovery_detail_browseNumTv);
		praisNumTv = (TextView)findViewById(R.id.act_discovery_detail_praisNumTv);
		recGoosLv = (NestListView)findViewById(R.id.act_discovery_detail_recGoodsLv);
		commentLv = (NestListView)findViewById(R.id.act_discovery_detail_commentLv);
		shareBtn = (Button)findViewById(R.id.act_discovery_detail_shareBtn);
		praisBtn = (Button)findViewById(R.id.act_discovery_detail_praisBtn);
		commentBtn = (Button)findViewById(R.id.act_discovery_detail_commentBtn);
		userLayout = (TableRow)findViewById(R.id.act_discovery_detail_usrLayout);
		recGoodsTr = (TableRow)findViewById(R.id.act_discovery_detail_recGoodsTr);
		noCommentTv = (TextView)findViewById(R.id.act_discovery_detail_nocommentTv);
		recGoodsLine = findViewById(R.id.act_discovery_detail_recGoodsLine);
		
		descLeftIv = (ImageView)findViewById(R.id.act_discovery_detail_descLeftIv);
		descRightIv = (ImageView)findViewById(R.id.act_discovery_detail_descRightIv);
		commentNumTv = (TextView)findViewById(R.id.act_discovery_detail_commentNumTv);
		commentTitleTv = (TextView)findViewById(R.id.act_discovery_detail_commentTitleTv);
		topicView = findViewById(R.id.act_discovery_detail_topicLine);
		awardTitleTv = (TextView)findViewById(R.id.act_discovery_detail_awardTitleTv);
		awardLayout = (TableRow)findViewById(R.id.act_discovery_detail_advLayout);
		awardTv = (TextView)findViewById(R.id.act_discovery_detail_advTitleTv);
		awardRightIv = (ImageView)findViewById(R.id.act_discovery_detail_advRightIv);
		awardUserRootLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_awardUserLayout);
		awardUserLayout = (LinearLayout)findViewById(R.id.act_discovery_detail_awardUserHeadLayout);
		topicRuleTv = (TextView)findViewById(R.id.act_discovery_detail_topicRuleTv);
		topicCommentBtn = (Button) findViewById(R.id.act_discovery_detail_topicCommentBtn);
		errIv = (ImageView) this.findViewById(R.id.net_err_imageView);
		errLayout = (RelativeLayout) this.findViewById(R.id.net_err);
		errTv = (TextView) this.findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		praisMap = new SimpleArrayMap<String, Integer>();
		pics = new  ArrayList<String>();
		
		topAvatarIv.setVisibility(View.GONE);
		topNickNameTv.setVisibility(View.GONE);
		// Both ids come from the launching intent. articleId keys every request here, and typeId
		// picks the header background, the kind of share dialog and which goods list is shown.
		articleId = this.getIntent().getStringExtra("key_articleId");
		typeId = this.getIntent().getStringExtra("typeId");
		userIv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		praisBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		topicCommentBtn.setOnClickListener(this);
		focusBtn.setOnClickListener(this);
		praisNumTv.setOnClickListener(this);
		// recgoodsData and commentsData are still null at this point. The adapters receive real
		// lists later through the refresh calls in refreshView.
		recAdapter = new RecGoodsListAdapter(recgoodsData, this);
		recGoosLv.setAdapter(recAdapter);
		recGoosLv.setOnItemClickListener(this);
		commentAdapter = new CommentListAdapter(this, commentsData);
		commentLv.setAdapter(commentAdapter);
		
		// typeId "1" and "2" pick two specific backgrounds. Any other value, including a missing
		// extra (null), falls through to the third.
		if ("1".equals(typeId)) {
			userLayout.setBackgroundResource(R.drawable.bj_issue_pic3_topic);
		} else if ("2".equals(typeId)) {
			userLayout.setBackgroundResource(R.drawable.bj_issue_pic1_daily);
		} else {
			userLayout.setBackgroundResource(R.drawable.bj_issue_pic2_show_order);
		}
		
		LinearLayout.LayoutParams userlp = (LinearLayout.LayoutParams) userLayout.getLayoutParams();
		// Keeps the header at a 750:270 ratio of the screen width. For a 1080 px wide screen the
		// height is 1080 * 270 / 750 = 388 px, since integer division drops the fraction.
		userlp.height = Util.getwidth(this) * 270 / 750;
		userLayout.requestLayout();
		scrollLayout.setIScrollChangeListener(this);
		scrollLayout.setOnRefreshListener(this);
		commentAdapter.setIOnClickListener(this);
		
		// The first load shows the blocking loading dialog. Later pull-to-refresh loads go through
		// onRefresh with false.
		requestData(true);
	}
	
	/**
	 * Requests the article detail under NET_FLAG_DATA. The blocking load sends only articleId and
	 * shows the loading dialog. A refresh (false) also sends fresh=1 and shows no dialog, because
	 * the pull-to-refresh header is already showing.
	 */
	private void requestData(boolean isNeedshowLoading) {
		// Created lazily. Several other paths repeat this check and share this one controller,
		// whose tasks onDestroy cancels.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys, values;
		if(isNeedshowLoading){
			ViewUtils.showLoadingDialog(this, true);
			keys = mNetController.getStrArr("articleId");
			values = mNetController.getStrArr(articleId);
		}else{
			keys = mNetController.getStrArr("articleId","fresh");
			values = mNetController.getStrArr(articleId,"1");
		}
		mNetController.requestNet(false, "sns/article/detail", keys, values, this, false, false, NET_FLAG_DATA, null);
	}

	@Override
	public void ScrollChanged(int y) {
		// Negative offsets leave the bar unchanged. The top avatar and nickname, hidden in init,
		// become visible on the first call with y >= 0.
		if (y >= 0) {
			topAvatarIv.setVisibility(View.VISIBLE);
			topNickNameTv.setVisibility(View.VISIBLE);
			topLayout.setBackgroundColor(Color.argb(y >= 255 ? 255 : y, 255, 255, 255));
			topAvatarIv.setAlpha(y >= 255 ? 1f : Math.abs(y / 255f));
			topNickNameTv.setAlpha(y >= 255 ? 1f : Math.abs(y / 255f));
			if (y >= 255) {
				topLine.setVisibility(View.VISIBLE);
				moreBtn.setImageResource(R.drawable.tab_more_h);
				backBtn.setImageResource(R.drawable.nav_back);
			} else {
				backBtn.setImageResource(R.drawable.back_white);
				moreBtn.setImageResource(R.drawable.icon_more_white);
				topLine.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case NET_FLAG_DATA:
			// Code 0 means success, but the load still counts as failed when the data does not
			// parse or has no user. This matters because refreshView calls dataBean.getUser()
			// without null checks in several places.
			if (baseBean.getCode() == 0) {
				dataBean = NetControllerV171.parseJsonToObj(baseBean.getData(), DisCoveryDetailBean.class);
				isSucc = true;
				if (dataBean == null) {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}else if (dataBean.getUser() == null) {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				// Only this branch stores errCode, so only the detail request can switch the error
				// image to the deleted one.
				errCode = baseBean.getCode();
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_SUBMIT:
			if (baseBean.getCode() == 0) {
				isSucc = true;
				try {
					// The tip is optional. Without it, succTip keeps its previous value (null
					// before the first submit), and onNetComplete toasts whatever it holds.
					if(baseBean.getData().has("tip"))
						succTip = baseBean.getData().getString("tip");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();

			}
			break;
		case FLAG_DELETE:
		// Delete and report record their result the same way. They differ only in what
		// onNetComplete does afterwards.
		case FLAG_REPORT:
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		scrollLayout.onRefreshComplete();
		
		switch (flag) {
		case NET_FLAG_DATA:
			if (isSucc) {
				refreshView();
			} else {
				// If the error page is hidden, as refreshView leaves it after a good load, a
				// failure only shows a toast and the old content stays. Otherwise the error page
				// shows the message, becomes tappable to retry, and shows the deleted image when
				// errCode is 404.
				if (errLayout.getVisibility() == View.GONE) {
					SToast.showToast(errMsg, this);
				} else {
					errLayout.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.VISIBLE);
					errTv.setText(errMsg);
					errLayout.setOnClickListener(this);
					if (errCode == CODE_DELED) {
						errIv.setImageResource(R.drawable.delete);
					} else {
						errIv.setImageResource(R.drawable.icon_no_wlan);
					}
				}
			}
			break;
		case FLAG_SUBMIT:
			if (isSucc) {
				SToast.showToast(succTip, this);
				// After a new comment is accepted, a pull-down refresh of the detail is started so
				// the comment list is reloaded, and the dialog's text is cleared.
				scrollLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
				scrollLayout.setRefreshing(true);
				commentDialog.clear();
			} else {
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_DELETE:
			if (isSucc) {
				SToast.showToast(getResources().getString(R.string.delete_success), this);
				// A deleted article can no longer be shown, so the activity closes.
				finish();
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		case FLAG_REPORT:
			ViewUtils.dismissLoadingDialog(this);
			if (isSucc) {
				SToast.showToast(getResources().getString(R.string.report_success), this);
				// The report action lives in the share dialog, so that dialog is dismissed once
				// the report succeeds.
				if (shareDialog != null)
					shareDialog.dismiss();
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		isSucc = false;
		errMsg = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shareDialog != null) {
			ViewUtils.dismissLoadingDialog(this);
			shareDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_discovery_detail_shareBtn:
			showSharedDialog(true);
			break;
		case R.id.act_discovery_detail_praisBtn:// 点赞
		case R.id.act_discovery_detail_praisNumTv:
			handlePrais();
			break;
		case R.id.act_discovery_detail_topicCommentBtn:
			// The topic comment button opens the dialog only while the topic is running. Run
			// states 1 and 3 show a not-started or ended toast and break, and any other state
			// falls through to the comment-button case.
			if (dataBean == null) break;
			if(dataBean.getRunState() == 1){
				SToast.showToast(R.string.topic_not_start_hint_txt, this);
				break;
			}else if (dataBean.getRunState() == 3){
				SToast.showToast(R.string.topic_end_hint_txt, this);
				break;
			}
			// 话题进行中时与评论按钮相同处理
		case R.id.act_discovery_detail_commentBtn:
			showCommentDialog();
			break;
		case R.id.act_discovery_detail_usrHeadIv:// 点击卖家头像
			if (dataBean != null && dataBean.getUser() != null) {
				if(Util.isEmpty(Integer.valueOf(dataBean.getUser().getUserId()))) return;
				startActivity(new Intent(this,PersonalSpaceActV271.class).putExtra("key_seller_id", dataBean.getUser().getUserId()+""));
			}
			break;
		case R.id.act_discovery_detail_focusBtn:
			handleFocus();
			break;
		case R.id.act_discovery_detail_advLayout:
			// Reachable only after refreshView registered this listener, which it does only when
			// the reward has a link URL.
			Intent advIntent = AdsUtil.go2NextAct(this, dataBean.getRewardAdv());
			if (advIntent != null) {
				startActivity(advIntent);
			}
			break;
		case R.id.act_discovery_detail_backBtn:
			back();
			break;
		case R.id.act_discovery_detail_moreBtn:
			// For types that Util.isSingleDiscovery accepts, the more button opens the plain share
			// dialog. Otherwise the dialog also carries a delete or report action.
			if(Util.isSingleDiscovery(typeId)){
				showSharedDialog(true);
			}else{
				showSharedDialog(false);
			}
			
			break;
		case R.id.net_err:
			// Hides the error image and text before retrying. The error layout itself stays until
			// a successful load hides it in refreshView.
			errIv.setVisibility(View.GONE);
			errTv.setVisibility(View.GONE);
			requestData(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the like before the server answers: isUp is flipped in dataBean and the views are
	 * updated at once. The sns/article/up request goes out with no listener and flag 0, so no
	 * result branch handles it.
	 */
	private void handlePrais() {  
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// A user who is not logged in is sent to the login screen instead, and nothing is toggled.
		if(!PreferenceUtils.isLogin(this)){
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}else{
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast(R.string.no_wlan_text, this);
				return;
			}else{
				if (dataBean == null) return;
				// isUp 1 becomes 0 and any other value becomes 1. The new value is sent as the
				// operate parameter.
				dataBean.setIsUp(dataBean.getIsUp() == 1 ? 0 : 1);
				String[] keys = mNetController.getStrArr("targetId","operate");
				String[] values = mNetController.getStrArr(dataBean.getArticleId(),String.valueOf(dataBean.getIsUp()));
				mNetController.requestNet(true, "sns/article/up", keys, values, null, false, false, 0, null);
				// Passing true makes setPraisState also adjust the count and the liker avatars and
				// send the like broadcast.
				setPraisState(dataBean.getIsUp(),true);
			}
		}
	}
	
	/**
	 * Reuses one comment dialog, replacing its send listener each time the dialog opens. Sending
	 * checks the login again, hides the keyboard and submits under FLAG_SUBMIT.
	 */
	private void showCommentDialog() {
		if (dataBean == null) return;
		if(commentDialog == null){
			commentDialog = new PublishCommentDialog(this);
		}
		commentDialog.setIOnclickListener(new IOnClickListener() {

			@Override
			public void onClick(View view, String text, int position) {
				if(!PreferenceUtils.isLogin(DiscoveryDetailAct.this)){
					startActivity(new Intent(DiscoveryDetailAct.this, LoginActivity.class));
					overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				}else{
					ViewUtils.showLoadingDialog(DiscoveryDetailAct.this, true);
					Util.hideInputMethod(DiscoveryDetailAct.this);
					// requestData created mNetController during init, so it is not null here.
					String[] keys = mNetController.getStrArr("articleId","content");
					String[] values = mNetController.getStrArr(dataBean.getArticleId(),text);
					mNetController.requestNet(true, "sns/comment/submit", keys, values, DiscoveryDetailAct.this, false, false, FLAG_SUBMIT, null);
				}
			}
		});
		commentDialog.show();
	}
	
	/**
	 * Does nothing unless the detail has share info. The share picture is loaded first, with the
	 * loading dialog shown during the load. The dialog opens only once a bitmap is available, and
	 * a failed or cancelled load just hides the loading dialog.
	 */
	private void showSharedDialog(final boolean isJustShare){
		if(dataBean != null && !Util.isEmpty(dataBean.getShareInfo())){
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0),
					"share", ""));
			ImageLoader.getInstance().loadImage(dataBean.getShareInfo().getPicUrl(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ViewUtils.showLoadingDialog(DiscoveryDetailAct.this, true);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ViewUtils.dismissLoadingDialog(DiscoveryDetailAct.this);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ViewUtils.dismissLoadingDialog(DiscoveryDetailAct.this);
					if(loadedImage != null){
						shareDialog = Util.showWechatSharedDialog(DiscoveryDetailAct.this, loadedImage, dataBean.getShareInfo().getTitle(), dataBean.getShareInfo().getDesc(), dataBean.getShareInfo().getLinkUrl(), false);
						// With isJustShare the extra action slot is cleared. Otherwise it becomes
						// delete for the article's own author and report for anyone else.
						if(isJustShare){
							shareDialog.setUndifendNameStr(null);
							shareDialog.setUndifendResouceId(0);
							shareDialog.setUndifendListener(null);
						}else{
							// The stored user id string is compared with the author's numeric id
							// written as text, so a stored "123" matches an author id of 123.
							if (PreferenceUtils.getUserID(DiscoveryDetailAct.this).equals(String.valueOf(dataBean.getUser().getUserId()))) {
								shareDialog.setUndifendNameStr("删除");
								shareDialog.setUndifendResouceId(R.drawable.share_delete);
								shareDialog.setUndifendListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ViewUtils.showLoadingDialog(DiscoveryDetailAct.this, true);
										if (mNetController == null) {
											mNetController = new NetControllerV171();
										}
										// operationType "2" goes with FLAG_DELETE here and "1"
										// with FLAG_REPORT below. Both send the same four keys
										// with type "1".
										String[] keys = mNetController.getStrArr("aceId","type","operationType","publisherId");
										String[] values = mNetController.getStrArr(dataBean.getArticleId(),"1","2",String.valueOf(dataBean.getUser().getUserId()));
										mNetController.requestNet(true, "sns/reportOrRemove", keys, values, DiscoveryDetailAct.this, false, false, FLAG_DELETE, null);
									}
								});
							} else {
								shareDialog.setUndifendNameStr("举报");
								shareDialog.setUndifendResouceId(R.drawable.share_report);
								// Report requires a login. Delete checks none, since it is offered
								// only when the stored user id matches the author.
								shareDialog.setUndifendListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//登录
										if(!PreferenceUtils.isLogin(DiscoveryDetailAct.this)){
											startActivity(new Intent(DiscoveryDetailAct.this, LoginActivity.class));
											overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
										}else{
											ViewUtils.showLoadingDialog(DiscoveryDetailAct.this, true);
											if (mNetController == null) {
												mNetController = new NetControllerV171();
											}
											String[] keys = mNetController.getStrArr("aceId","type","operationType","publisherId");
											String[] values = mNetController.getStrArr(dataBean.getArticleId(),"1","1",String.valueOf(dataBean.getUser().getUserId()));
											mNetController.requestNet(true, "sns/reportOrRemove", keys, values, DiscoveryDetailAct.this, false, false, FLAG_REPORT, null);
										}
									}
								});
							}
						}
						shareDialog.showDialog();
					}
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					ViewUtils.dismissLoadingDialog(DiscoveryDetailAct.this);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void refreshView() {
		errLayout.setVisibility(View.GONE);
		
		if(dataBean.getUser() != null){
			userNameTv.setText(dataBean.getUser().getNickName());
			topNickNameTv.setText(dataBean.getUser().getNickName());
			// The header avatar is reloaded only when its URL differs from the one stored in its
			// tag, so a refresh with the same image does not reload it.
			if(topAvatarIv.getTag() == null || Util.isEmpty(topAvatarIv.getTag().toString()) 
					|| !topAvatarIv.getTag().toString().equals(dataBean.getUser().getHeadImg())){
				ImageLoader.getInstance().displayImage(dataBean.getUser().getHeadImg(), topAvatarIv);
				topAvatarIv.setTag(dataBean.getUser().getHeadImg());
			}
		}
		
		// Type 1 lays the page out as a topic: the description side images are hidden, the topic
		// button replaces the comment button, the title becomes the comment heading, and the
		// reward, rule and award sections may show. Every other type hides these topic parts and
		// shows the creation time if there is one.
		if(dataBean.getType() == 1){
			descLeftIv.setVisibility(View.GONE);
			descRightIv.setVisibility(View.GONE);
			LinearLayout.LayoutParams descLp = (LinearLayout.LayoutParams) descTv.getLayoutParams();
			// Without the side images, the description gets a 7 dp margin on each side.
			descLp.leftMargin = Util.dip2px(this, 7);
			descLp.rightMargin = descLp.leftMargin;
			descTv.requestLayout();
			
			topicView.setVisibility(View.VISIBLE);
			topicCommentBtn.setVisibility(View.VISIBLE);
			// Run states 1 and 3 grey out the topic button and hide the discussion count. Any
			// other state makes the button red and shows the count only when it is non-zero.
			if (dataBean.getRunState()==1) {
				topicCommentBtn.setBackgroundResource(R.drawable.btn_gray_radio);
				commentNumTv.setVisibility(View.GONE);
			}else if (dataBean.getRunState()==3) {
				commentNumTv.setVisibility(View.GONE);
				topicCommentBtn.setBackgroundResource(R.drawable.btn_gray_radio);
			}else{
				commentNumTv.setVisibility(View.VISIBLE);
				if(dataBean.getCommentNum() != 0){
					commentNumTv.setText(String.format("%s人正在讨论中", dataBean.getCommentNum()));
					commentNumTv.setVisibility(View.VISIBLE);
				}else{
					commentNumTv.setVisibility(View.GONE);
				}
				topicCommentBtn.setBackgroundResource(R.drawable.btn_red_radio);
			}
			commentBtn.setVisibility(View.GONE);
			commentTitleTv.setText(String.format("# %s #", dataBean.getTitle()));
			
			// The reward row needs a reward with a title. It becomes clickable, with its right
			// arrow, only if the reward also has a link URL, which onClick passes on through
			// AdsUtil.
			if (Util.isEmpty(dataBean.getRewardAdv()) || Util.isEmpty(dataBean.getRewardAdv().getTitle())) {
				awardLayout.setVisibility(View.GONE);
				awardTitleTv.setVisibility(View.GONE);
			} else {
				
				awardLayout.setVisibility(View.VISIBLE);
				awardTitleTv.setVisibility(View.VISIBLE);
				awardTv.setText(dataBean.getRewardAdv().getTitle());
				if(!Util.isEmpty(dataBean.getRewardAdv().getLinkUrl())){
					awardLayout.setOnClickListener(this);
					awardRightIv.setVisibility(View.VISIBLE);
				}else{
					awardLayout.setOnClickListener(null);
					awardRightIv.setVisibility(View.GONE);
				}
				
			}
			if (Util.isEmpty(dataBean.getRewardAdv()) || Util.isEmpty(dataBean.getRewardAdv().getDesc())) {
				topicRuleTv.setVisibility(View.GONE);
			} else{
				topicRuleTv.setVisibility(View.VISIBLE);
				topicRuleTv.setText(dataBean.getRewardAdv().getDesc());
			}
			
			if (Util.isEmpty(dataBean.getAwardList())) {
				awardUserRootLayout.setVisibility(View.GONE);
			} else {
				awardUserRootLayout.setVisibility(View.VISIBLE);
				// One 23 dp avatar with a 6 dp gap is added per award entry. The old avatars are
				// removed first so a refresh does not append duplicates.
				if (awardUserLayout.getChildCount() != 0) {
					awardUserLayout.removeAllViews();
				}
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(this, 23), Util.dip2px(this, 23));
				llp.rightMargin = Util.dip2px(this, 6);
				for (int i = 0; i < dataBean.getAwardList().size(); i++) {
					CircleImageView headIv = new CircleImageView(this);
					headIv.setLayoutParams(llp);
					ImageLoader.getInstance().displayImage(dataBean.getAwardList().get(i).getHeadImg(), headIv);
					awardUserLayout.addView(headIv);
				}
			}
			timeTv.setVisibility(View.GONE);
		}else{
			descLeftIv.setVisibility(View.VISIBLE);
			descRightIv.setVisibility(View.VISIBLE);
			topicView.setVisibility(View.GONE);
			commentTitleTv.setVisibility(View.GONE);
			awardTitleTv.setVisibility(View.GONE);
			awardLayout.setVisibility(View.GONE);
			awardUserRootLayout.setVisibility(View.GONE);
			awardUserLayout.setVisibility(View.GONE);
			topicRuleTv.setVisibility(View.GONE);
			commentBtn.setVisibility(View.VISIBLE);
			topicCommentBtn.setVisibility(View.GONE);
			commentNumTv.setVisibility(View.GONE);
			if(Util.isEmpty(dataBean.getCreateTime())){
				timeTv.setVisibility(View.GONE);
			}else{
				timeTv.setVisibility(View.VISIBLE);
				timeTv.setText(dataBean.getCreateTime());
			}
		}
		
		// The follow button is hidden on the user's own article.
		if(PreferenceUtils.getUserID(this).equals(String.valueOf(dataBean.getUser().getUserId()))){
			focusBtn.setVisibility(View.GONE);
		}else{
			focusBtn.setVisibility(View.VISIBLE);
			focusBtn.setOnClickListener(this);
		}
		
		// Util.getTagWithImageView decides whether the avatar needs loading. The URL is then
		// stored under the home_imageview_tag1 key for the next comparison.
		if(Util.getTagWithImageView(userIv, dataBean.getUser().getHeadImg())){
			ImageLoader.getInstance().displayImage(dataBean.getUser().getHeadImg(), userIv);
			userIv.setTag(R.id.home_imageview_tag1, dataBean.getUser().getHeadImg());
		}
		
		if(dataBean.getUser().getIsFocus() == 1){
			focusTv.setText("已关注");
			focusIv.setImageResource(R.drawable.cancel_focus_icon);
		}else{
			focusTv.setText("关注");
			focusIv.setImageResource(R.drawable.icon_add_white);
		}
		
		if(Util.isEmpty(dataBean.getContent())){
			descLayout.setVisibility(View.GONE);
		}else{
			descLayout.setVisibility(View.VISIBLE);
			// Content type 0 is plain text shown in the TextView. Any other value is HTML rendered
			// in the WebView.
			if(dataBean.getContentType() == 0){
				descTv.setVisibility(View.VISIBLE);
				descWv.setVisibility(View.GONE);
				descTv.setText(dataBean.getContent());
			}else{
				descTv.setVisibility(View.GONE);
				descWv.setVisibility(View.VISIBLE);
				descWv.loadData(dataBean.getContent(), "text/html; charset=UTF-8", null);
			}
		}
		
		// Old picture views and their URLs are cleared together so the indexes in pics keep
		// matching the picture views.
		if(goodsIvLayout.getChildCount() != 0){
			goodsIvLayout.removeAllViews();			
			pics.clear();
		}
		if(!Util.isEmpty(dataBean.getPics())){
			for (int i = 0; i < dataBean.getPics().size(); i++) {
				pics.add(dataBean.getPics().get(i).getUrl());
				// Each picture's tag layout is added right away, so its place in goodsIvLayout
				// follows the loop order. Its background, height and tags are filled in later,
				// when its bitmap arrives, in whatever order the loads finish.
				final PictureTagLayout picTagLayout = new PictureTagLayout(this);
				final int position = i;
				// position and bean are captured as finals so the callback uses this picture's
				// entry even if a later refresh replaces dataBean first.
				final DisCoveryDetailBean bean = dataBean;
				ImageLoader.getInstance().loadImage(dataBean.getPics().get(i).getUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							picTagLayout.setBackground(new BitmapDrawable(loadedImage));
							// Scales the picture to the screen width minus 74 dp. On a 1080 px
							// screen at 3x density, 74 dp is 222 px, so a 429 px wide picture gets
							// scale 858 / 429 = 2.0 and a height of 300 becomes 600 px.
							float widthScale = (float) (Util.getwidth(DiscoveryDetailAct.this) - Util.dip2px(DiscoveryDetailAct.this, 74)) / bean.getPics().get(position).getWidth();

							LinearLayout.LayoutParams goodsIvLp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							goodsIvLp.bottomMargin = Util.dip2px(DiscoveryDetailAct.this, 10);
							goodsIvLp.height = (int) (bean.getPics().get(position).getHeight() * widthScale);
							picTagLayout.setLayoutParams(goodsIvLp);

							if(!Util.isEmpty(bean.getPics().get(position).getTags())){
							for (int j = 0; j < bean.getPics().get(position)
									.getTags().size(); j++) {
								PicTagNetBean.PicTagNetChildBean picTag = bean.getPics()
										.get(position).getTags().get(j);
								// Tag positions are multiplied by the same scale so they stay on
								// the same spot of the resized picture. The bean's values are
								// changed in place.
								picTag.setX(picTag.getX() * widthScale);
								picTag.setY(picTag.getY() * widthScale);
								picTagLayout.addItem(picTag
										);
							}}
						}
						picTagLayout.requestLayout();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				// A tap opens the picture viewer with all URLs and this picture's index.
				picTagLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DiscoveryDetailAct.this,ScanNetPicAct.class);
						intent.putExtra("KEY_IMGLIST", pics);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
				goodsIvLayout.addView(picTagLayout);
			}
		}
		
		// Liker avatars are rebuilt, capped at MAX_PRIAS_HEAD, so 8 likers show 5 heads. Each head
		// is tagged with the user id so setPraisState can find and remove the current user's head.
		if(userHeadLayout.getChildCount() != 0){
			userHeadLayout.removeAllViews();
		}
		if(!Util.isEmpty(dataBean.getUpUserList())){
			LinearLayout.LayoutParams praisIvLp = new LinearLayout.LayoutParams(Util.dip2px(this, 30), Util.dip2px(this, 30));
			praisIvLp.rightMargin = Util.dip2px(this, 6);
			int size;
			if (dataBean.getUpUserList().size() > MAX_PRIAS_HEAD) {
				size = MAX_PRIAS_HEAD;
			} else {
				size = dataBean.getUpUserList().size();
			}
			for (int j = 0; j < size; j++) {
				addHeadView(dataBean.getUpUserList().get(j).getHeadImg(),
						String.valueOf(dataBean.getUpUserList().get(j).getUserId()), -1, praisIvLp);
			}
		}
		
		salesAndFansTv.setText(String.format("在售%s  粉丝%s",dataBean.getUser().getOnSaleNum(),dataBean.getUser().getLikeNum()));
		
		browseNumTv.setText(String.valueOf(dataBean.getViewNum()));
		ViewUtils.handleGoodNum(praisNumTv, dataBean.getUpNum());
		// Passing false only sets the icons, because the count and avatars were just drawn from
		// the response.
		setPraisState(dataBean.getIsUp(), false);
		
		recgoodsData = dataBean.getRecommendGoods();
		saledGoodsData = dataBean.getAssociatedGoods();
		// typeId "2" shows the associated goods in the list and leaves saledGoodsLayout as it is.
		// Other types show the recommended goods in the list and the associated goods as inflated
		// rows below it.
		if("2".equals(typeId)){
			recAdapter.refresh(saledGoodsData);
			if(Util.isEmpty(saledGoodsData)){
				recGoodsTr.setVisibility(View.GONE);
				recGoodsLine.setVisibility(View.GONE);
			}else{
				recGoodsTr.setVisibility(View.VISIBLE);
				recGoodsLine.setVisibility(View.VISIBLE);
			}
		}else{
			recAdapter.refresh(recgoodsData);
			if(Util.isEmpty(recgoodsData)){
				recGoodsTr.setVisibility(View.GONE);
				recGoodsLine.setVisibility(View.GONE);
			}else{
				recGoodsTr.setVisibility(View.VISIBLE);
				recGoodsLine.setVisibility(View.VISIBLE);
			}
			if(saledGoodsLayout.getChildCount() != 0){
				saledGoodsLayout.removeAllViews();
			}
			if(!Util.isEmpty(saledGoodsData)){
				for(int i = 0; i < saledGoodsData.size(); i++){
					final int position = i;
					View childView = LayoutInflater.from(this).inflate(R.layout.layout_saled_goods, null);
					ImageView goodsIv = (ImageView)childView.findViewById(R.id.layout_saled_goods_goodsIv);
					TextView goodsNameTv = (TextView)childView.findViewById(R.id.layout_saled_goods_goodsNameTv);
					TextView brandNameTv = (TextView)childView.findViewById(R.id.layout_saled_goods_brandNameTv);
					ImageLoader.getInstance().displayImage(saledGoodsData.get(i).getGoodsThumb(), goodsIv);
					goodsNameTv.setText(saledGoodsData.get(i).getGoodsName());
					brandNameTv.setText(saledGoodsData.get(i).getBrandName());
					// position is a final copy of i so each row opens its own goods. The click
					// reads saledGoodsData at click time.
					childView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DiscoveryDetailAct.this,GoodsInfoAct.class);
							intent.putExtra("key_product_id", saledGoodsData.get(position).getGoodsId());
							startActivity(intent);
						}
					});
					saledGoodsLayout.addView(childView);
				}
			}	
		}
		
		// The comment adapter gets the new list and total. The bottom comment button shows the
		// total, or a prompt text when the total is 0.
		commentsData = dataBean.getCommentList().getResult();
		commentAdapter.refresh(commentsData, true, true, dataBean.getCommentList().getTotal());
		if(dataBean.getCommentList().getTotal() != 0){
			commentBtn.setText(String.valueOf(dataBean.getCommentList().getTotal()));
		}else{
			commentBtn.setText("去评论");
		}
		if (dataBean.getUpNum() != 0) {
			ViewUtils.handleGoodNum(praisBtn, dataBean.getUpNum());
		} else {
			praisBtn.setText("赞");
		}
		// praisMap is rebuilt from scratch so broadcast comment ids map to indexes in the current
		// commentsData. If an id appears twice, the later index is kept.
		praisMap.clear();
		if (!Util.isEmpty(commentsData)) {
			for (int i = 0; i < commentsData.size(); i++) {
				praisMap.put(commentsData.get(i).getCommentId(), i);
			}
			noCommentTv.setVisibility(View.GONE);
		} else {
			noCommentTv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds one liker avatar tagged with the user id. It appends when location is -1 and inserts at
	 * that index otherwise, and adds nothing once MAX_PRIAS_HEAD heads are shown. Both callers
	 * here pass -1.
	 */
	private void addHeadView(String url,String userId,int location ,LinearLayout.LayoutParams praisIvLp) {
		if (userHeadLayout.getChildCount() < MAX_PRIAS_HEAD) {
			CircleImageView headIv = new CircleImageView(this);
			headIv.setLayoutParams(praisIvLp);
			ImageLoader.getInstance().displayImage(url, headIv);
			headIv.setTag(userId);
			if (location == -1) {
				userHeadLayout.addView(headIv);
			} else {
				userHeadLayout.addView(headIv, location);
			}
		}
	}
	
	/**
	 * For state 1 it sets the liked icons, and for any other value the unliked ones, on the count
	 * text (20 dp) and the bottom button (25 dp). With isNeedCountUpNum it also changes upNum by
	 * one, adds or removes the current user's avatar, redraws both counts and broadcasts the
	 * article id, like state and count.
	 */
	private void setPraisState(int praisState, boolean isNeedCountUpNum) {
		Rect leftRect = new Rect(0, 0, Util.dip2px(this, 20), Util.dip2px(this, 20));
		Rect BottomRect = new Rect(0, 0, Util.dip2px(this, 25), Util.dip2px(this, 25));
		if (praisState == 1) {
			Drawable leftDrawable = getResources().getDrawable(R.drawable.tab_icon_prais_h);
			leftDrawable.setBounds(leftRect);
			praisNumTv.setCompoundDrawablePadding(6);
			praisNumTv.setCompoundDrawables(leftDrawable, null, null, null);

			Drawable bottomDrawable = getResources().getDrawable(R.drawable.tab_icon_prais_h);
			bottomDrawable.setBounds(BottomRect);
			praisBtn.setCompoundDrawables(null, bottomDrawable, null, null);
		} else {
			Drawable leftDrawable = getResources().getDrawable(R.drawable.tab_icon_prais_n);
			leftDrawable.setBounds(leftRect);
			praisNumTv.setCompoundDrawablePadding(6);
			praisNumTv.setCompoundDrawables(leftDrawable, null, null, null);

			Drawable bottomDrawable = getResources().getDrawable(R.drawable.tab_icon_prais_n);
			bottomDrawable.setBounds(BottomRect);
			praisBtn.setCompoundDrawables(null, bottomDrawable, null, null);
		}
		if (isNeedCountUpNum) {
			// Unliking removes the first avatar whose tag equals the current user id. If the
			// user's head was not shown because of the cap, nothing is removed.
			if (praisState != 1) {
				dataBean.setUpNum(dataBean.getUpNum() - 1);
				int praisNum = userHeadLayout.getChildCount();
				for (int i = 0; i < praisNum; i++) {
					if (PreferenceUtils.getUserID(this).equals(userHeadLayout.getChildAt(i).getTag())) {
						userHeadLayout.removeViewAt(i);
						break;
					}
				}
			} else {
				// Liking appends the user's avatar, which addHeadView skips when five heads are
				// already shown. For example, liking with 5 visible heads raises the count to 6
				// but adds no head.
				dataBean.setUpNum(dataBean.getUpNum() + 1);
				LinearLayout.LayoutParams praisIvLp = new LinearLayout.LayoutParams(Util.dip2px(this, 30), Util.dip2px(this, 30));
				praisIvLp.rightMargin = Util.dip2px(this, 6);
				addHeadView(PreferenceUtils.getHeadImgUrl(this),PreferenceUtils.getUserID(this),-1, praisIvLp);
			}
			if (dataBean.getUpNum() != 0) {
				ViewUtils.handleGoodNum(praisBtn, dataBean.getUpNum());
			} else {
				praisBtn.setText("赞");
			}
			ViewUtils.handleGoodNum(praisNumTv, dataBean.getUpNum());
			
			Intent actionIntent = new Intent("com.MIRIVO.sph.action_article_like");
			actionIntent.putExtra("key_articleId", dataBean.getArticleId());
			actionIntent.putExtra("key_is_up", dataBean.getIsUp());
			actionIntent.putExtra("key_up_num", dataBean.getUpNum());
			sendBroadcast(actionIntent);
		}
	}
	
	/**
	 * Toggles following the author without waiting for the server: the request goes out with no
	 * listener, and the label, icon and dataBean flag switch at once. Becoming a follower is also
	 * tracked with the author id and nickname. The new state is broadcast, and this activity's own
	 * receiver hears it too and applies the same state.
	 */
	private void handleFocus(){
		if(!PreferenceUtils.isLogin(this)){
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}else{
			int isFocus = dataBean.getUser().getIsFocus();
			String[] keys = mNetController.getStrArr("userId");
			String[] values = mNetController.getStrArr(String.valueOf(dataBean.getUser().getUserId()));
			// An isFocus of 1 sends the cancel request, and any other value sends the add request.
			mNetController.requestNet(true, isFocus == 1 ? "merchant/cancelLike" : "merchant/addLike", keys, values, null, false, false, 0, null);
			
			if(isFocus == 0){
				isFocus = 1;
				focusTv.setText("已关注");
				focusIv.setImageResource(R.drawable.cancel_focus_icon);
				ScUtil.scTrackV2("concernUsers", ScUtil
						.getValues("concern_user_id",
								"user_name"),
						ScUtil.getValues(String.valueOf(dataBean.getUser().getUserId()),
								dataBean.getUser() != null && !Util.isEmpty(dataBean.getUser().getNickName()) ? dataBean.getUser().getNickName() : ""));
			}else{
				isFocus = 0;
				focusTv.setText("关注");
				focusIv.setImageResource(R.drawable.icon_add_white);
			}
			dataBean.getUser().setIsFocus(isFocus);
			
			ScUtil.scTrackFocus(ScUtil.getScStr(this, 0), isFocus == 1);
			
			Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus_seller");
			focusIntent.putExtra("key_seller_id", String.valueOf(dataBean.getUser().getUserId()));
			focusIntent.putExtra("key_is_focus", isFocus);
			sendBroadcast(focusIntent);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		requestData(false);
	}

	@Override
	protected void back() {
		ScUtil.scTrackBack(this, 0);
		super.back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		unRegistReceiver();
	}
	
	private void registReceiver(){
		// The null check keeps the receiver from being registered twice.
		if(likeReceiver == null){
			likeReceiver = new LikeReceiver();
			// Action matching is case-sensitive, so "com.MIRIVO.sph..." and "com.new.sph..." are
			// different actions. Senders must use exactly these strings.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_like");
			filter.addAction("com.MIRIVO.sph.action_focus_seller");
			filter.addAction("com.MIRIVO.sph.action_login");
			filter.addAction("com.new.sph.action_reply_like");
			filter.addAction("com.new.sph.action_reply_delete");
			filter.addAction("com.new.sph.action_reply_add");
			registerReceiver(likeReceiver, filter);
		}
	}
	
	private void unRegistReceiver(){
		if(likeReceiver != null)
			unregisterReceiver(likeReceiver);
	}

	/**
	 * Applies changes made on other screens. A follow change for this author updates the follow
	 * button and dataBean, and a comment like change patches that comment in place. A login, or a
	 * comment being added or deleted, starts a pull-down refresh.
	 */
	class LikeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && !Util.isEmpty(intent.getAction())){
				if("com.MIRIVO.sph.action_focus_seller".equals(intent.getAction())){
					String sellerId = intent.getStringExtra("key_seller_id");
					int isFocus = intent.getIntExtra("key_is_focus", 0);
					
					if(sellerId != null && sellerId.equals(String.valueOf(dataBean.getUser().getUserId()))){
						if(isFocus == 1){
							focusTv.setText("已关注");
							focusIv.setImageResource(R.drawable.cancel_focus_icon);
						}else{
							focusTv.setText("关注");
							focusIv.setImageResource(R.drawable.icon_add_white);
						}
						
						dataBean.getUser().setIsFocus(isFocus);
					}
				}else if("com.MIRIVO.sph.action_login".equals(intent.getAction())){
					scrollLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
					scrollLayout.setRefreshing(false);
				}else if("com.new.sph.action_reply_like".equals(intent.getAction())){
					String commentId = intent.getStringExtra("key_articleId");
					// The comment id arrives in the "key_articleId" extra. isUp values other than
					// 0 and 1 are ignored, including the default -1 used when the extra is
					// missing.
					if(!Util.isEmpty(praisMap) && praisMap.containsKey(commentId)){
					 int isUp = intent.getIntExtra("key_is_up",-1);
					 long upNum = intent.getLongExtra("key_up_num",0);
					 if(isUp == 0 || isUp ==1){
					 CommentInfoBean.CommentsBean comments = commentsData.get(praisMap.get(commentId));
					 comments.setIsUp(isUp);
					 comments.setUpNum(upNum);
					 commentAdapter.refresh(commentsData, true, true, dataBean.getCommentList().getTotal());
					 }
					}
				}else if("com.new.sph.action_reply_delete".equals(intent.getAction())){
					scrollLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
					scrollLayout.setRefreshing(false);
				}else if("com.new.sph.action_reply_add".equals(intent.getAction())){
					scrollLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
					scrollLayout.setRefreshing(false);
				}
			}
		}
		
	}

	@Override
	public void onClick(View view, String text, int position) {
		scrollLayout.setMode(Mode.PULL_DOWN_TO_REFRESH);
		scrollLayout.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,GoodsInfoAct.class);
		intent.putExtra("key_product_id", recAdapter.getItem((int)id).getGoodsId());
		startActivity(intent);
	}

 
}
