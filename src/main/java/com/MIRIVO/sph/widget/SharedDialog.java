/*
 * Shows a bottom-anchored share sheet from the dialog_share layout. The share buttons run click
 * listeners supplied by the caller, a cancel button dismisses the sheet, and an optional extra
 * entry takes caller-set text, icon and listener. Both constructors inflate the same layout, build
 * the same slide-in animation and wire the same buttons; the two-listener one has no
 * share2WeiboListener, so its share2WeiboBtn is always hidden. The extra-entry setters only store
 * values. showDialog() applies them, shows the dialog, starts the animation and stretches the
 * window full width at the bottom.
 */
package com.MIRIVO.sph.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.Util;

/**
 * @Description: 分享弹出框
 */
public class SharedDialog extends Dialog {

	private Button cancelBtn;
	private Button share2FriendsBtn;
	private Button share2FriendsCircleBtn;
	private Button share2WeiboBtn;
	/**
	 * undifendl is the click listener for the optional extra entry, set through
	 * setUndifendListener.
	 */
	private View.OnClickListener share2FriendsListener,share2FriendsCircleListener,undifendl;
	private View.OnClickListener share2WeiboListener;
	private LinearLayout shareLayout;
	/**
	 * Built in the constructor and restarted on shareLayout on each showDialog() call.
	 */
	private AnimationSet animationSet;
	private LinearLayout undifendBtn;
	private TextView undifendTv;
	private ImageView undifendIv;
	private int undifendResouceId;
	private String undifendNameStr;

	/**
	 * theme selects the dialog style. A null share2WeiboListener hides share2WeiboBtn, while a
	 * null friend or circle listener just leaves that button without a click handler from here.
	 */
	public SharedDialog(Context context, int theme,
			View.OnClickListener share2FriendsListener,
			View.OnClickListener share2FriendsCircleListener,
			View.OnClickListener share2WeiboListener,
			IOnClickListener listener) {
		super(context, theme);
		this.share2FriendsListener = share2FriendsListener;
		this.share2FriendsCircleListener = share2FriendsCircleListener;
		this.share2WeiboListener = share2WeiboListener;
		setContentView(R.layout.dialog_share);
		share2FriendsBtn = (Button) findViewById(R.id.shared_dialog_shared2friend);
		share2FriendsCircleBtn = (Button) findViewById(R.id.shared_dialog_shared2friendcircle);
		shareLayout = (LinearLayout) findViewById(R.id.shared_dialog_linear);
		share2WeiboBtn = (Button) findViewById(R.id.shared_dialog_shared2weibo);
		cancelBtn = (Button) findViewById(R.id.shared_dialog_cancel);
		undifendBtn = (LinearLayout) findViewById(R.id.shared_dialog_undifendLayout);
		undifendIv = (ImageView) findViewById(R.id.shared_dialog_undifendIv);
		undifendTv = (TextView) findViewById(R.id.shared_dialog_undifendTv);
		if (animationSet == null) {
			animationSet = new AnimationSet(true);
			TranslateAnimation animation = null;
			// Slides up from three times its own height below its resting place (fromY 3.0
			// relative to self) to 0, with no horizontal move.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 3.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animationSet.addAnimation(animation);
			// One second long; the anticipate-overshoot interpolator pulls back first and springs
			// past the end before settling.
			animationSet.setDuration(1000);
			animationSet.setInterpolator(new AnticipateOvershootInterpolator());
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The back key cancels the sheet, but taps outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		if (this.share2FriendsListener != null) {
			share2FriendsBtn.setOnClickListener(this.share2FriendsListener);
		}
		if (this.share2FriendsCircleListener != null) {
			share2FriendsCircleBtn.setOnClickListener(this.share2FriendsCircleListener);
		}
		if (this.share2WeiboListener != null) {
			share2WeiboBtn.setOnClickListener(this.share2WeiboListener);
		}else {
			share2WeiboBtn.setVisibility(View.GONE);
		}
		
	}
	
	public SharedDialog(Context context, View.OnClickListener share2FriendsListener,
			View.OnClickListener share2FriendsCircleListener) {
		// Uses the fixed Theme_ShareDialog style instead of a caller-chosen theme.
		super(context, R.style.Theme_ShareDialog);
		this.share2FriendsListener = share2FriendsListener;
		this.share2FriendsCircleListener = share2FriendsCircleListener;
		setContentView(R.layout.dialog_share);
		share2FriendsBtn = (Button) findViewById(R.id.shared_dialog_shared2friend);
		share2FriendsCircleBtn = (Button) findViewById(R.id.shared_dialog_shared2friendcircle);
		shareLayout = (LinearLayout) findViewById(R.id.shared_dialog_linear);
		share2WeiboBtn = (Button) findViewById(R.id.shared_dialog_shared2weibo);
		cancelBtn = (Button) findViewById(R.id.shared_dialog_cancel);
		undifendBtn = (LinearLayout) findViewById(R.id.shared_dialog_undifendLayout);
		undifendIv = (ImageView) findViewById(R.id.shared_dialog_undifendIv);
		undifendTv = (TextView) findViewById(R.id.shared_dialog_undifendTv);
		if (animationSet == null) {
			animationSet = new AnimationSet(true);
			TranslateAnimation animation = null;
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 3.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animationSet.addAnimation(animation);
			animationSet.setDuration(1000);
			animationSet.setInterpolator(new AnticipateOvershootInterpolator());
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		if (this.share2FriendsListener != null) {
			share2FriendsBtn.setOnClickListener(this.share2FriendsListener);
		}
		if (this.share2FriendsCircleListener != null) {
			share2FriendsCircleBtn.setOnClickListener(this.share2FriendsCircleListener);
		}
		
		// share2WeiboListener is never set by this constructor, so this always takes the else
		// branch and hides share2WeiboBtn.
		if (share2WeiboListener != null) {
			share2WeiboBtn.setOnClickListener(this.share2WeiboListener);
		}else {
			share2WeiboBtn.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 设置底部ui取消自定义标题
	 * @param undifendNameStr 底部标题
	 */
	public void setUndifendNameStr(String undifendNameStr) {
		this.undifendNameStr = undifendNameStr;
	}
	
	/**
	 * 设置底部ui取消自定义icon
	 * @param undifendResouceId 底部icon
	 */
	public void setUndifendResouceId(int undifendResouceId) {
		this.undifendResouceId = undifendResouceId;
	}
	
	/**
	 * 设置底部ui点击触发事件
	 */
	public void setUndifendListener(View.OnClickListener l){
		undifendl = l;
	}

	public void showDialog() {
		// The extra entry appears only when both a non-empty name and a non-zero icon id are set;
		// a listener alone is not enough. Without a listener the entry shows but gets no click
		// handler from here.
		if (!Util.isEmpty(undifendNameStr) && undifendResouceId != 0) {
			undifendTv.setText(undifendNameStr);
			undifendIv.setImageResource(undifendResouceId);
			undifendBtn.setVisibility(View.VISIBLE);
			if (undifendl != null) {
				undifendBtn.setOnClickListener(undifendl);
			}
		}else {
			undifendBtn.setVisibility(View.GONE);
		}
		// The window animation and layout are changed after show(), and the attributes are then
		// written back with setAttributes so the new width and gravity apply.
		show();
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.anim_dialog);// 动画效果
		shareLayout.startAnimation(animationSet);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full screen width, pinned to the bottom edge.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
	}

}
