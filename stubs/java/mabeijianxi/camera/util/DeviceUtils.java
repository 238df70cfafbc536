// Stand-in for the mabeijianxi small-video SDK's DeviceUtils (SDK not available here).
// Answers from android.os.Build.
package mabeijianxi.camera.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {
	public static boolean isZte() {
		return String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US).contains("zte")
				|| String.valueOf(Build.MODEL).toLowerCase(Locale.US).contains("zte");
	}
}
