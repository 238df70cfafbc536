/*
 * Groups brands under one index letter: the letter itself and the SubBrandBean list filed under
 * it.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class BrandBeanV171 {
    private String letter;//索引
    /**
     * The getter returns this list itself, so changes a caller makes to it show up in the bean.
     */
    private ArrayList<SubBrandBean> subBrandList;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public ArrayList<SubBrandBean> getSubBrandList() {
        return subBrandList;
    }

    public void setSubBrandList(ArrayList<SubBrandBean> subBrandList) {
        this.subBrandList = subBrandList;
    }
}
