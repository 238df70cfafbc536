/*
 * Shows one seller's personal space as a pull-to-refresh list: the list header holds the seller
 * profile and five tabs (on sale, pending, sold, fans, topic), and the adapter fills the rows with
 * goods, fans or topic comments. Every load goes through request(), which posts the seller ID,
 * page, tab ID and optional article ID to one endpoint. onNetResult then parses the reply for the
 * current tab, and onNetComplete renders it, advances that tab's page counter and sets the list's
 * pull mode. currTypeId links these steps: a reply is always read as data for whichever tab is
 * current when it arrives. goodsMap, pageMap and storageSpace cache, per goods tab, its rows, its
 * next page and a goods-ID-to-row index, which LikeReceiver uses to apply like changes broadcast
 * by other screens.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.PersonalSpaceAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.bean.CommentInfoBean.CommentsBean;
import com.MIRIVO.sph.bean.PersonalZoneGoodsBean;
import com.MIRIVO.sph.bean.PersonalZoneTopicBean;
import com.MIRIVO.sph.bean.PersonalZoneUsrBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.listener.ICheckClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.ReportDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人空间activity
 * 
 */
public class PersonalSpaceAct extends BaseTouchBackActivity implements
		OnClickListener, OnRefreshListener2<ListView>, OnScrollListener,
		OnNetResultListenerV170, ICheckClickListener {
	private ImageButton backBtn, reportBtn, shareBtn;
	private PullToRefreshListView lv;// 包含全部商品、在售、已成交、待成交个人中心信息列表
	private LinearLayout bottomLayout;// 话题发表评论的布局
	private Button bottomBtn;// 发表评论按钮

	/**
	 * Set once a profile background bitmap has loaded; from then on the header text, follow button
	 * and navigation icons use the white variants, and onScroll switches the icons back to the
	 * dark variants once the top bar becomes mostly opaque.
	 */
	private boolean hasBg;
	private CircleImageView headIv;
	private TextView nickNameTv, signTv, topicTitleTv;// topicTitleTv活动标题
	private TextView saledTv, salingTv, dealingTv, topicTv, fansTv;// 在售、已成交、待成交、话题、粉丝模块的头布局标签
	private ImageView saledIv, salingIv, dealingIv, topicIv, fansIv;// 已成交、待成交、话题模块头布局标签下的红色小箭头
	private Button chatBtn;// 私聊按钮
	private LinearLayout topBgLayout, focusBtn;// 顶部模块布局,focusBtn关注卖家/取消关注按钮布局
	private RelativeLayout saledLayout, salingLayout, dealingLayout, topicVLayout, fansLayout;// saledLayout、salingLayout、dealingLayout、topicVLayout、fansLayout包含已成交、在售、待成交、话题、粉丝模块名称、数量和红色小箭头
	private LinearLayout topicLayout, topicRewardLayout;// topicLayout话题的布局，topicRewardLayout领取奖励的布局
	private ImageView authImg, headStarIv, focusIv;// authImg认证小图标,focusIv关注卖家/取消关注图标
	private TableRow tradeRateLayout;
	private TextView tradeRateTv;// 成交率
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private TextView focusTv;// 关注文本
	private TextView topicRewardTv;// 活动奖励按钮
	/**
	 * Keys are the tab IDs SALING, DEALING and SALED. A pull-down swaps the cached bean's rows,
	 * and a pull-up appends its page to them, so each entry holds every row loaded so far for that
	 * tab.
	 */
	private Map<String, PersonalZoneGoodsBean> goodsMap;// 根据用户选择记录下不同状态下的商品列表以及页码参数(以具体的状态-商品对应关系保存)
	/**
	 * Per tab, maps each goods ID to its row index written as a string. It is rebuilt after every
	 * goods load so that LikeReceiver can find the adapter row for a product ID.
	 */
	private Map<String, HashMap<String, String>> storageSpace;// 保存每条数据对应的位置
	/**
	 * Holds the page to request next. It is reset to 1 before each pull-down and incremented after
	 * each successful load, so after page 1 has loaded it reads 2. It is also compared with the
	 * total page count to decide whether pull-up stays enabled.
	 */
	private Map<String, Integer> pageMap;// 页码参数(以具体的状态-页码对应关系保存)
	private PersonalSpaceAdapter adapter;// 个人中心适配器 包含商品列表+话题评论
	/**
	 * Accumulated fans rows; there is only one fans list, so it is not cached per tab like the
	 * goods rows.
	 */
	private ArrayList<UserInfoBean> usrList;// 粉丝列表
	private PersonalZoneUsrBean usrBean;// 粉丝列表
	/**
	 * Last topic reply; it supplies the topic title, run state, reward link, comment page count
	 * and the article ID used for comment paging.
	 */
	private PersonalZoneTopicBean topicBean;// 话题数据集合
	/**
	 * Accumulated topic comments; a pull-down clears this list and a pull-up appends to it.
	 */
	private ArrayList<CommentInfoBean.CommentsBean> commentList;// 评论列表
	/**
	 * Head image URLs of the first commenters, passed to the comment editor.
	 */
	private ArrayList<String> usrHeadList;// 用户头像列表
	/**
	 * Last pull-down goods reply. It also supplies the seller profile, share info and tab labels,
	 * so reporting, sharing and follow state read from it even while the fans or topic tab is
	 * shown.
	 */
	private PersonalZoneGoodsBean goodsBean;// 具体商品数据集合类
	/**
	 * Last pull-up goods page; its rows are merged into goodsMap, and it is also checked when
	 * deciding whether to show the empty-goods footer.
	 */
	private PersonalZoneGoodsBean tmpGoodsBean;
	/**
	 * Tab IDs. They are sent as typeId, used as keys in goodsMap, pageMap and storageSpace, and
	 * matched against TypeBean values from the header statistics.
	 */
	private final static String SALING = "1";
	private final static String DEALING = "2";
	private final static String SALED = "3";
	private final static String FANS = "4";
	private final static String TOPIC = "5";
	/**
	 * Request flags passed to requestNet and received back in the callbacks; the pull-down flag
	 * makes a reply replace the data, and the pull-up flag makes it append.
	 */
	private final int FLAG_PULL_DOWN = 291;
	private final int FLAG_PULL_UP = 292;
	/**
	 * FLAG_REPORT is checked in both network callbacks; handFocus sends FLAG_FOCUS with a null
	 * result listener.
	 */
	private static final int FLAG_FOCUS = 305;
	private static final int FLAG_REPORT = 306;
	private NetControllerV171 mNetController;
	/**
	 * Registered in setContentView and unregistered in onDestroy.
	 */
	private PersonalSpaceAct.LikeReceiver likeReceiver;// 点击喜欢商品的广播
	private RelativeLayout topLayout;
	private View headerView, topLine;
	private ReportDialog reportDialog;
	private String headImgUrl, easemobID;
	private String usrSign, zoneBackground, tradeRate;
	/**
	 * Starts at SALING, so the first request from init loads the on-sale tab.
	 */
	private String currTypeId = "1";// 当前用户选择的模块类型ID (比如:点击了已成交，对应的ID就位"3")
	private String nickName;
	private String usrId, errMsg, sellerID;// sellerId 卖家用户id
	private TextView footViewhintTv;
	private View footView, grayLine;// footView 到底分界线
	/**
	 * isFocus 1 is shown as followed and any other value as not followed; isMerchant 1 shows the
	 * auth badge.
	 */
	private int isFocus, isMerchant;// isFocus 是否已经关注过用户
	/**
	 * Written by onNetResult and read by onNetComplete for the same request, then reset to false
	 * at the end of onNetComplete, so it carries one request's outcome between the two callbacks.
	 */
	private boolean success = false;
	/**
	 * Built once from the first background bitmap and reused for every crop; options makes the
	 * cropped region decode as RGB_565.
	 */
	private BitmapRegionDecoder bitmapRegionDecoder;
	private BitmapFactory.Options options = null;
	/**
	 * Built lazily on the first share tap, after the share picture has loaded or failed to load;
	 * later taps call show() on the same dialog.
	 */
	private SharedDialog shareDialog;

	/**
	 * The like/follow receiver is registered before the layout is set, and the seller ID read here
	 * keys every request, the follow broadcast and the incoming follow filter.
	 */
	@Override
	protected void setContentView() {
		registReceiver();
		setContentView(R.layout.activity_personal_space);
		sellerID = getIntent().getStringExtra("key_seller_id");
	}

	/**
	 * The list header is inflated on its own because init adds it to the list. All profile and tab
	 * views are looked up inside headerView, while the top bar, list, bottom bar and error views
	 * come from the activity layout.
	 */
	@Override
	protected void findView() {

		// 获取个人中心头View
		headerView = LayoutInflater.from(this).inflate(
				R.layout.personal_space_header, null);
		// 获取Top布局
		topLayout = (RelativeLayout) findViewById(R.id.activity_personal_space_topLayout);
		// topLine and topLayout start see-through and are faded in by onScroll.
		topLine = (View) findViewById(R.id.activity_personal_space_topLine);
		// 获取返回Button
		backBtn = (ImageButton) findViewById(R.id.activity_personal_space_backBtn);
		// 获取个人中心的列表
		lv = (PullToRefreshListView) findViewById(R.id.activity_personal_spaceLv);
		// 获取举报的Button
		reportBtn = (ImageButton) findViewById(R.id.activity_personal_space_reportBtn);
		// 获取分享的Button
		shareBtn = (ImageButton) findViewById(R.id.activity_personal_space_shareBtn);
		// 获取话题底部布局
		bottomLayout = (LinearLayout) findViewById(R.id.activity_personal_space_bottomLayout);
		// 获取话题Button
		bottomBtn = (Button) findViewById(R.id.activity_personal_space_bottomBtn);
		// 获取个人中心HeadView个人图像
		headIv = (CircleImageView) headerView
				.findViewById(R.id.personal_space_header_headIv);
		// 获取个人中心HeadView星标头像
		headStarIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_headStarIv);
		// 获取个人中心HeadView个人名字
		nickNameTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_nickNameTv);
		// 获取个人中心HeadView私聊
		chatBtn = (Button) headerView
				.findViewById(R.id.personal_space_header_chatLayout);
		// 获取个人中心HeadView是否实名认证
		authImg = (ImageView) headerView
				.findViewById(R.id.personal_space_header_auth_bg);
		// 获取个人中心HeadView个人签名
		signTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_signTv);
		// 获取个人中心HeadView 粉丝Tab
		fansTv = (TextView) headerView
				.findViewById(R.id.persional_space_headView_fansTv);
		// 获取个人中心HeadView 在售Tab
		salingTv = (TextView) headerView
				.findViewById(R.id.persional_space_headView_salingTv);
		// 获取个人中心HeadView 待成交Tab
		dealingTv = (TextView) headerView
				.findViewById(R.id.persional_space_headView_dealingTv);
		// 获取个人中心HeadView 已成交Tab
		saledTv = (TextView) headerView
				.findViewById(R.id.persional_space_headView_saledTv);
		// 获取个人中心HeadView 话题Tab
		topicTv = (TextView) headerView
				.findViewById(R.id.persional_space_headView_topicTv);
		// 获取关注卖家布局Button
		focusBtn = (LinearLayout) headerView
				.findViewById(R.id.personal_space_header_focusBtn);
		// 获取关注图标
		focusIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_focusIconIv);
		// 获取关注的文字
		focusTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_focusStateTv);
		// 粉丝Tab的分割线
		fansIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_fansBottomIv);
		// 在售Tab的分割线
		salingIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_slaingBottomIv);
		// 待成交Tab的分割线
		dealingIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_dealingBottomIv);
		// 已成交Tab的分割线
		saledIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_saledBottomIv);
		// 话题Tab的分割线
		topicIv = (ImageView) headerView
				.findViewById(R.id.personal_space_header_topicBottomIv);
		// 点击粉丝Tab包含的布局
		fansLayout = (RelativeLayout) headerView
				.findViewById(R.id.personal_space_header_fansLayout);
		// 点击在售Tab包含的布局
		salingLayout = (RelativeLayout) headerView
				.findViewById(R.id.personal_space_header_salingLayout);
		// 点击待成交Tab包含的布局
		dealingLayout = (RelativeLayout) headerView
				.findViewById(R.id.personal_space_header_dealingLayout);
		// 点击已成交Tab包含的布局
		saledLayout = (RelativeLayout) headerView
				.findViewById(R.id.personal_space_header_saledLayout);
		// 点击话题Tab包含的布局
		topicVLayout = (RelativeLayout) headerView
				.findViewById(R.id.personal_space_header_topicLayout);
		// 顶部布局
		topBgLayout = (LinearLayout) headerView
				.findViewById(R.id.personal_space_header_bgLayout);
		// 获取成交率Tab
		tradeRateTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_tradeRateTv);
		// 获取成交率布局
		tradeRateLayout = (TableRow) headerView
				.findViewById(R.id.personal_space_header_tradeRateLayout);
		// topicLayout话题模块的布局
		topicLayout = (LinearLayout) headerView
				.findViewById(R.id.personal_space_header_topicVLayout);
		// 商品模块和评论之间的分割线
		grayLine = (View) headerView
				.findViewById(R.id.personal_space_header_longLine);
		// 话题的小标题
		topicTitleTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_topic_titleTv);
		// 领奖励的布局
		topicRewardLayout = (LinearLayout) headerView
				.findViewById(R.id.personal_space_header_topic_rewardLayout);
		// 领奖励的Button
		topicRewardTv = (TextView) headerView
				.findViewById(R.id.personal_space_header_topic_rewardTv);
		// 网络异常提示布局
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		// errText and errImg are shown or hidden together with errLayout in onNetComplete.
		errText = (TextView) findViewById(R.id.net_err_textview);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);

	}

	/**
	 * A share dialog left from an earlier tap is dismissed when the screen resumes, along with any
	 * loading dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}
	}

	/**
	 * Runs after findView, so every view field is set. The header is added before the first
	 * request, and Mode.BOTH enables pull-down and pull-up until a load finds no further pages.
	 * The adapter starts with no rows, and the first request loads page 1 of tab "1" with
	 * requestModeType 0 and no article ID.
	 */
	@Override
	protected void init() {
		goodsMap = new HashMap<String, PersonalZoneGoodsBean>();
		pageMap = new HashMap<String, Integer>();
		usrList = new ArrayList<UserInfoBean>();
		commentList = new ArrayList<CommentInfoBean.CommentsBean>();
		usrHeadList = new ArrayList<String>();
		backBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		reportBtn.setOnClickListener(this);
		fansTv.setOnClickListener(this);
		saledTv.setOnClickListener(this);
		salingTv.setOnClickListener(this);
		dealingTv.setOnClickListener(this);
		topicTv.setOnClickListener(this);
		focusBtn.setOnClickListener(this);
		bottomBtn.setOnClickListener(this);
		topicRewardLayout.setOnClickListener(this);
		errLayout.setOnClickListener(this);
		if (mNetController == null)
			mNetController = new NetControllerV171();
		adapter = new PersonalSpaceAdapter(this, null, mNetController);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(this);
		lv.setMode(Mode.BOTH);
		lv.setOnScrollListener(this);
		// Passing false makes the header non-selectable, so taps on it do not count as list item
		// clicks.
		lv.getRefreshableView().addHeaderView(headerView, null, false);
		// Must exist before the first goods reply, which onNetResult indexes into it.
		storageSpace = new HashMap<String, HashMap<String, String>>();
		request(FLAG_PULL_DOWN, true, 0, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistReceiver();
		if (lv != null) {
			lv.removeAllViews();
		}
	}

	/**
	 * Handles every click registered in init and shareBtn's click, which is registered once share
	 * info arrives. The tab cases follow one pattern: highlight the tab and its 3 px underline,
	 * dim the others, set currTypeId, then either request page 1 when the tab has no cached data,
	 * or show the cached rows and restore the pull mode from its page counter.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The error layout acts as a retry button and reloads page 1 of the current tab.
		case R.id.net_err:
			request(FLAG_PULL_DOWN, true, 0, null);
			break;
		// Only a topic whose run state is 2 opens the comment editor; any other state, or a topic
		// that is not loaded, leaves the tap without effect. A logged-out user is sent to login
		// first.
		case R.id.activity_personal_space_bottomBtn:
			// 如果是进行中的话题
			if (topicBean != null && topicBean.getTopicResult() != null
					&& topicBean.getTopicResult().getTopic() != null
					&& topicBean.getTopicResult().getTopic().getRunState() == 2) {
				// 判断是不是登陆
				// isLogin=true 表示登录
				if (!PreferenceUtils.isLogin(this)) {
					startActivity(new Intent(this, LoginActivity.class));
					overridePendingTransition(R.anim.activity_open_in_anim,
							android.R.anim.fade_out);
					break;
				}
				// 判断topicBean是否空 topic里面的articleId是否空
				if (topicBean == null
						|| Util.isEmpty(topicBean.getTopicResult().getTopic()
								.getArticleId()))
					break;
				// 点击立即回帖，打开写评论页，传送articleId，usr_num，head_list
				Intent intent = new Intent(this, EditCommentAct.class);
				intent.putExtra("key_articleId", topicBean
						.getTopicResult().getTopic().getArticleId());
				intent.putExtra("key_usr_num", topicBean.getTopicResult()
						.getTopic().getCommentNum());
				intent.putExtra("key_head_list", usrHeadList);
				// 传递当前话题的标题
				intent.putExtra("key_topic_title", topicBean
						.getTopicResult().getTopic().getTitle());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		case R.id.activity_personal_space_backBtn:
			back();
			break;
		// Reporting needs a login. The return below skips the trailing break, which has the same
		// effect because nothing follows the switch.
		case R.id.activity_personal_space_reportBtn:
			// 判断是否登录
			// isLogin=true 表示登录
			if (!PreferenceUtils.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
				return;
			}
			showReportDialog();
			break;
		// The first tap loads the share picture, and whichever loader callback fires builds the
		// dialog; a failed or cancelled load still builds it with a null picture. The isFinishing
		// checks stop a dialog from being created on a closing activity. goodsBean is loaded by
		// this point, since shareBtn only gets this listener once share info with a link has
		// arrived.
		case R.id.activity_personal_space_shareBtn:
			// 判断分享内容
			if (shareDialog == null) {
				// 显示微信内容
				// 1.加载图片链接
				// 2.图片加载
				// 3.图片加载失败回调
				ImageLoader.getInstance().loadImage(
						goodsBean.getShareInfo().getPicUrl(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								if (!isFinishing()) {
									shareDialog = Util.showWechatSharedDialog(
											PersonalSpaceAct.this, null,
											goodsBean.getShareInfo().getTitle(),
											goodsBean.getShareInfo().getDesc(),
											goodsBean.getShareInfo()
													.getLinkUrl());
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (!isFinishing()) {
									shareDialog = Util.showWechatSharedDialog(
											PersonalSpaceAct.this, loadedImage,
											goodsBean.getShareInfo().getTitle(),
											goodsBean.getShareInfo().getDesc(),
											goodsBean.getShareInfo()
													.getLinkUrl());
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								if (!isFinishing()) {
									shareDialog = Util.showWechatSharedDialog(
											PersonalSpaceAct.this, null,
											goodsBean.getShareInfo().getTitle(),
											goodsBean.getShareInfo().getDesc(),
											goodsBean.getShareInfo()
													.getLinkUrl());
								}
							}
						});
				// Returns without calling show(), because shareDialog is still null until an image
				// callback assigns it.
				return;
			}
			shareDialog.show();
			break;
		// The seller's chat ID, nickname and avatar are saved to the local user table before the
		// peer-to-peer session opens. With no chat ID the user gets a toast instead, and a
		// logged-out user is sent to login.
		case R.id.personal_space_header_chatLayout:
			// 判断是否登录
			// isLogin=true 表示登录
			if (PreferenceUtils.isLogin(this)) {
				// 判断环信id是否为空
				if (!Util.isEmpty(easemobID)) {
					ContentValues userCV = new ContentValues();
					userCV.put("hxid", easemobID);
					userCV.put("nickname", nickName);
					userCV.put("imgurl", headImgUrl);
					DbUtils.handleUserDb(this, userCV);
					NimUIKit.startP2PSession(
							this, easemobID,null);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				} else {
					SToast.showToast("暂时联系不上此卖家", this);
				}
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_open_in_anim,
						android.R.anim.fade_out);
			}
			break;
		// Follow state is toggled locally and on the server by handFocus.
		case R.id.personal_space_header_focusBtn:
			handFocus();
			break;
		// Switching to the topic tab turns the list white and shows the topic header block and the
		// bottom comment bar, which the goods and fans tabs hide.
		case R.id.persional_space_headView_topicTv:
			// 判断当前显示的模块是不是话题
			// 不等于"话题"
			if (!currTypeId.equals(TOPIC)) {
				grayLine.setVisibility(View.GONE);
				topicLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				// 设置背景Listview属性
				lv.setBackgroundColor(getResources().getColor(R.color.white));
				// 设置话题显示的颜色
				topicTv.setTextColor(getResources().getColor(R.color.b));
				// 设置话题的小箭头
				topicIv.setVisibility(View.VISIBLE);
				// 判断话题下面的红色按钮和宽度的比较
				if (topicIv.getWidth() != topicTv.getWidth()) {
					RelativeLayout.LayoutParams topiclp = new RelativeLayout.LayoutParams(
							topicTv.getWidth(), 3);// 可以根据需要自己修改
					topiclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					topicIv.setLayoutParams(topiclp);
				}
				// 设置待成交显示的颜色
				dealingTv.setTextColor(getResources().getColor(R.color.e));
				// 设置待成交的小箭头
				dealingIv.setVisibility(View.GONE);
				// 设置已卖出的颜色
				saledTv.setTextColor(getResources().getColor(R.color.e));
				// 设置已卖出的红色按钮
				saledIv.setVisibility(View.GONE);
				// 设置在售的颜色
				salingTv.setTextColor(getResources().getColor(R.color.e));
				// 设置在售的红色按钮
				salingIv.setVisibility(View.GONE);
				// 设置粉丝颜色
				fansTv.setTextColor(getResources().getColor(R.color.e));
				// 设置粉丝的红色按钮
				fansIv.setVisibility(View.GONE);
				currTypeId = TOPIC;
				// With no cached comments, page 1 of the topic is requested and the rest of the
				// display waits for onNetComplete.
				if (topicBean == null
						|| topicBean.getTopicResult() == null
						|| Util.isEmpty(topicBean.getTopicResult()
								.getCommentList().getResult())) {
					request(FLAG_PULL_DOWN, true, 0, null);
					break;
				}
				// The empty-state footer may belong to the previous tab, so it is removed before
				// cached rows are shown.
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				// pageMap holds the next page, so once it passes the total, e.g. 3 after pages 1
				// and 2 of 2 have loaded, only pull-down stays enabled.
				if (pageMap.get(currTypeId) > topicBean.getTopicResult()
						.getCommentList().getTotalPage()) {
					lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					lv.setMode(Mode.BOTH);
				}
				adapter.refreshComment(commentList, mNetController);
			}
			break;
		// Same steps as the topic tab, for goods: the list turns grey, the topic blocks are
		// hidden, and cached rows keyed by SALING are reused.
		case R.id.persional_space_headView_salingTv:
			if (!currTypeId.equals(SALING)) {
				grayLine.setVisibility(View.VISIBLE);
				topicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				// (设置背景颜色)
				lv.setBackgroundColor(getResources().getColor(R.color.c));
				salingTv.setTextColor(getResources().getColor(R.color.b));
				salingIv.setVisibility(View.VISIBLE);
				if (salingIv.getWidth() != salingTv.getWidth()) {
					RelativeLayout.LayoutParams salinglp = new RelativeLayout.LayoutParams(
							salingTv.getWidth(), 3);// 可以根据需要自己修改
					salinglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					salingIv.setLayoutParams(salinglp);
				}

				dealingTv.setTextColor(getResources().getColor(R.color.e));
				dealingIv.setVisibility(View.GONE);
				saledTv.setTextColor(getResources().getColor(R.color.e));
				saledIv.setVisibility(View.GONE);
				fansTv.setTextColor(getResources().getColor(R.color.e));
				fansIv.setVisibility(View.GONE);
				topicTv.setTextColor(getResources().getColor(R.color.e));
				topicIv.setVisibility(View.GONE);
				currTypeId = SALING;
				// The size check is covered by containsKey; either way a tab never loaded gets
				// page 1 requested.
				if (goodsMap.size() == 0
						|| !goodsMap.containsKey(currTypeId)) {
					request(FLAG_PULL_DOWN, true, 0, null);
					break;
				}
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				if (pageMap.get(currTypeId) > goodsMap.get(currTypeId)
						.getTotalPage()) {
					lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					lv.setMode(Mode.BOTH);
				}
				adapter.refreshGoods(goodsMap.get(currTypeId).getResult(),
						mNetController);
			}
			break;
		// Same steps as the on-sale tab, keyed by DEALING.
		case R.id.persional_space_headView_dealingTv:
			if (!currTypeId.equals(DEALING)) {
				grayLine.setVisibility(View.VISIBLE);
				topicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				lv.setBackgroundColor(getResources().getColor(R.color.c));
				dealingTv.setTextColor(getResources().getColor(R.color.b));

				dealingIv.setVisibility(View.VISIBLE);
				if (dealingIv.getWidth() != dealingTv.getWidth()) {
					RelativeLayout.LayoutParams dealinglp = new RelativeLayout.LayoutParams(
							dealingTv.getWidth(), 3);// 可以根据需要自己修改
					dealinglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					dealingIv.setLayoutParams(dealinglp);
				}

				salingTv.setTextColor(getResources().getColor(R.color.e));
				salingIv.setVisibility(View.GONE);
				saledTv.setTextColor(getResources().getColor(R.color.e));
				saledIv.setVisibility(View.GONE);
				fansTv.setTextColor(getResources().getColor(R.color.e));
				fansIv.setVisibility(View.GONE);
				topicTv.setTextColor(getResources().getColor(R.color.e));
				topicIv.setVisibility(View.GONE);
				currTypeId = DEALING;
				if (goodsMap.size() == 0
						|| !goodsMap.containsKey(currTypeId)) {
					request(FLAG_PULL_DOWN, true, 0, null);
					break;
				}
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				if (pageMap.get(currTypeId) > goodsMap.get(currTypeId)
						.getTotalPage()) {
					lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					lv.setMode(Mode.BOTH);
				}
				adapter.refreshGoods(goodsMap.get(currTypeId).getResult(),
						mNetController);
			}
			break;
		// Same steps as the on-sale tab, keyed by SALED.
		case R.id.persional_space_headView_saledTv:
			if (!currTypeId.equals(SALED)) {
				grayLine.setVisibility(View.VISIBLE);
				topicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				lv.setBackgroundColor(getResources().getColor(R.color.c));
				saledTv.setTextColor(getResources().getColor(R.color.b));

				saledIv.setVisibility(View.VISIBLE);
				if (saledIv.getWidth() != saledTv.getWidth()) {
					RelativeLayout.LayoutParams saledlp = new RelativeLayout.LayoutParams(
							saledTv.getWidth(), 3);// 可以根据需要自己修改
					saledlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					saledIv.setLayoutParams(saledlp);
				}

				dealingTv.setTextColor(getResources().getColor(R.color.e));
				dealingIv.setVisibility(View.GONE);
				salingTv.setTextColor(getResources().getColor(R.color.e));
				salingIv.setVisibility(View.GONE);
				fansTv.setTextColor(getResources().getColor(R.color.e));
				fansIv.setVisibility(View.GONE);
				topicTv.setTextColor(getResources().getColor(R.color.e));
				topicIv.setVisibility(View.GONE);

				currTypeId = SALED;
				if (goodsMap.size() == 0
						|| !goodsMap.containsKey(currTypeId)) {
					request(FLAG_PULL_DOWN, true, 0, null);
					break;
				}
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				if (pageMap.get(currTypeId) > goodsMap.get(currTypeId)
						.getTotalPage()) {
					lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					lv.setMode(Mode.BOTH);
				}
				adapter.refreshGoods(goodsMap.get(currTypeId).getResult(),
						mNetController);
			}
			break;
		// Fans use usrList and usrBean instead of a per-tab map, so an empty usrList is taken as
		// not loaded and triggers a reload.
		case R.id.persional_space_headView_fansTv:
			if (!currTypeId.equals(FANS)) {
				grayLine.setVisibility(View.GONE);
				topicLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				lv.setBackgroundColor(getResources().getColor(R.color.c));
				fansTv.setTextColor(getResources().getColor(R.color.b));

				fansIv.setVisibility(View.VISIBLE);
				if (fansIv.getWidth() != fansTv.getWidth()) {
					RelativeLayout.LayoutParams fanslp = new RelativeLayout.LayoutParams(
							fansTv.getWidth(), 3);// 可以根据需要自己修改
					fanslp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					fansIv.setLayoutParams(fanslp);

				}

				dealingTv.setTextColor(getResources().getColor(R.color.e));
				dealingIv.setVisibility(View.GONE);
				saledTv.setTextColor(getResources().getColor(R.color.e));
				saledIv.setVisibility(View.GONE);
				salingTv.setTextColor(getResources().getColor(R.color.e));
				salingIv.setVisibility(View.GONE);
				topicTv.setTextColor(getResources().getColor(R.color.e));
				topicIv.setVisibility(View.GONE);
				currTypeId = FANS;
				if (Util.isEmpty(usrList)) {
					request(FLAG_PULL_DOWN, true, 0, null);
					break;
				}
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				if (pageMap.get(currTypeId) > usrBean.getTotalPage()) {
					lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					lv.setMode(Mode.BOTH);
				}
				adapter.refreshUsr(usrList, mNetController);
			}
			break;
		// Opens the topic reward link through AdsUtil; a null intent leaves the tap without
		// effect.
		case R.id.personal_space_header_topic_rewardLayout:
			if (topicBean == null
					|| Util.isEmpty(topicBean.getTopicResult()
							.getRewardAdv().getLinkUrl()))
				break;
			Intent intent = AdsUtil.go2NextAct(this, Uri.parse(topicBean
					.getTopicResult().getRewardAdv().getLinkUrl()));
			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			}
			break;
		}

	}

	/**
	 * Called from the report dialog's check callback with the chosen reason. The reported user is
	 * the seller in goodsBean, and the result arrives under FLAG_REPORT, where onNetComplete shows
	 * a toast.
	 */
	private void report(String reason) {
		ViewUtils.showLoadingDialog(this, true);
		String[] keys = mNetController.getStrArr("content",
				"reportUserId");
		String[] values = mNetController.getStrArr(reason, goodsBean
				.getSeller().getUserId()
				+ "");
		mNetController.requestNet(true, "merchant/feedback", keys, values, this,
				false, false, FLAG_REPORT, null);
	}

	/**
	 * Builds the single user-zone request used by every tab. A pull-down first resets the current
	 * tab's page to 1, while a pull-up sends the page left by the last successful load. articleId
	 * is only set for topic pull-ups, and the reply goes to this activity's onNetResult and
	 * onNetComplete under the given flag.
	 */
	private void request(int flag, boolean isShowloading, int requestModeType,
			String articleId) {
		if (flag == FLAG_PULL_DOWN) {
			// 保存对应的模块和页码
			pageMap.put(currTypeId, 1);
		}
		if (isShowloading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		String[] keys = mNetController.getStrArr("sellerId",
				"pageIndex", "requestModeType",
				"typeId", "articleId");
		// Keys and values pair by position, so both arrays must keep the same order.
		String[] values = mNetController.getStrArr(sellerID, "" + pageMap.get(currTypeId), requestModeType + "", currTypeId, articleId);
		mNetController.requestNet(true, "v2/merchant/userzone", keys,
				values, this, false, false, flag, null);
	}

	/**
	 * Written by onScroll and read by getScrollY.
	 */
	private int mCurrentfirstVisibleItem;// 当前第一个可见的item

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Records the height and top of the first visible row as it scrolls, then fades the top bar
	 * in: the alpha equals the estimated scroll offset capped at 255, so at 100 px the bar is
	 * 100/255 opaque and from 255 px on it is solid. With a background image, the icons swap from
	 * white to dark at 155 px.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前第一个可见item保存
		mCurrentfirstVisibleItem = firstVisibleItem;
		// headView处理
		View firstView = view.getChildAt(0);
		if (firstView != null) {
			// One record is kept per adapter position, and each scroll overwrites it with that
			// row's latest height and top.
			ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
			if (null == itemRecord) {
				itemRecord = new ItemRecod();
			}
			itemRecord.height = firstView.getHeight();
			itemRecord.top = firstView.getTop();
			recordSp.append(firstVisibleItem, itemRecord);
		}
		int scrollY = getScrollY();
		topLayout.setBackgroundColor(Color.argb((scrollY >= 255 ? 255 : scrollY), 255, 255, 255));
		topLine.setBackgroundColor(Color.argb((scrollY < 255 ? scrollY : 255), 215, 214, 214));
		if (hasBg) {
			if (scrollY >= 155) {
				backBtn.setImageResource(R.drawable.nav_back);
				shareBtn.setImageResource(R.drawable.detaile_share);
			} else {
				backBtn.setImageResource(R.drawable.back_white);
				shareBtn.setImageResource(R.drawable.share_white);
			}
		}
	}

	/**
	 * Sparse map from list position to the last recorded row geometry.
	 */
	private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);

	// 通过算法算出当前ListView的滚动位置
	private int getScrollY() {
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			if (null != itemRecod) {
				height += itemRecod.height;
			} else {
				break;
			}
		}
		ItemRecod itemRecod = (ItemRecod) recordSp
				.get(mCurrentfirstVisibleItem);
		// A first row with no record counts with top 0.
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	/**
	 * Listens for like changes and follow changes sent by other screens; the null check keeps it
	 * to a single registration.
	 */
	private void registReceiver() {
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_like");
			filter.addAction("com.MIRIVO.sph.action_focus_seller");
			registerReceiver(likeReceiver, filter);
		}
	}

	/**
	 * Pairs with registReceiver; the receiver is registered at most once, so one unregister
	 * releases it.
	 */
	private void unRegistReceiver() {
		if (likeReceiver != null) {
			unregisterReceiver(likeReceiver);
		}
	}

	/**
	 * Left empty; this screen renders only network results.
	 */
	@Override
	public void onLoadCache(Object obj) {
	}

	/**
	 * Builds the dialog once, with the complaint reasons stored in preferences and this activity
	 * as its check listener; later calls show the same dialog again.
	 */
	private void showReportDialog() {
		if (reportDialog == null) {
			reportDialog = new ReportDialog(this);
			reportDialog.setReason(PreferenceUtils
					.getComplainReason(this));
			reportDialog.setICheckClickListener(this);
			reportDialog.showDialog();
		} else {
			reportDialog.show();
		}
	}

	/**
	 * Runs before onNetComplete for the same request and only parses and stores data. Whatever the
	 * flag, the bean type is chosen by currTypeId. A non-zero code stores the server message and
	 * leaves success false.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			if (flag == FLAG_REPORT) {
				success = true;
			} else {
				success = true;
				// Fans and topic replies replace usrBean or topicBean outright; the merging of
				// their rows into usrList and commentList happens in onNetComplete.
				if (FANS.equals(currTypeId)) {
					usrBean = NetControllerV171.parseJsonToObj(
							baseBean.getData(), PersonalZoneUsrBean.class);
				} else if (TOPIC.equals(currTypeId)) {
					topicBean = NetControllerV171.parseJsonToObj(
							baseBean.getData(), PersonalZoneTopicBean.class);
				} else {
					// A pull-down replaces the tab's rows and rebuilds its goods-ID index. A reply
					// with no result list counts as a failure and keeps the server message for the
					// error view.
					if (flag == FLAG_PULL_DOWN) {
						goodsBean = NetControllerV171.parseJsonToObj(
								baseBean.getData(), PersonalZoneGoodsBean.class);
					if (goodsBean != null && goodsBean.getResult() != null) {
							// When the tab is cached, its bean is kept and only its rows are
							// swapped, so the cached bean keeps the fields it first arrived with.
							if (goodsMap.containsKey(currTypeId)) {
								goodsMap.get(currTypeId).setResult(
										goodsBean.getResult());
							} else {
								goodsMap.put(currTypeId, goodsBean);
							}
							// Index values are row positions as strings, e.g. goods IDs A and B
							// give {A:"0", B:"1"}; a repeated ID keeps its later position.
							if (!storageSpace.containsKey(currTypeId)) {
								HashMap<String, String> storageMap = new HashMap<String, String>();
								for (int i = 0; i < goodsBean.getResult()
										.size(); i++) {
									storageMap.put(
											goodsBean.getResult().get(i)
													.getGoodsId(), i + "");
								}
								storageSpace.put(currTypeId, storageMap);
							} else {
								HashMap<String, String> storageMap = storageSpace
										.get(currTypeId);
								storageMap.clear();
								for (int i = 0; i < goodsBean.getResult()
										.size(); i++) {
									storageMap.put(
											goodsBean.getResult().get(i)
													.getGoodsId(), i + "");
								}
							}
							
						} else {
							success = false;
							errMsg = baseBean.getMsg();
						}
					} else {
						// A pull-up appends the new page to the cached rows, or fills them when
						// empty, then reindexes every row so that the positions match the list
						// passed to the adapter.
						tmpGoodsBean = NetControllerV171.parseJsonToObj(
								baseBean.getData(), PersonalZoneGoodsBean.class);
						if (!goodsMap.containsKey(currTypeId)) {
							goodsMap.put(currTypeId, tmpGoodsBean);
						} else {// 查看是否有商品列表
							if (Util.isEmpty(goodsMap.get(currTypeId)
									.getResult())) {
								goodsMap.get(currTypeId).setResult(
										tmpGoodsBean.getResult());
							} else {
								goodsMap.get(currTypeId).getResult()
										.addAll(tmpGoodsBean.getResult());
							}
						}
						// Relies on an earlier pull-down for this tab having created the index
						// entry.
						HashMap<String, String> storageMap = storageSpace
								.get(currTypeId);
						storageMap.clear();
						for (int i = 0; i < goodsMap.get(currTypeId).getResult().size(); i++) {
							storageMap.put(
									goodsMap.get(currTypeId).getResult().get(i).getGoodsId(),
									i + "");
						}
					}
				}
			}
		} else {
			success = false;
			errMsg = baseBean.getMsg();
		}
	}

	/**
	 * Renders the outcome stored by onNetResult. A report result becomes a toast. Any other
	 * success updates the rows for the current tab, then the profile header, follow button,
	 * background and avatar; a failure hides the list and shows the error layout. success is reset
	 * at the end so the next request starts from false.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		lv.onRefreshComplete();
		ViewUtils.dismissLoadingDialog(this);
		if (flag == FLAG_REPORT) {
			if (success) {
				SToast.showToast("举报成功", this);
			} else {
				SToast.showToast(errMsg, this);
			}
		} else {
			if (success) {
				// Any previous empty-state footer is removed here, and an empty result adds it
				// back through mHandler.
				if (footView != null) {
					lv.getRefreshableView().removeFooterView(footView);
				}
				// 如果点击事件类型是粉丝列表
				if (FANS.equals(currTypeId)) {
					// A pull-down clears the old fans first, a pull-up appends, and null entries
					// are skipped.
					if (flag == FLAG_PULL_DOWN && !Util.isEmpty(usrList)) {
						usrList.clear();
					}
					if (usrBean.getResult() != null) {
						for (UserInfoBean usrInfo : usrBean.getResult()) {
							if (usrInfo != null) {
								usrList.add(usrInfo);
							}
						}
					}

					adapter.refreshUsr(usrList, mNetController);
					// The page advances only after a successful load, so a failed pull-up retries
					// the same page.
					if (pageMap.containsKey(currTypeId)) {
						pageMap.put(currTypeId, pageMap.get(currTypeId) + 1);
					} else {
						pageMap.put(currTypeId, 1);
					}
					if (pageMap.get(currTypeId) > usrBean.getTotalPage()) {
						lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
					} else {
						lv.setMode(Mode.BOTH);
					}
					// With no fans, a footer filling the space below the header is added once the
					// header has a measured height; message code 0 selects the fans hint in
					// mHandler.
					if (usrList.size() == 0) {
						errLayout.setVisibility(View.GONE);
						errImg.setVisibility(View.GONE);
						errText.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						headerView.post(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.arg1 = headerView.getHeight();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						});
					} else {
						errLayout.setVisibility(View.GONE);
						errImg.setVisibility(View.GONE);
						errText.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
				} else {
					if (TOPIC.equals(currTypeId)) {
						// A pull-down clears the old comments first, and a pull-up appends.
						if (flag == FLAG_PULL_DOWN && !Util.isEmpty(commentList)) {
							commentList.clear();
						}
						if (!Util.isEmpty(topicBean.getTopicResult()
								.getCommentList().getResult())) {

							commentList.addAll(topicBean.getTopicResult()
									.getCommentList().getResult());

						}
						if (!Util.isEmpty(usrHeadList)) {
							usrHeadList.clear();
						}
						// Collects at most four commenter head images, because the size check runs
						// before each add.
						for (CommentsBean comment : commentList) {
							if (usrHeadList.size() > 3) {
								break;
							}
							usrHeadList.add(comment.getUser().getHeadImg());
						}

						if (topicBean.getTopicResult().getRewardAdv() == null) {
							topicRewardLayout.setVisibility(View.GONE);
						} else {
							topicRewardLayout.setVisibility(View.VISIBLE);
							topicRewardTv.setText(topicBean.getTopicResult()
									.getRewardAdv().getTitle());
						}
						topicLayout.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.VISIBLE);
						// The comment button's look and text follow the run state 1, 2 or 3; any
						// other value leaves the button as it was.
						if (topicBean.getTopicResult().getTopic().getRunState() == 1) {
							bottomBtn
									.setBackgroundResource(R.drawable.btn_gray_radiu_bg);
							bottomBtn
									.setText(R.string.edit_topic_btn_not_start);
						} else if (topicBean.getTopicResult().getTopic()
								.getRunState() == 2) {
							bottomBtn
									.setBackgroundResource(R.drawable.btn_red_radiu_bg);
							bottomBtn.setText(R.string.edit_topic_btn_ing);
						} else if (topicBean.getTopicResult().getTopic()
								.getRunState() == 3) {
							bottomBtn
									.setBackgroundResource(R.drawable.btn_gray_radiu_bg);
							bottomBtn.setText(R.string.edit_topic_btn_end);
						}
						// (设置背景颜色)
						lv.setBackgroundColor(getResources().getColor(
								R.color.white));
						grayLine.setVisibility(View.GONE);
						topicTitleTv.setText(topicBean.getTopicResult()
								.getTopic().getTitle());
						if (adapter == null) {
							adapter = new PersonalSpaceAdapter(commentList,
									this, mNetController);
						} else {
							adapter.refreshComment(commentList, mNetController);
						}
						if (pageMap.containsKey(currTypeId)) {
							pageMap.put(currTypeId, pageMap.get(currTypeId) + 1);
						} else {
							pageMap.put(currTypeId, 1);
						}
						if (pageMap.get(currTypeId) > topicBean
								.getTopicResult().getCommentList()
								.getTotalPage()) {
							lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							lv.setMode(Mode.BOTH);
						}
						// With no comments, the footer is added with message code 2 for the topic
						// hint.
						if (topicBean == null
								|| topicBean.getTopicResult() == null
								|| topicBean.getTopicResult().getTopic() == null
								|| Util.isEmpty(topicBean.getTopicResult()
										.getCommentList().getResult())) {
							errLayout.setVisibility(View.GONE);
							errImg.setVisibility(View.GONE);
							errText.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							headerView.post(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.arg1 = headerView.getHeight();
									msg.what = 2;
									mHandler.sendMessage(msg);
								}
							});
						} else {
							errLayout.setVisibility(View.GONE);
							errImg.setVisibility(View.GONE);
							errText.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					} else {
						// Goods tabs: the topic blocks are hidden and the list turns grey; the
						// header statistics, seller profile and share info are taken from
						// goodsBean.
						topicLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						// 设置背景颜色
						lv.setBackgroundColor(getResources().getColor(
								R.color.c));
						grayLine.setVisibility(View.VISIBLE);
						// 当前显示的类型是否点亮
						// 根据返回商品数量头部布局显示的商品数量
						if (!Util.isEmpty(goodsBean.getUserStatisNum())) {
							topicVLayout.setVisibility(View.GONE);
							fansLayout.setVisibility(View.GONE);
							saledLayout.setVisibility(View.GONE);
							dealingLayout.setVisibility(View.GONE);
							salingLayout.setVisibility(View.GONE);
							for (TypeBean type : goodsBean.getUserStatisNum()) {
								if (SALING.equals(type.getValue())) {
									salingLayout.setVisibility(View.VISIBLE);
									salingTv.setText(type.getLabel());
								} else if (DEALING.equals(type.getValue())) {
									dealingLayout.setVisibility(View.VISIBLE);
									dealingTv.setText(type.getLabel());
								} else if (SALED.equals(type.getValue())) {
									saledLayout.setVisibility(View.VISIBLE);
									saledTv.setText(type.getLabel());
								} else if (FANS.equals(type.getValue())) {
									fansLayout.setVisibility(View.VISIBLE);
									fansTv.setText(type.getLabel());
								} else if (TOPIC.equals(type.getValue())) {
									topicVLayout.setVisibility(View.VISIBLE);
									topicTv.setText(type.getLabel());
								}
							}
						}

						// Only the topic and on-sale tabs get their highlight restored here; they
						// are the ones a goods render can land on without a tab tap.
						if (TOPIC.equals(currTypeId)) {
							topicTv.setTextColor(getResources().getColor(
									R.color.b));
							topicIv.setVisibility(View.VISIBLE);
						} else if (SALING.equals(currTypeId)) {
							salingTv.setTextColor(getResources().getColor(
									R.color.b));
							salingIv.setVisibility(View.VISIBLE);
						}

						// Seller fields are copied into the activity's fields, which chat, follow
						// and the header read later.
						if (goodsBean.getSeller() != null) {
							easemobID = goodsBean.getSeller().getEasemobId();
							headImgUrl = goodsBean.getSeller().getHeadImg();
							nickName = goodsBean.getSeller().getNickName();
							usrSign = goodsBean.getSeller().getSignature();
							isMerchant = goodsBean.getSeller().getIsMerchant();
							isFocus = goodsBean.getSeller().getIsFocus();
							usrId = goodsBean.getSeller().getUserId() + "";
							zoneBackground = goodsBean.getSeller()
									.getZoneBackground();
							tradeRate = goodsBean.getSeller().getTradeRate();
							// Each title name is appended to the nickname after a space, e.g.
							// nickname A with titles X and Y shows as "A X Y".
							if (!Util.isEmpty(goodsBean.getSeller()
									.getTitleNames())) {
								for (String titleName : goodsBean.getSeller()
										.getTitleNames()) {
									nickName += " " + titleName;
								}
							}
						}

						// 分享包不为空
						if (goodsBean.getShareInfo() != null
								&& !Util.isEmpty(goodsBean.getShareInfo()
										.getLinkUrl())) {
							shareBtn.setVisibility(View.VISIBLE);
							shareBtn.setOnClickListener(this);
						} else {
							shareBtn.setVisibility(View.GONE);
						}
						adapter.refreshGoods(goodsMap.get(currTypeId)
								.getResult(), mNetController);
						if (pageMap.containsKey(currTypeId)) {
							pageMap.put(currTypeId, pageMap.get(currTypeId) + 1);
						} else {
							pageMap.put(currTypeId, 1);
						}
						if (pageMap.get(currTypeId) > goodsBean.getTotalPage()) {
							lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
						} else {
							lv.setMode(Mode.BOTH);
						}

						// On the first goods render only, if the reply lists a topic tab, this
						// switches straight to it; that switch starts its own request, and
						// returning skips the rest of this goods rendering.
						if (isfirstVi) {
							isfirstVi = false;
							if (topicVLayout.getVisibility() == View.VISIBLE) {
								onClick(topicTv);
								return;
							}
						}

						// The empty-goods footer appears only when the latest pull-down page is
						// empty and the latest pull-up page is missing or empty.
						if (goodsBean.getResult().size() == 0
								&& (tmpGoodsBean == null || tmpGoodsBean
										.getResult().size() == 0)) {
							errLayout.setVisibility(View.GONE);
							errImg.setVisibility(View.GONE);
							errText.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							headerView.post(new Runnable() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.arg1 = headerView.getHeight();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}
							});
						} else {
							errLayout.setVisibility(View.GONE);
							errImg.setVisibility(View.GONE);
							errText.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					}
				}
				// The follow button's look depends on both the follow state and whether a
				// background image is shown; the same styling is repeated in handFocus and
				// LikeReceiver.
				if (isFocus == 1) {
					focusTv.setText("已关注");
					focusIv.setImageResource(R.drawable.cancel_focus_icon);
					if (hasBg) {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusBtn.setBackgroundResource(R.drawable.bg_white_line);
					} else {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusBtn.setBackgroundResource(R.drawable.red_round);
					}
				} else {
					focusTv.setText("关注");
					if (hasBg) {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusIv.setImageResource(R.drawable.icon_add_white);
						focusBtn.setBackgroundResource(R.drawable.bg_white_line);
					} else {
						focusIv.setImageResource(R.drawable.add_focus_icon);
						focusBtn.setBackgroundResource(R.drawable.bg_round_red);
						focusTv.setTextColor(getResources().getColor(R.color.b));
					}
				}
				// The background URL is stored as the layout's tag once its load starts, and
				// getTagWithImageView is consulted against that tag before each load.
				if (!Util.isEmpty(zoneBackground)
						&& Util.getTagWithImageView(topBgLayout,
								zoneBackground)) {
					ImageLoader.getInstance().loadImage(zoneBackground,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, final Bitmap loadedImage) {
									// The crop runs in a pre-draw listener so that topBgLayout's
									// measured height is known when it is computed.
									if (loadedImage != null) {
										hasBg = true;
										ViewTreeObserver vo = topBgLayout
												.getViewTreeObserver();
										vo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
											@Override
											public boolean onPreDraw() {
												try {
													float height = topBgLayout
															.getMeasuredHeight();
													int width = Util
															.getwidth(PersonalSpaceAct.this);
													// Compares the height-to-width ratio of the header,
													// using the screen width, with the image's ratio and
													// center-crops the image to the header's ratio.
													// Example: a 300 px tall header on a 1080 px screen
													// (0.278) and an 800x400 image (0.5) give sRatio <
													// pRatio, so finalHeight = 800*300/1080 = 222 and
													// rows 89 to 311 are kept.
													float pRatio = (float) loadedImage
															.getHeight()
															/ loadedImage.getWidth();
													float sRatio = height
															/ width;
													if (sRatio > pRatio) {
														// The decoder is made from the first loaded bitmap
														// and reused on every later pass.
														if (bitmapRegionDecoder == null) {
															byte[] data = CommonUtils
																	.bmpToByteArray(
																			loadedImage,
																			false,
																			100000);
															bitmapRegionDecoder = BitmapRegionDecoder
																	.newInstance(
																			data,
																			0,
																			data.length,
																			false);
														}
														if (options == null) {
															options = new BitmapFactory.Options();
															options.inPreferredConfig = Bitmap.Config.RGB_565;
														}
														// Header taller than the image: the full height is
														// kept and the width trimmed evenly. Example: header
														// 600 px tall on 1080 px (0.556) and an 800x400
														// image (0.5) give finalWidth = 400*1080/600 = 720,
														// keeping columns 40 to 760.
														int finalWidth = (int) (loadedImage
																.getHeight() * width / height);
														topBgLayout.setBackground(new BitmapDrawable(
																bitmapRegionDecoder
																		.decodeRegion(
																				new Rect(
																						(loadedImage.getWidth() - finalWidth) / 2,
																						0,
																						loadedImage.getWidth()
																								- (loadedImage.getWidth() - finalWidth)
																								/ 2,
																						loadedImage.getHeight()),
																				options)));
													} else if (sRatio < pRatio) {
														if (bitmapRegionDecoder == null) {
															byte[] data = CommonUtils
																	.bmpToByteArray(
																			loadedImage,
																			false,
																			100000);
															bitmapRegionDecoder = BitmapRegionDecoder
																	.newInstance(
																			data,
																			0,
																			data.length,
																			false);
														}
														if (options == null) {
															options = new BitmapFactory.Options();
															options.inPreferredConfig = Bitmap.Config.RGB_565;
														}
														int finalHeight = (int) (loadedImage
																.getWidth() * height / width);
														topBgLayout.setBackground(new BitmapDrawable(
																bitmapRegionDecoder
																		.decodeRegion(
																				new Rect(
																						0,
																						(loadedImage.getHeight() - finalHeight) / 2,
																						loadedImage.getWidth(),
																						loadedImage.getHeight()
																								- (loadedImage.getHeight() - finalHeight)
																								/ 2),
																				options)));
													} else {
														// Equal ratios use the bitmap as it is.
														topBgLayout
																.setBackground(new BitmapDrawable(
																		loadedImage));
													}
													// The listener removes itself after a successful
													// pass; if an exception is thrown it stays
													// registered and the crop is tried again on the next
													// draw.
													vo.removeOnPreDrawListener(this);
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Returning true lets the current draw go ahead.
												return true;
											}
										});
										// With an image behind the header, the icons, text and
										// buttons switch to white.
										backBtn.setImageResource(R.drawable.back_white);
										shareBtn.setImageResource(R.drawable.share_white);
										nickNameTv
												.setTextColor(getResources()
														.getColor(R.color.white));
										signTv.setTextColor(getResources()
												.getColor(R.color.white));
										chatBtn.setBackgroundResource(R.drawable.bg_white_line);
										chatBtn.setTextColor(getResources()
												.getColor(R.color.white));
										if (isFocus == 1) {
											focusBtn.setBackgroundResource(R.drawable.bg_white_line);
											focusTv.setText("已关注");
											focusTv.setTextColor(getResources()
													.getColor(R.color.white));
											focusIv.setImageResource(R.drawable.cancel_focus_icon);
										} else {
											focusBtn.setBackgroundResource(R.drawable.bg_white_line);
											focusTv.setText("关注");
											focusTv.setTextColor(getResources()
													.getColor(R.color.white));
											focusIv.setImageResource(R.drawable.icon_add_white);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
					// Tagging the layout with the URL lets getTagWithImageView compare against it
					// on later renders.
					topBgLayout.setTag(R.id.home_imageview_tag1, zoneBackground);
				}
				nickNameTv.setText(nickName != null ? nickName : "");
				signTv.setText(usrSign);
				// 设置成交率的Bar
				if (!Util.isEmpty(tradeRate)) {
					tradeRateLayout.setVisibility(View.VISIBLE);
					tradeRateTv.setText("成交率：" + tradeRate);
				} else {
					tradeRateLayout.setVisibility(View.GONE);
				}
				// 是商家
				if (isMerchant == 1) {
					authImg.setVisibility(View.VISIBLE);
				} else {
					authImg.setVisibility(View.INVISIBLE);
				}
				// Group 1 sellers get the star avatar with the nickname placed below it, and their
				// chat and report buttons are hidden. Other sellers get the round avatar and the
				// chat button, and the report button only when complaint reasons are stored.
				if (goodsBean.getSeller() != null && goodsBean.getSeller().getGroup() == 1) {
					// 隐藏私聊Button
					// 隐藏举报Button
					chatBtn.setVisibility(View.GONE);
					reportBtn.setVisibility(View.GONE);
					headStarIv.setVisibility(View.VISIBLE);
					headIv.setVisibility(View.INVISIBLE);
					// The avatar is loaded only when getTagWithImageView allows it, and is then
					// tagged with its URL, the same pattern used for the background.
					if (Util.getTagWithImageView(headStarIv, headImgUrl)) {
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						rlp.addRule(RelativeLayout.BELOW,
								R.id.personal_space_header_headStarIv);
						nickNameTv.setLayoutParams(rlp);
						ImageLoader.getInstance().displayImage(headImgUrl,
								headStarIv);
						headStarIv.setTag(R.id.home_imageview_tag1, headImgUrl);
					}
				} else {
					// 显示个人头像
					headIv.setVisibility(View.VISIBLE);
					headStarIv.setVisibility(View.GONE);
					if (Util.getTagWithImageView(headIv, headImgUrl)) {
						// 设置个人头像的地址
						ImageLoader.getInstance().displayImage(headImgUrl,
								headIv);
						headIv.setTag(R.id.home_imageview_tag1, headImgUrl);
					}
					// 如果缓存里有举报内容，可以举报
					if (Util.isEmpty(PreferenceUtils.getComplainReason(this))) {

						reportBtn.setVisibility(View.INVISIBLE);
					} else {
						reportBtn.setVisibility(View.VISIBLE);
					}
					chatBtn.setVisibility(View.VISIBLE);
				}
				// After 300 ms the current tab's underline is matched to its text width, since the
				// tab may not have been measured when this render ran.
				salingTv.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 下面的箭头，这样宽度就和Tab的文字字体宽度是相等的 不同的平台有误差
						if (TOPIC.equals(currTypeId)) {
							if (topicIv.getWidth() != topicTv.getWidth()) {
								RelativeLayout.LayoutParams topiclp = new RelativeLayout.LayoutParams(
										topicTv.getWidth(), 3);// 可以根据需要自己修改
								topiclp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								topicIv.setLayoutParams(topiclp);

							}
						} else if (SALING.equals(currTypeId)) {
							if (salingIv.getWidth() != salingTv.getWidth()) {
								RelativeLayout.LayoutParams salinglp = new RelativeLayout.LayoutParams(
										salingTv.getWidth(), 3);// 可以根据需要自己修改
								salinglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								salingIv.setLayoutParams(salinglp);

							}
						}
					}
				}, 300L);

			} else {
				// Failure hides the list and shows the error layout, which retries on tap; with no
				// server message the text falls back to a default.
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errText.setText(errMsg == null ? "网络连接异常" : errMsg);

				lv.setVisibility(View.GONE);
				SToast.showToast(errMsg, this);
			}
		}
		// Skipped when the first goods render returns early to switch to the topic tab.
		success = false;
	}

	/** 关注 - 取关 **/
	private void handFocus() {
		if (!PreferenceUtils.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
		} else {
			String[] keys = mNetController.getStrArr("userId");
			String[] values = mNetController.getStrArr(usrId);
			mNetController.requestNet(
					true,
					isFocus == 1 ? "merchant/cancelLike"
							: "merchant/addLike", keys, values, null, false,
					false, FLAG_FOCUS, null);
			if (isFocus == 0) {
				isFocus = 1;
				focusTv.setText("已关注");
				focusIv.setImageResource(R.drawable.cancel_focus_icon);
				if (hasBg) {
					focusTv.setTextColor(getResources().getColor(R.color.white));
					focusBtn.setBackgroundResource(R.drawable.bg_white_line);
				} else {
					focusTv.setTextColor(getResources().getColor(R.color.white));
					focusBtn.setBackgroundResource(R.drawable.red_round);
				}
			} else {
				isFocus = 0;
				focusTv.setText("关注");
				if (hasBg) {
					focusTv.setTextColor(getResources().getColor(R.color.white));
					focusIv.setImageResource(R.drawable.icon_add_white);
					focusBtn.setBackgroundResource(R.drawable.bg_white_line);
				} else {
					focusIv.setImageResource(R.drawable.add_focus_icon);
					focusBtn.setBackgroundResource(R.drawable.bg_round_red);
					focusTv.setTextColor(getResources().getColor(R.color.b));
				}
			}
			// 赋值当前商品对应商品发布人信息的关注状态
			if (goodsBean.getSeller() != null)
				goodsBean.getSeller().setIsFocus(isFocus);
			// 通知其他页的关注状态
			Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus_seller");
			focusIntent.putExtra("key_seller_id", sellerID);
			focusIntent.putExtra("key_is_focus", isFocus);
			sendBroadcast(focusIntent);
		}
	}

	/**
	 * Cleared on the first goods render, so the jump to the topic tab happens only once.
	 */
	private boolean isfirstVi = true;
	/**
	 * Adds the empty-state footer. Its height is the screen height minus the header height in
	 * arg1, e.g. 1920 - 700 = 1220 px. The footer is built and sized on the first message only;
	 * what 0 is sent for fans, 2 for topic and 1 for goods.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (footView == null) {
				footView = (View) LayoutInflater.from(PersonalSpaceAct.this)
						.inflate(R.layout.no_goods_hint, null);
				footViewhintTv = (TextView) footView
						.findViewById(R.id.no_goods_hint_text);
				int height = Util.getHeight(PersonalSpaceAct.this) - msg.arg1;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height);
				footView.setLayoutParams(params);
			}
			// Callers remove the footer before each render, so it is not added twice.
			lv.getRefreshableView().addFooterView(footView, null, false);
			if (msg.what == 0) {
				footViewhintTv.setText("快来成为TA的第一个粉丝吧~");
			} else if (msg.what == 2) {
				footViewhintTv.setText("快来发表你的想法吧~");
			} else {
				footViewhintTv.setText("TA还没有发布商品呢～");
			}
		};
	};

	/**
	 * Report dialog callback with the chosen reason.
	 */
	@Override
	public void onClick(String checkStr) {
		report(checkStr);
	}

	/**
	 * Pull-down reloads page 1 of the current tab without the loading dialog.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_DOWN, false, 0, null);
	}

	/**
	 * Pull-up sends requestModeType 0 with the article ID for the topic tab, and 2 with no article
	 * ID for all other tabs; a topic that is not loaded sends a null article ID.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		request(FLAG_PULL_UP, false, currTypeId.equals(TOPIC) ? 0 : 2,
				currTypeId.equals(TOPIC) && topicBean != null ? topicBean
						.getTopicResult().getTopic().getArticleId() : null);
	}

	/**
	 * Handles two broadcasts. A like change finds the product in the current tab's goods index and
	 * sets the favor state on that adapter row; a product missing from that index is ignored. A
	 * follow change for this seller updates isFocus and restyles the follow button the same way
	 * onNetComplete does.
	 */
	class LikeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_like")) {
				String likeStatus = intent.getStringExtra("key_like_state");
				String productID = intent
						.getStringExtra("key_product_id");
				if (productID != null && likeStatus != null
						&& storageSpace != null
						&& storageSpace.containsKey(currTypeId)
						&& storageSpace.get(currTypeId) != null
						&& storageSpace.get(currTypeId).containsKey(productID)) {
					String positionStr = storageSpace.get(currTypeId).get(
							productID);
					// The stored position indexes the adapter's rows directly; the list header is
					// separate from the adapter, so it does not shift the index.
					adapter.getItem(Integer.parseInt(positionStr)).setFavor(
							likeStatus);
					adapter.notifyDataSetChanged();
				}
			} else if (intent != null
					&& intent.getAction().equals("com.MIRIVO.sph.action_focus_seller")) {
				String sellerId = intent.getStringExtra("key_seller_id");
				int isFocus = intent.getIntExtra("key_is_focus", 0);
				// Follow changes for other sellers are ignored.
				if (sellerId == null || !sellerId.equals(sellerID))
					return;
				PersonalSpaceAct.this.isFocus = isFocus;
				if (isFocus == 1) {
					focusTv.setText("已关注");
					focusIv.setImageResource(R.drawable.cancel_focus_icon);
					if (hasBg) {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusBtn.setBackgroundResource(R.drawable.bg_white_line);
					} else {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusBtn.setBackgroundResource(R.drawable.red_round);
					}
				} else {
					focusTv.setText("关注");
					if (hasBg) {
						focusTv.setTextColor(getResources().getColor(
								R.color.white));
						focusIv.setImageResource(R.drawable.icon_add_white);
						focusBtn.setBackgroundResource(R.drawable.bg_white_line);
					} else {
						focusIv.setImageResource(R.drawable.add_focus_icon);
						focusBtn.setBackgroundResource(R.drawable.bg_round_red);
						focusTv.setTextColor(getResources().getColor(R.color.b));
					}
				}
			}
		}
	}

	/**
	 * Height and top of a row as last seen while it was the first visible item, read by
	 * getScrollY.
	 */
	class ItemRecod {
		private int height;
		private int top;
	}

}
