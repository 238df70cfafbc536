/*
 * Home screen result extending BaseDataBean: a HomeAdvsBean group, goods and label lists, star
 * users, a second goods list, and a day count and colour kept as strings. Only getGloveRec changes
 * what it returns; every other getter gives back the stored field, which may be null.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class HomeInfoBean extends BaseDataBean {

    private static final long serialVersionUID = 6630668858914026986L;
    private HomeAdvsBean advs;
    private ArrayList<GoodsInfoBean> goodsList;
    private ArrayList<TypeBean> labels;// 标签数据
    private ArrayList<StarUserBean> starUsers;// 橱窗展示
    private ArrayList<GoodsInfoBean> gloveRec;// 甄选
    private String dayNewAddGoodsNum;  // 今日新上数量
    private String dayNewAddGoodsNumColor; // 今日新上色值

    public String getDayNewAddGoodsNumColor() {
        return dayNewAddGoodsNumColor;
    }

    public void setDayNewAddGoodsNumColor(String dayNewAddGoodsNumColor) {
        this.dayNewAddGoodsNumColor = dayNewAddGoodsNumColor;
    }

    public String getDayNewAddGoodsNum() {
        return dayNewAddGoodsNum;
    }

    public void setDayNewAddGoodsNum(String dayNewAddGoodsNum) {
        this.dayNewAddGoodsNum = dayNewAddGoodsNum;
    }

    public ArrayList<StarUserBean> getStarUsers() {
        return starUsers;
    }

    public void setStarUsers(ArrayList<StarUserBean> starUsers) {
        this.starUsers = starUsers;
    }

    /**
     * When the field is null this returns a new empty list that is not stored, so each call gives
     * a fresh list and anything added to it is lost. Example: with gloveRec null,
     * getGloveRec().add(item) followed by getGloveRec().size() yields 0. Call setGloveRec to keep
     * a list.
     */
    public ArrayList<GoodsInfoBean> getGloveRec() {
        return gloveRec == null ? new ArrayList<GoodsInfoBean>() : gloveRec;
    }

    public void setGloveRec(ArrayList<GoodsInfoBean> gloveRec) {
        this.gloveRec = gloveRec;
    }

    public ArrayList<TypeBean> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<TypeBean> labels) {
        this.labels = labels;
    }

    public ArrayList<GoodsInfoBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsInfoBean> goodsList) {
        this.goodsList = goodsList;
    }

    public HomeAdvsBean getAdvs() {
        return advs;
    }

    public void setAdvs(HomeAdvsBean advs) {
        this.advs = advs;
    }

}
