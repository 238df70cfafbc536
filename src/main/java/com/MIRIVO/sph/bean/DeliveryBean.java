/*
 * Wraps a list of DeliveryInfoBean in result; this class extends nothing and does not implement
 * Serializable.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class DeliveryBean {
    private ArrayList<DeliveryInfoBean> result;

    public ArrayList<DeliveryInfoBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<DeliveryInfoBean> result) {
        this.result = result;
    }
}
