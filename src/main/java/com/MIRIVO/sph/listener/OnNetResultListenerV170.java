/*
 * Network callbacks: a result with a flag, a completion saying whether to save a cache, and
 * cached-object loading.
 */
package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

public interface OnNetResultListenerV170 {

    public void onNetResult(BaseParamBean res, int flag);

    public void onNetComplete(boolean isNeedSaveCache, int flag);
    public void onLoadCache(Object object);

}
