// Stand-in for the mabeijianxi small-video SDK's LocalMediaConfig (video encoder not available
// here). Holds what its Buidler is given for LocalMediaCompress, which compresses nothing.
package mabeijianxi.camera.model;

public class LocalMediaConfig {
	private final String videoPath;
	private final int captureThumbnailsTime;
	private final BaseMediaBitrateConfig compressConfig;
	private final int framerate;

	private LocalMediaConfig(Buidler b) {
		videoPath = b.videoPath;
		captureThumbnailsTime = b.captureThumbnailsTime;
		compressConfig = b.compressConfig;
		framerate = b.framerate;
	}

	public static class Buidler {
		private String videoPath;
		private int captureThumbnailsTime;
		private BaseMediaBitrateConfig compressConfig;
		private int framerate;

		public Buidler setVideoPath(String path) {
			videoPath = path;
			return this;
		}

		public Buidler captureThumbnailsTime(int seconds) {
			captureThumbnailsTime = seconds;
			return this;
		}

		public Buidler doH264Compress(BaseMediaBitrateConfig config) {
			compressConfig = config;
			return this;
		}

		public Buidler setFramerate(int fps) {
			framerate = fps;
			return this;
		}

		public LocalMediaConfig build() {
			return new LocalMediaConfig(this);
		}
	}
}
