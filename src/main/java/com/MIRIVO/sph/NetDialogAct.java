/*
 * Shows a server-supplied pop-up, read from the PopInfoBean extra, as a square dialog-styled
 * activity. Each button broadcasts which one was pressed: 0 for close, 1 for the main button. The
 * main button then closes, opens the login screen, or follows its URL, depending on that URL and
 * the login state. Back is ignored, so only the buttons close it, and every close plays the exit
 * animation.
 */
package com.MIRIVO.sph;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

/**
 * 网络请求的dialog
 */
public class NetDialogAct extends BaseActivity implements OnClickListener {

	private LinearLayout rootView;

	private RelativeLayout.LayoutParams rlp;

	private LinearLayout.LayoutParams llp;

	private RelativeLayout grandpaLayout;

	private LinearLayout fatherLayout;

	private ImageButton exitBtn;

	private TextView contentTv;

	private TextView titleTv;

	private Button bottomBtn;

	private PopInfoBean popInfo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.dialog_net);
	}

	@Override
	protected void findView() {
		rootView = (LinearLayout) findViewById(R.id.dialg_net_rootView);
		// When ExitAppUtils reports an instance of this activity as the top one, the root
		// background is made transparent.
		if (ExitAppUtils.getInstance().getTopActivity() instanceof NetDialogAct) {
			rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		contentTv = (TextView) findViewById(R.id.dialog_net_contentTv);
		fatherLayout = (LinearLayout) findViewById(R.id.dialog_net_fatherLayout);
		exitBtn = (ImageButton) findViewById(R.id.dialog_net_exitBtn);
		titleTv = (TextView) findViewById(R.id.dialog_net_titleTv);
		bottomBtn = (Button) findViewById(R.id.dialog_net_btn);
		grandpaLayout = (RelativeLayout) findViewById(R.id.dialog_net_grandpaLayout);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		popInfo = (PopInfoBean) getIntent().getSerializableExtra("key_net_dialog_bean");
		if (popInfo != null) {
			contentTv.setText(popInfo.getContent());
			titleTv.setText(popInfo.getTitle());
			bottomBtn.setText(popInfo.getButtonTitle());

			// A closable value of 1 shows the close button and 0 hides it; any other value keeps
			// the layout's own visibility.
			if (popInfo.getClosable() == 1) {
				exitBtn.setVisibility(View.VISIBLE);
			} else if (popInfo.getClosable() == 0) {
				exitBtn.setVisibility(View.GONE);
			}
		}
		bottomBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);

		if (rlp == null) {
			// The content square is 72% of screen width with 8 dp margins, so a 1080 px wide
			// screen gives a 777 px square.
			int width = (int) (Util.getwidth(this) * 0.72);
			int margins = Util.dip2px(this, 8);
			rlp = new RelativeLayout.LayoutParams(width, width);
			rlp.setMargins(margins, margins, margins, margins);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		if (llp == null) {
			// The outer square adds 8 dp to the inner one: at 1080 px and three pixels per dp,
			// 777.6 + 24 truncates to 801 px.
			int width = (int) (Util.getwidth(this) * 0.72 + Util.dip2px(this, 8));
			llp = new LinearLayout.LayoutParams(width, width);
		}
		fatherLayout.setLayoutParams(rlp);
		grandpaLayout.setLayoutParams(llp);

		// The text scrolls inside the fixed square instead of growing it.
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		Intent popInfoIntent = new Intent("com.MIRIVO.sph.action_pop_info_button");
		switch (v.getId()) {
		case R.id.dialog_net_exitBtn:
			popInfoIntent.putExtra("key_pop_info_button", 0);
			sendBroadcast(popInfoIntent);
			finish();
			break;
		case R.id.dialog_net_btn:
			popInfoIntent.putExtra("key_pop_info_button", 1);
			sendBroadcast(popInfoIntent);

			// With no URL the main button only closes the dialog.
			if (Util.isEmpty(popInfo.getButtonUrl())) {
				finish();
			} else {
				// A missing or empty isNeedLogin query parameter counts as "false".
				String isNeedLogin = getDefaultValue(queryParameter(Uri.parse(popInfo.getButtonUrl()), "isNeedLogin"),
						"false");
				// The dialog is not finished here, so it is still showing when the user comes back
				// from login.
				if (checkNeedLogin(this, isNeedLogin)) {
					startActivity(new Intent(this, LoginActivity.class));
					overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				} else {
					// go2NextAct may return null, in which case nothing is started but the dialog
					// still closes.
					Intent intent = AdsUtil.go2NextAct(this, Uri.parse(popInfo.getButtonUrl()));
					if (intent != null) {
						startActivity(intent);
					}

					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
	}

	private String getDefaultValue(String value, String defaultValue) {
		if (value != null && !value.equals(""))
			return value;
		else
			return defaultValue;
	}

	private String queryParameter(Uri uri, String key) {
		return uri.getQueryParameter(key);
	}

	private boolean checkNeedLogin(Context context, String isNeedLogin) {
		// Login is needed only when the flag is "true" or "yes", in any case, and the user is not
		// logged in.
		if ((isNeedLogin.equalsIgnoreCase("true") || isNeedLogin.equalsIgnoreCase("yes"))
				&& !PreferenceUtils.isLogin(context))

			return true;
		else
			return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_net_start_anim, R.anim.activity_net_exit_anim);
	}
}
