/*
 * Previews a recorded video, then either accepts it or drops it. init checks the path from the
 * intent and finishes at once with RESULT_CANCELED if the file is missing; otherwise playback
 * starts. On use, the duration is read and formatted, a thumbnail is saved if the recorder gave
 * none, the video is added to the open picker when one exists, and both paths go back with
 * RESULT_OK. Retake deletes the file, while back keeps it; both return RESULT_CANCELED.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Where the small-video recorder hands its result ("path" = the video file, optional "thumbPath" =
 * a screenshot). The user previews it; "use" adds it to the open ChoosePicV275 and returns the
 * path to the caller.
 */
public class SendSmallVideoActivity extends BaseActivity implements View.OnClickListener {

	private VideoView videoView;
	private ImageButton backBtn;
	private Button useBtn;
	private Button retakeBtn;

	private String videoPath;
	private String thumbPath;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_send_small_video);
	}

	@Override
	protected void findView() {
		videoView = (VideoView) findViewById(R.id.act_send_small_video_videoView);
		backBtn = (ImageButton) findViewById(R.id.act_send_small_video_backBtn);
		useBtn = (Button) findViewById(R.id.act_send_small_video_useBtn);
		retakeBtn = (Button) findViewById(R.id.act_send_small_video_retakeBtn);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
		retakeBtn.setOnClickListener(this);
		videoPath = getIntent().getStringExtra("path");
		thumbPath = getIntent().getStringExtra("thumbPath");
		// The return stops init from pointing the VideoView at a missing file after finish has
		// been requested.
		if (Util.isEmpty(videoPath) || !new File(videoPath).exists()) {
			SToast.showToast("视频录制失败，请重试", this);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_send_small_video_useBtn:
			useVideo();
			break;
		case R.id.act_send_small_video_retakeBtn:
			// The discarded recording is removed so it does not pile up in the camera folder.
			new File(videoPath).delete();
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.act_send_small_video_backBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void useVideo() {
		// Stays 0 when the metadata cannot be read, which formats as 00:00.
		long durationL = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is a millisecond count held in a string. A parse failure
			// throws NumberFormatException, a RuntimeException, so it is caught and leaves 0.
			durationL = Util.isEmpty(dur) ? 0 : Long.parseLong(dur);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever is freed even when setDataSource or parsing
				// fails.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same display form as the picker's video list: mm:ss under one hour.
		SimpleDateFormat durFormat = new SimpleDateFormat(durationL < 3600 * 1000 ? "mm:ss" : "HH:mm:ss");
		// UTC stops the local offset from shifting the Date. For example, 75000 ms formats as
		// 01:15, and 3725000 ms takes the HH pattern and formats as 01:02:05.
		durFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String videoDur = durFormat.format(new Date(durationL));
		if (Util.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
			thumbPath = saveThumbnail();
		}
		if (ChoosePicV275.INSTANCE != null) {
			// With no thumbnail, the video path itself is passed as the picture. The duration goes
			// in as int milliseconds.
			ChoosePicV275.INSTANCE.addVideo(Util.isEmpty(thumbPath) ? videoPath : thumbPath, videoPath, videoDur, (int) durationL);
		}
		Intent data = new Intent();
		data.putExtra("path", videoPath);
		// thumbPath may be null here when no frame could be saved.
		data.putExtra("thumbPath", thumbPath);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Frame grab of the video saved next to the camera pictures; null when none can be made. */
	private String saveThumbnail() {
		String dir = FileUtils.getDir("camera");
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (dir == null || bmp == null) {
			return null;
		}
		// The name is the video file name plus .jpg, so clip.mp4 becomes clip.mp4.jpg. An existing
		// file of that name is overwritten.
		File thumbFile = new File(dir, new File(videoPath).getName() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(thumbFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return thumbFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			// Stops the player so playback does not outlive the screen.
			videoView.stopPlayback();
		}
	}
}
