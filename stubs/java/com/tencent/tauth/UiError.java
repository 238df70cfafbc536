// Stand-in for the QQ SDK class com.tencent.tauth.UiError (sign-in/share service not available
// here): the error passed to IUiListener.onError, which these stand-ins never report.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
