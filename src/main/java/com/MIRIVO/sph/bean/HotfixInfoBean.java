/*
 * Carries a script update check: a need-update flag, a download address and a version string.
 */
package com.MIRIVO.sph.bean;

public class HotfixInfoBean {
    /**
     * An int flag rather than a boolean, returned unchanged, so callers decide which values mean
     * an update is needed.
     */
    private int jsNeedUpdate;
    private String jsUpdateUrl;
    private String jsUpdateVersion;

    public int getJsNeedUpdate() {
        return jsNeedUpdate;
    }

    public void setJsNeedUpdate(int jsNeedUpdate) {
        this.jsNeedUpdate = jsNeedUpdate;
    }

    public String getJsUpdateUrl() {
        return jsUpdateUrl;
    }

    public void setJsUpdateUrl(String jsUpdateUrl) {
        this.jsUpdateUrl = jsUpdateUrl;
    }

    public String getJsUpdateVersion() {
        return jsUpdateVersion;
    }

    public void setJsUpdateVersion(String jsUpdateVersion) {
        this.jsUpdateVersion = jsUpdateVersion;
    }
}
