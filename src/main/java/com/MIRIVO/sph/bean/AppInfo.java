/*
 * Holds the advice types as a list of ConfigBean.ExpressTypeBean entries; the list stays null
 * until setAdviceType is called.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class AppInfo {

    private ArrayList<ConfigBean.ExpressTypeBean> adviceType;

    public ArrayList<ConfigBean.ExpressTypeBean> getAdviceType() {
        return adviceType;
    }

    public void setAdviceType(ArrayList<ConfigBean.ExpressTypeBean> adviceType) {
        this.adviceType = adviceType;
    }
}
