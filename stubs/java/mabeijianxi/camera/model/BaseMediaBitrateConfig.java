// Stand-in for the mabeijianxi small-video SDK's BaseMediaBitrateConfig (video encoder not
// available here). Keeps the encoder speed preset it is given; nothing encodes with it.
package mabeijianxi.camera.model;

public abstract class BaseMediaBitrateConfig {
	private String velocity;

	public void setVelocity(String velocity) {
		this.velocity = velocity;
	}
}
