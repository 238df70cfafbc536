package com.MIRIVO.sph;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store as the app's photo pickers query it (MediaStore images and videos): the
 * photos and videos put on the SD card with {@link #photo} and {@link #video}, all in one album.
 */
public class PhotoLibrary extends ContentProvider {

	static final String ALBUM = "Camera";
	private static final List<File> photos = new ArrayList<File>();
	private static final List<File> videos = new ArrayList<File>();

	/** Registers the media store of this sandbox's app, with no photos yet. */
	static void install() {
		photos.clear();
		videos.clear();
		Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
	}

	/** A JPEG photo taken on the phone (in DCIM/Camera), of one colour. */
	static File photo(String name, int color) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + ALBUM);
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		write(file, color);
		photos.add(0, file);
		return file;
	}

	/** A one-second MP4 video shot on the phone (in DCIM/Camera), older than the photos. */
	static File video(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + ALBUM + "/" + name + ".mp4");
		file.getParentFile().mkdirs();
		java.nio.file.Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.release_hint_video), file.toPath());
		videos.add(file);
		return file;
	}

	/** A picture in the app's cache, as a photo picker hands over one; its path. */
	static String picture(String name) throws IOException {
		return write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 0).getAbsolutePath();
	}

	/** A JPEG picture of 320 x 240 pixels of one colour. */
	static File write(File file, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color == 0 ? Color.GRAY : color);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
		String[] columns = projection == null ? all : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		List<File> files = uri.getPath().contains("/images/") ? photos : uri.getPath().contains("/video/media") ? videos : new ArrayList<File>();
		// the pickers ask for one album by name (and a size above 0), or for all
		boolean inAlbum = selectionArgs == null || selectionArgs.length == 0 || ALBUM.equals(selectionArgs[0]);
		if (inAlbum) {
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					String col = columns[c];
					row[c] = col.equals(MediaStore.Images.Media._ID) ? (Object) (long) (i + 1)
							: col.equals(MediaStore.Images.Media.DATA) ? f.getAbsolutePath()
							: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName()
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? ALBUM
							: col.equals(MediaStore.Images.Media.DATE_MODIFIED) ? (Object) (files == videos ? 0 : f.lastModified() / 1000 + photos.size() - i)
							: col.equals(MediaStore.Images.Media.SIZE) ? (Object) f.length()
							: col.equals(MediaStore.Video.Media.DURATION) ? (Object) 1000L : null;
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** The scan of a file that a camera intent asks for (MediaStore.scanFile): the file, where it is. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		}
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
