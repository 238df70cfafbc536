/*
 * Wraps a ClassifyBean result whose labels list holds FilterBean entries.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class ClassifyInfoBean {
    private ClassifyBean result;

    public ClassifyBean getResult() {
        return result;
    }

    public void setResult(ClassifyBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ClassifyInfoBean.
     */
    public class ClassifyBean{
        private ArrayList<FilterBean> labels;

        public ArrayList<FilterBean> getLabels() {
            return labels;
        }

        public void setLabels(ArrayList<FilterBean> labels) {
            this.labels = labels;
        }
    }



}
