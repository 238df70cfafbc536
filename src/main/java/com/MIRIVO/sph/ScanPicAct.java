/*
 * Shows a list of PicBean images in a swipeable pager, starting at the index passed in the
 * launching intent, under a top bar whose title reads current/total. The list comes from the
 * "KEY_IMGLIST" extra or, when that extra is absent, is copied from
 * ChoosePicV275.INSTANCE.curImgList. In edit mode a delete button removes the current image from
 * the list the adapter was built on. Back, the back button and a tap on an image each return the
 * list, possibly shortened, to the caller as a RESULT_OK extra under the same key. init relies on
 * the views that findView looks up.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ScanAdapter;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanPicAct extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IOnClickListener, Animation.AnimationListener{
	
	private ImageButton backBtn, delBtn;
	private TextView titleTv;
	private HackyViewPager vp;
	/**
	 * Passed to the adapter in init and edited in place by delPic; this is the list returned to
	 * the caller.
	 */
	private List<PicBean> imgList;
	/**
	 * Index of the page shown: set from the intent, updated by onPageSelected, and read by delPic
	 * to pick the entry to remove.
	 */
	protected int position;
	private AlphaAnimation showAnim = null;
	private AlphaAnimation hideAnim = null;
	private RelativeLayout topLayout;
	private boolean isEdit;
	private ScanAdapter<PicBean> adapter = null;
	

	@Override
	protected void setContentView() {
		setContentView(R.layout.scan_pic_main);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps that the shared ImageLoader keeps in memory once this viewer is
		// destroyed.
		ImageLoader.getInstance().clearMemoryCache();
	}



	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		delBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		vp = (HackyViewPager) findViewById(R.id.scan_pic_main_vp);
		topLayout = (RelativeLayout) findViewById(R.id.top_bar_bgLayout);
	}

	@Override
	protected void init() {
		titleTv.setText("");
		delBtn.setImageResource(R.drawable.del_btn_bg);
		
		// Unchecked cast; the result is null when the extra is missing, which the fallback below
		// handles.
		imgList = (List<PicBean>) getIntent().getSerializableExtra("KEY_IMGLIST");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		position = getIntent().getIntExtra("position", 0);
		showAnim = new AlphaAnimation(0, 1);
		hideAnim = new AlphaAnimation(1, 0);
		showAnim.setDuration(300);
		hideAnim.setDuration(300);
		showAnim.setInterpolator(new AccelerateInterpolator());
		hideAnim.setInterpolator(new AccelerateInterpolator());
		// Fill-after keeps the final alpha, so the bar stays faded out or in until onAnimationEnd
		// sets its visibility.
		showAnim.setFillAfter(true);
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(this);
		showAnim.setAnimationListener(this);
		
		backBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		
		if(isEdit){
			delBtn.setVisibility(View.VISIBLE);
		}else{
			delBtn.setVisibility(View.GONE);
		}
		// Without a list in the intent, the viewer copies the picker's current list, if that
		// picker instance exists.
		if(imgList == null && ChoosePicV275.INSTANCE != null){
			imgList = new ArrayList<PicBean>();
			imgList.addAll(ChoosePicV275.INSTANCE.curImgList);
		}
		// The title is 1-based: position 0 with 5 images reads "1/5". With a missing or empty list
		// no adapter is made, so the pager stays empty.
		if(imgList != null && imgList.size() > 0){
			titleTv.setText(String.valueOf(position + 1) + "/" + imgList.size());
			adapter = new ScanAdapter<PicBean>(imgList, true, this);  
		}
		if(adapter != null){  
            adapter.setOnIClickListener(this);  
            vp.setAdapter(adapter);  
            vp.setCurrentItem(position);  
        }
		vp.setOnPageChangeListener(this);				
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bar_backBtn:	//返回
			Intent intent = new Intent();
			// Only a non-null list yields RESULT_OK with the list attached; otherwise the caller
			// gets RESULT_CANCELED.
			if (imgList != null) {
				intent.putExtra("KEY_IMGLIST", (Serializable)imgList);
				setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_CANCELED, intent);
			}
			back();
			break;
		case R.id.top_bar_rightBtn: //删除
			delPic();	
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Description 删除图片
	 */
	private void delPic(){
		if(adapter == null) return;
		if(imgList != null && imgList.size() > 0){
			// Removes the image on the current page. If that leaves the list empty, the screen
			// closes with RESULT_CANCELED, so the caller gets no list back.
			imgList.remove(position);
			if(imgList.size() <= 0){
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			}
		}
		adapter.notifyDataSetChanged();
		// Steps back one page when the removed image was the last page: with 3 images at position
		// 2, the count drops to 2, so position becomes 1 and the title reads "2/2".
		position = position >= adapter.getCount() ? position - 1 : position;
		titleTv.setText(String.valueOf(position + 1) + "/" + adapter.getCount());
	}

	@Override
	public void onBackPressed() {	
		Intent intent = new Intent();
		if (imgList != null) {
			intent.putExtra("KEY_IMGLIST", (Serializable)imgList);
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED, intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps position in step with swipes so that delPic removes the image the user is viewing.
		this.position = position;
		titleTv.setText(String.valueOf(position + 1) + "/" + adapter.getCount());
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility is set only once the fade ends, so the bar stays on screen for the whole
		// fade-out.
		if(animation == hideAnim){
			topLayout.setVisibility(View.GONE);
		}else if(animation == showAnim){
			topLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}



	@Override
	public void onClick(View v, String text, int position) {
		// A tap on an image returns the list and closes the screen in the same way as the back
		// key, then starts the top bar fade in the direction opposite to its current visibility.
		Intent intent = new Intent();
		if (imgList != null) {
			intent.putExtra("KEY_IMGLIST", (Serializable)imgList);
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED, intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);	
		if(topLayout.getVisibility() == View.VISIBLE){
			topLayout.startAnimation(hideAnim);
		}else{
			topLayout.startAnimation(showAnim);
		}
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
}
