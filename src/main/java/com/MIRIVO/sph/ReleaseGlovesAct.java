/*
 * A consignment landing screen built only from stored preferences and click handlers; it makes no
 * network calls. init fills the address, phone and intro link. It hides the phone and intro views
 * when their setting is empty, so their clicks can only arrive when a value exists. Both booking
 * buttons check login first and otherwise go to login; the phone view opens a confirm dialog
 * before the dialer.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.SPHDialog;

/**
 * White-gloves consignment landing: how it works, where to send the goods, the service phone, and
 * the way on to booking (AddGlovesAct) or to the bookings already made (MyGlovesAct).
 */
public class ReleaseGlovesAct extends BaseTouchBackActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private ImageButton rightBtn;
	private TextView titleTv;
	private TextView addrTv;
	private TextView telTv;
	private TextView introTv;
	private Button bookBtn;
	private Button myGlovesBtn;
	private SPHDialog callDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_gloves);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		addrTv = (TextView) findViewById(R.id.act_release_gloves_addrTv);
		telTv = (TextView) findViewById(R.id.act_release_gloves_telTv);
		introTv = (TextView) findViewById(R.id.act_release_gloves_introTv);
		bookBtn = (Button) findViewById(R.id.act_release_gloves_bookBtn);
		myGlovesBtn = (Button) findViewById(R.id.act_release_gloves_myGlovesBtn);
	}

	@Override
	protected void init() {
		titleTv.setText("白手套寄卖");
		rightBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
		myGlovesBtn.setOnClickListener(this);

		// Address, phone and intro link are the gloves settings the splash stored from app/getConfig.
		String addr = PreferenceUtils.getGlovesAdd(this);
		// An empty address leaves the view blank rather than showing the label alone.
		addrTv.setText(Util.isEmpty(addr) ? "" : "寄送地址：" + addr);
		String tel = PreferenceUtils.getGlovesTel(this);
		if (Util.isEmpty(tel)) {
			telTv.setVisibility(View.GONE);
		} else {
			telTv.setText("客服电话：" + tel);
			telTv.setVisibility(View.VISIBLE);
			// The listener is attached only when a phone exists. The dialog re-reads the number
			// from preferences at tap time.
			telTv.setOnClickListener(this);
		}
		if (Util.isEmpty(PreferenceUtils.getGlovesAdvLink(this))) {
			introTv.setVisibility(View.GONE);
		} else {
			introTv.setVisibility(View.VISIBLE);
			introTv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_release_gloves_bookBtn:
			// Both the booking screen and the bookings list need a login. Without one, toLogin
			// runs and the target screen is not started.
			if (isLogin()) {
				startActivity(AddGlovesAct.class);
			} else {
				toLogin();
			}
			break;
		case R.id.act_release_gloves_myGlovesBtn:
			if (isLogin()) {
				startActivity(MyGlovesAct.class);
			} else {
				toLogin();
			}
			break;
		case R.id.act_release_gloves_introTv: {
			// The stored link is parsed to a Uri and routed by AdsUtil. When go2NextAct returns
			// null, nothing opens and no transition plays.
			Intent intent = AdsUtil.go2NextAct(this, Uri.parse(PreferenceUtils.getGlovesAdvLink(this)));
			if (intent != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
		} break;
		case R.id.act_release_gloves_telTv:
			showCallDialog(PreferenceUtils.getGlovesTel(this));
			break;
		default:
			break;
		}
	}

	/**
	 * A new dialog is built on every tap and replaces callDialog. The anonymous listeners dismiss
	 * it through that field.
	 */
	private void showCallDialog(final String tel) {
		callDialog = new SPHDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
				// ACTION_DIAL only fills in the dialer and waits for the user, so no call
				// permission is involved.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
		callDialog.setMessage("拨打白手套客服电话" + tel);
		callDialog.setBtnCount(2);
		callDialog.setleftBtnText("取消");
		callDialog.setrightBtnText("拨打");
		callDialog.show();
	}
}
