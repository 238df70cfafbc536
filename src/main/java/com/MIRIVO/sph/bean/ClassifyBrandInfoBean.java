/*
 * Pairs the letter-grouped brand list with one FilterBean.AdvGroupBean advert group; unlike
 * AllBrandInfoBean, advGroup here is a single object rather than a list.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class ClassifyBrandInfoBean {
    private ArrayList<BrandBeanV171> brands;//所有品牌
    private FilterBean.AdvGroupBean  advGroup;

    public ArrayList<BrandBeanV171> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<BrandBeanV171> brands) {
        this.brands = brands;
    }

    public FilterBean.AdvGroupBean getAdvGroup() {
        return advGroup;
    }

    public void setAdvGroup(FilterBean.AdvGroupBean advGroup) {
        this.advGroup = advGroup;
    }

}
