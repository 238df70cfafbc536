// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.auth.WeiboAuthListener (sign-in/share
// service not available here): SsoHandler.authorize answers it through onWeiboException.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
