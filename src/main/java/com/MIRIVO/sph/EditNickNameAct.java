/*
 * Edits the user's nickname, starting from the value stored in preferences. A clear button is
 * visible only while the field has text. Commit checks a weighted length of 4 to 25 and posts the
 * trimmed name to "user/perfect". On success, onNetResult saves the nickname the server returns.
 * onNetComplete then updates the chat profile, broadcasts "com.MIRIVO.sph.action_update_head" with
 * nick=true, hides the keyboard and finishes.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

import org.json.JSONException;

/**
 *
 * @Description 编辑昵称界面
 */
public class EditNickNameAct extends BaseTouchBackActivity implements View.OnClickListener, TextWatcher, OnNetResultListenerV170 {
	private ImageButton backBtn;
	private EditText inputEt;
	private ImageButton clearBtn;// 清空edittext
	private Button commitBtn;// 提交修改昵称

	private String errMsg;
	private boolean isSuc = false;
	private NetControllerV171 mNetController;


	// 计算长度，汉字按两个字符计
	private int checkLen(String str) {
		int cjkCount = 0;
		for (int i = 0; i < str.length(); i++) {
			int charCode = str.charAt(i);
			if (charCode >= 19968 && charCode <= 40959) {
				cjkCount++;
			}
		}
		return str.length() + cjkCount;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.edit_nick_name_main);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.act_edit_nick_name_backBtn);
		inputEt = (EditText) findViewById(R.id.edit_nick_name_main_inputEt);
		clearBtn = (ImageButton) findViewById(R.id.edit_nick_name_main_clearBtn);
		commitBtn = (Button) findViewById(R.id.edit_nick_name_main_commitBtn);

	}

	@Override
	protected void init() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		backBtn.setOnClickListener(this);
		inputEt.addTextChangedListener(this);// 监听输入框内容变化
		// The watcher is registered before this setText, so onTextChanged already sets the clear
		// button's visibility for the prefilled name.
		inputEt.setText(PreferenceUtils.getNickName(this) != null ? PreferenceUtils.getNickName(this) : "");
		// The cursor is moved to the end only for stored names of 1 to 10 chars; otherwise it is
		// not moved here.
		if (PreferenceUtils.getNickName(this) != null && PreferenceUtils.getNickName(this).length() > 0 && PreferenceUtils.getNickName(this).length() <= 10) {
			inputEt.setSelection(PreferenceUtils.getNickName(this).length());// 光标移到最后边
		}
		clearBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		inputEt.requestFocus();


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view hide the keyboard whenever some view has focus.
		if (getCurrentFocus() != null) {
			Util.hideInputMethod(this);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_edit_nick_name_backBtn:
				back();
				break;

			case R.id.edit_nick_name_main_commitBtn:// 修改昵称
				if (!TextUtils.isEmpty(inputEt.getText().toString().trim())) {
					// Length is measured on the trimmed text: "ab" gives 2 and is rejected, while
					// "张三" gives 4 and is accepted.
					if (checkLen(inputEt.getText().toString().trim()) >= 4 && checkLen(inputEt.getText().toString().trim()) <= 25) {
						ViewUtils.showLoadingDialog(this, true);
						String nick = inputEt.getText().toString().trim();

						String[] keysArr = mNetController.getStrArr("nickName");
						String[] valuesArr = mNetController.getStrArr(nick);
						mNetController.requestNet(true, "user/perfect", keysArr, valuesArr, this, false, false, 0, null);
					} else {
						SToast.showToast("用户名长度应为4~25个字符", this);
					}
				} else {
					SToast.showToast("用户名不能为空", this);
				}

				break;

			case R.id.edit_nick_name_main_clearBtn:
				// Clearing fires onTextChanged, which hides the clear button.
				inputEt.setText("");
				break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//设置清空按钮
		if (s != null && s.length() > 0) {
			clearBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout, so the row does not shift while
			// typing.
			clearBtn.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Success needs code 0 and a "nickName" in the data; the server's value is stored, not the
		// typed text.
		if (baseBean.getCode() == 0 && baseBean.getData()!=null&&baseBean.getData().has("nickName")) {
			isSuc = true;
			try {
				PreferenceUtils.setNickName(this, baseBean.getData().getString("nickName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if (isSuc) {
			// Reads back the nickname that onNetResult has just stored.
			CommonUtils.updateProfileNickName(PreferenceUtils.getNickName(this));// 更新网易云信昵称
			SToast.showToast("用户名修改成功", this);
			Intent updateNick = new Intent("com.MIRIVO.sph.action_update_head");
			updateNick.putExtra("nick", true);
			sendBroadcast(updateNick);
			if (getCurrentFocus() != null) {
				Util.hideInputMethod(this);
			}
			finish();
		} else {
			SToast.showToast(errMsg, this);
		}
		// Reset so a later commit does not see this result.
		isSuc = false;
		errMsg = null;
	}

}
