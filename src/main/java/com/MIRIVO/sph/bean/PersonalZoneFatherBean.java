/*
 * Shared base for personal-zone responses: coupons, activity, share info, statistics, seller and
 * paging counters. Subclasses add a result field of their own type. Two getters substitute a fresh
 * empty object when their field is null, and the others return the raw value.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class PersonalZoneFatherBean {

    /**
     * 优惠券信息
     */
    private ArrayList<QuanBean.BonusBean>    bonus;

    /**
     * activity and shareInfo getters return null when unset, unlike userStatisNum and seller.
     */
    private ActivityBean            activity;
    private PayInfoBean.ShareInfoBean           shareInfo;
    private ArrayList<TypeBean>     userStatisNum;
    /**
     * Paging counters are stored as received; nothing here checks that pageIndex stays within
     * totalPage.
     */
    private int                     totalPage;
    private int                     total;
    private int                     pageIndex;
    private UserInfoBean            seller;

    public ArrayList<QuanBean.BonusBean> getBonus() {
        return bonus;
    }

    public void setBonus(ArrayList<QuanBean.BonusBean> bonus) {
        this.bonus = bonus;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public PayInfoBean.ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(PayInfoBean.ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * On null it returns a new empty list that is not stored, so items added to it are lost and
     * the field stays null.
     */
    public ArrayList<TypeBean> getUserStatisNum() {
        return userStatisNum == null ? new ArrayList<TypeBean>() : userStatisNum;
    }

    public void setUserStatisNum(ArrayList<TypeBean> userStatisNum) {
        this.userStatisNum = userStatisNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * On null it builds a new UserInfoBean each call without storing it, so edits to the returned
     * object do not persist.
     */
    public UserInfoBean getSeller() {
        return seller == null ? new UserInfoBean() : seller;
    }

    public void setSeller(UserInfoBean seller) {
        this.seller = seller;
    }
}
