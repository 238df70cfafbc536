/*
 * Shrinks images into JPEG files or a downsampled bitmap. The two compress methods derive an
 * integer shrink factor by dividing each side by MAX_PX and shrink the image by it. They then
 * re-encode JPEG in memory from quality 100 down in steps of 10 until it is at most 500 KB or
 * quality reaches 10, and write that quality to the target path. getCompressBitmap downsamples a
 * file against one chosen side.
 */
package com.MIRIVO.sph.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressImgUtils {
    private static final int MAX_PX = 750;
    public static String getCompressImgPath(String oldImgPath, String newImgPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode: it fills outWidth and outHeight and returns no bitmap, so the real
		// decode waits until inSampleSize is chosen.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(oldImgPath, options);

		int imageHeight = options.outHeight;//源图高
		int imagewidth = options.outWidth;//源图宽
		// The second clause needs height <= width just like the first, so this branch covers
		// exactly square and landscape images; portrait ones go to the else.
		if (((imageHeight*2>=imagewidth)&&(imageHeight<=imagewidth))||((imagewidth*2>=imageHeight)&&(imageHeight<=imagewidth))) {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int sampleSize = 1;
		int widthRatio = imagewidth / (int)hh;
		int heightRatio = imageHeight / (int)ww;
		// With the height ratio at least 1 the larger width ratio wins: 3000x2000 gives ratios 4
		// and 2, so sampleSize is 4 and the result is about 750x500. A height under 750 keeps
		// sampleSize at 1.
		if (widthRatio >= heightRatio && heightRatio >= 1) {
		sampleSize = widthRatio;//宽度已经到了限定范围，按整数比例缩小
		}
		if (heightRatio >= widthRatio && widthRatio >= 1) {
		sampleSize = heightRatio;//高度已经到了限定范围，按整数比例缩小
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeFile(oldImgPath, options);//重新读入图片
		int quality = 100;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (bitmap != null) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		// Size is compared in whole kilobytes, so the loop ends once the JPEG is under 501 KB, or
		// at quality 10 even if it is still larger.
		while (os.toByteArray().length / 1024 > 500) {
		if (quality <= 10) {
		break;
		}
		quality -= 10;
		os.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		// The bitmap is encoded a third time, straight into the file at the settled quality; the
		// buffer only measured size.
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.flush();
		out.close();
		} else {
		return null;
		}
		} else {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int sampleSize = 1;
		int widthRatio = imagewidth / (int)hh;
		int heightRatio = imageHeight / (int)ww;
		// Portrait: the smaller width ratio wins when the height ratio is at least 1, so 1500x3000
		// gives 2. A width under 750 yields 0, which the decoder treats as 1.
		if (widthRatio <= heightRatio && heightRatio >= 1) {
		sampleSize = widthRatio;//宽度已经到了限定范围，按整数比例缩小
		}
		if (heightRatio <= widthRatio && widthRatio >= 1) {
		sampleSize = heightRatio;//高度已经到了限定范围，按整数比例缩小
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeFile(oldImgPath, options);//重新读入图片
		int quality = 100;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (bitmap != null) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		while (os.toByteArray().length / 1024 > 500) {
		if (quality <= 10) {
		break;
		}
		quality -= 10;
		os.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.flush();
		out.close();
		return newImgPath;
		} else {
		return null;
		}
		}
		return newImgPath;
    }

    /**
     * Same steps for an in-memory bitmap, which is scaled by a filtered Matrix rather than
     * subsampled. The final JPEG also goes to tempOs if it is non-null; tempOs is not flushed or
     * closed here.
     */
    public static String getCompressImgPath(Bitmap bitmap,String newImgPath,OutputStream tempOs) throws IOException {
		int imageHeight = bitmap.getHeight();//源图高
		int imagewidth =  bitmap.getWidth();//源图宽
		if (((imageHeight*2>=imagewidth)&&(imageHeight<=imagewidth))||((imagewidth*2>=imageHeight)&&(imageHeight<=imagewidth))) {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int scale = 1;
		int widthRatio = imagewidth / (int)hh;
		int heightRatio = imageHeight / (int)ww;
		if (widthRatio >= heightRatio && heightRatio >= 1) {
		scale = widthRatio;//宽度已经到了限定范围，按整数比例缩小
		}
		if (heightRatio >= widthRatio && widthRatio >= 1) {
		scale = heightRatio;//高度已经到了限定范围，按整数比例缩小
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1f / scale, 1f / scale);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imagewidth, imageHeight, matrix, true);
		int quality = 100;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		while (os.toByteArray().length / 1024 > 500) {
		if (quality <= 10) {
		break;
		}
		quality -= 10;
		os.reset();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		if(tempOs != null){
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, tempOs);
		}
		out.flush();
		out.close();
		} else {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int scale = 1;
		int widthRatio = imagewidth / (int)hh;
		int heightRatio = imageHeight / (int)ww;
		// The smaller ratio is used only if it is at least 1, so scale never reaches 0 and 1f /
		// scale stays finite; 500x1600 keeps scale 1.
		if (widthRatio <= heightRatio && widthRatio >= 1) {
		scale = widthRatio;//宽度已经到了限定范围，按整数比例缩小
		}
		if (heightRatio <= widthRatio && heightRatio >= 1) {
		scale = heightRatio;//高度已经到了限定范围，按整数比例缩小
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1f / scale, 1f / scale);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imagewidth, imageHeight, matrix, true);
		int quality = 100;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
	    while (os.toByteArray().length / 1024 > 500) {
		if (quality <= 10) {
		break;
		}
		quality -= 10;
		os.reset();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		if(tempOs != null){
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, tempOs);
		}
		out.flush();
		out.close();		
		}
		return newImgPath;
    }
    
    //从指定路径得到缩小的位图
	public static Bitmap getCompressBitmap(String pathName, int length, boolean byHeight) {
        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	// 获取这个图片的宽和高
    	BitmapFactory.decodeFile(pathName,options);
    	// 计算缩放比例
    	int scale;
    	// The chosen side is integer-divided by length, which must be nonzero: a 4000-pixel height
    	// with length 1000 gives 4. A side shorter than length gives 0, which is raised to 1
    	// below.
    	if(byHeight) {//以高度或宽度为基准
    		scale = options.outHeight / length;
        } else {
            scale = options.outWidth / length;
        }
    	if (scale <= 0) {
    		scale = 1;
    	}
    	options.inSampleSize = scale;
    	options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName,options);
    }
}
