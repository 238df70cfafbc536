/*
 * Confirmation screen that shows the booking number from the intent and the saved mailing address.
 * It offers a screenshot button, which vibrates once on success. The exit button, the back key and
 * the details button all open one reminder dialog. The succDialogIsExit field decides whether
 * dismissing that dialog leaves the screen or opens MyGlovesAct.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.SPHDialog;

public class GlovesSuccAct extends BaseActivity implements View.OnClickListener {

	private ImageButton exitBtn;
	private Button detailBtn;
	private TextView gloveNoTv;
	private TextView addrTv;
	private Button screenshotBtn;
	private SPHDialog succDialog;
	private boolean succDialogIsExit;

	private String gloveNo;
	private Vibrator vibrator;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_gloves_succ);
	}

	@Override
	protected void findView() {
		gloveNoTv = (TextView) findViewById(R.id.act_gloves_succ_noTv);
		exitBtn = (ImageButton) findViewById(R.id.act_gloves_succ_exitBtn);
		detailBtn = (Button) findViewById(R.id.act_gloves_succ_detailBtn);
		addrTv = (TextView) findViewById(R.id.act_gloves_succ_addrTv);
		screenshotBtn = (Button) findViewById(R.id.act_gloves_succ_screenshotBtn);
	}

	@Override
	protected void init() {
		gloveNo = getIntent().getStringExtra("key_booknumber");
		gloveNoTv.setText(gloveNo);
		// The address comes from preferences, not from the intent.
		addrTv.setText("寄至：" + PreferenceUtils.getGlovesAdd(this));

		exitBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		screenshotBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_gloves_succ_exitBtn:
			showSuccDialog(true);
			break;
		case R.id.act_gloves_succ_detailBtn:
			showSuccDialog(false);
			break;
		case R.id.act_gloves_succ_screenshotBtn:
			// The vibration and the success toast happen only if ScreenShot reports success.
			if (CommonUtils.ScreenShot(null, v.getRootView(), this)) {
				if (vibrator == null) {
					vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				}
				long[] pattern = { 100, 400 }; // sleep for 100ms, and then vibrate for 400ms, only
				// vibrate once
				vibrator.vibrate(pattern, -1);
				SToast.showToast("截屏成功", this);
			} else {
				SToast.showToast("截屏失败", this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示用户寄出商品时附上预约号
	 * 
	 * @Title: showSuccDialog
	 * @return void
	 */
	private void showSuccDialog(final boolean isExit) {
		// The dialog and its listener are created once, so the choice is kept in a field that the
		// listener reads when tapped, instead of being captured from the first call.
		succDialogIsExit = isExit;
		if (succDialog == null) {
			succDialog = new SPHDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					succDialog.dismiss();
					// Exit goes back; details opens the bookings screen and finishes this one with
					// the start animation.
					if (succDialogIsExit) {
						back();
					} else {
						//查看我的预约单页面
						startActivity(new Intent(GlovesSuccAct.this, MyGlovesAct.class));
						finish();
						overridePendingTransition(R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					}
				}
			}, null);
			succDialog.setBtnCount(1);
			succDialog.setleftBtnText("知道了");
			succDialog.setTitle("非常重要！");
			succDialog.setMessage("请在寄出寄卖商品的时候务必将 \" 预约号写在纸上\" 和商品一起放入快递中一起寄到平台");
		}
		succDialog.show();
	}

	@Override
	public void onBackPressed() {
		// The back key shows the reminder instead of leaving straight away; leaving happens only
		// through the dialog's button.
		showSuccDialog(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
