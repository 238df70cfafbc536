/*
 * Click callback with view, tag and status; CommonUtils.loginNim reports 1 for success, 0 for
 * failure.
 */
package com.MIRIVO.sph.listener;

import android.view.View;

public interface IOnClickListener {

    public void onClick(View v, String buttonTag, int status);

}
