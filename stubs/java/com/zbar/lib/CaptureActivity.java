// Stand-in for the ZBar scanner library's CaptureActivity (camera not available here).
// The scan screen opens and closes at once with RESULT_CANCELED: nothing is scanned.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
