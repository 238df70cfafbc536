// Stand-in for the mabeijianxi small-video SDK's LocalMediaCompress (video encoder not available
// here). startCompress compresses nothing and answers an OnlyCompressOverBean with
// no output video or thumbnail ("" paths, which name no file).
package mabeijianxi.camera;

import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

public class LocalMediaCompress {
	public LocalMediaCompress(LocalMediaConfig config) {
	}

	public OnlyCompressOverBean startCompress() {
		return new OnlyCompressOverBean("", "");
	}

	public void release() {
	}
}
