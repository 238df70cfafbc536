/*
 * Bundles a user with an OrderCountBean of profile tallies. Order counts by stage are kept as
 * ints, while balances, income and totals are kept as Strings. OrderCountBean is a static nested
 * class, so it can be created on its own without a MineInfoBean. All accessors store and return
 * values as given, with no conversion or checks.
 */
package com.MIRIVO.sph.bean;

public class MineInfoBean {
    private UserInfoBean user;
    private OrderCountBean orderCount;

    public OrderCountBean getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCountBean orderCount) {
        this.orderCount = orderCount;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Static, so it needs no enclosing MineInfoBean instance and can be created on its own.
     */
    public static class OrderCountBean {
        /**
         * The int counts read 0 when never set, so a missing tally cannot be told apart from a
         * real zero.
         */
        private int waitPayOrderCount;
        private int waitSendOutOrderCount;
        private int waitReceiveOrderCount;
        private int publishWaitSendCount;
        private int glovesConfirmCount;
        private int bonusValidCount;
        /**
         * Despite the name, displaceCount is a String. It can be null and must be parsed before
         * any arithmetic.
         */
        private String displaceCount;
        /**
         * The money-like values are Strings, kept in their text form. They read null when unset,
         * unlike the int counts.
         */
        private String coinBalance;
        private String income;
        private String cashTotal;
        private String redbagTotal;
        private int sellerOrderCount;

        public int getSellerOrderCount() {
            return sellerOrderCount;
        }

        public void setSellerOrderCount(int sellerOrderCount) {
            this.sellerOrderCount = sellerOrderCount;
        }

        /**
         * Declared between accessors, but it is an ordinary int field like the other counts and
         * defaults to 0.
         */
        private int waitEvaluateOrderCount;

        public int getWaitEvaluateOrderCount() {
            return waitEvaluateOrderCount;
        }

        public void setWaitEvaluateOrderCount(int waitEvaluateOrderCount) {
            this.waitEvaluateOrderCount = waitEvaluateOrderCount;
        }

        public String getCashTotal() {
            return cashTotal;
        }

        public void setCashTotal(String cashTotal) {
            this.cashTotal = cashTotal;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getCoinBalance() {
            return coinBalance;
        }

        public void setCoinBalance(String coinBalance) {
            this.coinBalance = coinBalance;
        }

        public String getDisplaceCount() {
            return displaceCount;
        }

        public void setDisplaceCount(String displaceCount) {
            this.displaceCount = displaceCount;
        }

        public String getRedbagTotal() {
            return redbagTotal;
        }

        public void setRedbagTotal(String redbagTotal) {
            this.redbagTotal = redbagTotal;
        }

        public int getPublishWaitSendCount() {
            return publishWaitSendCount;
        }

        public void setPublishWaitSendCount(int publishWaitSendCount) {
            this.publishWaitSendCount = publishWaitSendCount;
        }

        public int getGlovesConfirmCount() {
            return glovesConfirmCount;
        }

        public void setGlovesConfirmCount(int glovesConfirmCount) {
            this.glovesConfirmCount = glovesConfirmCount;
        }

        public int getBonusValidCount() {
            return bonusValidCount;
        }

        public void setBonusValidCount(int bonusValidCount) {
            this.bonusValidCount = bonusValidCount;
        }

        public int getWaitPayOrderCount() {
            return waitPayOrderCount;
        }

        public void setWaitPayOrderCount(int waitPayOrderCount) {
            this.waitPayOrderCount = waitPayOrderCount;
        }

        public int getWaitSendOutOrderCount() {
            return waitSendOutOrderCount;
        }

        public void setWaitSendOutOrderCount(int waitSendOutOrderCount) {
            this.waitSendOutOrderCount = waitSendOutOrderCount;
        }

        public int getWaitReceiveOrderCount() {
            return waitReceiveOrderCount;
        }

        public void setWaitReceiveOrderCount(int waitReceiveOrderCount) {
            this.waitReceiveOrderCount = waitReceiveOrderCount;
        }
    }

}
