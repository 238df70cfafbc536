/*
 * Carries a list of category adverts as AdvBean entries, with a plain getter and setter.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class AllTypeInfoBean {
    private ArrayList<AdvBean> cates;

    public ArrayList<AdvBean> getCates() {
        return cates;
    }

    public void setCates(ArrayList<AdvBean> cates) {
        this.cates = cates;
    }
}
