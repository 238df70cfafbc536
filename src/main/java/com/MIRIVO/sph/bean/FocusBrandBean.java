/*
 * Carries brand-follow data: a bonus text, a numeric limit, the followed brands and the
 * recommended brands, each with a plain getter and setter.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class FocusBrandBean extends BaseDataBean {

    private static final long serialVersionUID = -1351653549123310808L;
    /**
     * 奖金说明
     */
    private String bonusName;
    /**
     * 已关注品牌限制
     */
    private int brandsLimit;
    /**
     * 已关注品牌
     */
    private ArrayList<BrandBeanV171> brands;
    /**
     * 推荐的品牌
     */
    private ArrayList<SubBrandBean> recommend;

    public String getBonusName() {
        return bonusName;
    }

    public void setBonusName(String bonusName) {
        this.bonusName = bonusName;
    }

    /**
     * Returns the stored limit as is; nothing in this class compares it with the size of brands or
     * blocks extra entries.
     */
    public int getBrandsLimit() {
        return brandsLimit;
    }

    public void setBrandsLimit(int brandsLimit) {
        this.brandsLimit = brandsLimit;
    }

    /**
     * brands and recommend hold different element types, BrandBeanV171 and SubBrandBean, so
     * entries can't move between the lists without conversion.
     */
    public ArrayList<BrandBeanV171> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<BrandBeanV171> brands) {
        this.brands = brands;
    }

    public ArrayList<SubBrandBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<SubBrandBean> recommend) {
        this.recommend = recommend;
    }

}
