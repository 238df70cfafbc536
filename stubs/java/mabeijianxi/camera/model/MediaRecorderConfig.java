// Stand-in for the mabeijianxi small-video SDK's MediaRecorderConfig (camera not available here).
// Holds what its Buidler is given for MediaRecorderActivity, which records nothing.
package mabeijianxi.camera.model;

public class MediaRecorderConfig {
	private final BaseMediaBitrateConfig compressConfig;
	private final BaseMediaBitrateConfig recordConfig;
	private final int smallVideoWidth;
	private final int smallVideoHeight;
	private final int recordTimeMax;
	private final int recordTimeMin;
	private final int maxFrameRate;
	private final int captureThumbnailsTime;

	private MediaRecorderConfig(Buidler b) {
		compressConfig = b.compressConfig;
		recordConfig = b.recordConfig;
		smallVideoWidth = b.smallVideoWidth;
		smallVideoHeight = b.smallVideoHeight;
		recordTimeMax = b.recordTimeMax;
		recordTimeMin = b.recordTimeMin;
		maxFrameRate = b.maxFrameRate;
		captureThumbnailsTime = b.captureThumbnailsTime;
	}

	public static class Buidler {
		private BaseMediaBitrateConfig compressConfig;
		private BaseMediaBitrateConfig recordConfig;
		private int smallVideoWidth;
		private int smallVideoHeight;
		private int recordTimeMax;
		private int recordTimeMin;
		private int maxFrameRate;
		private int captureThumbnailsTime;

		public Buidler doH264Compress(BaseMediaBitrateConfig config) {
			compressConfig = config;
			return this;
		}

		public Buidler setMediaBitrateConfig(BaseMediaBitrateConfig config) {
			recordConfig = config;
			return this;
		}

		public Buidler smallVideoWidth(int width) {
			smallVideoWidth = width;
			return this;
		}

		public Buidler smallVideoHeight(int height) {
			smallVideoHeight = height;
			return this;
		}

		public Buidler recordTimeMax(int millis) {
			recordTimeMax = millis;
			return this;
		}

		public Buidler recordTimeMin(int millis) {
			recordTimeMin = millis;
			return this;
		}

		public Buidler maxFrameRate(int fps) {
			maxFrameRate = fps;
			return this;
		}

		public Buidler captureThumbnailsTime(int seconds) {
			captureThumbnailsTime = seconds;
			return this;
		}

		public MediaRecorderConfig build() {
			return new MediaRecorderConfig(this);
		}
	}
}
