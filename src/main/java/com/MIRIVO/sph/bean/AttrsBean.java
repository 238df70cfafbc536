/*
 * Describes one product attribute as five plain strings, a title, description, value name, name
 * and code, each with a getter and setter and no logic.
 */
package com.MIRIVO.sph.bean;

public class AttrsBean {
    /**
     * The constant's value is the text brandName, not a numeric id, so code comparing against it
     * matches that key name.
     */
    public static final String BRAND_ID = "brandName";

    private String attrTitle;
    private String attrDesc;

    private String attrValueName;
    private String attrName;
    private String attrCode;

    public String getAttrTitle() {
        return attrTitle;
    }

    public void setAttrTitle(String attrTitle) {
        this.attrTitle = attrTitle;
    }

    public String getAttrDesc() {
        return attrDesc;
    }

    public void setAttrDesc(String attrDesc) {
        this.attrDesc = attrDesc;
    }

    public String getAttrValueName() {
        return attrValueName;
    }

    public void setAttrValueName(String attrValueName) {
        this.attrValueName = attrValueName;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrCode() {
        return attrCode;
    }

    public void setAttrCode(String attrCode) {
        this.attrCode = attrCode;
    }
}
