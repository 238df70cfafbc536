/*
 * Shows a centred picture dialog in one of two forms. showDialog(int) displays a local drawable
 * such as PIC_GOODS or PIC_MAIL, with an OK button that only dismisses and no way to cancel.
 * showDialog(String, boolean, String) loads a remote image through Universal Image Loader and
 * turns the OK button into a link opened through AdsUtil. Both forms inflate the same layout on
 * each call and go through windowDeploy before show().
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 交易条款、直邮条款提示的Dialog
 */
public class SecondGoodsWarmDialog extends Dialog {

	public static final int PIC_GOODS = R.drawable.android_goods;

	public static final int PIC_MAIL = R.drawable.android_direct_mail;
	private Context context;
	/**
	 * Filled by windowDeploy.
	 */
	private Window window = null;

	private ImageView picIv;

	private Button okBtn;

	/**
	 * Looked up only by the URL form of showDialog.
	 */
	private Button closeBtn;

	public SecondGoodsWarmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void showDialog(int draw) {

		setContentView(R.layout.dialog_second_goods_main);
		this.picIv = (ImageView) findViewById(R.id.dialog_second_goods_main_picIv);
		this.okBtn = (Button) findViewById(R.id.dialog_second_goods_main_okBtn);
		this.okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		picIv.setImageResource(draw);
		windowDeploy();
		setCanceledOnTouchOutside(false);
		setCancelable(false);// 返回键也不能关闭对话框
		show();
	}

	public void showDialog(String url, boolean hasCloseBtn, final String linkUrl) {
		setContentView(R.layout.dialog_second_goods_main);
		this.picIv = (ImageView) findViewById(R.id.dialog_second_goods_main_picIv);
		this.okBtn = (Button) findViewById(R.id.dialog_second_goods_main_okBtn);
		closeBtn = (Button) findViewById(R.id.dialog_second_goods_main_closeBtn);

		ImageLoader.getInstance().displayImage(url, picIv, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			// Sizes the picture from its pixel size scaled by screen width over 750: on a
			// 1080-wide screen, a 600 by 800 image becomes 864 by 1152.
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) picIv.getLayoutParams();
				flp.width = (Util.getwidth(context) * loadedImage.getWidth()) / 750;
				flp.height = (Util.getwidth(context) * loadedImage.getHeight()) / 750;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// With no link, the OK button is hidden and the dialog is left to the close button or the
		// back key.
		if (Util.isEmpty(linkUrl)) {
			okBtn.setVisibility(View.GONE);
		} else {
			this.okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();

					// The dialog is dismissed first, and nothing is started if AdsUtil returns no
					// intent for the link.
					Intent linkIntent = AdsUtil.go2NextAct(getContext(), linkUrl);
					if (linkIntent != null) {
						getContext().startActivity(linkIntent);
					}

				}
			});
		}

		// With a close button the back key is disabled; without one the back key closes the
		// dialog. Touches outside never close it.
		if (hasCloseBtn) {
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			setCancelable(false);// 只能通过关闭按钮关闭对话框
		} else {
			setCancelable(true);
		}

		windowDeploy();
		setCanceledOnTouchOutside(false);
		show();

	}

	/**
	 * Gives the window a transparent background, centres it and applies the share animation.
	 */
	public void windowDeploy() {

		window = getWindow();
		window.setWindowAnimations(R.style.dialogShareWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);// 设置窗口背景

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);

	}
}
