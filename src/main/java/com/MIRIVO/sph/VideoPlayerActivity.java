package com.MIRIVO.sph;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

/**
 * Full-screen player for the video named by the "path" extra (a file path or any URI, such as the
 * android.resource help video that ReleaseHintDialog passes).
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	private VideoView videoView;
	private ImageButton closeBtn;
	/** Where playback stood when the screen went to the background. */
	private int position;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_video_player);
	}

	@Override
	protected void findView() {
		videoView = (VideoView) findViewById(R.id.act_video_player_videoView);
		closeBtn = (ImageButton) findViewById(R.id.act_video_player_closeBtn);
	}

	@Override
	protected void init() {
		closeBtn.setOnClickListener(this);
		String path = getIntent().getStringExtra("path");
		if (Util.isEmpty(path)) {
			SToast.showToast("视频地址不存在", this);
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				SToast.showToast("视频无法播放", VideoPlayerActivity.this);
				finish();
				return true;
			}
		});
		// A plain file path has no scheme; Uri.parse then keeps it as a path, which VideoView
		// opens as a file.
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null && position > 0) {
			videoView.seekTo(position);
			videoView.start();
			position = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_video_player_closeBtn) {
			finish();
		}
	}
}
