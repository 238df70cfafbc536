// Stand-in for the QQ SDK interface com.tencent.tauth.IUiListener (sign-in/share service not
// available here): the callback that Tencent.login and UserInfo.getUserInfo answer through.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
