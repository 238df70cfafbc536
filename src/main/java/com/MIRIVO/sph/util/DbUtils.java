/*
 * Helpers over the app's data. Three methods read or upsert rows of the user table through
 * UserProvider.URI, keyed by the hxid column and serialized on the shared instance lock.
 * getAreaDbPath finds a usable area database file; while the internal one is missing or still
 * downloading, it starts the area download service and falls back to a copy on external storage.
 */
package com.MIRIVO.sph.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.db.UserProvider;
import com.MIRIVO.sph.service.AreaDbService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库操作工具类
 *
 */
public class DbUtils {

	/**
	 * Lock object only: every user-table method synchronizes on it, so their query-then-write
	 * steps do not interleave within this process.
	 */
	public static DbUtils instance = new DbUtils();
	
	/**
	 * 判断当前表中是否有userId 没有则插入 有则更新
	 * @param userValues
	 */
    public static void handleUserDb(Context context,ContentValues userValues) {
        synchronized (instance) {
        	Cursor cursor = null;
        	try {
        		cursor = context.getContentResolver().query(UserProvider.URI, null, "hxid = ?", new String[]{(String)userValues.get("hxid")}, null);
                // A matching row means every row with that hxid is updated; none means an insert,
                // so userValues must contain hxid.
                if (cursor.moveToFirst()) {
                	context.getContentResolver().update(UserProvider.URI, userValues, "hxid = ?", new String[]{(String)userValues.get("hxid")});
                } else {
                	context.getContentResolver().insert(UserProvider.URI, userValues);
                }
        	} finally {
        		if(cursor != null){
        			cursor.close();
        		}
        	}
        }
    }
    
    /**
     * 获取详细信息数据库user表的昵称——用户昵称
     * @return 
     */
    public static String getUserNickName(Context context, String userId) {
        synchronized (instance) {
        	Cursor cursor = null;
        	try {
        		cursor = context.getContentResolver().query(UserProvider.URI, null, "hxid = ?", new String[]{userId}, null);
                // Only the first match is read, and null comes back when no row has this hxid; the
                // head image lookup below works the same way.
                if (cursor.moveToFirst()) {
                	return cursor.getString(cursor.getColumnIndex("nickname"));
                }
                return null;
        	} finally {
        		if(cursor != null){
        			cursor.close();
        		}
        	}
        }
    }
    
    /**
     * 获取详细信息数据库user表中的头像
     * @return
     */
    public static String getUserHeadImgUrl(Context context, String userId) {
        synchronized (instance) {
        	Cursor cursor = null;
        	try{
        		cursor = context.getContentResolver().query(UserProvider.URI, null, "hxid = ?", new String[]{userId}, null);
                if (cursor.moveToFirst()) {
                	return cursor.getString(cursor.getColumnIndex("imgurl"));
                }
                return null;
        	} finally {
        		if(cursor != null){
        			cursor.close();
        		}
        	}
        }
    }
    public static String getAreaDbPath(Context context){
    	File dbFile = new File(new File(context.getFilesDir(),"area_db").getAbsolutePath(),"t_area.db");
		String dbPath = null;
		// The internal copy is used only when it exists and no download is running. Otherwise the
		// service is started on each call, and an external file named area3.db is used, or first
		// filled from the raw t_area resource.
		if(!dbFile.exists() || AreaDbService.isDownloading){//没有找到数据库文件，启动服务
			Intent areaDbIntent = new Intent();
			areaDbIntent.setAction("com.MIRIVO.sph.service.action_area_db_service");
			areaDbIntent.setPackage(context.getPackageName());
			context.startService(areaDbIntent);
			String path = FileUtils.getDir(FileUtils.DB);//先到sdcard去查找数据库文件
			// Null when external storage is not mounted, which leaves dbPath null.
			if(path != null){
				File sdDbFile = new File(path,"area3.db");
				if(sdDbFile.exists()){//sdcard下有数据库文件
					dbPath = sdDbFile.getAbsolutePath();
				}else{//sdcard下没有数据库
					int len = -1;
					BufferedOutputStream bos = null;
					InputStream is = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(sdDbFile));
						is = context.getResources().openRawResource(R.raw.t_area);
						byte[] buff = new byte[8192];
						while ((len = is.read(buff)) != -1) {
							bos.write(buff, 0, len);
						}
						bos.flush();
						dbPath = sdDbFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy removes the partial file, so the next call copies again
						// instead of opening a truncated database.
						sdDbFile.delete();
					}finally{
						try {
							if(bos != null){
								bos.close();
							}if(is != null){
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
							// A failed close returns null even if the copy finished.
							return null;
						}
					}
				}
				
			}
		}else{//data/data目录存在数据库，则直接赋值
			dbPath = dbFile.getAbsolutePath();
		}
    	return dbPath;
    }
}
