/*
 * Static helpers for files under an sph folder on external storage and for app assets. getDir
 * resolves a subfolder name to an absolute path, creating it if needed. The conf cache methods use
 * it to store and load one Java-serialized object per key file. The rest delete or size file trees
 * recursively, read asset lines, and turn a url into a file name.
 */
package com.MIRIVO.sph.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 文件工具类
 *
 */
public class FileUtils {
	// sd卡目录
	/** sd卡数据目录 **/
	public static final String DATA = "data";
	/** 拍照目录 **/
	public static final String CAMERA_DIR = "camera";
	
	/**
	 * Subfolder names passed to getDir, which places each under sph on external storage; CONF and
	 * DB are used that way.
	 */
	public static final String DOWNLOAD = "download";
	
	 //截屏图片保存文件夹
    public static final String SCREEN_SHOT = "screenShot";
    //数据库
    public static final String DB = "db";
    //配置文件
    public static final String CONF = "conf";
    //用于存放缓存数据
    public static final String CACHE_DATA = "cache_data";
    public static final String TEMP_DIR = "tempdata";
	
	
	public FileUtils() {
		super();
	}
	
	
	/**
	 * 
	 * @param str
	 *            名称
	 * @return 返回null则外部存储不可用
	 */
	public static String getDir(String str) {
		 // Null unless external storage is mounted. The folder is created with its parents if
		 // missing, and the path is returned whether or not mkdirs succeeded.
		 if (!Environment.getExternalStorageState().equals(
                 Environment.MEDIA_MOUNTED)) {
             return null;
         }
         File file = new File(Environment.getExternalStorageDirectory()
                 + "/sph/" + str);
         if (!file.exists()) {
             file.mkdirs();
         }
         return file.getAbsolutePath();
	}
	
	/*读取本地图片*/
	public static FileInputStream getPic(String pathName) throws FileNotFoundException{
		// Returns null rather than throwing when the file is absent; storage state is not checked,
		// and the caller must close the returned stream.
		File file = new File(Environment.getExternalStorageDirectory() + "/sph/"
                + pathName);
		if(!file.exists()){
			return null;
		}else{
			return new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/sph/"
		                + pathName));
		}
	}

	
	 /**
     * 保存缓存对象，在conf目录下，保存与系统配置有关系的内容
     * @param key
     * @param obj
     */
    public static void saveConfCacheFile(String key, Object obj) {
        // The key becomes the file name under conf, and any existing file is overwritten. Nothing
        // is written when storage is unavailable, and failures such as a non-serializable obj are
        // only printed.
        String dir = FileUtils.getDir(CONF);
        if (dir != null) {
            File file = new File(dir, key);
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * 获取缓存对象，在conf目录下，读取与系统配置有关系的内容的缓存数据
     * @param key
     * 
     */
	public static Object getConfCacheObj(String key) {
	    // Null when storage is unavailable, the key file is missing, or reading or deserializing
	    // fails; callers must cast the result to the type that was saved.
	    Object obj = null;
	    String dir = FileUtils.getDir(CONF);
	    if (dir != null) {
	        File file = new File(dir, key);
	        if (file.exists()) {
	            FileInputStream fis = null;
	            ObjectInputStream ois = null;
	            try {
	                fis = new FileInputStream(file);
	                ois = new ObjectInputStream(fis);
	                obj = ois.readObject();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                if (fis != null) {
	                    try {
	                        fis.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	                if (ois != null) {
	                    try {
	                        ois.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }
	    }
	    return obj;

	}
	
	/**
     * 删除文件或文件夹
     * @param file
     */
    public static void deleteAll(File file) {
        if (file == null) {
            return;
        }
        // Files and empty folders are deleted directly; other folders have their children deleted
        // depth-first before the folder itself, since a non-empty folder cannot be deleted.
        if (file.isFile() || file.list().length == 0) {
            file.delete();
        } else {
            File[] listFiles = file.listFiles();
            for (File f : listFiles) {
                deleteAll(f);
            }
            file.delete();
        }
    }
    
    /**
     * 获取文件或文件夹的大小，单位为M
     * @param file
     * @return
     */
	public static double getSize(File file) {
        // Bytes are divided by 1024 twice, so 1,572,864 bytes gives 1.5. Folders sum their
        // children recursively, and a missing path gives 0.
        double size = 0;
        if (file.exists()) {
            if (file.isFile()) {
                size = file.length() / 1024.0 / 1024.0;
            } else {
                File[] listFiles = file.listFiles();
                for (File f : listFiles) {
                    size += getSize(f);
                }
            }
        }
        return size;
    }
	
	 /**
     * 从assets中名称为filePath的文本文件中按行读取数据到resList
     * 
     * @param filePath 指定的文本文件名称
     */
    public static void getDataFromFile(String filePath,List<String> resList,Context context) {
        InputStream fis = null;
        InputStreamReader is = null;
        BufferedReader br = null;
        try {
            fis = context.getAssets().open(filePath);
            is = new InputStreamReader(fis);
            br = new BufferedReader(is);
            String str;
            // Lines are appended to resList without clearing it, without line terminators, using
            // the default charset; on an IOException the lines read so far stay.
            while ((str = br.readLine()) != null) {
                resList.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
            	if(fis != null){
            		fis.close();
            	}if(is != null){
            		is.close();
            	}if(br != null){
            		br.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 将url中的一部分去掉来得到文件名称
     * 
     * @param str 要处理的 url字符串
     * @return 处理成文件名称的字符串
     */
    public static String replaceUrl2Name(String str) {
        // Removes every colon and slash, so a:b/c becomes abc; the result is null when
        // Util.isEmpty reports str empty.
        return !Util.isEmpty(str) ? str.replace(":", "").replace("/", "") : null;
    }
    
}
