// Stand-in for the mabeijianxi small-video SDK's FileUtils (SDK not available here).
// deleteDir really deletes the directory and everything under it, as a plain file helper.
package mabeijianxi.camera.util;

import java.io.File;

public class FileUtils {
	public static boolean deleteDir(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
