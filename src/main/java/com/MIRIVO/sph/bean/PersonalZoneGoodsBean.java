/*
 * Personal-zone response whose result is a list of goods, plus the shared fields of the parent.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class PersonalZoneGoodsBean extends PersonalZoneFatherBean {
    /**
     * 清单
     * */
    private ArrayList<GoodsInfoBean>    result;

    /**
     * Returns null when unset, unlike the null-safe getters of the parent.
     */
    public ArrayList<GoodsInfoBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<GoodsInfoBean> result) {
        this.result = result;
    }

}
