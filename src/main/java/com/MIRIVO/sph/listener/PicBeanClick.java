/*
 * Click callback passing two ids, a boolean status and the PicBean itself.
 */
package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.PicBean;

public interface PicBeanClick {

    public void onPicBeanClick(String id, String orgId, boolean status, PicBean bean);
}
