/*
 * Holds a brand page's data: brands grouped under index letters, a list of advert groups, and a
 * MidBean wrapper whose hotBrands list carries hot-brand adverts. The class has only getters and
 * setters, and every field stays null until set.
 */
package com.MIRIVO.sph.bean;

import com.MIRIVO.sph.bean.FilterBean.AdvGroupBean;

import java.util.ArrayList;

public class AllBrandInfoBean {
    private ArrayList<BrandBeanV171> brands;//所有品牌
    private ArrayList<AdvGroupBean> advGroup;
    private MidBean advs;



    public ArrayList<BrandBeanV171> getBrands() {
        return brands;

    }

    public void setBrands(ArrayList<BrandBeanV171> brands) {
        this.brands = brands;
    }

    public ArrayList<AdvGroupBean> getAdvGroup() {
        return advGroup;
    }

    public void setAdvGroup(ArrayList<AdvGroupBean> advGroup) {
        this.advGroup = advGroup;
    }

    public MidBean getAdvs() {
        return advs;
    }

    public void setAdvs(MidBean advs) {
        this.advs = advs;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing AllBrandInfoBean instance.
     */
    public class MidBean{
        private ArrayList<AdvBean> hotBrands;

        public ArrayList<AdvBean> getHotBrands() {
            return hotBrands;
        }

        public void setHotBrands(ArrayList<AdvBean> hotBrands) {
            this.hotBrands = hotBrands;
        }
    }
}
