/*
 * Wraps the list of payment options, each a DescNameCodeBean; the list may be null.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class PaywayBean {
    private List<DescNameCodeBean> appPayWay;

    public List<DescNameCodeBean> getAppPayWay() {
        return appPayWay;
    }

    public void setAppPayWay(List<DescNameCodeBean> appPayWay) {
        this.appPayWay = appPayWay;
    }

}
