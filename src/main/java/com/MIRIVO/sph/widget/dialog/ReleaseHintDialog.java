/*
 * Shows a full-screen, bottom-anchored hint dialog whose content is chosen by an integer flag
 * passed to showDialog. Flags 1, 2, 3, 4 and 6 inflate the text layout through init and fill its
 * title and text rows, either through TextHandleUtil or as plain strings. Flag 5 inflates the
 * image layout through init2, whose photo button starts VideoPlayerActivity with a bundled video.
 * One click handler serves both layouts and dismisses on the close button.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.VideoPlayerActivity;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;

public class ReleaseHintDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set only by init2, so these stay null when a text flag was used.
	 */
	private ImageView bottomIv;
	private ImageButton photoBtn;

	/**
	 * Rows of the text layout; which of them are visible depends on the flag handled in
	 * showDialog.
	 */
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView titleTv;

	public ReleaseHintDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * Inflates the text layout and rebinds the title and row views. Because setContentView
	 * replaces the previous views, visibility and margins set for an earlier flag do not carry
	 * over to the next call.
	 */
	private void init() {

		setContentView(R.layout.dialog_hint_release1);

		findViewById(R.id.dialog_hint_release_closeBtn).setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.dialog_hint_release_titleTv);
		tv1 = (TextView) findViewById(R.id.dialog_hint_release_tv1);
		tv2 = (TextView) findViewById(R.id.dialog_hint_release_tv2);
		tv3 = (TextView) findViewById(R.id.dialog_hint_release_tv3);
		tv4 = (TextView) findViewById(R.id.dialog_hint_release_tv4);
		tv5 = (TextView) findViewById(R.id.dialog_hint_release_tv5);
		tv6 = (TextView) findViewById(R.id.dialog_hint_release_tv6);

	}

	private void init2() {

		setContentView(R.layout.dialog_hint_release2);

		bottomIv = (ImageView) findViewById(R.id.dialog_hint_release_bottomIv);
		photoBtn = (ImageButton) findViewById(R.id.dialog_hint_release_photoBtn);
		photoBtn.setOnClickListener(this);
		findViewById(R.id.dialog_hint_release_closeBtn).setOnClickListener(this);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomIv.getLayoutParams();
		// Keeps the image at a 750 by 1123 proportion of the width from Util.getwidth, multiplying
		// before dividing so integer division loses little: 1080 gives 1080 * 1123 / 750 = 1617.
		lp.height = Util.getwidth(getContext()) * 1123 / 750;
		bottomIv.requestLayout();
	}

	/**
	 * A flag outside 1 to 6 sets no content view, but the window is still configured and shown.
	 */
	public void showDialog(int flag) {

		TextHandleUtil handler = TextHandleUtil.getInstance();

		switch (flag) {
			case 1:
				init();
				titleTv.setText("快速发布");
				tv6.setVisibility(View.GONE);
				// Each row's string and a per-row number are handed to TextHandleUtil, which
				// writes its result into the given TextView.
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_1_1), 3, tv1);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_1_2), 3, tv2);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_1_3), 5, tv3);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_1_4), 3, tv4);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_1_5), 4, tv5);
				break;
			case 2:
				init();
				titleTv.setText("托管寄卖");
				tv6.setVisibility(View.VISIBLE);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_1), 3, tv1);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_2), 3, tv2);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_3), 3, tv3);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_4), 5, tv4);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_5), 3, tv5);
				handler.handReleaseHintTv(getContext().getString(R.string.release_hint_2_6), 4, tv6);
				break;
			case 3:
				init();
				titleTv.setText("评价说明");
				tv6.setVisibility(View.GONE);
				tv5.setVisibility(View.GONE);
				tv4.setVisibility(View.GONE);
				tv1.setText(getContext().getString(R.string.release_hint_3_1));
				tv2.setText(getContext().getString(R.string.release_hint_3_2));
				tv3.setText(getContext().getString(R.string.release_hint_3_3));
				break;
			case 4:
				init();
				titleTv.setText("货到付款");
				tv4.setVisibility(View.GONE);
				tv5.setVisibility(View.GONE);
				tv6.setVisibility(View.GONE);
				// Flag 4 swaps the middle text for the bottom text, then sets the top margins of
				// the three rows to 40, 15 and 15 dp.
				findViewById(R.id.dialog_hint_release_middleTv).setVisibility(View.GONE);
				findViewById(R.id.dialog_hint_release_bottomTv).setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams) tv1.getLayoutParams()).topMargin = Util.dip2px(getContext(), 40);
				((LinearLayout.LayoutParams) tv2.getLayoutParams()).topMargin = Util.dip2px(getContext(), 15);
				((LinearLayout.LayoutParams) tv3.getLayoutParams()).topMargin = Util.dip2px(getContext(), 15);
				tv1.setText(getContext().getString(R.string.release_hint_4_1));
				tv2.setText(getContext().getString(R.string.release_hint_4_2));
				tv3.setText(getContext().getString(R.string.release_hint_4_3));
				break;
			case 5:
				init2();
				break;
			case 6:
				init();
				titleTv.setText("型号查询方式");
				tv6.setVisibility(View.GONE);
				tv5.setVisibility(View.GONE);
				tv4.setVisibility(View.GONE);
				tv1.setText(getContext().getString(R.string.release_hint_5_1));
				tv2.setText(getContext().getString(R.string.release_hint_5_2));
				tv3.setText(getContext().getString(R.string.release_hint_5_3));
				break;
			default:
				break;
		}

		// Window attributes are applied after the content is chosen, so every flag opens
		// full-screen, anchored to the bottom, with the dialog animation.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);

		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_hint_release_closeBtn:
				dismiss();
				break;
			case R.id.dialog_hint_release_photoBtn:
				// The photo button leaves the dialog open and passes the raw video under the path
				// extra as an android.resource URI built from the package name and resource id.
				Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
				intent.putExtra("path", "android.resource://" + getContext().getPackageName() + "/" + R.raw.release_hint_video);
				getContext().startActivity(intent);
				break;
			default:
				break;
		}
	}

}
