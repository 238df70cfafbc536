// Stand-in for the mabeijianxi small-video SDK's MediaRecorderActivity (camera not available
// here). The recorder screen opens and closes at once with RESULT_CANCELED: nothing is recorded
// and the "over" activity is never started.
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mabeijianxi.camera.model.MediaRecorderConfig;

public class MediaRecorderActivity extends Activity {
	private static final String OVER_ACTIVITY_NAME = "over_activity_name";

	public static void goSmallVideoRecorder(Activity activity, String overGOActivityName, MediaRecorderConfig config) {
		activity.startActivity(new Intent(activity, MediaRecorderActivity.class)
				.putExtra(OVER_ACTIVITY_NAME, overGOActivityName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
