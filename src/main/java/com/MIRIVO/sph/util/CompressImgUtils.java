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
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(oldImgPath, options);

		int imageHeight = options.outHeight;//源图高
		int imagewidth = options.outWidth;//源图宽
		if (((imageHeight*2>=imagewidth)&&(imageHeight<=imagewidth))||((imagewidth*2>=imageHeight)&&(imageHeight<=imagewidth))) {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int be = 1;
		int a = imagewidth / (int)hh;
		int b = imageHeight / (int)ww;
		if (a >= b && b >= 1) {
		be = a;//宽度已经到了限定范围，按整数比例缩小
		}
		if (b >= a && a >= 1) {
		be = b;//高度已经到了限定范围，按整数比例缩小
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(oldImgPath, options);//重新读入图片
		int options2 = 100;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (bitmap != null) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, os);
		while (os.toByteArray().length / 1024 > 500) {
		if (options2 <= 10) {
		break;
		}
		options2 -= 10;
		os.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, out);
		out.flush();
		out.close();
		} else {
		return null;
		}
		} else {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int be = 1;
		int a = imagewidth / (int)hh;
		int b = imageHeight / (int)ww;
		if (a <= b && b >= 1) {
		be = a;//宽度已经到了限定范围，按整数比例缩小
		}
		if (b <= a && a >= 1) {
		be = b;//高度已经到了限定范围，按整数比例缩小
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(oldImgPath, options);//重新读入图片
		int options2 = 100;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (bitmap != null) {
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, os);
		while (os.toByteArray().length / 1024 > 500) {
		if (options2 <= 10) {
		break;
		}
		options2 -= 10;
		os.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap.compress(Bitmap.CompressFormat.JPEG, options2, out);
		out.flush();
		out.close();
		return newImgPath;
		} else {
		return null;
		}
		}
		return newImgPath;
    }

    public static String getCompressImgPath(Bitmap bitmap,String newImgPath,OutputStream tempOs) throws IOException {
		int imageHeight = bitmap.getHeight();//源图高
		int imagewidth =  bitmap.getWidth();//源图宽
		if (((imageHeight*2>=imagewidth)&&(imageHeight<=imagewidth))||((imagewidth*2>=imageHeight)&&(imageHeight<=imagewidth))) {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int sc = 1;
		int a = imagewidth / (int)hh;
		int b = imageHeight / (int)ww;
		if (a >= b && b >= 1) {
		sc = a;//宽度已经到了限定范围，按整数比例缩小
		}
		if (b >= a && a >= 1) {
		sc = b;//高度已经到了限定范围，按整数比例缩小
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1f / sc, 1f / sc);
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, imagewidth, imageHeight, matrix, true);
		int options2 = 100;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, os);
		while (os.toByteArray().length / 1024 > 500) {
		if (options2 <= 10) {
		break;
		}
		options2 -= 10;
		os.reset();
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, out);
		if(tempOs != null){
			bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, tempOs);
		}
		out.flush();
		out.close();
		} else {
		float hh =MAX_PX;
		float ww =MAX_PX;
		//缩放比例
		int sc = 1;
		int a = imagewidth / (int)hh;
		int b = imageHeight / (int)ww;
		if (a <= b && a >= 1) {
		sc = a;//宽度已经到了限定范围，按整数比例缩小
		}
		if (b <= a && b >= 1) {
		sc = b;//高度已经到了限定范围，按整数比例缩小
		}
		Matrix matrix = new Matrix();
		matrix.postScale(1f / sc, 1f / sc);
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, imagewidth, imageHeight, matrix, true);
		int options2 = 100;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, os);
	    while (os.toByteArray().length / 1024 > 500) {
		if (options2 <= 10) {
		break;
		}
		options2 -= 10;
		os.reset();
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, os);
		}
		FileOutputStream out = new FileOutputStream(new File(newImgPath));//写入数据
		bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, out);
		if(tempOs != null){
			bitmap1.compress(Bitmap.CompressFormat.JPEG, options2, tempOs);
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
