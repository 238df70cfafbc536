/*
 * Decides on each broadcast whether to start the upload service. The first broadcast on a
 * different calendar day from the stored upload time starts a full upload. Otherwise, an
 * address-only upload starts once more than 15 minutes have passed since the last address upload,
 * and each branch stores the current time for the next check.
 */
package com.MIRIVO.sph.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sph.service.UploadUserService;
import com.MIRIVO.sph.util.DateUtils;
import com.MIRIVO.sph.util.PreferenceUtils;

public class UploadUserReceiver extends BroadcastReceiver {
	/**
	 * 15 minutes in milliseconds: 60 * 1000 * 15 = 900000.
	 */
	private int time = 60 * 1000 * 15;
	@Override
	public void onReceive(Context context, Intent intent) {
		long lastUploadTime = PreferenceUtils.getUploadTime(context);
		// 判断是不是同一天
		if(!DateUtils.isSameDay(lastUploadTime,
				System.currentTimeMillis())) {
			Intent service = new Intent(context, UploadUserService.class);
			context.startService(service);
			PreferenceUtils.setUploadTime(context, System.currentTimeMillis());
		} else {//判断上传地址间隔 默认15分钟
			if(System.currentTimeMillis() -
					PreferenceUtils.getUploadAddrTime(context) > time) {
				Intent service = new Intent(context, UploadUserService.class);
				service.putExtra("is_upload_addr", true);
				context.startService(service);
				PreferenceUtils.setUploadAddrTime(context, System.currentTimeMillis());
			}
		}
	}
}
