/*
 * Loads the source picture at a bounded size, turned upright from its EXIF angle when it is a
 * file, and crops it once in init so the preview and the saved result are the same bitmap. OK
 * writes that bitmap as a JPEG to the output Uri; for an avatar, control then goes through two
 * network steps (picture upload, then profile update) before finishing. Every failure path ends in
 * fail, which hands the error back to the caller through Crop.EXTRA_ERROR. The cropped bitmap is
 * owned by this activity and recycled in onDestroy.
 */
package com.MIRIVO.sph.widget.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicResponseInfoBean;
import com.MIRIVO.sph.listener.IUploadListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.net.UploadPicRunnable;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.MIRIVO.sph.util.ViewUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the centred largest part of the picture with the requested aspect; OK writes it as a JPEG
 * to the output Uri (an avatar is also uploaded as the user's head picture) and returns RESULT_OK,
 * cancel returns RESULT_CANCELED. Read, write or upload failures return Crop.RESULT_ERROR with the
 * error.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/** Pictures are decoded with their longer side at most this big. */
	private static final int MAX_DECODE_SIZE = 2048;
	/**
	 * Avatar crops are scaled so their longer side is at most this many pixels; other crops keep
	 * the decoded size.
	 */
	private static final int MAX_AVATAR_SIZE = 640;

	private ImageView cropIv;
	private Button okBtn, cancelBtn;
	/**
	 * The one bitmap both shown in the preview and compressed by save; null when decoding failed.
	 */
	private Bitmap cropped;
	private Uri output;
	private boolean isAvatar;

	@Override
	protected void setContentView() {
		setContentView(R.layout.crop_image_act);
	}

	@Override
	protected void findView() {
		cropIv = (ImageView) findViewById(R.id.crop_image_iv);
		okBtn = (Button) findViewById(R.id.crop_image_okBtn);
		cancelBtn = (Button) findViewById(R.id.crop_image_cancelBtn);
	}

	@Override
	protected void init() {
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		Intent intent = getIntent();
		output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		isAvatar = intent.getBooleanExtra(Crop.EXTRA_IS_AVATAR, false);
		try {
			// Decode, crop and the recycle below all run before any tap, so save only has to write
			// the finished bitmap.
			Bitmap source = decode(intent.getData());
			cropped = cropCenter(source, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1),
					isAvatar ? MAX_AVATAR_SIZE : 0);
			// Bitmap.createBitmap can hand back the source itself when the crop covers it whole
			// with no scaling, so recycling it then would destroy the picture being shown.
			if (cropped != source) {
				source.recycle();
			}
			cropIv.setImageBitmap(cropped);
		} catch (IOException e) {
			Log.e("Crop failed to read " + intent.getData(), e);
			fail(new IOException("图片读取失败", e));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_image_okBtn:
			save();
			break;
		case R.id.crop_image_cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Two passes over the stream: the first reads only the picture's size, the second decodes with
	 * a power-of-two sample chosen from it.
	 */
	private Bitmap decode(Uri source) throws IOException {
		if (source == null) {
			throw new IOException("no source picture");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A decoded stream cannot be rewound, so it is closed here and the source is opened again
		// for the real decode.
		InputStream in = openSource(source);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Halves until the longer side fits; e.g. 5000x3000 gives 5000 > 2048, then 2500 > 2048,
		// then 1250, so sample is 4. A picture already within the limit keeps sample 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = openSource(source);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// decodeStream returns null for data it cannot read as a picture, which is turned into the
		// same read error as a missing stream.
		if (bitmap == null) {
			throw new IOException("图片读取失败");
		}
		// camera shots are files whose EXIF orientation says how to turn them upright
		if ("file".equals(source.getScheme())) {
			int degree = UtilsCompressImg.getBitmapDegree(source.getPath());
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The rotated copy replaces the unturned bitmap, which is freed unless
				// createBitmap returned the same object.
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
		}
		return bitmap;
	}

	/**
	 * openInputStream can return null for some providers; that case becomes an IOException so
	 * callers have a single failure path.
	 */
	private InputStream openSource(Uri source) throws IOException {
		InputStream in = getContentResolver().openInputStream(source);
		if (in == null) {
			throw new IOException("图片读取失败");
		}
		return in;
	}

	/** The centred largest aspectX:aspectY part; scaled down to maxSize a side when maxSize > 0. */
	static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY, int maxSize) {
		int width = source.getWidth();
		int height = source.getHeight();
		// A missing or non-positive aspect falls back to the source's own proportions, so the
		// whole picture is kept.
		if (aspectX <= 0 || aspectY <= 0) {
			aspectX = width;
			aspectY = height;
		}
		int cropWidth = width;
		// The long cast keeps width * aspectY from overflowing an int before the division.
		// Example: 3000x2000 at 1:1 gives cropHeight 3000, too tall, so the crop becomes 2000x2000
		// at offset (500, 0).
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		// createBitmap rejects a width or height of 0, which integer division can produce for tiny
		// pictures with extreme aspects.
		cropWidth = Math.max(1, cropWidth);
		cropHeight = Math.max(1, cropHeight);
		Matrix matrix = null;
		int longer = Math.max(cropWidth, cropHeight);
		// Example: that 2000x2000 avatar crop with maxSize 640 gets scale 0.32 and comes out
		// 640x640; a crop already within maxSize gets no matrix.
		if (maxSize > 0 && longer > maxSize) {
			matrix = new Matrix();
			float scale = maxSize / (float) longer;
			matrix.postScale(scale, scale);
		}
		return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, matrix, true);
	}

	private void save() {
		if (cropped == null || output == null) {
			fail(new IOException("图片保存失败"));
			return;
		}
		try {
			// File Uris are written straight to their path; any other scheme goes through the
			// content resolver, which may return null.
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			if (out == null) {
				throw new IOException("图片保存失败");
			}
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			// For an avatar the activity stays open; uploadAvatar sets the result and finishes
			// when the network steps end.
			if (isAvatar) {
				uploadAvatar();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
			finish();
		} catch (IOException e) {
			Log.e("Crop failed to write " + output, e);
			fail(new IOException("图片保存失败", e));
		}
	}

	/**
	 * The avatar goes up as the user's head picture: file/upload, then user/perfect with its URL;
	 * the new URL is kept and announced (action_update_head) before RESULT_OK.
	 */
	private void uploadAvatar() {
		ViewUtils.showLoadingDialog(this, false);
		UploadPicRunnable upload = new UploadPicRunnable(output.getPath());
		upload.setOnIUploadListener(new IUploadListener() {
			// Lets the first report through and drops the repeat, so saveAvatar or avatarFailed
			// runs once.
			private boolean reported;

			@Override
			public void onPreUpload() {
			}

			@Override
			public void onPostUpload(final BaseParamBean res, int width, int height) {
				// an upload that stops early reports twice (its finally block reports again)
				if (reported) {
					return;
				}
				reported = true;
				// The upload runs on its own thread, so the result is handled on the UI thread
				// where dialogs and finish may be used.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success needs code 0 and at least one parsed picture; the first
						// picture's URL becomes the head picture.
						PicResponseInfoBean pics = res.getCode() == 0 ? NetControllerV171.parseJsonToObj(res.getData(), PicResponseInfoBean.class) : null;
						if (pics == null || pics.getResult() == null || pics.getResult().isEmpty()) {
							avatarFailed(res.getMsg());
						} else {
							saveAvatar(pics.getResult().get(0).getUrl());
						}
					}
				});
			}
		});
		new Thread(upload).start();
	}

	private void saveAvatar(final String url) {
		new NetControllerV171().requestNet(true, "user/perfect", new String[]{"headImg"}, new String[]{url}, new OnNetResultListenerV170() {
			// onNetResult only stores the response; the decision waits for onNetComplete, where a
			// null result counts as a failure.
			private BaseParamBean result;

			@Override
			public void onLoadCache(Object obj) {
			}

			@Override
			public void onNetResult(BaseParamBean baseBean, int flag) {
				result = baseBean;
			}

			@Override
			public void onNetComplete(boolean isNeedSaveCache, int flag) {
				if (result == null || result.getCode() != 0) {
					avatarFailed(result == null ? null : result.getMsg());
					return;
				}
				ViewUtils.dismissLoadingDialog(CropImageActivity.this);
				// The new URL is stored before the broadcast so receivers of action_update_head
				// can read it.
				PreferenceUtils.setHeadImgUrl(CropImageActivity.this, url);
				sendBroadcast(new Intent("com.MIRIVO.sph.action_update_head"));
				setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
				finish();
			}
		}, false, false, 0, null);
	}

	private void avatarFailed(String msg) {
		ViewUtils.dismissLoadingDialog(this);
		// Uses the server's message when there is one, otherwise a fixed text.
		fail(new IOException(Util.isEmpty(msg) ? "头像上传失败" : msg));
	}

	private void fail(Throwable error) {
		// The Throwable travels as a Serializable extra, which Crop.getError casts back.
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cropped != null) {
			cropped.recycle();
			cropped = null;
		}
	}
}
