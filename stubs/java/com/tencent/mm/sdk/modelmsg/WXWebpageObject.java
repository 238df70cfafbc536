// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject (sign-in/share
// service not available here): a plain holder of the shared page's URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
