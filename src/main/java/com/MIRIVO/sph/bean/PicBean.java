/*
 * Describes one picture or video item with its URLs, sizes, duration and load flags. Two booleans
 * track loading, and checkState folds them into a code from 0 to 3. Several constructors fill
 * different field subsets, one for a bare path and two for video entries with a duration.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;

/**
 * Serializable, so every field is written unless marked transient; all fields here take part.
 */
public class PicBean implements Serializable{
    /**
     * A fixed ID keeps instances written earlier readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4346882067757914034L;
    /**
     * Starts at 0 and changes only through setPosition.
     */
    private int    position = 0;
    /**
     * Set once per instance: Math.random() is in [0, 1), times 50 gives [0, 50), plus 1 gives [1,
     * 51), and the cast truncates to 1..50; for example 0.999 gives 50.95, which becomes 50.
     */
    private int    addPosition = (int) (Math.random() * 50 + 1); // 增加的位置
    /**
     * With isloadingfinished false this gives the starting state 0 in checkState.
     */
    private boolean isloading = true; // 是否加载中
    private boolean isloadingfinished = false; // 是否加载成功或失败
    /**
     * Default false; this class only stores it through setRunnable.
     */
    private boolean isRunnable = false;
    private int    picHeight;
    private int    picWidth;
    private String mediaId;
    private String mediaUrl;
    private String picUrl; // 图片的url
    private boolean canSel = true; // 是否可以选择
    private String videoDur; // 视频时长
    private long videoDurL;
    private long createTime;
    private String picId;
    private String destPicUrl;
    private String tagPicUrl;
    private boolean isMainPic;
    private int compressHeight;
    private int compressWidth;
    /**
     * Leaves the defaults: position 0, random addPosition, loading state 0 and canSel true.
     */
    public PicBean() {
       
    }
    /**
     * Sets only picUrl, so mediaUrl and video fields stay null or 0.
     */
    public PicBean(String paths) {
        this.picUrl = paths;
    }
    /**
     * Video form without a picture path: picUrl stays null, and dur is the display text while
     * durling is the numeric length.
     */
    public PicBean(String dur ,long durling,boolean canSel ,String url) {
        this.videoDur = dur;
        this.canSel = canSel;
        this.mediaUrl = url;
        this.videoDurL = durling;
    }
    
    /**
     * Same as the video form but also sets picUrl.
     */
    public PicBean(String paths, String dur ,long durLong,boolean canSel ,String url) {
        this.picUrl = paths;
        this.videoDur = dur;
        this.canSel = canSel;
        this.mediaUrl = url;
        this.videoDurL = durLong;
    }
    /**
     * @return the destPicUrl
     */
    public String getDestPicUrl() {
        return destPicUrl;
    }
    /**
     * @param destPicUrl the destPicUrl to set
     */
    public void setDestPicUrl(String destPicUrl) {
        this.destPicUrl = destPicUrl;
    }
    /**
     * @return the isMainPic
     */
    public boolean isMainPic() {
        return isMainPic;
    }
    /**
     * @param isMainPic the isMainPic to set
     */
    public void setMainPic(boolean isMainPic) {
        this.isMainPic = isMainPic;
    }
    public long getVideoDurL() {
        return videoDurL;
    }
    public void setVideoDurL(long videoDurL) {
        this.videoDurL = videoDurL;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
   

    public String getVideoDur() {
        return videoDur;
    }

    public void setVideoDur(String videoDur) {
        this.videoDur = videoDur;
    }

    public boolean isCanSel() {
        return canSel;
    }

    public void setCanSel(boolean canSel) {
        this.canSel = canSel;
    }
   
   
   public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
    /**
     * @return the picHeight
     */
    public int getPicHeight() {
        return picHeight;
    }
    /**
     * @param picHeight the picHeight to set
     */
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }
    /**
     * @return the picWidth
     */
    public int getPicWidth() {
        return picWidth;
    }
    /**
     * @param picWidth the picWidth to set
     */
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }
    /**
     * @return the compressHeight
     */
    public int getCompressHeight() {
        return compressHeight;
    }
    /**
     * @param compressHeight the compressHeight to set
     */
    public void setCompressHeight(int compressHeight) {
        this.compressHeight = compressHeight;
    }
    /**
     * @return the compressWidth
     */
    public int getCompressWidth() {
        return compressWidth;
    }
    /**
     * @param compressWidth the compressWidth to set
     */
    public void setCompressWidth(int compressWidth) {
        this.compressWidth = compressWidth;
    }
    public boolean isRunnable() {
        return isRunnable;
    }
    public void setRunnable(boolean isRunnable) {
        this.isRunnable = isRunnable;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(int addPosition) {
        this.addPosition = addPosition;
    }

    /**
     * Getter names repeat the "is" because the fields already start with it.
     */
    public boolean isIsloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public boolean isIsloadingfinished() {
        return isloadingfinished;
    }

    public void setIsloadingfinished(boolean isloadingfinished) {
        this.isloadingfinished = isloadingfinished;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Maps the two flags to a code: loading and not finished gives 0, neither gives 1, finished
     * only gives 2.
     */
    public int checkState() {
        if (isloading && !isloadingfinished) {
            return 0; // 刚开始的状态 true false
        } else if (!isloading && !isloadingfinished) {
            return 1; // 失败的状态 false false
        } else if (!isloading && isloadingfinished) {
            return 2; // 成功的状态 false true
        }
        // Reached only when both isloading and isloadingfinished are true, a pair the setters
        // allow.
        return 3;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
    }

   

}
