/*
 * Shows one comment with its replies and lets the user reply to it, like or unlike it, and delete
 * or report it. The comment passed in the intent fills the header and the list at once. A
 * pull-down refresh then loads page one of the replies, and pull-up loads further pages. Every
 * request goes through one lazily created NetControllerV171. Most requests name this activity as
 * listener, so the result reaches onNetResult, which parses and stores it in shared fields, and
 * then onNetComplete, which updates the views and clears isSucc and errMsg. Likes, new replies and
 * deletions are also announced by broadcast intents.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReplyListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.NestListView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class ReplyListAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    
    /**
     * Passed with each request and handed back to onNetResult and onNetComplete so they can tell
     * which request finished. The two page flags share parsing but differ in whether the reply
     * list is replaced or appended to.
     */
    private static final int NET_FLAG_PULL_DOWN = 0x123;
    private static final int NET_FLAG_PULL_UP = 0x124;
    
    /**
     * Flags for the reply submit, delete and report requests, each handled by its own case in the
     * two callbacks.
     */
    private static final int FLAG_SUBMIT = 0x125;
    private static final int FLAG_DELETE = 0x126;
    private static final int FLAG_REPORT = 0x127;
    
    private ImageButton backBtn;
    private TextView titleTv;
    
    private CircleImageView headIv;
    private TextView userNameTv;
    private LinearLayout praisBtn;
    private ImageView praisIv;
    private TextView praisTv;
    private TextView timeTv;
    private ImageButton moreBtn;
    private TextView commentContentTv;
    
    private TableRow commentNumLayout;
    private TextView commentNumTv;
    private NestListView replyLv;
    
    private EditText replyEt;
    private Button commitBtn;
    private ReplyListAdapter adapter;
    
    private PullToRefreshScrollView refreshView;
    
    private NetControllerV171 mNetController;
    
    /**
     * The comment shown in the header. It starts as the intent extra and is replaced by every
     * successfully parsed reply-list response. The like, more and publish clicks are ignored while
     * it is null.
     */
    private CommentInfoBean.CommentsBean intentData;
    /**
     * Optional id from the intent. When it is not empty, reply-list requests use it instead of
     * intentData's comment id.
     */
    private String commentId;
    
    /**
     * Written by onNetResult and read by onNetComplete for the same request. onNetComplete resets
     * isSucc and errMsg after every call, so each response starts from failure.
     */
    private String succTip;
    private boolean isSucc;
    private String errMsg;
    
    /**
     * Next page number to request. It is set to 1 before a pull-down load and raised by one on
     * each successful page, so after page 1 arrives a pull-up asks for page 2.
     */
    private int pageIndex;
    /**
     * The last parsed page response, kept for onNetComplete's mode check and list update.
     */
    private CommentInfoBean.CommentsBean data;
    /**
     * The replies shown in the list. After a pull-down it is the same list object as the first
     * page's result, and pull-up pages are appended to it.
     */
    private List<CommentInfoBean.CommentsBean> refreshData;
    
    /**
     * Created on first use and reused; its right button is reconfigured each time it is shown.
     */
    private SPHDialog delOrReportDialog;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_reply_list);
    }
    
    @Override
    protected void findView() {
        
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        // INVISIBLE hides the shared top bar's right button while keeping its layout space.
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        
        headIv = (CircleImageView) findViewById(R.id.act_reply_headIv);
        userNameTv = (TextView) findViewById(R.id.act_reply_userNameTv);
        praisBtn = (LinearLayout) findViewById(R.id.act_reply_praisLayout);
        praisIv = (ImageView) findViewById(R.id.act_reply_praisIv);
        praisTv = (TextView) findViewById(R.id.act_reply_praisTv);
        commentContentTv = (TextView) findViewById(R.id.act_reply_contentTv);
        timeTv = (TextView) findViewById(R.id.act_reply_timeTv);
        
        moreBtn = (ImageButton) findViewById(R.id.act_reply_moreBtn);
        commentNumLayout = (TableRow) findViewById(R.id.act_reply_comentNumLayout);
        commentNumTv = (TextView) findViewById(R.id.act_reply_comentNumTv);
        replyLv = (NestListView) findViewById(R.id.act_reply_replyLv);
        
        replyEt = (EditText) findViewById(R.id.dialog_publish_comment_contentEt);
        commitBtn = (Button) findViewById(R.id.dialog_publish_comment_publishBtn);
        
        refreshView = (PullToRefreshScrollView) findViewById(R.id.act_reply_scrollView);
        
    }
    
    @Override
    protected void init() {
        // The comment may be absent, in which case only key_comment_id identifies it. The header
        // then stays empty until the first page loads and initView fills it.
        intentData = (CommentInfoBean.CommentsBean) getIntent().getSerializableExtra("key_comment");
        commentId = getIntent().getStringExtra("key_comment_id");
        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        commentNumLayout.setOnClickListener(this);
        praisBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        titleTv.setText("全部回复");
        if (!Util.isEmpty(intentData)) {
            initView();
        } else {
            // Without a comment the list starts with no data, so adapter is not null when a later
            // response reaches it.
            adapter = new ReplyListAdapter(null, this);
            replyLv.setAdapter(adapter);
        }
        // Only pull-down is allowed until a page response reports more pages. setRefreshing then
        // puts the view into its refreshing state, served by the listener registered just before
        // it.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setOnRefreshListener(this);
        refreshView.setRefreshing(false);
        
    }
    
    /**
     * Fills the header from intentData and builds a new adapter on its first page of replies. It
     * runs at start and after each pull-down, so each call replaces the previous adapter.
     * getReplyList() must not be null. isUp equal to 1 selects the red liked style, and any other
     * value selects the gray style.
     */
    private void initView() {
        adapter = new ReplyListAdapter(intentData.getReplyList().getResult(), this);
        replyLv.setAdapter(adapter);
        if (intentData.getUser() != null) {
            userNameTv.setText(intentData.getUser().getNickName());
            // Loads the head image only when Util.getTagWithImageView allows it, then records the
            // address in the view's tag under home_imageview_tag1.
            if (Util.getTagWithImageView(headIv, intentData.getUser().getHeadImg())) {
                ImageLoader.getInstance().displayImage(intentData.getUser().getHeadImg(), headIv);
                headIv.setTag(R.id.home_imageview_tag1, intentData.getUser().getHeadImg());
            }
        }
        commentContentTv.setText(intentData.getContent());
        ViewUtils.handleGoodNum(praisTv, (int) intentData.getUpNum());
        timeTv.setText(intentData.getCreateTime());
        // Shows the server's total reply count, not the number of replies loaded so far.
        commentNumTv.setText(String.valueOf(intentData.getReplyList().getTotal()));
        if (intentData.getIsUp() == 1) {
            praisBtn.setBackgroundResource(R.drawable.btn_red_radiu_bg2);
            praisIv.setImageResource(R.drawable.star_space_praise_h);
            praisTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            praisBtn.setBackgroundResource(R.drawable.btn_gray_radiu_bg2);
            praisIv.setImageResource(R.drawable.star_space_praise_n);
            praisTv.setTextColor(getResources().getColor(R.color.e));
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            case R.id.act_reply_praisLayout:// 点赞或取消
                if (intentData != null)
                    handlePrais();
                break;
            
            case R.id.act_reply_moreBtn:
                if (intentData != null)
                    showReportOrDelDialog();
                break;
            
            case R.id.act_reply_comentNumLayout:
                // Tapping the reply count row focuses the input and opens the keyboard.
                replyEt.requestFocus();
                Util.showInputMethod(this, replyEt);
                break;
            
            case R.id.top_bar_backBtn:
                back();
                break;
            
            case R.id.dialog_publish_comment_publishBtn:
                // Empty input is ignored. The reply is sent against the comment's article id and
                // comment id.
                if (intentData != null && !Util.isEmpty(replyEt.getText().toString()))
                    commit(intentData.getArticleId(), replyEt.getText().toString(), intentData.getCommentId());
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 请求网络获取数据
     *
     * @param isNeedLoading
     */
    private void requestData(boolean isNeedLoading, int flag) {
        // Requests page pageIndex of replies; the flag only decides how onNetComplete applies the
        // response. The id comes from key_comment_id when that is set and otherwise from
        // intentData, so one of the two must be present.
        if (isNeedLoading) {
            ViewUtils.showLoadingDialog(this, true);
        }
        // Lazily created and shared by every request in this activity; onDestroy cancels its task.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        String[] paras = mNetController.getStrArr("commentId", "pageIndex");
        String[] values = mNetController.getStrArr(Util.isEmpty(commentId) ? intentData.getCommentId() : commentId,
                                                   String.valueOf(pageIndex));
        mNetController.requestNet(false, "sns/comment/reply/list", paras, values, this, false, false, flag, null);
        
    }
    
    /**
     * 请求网络提交评论信息
     *
     * @param content
     */
    private void commit(String articleId, String content, String commentId) {
        // A user who is not logged in is sent to the login screen and the typed reply stays in the
        // field. Otherwise the keyboard is hidden before posting, and the result arrives under
        // FLAG_SUBMIT.
        if (!PreferenceUtils.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else {
            ViewUtils.showLoadingDialog(this, true);
            // 先隐藏软键盘，再提交评论
            Util.hideInputMethod(this);
            if (mNetController == null) {
                mNetController = new NetControllerV171();
            }
            String[] paramsFields = mNetController.getStrArr("articleId", "content", "commentId");
            String[] paramsValue = mNetController.getStrArr(articleId, content, commentId);
            mNetController.requestNet(true,
                                      "sns/comment/submit",
                                      paramsFields,
                                      paramsValue,
                                      this,
                                      false,
                                      false,
                                      FLAG_SUBMIT,
                                      null);
        }
        
    }
    
    /**
     * Toggles the like on the header comment at once, before any server answer. isUp flips between
     * 0 and 1 and upNum moves with it, so isUp 0 with upNum 5 becomes isUp 1 with upNum 6 and the
     * red style. The new state is broadcast and then sent to sns/comment/up, with operate set to
     * the new isUp. Without a login or a network connection nothing changes.
     */
    private void handlePrais() {
        if (!PreferenceUtils.isLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else if (!CommonUtils.isNetWorkConnected(this)) {
            SToast.showToast(R.string.no_wlan_text, this);
        } else {
            intentData.setIsUp(intentData.getIsUp() == 1 ? 0 : 1);
            if (intentData.getIsUp() == 1) {
                intentData.setUpNum(intentData.getUpNum() + 1);
            } else {
                intentData.setUpNum(intentData.getUpNum() - 1);
            }
            
            if (intentData.getIsUp() == 1) {// 点赞
                praisBtn.setBackgroundResource(R.drawable.btn_red_radiu_bg2);
                praisIv.setImageResource(R.drawable.star_space_praise_h);
                praisTv.setTextColor(getResources().getColor(R.color.white));
            } else {
                praisBtn.setBackgroundResource(R.drawable.btn_gray_radiu_bg2);
                praisIv.setImageResource(R.drawable.star_space_praise_n);
                praisTv.setTextColor(getResources().getColor(R.color.e));
            }
            ViewUtils.handleGoodNum(praisTv, (int) intentData.getUpNum());
            
            if (mNetController == null) {
                mNetController = new NetControllerV171();
            }
            // The broadcast carries the comment id under key_articleId, together with the new like
            // state and count.
            Intent actionIntent = new Intent("com.new.sph.action_reply_like");
            actionIntent.putExtra("key_articleId", intentData.getCommentId());
            actionIntent.putExtra("key_is_up", intentData.getIsUp());
            actionIntent.putExtra("key_up_num", intentData.getUpNum());
            sendBroadcast(actionIntent);
            String[] otherParams = mNetController.getStrArr("targetId", "operate");
            String[] otherValues = mNetController.getStrArr(intentData.getCommentId(), String.valueOf(intentData.getIsUp()));
            // No listener and flag 0 are passed, so this response never reaches onNetResult and
            // the toggled state set above stays as it is.
            mNetController.requestNet(true,
                                      "sns/comment/up",
                                      otherParams,
                                      otherValues,
                                      null,
                                      false,
                                      false,
                                      0,
                                      null);
        }
    }
    
    /**
     * Offers delete when the logged-in user wrote the comment and report otherwise. The dialog is
     * built once with a cancel button. The right button's listener, text and message are set on
     * every call, so they match the login and ownership state at the time of showing.
     */
    private void showReportOrDelDialog() {
        if (delOrReportDialog == null) {
            delOrReportDialog = new SPHDialog(this, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    delOrReportDialog.dismiss();
                }
            }, null);
            delOrReportDialog.setleftBtnText("取消");
        }
        // Login is checked again at tap time, and a user who is not logged in is sent to the login
        // screen instead.
        delOrReportDialog.setRightOnClickListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrReportDialog.dismiss();
                if (!PreferenceUtils.isLogin(ReplyListAct.this)) {
                    Intent intent = new Intent(ReplyListAct.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                } else {
                    // Ownership compares the stored user id with the author's id turned into a
                    // string; intentData.getUser() must not be null here.
                    if (PreferenceUtils.getUserID(ReplyListAct.this).equals(String.valueOf(intentData.getUser()
                                                                                               .getUserId()))) {
                        delCommentByPosition();
                    } else {
                        reportCommentByPosition();
                    }
                }
            }
        });
        if (PreferenceUtils.isLogin(this)
                && PreferenceUtils.getUserID(this).equals(String.valueOf(intentData.getUser().getUserId()))) {
            delOrReportDialog.setrightBtnText("删除");
            delOrReportDialog.setMessage("删除后将无法恢复");
            
        } else {
            delOrReportDialog.setrightBtnText("举报");
            delOrReportDialog.setMessage("举报恶意内容");
        }
        delOrReportDialog.show();
    }
    
    /**
     * Posts a removal of the header comment to sns/reportOrRemove. The request matches the report
     * request except for operationType 2 and FLAG_DELETE, and success closes the screen in
     * onNetComplete.
     */
    private void delCommentByPosition() {
        
        ViewUtils.showLoadingDialog(ReplyListAct.this, true);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        
        String[] params = mNetController.getStrArr("aceId", "type", "operationType", "publisherId");
        String[] values = mNetController.getStrArr(intentData.getCommentId(), "3", "2", intentData.getUser().getUserId()
                + "");
        mNetController.requestNet(true, "sns/reportOrRemove", params, values, this, false, false, FLAG_DELETE, null);
    }
    
    /**
     * Same request as the delete, but with operationType 1 and FLAG_REPORT; success only shows a
     * toast.
     */
    private void reportCommentByPosition() {
        ViewUtils.showLoadingDialog(ReplyListAct.this, true);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        
        String[] params = mNetController.getStrArr("aceId", "type", "operationType", "publisherId");
        String[] values = mNetController.getStrArr(intentData.getCommentId(), "3", "1", intentData.getUser().getUserId()
                + "");
        mNetController.requestNet(true, "sns/reportOrRemove", params, values, this, false, false, FLAG_REPORT, null);
    }
    
    @Override
    public void onLoadCache(Object resultCache) {}
    
    /**
     * First half of each response. It runs before onNetComplete for the same flag and only parses
     * and stores into isSucc, errMsg, data and succTip. Code 0 means success, and any other code
     * keeps the server message for the toast.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
            case NET_FLAG_PULL_DOWN:
            case NET_FLAG_PULL_UP:
                if (baseBean.getCode() == 0) {
                    // Both page flags advance pageIndex and replace intentData with the parsed
                    // comment, so a pull-up response also becomes the header's source.
                    pageIndex++;
                    isSucc = true;
                    data = NetControllerV171.parseJsonToObj(baseBean.getData(), CommentInfoBean.CommentsBean.class);
                    intentData = data;
                } else {
                    isSucc = false;
                    errMsg = baseBean.getMsg();
                }
                break;
            
            case FLAG_SUBMIT:
                if (baseBean.getCode() == 0) {
                    isSucc = true;
                    try {
                        // The tip is optional. A JSON error while reading it only prints the
                        // trace, and the request still counts as a success.
                        if (baseBean.getData().has("tip")) {
                            succTip = baseBean.getData().getString("tip");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    isSucc = false;
                    errMsg = baseBean.getMsg();
                }
                break;
            
            case FLAG_DELETE:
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
    
    /**
     * Second half of each response, applying what onNetResult stored. The refresh indicator and
     * the loading dialog are closed first, whatever the flag.
     */
    @Override
    public void onNetComplete(boolean isOffLine, int flag) {
        refreshView.onRefreshComplete();
        ViewUtils.dismissLoadingDialog(this);
        switch (flag) {
            case NET_FLAG_PULL_DOWN:
                if (isSucc) {
                    // With page 1 of totalPage 3, BOTH lets the user pull up for page 2. Once the
                    // page number reaches the total, only pull-down remains. initView then
                    // rebuilds the header and adapter from the new data before the list is set.
                    if (data.getReplyList().getPageIndex() >= data.getReplyList().getTotalPage()) {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    initView();
                    refreshData = data.getReplyList().getResult();
                    adapter.refresh(refreshData);
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            
            case NET_FLAG_PULL_UP:
                if (isSucc) {
                    // An empty page leaves the mode and the list as they were.
                    if (Util.isEmpty(data) || Util.isEmpty(data.getReplyList().getResult())) {
                        
                    } else {
                        if (data.getReplyList().getPageIndex() >= data.getReplyList().getTotalPage()) {
                            refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        } else {
                            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Appends to the list from earlier pages, or starts one if none has been
                        // loaded yet.
                        if (!Util.isEmpty(refreshData)) {
                            refreshData.addAll(data.getReplyList().getResult());
                        } else {
                            refreshData = data.getReplyList().getResult();
                        }
                        adapter.refresh(refreshData);
                    }
                    
                } else {
                    SToast.showToast(errMsg, this);
                }
                
                break;
            
            case FLAG_SUBMIT:
                if (isSucc) {
                    replyEt.setText("");
                    SToast.showToast(succTip, this);
                    // After a reply is posted, the list reloads from page 1 through the same
                    // refresh path used at start, and an action_reply_add broadcast is sent.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    refreshView.setRefreshing(false);
                    Intent actionIntent = new Intent("com.new.sph.action_reply_add");
                    sendBroadcast(actionIntent);
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            
            case FLAG_DELETE:
                ViewUtils.dismissLoadingDialog(this);
                if (isSucc) {
                    SToast.showToast(getResources().getString(R.string.delete_success), this);
                    Intent intent = new Intent("com.new.sph.action_reply_delete");
                    // The delete broadcast carries the article id. The screen closes because its
                    // comment has been removed.
                    intent.putExtra("key_articleId", intentData.getArticleId());
                    sendBroadcast(intent);
                    finish();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            
            case FLAG_REPORT:
                ViewUtils.dismissLoadingDialog(this);
                if (isSucc) {
                    SToast.showToast(getResources().getString(R.string.report_success), this);
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            default:
                break;
        }
        // Cleared after every flag, so a stale success or message cannot carry over to the next
        // response.
        isSucc = false;
        errMsg = null;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull-down always restarts at page 1, and the success handler then moves pageIndex on
        // to 2.
        pageIndex = 1;
        requestData(false, NET_FLAG_PULL_DOWN);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up requests the pageIndex left by the last successful page.
        requestData(false, NET_FLAG_PULL_UP);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetController != null) {
            mNetController.cancelTask();
        }
    }
}
