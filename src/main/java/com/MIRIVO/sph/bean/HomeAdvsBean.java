/*
 * Groups eleven separate lists of AdvBean entries, each read and written through its own getter
 * and setter. None of the lists is created here, so a getter returns null until its setter is
 * called. The class does not implement Serializable, unlike HomeCacheBean.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class HomeAdvsBean {
    private List<AdvBean> banners;
    private List<AdvBean> advRec;
    private List<AdvBean> hotRec;
    private List<AdvBean> tops;
    private List<AdvBean> cates;
    private List<AdvBean> hotActivitys;
    private List<AdvBean> mainActivity;
    private List<AdvBean> hotTopicRec;
    private List<AdvBean> activityCountDown;
    private List<AdvBean> dayNewAdd;
    private List<AdvBean> recBiz;

    /**
     * Either this pair or the getHotactivitys/setHotactivitys pair below reads and writes
     * hotActivitys, so a value set through one spelling is returned by the other.
     */
    public List<AdvBean> getHotActivitys() {
        return hotActivitys;
    }

    public void setHotActivitys(List<AdvBean> hotActivitys) {
        this.hotActivitys = hotActivitys;
    }

    public List<AdvBean> getRecBiz() {
        return recBiz;
    }

    public void setRecBiz(List<AdvBean> recBiz) {
        this.recBiz = recBiz;
    }

    public List<AdvBean> getDayNewAdd() {
        return dayNewAdd;
    }

    public void setDayNewAdd(List<AdvBean> dayNewAdd) {
        this.dayNewAdd = dayNewAdd;
    }

    public List<AdvBean> getActivityCountDown() {
        return activityCountDown;
    }

    public void setActivityCountDown(List<AdvBean> activityCountDown) {
        this.activityCountDown = activityCountDown;
    }

    public List<AdvBean> getHotTopicRec() {
        return hotTopicRec;
    }

    public void setHotTopicRec(List<AdvBean> hotTopicRec) {
        this.hotTopicRec = hotTopicRec;
    }

    public List<AdvBean> getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(List<AdvBean> mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Second spelling of the hotActivitys accessors; it shares that field with getHotActivitys and
     * setHotActivitys.
     */
    public List<AdvBean> getHotactivitys() {
        return hotActivitys;
    }

    public void setHotactivitys(List<AdvBean> hotactivitys) {
        this.hotActivitys = hotactivitys;
    }

    public List<AdvBean> getTops() {
        return tops;
    }

    public void setTops(List<AdvBean> tops) {
        this.tops = tops;
    }

    public List<AdvBean> getCates() {
        return cates;
    }

    public void setCates(List<AdvBean> cates) {
        this.cates = cates;
    }

    public List<AdvBean> getAdvRec() {
        return advRec;
    }

    public void setAdvRec(List<AdvBean> advRec) {
        this.advRec = advRec;
    }

    public List<AdvBean> getBanners() {
        return banners;
    }

    public void setBanners(List<AdvBean> banners) {
        this.banners = banners;
    }

    public List<AdvBean> getHotRec() {
        return hotRec;
    }

    public void setHotRec(List<AdvBean> hotRec) {
        this.hotRec = hotRec;
    }
}
