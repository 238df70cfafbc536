/*
 * Collects the settings a publish screen reads in one object: price bounds, service options,
 * publish counts, return address, ads, an activity and several choice lists. Everything is plain
 * get/set state except getTopAdv, which never returns null. The nested LimitPriceBean starts with
 * default bounds and tip texts, so a fresh instance is usable before any value is set, while
 * GratisServiceBean only holds three strings. No method here compares or checks these values;
 * callers do that.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class ToPublishInfoBean {
    /**
     * Null until set; getLimitPrice has no fallback, so callers must check it before reading the
     * bounds.
     */
    private LimitPriceBean limitPrice;
    /**
     * Same type as gratisService but a separate field; setting one leaves the other untouched.
     */
    private GratisServiceBean selectService;
    /**
     * 所有赠送服务的服务列表
     */
    private GratisServiceBean gratisService;
    /**
     * 该账号在该地区最大发布限制数
     */
    private int publishLimitNum;
    /**
     * 该用户在该地区发布数量
     */
    private int userPublishNum;
    /**
     * 退货地址
     */
    private AddressInfoBean receiveAddress;
    /**
     * 顶部广告图
     */
    private AdvBean topAdv;
    /**
     * 购买凭证
     */
    private DescNameCodeBean freePostageService;
    /**
     * 入库活动
     */
    private ActivityBean activity;
    /**
     * 选择类型的banner广告
     */
    private AdvBean adv;

    /**
     * Both lists are returned by reference and stay null until set; the same DescNameCodeBean type
     * also backs freePostageService and usageStateList.
     */
    private ArrayList<DescNameCodeBean> accessories;
    private ArrayList<BrandBeanV171> brandList;
    /**
     * 成色
     */
    private ArrayList<DescNameCodeBean> usageStateList;
    /**
     * 前台新增的分类列表
     */
    private ArrayList<LevelPidBean> categoryParentList;

    public AddressInfoBean getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(AddressInfoBean receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    /**
     * Both counts are primitive ints that default to 0; this class never compares userPublishNum
     * with publishLimitNum.
     */
    public int getPublishLimitNum() {
        return publishLimitNum;
    }

    public void setPublishLimitNum(int publishLimitNum) {
        this.publishLimitNum = publishLimitNum;
    }

    public int getUserPublishNum() {
        return userPublishNum;
    }

    public void setUserPublishNum(int userPublishCount) {
        this.userPublishNum = userPublishCount;
    }

    public DescNameCodeBean getFreePostageService() {
        return freePostageService;
    }

    public void setFreePostageService(DescNameCodeBean freePostageService) {
        this.freePostageService = freePostageService;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    /**
     * Returns a new empty AdvBean when none is set, so callers can read it without a null check;
     * changes made to that fresh object are not stored here, so use setTopAdv to keep a value.
     */
    public AdvBean getTopAdv() {
        return topAdv == null ? new AdvBean() : topAdv;
    }

    public void setTopAdv(AdvBean topAdv) {
        this.topAdv = topAdv;
    }

    /**
     * Unlike getTopAdv, this returns null when no banner is set.
     */
    public AdvBean getAdv() {
        return adv;
    }

    public void setAdv(AdvBean adv) {
        this.adv = adv;
    }

    public ArrayList<DescNameCodeBean> getAccessories() {
        return accessories;
    }

    public void setAccessories(ArrayList<DescNameCodeBean> accessories) {
        this.accessories = accessories;
    }

    public LimitPriceBean getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(LimitPriceBean limitPrice) {
        this.limitPrice = limitPrice;
    }


    public ArrayList<BrandBeanV171> getBrandList() {
        return brandList;
    }

    public void setBrandList(ArrayList<BrandBeanV171> brandList) {
        this.brandList = brandList;
    }

    public GratisServiceBean getSelectService() {
        return selectService;
    }

    public void setSelectService(GratisServiceBean selectService) {
        this.selectService = selectService;
    }

    public ArrayList<DescNameCodeBean> getUsageStateList() {
        return usageStateList;
    }

    public void setUsageStateList(ArrayList<DescNameCodeBean> usageStateList) {
        this.usageStateList = usageStateList;
    }

    public ArrayList<LevelPidBean> getCategoryParentList() {
        return categoryParentList;
    }

    public void setCategoryParentList(ArrayList<LevelPidBean> categoryParentList) {
        this.categoryParentList = categoryParentList;
    }

    public GratisServiceBean getGratisService() {
        return gratisService;
    }

    public void setGratisService(GratisServiceBean gratisService) {
        this.gratisService = gratisService;
    }


    /**
     * Price bounds with defaults: maxPrice starts at 999999, minPrice at 0 and both tips at a
     * prompt asking for a valid amount, so a bean built without server data still gives the range
     * 0 to 999999.
     */
    public static class LimitPriceBean {
        private int maxPrice = 999999;
        private int minPrice;
        private String minPriceTip = "请填写正确的金额";
        private String maxPriceTip = "请填写正确的金额";

        public int getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public String getMinPriceTip() {
            return minPriceTip;
        }

        public void setMinPriceTip(String minPriceTip) {
            this.minPriceTip = minPriceTip;
        }

        public String getMaxPriceTip() {
            return maxPriceTip;
        }

        public void setMaxPriceTip(String maxPriceTip) {
            this.maxPriceTip = maxPriceTip;
        }
    }
    /**
     * Three string fields describing one service option, all null until set.
     */
    public static class GratisServiceBean {
        private String gratisServiceTip;
        private String gratisServiceTitle;
        private String gratisServiceId;

        public String getGratisServiceTip() {
            return gratisServiceTip;
        }

        public void setGratisServiceTip(String gratisServiceTip) {
            this.gratisServiceTip = gratisServiceTip;
        }

        public String getGratisServiceTitle() {
            return gratisServiceTitle;
        }

        public void setGratisServiceTitle(String gratisServiceTitle) {
            this.gratisServiceTitle = gratisServiceTitle;
        }

        public String getGratisServiceId() {
            return gratisServiceId;
        }

        public void setGratisServiceId(String gratisServiceId) {
            this.gratisServiceId = gratisServiceId;
        }
    }

}
