/*
 * Serializable description of a pair of brand tiles shown side by side: position, imgUrl and
 * protocalUrl describe one tile, and the fields prefixed with right describe the other. All
 * members are plain get/set state with no checks; unset strings read as null and unset positions
 * as 0.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

public class TypeBrandBean implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 617627314415446762L;
    private int position;
    private int rightPosition;
    private String rightImgUrl;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRightPosition() {
        return rightPosition;
    }

    public void setRightPosition(int rightPosition) {
        this.rightPosition = rightPosition;
    }

    public String getRightImgUrl() {
        return rightImgUrl;
    }

    public void setRightImgUrl(String rightImgUrl) {
        this.rightImgUrl = rightImgUrl;
    }

    public String getRightProtocalUrl() {
        return rightProtocalUrl;
    }

    public void setRightProtocalUrl(String rightProtocalUrl) {
        this.rightProtocalUrl = rightProtocalUrl;
    }

    private String rightProtocalUrl;
	/**
	 * 品牌图片url
	 */
	private String imgUrl;
	/**
	 * 品牌介绍页url
	 */
	private String protocalUrl;
	/**
	 * 品牌名称
	 */
	private String type;
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getProtocalUrl() {
		return protocalUrl;
	}
	public void setProtocalUrl(String protocalUrl) {
		this.protocalUrl = protocalUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
