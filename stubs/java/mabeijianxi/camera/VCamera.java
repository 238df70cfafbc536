// Stand-in for the mabeijianxi small-video camera SDK's VCamera (camera/recorder not available
// here). The setters only keep their values; initialize loads no native recorder.
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {
	private static String videoCachePath;
	private static boolean debugMode;
	private static Context appContext;

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
