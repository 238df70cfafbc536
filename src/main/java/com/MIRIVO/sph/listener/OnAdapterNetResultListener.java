/*
 * Adapter network callbacks: a result and a completion, each tagged with an action and a list
 * position.
 */
package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

public interface OnAdapterNetResultListener {

	public void onNetResult(BaseParamBean res, int action, int position);
	
	public void onNetComplete(int action, int position);
	
}
