/*
 * Models an order list response: OrderListBean extends BaseDataBean and adds result, a list of
 * nested OrderBean items. Each item keeps its id and number, and its main, sub and curing states
 * as OrderStateBean pairs of an int code and a display name. It also holds money and fees as text,
 * one goodsInfo plus goodsList with a count, buttons, a user and leftPayTime. Accessors store and
 * return fields directly with no defaults or checks.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的实体类
 */
public class OrderListBean   extends BaseDataBean {


    /**
     * Under Java serialization, a declared serialVersionUID stops the id from being computed from
     * the class shape. Serialized forms stay matched across field changes as long as this value is
     * kept.
     */
    private static final long serialVersionUID = -8042418302926750910L;

    /**
     * In this file OrderBean means the nested OrderListBean.OrderBean, not
     * com.MIRIVO.sph.bean.OrderBean. Other code in the package must name OrderListBean.OrderBean to
     * use these items.
     */
    private ArrayList<OrderBean> result;// 订单聚合接口返回的

    /**
     * Returns the held list, or null if setResult was never called, so a caller must check before
     * iterating.
     */
    public ArrayList<OrderBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<OrderBean> result) {
        this.result = result;
    }

    /**
     * A static nested class, so items can be created without an enclosing OrderListBean instance.
     */
    public static class OrderBean {

        /**
         * num :列表多个商品的订单数量
         * goodsList  :多个商品列表
         */

        private String orderId;

        private String orderNo;

        /**
         * mainState and subState are separate OrderStateBean objects, each null until set. Reading
         * getMainState().getCode() on a fresh item throws NullPointerException.
         */
        private OrderStateBean mainState;

        private OrderStateBean subState;

        private String deliveryType;

        private String tip;

        private String money;

        /**
         * A primitive int, so an unset order type reads 0.
         */
        private int orderType;

        private UserInfoBean user;

        private GoodsInfoBean goodsInfo;

        private ArrayList<ButtonBean> button;

        /**
         * num is stored as given and is not derived from goodsList, so it can differ from
         * goodsList.size(). An item filled through setGoodsList alone still reads num as 0.
         */
        private int num;

        private List<GoodsInfoBean> goodsList;

        private String articleId;

        public List<GoodsInfoBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsInfoBean> goodsList) {
            this.goodsList = goodsList;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * A primitive long, so an unset value reads 0.
         */
        private long leftPayTime;

        private String feeTypeName;

        private String payFee;

        /**
         * An OrderStateBean (code, name) here, but plain text on both detail beans, so the two cannot be assigned
         * to each other.
         */
        private OrderStateBean curingStateName;

        public long getLeftPayTime() {
            return leftPayTime;
        }

        public void setLeftPayTime(long leftPayTime) {
            this.leftPayTime = leftPayTime;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getFeeTypeName() {
            return feeTypeName;
        }

        public void setFeeTypeName(String feeTypeName) {
            this.feeTypeName = feeTypeName;
        }

        public String getPayFee() {
            return payFee;
        }

        public void setPayFee(String payFee) {
            this.payFee = payFee;
        }

        public OrderStateBean getCuringStateName() {
            return curingStateName;
        }

        public void setCuringStateName(OrderStateBean curingStateName) {
            this.curingStateName = curingStateName;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public void setGoodsInfo(GoodsInfoBean goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public OrderStateBean getMainState() {
            return mainState;
        }

        public void setMainState(OrderStateBean mainState) {
            this.mainState = mainState;
        }

        public OrderStateBean getSubState() {
            return subState;
        }

        public void setSubState(OrderStateBean subState) {
            this.subState = subState;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public ArrayList<ButtonBean> getButton() {
            return button;
        }

        public void setButton(ArrayList<ButtonBean> button) {
            this.button = button;
        }

        /**
         * Pairs an int code with its display name. An unset code reads 0 and an unset name reads
         * null, and the two are not checked against each other.
         */
        public static class OrderStateBean {

            private int code;

            private String name;

            /**
             * Returns the int code held, which is 0 on a freshly created OrderStateBean.
             */
            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
