// Stand-in for the mabeijianxi small-video SDK's OnlyCompressOverBean (video encoder not
// available here). The outcome of LocalMediaCompress.startCompress.
package mabeijianxi.camera.model;

public class OnlyCompressOverBean {
	private final String videoPath;
	private final String picPath;

	public OnlyCompressOverBean(String videoPath, String picPath) {
		this.videoPath = videoPath;
		this.picPath = picPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public String getPicPath() {
		return picPath;
	}
}
