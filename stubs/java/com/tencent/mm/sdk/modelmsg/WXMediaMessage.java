// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage (sign-in/share
// service not available here): a plain holder of the shared message's fields.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Content carried by a message, such as a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
