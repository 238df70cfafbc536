/*
 * Backs a list of article comments with rows that show the author, text, like state, award flag
 * and inline replies, and that let the user like, reply to, delete or report each comment. getView
 * binds one CommentsBean per row and wires its click handlers. Likes are applied to the local bean
 * and broadcast before the request goes out. Reply, delete and report requests pass this adapter
 * as the network listener: onNetResult stores the outcome in isSucc, succTip and errMsg, and
 * onNetComplete reads those fields, switching on the request flag and the row position echoed back
 * with it. Several actions first check login and open LoginActivity when the user is signed out.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.CommentListAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReplyListAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommentInfoBean.CommentsBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.PublishCommentDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class CommentListAdapter extends BaseAdapter implements OnAdapterNetResultListener {
	private Activity		context;
	private List<CommentsBean> data;
	/**
	 * Defaults to true, so the single-list refresh keeps showing the load-more links until the
	 * four-argument refresh changes them.
	 */
	private boolean hasCommentMax = true;
	private boolean hasReplyMax = true;
	/**
	 * Total comment count compared against data.size() to decide whether the last row offers the
	 * all-comments button; it stays 0 until the four-argument refresh sets it, which keeps that
	 * button hidden.
	 */
	private int maxCommentShow;
	/**
	 * Created lazily on the first reply tap and reused for every row, so its position and listener
	 * are reset on each tap.
	 */
	private PublishCommentDialog commentDialog;
	/**
	 * Request flags passed to requestNet and handed back to onNetComplete, which uses them to tell
	 * submit, delete and report completions apart.
	 */
	private static final int FLAG_SUBMIT = 291;
	private static final int FLAG_DELETE = 292;
	private static final int FLAG_REPORT = 293;
	private NetControllerV171 mNetController;
	/**
	 * Outcome of the latest onNetResult call. These fields are shared by all three request kinds
	 * and read by onNetComplete. succTip keeps its old value when a response has no "tip".
	 */
	private String succTip, errMsg;
	private boolean isSucc;
	private IOnClickListener onClickListener;
	/**
	 * Built once and reused for delete and report. Only its right-button listener, text and
	 * message change per row.
	 */
	private SPHDialog delOrReportDialog;
	public void setIOnClickListener(IOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public CommentListAdapter(Activity context, List<CommentsBean> data) {
		this.context = context;
		this.data = data;
	}
	public void refresh(List<CommentsBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list and the limits that control the load-more links. For example,
	 * maxCommentShow 10 with 3 comments gives the last row an all-comments button.
	 */
	public void refresh(List<CommentsBean> data, boolean hasCommentMax, boolean hasReplyMax, int maxCommentShow) {
		this.data = data;
		this.hasCommentMax = hasCommentMax;
		this.hasReplyMax = hasReplyMax;
		this.maxCommentShow = maxCommentShow;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports 0 rows when Util.isEmpty judges the list empty, so a null list is not
		// dereferenced here.
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches views only for new rows. Recycled rows reuse the holder stored in
		// the tag, so every branch below must reset what an earlier comment set.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();

			holder.headIv = (CircleImageView) convertView.findViewById(R.id.item_comment_headIv);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.item_comment_userNameTv);
			holder.praisBtn = (LinearLayout) convertView.findViewById(R.id.item_comment_praisLayout);
			holder.praisTv = (TextView) convertView.findViewById(R.id.item_comment_praisTv);
			holder.praisIv = (ImageView) convertView.findViewById(R.id.item_comment_praisIv);
			holder.commentContentTv = (TextView) convertView.findViewById(R.id.item_comment_contentTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_comment_timeTv);
			holder.moreBtn = (ImageButton) convertView.findViewById(R.id.item_comment_moreBtn);
			holder.commentNumLayout = (TableRow) convertView.findViewById(R.id.item_comment_comentNumLayout);
			holder.commentNumTv = (TextView) convertView.findViewById(R.id.item_comment_comentNumTv);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.item_comment_replyLayout);
			holder.loadAllCommentBtn = (Button) convertView.findViewById(R.id.item_comment_loadAllCommentBtn);
			holder.awardTv = (TextView) convertView.findViewById(R.id.item_comment_awardTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommentsBean comment = data.get(position);
		if(comment.getUser()!=null){
			holder.userNameTv.setText(comment.getUser().getNickName());
			// The avatar is requested only when the helper returns true, and the URL is then
			// recorded on the view under home_imageview_tag1.
			if (Util.getTagWithImageView(holder.headIv, comment.getUser().getHeadImg())) {
				ImageLoader.getInstance().displayImage(comment.getUser().getHeadImg(), holder.headIv);
				holder.headIv.setTag(R.id.home_imageview_tag1, comment.getUser().getHeadImg());
			}
		}else{
			// Without a user, any pending load is cancelled and the image and tag are cleared, so
			// a recycled row does not show the previous author's avatar.
			holder.userNameTv.setText("");
			ImageLoader.getInstance().cancelDisplayTask(holder.headIv);
			holder.headIv.setImageDrawable(null);
			holder.headIv.setTag(R.id.home_imageview_tag1, null);
		}
		// 评论点赞状态
		if (comment.getIsUp() == 1) {// 已经赞过的
			holder.praisBtn.setBackgroundResource(R.drawable.btn_red_radiu_bg2);
			holder.praisIv.setImageResource(R.drawable.star_space_praise_h);
			holder.praisTv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.praisBtn.setBackgroundResource(R.drawable.btn_gray_radiu_bg2);
			holder.praisIv.setImageResource(R.drawable.star_space_praise_n);
			holder.praisTv.setTextColor(context.getResources().getColor(R.color.e));
		}
		// getUpNum is narrowed to int for the helper that formats the like count.
		ViewUtils.handleGoodNum(holder.praisTv, (int)comment.getUpNum());
		holder.commentContentTv.setText(comment.getContent());
		holder.timeTv.setText(comment.getCreateTime());
		if(comment.getIsAward()==1){
			holder.awardTv.setVisibility(View.VISIBLE);
		}else{
			holder.awardTv.setVisibility(View.GONE);
		}
		// 回复列表
		if (hasReply(comment)) {// 存在底部回复块
			// Shows the server's total reply count, which can be larger than the number of replies
			// embedded in the comment.
			holder.commentNumTv.setText(String.valueOf(comment.getReplyList().getTotal()));
			holder.replyLayout.setVisibility(View.VISIBLE);
			// Recycled rows still hold the reply TextViews of their previous comment, so they are
			// removed before this comment's replies are added.
			if (holder.replyLayout.getChildCount() != 0) {
				holder.replyLayout.removeAllViews();
			}
			for (int i = 0; i < comment.getReplyList().getResult().size(); i++) {

				TextView replyTv = new TextView(context);
				String name =
						Util.isEmpty(((CommentsBean) comment.getReplyList().getResult().get(i)).getUser()) ? "" : ((CommentsBean) comment.getReplyList().getResult().get(i)).getUser().getNickName();
				SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s：%s", name, ((CommentsBean) comment.getReplyList().getResult().get(i)).getContent()));
				// The span covers the name plus the full-width colon. For name "Ann" the text is
				// "Ann：…" and the span is 0 to 4, so only "Ann：" is drawn by TextSpan.
				ssb.setSpan(new TextSpan(), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				replyTv.setTextColor(context.getResources().getColor(R.color.e));
				replyTv.setText(ssb);
				holder.replyLayout.addView(replyTv);

				// After the last embedded reply a more link is added when hasReplyMax is set and
				// the total exceeds what is embedded. For example, total 5 with 3 embedded adds
				// the link; total 3 with 3 embedded does not.
				if (hasReplyMax && i == comment.getReplyList().getResult().size() - 1) {
					if (comment.getReplyList().getTotal() > comment.getReplyList().getResult().size()) {
						TextView loadMoreTv = new TextView(context);
						loadMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						loadMoreTv.setTextColor(context.getResources().getColor(R.color.e));
						loadMoreTv.setText("查看更多>");
						loadMoreTv.setPadding(0, Util.dip2px(context, 10), 0, 0);
						holder.replyLayout.addView(loadMoreTv);
						loadMoreTv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, ReplyListAct.class);
								// Passes the whole comment bean to ReplyListAct and starts it for
								// a result with request code 0.
								intent.putExtra("key_comment", (Serializable) data.get(position));
								context.startActivityForResult(intent, 0);
							}
						});
					}
				}
			}

		} else {// 不存在底部回复块
			holder.commentNumTv.setText("0");
			holder.replyLayout.setVisibility(View.GONE);
		}

		// 显示加载全部评论
		if (hasCommentMax && position == data.size() - 1) {
			// Only the last row can show the all-comments button. It appears when hasCommentMax is
			// set and maxCommentShow exceeds the loaded count, and it opens CommentListAct for
			// this comment's article.
			if (maxCommentShow > data.size()) {
				holder.loadAllCommentBtn.setVisibility(View.VISIBLE);
				holder.loadAllCommentBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommentListAct.class);
						intent.putExtra("key_articleId", data.get(position).getArticleId());
						context.startActivityForResult(intent, 0);
					}
				});
			} else {
				holder.loadAllCommentBtn.setVisibility(View.GONE);
			}
		} else {
			holder.loadAllCommentBtn.setVisibility(View.GONE);
		}

		// listener
		// 点赞
		holder.praisBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row's handler captures its own position, so the like is applied to the bean
				// at that position.
				handlePrais(position);
			}
		});
		// 写回复
		holder.commentNumLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentDialog == null)
					commentDialog = new PublishCommentDialog(context);
				// The shared dialog is told this row's position, and the listener below is
				// replaced on every tap, so the submit uses the position that the dialog passes
				// back.
				commentDialog.setPosition(position);	
				commentDialog.setIOnclickListener(new IOnClickListener() {
					@Override
					public void onClick(View view, String content, int position) {
						// The position here is the one supplied by the dialog callback, not the
						// row's, and it selects the article and parent comment ids for the reply.
						commitcomment(data.get(position).getArticleId(), content, data.get(position).getCommentId(), position);
					}
				});
				commentDialog.show();
			}
		});
		//更多
		holder.moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				showReportOrDelDialog(position);
			}
		});
		return convertView;
	}
	/**
	 * Signed-out users are sent to login and nothing is sent. Otherwise a loading dialog is shown,
	 * the keyboard hidden, and a submit request posted with FLAG_SUBMIT and the row position, both
	 * of which onNetComplete receives.
	 */
	private void commitcomment(String articleId, String content, String commentId, int position) {
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			context.overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		} else {
			ViewUtils.showLoadingDialog(context, true);
			if (mNetController == null)
				mNetController = new NetControllerV171();
			Util.hideInputMethod(context);
			// Keys and values are built as parallel arrays, so their order must match entry for
			// entry.
			String[] keys = mNetController.getStrArr("articleId", "content", "commentId");
			String[] values = mNetController.getStrArr(articleId, content, commentId);
			mNetController.requestNet(true, "sns/comment/submit", keys, values, this, FLAG_SUBMIT, position);
		}
	}
	
	private void showReportOrDelDialog(final int position) {
		// The dialog and its cancel button are set up once. The left listener only dismisses, so
		// it needs no per-row state.
		if(delOrReportDialog==null){
			delOrReportDialog = new SPHDialog(context, new OnClickListener() {
				@Override
				public void onClick(View v) {
					delOrReportDialog.dismiss();
				}
			}, null);
			delOrReportDialog.setleftBtnText("取消");
		}
		// Replaced on every call because the position it acts on changes. Login is checked again
		// when the button is pressed, not only when the dialog opens.
		delOrReportDialog.setRightOnClickListenr(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				delOrReportDialog.dismiss();
				if (!PreferenceUtils.isLogin(context)) {
					context.startActivity(new Intent(context, LoginActivity.class));
					context.overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				} else {
					// A comment by the current user is deleted; anyone else's, or one without a
					// user, is reported.
					if(data.get(position).getUser()!=null && PreferenceUtils.getUserID(context).equals(String.valueOf(data.get(position).getUser().getUserId()))){
						delCommentByPosition(position);
					}else{
						reportCommentByPosition(position);				
					}
				}
			}
		});
		// Uses the same ownership test as the click handler, plus login, to choose between the
		// delete and report text. A signed-out user therefore sees the report wording but is sent
		// to login on confirm.
		if(PreferenceUtils.isLogin(context) && data.get(position).getUser()!=null && PreferenceUtils.getUserID(context).equals(String.valueOf(data.get(position).getUser().getUserId()))){
			delOrReportDialog.setrightBtnText("删除");
			delOrReportDialog.setMessage("删除后将无法恢复");
		}else{
			delOrReportDialog.setrightBtnText("举报");
			delOrReportDialog.setMessage("举报恶意内容");
		}
		
		delOrReportDialog.show();
	}
	
	private void delCommentByPosition(int position) {
		// Sends the same sns/reportOrRemove request as reporting, but with operationType "2" and
		// FLAG_DELETE, and with the comment's own user id as publisherId.
		if (getItem(position) instanceof CommentsBean) {
			CommentsBean comment = (CommentsBean) getItem(position);
			ViewUtils.showLoadingDialog(context, true);

			if (mNetController == null)
				mNetController = new NetControllerV171();

			String[] keys = mNetController.getStrArr("aceId", "type", "operationType","publisherId");
			String[] values = mNetController.getStrArr(comment.getCommentId(), "3", "2",comment.getUser().getUserId()+"");
			mNetController.requestNet(true, "sns/reportOrRemove", keys, values, this, FLAG_DELETE, position);
		}
	}
	
	private void reportCommentByPosition(int position) {
		if (getItem(position) instanceof CommentsBean) {
			CommentsBean comment = (CommentsBean) getItem(position);
			ViewUtils.showLoadingDialog(context, true);

			if (mNetController == null)
				mNetController = new NetControllerV171();

			String[] keys = mNetController.getStrArr("aceId", "type", "operationType","publisherId");
			// Unlike delete, a comment without a user is still reported, with an empty
			// publisherId.
			String[] values = mNetController.getStrArr(comment.getCommentId(), "3", "1",comment.getUser()==null ? "" : comment.getUser().getUserId()+"");
			mNetController.requestNet(true, "sns/reportOrRemove", keys, values, this, FLAG_REPORT, position);
		}
	}

	private boolean hasReply(CommentsBean comment) {
		// A comment counts as having replies only when both the reply list and its result list are
		// non-empty by Util.isEmpty.
		return !Util.isEmpty(comment.getReplyList()) && !Util.isEmpty(comment.getReplyList().getResult());
	}

	private void handlePrais(final int position) {
		if (!PreferenceUtils.isLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			context.overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			return;
		}
		if (!CommonUtils.isNetWorkConnected(context)) {
			SToast.showToast(R.string.no_wlan_text, context);
			return;
		}
		// The like is toggled locally before the server answers. For example, isUp 0 with upNum 5
		// becomes isUp 1 with upNum 6, and tapping again returns it to 0 and 5.
		data.get(position).setIsUp(data.get(position).getIsUp() == 1 ? 0 : 1);

		if (data.get(position).getIsUp() == 1) {
			data.get(position).setUpNum(data.get(position).getUpNum() + 1);
		} else {
			data.get(position).setUpNum(data.get(position).getUpNum() - 1);
		}
		notifyDataSetChanged();

		if (mNetController == null)
			mNetController = new NetControllerV171();
		// Broadcasts the new state so other screens can update. The comment id travels under
		// key_articleId.
		Intent actionIntent = new Intent("com.new.sph.action_reply_like");
		actionIntent.putExtra("key_articleId", data.get(position).getCommentId());
		actionIntent.putExtra("key_is_up", data.get(position).getIsUp());
		actionIntent.putExtra("key_up_num", data.get(position).getUpNum());
		context.sendBroadcast(actionIntent);
		
		String[] keys = mNetController.getStrArr("targetId", "operate");
		String[] values = mNetController.getStrArr(data.get(position).getCommentId(), String.valueOf(data.get(position).getIsUp()));
		// This request passes no listener, so onNetComplete never runs for likes and the local
		// toggle is not undone if the request fails.
		mNetController.requestNet(true, "sns/comment/up", keys, values, null, false, false, 0, null);
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// Code 0 counts as success, and the optional "tip" string from the data object is kept for
		// the success toast. Any other code keeps the server message for the error toast.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			try {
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
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// Every branch dismisses the loading dialog first, then acts on the isSucc value left by
		// the latest onNetResult.
		switch (flag) {
		case FLAG_SUBMIT:
			ViewUtils.dismissLoadingDialog(context);
			if (isSucc) {
				// Closes and clears the shared reply dialog only after a successful submit. On
				// failure it stays open with the typed text.
				commentDialog.dismiss();
				commentDialog.clear();
				context.sendBroadcast(new Intent("com.new.sph.action_reply_add"));
				SToast.showToast(succTip, context);

				if (onClickListener != null) {
					onClickListener.onClick(null, null, position);
				}
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_DELETE:
			ViewUtils.dismissLoadingDialog(context);
			if (isSucc) {		
				SToast.showToast(context.getResources().getString(R.string.delete_success), context);
				Intent actionIntent = new Intent("com.new.sph.action_reply_delete");
				// Reads the comment at the echoed position to broadcast its id, so the list must
				// not have changed between the request and this callback.
				actionIntent.putExtra("key_articleId", data.get(position).getCommentId());
				context.sendBroadcast(actionIntent);
				if (onClickListener != null) {
					onClickListener.onClick(null, null, position);
				}
			} else {
				SToast.showToast(errMsg, context);
			}
		break;
		case FLAG_REPORT:
		    ViewUtils.dismissLoadingDialog(context);	
			if(isSucc){
				if (onClickListener != null) {
					onClickListener.onClick(null, null, position);
				}
				SToast.showToast(context.getResources().getString(R.string.report_success), context);
			}else{
				SToast.showToast(errMsg, context);
			}
        break;
		}
	}

	/**
	 * Caches the row's child views in the convertView tag so findViewById runs once per inflated
	 * row.
	 */
	class ViewHolder {
		CircleImageView headIv;
		TextView		userNameTv;
		LinearLayout	praisBtn;
		TextView		praisTv;
		ImageView		praisIv;
		TextView		commentContentTv;
		TextView		timeTv;
		ImageButton		moreBtn;
		TableRow	    commentNumLayout;
		TextView		commentNumTv;
		LinearLayout	replyLayout;
		Button			loadAllCommentBtn;
		TextView		awardTv;
	}
	/**
	 * Draws the reply author prefix in black. Clicking the prefix does nothing.
	 */
	class TextSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.black));
		}

		@Override
		public void onClick(View widget) {
		}
	}
	
}
