/*
 * Holds a set of app configuration values as plain fields with getters and setters. Most fields
 * are AdvBean slots for pages and menus; the rest are lists of strings, filters, adverts and
 * delivery options, plus a few ints and strings and two static nested holder types. No method
 * reads or combines another field, so each getter returns what the matching setter last stored, or
 * the field's default. Getters hand back the stored list or object itself, so a caller that
 * changes a returned list changes this bean. Only GloveConfigBean replaces null with a new object
 * when read.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Doesn't implement Serializable, unlike most beans in this package, so Java object streams reject
 * a ConfigBean.
 */
public class ConfigBean {

    private AdvBean appUserLevelUrlAdv;
    private AdvBean userAutoJump;

    /**
     * Null until set; getComplainReason then returns null, not an empty list.
     */
    private ArrayList<String> complainReason;
    /**
     * The field itself can be null, but four of GloveConfigBean's five getters never return null.
     */
    private GloveConfigBean gloves;
    private AdvBean login_page_middle_adv;

    public AdvBean getAppUserLevelUrlAdv() {
        return appUserLevelUrlAdv;
    }

    public void setAppUserLevelUrlAdv(AdvBean appUserLevelUrlAdv) {
        this.appUserLevelUrlAdv = appUserLevelUrlAdv;
    }

    public AdvBean getUserAutoJump() {
        return userAutoJump;
    }

    public void setUserAutoJump(AdvBean userAutoJump) {
        this.userAutoJump = userAutoJump;
    }

    /**
     * A free-form string; nothing here checks it against homeActivityAdv.
     */
    private String homeActivityType;
    private AdvBean saledataAdv;


    public String getHomeActivityType() {
        return homeActivityType;
    }

    public void setHomeActivityType(String homeActivityType) {
        this.homeActivityType = homeActivityType;
    }

    public AdvBean getLogin_page_middle_adv() {
        return login_page_middle_adv;
    }

    public void setLogin_page_middle_adv(AdvBean login_page_middle_adv) {
        this.login_page_middle_adv = login_page_middle_adv;
    }


    public AdvBean getSaledataAdv() {
        return saledataAdv;
    }

    public void setSaledataAdv(AdvBean saledataAdv) {
        this.saledataAdv = saledataAdv;
    }

    public String getCommissionRateRange() {
        return commissionRateRange;
    }

    public void setCommissionRateRange(String commissionRateRange) {
        this.commissionRateRange = commissionRateRange;
    }

    public String getCommissionUrl() {
        return commissionUrl;
    }

    public void setCommissionUrl(String commissionUrl) {
        this.commissionUrl = commissionUrl;
    }

    public String getCommisionRateAppAdvPic() {
        return commisionRateAppAdvPic;
    }

    public void setCommisionRateAppAdvPic(String commisionRateAppAdvPic) {
        this.commisionRateAppAdvPic = commisionRateAppAdvPic;
    }

    /**
     * These fields sit below their getters and setters. Java instance fields are in scope across
     * the whole class body, so where they are declared has no effect.
     */
    private String commissionRateRange;
    private String commissionUrl;
    private String commisionRateAppAdvPic;
    /**
     * Plain int that is 0 until set; this class attaches no meaning to any value.
     */
    private int commissionState;

    public int getCommissionState() {
        return commissionState;
    }

    public void setCommissionState(int commissionState) {
        this.commissionState = commissionState;
    }

    private AdvBean publishListAdv;

    public AdvBean getPublishListAdv() {
        return publishListAdv;
    }

    public void setPublishListAdv(AdvBean publishListAdv) {
        this.publishListAdv = publishListAdv;
    }


    /**
     * The explicit 0 matches the int default; it changes only through setShowPhone.
     */
    private int showPhone = 0;

    public int getShowPhone() {
        return showPhone;
    }

    public void setShowPhone(int showPhone) {
        this.showPhone = showPhone;
    }

    private AdvBean balancePageAdv;

    public AdvBean getBalancePageAdv() {
        return balancePageAdv;
    }

    public void setBalancePageAdv(AdvBean balancePageAdv) {
        this.balancePageAdv = balancePageAdv;
    }

    public AdvBean getOnSaleTopAdv() {
        return onSaleTopAdv;
    }

    public void setOnSaleTopAdv(AdvBean onSaleTopAdv) {
        this.onSaleTopAdv = onSaleTopAdv;
    }

    private AdvBean onSaleTopAdv;

    /**
     * Starts at 0; the setter stores any int, negatives included, without checks.
     */
    private int userSysMessageNotReadCount = 0;


    private AdvBean menuExchangePublish;

    public AdvBean getMenuExchangePublish() {
        return menuExchangePublish;
    }

    public void setMenuExchangePublish(AdvBean menuExchangePublish) {
        this.menuExchangePublish = menuExchangePublish;
    }

    private AreaDbInfo areaDbInfo;
    private AdvBean homeActivityAdv;

    public AreaDbInfo getAreaDbInfo() {
        return areaDbInfo;
    }

    public void setAreaDbInfo(AreaDbInfo areaDbInfo) {
        this.areaDbInfo = areaDbInfo;
    }

    public AdvBean getHomeActivityAdv() {
        return homeActivityAdv;
    }

    public void setHomeActivityAdv(AdvBean homeActivityAdv) {
        this.homeActivityAdv = homeActivityAdv;
    }

    public ArrayList<String> getComplainReason() {
        return complainReason;
    }

    public void setComplainReason(ArrayList<String> complainReason) {
        this.complainReason = complainReason;
    }

    /**
     * 搜索选项
     */
    private ArrayList<FilterBean> searchKeys;
    /**
     * A single NestFilterBean, held by reference like the searchKeys list above it.
     */
    private NestFilterBean goodsCate;


    public ArrayList<FilterBean> getSearchKeys() {
        return searchKeys;
    }

    public void setSearchKeys(ArrayList<FilterBean> searchKeys) {
        this.searchKeys = searchKeys;
    }

    public NestFilterBean getGoodsCate() {
        return goodsCate;
    }

    public void setGoodsCate(NestFilterBean goodsCate) {
        this.goodsCate = goodsCate;
    }

    public GloveConfigBean getGloves() {
        return gloves;
    }

    public void setGloves(GloveConfigBean gloves) {
        this.gloves = gloves;
    }


    /**
     * Static nested class, so it can be created without an enclosing ConfigBean. Each field starts
     * null.
     */
    public static class GloveConfigBean {

        private AdvBean differAdv;

        private AdvBean publishAdv;

        private AdvBean glovesAgreement;

        private AdvBean glovesTel;

        private AdvBean glovesAddress;

        public AdvBean getGlovesAgreement() {
            // Returns null when unset, with no fallback, so callers must check it themselves.
            return glovesAgreement;
        }

        public void setGlovesAgreement(AdvBean glovesAgreement) {
            this.glovesAgreement = glovesAgreement;
        }

        public AdvBean getDifferAdv() {
            // On null this builds a new AdvBean on every call and never stores it. Two reads give
            // different objects, and edits to the returned one are lost; call setDifferAdv to keep
            // an object.
            return differAdv == null ? new AdvBean() : differAdv;
        }

        public void setDifferAdv(AdvBean differAdv) {
            this.differAdv = differAdv;
        }

        public AdvBean getPublishAdv() {
            // Same null fallback as getDifferAdv: a fresh AdvBean on each read, not stored.
            return publishAdv == null ? new AdvBean() : publishAdv;
        }

        public void setPublishAdv(AdvBean publishAdv) {
            this.publishAdv = publishAdv;
        }

        public AdvBean getGlovesTel() {
            // Same unstored null fallback as getDifferAdv.
            return glovesTel == null ? new AdvBean() : glovesTel;
        }

        public void setGlovesTel(AdvBean glovesTel) {
            this.glovesTel = glovesTel;
        }

        public AdvBean getGlovesAddress() {
            // Same unstored null fallback as getDifferAdv.
            return glovesAddress == null ? new AdvBean() : glovesAddress;
        }

        public void setGlovesAddress(AdvBean glovesAddress) {
            this.glovesAddress = glovesAddress;
        }
    }


    private ArrayList<AdvBean> usercenterMenu;
    private AdvBean secondAdvPage;
    private HotwordInfoBean hotKeys;
    private AdvBean homeAdvPage;

    public ArrayList<AdvBean> getUsercenterMenu() {
        return usercenterMenu;
    }

    public void setUsercenterMenu(ArrayList<AdvBean> usercenterMenu) {
        this.usercenterMenu = usercenterMenu;
    }

    public AdvBean getSecondAdvPage() {
        return secondAdvPage;
    }

    public void setSecondAdvPage(AdvBean secondAdvPage) {
        this.secondAdvPage = secondAdvPage;
    }

    public HotwordInfoBean getHotKeys() {
        return hotKeys;
    }

    public void setHotKeys(HotwordInfoBean hotKeys) {
        this.hotKeys = hotKeys;
    }

    public AdvBean getHomeAdvPage() {
        return homeAdvPage;
    }

    public void setHomeAdvPage(AdvBean homeAdvPage) {
        this.homeAdvPage = homeAdvPage;
    }

    public int getUserSysMessageNotReadCount() {
        return userSysMessageNotReadCount;
    }

    public void setUserSysMessageNotReadCount(int userSysMessageNotReadCount) {
        this.userSysMessageNotReadCount = userSysMessageNotReadCount;
    }

    /**
     * 配送方式
     */
    private ArrayList<ExpressTypeBean> deliveryTypes;
    /**
     * Same element type as deliveryTypes, but the two lists are separate and nothing keeps them
     * consistent.
     */
    private ArrayList<ExpressTypeBean> expressTypes;


    /**
     * Static holder of five string properties, used as the element type of both deliveryTypes and
     * expressTypes; each field starts null.
     */
    public static class ExpressTypeBean {

        private String key;
        private String code;
        private String name;
        private String dataType;
        private String desc;


        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

    public ArrayList<ExpressTypeBean> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(ArrayList<ExpressTypeBean> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public ArrayList<ExpressTypeBean> getExpressTypes() {
        return expressTypes;
    }

    public void setExpressTypes(ArrayList<ExpressTypeBean> expressTypes) {
        this.expressTypes = expressTypes;
    }

}
