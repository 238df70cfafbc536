/*
 * Groups two HotwordBean values, one under hotBrand and one under hotWord. Both stay null until
 * set.
 */
package com.MIRIVO.sph.bean;

public class HotwordInfoBean {
    private HotwordBean hotBrand;
    private HotwordBean hotWord;

    public HotwordBean getHotBrand() {
        return hotBrand;
    }

    public void setHotBrand(HotwordBean hotBrand) {
        this.hotBrand = hotBrand;
    }

    public HotwordBean getHotWord() {
        return hotWord;
    }

    public void setHotWord(HotwordBean hotWord) {
        this.hotWord = hotWord;
    }
}
