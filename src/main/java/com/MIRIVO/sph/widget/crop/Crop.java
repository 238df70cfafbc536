package com.MIRIVO.sph.widget.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.MIRIVO.sph.util.SToast;

/**
 * Starts CropImageActivity, which crops the centred largest part of the source picture with the
 * given aspect and writes it to the output Uri. The result comes back to onActivityResult with
 * REQUEST_CROP: RESULT_OK and getOutput, or RESULT_ERROR and getError.
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_IS_AVATAR = "is_avatar";
	static final String EXTRA_ERROR = "error";

	private final Intent cropIntent = new Intent();

	/** isAvatar: the crop is a profile picture, which is scaled down and uploaded as the user's head picture. */
	private Crop(Uri source, Uri output, boolean isAvatar) {
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		cropIntent.putExtra(EXTRA_IS_AVATAR, isAvatar);
	}

	public static Crop of(Uri source, Uri output, boolean isAvatar) {
		return new Crop(source, output, isAvatar);
	}

	/** Width : height of the crop; 1, 1 gives a square. */
	public Crop asSquare(int aspectX, int aspectY) {
		cropIntent.putExtra(EXTRA_ASPECT_X, aspectX);
		cropIntent.putExtra(EXTRA_ASPECT_Y, aspectY);
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}

	Intent getIntent(Context context) {
		cropIntent.setClass(context, CropImageActivity.class);
		return cropIntent;
	}

	/** Opens the system picture picker; the picked Uri comes back as data with REQUEST_PICK. */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Log.e("No activity found to pick an image", e);
			SToast.showToast("没有可以选择图片的应用", activity);
		}
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
