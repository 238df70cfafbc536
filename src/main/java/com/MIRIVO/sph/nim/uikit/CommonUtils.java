/*
 * Logs the current user into the NIM service with credentials from PreferenceUtils. After a login
 * it pushes the stored nickname and avatar to the NIM profile and sets up notifications. loginNim
 * keeps the pending request in the static loginRequest and aborts an older one before starting
 * another; each of the three callbacks clears it. For the avatar, the image is taken from
 * ImageLoader's disk cache (downloaded first if missing), uploaded to NOS, and the returned URL is
 * written into the profile. The caller learns the outcome through IOnClickListener with status 1
 * or 0.
 */
package com.MIRIVO.sph.nim.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.nim.DemoCache;
import com.MIRIVO.sph.nim.UserPreferences;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * Handle of the pending login, kept so a repeated call can abort it; null when none is
     * pending.
     */
    private static AbortableFuture<LoginInfo> loginRequest;

    public static void loginNim(final Context context, final IOnClickListener iOnClickListener) {
        // When PreferenceUtils already reports a login, nothing happens and the listener is never
        // called.
        if (!PreferenceUtils.isHxLogin(context)) {
            if (loginRequest != null) {
                loginRequest.abort();
                loginRequest = null;
            }
            final String account = PreferenceUtils.getEasemobID(context);
            String token = PreferenceUtils.getEasemobPwd(context);
            // The returned future is stored so that a later call can abort it.
            loginRequest = NimUIKit.doLogin(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // The login state is recorded before the listener runs, so a loginNim call
                    // made from the listener returns early.
                    PreferenceUtils.setHxLoginState(context);
                    // An empty nickname is not pushed, but the avatar update runs regardless.
                    if (!Util.isEmpty(PreferenceUtils.getNickName(context))) {
                        updateProfileNickName(PreferenceUtils.getNickName(context));
                    }
                    updateProfileAvatar(PreferenceUtils.getHeadImgUrl(context));
                    if (null != iOnClickListener) {
                        // Status 1 means success; the view and tag passed here are always null.
                        iOnClickListener.onClick(null, null, 1);
                    }
                    loginRequest = null;
                    DemoCache.setAccount(account);
                    // 初始化消息提醒
                    initNotificationConfig();
                }

                @Override
                public void onFailed(int code) {
                    if (null != iOnClickListener) {
                        // Status 0 reaches the listener before the toast is shown.
                        iOnClickListener.onClick(null, null, 0);
                    }
                    // Codes 302 and 404 show login_failed, 422 shows account_limited, and any
                    // other code, for example 500, shows chat_login_err.
                    if (code == 302 || code == 404) {
                        SToast.showToast(R.string.login_failed, context);
                    } else if (code == 422) {
                        SToast.showToast(R.string.account_limited, context);
                    } else {
                        SToast.showToast(R.string.chat_login_err, context);
                    }
                    loginRequest = null;
                }

                @Override
                public void onException(Throwable exception) {
                    // An exception also reports status 0 and shows the generic chat_login_err
                    // message.
                    if (null != iOnClickListener) {
                        iOnClickListener.onClick(null, null, 0);
                    }
                    exception.printStackTrace();
                    SToast.showToast(R.string.chat_login_err, context);
                    loginRequest = null;
                }
            });
        }
    }

    /**
     * 通知消息提醒配置初始化
     */
    private static void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, DemoCache's config is used and saved, so later calls
        // find the saved one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    public static void updateProfileNickName(String nick) {
        // Only the name field is sent, and the callback is null, so a failed update goes
        // unreported.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
        fields.put(UserInfoFieldEnum.Name, nick);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(null);
    }

    public static void updateProfileAvatar(final String url) {
        // A file already in the disk cache is uploaded at once; otherwise the image is loaded
        // first so that the cache holds it.
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (null != file && file.exists()) {
            updateFile2NimServer(file);
        } else {
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // After loading, the file is looked up again by url. A failed or cancelled
                    // load uploads nothing.
                    if (loadedImage != null) {
                        File file = ImageLoader.getInstance().getDiskCache().get(url);
                        updateFile2NimServer(file);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * The file is always uploaded as image/jpeg, whatever its actual format.
     */
    private static void updateFile2NimServer(File file) {
        // 异步上传文件到nos
        NIMClient.getService(NosService.class).upload(file, "image/jpeg").setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String url, Throwable exception) {
                // Only code 200 with a non-empty url updates the AVATAR field; any other result is
                // dropped without notice.
                if (code == 200 && !TextUtils.isEmpty(url)) {
                    // 更新字段
                    Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
                    fields.put(UserInfoFieldEnum.AVATAR, url);
                    // 更新本地缓存并且同步用户资料到服务器
                    NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(null);
                }
            }
        });
    }

}
