// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (sign-in/share service
// not available here): the common type of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
