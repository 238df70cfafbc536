/*
 * Shows a just-taken photo in a zoomable PhotoView and lets the user accept or discard it. init
 * loads the image from the "KEY_CAMERA_PATH" extra or from the stored camera file, decodes a
 * downscaled copy and rotates it by the angle read from the file. Tapping the image fades the top
 * bar in or out. The two buttons report RESULT_OK or RESULT_CANCELED to the caller and then close
 * the screen.
 */
package com.MIRIVO.sph;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.CompressImgUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.MIRIVO.sph.widget.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;

/**
 * 拍照预览
 */
public class CameraPreviewAct extends BaseTouchBackActivity implements
		View.OnClickListener, Animation.AnimationListener ,IOnClickListener{
	private PhotoView iv;
	private Button backBtn, okBtn;
	
	private AlphaAnimation showAnim = null;
	private AlphaAnimation hideAnim = null;
	
	/**
	 * The decoded, unrotated bitmap; onDestroy recycles it.
	 */
	private Bitmap bmp = null;
	private RelativeLayout topLayout;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.camerapre_backBtn:
			// Every click ends with finish, so the result code set here is what the caller
			// receives.
			setResult(RESULT_CANCELED);
			break;
			
		case R.id.camerapre_okBtn:
			setResult(RESULT_OK);
			break;

		default:
			break;
		}
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim,
				R.anim.activity_exit_out_anim);
		
	}
	@Override
	public void onAnimationEnd(Animation anim) {
		// Visibility is set only when a fade ends. The tap handler reads it, so a tap during a
		// fade-out starts the fade-out again.
		if(anim == hideAnim){
			topLayout.setVisibility(View.GONE);
		}else if(anim == showAnim){
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}


	@Override
	public void onClick(View view, String text, int position) {
		// Registered on the PhotoView through setOnIClickListener; the text and position arguments
		// are not used here.
		if(topLayout.getVisibility()==View.VISIBLE){
			topLayout.startAnimation(hideAnim);
		}else{
			topLayout.startAnimation(showAnim);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.camerapre_main);
	}

	@Override
	protected void findView() {
		backBtn = (Button) findViewById(R.id.camerapre_backBtn);
		okBtn = (Button) findViewById(R.id.camerapre_okBtn);
		topLayout = (RelativeLayout) findViewById(R.id.camerapre_topLayout);
		iv = (PhotoView)findViewById(R.id.camerapre_iv);
	}

	@Override
	protected void init() {
		iv.setOnIClickListener(this);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
		showAnim = new AlphaAnimation(0.0f,1.0f);
		hideAnim = new AlphaAnimation(1.0f,0.0f);
	    showAnim.setDuration(300);  
	    hideAnim.setDuration(300);  
	    showAnim.setInterpolator(new AccelerateInterpolator()); 
	    hideAnim.setInterpolator(new AccelerateInterpolator());  
	    // fillAfter keeps the final alpha after the 300 ms fade, and the listener then applies the
	    // matching visibility.
	    showAnim.setFillAfter(true);
	    hideAnim.setFillAfter(true);
	    hideAnim.setAnimationListener(this);
	    showAnim.setAnimationListener(this);
	    
		String tmpFilePath = getIntent().getStringExtra("KEY_CAMERA_PATH");
		// Without the extra, the path is built from the "camera" directory and the file name saved
		// in preferences.
		String imgPath = tmpFilePath == null ?
				FileUtils.getDir("camera") + "/" + PreferenceUtils.getCameraFileName(this):tmpFilePath;
		// Decoded against half of Util.getwidth(this) to keep the bitmap small.
		bmp = CompressImgUtils.getCompressBitmap(imgPath,Util.getwidth(this)/2,false);
		Matrix matrix = new Matrix();
		/**
		 * 处理图片方向
		 */
		matrix.postRotate(UtilsCompressImg.getBitmapDegree(imgPath));
		// createBitmap applies the rotation to a full-size copy, and that copy is the bitmap
		// shown.
		Bitmap rotatedBmp =Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); 
		iv.setImageBitmap(rotatedBmp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bmp != null){
			bmp.recycle();
			bmp = null;
			System.gc();
		}		
	}

}
