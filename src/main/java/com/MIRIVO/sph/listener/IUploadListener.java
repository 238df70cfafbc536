package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

/**
 * onPreUpload runs before the upload; onPostUpload reports the result for a position.
 */
public interface IUploadListener {

	public void onPreUpload();
	
	public void onPostUpload(BaseParamBean res,int result, int position);
	
}
