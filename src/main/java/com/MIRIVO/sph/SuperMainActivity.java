/*
 * Quits the app only on a second back press within 2000 ms. The first press shows a toast and
 * records its time; the second clears WebView cookies, deletes the web cache folder and closes
 * every activity through ExitAppUtils.
 */
package com.MIRIVO.sph;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;

import java.io.File;

/**
 * @Description: 用来重置返回键退出应用程序
 */

public abstract class SuperMainActivity extends BaseActivity {
    /**
     * Starts at 0, so the first press always finds a gap above 2000 ms and only shows the toast.
     */
    private long firstclickTime = 0;

    /**
     * 点击两次进行回退
     **/
    private static final int CLICK_SPACE_TIME = 2000;
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @Override
    public void onBackPressed() {

        // For example, presses at t and t+1500 ms quit the app, while a second press at t+2500 ms
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - firstclickTime < CLICK_SPACE_TIME) {
            CookieSyncManager.createInstance(this.getApplicationContext());// 需传入application
            CookieManager.getInstance().removeAllCookie();
            File webViewChcheDir = new File(getCacheDir().getAbsolutePath()
                    + APP_CACAHE_DIRNAME);
            if (webViewChcheDir.exists()) {
                CommonUtils.deleteFile(webViewChcheDir);
            }
            ExitAppUtils.getInstance().destroyAll();
        } else {
            SToast.showToast("再按一次返回键退出程序", SuperMainActivity.this);
            firstclickTime = System.currentTimeMillis();
        }
    }
}
