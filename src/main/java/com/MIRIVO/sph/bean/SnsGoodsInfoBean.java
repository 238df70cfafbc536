/*
 * Wraps a single GoodsInfoBean reference behind a getter and setter, returning null until set.
 */
package com.MIRIVO.sph.bean;

public class SnsGoodsInfoBean {
    private GoodsInfoBean goods;

    public GoodsInfoBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsInfoBean goods) {
        this.goods = goods;
    }
}
