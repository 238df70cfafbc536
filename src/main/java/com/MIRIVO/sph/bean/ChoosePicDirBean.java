/*
 * Describes one picture folder: its name, a picture URL, a picture count, its path and the list of
 * its pictures.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class ChoosePicDirBean {
    private String dirName;//图片文件夹名称
    private String picUrl;
    /**
     * childCount is stored on its own and does not change when imgList grows or shrinks.
     */
    private int childCount;//图片数量
    private ArrayList<PicBean> imgList;
    private String dirPath;// 文件夹路径

    public ArrayList<PicBean> getImgList() {
        // The list is created lazily, so callers can add to getImgList() without a null check, and
        // after setImgList(null) the next get returns a new empty list.
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        return imgList;
    }

    public void setImgList(ArrayList<PicBean> imgList) {
        this.imgList = imgList;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String name) {
        this.dirName = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }


    public String getDirPath() {
        return  dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
