// Stand-in for the QQ SDK class com.tencent.connect.UserInfo (sign-in/share service not available
// here): getUserInfo answers at once with a fixed nickname and an empty figureurl_qq_2 (no avatar).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject info = new JSONObject();
		try {
			info.put("nickname", "QQ用户");
			info.put("figureurl_qq_2", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(info);
	}
}
