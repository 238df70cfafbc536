package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

/**
 * onPreUpload runs before the upload; onPostUpload reports the result with the picture's width and height.
 */
public interface IUploadListener {

	public void onPreUpload();
	
	public void onPostUpload(BaseParamBean res,int width, int height);
	
}
