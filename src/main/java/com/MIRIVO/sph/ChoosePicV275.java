/*
 * Lets the user pick photos and short videos from the device's media store, take a photo with the
 * system camera, or record a clip, and returns the chosen list to the caller. On start it rebuilds
 * the selection strip and counts from the caller's list in the intent. A background thread then
 * queries MediaStore for images and videos and groups them by parent directory into dirMap before
 * the handler fills the grid adapter. Selection state is kept in step across imgList, picUrlMap,
 * the child views of selLayout, and picCount/videoCount. Items are added through putFile and
 * removed through removeFile, and the OK button reorders imgList before returning it.
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ChoosePicAdapterV275;
import com.MIRIVO.sph.bean.ChoosePicDirBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.PicBeanClick;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PicBeanComparator;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ReleaseHintDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.MediaRecorderConfig;

/**
 * 选取视频、图片，也可拍照、拍视频
 */
public class ChoosePicV275 extends BaseActivity implements OnClickListener, PicBeanClick {
	// 相册目录MAP
	public HashMap<String, ChoosePicDirBean> dirMap;
	// 所有照片集合
	public ArrayList<PicBean> allImgList;
	// 当前显示的相册照片集合
	public ArrayList<PicBean> curImgList;

	private ImageView arrowIv;
	private TextView titleTv;
	/**
	 * Turns the title arrow from 0 to 180 degrees around its own centre when the album list opens;
	 * rotateAnimReverse turns it back when that screen returns with data. Both get 300 ms and
	 * fillAfter in init, so the arrow stays in its end position.
	 */
	private RotateAnimation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	private RotateAnimation rotateAnimReverse = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Request codes matched in onActivityResult: TAKE_PICTURE comes back from the system camera
	 * and then starts a preview with PRE_PICTURE, whose OK result adds the photo.
	 */
	private final int TAKE_PICTURE = 291;
	private final int PRE_PICTURE = 293;
	
    /**
     * Request code for the album list screen; its result chooses which list the grid shows.
     */
    private final int FLAG_FOLDER = 292;
	private ListView picLv;									
	private ChoosePicAdapterV275 picAdapter;
	private View headerView;
	private ImageButton takeVideoBtn;		// 拍摄视频按钮
	private ImageButton takePhotoBtn;		// 拍照按钮

	/**
	 * Counts of selected videos and pictures, checked against VIDEO_MAX and PIC_MAX in checkMax
	 * and clamped back to zero after every change.
	 */
	private int videoCount = 0;
	private int picCount = 0;
	
	private final int PIC_MAX = 20;		// 最多可以选择多少图片
	private final int VIDEO_MAX = 1;	// 最多可以选择多少视频

	// 上一界面传来的【图片地址集合】
	private ArrayList<PicBean> imgList;

	/**
	 * Keys are the selected beans' picUrl; the value is the media URL for a video and null for a
	 * photo. Only key presence is read, through checkSel.
	 */
	private HashMap<String, String> picUrlMap; // 判断【选择】状态

	private HorizontalScrollView hsv;
	private LinearLayout selLayout;
	
	private ImageButton photoExplainBtn;
	private ReleaseHintDialog hintDialog;
	
	private ImageButton closeBtn;
	private LinearLayout okLayout;
	
	private TextView infoTv;			// 底部显示【选择统计】信息
	
	/**
	 * Points at the running activity from setContentView until onDestroy, and is null otherwise.
	 */
	public static ChoosePicV275 INSTANCE = null;
	
	// 检查是否超过【图片】或【视频】的选择数量
	public boolean checkMax(boolean isVideo){
		// Starts as allowed and is refused only when the relevant count has reached its limit,
		// with a toast explaining why. For example, picCount 20 refuses another picture, and
		// videoCount 1 refuses a second video.
		boolean canAdd = true;
		
		if(isVideo){
			if(videoCount >= VIDEO_MAX){
				canAdd = false;
			    SToast.showToast(R.string.video_max_warm, ChoosePicV275.this);
			}
		}else{
			if(picCount >= PIC_MAX){
				canAdd = false;
				SToast.showToast(R.string.pic_max_warm, ChoosePicV275.this);
			}
		}

		return canAdd;
	}
	
	// 拍摄完视频后【选择】它，向集合添加它
	public void addVideo(String picUrl, String mediaUrl, String videoDur, int videoDurL){
		// The video bean is built and added only if the video limit allows; addData2View then
		// registers it in imgList and picUrlMap, adds a strip view and raises videoCount.
		boolean canAdd = checkMax(true);
		if(canAdd){
			// 构造【视频】对象
			PicBean pBean = new PicBean(videoDur, videoDurL, true, mediaUrl);
			pBean.setPicUrl(picUrl);
			addData2View(pBean);
		}
	}

	public boolean checkSel(String picUrl) {
		// Creates the map lazily so the lookup never meets null; true means this picUrl is
		// currently selected.
		if (picUrlMap == null) {
			picUrlMap = new HashMap<String, String>();
		}
		return picUrlMap.containsKey(picUrl);
	}

	private void putFile(String picUrl, String mediaUrl, PicBean pBean) {
		// Appends the bean to the end of imgList, matching addData2View and onPicBeanClick, which
		// append its view to the end of selLayout, so list index and strip child index stay equal.
		if (picUrlMap == null) {
			picUrlMap = new HashMap<String, String>();
		}
		picUrlMap.put(picUrl, mediaUrl);

		if (imgList == null) {
			imgList = new ArrayList<PicBean>();
		}
		imgList.add(pBean);
	}

	/**
	 * Drops the map entry and the first bean with an equal picUrl, and returns that bean's former
	 * index in imgList, or -1 if none matched. Example: with [a, b, c] selected, removing b
	 * returns 1, which onPicBeanClick uses as the child index of b's strip view.
	 */
	private int removeFile(String picUrl) {
		if (picUrlMap == null) {
			picUrlMap = new HashMap<String, String>();
		}
		picUrlMap.remove(picUrl);

		if(imgList!=null && imgList.size()>0){
			for (int i = 0; i < imgList.size(); i++) {
				PicBean pBean = imgList.get(i);
				if (Util.isEqual(pBean.getPicUrl(), picUrl)) {
					imgList.remove(i);
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	protected void setContentView() {
		// Set before the layout is inflated, so INSTANCE is available from the start of the
		// activity's setup.
		INSTANCE = this;
		setContentView(R.layout.act_choose_pic_v275);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		INSTANCE = null;
	}
	
	@Override
	protected void findView() {
		closeBtn = (ImageButton) findViewById(R.id.act_choose_pic_v275_closeBtn);
		photoExplainBtn = (ImageButton) findViewById(R.id.act_choose_pic_v275_photoExplainBtn);

		titleTv = (TextView) findViewById(R.id.act_choose_pic_v275_titleTv);
		arrowIv = (ImageView) findViewById(R.id.act_choose_pic_v275_arrowIv);

		// 显示【图片列表】
		picLv = (ListView) findViewById(R.id.act_choose_pic_v275_picLv);
		
		selLayout = (LinearLayout) findViewById(R.id.act_choose_pic_v275_selLayout);
		hsv = (HorizontalScrollView) findViewById(R.id.act_choose_pic_v275_hsv);
		
		okLayout = (LinearLayout) findViewById(R.id.act_choose_pic_v275_okLayout);
		infoTv = (TextView) findViewById(R.id.act_choose_pic_v275_infoTv);
	}
	
	private void scrollToLast() {
        // Posted rather than run directly, so the scroll happens after the layout pass has
        // measured a newly added strip item; scrolling at once could stop short of it.
        hsv.post(new Runnable() {
            @Override
            public void run() {
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
	}

	@Override
	protected void init() {
		photoExplainBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		
		// fillAfter keeps the arrow turned while the album screen is open, until rotateAnimReverse
		// runs.
		rotateAnim.setDuration(300);
		rotateAnim.setFillAfter(true);
		
		rotateAnimReverse.setDuration(300);
		rotateAnimReverse.setFillAfter(true);

		// Builds the header, the selection strip and the media query; the grid adapter itself is
		// created later by the handler.
		initAdapterData();
	}

	private void initAdapterData() {
		// header的XML
		headerView = LayoutInflater.from(this).inflate(R.layout.choose_pic_v275_header, null);
		
		LinearLayout headerLayout = (LinearLayout) headerView.findViewById(R.id.choose_pic_v275_headerLayout);
		LinearLayout.LayoutParams headerLayoutLp = (LayoutParams) headerLayout.getLayoutParams();
		// Header height is half of the screen width minus 14 dp. Example: a 1080 px screen at
		// density 3 gives (1080 - 42) / 2 = 519 px.
		int headerCellWidth = (Util.getwidth(this) - Util.dip2px(this, 14.0f)) / 2;
		headerLayoutLp.height = headerCellWidth;
		headerLayout.setLayoutParams(headerLayoutLp);
		
		// The header with both capture buttons is added to the ListView here, before any adapter
		// is set, since setAdapter is only called later in the handler or onActivityResult.
		takeVideoBtn = (ImageButton) headerView.findViewById(R.id.choose_pic_v275_header_takeVideoBtn);
		takePhotoBtn = (ImageButton) headerView.findViewById(R.id.choose_pic_v275_header_takePhotoBtn);

		// 【加入header】
		picLv.addHeaderView(headerView);
		takeVideoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);

		// 获得【图片列表】集合
		imgList = (ArrayList<PicBean>) getIntent().getSerializableExtra("KEY_IMGLIST");
		// A caller that passes no list starts with an empty selection.
		if (imgList == null) {
			imgList = new ArrayList<PicBean>();
		}
		// Rebuilds the lookup map and counts from the passed list: a bean with a media URL counts
		// as a video, otherwise as a picture, and a bean with an empty picUrl is left out of both.
		// Example: two photos and one video give picCount 2 and videoCount 1.
		picUrlMap = new HashMap<String, String>();
		for(PicBean pBean:imgList){
			if (!Util.isEmpty(pBean.getPicUrl())) {
				if(!Util.isEmpty(pBean.getMediaUrl())){
					picUrlMap.put(pBean.getPicUrl(), pBean.getMediaUrl());
					videoCount++;
				}else{
					picUrlMap.put(pBean.getPicUrl(), null);
					picCount++;
				}
			}
		}
		
		// One strip view per passed bean, in list order, so strip child i matches imgList entry i,
		// as removeFile's returned index relies on.
		for (int i = 0; i < imgList.size(); i++) {
			final PicBean pBean = imgList.get(i);

			final View selView = LayoutInflater.from(this).inflate(R.layout.sel_item_v275, null);
			ImageView selIv = (ImageView) selView.findViewById(R.id.sel_item_v275_iv);
			final ImageView playIv = (ImageView) selView.findViewById(R.id.sel_item_v275_playIv);
			// Deleting from the strip removes the view, lowers the matching count, removes the
			// bean from imgList and the map, and redraws the grid. The counts are then clamped at
			// zero before the summary text is updated.
			selView.findViewById(R.id.sel_item_v275_delBtn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selLayout.removeView(selView);
					
					if(Util.isEmpty(pBean.getMediaUrl())){
						picCount--;
					}else{
						videoCount--;
					}
					
					removeFile(pBean.getPicUrl());
					if (picAdapter != null)
						picAdapter.notifyDataSetChanged();
					
					if(picCount<=0){
						picCount = 0;
					}
					if(videoCount<=0){
						videoCount = 0;
					}
					infoTv.setText("视频：" + videoCount + "  图片：" + picCount);
				}
			});

			// 填充数据
			if(!Util.isEmpty(pBean.getMediaUrl())){
				if(pBean.getPicUrl().startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
					ImageLoader.getInstance().displayImage(pBean.getPicUrl(), selIv);
				}else{
					ImageLoader.getInstance().displayImage("file://" + pBean.getPicUrl(), selIv);
				}
				playIv.setVisibility(View.VISIBLE);
			}else{
				if(pBean.getPicUrl().startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
					ImageLoader.getInstance().displayImage(pBean.getPicUrl(), selIv);
				}else{
					ImageLoader.getInstance().displayImage("file://" + pBean.getPicUrl(), selIv);
				}
				playIv.setVisibility(View.GONE);
			}
			
			selIv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoosePicV275.this, ScanPicAct.class);
					// The position is looked up when the item is clicked rather than when it is
					// created, so it stays right after earlier items are removed.
					intent.putExtra("position", imgList.indexOf(pBean));
		            intent.putExtra("KEY_IMGLIST", imgList);
		            startActivity(intent);
		            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}});
			
			selLayout.addView(selView);
			
			// Keeps the strip scrolled to its newest item as items are added.
			scrollToLast();
		}
		
		infoTv.setText("视频：" + videoCount + "  图片：" + picCount);

		if (allImgList == null) {
			allImgList = new ArrayList<PicBean>();
		}

		// 查询出所有【图片】和【视频】
		ViewUtils.showLoadingDialog(ChoosePicV275.this, true);
		// The MediaStore queries run off the main thread behind a loading dialog. allImgList and
		// dirMap are only written here, and the handler message is sent after all writes finish,
		// so the UI reads them afterwards.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Photos are added first and videos after; the sort and reverse below then merge
				// them into one order, the reverse of PicBeanComparator's.
				allImgList.addAll(getAllPhoto());
				allImgList.addAll(getAllVideo());

				// 排序后倒序
				Collections.sort(allImgList, new PicBeanComparator());
				Collections.reverse(allImgList);

				// Each album gets the same ordering as the full list, a child count, and a cover
				// taken from the first item's picUrl, which for a video is its thumbnail or, if
				// none was found, its file path.
				if (dirMap != null) {
					Set<String> dirKeySet = dirMap.keySet();
					Iterator<String> keys = dirKeySet.iterator();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						ChoosePicDirBean dirBean = dirMap.get(key);

						Collections.sort(dirBean.getImgList(), new PicBeanComparator());
						Collections.reverse(dirBean.getImgList());

						dirBean.setChildCount(dirBean.getImgList().size());

						if (dirBean.getImgList().size() > 0) {
							if (!Util.isEmpty(dirBean.getImgList().get(0).getMediaUrl())) {
								// 视频
								dirBean.setPicUrl(dirBean.getImgList().get(0).getPicUrl());
							} else {
								// 照片
								dirBean.setPicUrl(dirBean.getImgList().get(0).getPicUrl());
							}
						}

						// This only replaces the value under a key that already exists, which is
						// not a structural change, so the running keySet iterator does not fail.
						dirMap.put(key, dirBean);
					}
				}

				// The message itself is empty; receiving it is the signal that the lists are
				// ready.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private List<PicBean> getAllPhoto() {
		List<PicBean> photos = new ArrayList<PicBean>();

		String[] projection = new String[] { Media._ID, Media.DATA, Media.DISPLAY_NAME,
		Media.BUCKET_DISPLAY_NAME, Media.DATE_MODIFIED };
		// Queries external images by most recently modified. Each row becomes a PicBean that is
		// added both to the returned list and to the dirMap entry for its folder.
		Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection,
		        null, null, Media.DATE_MODIFIED + "  desc");

		while (cursor.moveToNext()) {

			String filePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String dirName = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
			long createTime = cursor.getLong(cursor.getColumnIndex(Media.DATE_MODIFIED));

			// Albums are keyed by parent directory path, so two folders with the same bucket
			// display name stay separate; an existing entry takes the latest row's bucket name.
			String dirPath = new File(filePath).getParent();

			PicBean fileItem = new PicBean(filePath);
			fileItem.setCreateTime(createTime);
			photos.add(fileItem);
			if (dirMap == null)
				dirMap = new HashMap<String, ChoosePicDirBean>();
			if (dirMap.containsKey(dirPath)) {
				dirMap.get(dirPath).setDirName(dirName);
				dirMap.get(dirPath).setDirPath(dirPath);
				dirMap.get(dirPath).getImgList().add(fileItem);
			} else {
				ChoosePicDirBean cpdBean = new ChoosePicDirBean();
				cpdBean.setDirName(dirName);
				cpdBean.setDirPath(dirPath);
				cpdBean.getImgList().add(fileItem);
				dirMap.put(dirPath, cpdBean);
			}
		}

		cursor.close();

		return photos;
	}

	private List<PicBean> getAllVideo() {
		List<PicBean> videos = new ArrayList<PicBean>();

		String[] projection = new String[] { Video.Media._ID, Video.Media.DATA, Video.Media.DISPLAY_NAME, Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DURATION, Video.Media.DATE_MODIFIED };
		// Same walk as getAllPhoto over external videos, also reading the duration in milliseconds
		// to decide selectability and build the display string.
		Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, Video.Media.DATE_MODIFIED + " desc");
		while (cursor.moveToNext()) {

			String filePath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
			String dirName = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
			long createTime = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_MODIFIED));
			String dirPath = new File(filePath).getParent();

			long durationL = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
			boolean canSel = false;

			// Only clips shorter than 11 000 ms can be selected. Example: 10 500 ms gives canSel
			// true, and 11 000 ms gives false.
			if(durationL < 11*1000){
				// 时长小于11秒的视频才可选择
				canSel = true;
			}

			SimpleDateFormat sdf = null;
			// Durations under an hour are shown as mm:ss and longer ones as HH:mm:ss. UTC keeps
			// the local offset out of Date(durationL). Example: 75 000 ms gives "01:15" and 3 725
			// 000 ms gives "01:02:05".
			if (durationL < 3600 * 1000) {
				sdf = new SimpleDateFormat("mm:ss");
			} else {
				sdf = new SimpleDateFormat("HH:mm:ss");
			}

			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			String videoDur = sdf.format(new Date(durationL));
			String videoUrl = filePath;
			// Looks up a thumbnail for each video; when none is found the video file path itself
			// becomes picUrl, so the strip and the grid still have an image source.
			String thumbnailPath = queryVideoThumbnailByPath(videoUrl);
			PicBean fileItem = new PicBean(thumbnailPath, videoDur, durationL, canSel, videoUrl);
			if (Util.isEmpty(thumbnailPath)) {
				fileItem.setPicUrl(filePath);
			}
			fileItem.setCreateTime(createTime);
			videos.add(fileItem);

			if (dirMap == null)
				dirMap = new HashMap<String, ChoosePicDirBean>();
			if (dirMap.containsKey(dirPath)) {
				dirMap.get(dirPath).setDirName(dirName);
				dirMap.get(dirPath).setDirPath(dirPath);
				dirMap.get(dirPath).getImgList().add(fileItem);
			} else {
				ChoosePicDirBean cpdBean = new ChoosePicDirBean();
				cpdBean.setDirName(dirName);
				cpdBean.setDirPath(dirPath);
				cpdBean.getImgList().add(fileItem);
				dirMap.put(dirPath, cpdBean);
			}

		}

		cursor.close();

		return videos;
	}

	private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs) {
		ContentResolver cr = getContentResolver();
		// Passes no sort order, so the caller reads only the first row of whatever comes back.
		return cr.query(uri, projection, selection, selectionArgs, null);
	}

	/**
	 * Two lookups: first the video's _ID by its DATA path, then the thumbnail's DATA by that
	 * VIDEO_ID. Returns null when either lookup finds no row.
	 */
	private String queryVideoThumbnailByPath(String path) {

		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		Uri uri = null;
		Cursor cursor = null;
		int mediaId = -1;

		uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		projection = new String[] { MediaStore.Video.Media._ID };
		selection = MediaStore.Video.Media.DATA + " = ? ";
		selectionArgs = new String[] { path };
		cursor = query(uri, projection, selection, selectionArgs);
		if (cursor.moveToFirst()) {
			int idxId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			mediaId = cursor.getInt(idxId);
		}
		cursor.close();

		String thumbPath = null;
		if (mediaId == -1) {
			return thumbPath;
		} else {
			uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Video.Thumbnails.DATA };
			selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
			selectionArgs = new String[] { String.valueOf(mediaId) };
			cursor = query(uri, projection, selection, selectionArgs);
			if (cursor.moveToFirst()) {
				int idxData = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
				thumbPath = cursor.getString(idxData);
			}
			cursor.close();
		}

		return thumbPath;
	}

	public void takePhoto() {
		// Both the storage directory and the camera must be present before the camera app is
		// launched; otherwise a toast explains which is missing.
		String dir = FileUtils.getDir("camera");
		if (dir == null) {
			SToast.showToast("SD卡不存在，请插入SD卡后重试", ChoosePicV275.this);
			return;
		}

		if (!CommonUtils.hasCamera()) {
			SToast.showToast(R.string.camera_warning, this);
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is also stored in preferences because onActivityResult falls back to the stored
		// name whenever the cameraFileName field is null.
		cameraFileName = getFileName();
		if (cameraFileName != null) {
			PreferenceUtils.setCameraFileName(cameraFileName, ChoosePicV275.this);
		}
		// EXTRA_OUTPUT makes the camera app write the full image into the camera directory under
		// the generated name, which the preview then opens.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, cameraFileName)));
		startActivityForResult(intent, TAKE_PICTURE);
		overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
	}

	private String cameraFileName = null;

	private String getFileName() {
		// Builds "img" + 14 timestamp digits + ".jpg" at one-second resolution, and also stores
		// the name in the cameraFileName field as a side effect.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = format.format(new Date(System.currentTimeMillis()));
		cameraFileName = "img" + time + ".jpg";
		return cameraFileName;
	}

	private void takeVideo() {

		// Same storage and camera checks as takePhoto.
		String dir = FileUtils.getDir("camera");
		if (dir == null) {
			SToast.showToast("SD卡不存在，请插入SD卡后重试", ChoosePicV275.this);
			return;
		}

		if (!CommonUtils.hasCamera()) {
			SToast.showToast(R.string.camera_warning, this);
			return;
		}

		// Records at 480x360 and 20 fps for 3 000 to 10 000 ms, so a recorded clip stays under the
		// 11 000 ms limit that getAllVideo applies to picked videos.
		MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
				.doH264Compress(new AutoVBRMode())
				.setMediaBitrateConfig(new AutoVBRMode())
				.smallVideoWidth(480)
				.smallVideoHeight(360)
				.recordTimeMax(10000)
				.maxFrameRate(20)
				.captureThumbnailsTime(1)
				.recordTimeMin(3 * 1000)
				.build();
		// The recorder is given SendSmallVideoActivity's class name as the screen to open after
		// recording.
		MediaRecorderActivity.goSmallVideoRecorder(this, SendSmallVideoActivity.class.getName(), config);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.choose_pic_v275_header_takePhotoBtn: {// 拍照
				takePhoto();
			}
			break;

			case R.id.choose_pic_v275_header_takeVideoBtn: {// 拍视频
				takeVideo();
			}
			break;

			case R.id.act_choose_pic_v275_closeBtn: {
				finish();
			}
			break;

			case R.id.act_choose_pic_v275_photoExplainBtn: {
				// 照片说明
				if(hintDialog == null){
					hintDialog = new ReleaseHintDialog(this);
				}
				hintDialog.showDialog(5);
			}
			break;

			case R.id.act_choose_pic_v275_titleTv: {
				// 【打开相册】
				arrowIv.startAnimation(rotateAnim);

				Intent folderIntent = new Intent(this, ChoosePicDirAct.class);
				startActivityForResult(folderIntent, FLAG_FOLDER);
			}
			break;

			case R.id.act_choose_pic_v275_okLayout: {
				// 选了【视频】要放第一位；没有主图时，把第一张图片设为主图
				boolean isHaveVideo = false;
				int i;
				for(i=0;i<imgList.size();i++){
					if(!Util.isEmpty(imgList.get(i).getMediaUrl())){
						PicBean tmpPbean = imgList.remove(i);
						imgList.add(0, tmpPbean);
						isHaveVideo = true;
						break;
					}
				}
				boolean isHaveMainPic = false;
				for(i=0;i<imgList.size();i++){
					if(imgList.get(i).isMainPic()){
						isHaveMainPic = true;
						break;
					}
				}
				if(!isHaveMainPic){
					if(isHaveVideo){
						if(imgList.size()>1){
							imgList.get(1).setMainPic(true);
						}
					}else{
						if(imgList.size()>0)
						imgList.get(0).setMainPic(true);
					}
				}
				
				Intent intent = new Intent();
				// The result goes back under the same key the list arrived with.
				intent.putExtra("KEY_IMGLIST", imgList);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FLAG_FOLDER) {
			// 【相册】界面返回
			if (data != null) {
				// An empty key stands for the all-photos entry; any other key is a dirMap
				// directory path. A null data leaves the arrow turned and the grid unchanged.
				String folderKey = data.getStringExtra("key_folder");
				arrowIv.startAnimation(rotateAnimReverse);
				if (Util.isEmpty(folderKey)) {
					// 【所有照片】返回
					titleTv.setText("所有照片");

					// curImgList is a copy of what is shown, while the adapter is handed the
					// source list itself.
					if (picAdapter == null) {
						curImgList = new ArrayList<PicBean>();
						curImgList.addAll(allImgList);
						picAdapter = new ChoosePicAdapterV275(ChoosePicV275.this, allImgList, this);
						picLv.setAdapter(picAdapter);
					} else {
						curImgList = new ArrayList<PicBean>();
						curImgList.addAll(allImgList);
						picAdapter.refresh(allImgList);
					}
				} else {
					// 【某一相册】返回
					titleTv.setText(dirMap.get(folderKey).getDirName());
					// The adapter is created on first use and refreshed afterwards, in the same
					// way as for the all-photos case.
					if (picAdapter == null) {
						curImgList = new ArrayList<PicBean>();
						curImgList.addAll(dirMap.get(folderKey).getImgList());
						picAdapter = new ChoosePicAdapterV275(ChoosePicV275.this, dirMap.get(folderKey).getImgList(), this);
						picLv.setAdapter(picAdapter);
					} else {
						curImgList = new ArrayList<PicBean>();
						curImgList.addAll(dirMap.get(folderKey).getImgList());
						picAdapter.refresh(dirMap.get(folderKey).getImgList());
					}
				}
			}
		} else if (requestCode == TAKE_PICTURE) {
			// 【系统相机】返回
			if (resultCode == Activity.RESULT_OK) {
				// The in-memory name is preferred, and the stored one is used when the field is
				// null, so the preview opens the file that takePhoto asked the camera to write.
				String savedFileName = PreferenceUtils.getCameraFileName(ChoosePicV275.this);
				Intent intent = new Intent(this, CameraPreviewAct.class);
				intent.putExtra("KEY_CAMERA_PATH", FileUtils.getDir("camera") + "/" + (cameraFileName != null ? cameraFileName : savedFileName));
				startActivityForResult(intent, PRE_PICTURE);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			} else if (resultCode == Activity.RESULT_CANCELED) {

			} else {
				// Any result other than OK or CANCELED shows the storage warning.
				SToast.showToast("SD卡不存在，请插入SD卡后重试", ChoosePicV275.this);
			}
		} else if (requestCode == PRE_PICTURE && resultCode == Activity.RESULT_OK) {
			// 【拍照预览】确认后加入选择区域
			String tmpPath = FileUtils.getDir("camera");
			// Rebuilds the same dir + "/" + name path that was sent to the preview, and adds it
			// only while the picture limit allows.
			String savedFileName = PreferenceUtils.getCameraFileName(ChoosePicV275.this);
			String fileName = cameraFileName == null ? savedFileName : cameraFileName;
			if (checkMax(false)) {
				PicBean pBean = new PicBean(tmpPath + "/" + fileName);
				addData2View(pBean);
			}
		}
	}
	
	/**
	 * Shared by addVideo and the photo-preview result. putFile runs first so that imgList and
	 * selLayout grow in the same order.
	 */
	private void addData2View(final PicBean pBean){
		
		putFile(pBean.getPicUrl(), pBean.getMediaUrl(), pBean);
		
		final View selView = LayoutInflater.from(this).inflate(R.layout.sel_item_v275, null);
		ImageView selIv = (ImageView) selView.findViewById(R.id.sel_item_v275_iv);
		final ImageView playIv = (ImageView) selView.findViewById(R.id.sel_item_v275_playIv);
		selView.findViewById(R.id.sel_item_v275_delBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selLayout.removeView(selView);
				
				if(Util.isEmpty(pBean.getMediaUrl())){
					picCount--;
				}else{
					videoCount--;
				}
				
				removeFile(pBean.getPicUrl());
				if (picAdapter != null)
					picAdapter.notifyDataSetChanged();
				
				if(picCount<=0){
					picCount = 0;
				}
				if(videoCount<=0){
					videoCount = 0;
				}
				infoTv.setText("视频：" + videoCount + "  图片：" + picCount);
			}
		});

		// 填充数据
		if(!Util.isEmpty(pBean.getMediaUrl())){
			if(pBean.getPicUrl().startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
				ImageLoader.getInstance().displayImage(pBean.getPicUrl(), selIv);
			}else{
				ImageLoader.getInstance().displayImage("file://" + pBean.getPicUrl(), selIv);
			}
			playIv.setVisibility(View.VISIBLE);
		}else{
			if(pBean.getPicUrl().startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
				ImageLoader.getInstance().displayImage(pBean.getPicUrl(), selIv);
			}else{
				ImageLoader.getInstance().displayImage("file://" + pBean.getPicUrl(), selIv);
			}
			playIv.setVisibility(View.GONE);
		}
		
		selIv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoosePicV275.this, ScanPicAct.class);
				intent.putExtra("position", imgList.indexOf(pBean));
	            intent.putExtra("KEY_IMGLIST", imgList);
	            startActivity(intent);
	            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}});

		selLayout.addView(selView);
		
		// The count is raised only after the view is in place; the zero clamps mirror those used
		// after a delete.
		if(Util.isEmpty(pBean.getMediaUrl())){
			picCount++;
		}else{
			videoCount++;
		}
		if(picCount<=0){
			picCount = 0;
		}
		if(videoCount<=0){
			videoCount = 0;
		}
		infoTv.setText("视频：" + videoCount + "  图片：" + picCount);
		
		scrollToLast();
	}

	@Override
	public void onPicBeanClick(final String picUrl, final String videoUrl, boolean isSel, final PicBean pBean) {
		// 刷新【选择】区域
		if (isSel) {
			// A selected item is being unselected: removeFile's index in imgList is also the strip
			// child to remove, because both grow in the same order.
			int viewPosition = removeFile(picUrl);
			selLayout.removeView(selLayout.getChildAt(viewPosition));
			if (picAdapter != null)
				picAdapter.notifyDataSetChanged();
			if(Util.isEmpty(pBean.getMediaUrl())){
				picCount--;
			}else{
				videoCount--;
			}
		} else {
			// Adding from the grid stores the picUrl and videoUrl passed in by the adapter, then
			// builds the same strip item as addData2View.
			putFile(picUrl, videoUrl, pBean);
			
			final View selView = LayoutInflater.from(this).inflate(R.layout.sel_item_v275, null);
			ImageView selIv = (ImageView) selView.findViewById(R.id.sel_item_v275_iv);
			final ImageView playIv = (ImageView) selView.findViewById(R.id.sel_item_v275_playIv);
			selView.findViewById(R.id.sel_item_v275_delBtn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selLayout.removeView(selView);
					
					if(Util.isEmpty(pBean.getMediaUrl())){
						picCount--;
					}else{
						videoCount--;
					}
					
					removeFile(picUrl);
					if (picAdapter != null)
						picAdapter.notifyDataSetChanged();
					
					if(picCount<=0){
						picCount = 0;
					}
					if(videoCount<=0){
						videoCount = 0;
					}
					infoTv.setText("视频：" + videoCount + "  图片：" + picCount);
				}
			});

			// 填充数据
			if(!Util.isEmpty(pBean.getMediaUrl())){
				if(picUrl.startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
					ImageLoader.getInstance().displayImage(picUrl, selIv);
				}else{
					ImageLoader.getInstance().displayImage("file://" + picUrl, selIv);
				}
				playIv.setVisibility(View.VISIBLE);
			}else{
				if(picUrl.startsWith("http://") || pBean.getPicUrl().startsWith("https://")){
					ImageLoader.getInstance().displayImage(picUrl, selIv);
				}else{
					ImageLoader.getInstance().displayImage("file://" + picUrl, selIv);
				}
				playIv.setVisibility(View.GONE);
			}
			
			selIv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoosePicV275.this, ScanPicAct.class);
					intent.putExtra("position", imgList.indexOf(pBean));
		            intent.putExtra("KEY_IMGLIST", imgList);
		            startActivity(intent);
		            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}});

			selLayout.addView(selView);
			
			if(Util.isEmpty(pBean.getMediaUrl())){
				picCount++;
			}else{
				videoCount++;
			}
		}

		// Runs after either branch, so the counts never drop below zero before the summary text is
		// updated.
		if(picCount<=0){
			picCount = 0;
		}
		if(videoCount<=0){
			videoCount = 0;
		}
		infoTv.setText("视频：" + videoCount + "  图片：" + picCount);
		
		scrollToLast();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch views. On the first load it creates the adapter over allImgList; if an
	 * adapter already exists it refreshes it instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ViewUtils.dismissLoadingDialog(ChoosePicV275.this);

			if (picAdapter == null) {
				curImgList = new ArrayList<PicBean>();
				curImgList.addAll(allImgList);
				picAdapter = new ChoosePicAdapterV275(ChoosePicV275.this, allImgList, ChoosePicV275.this);
				picLv.setAdapter(picAdapter);
			} else
				picAdapter.refresh(allImgList);
		};
	};
}
