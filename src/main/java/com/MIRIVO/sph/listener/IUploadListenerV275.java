package com.MIRIVO.sph.listener;

import com.MIRIVO.sph.bean.BaseParamBean;

/**
 * Same callbacks as IUploadListener, plus a from string passed back.
 */
public interface IUploadListenerV275 {

	public void onPreUpload();

	public void onPostUpload(BaseParamBean res, int result, int position,String from);

}
