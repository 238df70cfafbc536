/*
 * Holds two independent lists: goodsStateList of FilterCellBean options and subFcBeanList of
 * FilterBean groups. Both start null and are stored and returned by reference, so changes to a
 * returned list show up here.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterConditionBean implements Serializable {
    private static final long serialVersionUID = -3283776175376286668L;
    private ArrayList<FilterCellBean> goodsStateList;

    private ArrayList<FilterBean> subFcBeanList;

    public ArrayList<FilterCellBean> getGoodsStateList() {
        return goodsStateList;
    }

    public ArrayList<FilterBean> getSubFcBeanList() {
        return subFcBeanList;
    }

    public void setSubFcBeanList(ArrayList<FilterBean> subFcBeanList) {
        this.subFcBeanList = subFcBeanList;
    }

    public void setGoodsStateList(ArrayList<FilterCellBean> goodsStateList) {
        this.goodsStateList = goodsStateList;
    }

}
