/*
 * Extends BaseDataBean with a list of MyReleaseBean entries in result and a msgReminder text.
 * Neither getter guards against null.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

public class MyReleaseInfoBean extends BaseDataBean {
    private static final long serialVersionUID = 1162794986040273511L;

    private ArrayList<MyReleaseBean> result;

    private String msgReminder;

    public String getMsgReminder() {
		return msgReminder;
	}

	public void setMsgReminder(String msgReminder) {
		this.msgReminder = msgReminder;
	}

	public ArrayList<MyReleaseBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<MyReleaseBean> result) {
        this.result = result;
    }

}
