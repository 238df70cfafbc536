/*
 * Holds an order summary: coupon, permission flags, last selected address, goods list, red-packet
 * totals, express options and fee figures. Every method only reads or writes one field, with no
 * checks or defaults, so an unset object field reads null, an int flag 0 and a double 0.0. Express
 * options are a list of the nested PostageSetting type, and the goods list reuses
 * ShoppingCartBean's child type.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Money is split across types: bonusMoney, redbagTotal and totalFee are doubles, while
 * cashTotalFee, coinTotal and reduceFee are Strings, so totals mixing them need a parse step
 * first.
 */
public class OrderSubInfoBean {
    /**
     * 优惠券id
     */
    private String         bonusId;
    /**
     * 优惠券名称
     */
    private String         bonusName;
    /**
     * 优惠券金额
     */
    private double         bonusMoney;
    /**
     * 是否可以使用红包
     */
    private int            canUseRedbag;
    /**
     * 是否可以选择快递
     */
    private int            canChoosePostage;
    /**
     * 是否可以使用货到付款
     */
    private int            canCashOnDelivery;
    /**
     * 是否可以使用货币
     */
    private int            canUseCashFee;
    /**
     * 使用货币总金额
     */
    private String         cashTotalFee;
    /**
     * Kept as a String like cashTotalFee, so it must be parsed before any arithmetic; null until
     * set.
     */
    private String         coinTotal;
    /**
     * 最后一次选择的地址
     */
    private AddressInfoBean           lastSelectedAddress;
    /**
     * Stored separately from goodsList, so nothing here keeps it equal to the list size or to the
     * sum of item quantities.
     */
    private int             goodsTotalNum;
    /**
     * 商品list
     */
    private ArrayList<ShoppingCartBean.ShoppingCartChildBean> goodsList;
    /**
     * 红包总金额
     */
    private double          redbagTotal;
    /**
     * 红包id
     */
    private String          redbagIds;
    /**
     * 快递费用
     */
    private ArrayList<PostageSetting> postageSetting;
    /**
     * Holds an AdvBean for sharing; null unless a setter or parser fills it.
     */
    private AdvBean               shareActivityAdv;

    /**
     * A double, so sums of prices may carry binary rounding, for example 0.1 + 0.2 giving
     * 0.30000000000000004, and need rounding before display.
     */
    private double    totalFee;

    /**
     * Text, not a number, unlike totalFee, so subtracting it from totalFee requires parsing first.
     */
    private String   reduceFee;

    /**
     * The can* flags are plain ints; this class gives no meaning to particular values and never
     * checks them.
     */
    public int getCanCashOnDelivery() {
        return canCashOnDelivery;
    }

    public void setCanCashOnDelivery(int canCashOnDelivery) {
        this.canCashOnDelivery = canCashOnDelivery;
    }

    

    public AddressInfoBean getLastSelectedAddress() {
        return lastSelectedAddress;
    }

    public void setLastSelectedAddress(AddressInfoBean lastSelectedAddress) {
        this.lastSelectedAddress = lastSelectedAddress;
    }

    public int getGoodsTotalNum() {
        return goodsTotalNum;
    }

    public void setGoodsTotalNum(int goodsTotalNum) {
        this.goodsTotalNum = goodsTotalNum;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this bean; null if
     * never set.
     */
    public ArrayList<ShoppingCartBean.ShoppingCartChildBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<ShoppingCartBean.ShoppingCartChildBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getCanUseCashFee() {
        return canUseCashFee;
    }

    public void setCanUseCashFee(int canUseCashFee) {
        this.canUseCashFee = canUseCashFee;
    }

    public String getCashTotalFee() {
        return cashTotalFee;
    }

    public void setCashTotalFee(String cashTotalFee) {
        this.cashTotalFee = cashTotalFee;
    }

    public String getCoinTotal() {
        return coinTotal;
    }

    public void setCoinTotal(String coinTotal) {
        this.coinTotal = coinTotal;
    }

    /**
     * Returns the stored express list itself; null when unset, so callers iterating it must check
     * first.
     */
    public ArrayList<PostageSetting> getPostageSetting() {
        return postageSetting;
    }

    public void setPostageSetting(ArrayList<PostageSetting> postageSetting) {
        this.postageSetting = postageSetting;
    }

    public int getCanChoosePostage() {
        return canChoosePostage;
    }

    public void setCanChoosePostage(int canChoosePostage) {
        this.canChoosePostage = canChoosePostage;
    }

    public AdvBean getShareActivityAdv() {
        return shareActivityAdv;
    }

    public void setShareActivityAdv(AdvBean shareActivityAdv) {
        this.shareActivityAdv = shareActivityAdv;
    }

    public String getReduceFee() {
        return reduceFee;
    }

    public void setReduceFee(String reduceFee) {
        this.reduceFee = reduceFee;
    }

    /**
     * A single String even though the name is plural; this class does not split or check it.
     */
    public String getRedbagIds() {
        return redbagIds;
    }

    public void setRedbagIds(String redbagIds) {
        this.redbagIds = redbagIds;
    }

    /**
     * The total is kept separately from redbagIds, and nothing here recomputes it from them.
     */
    public double getRedbagTotal() {
        return redbagTotal;
    }

    public void setRedbagTotal(double redbagTotal) {
        this.redbagTotal = redbagTotal;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public String getBonusName() {
        return bonusName;
    }

    public void setBonusName(String bonusName) {
        this.bonusName = bonusName;
    }

    public double getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(double bonusMoney) {
        this.bonusMoney = bonusMoney;
    }

    public int getCanUseRedbag() {
        return canUseRedbag;
    }

    public void setCanUseRedbag(int canUseRedbag) {
        this.canUseRedbag = canUseRedbag;
    }

    /**
     * Reads the flag declared at the bottom of the class; field order does not affect access in
     * Java.
     */
    public int getCanUseBonus() {
        return canUseBonus;
    }

    public void setCanUseBonus(int canUseBonus) {
        this.canUseBonus = canUseBonus;
    }

    /**
     * Placed after the methods, but an ordinary field like the other flags, 0 until set.
     */
    private int canUseBonus;
    
    /**
     * A non-static inner class, so code that builds one directly needs an enclosing instance, as
     * in order.new PostageSetting().
     */
    public class PostageSetting {
        private String expressId;
        private String expressName;
        /**
         * Two separate price Strings per express option; this class never picks between
         * beiJingPrice and price, so the caller decides which applies.
         */
        private String beiJingPrice;
        private String price;

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getBeiJingPrice() {
            return beiJingPrice;
        }

        public void setBeiJingPrice(String beiJingPrice) {
            this.beiJingPrice = beiJingPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }
}
