/*
 * Holds the newest version number, download url, description, app id and an int forceUpdate flag.
 * Only url can be set here.
 */
package com.MIRIVO.sph.bean;

/**
 * Newest app version.
 */
public class UpdateVersionBean {
	/**
	 * An int, so it can be compared numerically with the installed version code.
	 */
	private int version;
	private String url;
	private String description;
	private String appId;
	private int forceUpdate;

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public String getAppId() {
		return appId;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}
}
