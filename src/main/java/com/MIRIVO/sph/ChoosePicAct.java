/*
 * Runs a multi-image picker. A worker thread groups device images by bucket into folder entries,
 * and a main-thread handler then adds a ChooseFragment that shows them. Every preselected, picked
 * or photographed image goes through bottomLayoutAddView, which toggles it in the shared imgPathes
 * list, in the SELECT_MAP keys and in a thumbnail strip at the bottom, capped at
 * totalChoosePicCount. Before a capture the camera file name is saved in preferences, and it is
 * read back when the capture and preview results arrive. Confirming returns imgPathes to the
 * caller under KEY_IMGLIST.
 */
package com.MIRIVO.sph;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChooseCellAdapter;
import com.MIRIVO.sph.bean.ChoosePicBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.fragment.ChooseFragment;
import com.MIRIVO.sph.listener.IAdapterListener;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.CompressImgUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChoosePicAct extends BaseActivity implements View.OnClickListener {
	/** 存放多图选择的所有图片集合 */
	public static ArrayList<PicBean> imgPathes = null;
	/**
	 * Set to the running activity in setContentView; onDestroy does not clear it.
	 */
	public static ChoosePicAct INSTANCE = null;
	/** 已经选择的图片集合 */
	public static Map<String, Boolean> SELECT_MAP = null;
	/**
	 * Grid adapter obtained through iAdapterListener and notified after selection changes; it
	 * stays null until a listener is registered.
	 */
	private ChooseCellAdapter tempAdapter;
	private IAdapterListener iAdapterListener;
	private HorizontalScrollView hsv;
	private Button backBtn, okBtn;
	private ProgressDialog pd;
	private LinearLayout layout;
	private ImageView iv;
	private ImageButton cameraBtn;
	private TextView tv;
	private HashSet<ChoosePicBean> choosePicSet = null;
	private ArrayList<ChoosePicBean> choosePicList = null;
	/**
	 * Request codes that onActivityResult uses to tell the capture, preview and ScanPicAct results
	 * apart.
	 */
	private final int TAKE_PICTURE = 0x123;
	private final int PRE_PICTURE = 0x124;
	private final int FLAG_SCAN = 0x125;
	/**
	 * Name of the last capture file. Whenever this field is null, the copy kept in preferences is
	 * used instead.
	 */
	private String cameraFileName = null;
	/**
	 * Selection limit, replaced in init by the intent extra key_totalCount.
	 */
	public int totalChoosePicCount = 9;
	private String doneBtnTxt;

	/**
	 * IAdapterListener 下面是接口的方法：
	 */
	public void setIAdapterListener(IAdapterListener iAdapterListener) {
		// The listener supplies the adapter that bottomLayoutAddView and the thumbnail remove
		// handler refresh.
		this.iAdapterListener = iAdapterListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_title_back: // 向左 返回
			// The back button text acts as a state flag. backStep sets it to "  选择图片" (with two
			// leading spaces), and while it reads that the back action leaves the activity; any
			// other text means the tagged fragment has to be brought back first.
			if (backBtn.getText().equals("  选择图片")) {
				back();
			} else {
				backStep();
			}
			break;
		case R.id.choose_title_camera: // 拍照
			takePhoto();
			break;
		case R.id.choose_OkBtn: // 向右 确定
			Intent intent = new Intent();
			// imgPathes is the selection the caller reads; it is returned as is, whatever the grid
			// shows.
			intent.putExtra("KEY_IMGLIST", imgPathes);
			setResult(RESULT_OK, intent);

			finish();
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
			break;

		default:
			break;
		}
	}

	/**
	 * 拍照处理
	 */
	public void takePhoto() {
		String dir = FileUtils.getDir("camera");
		// A null directory from FileUtils.getDir is taken to mean there is no external storage.
		if (null == dir) {
			SToast.showToast("SD卡不存在，请插入SD卡后重试", this);
		} else {
			if (CommonUtils.hasCamera()) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// getFileName also assigns the field, so the name is also persisted below for the
				// result callbacks.
				cameraFileName = getFileName();
				if (cameraFileName != null) {
					// 保存拍照文件名
					PreferenceUtils.setCameraFileName(cameraFileName, this);
				}
				// The camera writes the full image to dir/cameraFileName, so the result intent's
				// data is never read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(dir, cameraFileName)));
				startActivityForResult(intent, TAKE_PICTURE);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
			} else {
				SToast.showToast(R.string.camera_warning, this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			// This local holds the preference copy; the path uses the field first and falls back
			// to it.
			String cameraFileName = null;
			if (resultCode == RESULT_OK) { // 表示拍照的返回，表示拍照成功
				cameraFileName = PreferenceUtils.getCameraFileName(this);
				Intent intent = new Intent(this, CameraPreviewAct.class);
				intent.putExtra("KEY_CAMERA_PATH", FileUtils.getDir("camera")
						+ "/" + (this.cameraFileName != null ? this.cameraFileName : cameraFileName));
				startActivityForResult(intent, PRE_PICTURE);
				overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);

			} else if (resultCode == RESULT_CANCELED) { // 表示拍照取消的返回，表示拍照取消
			} else { // 表示拍照失败的返回，表示拍照失败
				// Reached for any result code other than RESULT_OK and RESULT_CANCELED.
				SToast.showToast("SD卡不存在，请插入SD卡后重试", this);
			}
		} else if (requestCode == PRE_PICTURE) {
			// 预览照片的返回，照片预览返回以后的操作
			if (resultCode == RESULT_OK) { // 表示照片预览的返回，表示照片预览成功
				String tmpPath = FileUtils.getDir("camera");
				String savedFileName = PreferenceUtils.getCameraFileName(this);
				String fileName = this.cameraFileName == null ? savedFileName : this.cameraFileName;
				PicBean bean = new PicBean(tmpPath + "/" + fileName);
				// Passing imgPathes.size() as the position appends the photo at the end of the
				// strip.
				bottomLayoutAddView(null, bean, imgPathes.size());
			}
		} else if (requestCode == FLAG_SCAN) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The edited list from ScanPicAct replaces the selection. The list, the map
					// and the strip are cleared, then each entry is added again through
					// bottomLayoutAddView.
					List<PicBean> tempPathes = (List<PicBean>) data
							.getSerializableExtra("KEY_IMGLIST");
					imgPathes.clear();
					SELECT_MAP.clear();
					layout.removeAllViews();
					if (tempPathes != null) {
						for (int i = 0; i < tempPathes.size(); i++) {
							bottomLayoutAddView(null, tempPathes.get(i),
									imgPathes.size());
						}
					}
					if (imgPathes.size() == 0) {
						iv.setVisibility(View.VISIBLE);
						tv.setText("您还可以选择" + totalChoosePicCount + "张图片");
					}
					if (tempAdapter != null)
						tempAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A canceled ScanPicAct discards the whole selection, so the strip empties and the
				// hint shows the full limit.
				imgPathes.clear();
				SELECT_MAP.clear();
				layout.removeAllViews();
				if (imgPathes.size() == 0)
					iv.setVisibility(View.VISIBLE);
				tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size()) + "张图片");
			}
			if (tempAdapter != null)
				tempAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据系统时间、前缀、后缀产生一个文件名
	 */
	private String getFileName() {
		// Second resolution, so two captures within the same second produce the same file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = format.format(new Date(System.currentTimeMillis()));
		cameraFileName = "img" + time + ".jpg";
		return cameraFileName;
	}

	public void getData() {
		new Thread(new Runnable() {
			public void run() {
				Cursor c = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
						null);
				if (c != null) {
					// Moving past the last row lets moveToPrevious walk the rows from last to
					// first.
					c.moveToPosition(c.getCount());
					while (c.moveToPrevious()) {
						// Each row gives a bean holding the bucket name and the file path, with a
						// count of 0; the real count is filled in below.
						choosePicSet.add(new ChoosePicBean(c.getString(c
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
								c.getString(c
										.getColumnIndex(MediaStore.Images.Media.DATA)), 0));
					}
					c.close();
					Iterator<ChoosePicBean> iterator = choosePicSet.iterator();
					choosePicList = new ArrayList<ChoosePicBean>();
					while (iterator.hasNext()) {
						ChoosePicBean bean = iterator.next();
						// One more query per bucket on the worker thread counts its images with
						// SIZE > 0. Buckets with none are left out of choosePicList.
						Cursor cr = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								null,
								MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and "
										+ MediaStore.Images.Media.SIZE + ">0",
								new String[] { String.valueOf(bean.getDirName()) }, null);
						int count = cr.getCount(); // 取得数量
						if (count > 0) { // 有该类别的图片，并且大于0kb,有可能为0kb
							bean.setCount(count);
							choosePicList.add(bean);
							cr.close();
						} else {
							cr.close();
						}
					}
					choosePicSet = null;
					// The handler was created on the main thread, so the fragment is built there.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) {
			pd.dismiss();
		}
		// Nulled here, which is why bottomLayoutAddView and the remove handler check SELECT_MAP
		// for null.
		if (SELECT_MAP != null) {
			SELECT_MAP.clear();
			SELECT_MAP = null;
		}
		ImageLoader.getInstance().clearMemoryCache();

		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Same text flag as the back button: leave only when the first screen is showing,
		// otherwise step back.
		if (backBtn.getText().equals("  选择图片")) {
			ImageLoader.getInstance().stop();
			super.onBackPressed();
		} else {
			backStep();
		}
	}

	public void backStep() {
		// Expects the fragment the handler added under the tag "fragment". It puts that fragment
		// back into the container and restores the text that marks the first screen.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag("fragment");
		ft.show(fragment);
		ft.setCustomAnimations(R.anim.activity_exit_in_anim,
				R.anim.activity_exit_out_anim);
		ft.replace(R.id.choose_layout, fragment);
		ft.commitAllowingStateLoss();
		backBtn.setText("  选择图片");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Adds the folder fragment under the tag backStep looks up, then closes the dialog
			// shown in init.
			Fragment fragment = new ChooseFragment(choosePicList);
			ft.add(R.id.choose_layout, fragment, "fragment");
			ft.commitAllowingStateLoss();
			pd.dismiss();
		}
	};

	/**
	 * Adds an image to the selection if it is absent and removes it if present. The strip position
	 * is where the new cell is inserted; bmp may be null, in which case the image is decoded from
	 * its URL.
	 */
	@SuppressWarnings("deprecation")
	public void bottomLayoutAddView(final Bitmap bmp,
			final PicBean imgPath, final int position) {
		// An image with an empty URL is taken to be the camera capture and gets the capture file
		// path.
		if (Util.isEmpty(imgPath.getPicUrl())) {
			String tmpPath = FileUtils.getDir("camera")
					+ "/"
					+ (cameraFileName != null ? cameraFileName : PreferenceUtils
							.getCameraFileName(this));
			imgPath.setPicUrl(tmpPath);
		}
		// A full selection still lets an already selected URL through so that it can be
		// deselected. For example, with the limit at 9 and 9 chosen, a new URL only shakes the
		// hint, while a chosen URL is removed, leaving 8.
		if (imgPathes.size() >= totalChoosePicCount
				&& !SELECT_MAP.containsKey(imgPath.getPicUrl())) {
			tv.startAnimation(shakeAnimation(2));
			SToast.showToast("上传照片已满" + totalChoosePicCount + "张", this);
			return;
		}
		if (iAdapterListener != null) {
			tempAdapter = (ChooseCellAdapter) iAdapterListener.getAdapter();
		}
		// SELECT_MAP is toggled only once an adapter is known. When init feeds preselected images,
		// the map already holds their keys, so they are not flipped off.
		if (tempAdapter != null && SELECT_MAP != null) {
			if (SELECT_MAP.containsKey(imgPath.getPicUrl())) {
				SELECT_MAP.remove(imgPath.getPicUrl());
			} else {
				SELECT_MAP.put(imgPath.getPicUrl(), true);
			}
		}
		if (tempAdapter != null) {
			tempAdapter.notifyDataSetChanged();
		}
		// An existing URL means deselection: the cell and the entry are removed and the hint
		// updated. Returning right away keeps the for-each loop from advancing over the changed
		// list.
		for (PicBean tmpImgPath : imgPathes) {
			if (imgPath.getPicUrl().equals(tmpImgPath.getPicUrl())) {
				if (imgPathes.indexOf(tmpImgPath.getPicUrl()) < layout
						.getChildCount()) {
					layout.removeViewAt(imgPathes.indexOf(tmpImgPath));
				}
				imgPathes.remove(tmpImgPath);
				if (imgPathes.size() == 0) {
					iv.setVisibility(View.VISIBLE);
				}
				tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size())
						+ "张图片");
				return;
			}
		}

		final View bottomView = LayoutInflater.from(this).inflate(
				R.layout.choose_bottom_cell, null);
		ImageView bottomIv = (ImageView) bottomView
				.findViewById(R.id.sw_choose_bottom_cell_iv);
		ImageButton bottomBtn = (ImageButton) bottomView
				.findViewById(R.id.sw_choose_bottom_cell_btn);
		imgPathes.add(imgPath);
		tv.setText("您还可以选择" + (totalChoosePicCount - imgPathes.size()) + "张图片");
		iv.setVisibility(View.GONE);

		// Without a bitmap from the caller, a compressed bitmap is decoded from the file; if that
		// yields null, ImageLoader loads the URL below.
		Bitmap tmpBmp = bmp;
		if (tmpBmp == null) {
			tmpBmp = CompressImgUtils.getCompressBitmap(imgPath.getPicUrl(),
					200, true);
		}
		final String picUrl = imgPath.getPicUrl();
		bottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal uses the captured bean and the cell view, not an index, so it stays
				// correct after other cells shift.
				imgPathes.remove(imgPath);
				layout.removeView(bottomView);
				// While ReleaseSecondHandAct is active, the picId of each removed image is
				// appended to DEL_PIC_STR with comma separators. Removing ids 12 and then 15 gives
				// "12,15", and images without a picId add nothing.
				if (ReleaseSecondHandAct.INSTANCE != null) {
					if (ReleaseSecondHandAct.DEL_PIC_STR != null && ReleaseSecondHandAct.DEL_PIC_STR.length() > 0
							&& !Util.isEmpty(imgPath.getPicId())) {
						ReleaseSecondHandAct.DEL_PIC_STR.append(",");
					} else if (ReleaseSecondHandAct.DEL_PIC_STR == null) {
						ReleaseSecondHandAct.DEL_PIC_STR = new StringBuffer();
					}
					if (!Util.isEmpty(imgPath.getPicId())) {
						ReleaseSecondHandAct.DEL_PIC_STR.append(imgPath
								.getPicId()); // 获取网络图片的picId
					}
				}

				if (SELECT_MAP != null && SELECT_MAP.containsKey(picUrl)) {
					SELECT_MAP.remove(picUrl);
				}
				// The adapter is fetched again in case the listener now supplies a different one.
				if (iAdapterListener != null
						&& tempAdapter != iAdapterListener.getAdapter()) {
					tempAdapter = (ChooseCellAdapter) iAdapterListener
							.getAdapter();
				}
				if (tempAdapter != null) {
					tempAdapter.notifyDataSetChanged();
				}
				if (imgPathes.size() == 0) {
					iv.setVisibility(View.VISIBLE);
				}
				tv.setText("您还可以选择"
						+ (totalChoosePicCount - imgPathes.size()) + "张图片");
			}
		});

		if (tmpBmp != null) {
			bottomIv.setImageBitmap(tmpBmp);
			bottomIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoosePicAct.this,
							ScanPicAct.class);
					intent.putExtra("KEY_IMGLIST", imgPathes);
					intent.putExtra("isEdit", true);
					// The position extra is always the last index, whichever thumbnail was tapped.
					intent.putExtra("position", imgPathes.size() - 1);
					ChoosePicAct.this.startActivityForResult(intent, FLAG_SCAN);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
			});
			layout.addView(bottomView, position);
		} else {
			ImageLoader.getInstance().displayImage(imgPath.getPicUrl(),
					bottomIv);
			bottomIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoosePicAct.this,
							ScanPicAct.class);
					intent.putExtra("KEY_IMGLIST", imgPathes);
					intent.putExtra("isEdit", true);
					intent.putExtra("position", imgPathes.size() - 1);
					ChoosePicAct.this.startActivityForResult(intent, FLAG_SCAN);
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}
			});
			layout.addView(bottomView, position);
		}
		// Posting the scroll delays it until the new cell has been laid out, so the strip scrolls
		// fully right.
		hsv.post(new Runnable() {

			@Override
			public void run() {
				hsv.fullScroll(android.widget.HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}

	// 定义动画
	private Animation shakeAnimation(int CycleTimes) {
		// Moves 20 pixels along x; CycleInterpolator swings back and forth CycleTimes times within
		// 300 ms.
		Animation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(300);
		return translateAnimation;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_pic_main);
		INSTANCE = this;
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void findView() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		// SELECT_MAP and imgPathes must exist before any image passes through bottomLayoutAddView.
		// Views are also looked up here because findView is empty.
		SELECT_MAP = new HashMap<String, Boolean>();
		choosePicSet = new HashSet<ChoosePicBean>();
		List<PicBean> tempImgPathes = (List<PicBean>) getIntent()
				.getSerializableExtra("KEY_IMGLIST");
		totalChoosePicCount = getIntent().getIntExtra("key_totalCount", 9);
		doneBtnTxt = getIntent().getStringExtra("doneBtnTxt");
		imgPathes = new ArrayList<PicBean>();
		okBtn = (Button) findViewById(R.id.choose_OkBtn);
		if (doneBtnTxt != null && !doneBtnTxt.equals("")) {
			okBtn.setText(doneBtnTxt);
		}
		backBtn = (Button) findViewById(R.id.choose_title_back);
		cameraBtn = (ImageButton) findViewById(R.id.choose_title_camera);
		layout = (LinearLayout) findViewById(R.id.choose_bottom_layout);
		iv = (ImageView) findViewById(R.id.choose_bottom_iv);
		tv = (TextView) findViewById(R.id.choose_tv);
		hsv = (HorizontalScrollView) findViewById(R.id.choose_pic_hsv);

		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		if (tempImgPathes != null && tempImgPathes.size() > 0) {
			for (int i = 0; i < tempImgPathes.size(); i++) {
				// The key is added before the call, so the limit check lets preselected images
				// through even when they exceed the limit.
				SELECT_MAP.put(tempImgPathes.get(i).getPicUrl(), true);
				bottomLayoutAddView(null, tempImgPathes.get(i),
						imgPathes.size());
			}
		} else {
			tv.setText("您还可以选择" + totalChoosePicCount + "张图片");
		}

		// The dialog cannot be canceled, so the user waits until the handler dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后...");
		pd.setCancelable(false);
		pd.show();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for MobclickAgent session statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
