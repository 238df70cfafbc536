/*
 * Full-width, centered help overlay that loads one of two layouts chosen by helpType and closes on
 * its close button. helpType 1 selects the left layout and its close id; any other value selects
 * the right one. The window is configured in the constructor, so plain show() is enough.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.MIRIVO.sph.R;

public class ReleaseHelpDialog extends Dialog implements View.OnClickListener {
	
	/** 窗口属性 */
	private Window window = null;
	private ImageButton closeBtn;
	private int helpType = 0;

	public ReleaseHelpDialog(Context context, int helpType) {
		super(context, R.style.Theme_LoginWarmDialog);
		this.helpType = helpType;
		if(helpType == 1){
			setContentView(R.layout.dialog_release_left_help);
			closeBtn = (ImageButton) findViewById(R.id.dialog_release_left_help_close);
		}else {
			setContentView(R.layout.dialog_release_right_help);
			closeBtn = (ImageButton) findViewById(R.id.dialog_release_right_help_close);
		}		
		// The close button is looked up by an id that depends on the chosen layout, so each layout
		// must contain its matching id.
		closeBtn.setOnClickListener(this);
		windowDeploy();
	}

	// 设置窗口显示
	public void windowDeploy() { 
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogShareWindowAnim); // 设置窗口弹出动画
		window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width=WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
	
	public int getHelpType() {
		return helpType;
	}

	@Override
	public void onClick(View v) {
		// Dismisses for any view, since this listener is only registered on the close button.
		this.dismiss();
	}
}
