// Stand-in for the mabeijianxi small-video SDK's AutoVBRMode (video encoder not available here).
// A bitrate setting with nothing more than BaseMediaBitrateConfig keeps.
package mabeijianxi.camera.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {
}
