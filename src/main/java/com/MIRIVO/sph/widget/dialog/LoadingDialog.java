/*
 * Dialog whose dismiss also notifies an optional IDissmissListener once the window has been
 * dismissed.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.MIRIVO.sph.listener.IDissmissListener;

public class LoadingDialog extends Dialog {

	private IDissmissListener dismisslistener;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme,int layout) {
		super(context, theme);
	}
	
	public void  setIDismissListener (IDissmissListener dismisslistener) {
		this.dismisslistener = dismisslistener;
	}
	/**
	 * The listener runs on every dismiss call, whether or not the dialog was showing.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (null != dismisslistener) {
			dismisslistener.onDismiss();
		}
	}

}
