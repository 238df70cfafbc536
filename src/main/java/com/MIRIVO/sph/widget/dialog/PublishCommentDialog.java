/*
 * Bottom comment box whose publish button passes the typed text and a stored position to a
 * listener. If the user is not logged in, the button opens the login screen instead. Empty text
 * does nothing and the dialog stays open. The position tags which item the comment belongs to and
 * is handed back unchanged. show() lays the window out at the bottom, then focuses the input so
 * the keyboard appears.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

public class PublishCommentDialog extends Dialog implements android.view.View.OnFocusChangeListener {

	private EditText contentEt;
	private Button publishBtn;
	private IOnClickListener clickListener;
	/**
	 * Stays 0 with the one-argument constructor until setPosition is called.
	 */
	private int position;
	
	
	public void setIOnclickListener(IOnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public PublishCommentDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_publish_comment);
		contentEt = (EditText) findViewById(R.id.dialog_publish_comment_contentEt);
		publishBtn = (Button) findViewById(R.id.dialog_publish_comment_publishBtn);
		init();
	}
	
	public PublishCommentDialog(Context context ,int position) {
		super(context, R.style.dialog);
		this.position = position;
		setContentView(R.layout.dialog_publish_comment);
		contentEt = (EditText) findViewById(R.id.dialog_publish_comment_contentEt);
		publishBtn = (Button) findViewById(R.id.dialog_publish_comment_publishBtn);
		init();
	}
	
	/**
	 * 设置position 
	 */
	public void setPosition(int position){
		this.position = position;
	}
	
	private void init(){
		publishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.isEmpty(contentEt.getText().toString())){
					// Dismissed before the login check, so the dialog closes in both branches. The
					// typed text stays in the field until clear() is called.
					dismiss();
					if(!PreferenceUtils.isLogin(getContext())){ //判断当前是否是未登录状态
						Intent intent = new Intent(getContext(), LoginActivity.class);
						getContext().startActivity(intent);
					}else{
						if(clickListener != null){
							contentEt.clearFocus();
							// The text is read after dismiss(), which relies on dismissing not
							// emptying the field.
							clickListener.onClick(v, contentEt.getText().toString(), position);
						}
					}
				}

			}
		});
		
	}
	
	@Override
	public void show() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
		super.show();
		// The focus listener is attached only after super.show(). From then on, each focus change,
		// gained or lost, re-applies the always-visible soft input mode.
		contentEt.setOnFocusChangeListener(this);
		contentEt.requestFocus();
	}
	
	public void clear(){
		contentEt.setText("");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
}
