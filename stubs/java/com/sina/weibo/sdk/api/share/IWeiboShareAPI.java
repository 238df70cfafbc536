// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.api.share.IWeiboShareAPI (sign-in/share
// service not available here): the instance from WeiboShareSDK reports Weibo as not installed.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean registerApp();
}
