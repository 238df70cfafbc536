/*
 * Shows a promotional image as a dialog-style screen. It saves the gift description from the
 * intent in preferences, then loads the image and scales it to the screen. Tapping the image opens
 * the login screen with key_focus_brand set and closes this one. The close button just finishes
 * with its own animation.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 活动页
 */
public class RegistActivityDialogAct extends BaseActivity implements View.OnClickListener {
	
	private ImageView descIv;
	private ImageButton closeBtn;
	private String picUrl;
	private String giftName;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.dialog_homefloat);

	}

	@Override
	protected void findView() {
		descIv = (ImageView)findViewById(R.id.dialog_homefloat_image);
		closeBtn = (ImageButton)findViewById(R.id.dialog_homefloat_backBtn);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		picUrl = intent.getStringExtra("key_pic_url");
		giftName = intent.getStringExtra("key_gift_desc");
		
		// The gift is stored as soon as the screen opens, whether or not the user taps through.
		PreferenceUtils.setLoginPrize(RegistActivityDialogAct.this, giftName);
		
		closeBtn.setOnClickListener(this);
		descIv.setOnClickListener(this);
		
		ImageLoader.getInstance().displayImage(picUrl, descIv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			    if(loadedImage!=null){  
				  // The width is 5/7 of the screen and the height keeps the bitmap's aspect ratio.
				  // For example, a 1080px screen gives a width of 771, and a 600x800 bitmap then
				  // gets 771*800/600 = 1028. The cast expects descIv to sit in a LinearLayout.
				  LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) descIv.getLayoutParams();
				  llp.width = Util.getwidth(RegistActivityDialogAct.this)*5/7;
				  llp.height = llp.width*loadedImage.getHeight()/loadedImage.getWidth();
				  descIv.requestLayout();
			    }  
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_homefloat_backBtn:
			finish();
			overridePendingTransition(R.anim.activity_net_start_anim, R.anim.activity_net_exit_anim);
			break;
		case R.id.dialog_homefloat_image:
			Intent intent =new Intent(RegistActivityDialogAct.this,LoginActivity.class);
			intent.putExtra("key_focus_brand", true);
			// Login is started before finish(), and the loading transition applies to the switch.
			startActivity(intent);
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			finish();
			break;
		}
	}
	

}
