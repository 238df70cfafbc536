/*
 * The compressing methods shrink images into JPEG files. Each reads a bitmap or takes one in, may
 * reduce it until its sides are near 1000 pixels, then lowers JPEG quality in steps of 10 until an
 * in-memory encode fits a size limit, and writes the bitmap to destPath at that quality. The
 * path-based methods first decode only the bounds to pick a sample size, then decode the pixels.
 * The PicBean variants also record the written bitmap's size and path, and one of them rotates by
 * the EXIF angle from getBitmapDegree before writing. getCompressBitmap only decodes at a reduced
 * size and writes nothing.
 */
package com.MIRIVO.sph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.MIRIVO.sph.bean.PicBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UtilsCompressImg {
	/**
	 * 获取压缩之后的图片路径
	 * 
	 * @param srcPath
	 *            原图片路径
	 * @param destPath
	 *            目标路径
	 */
	public static String getCompressImgPath(String srcPath, String destPath)
			throws IOException {
		// 得到图片大小
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; these feed
		// the shape test and the sample size.
		newOpts.inJustDecodeBounds = true;
		// 此时返回bm为空
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int width,
		height;// 原始大小
		width = newOpts.outWidth;
		height = newOpts.outHeight;

		boolean flag;
		// For non-negative sizes, flag ends true exactly when height is not greater than width,
		// because the else-if test then always holds; a 3000x4000 (width x height) image gives
		// false.
		if (height * 2 >= width && height <= width) {
			flag = true;
		} else if (width * 2 >= height && height <= width) {
			flag = true;
		} else {
			flag = false;
		}

		Bitmap bitmap;

		if (flag) {
			int ww = 1000;
			int hh = 1000;

			// In this branch width/1000 is never below height/1000, so scale becomes width/1000
			// once height reaches 1000, and 1 otherwise; 4000x3000 gives 4 and 1500x900 gives 1.
			int scale = (width / ww >= height / hh && height / hh >= 1) ? (width / ww)
					: (height / hh >= width / ww && width / ww >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			// inSampleSize subsamples the decode by this factor, so scale 4 on 4000x3000 yields
			// about 1000x750.
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// This encode only measures size. length/1024 drops the remainder, so the loop
			// continues only from 103424 bytes (101 KB) upward.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// The first pass compresses at 100, and each retry lowers quality before compressing
			// again. So the file is written at the first quality that fits. For example, if 70
			// fits, the file is written at 70. Quality never goes below 10.
			while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			// The bitmap is encoded again at the chosen quality straight into destPath, which
			// replaces any existing file; an IOException from opening or writing reaches the
			// caller.
			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
			return destPath;
		} else {
			int ww = 1000;
			int hh = 1000;

			// Here height/1000 is never below width/1000, so once height reaches 1000 scale is
			// width/1000, the smaller ratio; 3000x4000 gives 3 and 800x1200 gives 0.
			int scale = (width / ww <= height / hh && height / hh >= 1) ? (width / ww)
					: (height / hh <= width / ww && width / ww >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			// An inSampleSize of 1 or less decodes at full size, so a scale of 0 keeps the
			// original resolution.
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Tall images may stay up to 500 KB here, while wide or square images in the branch
			// above must fit 100 KB.
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		}

		return destPath;
	}

	/**
	 * 获取压缩之后的图片对象
	 * 
	 * @param srcPath
	 *            原图片路径
	 * @param destPath
	 *            压缩之后的文件路径
	 */
	public static PicBean getCompressImgPicBean(String srcPath, String destPath)
			throws IOException {
		// 得到图片大小
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// 此时返回bm为空
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int width,
		height;// 原始大小
		width = newOpts.outWidth;
		height = newOpts.outHeight;

		boolean flag;

		if (height * 2 >= width && height <= width) {
			flag = true;
		} else if (width * 2 >= height && height <= width) {
			flag = true;
		} else {
			flag = false;
		}

		Bitmap bitmap;

		if (flag) {
			int ww = 1000;
			int hh = 1000;

			// Unlike getCompressImgPath, this takes the smaller of width/1000 and height/1000 when
			// that is at least 1, and 1 otherwise; the else branch uses the same formula.
			// 4000x3000 gives 3 and 3000x900 gives 1.
			int scale = (width / ww <= height / hh && width / ww >= 1) ? (width / ww)
					: (height / hh <= width / ww && height / hh >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Both branches of this method allow 500 KB before quality drops.
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} else {
			int ww = 1000;
			int hh = 1000;

			int scale = (width / ww <= height / hh && width / ww >= 1) ? (width / ww)
					: (height / hh <= width / ww && height / hh >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		}

		// The recorded width and height belong to the subsampled bitmap that was written, not to
		// the source file, and destPath is stored through setPicUrl.
		PicBean pBean = new PicBean();

		pBean.setPicWidth(bitmap.getWidth());
		pBean.setPicHeight(bitmap.getHeight());

		pBean.setPicUrl(destPath);

		return pBean;
	}

	/**
	 * 获取压缩之后的图片
	 */
	public static PicBean getCompressImgPicBean(PicBean pBean, String srcPath,
			String destPath) throws IOException {
		// 得到图片大小
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// 此时返回bm为空
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int width,
		height;// 原始大小
		width = newOpts.outWidth;
		height = newOpts.outHeight;

		boolean flag;

		if (height * 2 >= width && height <= width) {
			flag = true;
		} else if (width * 2 >= height && height <= width) {
			flag = true;
		} else {
			flag = false;
		}

		Bitmap bitmap;
		Bitmap destBmp;

		if (flag) {
			int ww = 1000;
			int hh = 1000;

			// Same scale rule as the overload above: the smaller ratio when it is at least 1,
			// otherwise 1.
			int scale = (width / ww <= height / hh && width / ww >= 1) ? (width / ww)
					: (height / hh <= width / ww && height / hh >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// Quality is found on the unrotated bitmap and then reused for the rotated copy; a 90
			// or 270 degree turn swaps the sides but keeps the pixel count.
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			Matrix matrix = new Matrix();
			// Rotating by the EXIF angle makes the written pixels match the orientation the file's
			// EXIF tag describes; an angle of 0 leaves the orientation unchanged.
			matrix.postRotate((float) (getBitmapDegree(srcPath)));
			destBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			destBmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} else {
			int ww = 1000;
			int hh = 1000;

			int scale = (width / ww <= height / hh && width / ww >= 1) ? (width / ww)
					: (height / hh <= width / ww && height / hh >= 1) ? (height / hh)
							: 1;

			// 压缩尺寸
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int quality = 100;

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			Matrix matrix = new Matrix();
			matrix.postRotate((float) (getBitmapDegree(srcPath)));
			destBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			destBmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		}

		// Sizes are read after rotation, so a 1000x750 bitmap turned 90 degrees is recorded as
		// 750x1000. The caller's pBean is filled in and returned, with destPath stored through
		// setDestPicUrl rather than setPicUrl.
		pBean.setPicWidth(destBmp.getWidth());
		pBean.setPicHeight(destBmp.getHeight());

		pBean.setDestPicUrl(destPath);

		return pBean;
	}

	/**
	 * 获取压缩之后的图片
	 */
	public static PicBean getCompressImgPicBean(PicBean pBean, Bitmap bitmap,
			String destPath) throws IOException {

		// The given bitmap is used as it is, with no resizing or rotation and always the 500 KB
		// limit; pBean is updated in place and returned.
		int quality = 100;

		// 压缩质量
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
			if (quality <= 10) {
				break;
			}
			quality -= 10; // 每次都减少10
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		FileOutputStream fos = new FileOutputStream(new File(destPath));
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		fos.flush();
		fos.close();

		pBean.setPicWidth(bitmap.getWidth());
		pBean.setPicHeight(bitmap.getHeight());

		pBean.setPicUrl(destPath);

		return pBean;
	}

	/**
	 * 获取压缩之后的图片
	 * 
	 * @param srcBmp
	 *            原图片
	 * @param destPath
	 *            压缩之后的文件路径
	 */
	public static String getCompressImgPath(Bitmap srcBmp, String destPath,
			OutputStream os) throws IOException {

		// 原始大小
		int height = srcBmp.getHeight();
		// The source is already in memory, so sizing uses a Matrix scale instead of inSampleSize.
		int width = srcBmp.getWidth();

		boolean flag;

		if (height * 2 >= width && height <= width) {
			flag = true;
		} else if (width * 2 >= height && height <= width) {
			flag = true;
		} else {
			flag = false;
		}

		Bitmap bitmap;
		int quality = 100;

		if (flag) {
			int ww = 1000;
			int hh = 1000;

			// Wide or square branch: scale is width/1000 once height reaches 1000, and 1
			// otherwise. Every path through either formula gives at least 1, so 1f/scale never
			// divides by zero.
			int scale = (width / ww >= height / hh && height / hh >= 1) ? (width / ww)
					: (height / hh >= width / ww && width / ww >= 1) ? (height / hh)
							: 1;

			// 缩放尺寸
			Matrix matrix = new Matrix();
			// postScale divides the dimensions by scale. A 4000x3000 source with scale 4
			// becomes 1000x750.
			matrix.postScale(1f / scale, 1f / scale);
			bitmap = Bitmap.createBitmap(srcBmp, 0, 0, width, height, matrix,
					true);

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

			// os gets a second full encode at the same quality and is neither flushed nor closed
			// here, so the caller stays responsible for it.
			if (os != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			}

			fos.flush();
			fos.close();
			return destPath;
		} else {
			int ww = 1000;
			int hh = 1000;

			// Tall branch: scale is width/1000 once width reaches 1000, and 1 otherwise; 2500x4000
			// gives 2 and 900x3000 gives 1.
			int scale = (width / ww <= height / hh && width / ww >= 1) ? (width / ww)
					: (height / hh <= width / ww && height / hh >= 1) ? (height / hh)
							: 1;

			// 缩放尺寸
			Matrix matrix = new Matrix();
			matrix.postScale(1f / scale, 1f / scale);
			bitmap = Bitmap.createBitmap(srcBmp, 0, 0, width, height, matrix,
					true);

			// 压缩质量
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于“x kb”，大于继续压缩
				if (quality <= 10) {
					break;
				}
				quality -= 10; // 每次都减少10
				baos.reset(); // 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			if (os != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			}

			fos.flush();
			fos.close();
		}

		return destPath;
	}

	/**
	 * 根据路径获得图片信息并按比例压缩，返回bitmap
	 */
	public static Bitmap getCompressBitmap(String filePath, int scaleSize,
			boolean scaleByHeight) {

		// A missing file returns null before any decode.
		File file = new File(filePath);

		if (!file.exists())
			return null;

		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;

		// The chosen side divided by scaleSize becomes the sample size, e.g. height 3000 with
		// scaleSize 1000 and scaleByHeight true gives 3; a scaleSize of 0 throws
		// ArithmeticException in that division.
		BitmapFactory.decodeFile(filePath, opts);

		// 计算缩放比

		int sampleSize = scaleByHeight ? (opts.outHeight / scaleSize)
				: (opts.outWidth / scaleSize);

		// sampleSize is 0 when the image is smaller than scaleSize, so full size is used.
		if (sampleSize <= 0)

			sampleSize = 1;

		opts.inSampleSize = sampleSize;

		// Without this reset the second decode would again return no pixels.
		opts.inJustDecodeBounds = false;

		// BitmapFactory returns null when the file can't be decoded as an image.
		return BitmapFactory.decodeFile(filePath, opts);

	}

	/**
	 * 获取旋转角度
	 * 
	 * @param path
	 *            图片路径
	 */
	public static int getBitmapDegree(String path) {
		// Stays 0 for normal, missing, flipped or transposed orientations, and when the file can't
		// be read.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to an angle.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// A read error is only printed, so the caller gets 0 and goes on without rotation.
			e.printStackTrace();
		}
		return degree;
	}
}
