// Stand-in for the Weibo SDK class com.sina.weibo.sdk.exception.WeiboException (sign-in/share
// service not available here): the error through which sign-in and posting report that Weibo is
// not installed.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
