/*
 * Shows an ad image with ok, skip and close controls. showDialog inflates the layout on every call
 * and wires ok and skip to the listener given through setOnClickListener, so that listener must be
 * set before showDialog. The ad image and the close button go to this class's own onClick. The
 * dialog ignores outside touches and the back key, so only close or the caller's code can end it.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

public class BenefitFirstStepDialog extends Dialog implements View.OnClickListener {
	

	private AdvBean adv;
	private ImageView advIv;//广告图
	private ImageButton closeBtn;//关闭
	private Button okBtn;
	private TextView skipTv;
	private Context context;

	private View.OnClickListener onClick;
	
	public void setOnClickListener(View.OnClickListener onClick) {
		this.onClick = onClick;
	}
	
	public BenefitFirstStepDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	

	public void showDialog(AdvBean adv ) {
		setContentView(R.layout.dialog_benefit_first_step);
		advIv = (ImageView) findViewById(R.id.dialog_benefit_first_step_advIv);
		closeBtn = (ImageButton) findViewById(R.id.dialog_benefit_first_step_closeBtn);
		okBtn = (Button) findViewById(R.id.dialog_benefit_first_step_okBtn);
		skipTv = (TextView) findViewById(R.id.dialog_benefit_first_step_skipBtn);
		
		//调整广告
		if (adv != null) {
			this.adv = adv;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advIv.getLayoutParams();
			// The width is the screen width minus the margin on both sides. For example, if the
			// screen is 1080px and dip2px returns 54, the width is 972px, and a ratio of 2 gives a
			// height of 486px.
			params.width = Util.getwidth(context) - Util.dip2px(context, 18) * 2;//减去左右的小间距
			params.height = (int) (params.width / adv.getRatio());
			advIv.setLayoutParams(params);
			advIv.setImageBitmap(adv.getPicBmp());
		} else {
			// The empty AdvBean keeps onClick from dereferencing null when the ad image is tapped.
			this.adv = new AdvBean();
		}
		
		closeBtn.setOnClickListener(this);
		advIv.setOnClickListener(this);
		
		if (this.onClick != null) {
			okBtn.setOnClickListener(onClick);
			skipTv.setOnClickListener(onClick);
		}
		
		//设置全局属性
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_benefit_first_step_advIv:
			// Only a non-empty link is parsed, and when AdsUtil returns null no activity is
			// started.
			if (!TextUtils.isEmpty(adv.getLinkUrl())) {
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(adv.getLinkUrl()));
				if (intent != null) {
					context.startActivity(intent);
				}
			}
			break;
		
		case R.id.dialog_benefit_first_step_closeBtn:
			dismiss();
			break;


		}
	}

}
