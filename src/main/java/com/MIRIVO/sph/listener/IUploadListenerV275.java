package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

/**
 * Same callbacks as IUploadListener, plus the uploaded picture's url passed back.
 */
public interface IUploadListenerV275 {

	public void onPreUpload();

	public void onPostUpload(BaseParamBean res, int width, int height,String picUrl);

}
