/*
 * Pairs an area database version number with a URL string, and is Serializable with a fixed
 * serialVersionUID so serialized copies stay compatible with this class.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

public class AreaDbInfo implements Serializable {

    private static final long serialVersionUID = 5699909352785003748L;
    private int     dbVersion;
    private String  dbUrl;

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }
}
