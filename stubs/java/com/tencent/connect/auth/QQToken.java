// Stand-in for the QQ SDK class com.tencent.connect.auth.QQToken (sign-in/share service not
// available here): the signed-in session handed from Tencent.getQQToken to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}
