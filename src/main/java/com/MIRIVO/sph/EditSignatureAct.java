/*
 * Edits the user's signature. init fills the field with the locally stored signature, and a
 * non-blank entry is sent trimmed as "signature" to "user/perfect". onNetResult records success or
 * the server message in isSucc and errMsg, and onNetComplete acts on them. On success it saves the
 * trimmed text through PreferenceUtils, confirms with a toast, broadcasts an update intent and
 * closes.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

/**
 * 修改个性签名
 */
public class EditSignatureAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170{
	
	private ImageButton backBtn;
	private Button commitBtn;
	private EditText signatureEt;
	private NetControllerV171 mNetController;
	private boolean isSucc;
	private String errMsg;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_edit_signature);
		// Creating the controller here, before findView and init, lets commit() use it without a
		// null check.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.act_edit_signature_backBtn);
		commitBtn = (Button) findViewById(R.id.act_edit_signatureBtn);
		signatureEt = (EditText) findViewById(R.id.act_edit_signatureEt);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		// Pre-fills the field so the user edits the current signature rather than typing it again.
		signatureEt.append(PreferenceUtils.getUsrSign(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.act_edit_signature_backBtn:
			back();
			break;
		case R.id.act_edit_signatureBtn:
			// The emptiness check, commit() and the success path all use the trimmed text.
			if(Util.isEmpty(signatureEt.getText().toString().trim())){
				SToast.showToast("请正确填写个性签名", this);
			}else{
				commit();
			}
			break;
		}
	}
	
	private void commit() {
		String[] keys = mNetController.getStrArr("signature");
		// Trimming turns "  hello " into "hello", matching the text that passed the emptiness
		// check.
		String[] values = mNetController.getStrArr(signatureEt.getText().toString().trim());
		mNetController.requestNet(true, "user/perfect", keys, values, this, false, false, 0, null);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if(baseBean.getCode() == 0){
			isSucc = true;
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		if(isSucc){
			// Reads the field again rather than keeping the sent value, so the stored signature is
			// whatever the field holds when the response completes.
			PreferenceUtils.setUsrSign(this, signatureEt.getText().toString().trim());
			SToast.showToast("个性签名修改成功", this);
			// Sends the extra "nick" = true on the head-update action; whatever listens decides
			// what to refresh from it.
			Intent updateNick = new Intent("com.MIRIVO.sph.action_update_head");
			updateNick.putExtra("nick", true);
			sendBroadcast(updateNick);
			finish();
		}else{
			SToast.showToast(errMsg, this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
