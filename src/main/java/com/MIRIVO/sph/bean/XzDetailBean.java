/*
 * Holds one goods detail payload as a plain mutable object. Each private field is reached only
 * through its getter and setter, and nothing checks or links values across fields. Three getters,
 * for brand, seller brief and expert comment, hand back a new empty object when their field is
 * null, so callers can read through them without a null check. Every other reference getter
 * returns null until its setter has run. The nested static classes are small value holders:
 * gallery media, a bonus entry, a flow picture with title, and title-description rows.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;
import java.util.List;

public class XzDetailBean {
    private AdvBean detailAdvMiddle;
    private AdvBean detailAdvTop;
    private BrandBeanV220 brand;
    private ArrayList<AttrsBean> attrs;
    /**
     * Resolves to the nested BonusBean declared below, not to the QuanBean.BonusBean used by
     * merchantBonusList. The two share a simple name but are different types, and neither can be
     * assigned to the other.
     */
    private BonusBean bonus;
    private AttrsBean sellerBrief;
    private AttrsBean expertComment;
    private UserInfoBean user;
    private GoodsInfoBean goods;
    private ArrayList<TitleNameBean> returnPolicy;
    private ArrayList<TitleNameBean> platformAdvantage;
    private ArrayList<PicBean> gallerys;
    private ArrayList<GoodsInfoBean> recommend;
    private String bizAdvantage;
    private Flow flow;
    private ArrayList<AdvBean> activityList;
    private ArrayList<AdvBean> keyTags;
    private ArrayList<String> userNums;
    private NotifyInfoBean notifyInfo;
    /**
     * The explicit 0 matches the int default, so an instance whose setter never runs reports 0
     * from the getter.
     */
    private int goodsDetailRecType = 0;
    /**
     * Stored apart from likeUsers. Nothing here keeps this count equal to the list size, so each
     * must be set on its own.
     */
    private int likeNum;
    private List<LikeUserBean> likeUsers;
    private ArrayList<QuanBean.BonusBean> merchantBonusList;
    private ArrayList<PicBean> videos;

    /**
     * Returns the stored list itself rather than a copy, so adding to or clearing the result
     * changes this bean. The same holds for every other list getter in this class.
     */
    public ArrayList<QuanBean.BonusBean> getMerchantBonusList() {
        return merchantBonusList;
    }

    public void setMerchantBonusList(ArrayList<QuanBean.BonusBean> merchantBonusList) {
        this.merchantBonusList = merchantBonusList;
    }

    public ArrayList<PicBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<PicBean> videos) {
        this.videos = videos;
    }

    public String getBizAdvantage() {
        return bizAdvantage;
    }

    public void setBizAdvantage(String bizAdvantage) {
        this.bizAdvantage = bizAdvantage;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public List<LikeUserBean> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(List<LikeUserBean> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public int getGoodsDetailRecType() {
        return goodsDetailRecType;
    }

    public void setGoodsDetailRecType(int goodsDetailRecType) {
        this.goodsDetailRecType = goodsDetailRecType;
    }

    public NotifyInfoBean getNotifyInfo() {
        return notifyInfo;
    }

    public void setNotifyInfo(NotifyInfoBean notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    public ArrayList<String> getUserNums() {
        return userNums;
    }

    public void setUserNums(ArrayList<String> userNums) {
        this.userNums = userNums;
    }

    public ArrayList<AdvBean> getKeyTags() {
        return keyTags;
    }

    public void setKeyTags(ArrayList<AdvBean> keyTags) {
        this.keyTags = keyTags;
    }

    public AdvBean getDetailAdvTop() {
        return detailAdvTop;
    }

    public void setDetailAdvTop(AdvBean detailAdvTop) {
        this.detailAdvTop = detailAdvTop;
    }


    public AdvBean getDetailAdvMiddle() {
        return detailAdvMiddle;
    }

    public void setDetailAdvMiddle(AdvBean detailAdvMiddle) {
        this.detailAdvMiddle = detailAdvMiddle;
    }

    public static class GalleryBean {

        private String picUrl;
        private String mediaUrl;

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
    /**
     * When brand is null, a newly built BrandBeanV220 is returned but not stored. Each such call
     * gives a different object, changes made to it are lost, and a test like getBrand() == null is
     * never true.
     */
    public BrandBeanV220 getBrand() {
        if(brand == null) {
            return new BrandBeanV220();
        }
        return brand;
    }

    public void setBrand(BrandBeanV220 brand) {
        this.brand = brand;
    }

    public ArrayList<AdvBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<AdvBean> activityList) {
        this.activityList = activityList;
    }

    public Flow getFlow() {
        return flow;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    /**
     * Same fallback as getBrand: an unset expertComment yields a fresh AttrsBean on each call, and
     * it is not kept in the field.
     */
    public AttrsBean getExpertComment() {
        if (expertComment == null)
            return new AttrsBean();
        return expertComment;
    }

    public void setExpertComment(AttrsBean expertComment) {
        this.expertComment = expertComment;
    }

    /**
     * Mirrors getExpertComment for sellerBrief. A value that must persist has to go through
     * setSellerBrief.
     */
    public AttrsBean getSellerBrief() {
        if (sellerBrief == null)
            return new AttrsBean();
        return sellerBrief;
    }

    public void setSellerBrief(AttrsBean sellerBrief) {
        this.sellerBrief = sellerBrief;
    }

    public ArrayList<AttrsBean> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<AttrsBean> attrs) {
        this.attrs = attrs;
    }

    public ArrayList<TitleNameBean> getPlatformAdvantage() {
        return platformAdvantage;
    }

    public void setPlatformAdvantage(ArrayList<TitleNameBean> platformAdvantage) {
        this.platformAdvantage = platformAdvantage;
    }

    public ArrayList<TitleNameBean> getReturnPolicy() {
        return returnPolicy;
    }

    public void setReturnPolicy(ArrayList<TitleNameBean> returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public ArrayList<PicBean> getGallerys() {
        return gallerys;
    }

    public void setGallerys(ArrayList<PicBean> gallerys) {
        this.gallerys = gallerys;
    }

    public static class BonusBean {
        private String bonusId;
        private String subTitle;
        private String title;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getBonusId() {
            return bonusId;
        }

        public void setBonusId(String bonusId) {
            this.bonusId = bonusId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Unlike brand, there is no fallback here; getGoods and getUser behave the same way, so
     * callers must handle null when nothing was set.
     */
    public BonusBean getBonus() {
        return bonus;
    }

    public void setBonus(BonusBean bonus) {
        this.bonus = bonus;
    }

    public GoodsInfoBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsInfoBean goods) {
        this.goods = goods;
    }

    public ArrayList<GoodsInfoBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<GoodsInfoBean> recommend) {
        this.recommend = recommend;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public static class Flow {
        private String flowPic;
        private String flowTitle;

        public String getFlowPic() {
            return flowPic;
        }

        public void setFlowPic(String flowPic) {
            this.flowPic = flowPic;
        }

        public String getFlowTitle() {
            return flowTitle;
        }

        public void setFlowTitle(String flowTitle) {
            this.flowTitle = flowTitle;
        }
    }

    /**
     * Element type of both returnPolicy and platformAdvantage, so any field added here appears in
     * the rows of each list.
     */
    public static class TitleNameBean {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
