/*
 * Shows a panel at the bottom of the screen that slides up and shares a link with a thumbnail to
 * WeChat, either to a friend or to the friends circle. init takes the link, thumbnail URL, title
 * and description from a VIEW intent's URI query or from intent extras. onClick checks these
 * values, loads the thumbnail with ImageLoader and passes the bitmap to WeChatShareUtil. onResume
 * closes the panel once the user comes back to it after leaving.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.util.WeChatShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	
	private Button share2FriendBtn,share2FriendCircleBtn,cancelBtn;
	private LinearLayout shareLinear;
	private String thumbnail,title,desc,shareUrl;
	/**
	 * False until the first onResume; after that, every resume finishes the activity.
	 */
	private boolean isWechatReturn;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_share);
		
		// Zero decor padding with full width, wrapped height and bottom gravity makes the window
		// sit flush against the bottom edge of the screen.
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		

	}

	@Override
	protected void findView() {
		share2FriendBtn = (Button) findViewById(R.id.shared_dialog_shared2friend);
		share2FriendCircleBtn = (Button) findViewById(R.id.shared_dialog_shared2friendcircle);
		cancelBtn = (Button) findViewById(R.id.shared_dialog_cancel);
		shareLinear = (LinearLayout) findViewById(R.id.activity_share_linear);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// returning from WeChat closes the share panel
		if(isWechatReturn){
			finish();
		}
		// Set after the check, so the resume on launch keeps the panel open, and any later resume,
		// whatever paused the panel, closes it.
		isWechatReturn = true;
		
		
	}

	@Override
	protected void init() {
		AnimationSet animSet = new AnimationSet(true);
		// Starts the panel three times its own height below its resting place and moves it up over
		// 800 ms; the interpolator pulls back slightly first and overshoots before settling.
		TranslateAnimation tAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3f, Animation.RELATIVE_TO_SELF, 0f);
        animSet.addAnimation(tAnimation);
        animSet.setDuration(800);
        animSet.setInterpolator(new AnticipateOvershootInterpolator());
		shareLinear.startAnimation(animSet);
		share2FriendBtn.setOnClickListener(this);
		share2FriendCircleBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		String action = getIntent().getAction();
		// A VIEW intent carries the values as query parameters of its data URI, using the same
		// case-sensitive names as the extras; without a URI all four stay null and checkShare
		// later fails.
		if (Intent.ACTION_VIEW.equals(action)) {
			
			Uri uri = getIntent().getData();
			
			if (uri != null) {
				shareUrl = uri.getQueryParameter("Url");
				thumbnail = uri.getQueryParameter("Thumbnail");
				title = uri.getQueryParameter("Title");
				desc = uri.getQueryParameter("Description");
			}
			
		}else{
			shareUrl = getIntent().getStringExtra("Url");
			thumbnail = getIntent().getStringExtra("Thumbnail");
			title = getIntent().getStringExtra("Title");
			desc = getIntent().getStringExtra("Description");
		}
		
	}

	/**
	 * Requires a non-empty link, thumbnail and title; the description is optional and is shared as
	 * an empty string when null.
	 */
	private boolean checkShare() {
		if (shareUrl != null && !shareUrl.equals("")
				&& thumbnail!= null &&!thumbnail.equals("")
				&& title != null &&!title.equals(""))
			return true;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shared_dialog_shared2friend:
			if (checkShare()) {
				// Loading runs asynchronously: the loading dialog appears when it starts and every
				// other callback closes it. On failure nothing is shared and the panel stays open
				// for another choice.
				ImageLoader.getInstance().loadImage(thumbnail,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								ViewUtils.showLoadingDialog(ShareActivity.this,
										true);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);
								// When no bitmap arrives, the launcher icon is shared as the
								// thumbnail instead.
								if (loadedImage != null) {
									WeChatShareUtil.share2Friends(ShareActivity.this,
											loadedImage, title,
											desc == null ? "" : desc, shareUrl,
											null);
								} else {
									WeChatShareUtil.share2Friends(ShareActivity.this,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher,
													null), title,
											desc == null ? "" : desc, shareUrl,
											null);
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);

								SToast.showToast("分享已取消",ShareActivity.this);
							}
						});
			}else {
				// Missing data shows a toast and closes the panel.
				SToast.showToast("微信有点小问题，暂时分享不了", this);
				finish();
			}

			break;

		case R.id.shared_dialog_shared2friendcircle:
			// Same flow as the friend case, except that it calls share2FriendsCircle.
			if (checkShare()) {

				ImageLoader.getInstance().loadImage(thumbnail,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								ViewUtils.showLoadingDialog(ShareActivity.this,
										true);

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);
								if (loadedImage != null) {
									WeChatShareUtil.share2FriendsCircle(ShareActivity.this,
											loadedImage, title,
											desc == null ? "" : desc, shareUrl,
											null);
								} else {
									WeChatShareUtil.share2FriendsCircle(ShareActivity.this,
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.ic_launcher,
													null), title,
											desc == null ? "" : desc, shareUrl,
											null);
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								ViewUtils.dismissLoadingDialog(ShareActivity.this);

								SToast.showToast("分享已取消",ShareActivity.this);
							}
						});
			}else {
				SToast.showToast("微信有点小问题，暂时分享不了", this);
				finish();
			}
			break;

		case R.id.shared_dialog_cancel:
			finish();
			break;

		}

	}

}
