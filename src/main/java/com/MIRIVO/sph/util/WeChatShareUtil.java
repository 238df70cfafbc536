/*
 * Shares a web page link to WeChat through the Tencent SDK, either into a chat or onto the Moments
 * timeline. Each public method builds its own API handle, registers the app id, sets the page
 * link, title, description and thumbnail on a media message, and sends one request. The int-typed
 * overloads build the link from a fixed path chosen by type. The String-typed overloads join a
 * caller-supplied url and optional parameters.
 */
package com.MIRIVO.sph.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.MIRIVO.sph.constant.WechatConstant;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShareUtil {
	
	/**
	 * 构造WXWbpageObject时使用type代替url
	 * @param type 0:二手商品1:服务2:分享页
	 * @param url 二手商品或服务的商品id，或分享页的参数
	 */
	public static void share2Friends(Context context,Bitmap thumb,String title, String description,int type,String url){
		String appId = WechatConstant.WX_APP_ID;
		// A fresh handle is created and registered on every call, so callers need no prior setup;
		// registration must come before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		
		WXWebpageObject webpage = new WXWebpageObject();
		// For example, type 1 with url "42" yields the service-info path ending in "/42", while
		// type 2 appends url after "?", so there it must be a query string.
		if (type == 0) {
			webpage.webpageUrl = "http://share.example/Second/NewSecondInfo/" + url;
		}else if (type == 1) {
			webpage.webpageUrl = "http://share.example/Second/NewServiceInfo/" + url;
		}else if (type == 2) {
			webpage.webpageUrl = "http://share.example/Second/NewShare?" + url;
		}else{
			SToast.showToast("分享失败", context);
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail bitmap goes out as bytes produced by CommonUtils, not as the bitmap
		// itself.
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, false, 32, context);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is "webpage" plus the current milliseconds, e.g. "webpage1234", so two shares in
		// the same millisecond carry the same tag.
		req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneSession sends to a chat; the timeline variants differ only in using
		// WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * No separator is inserted between url and parms, and description is only set when non-null.
	 */
	public static void share2Friends(Context context,Bitmap thumb,String title,String description,String url,String parms){
		String appId = WechatConstant.WX_APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		
		WXWebpageObject webpage = new WXWebpageObject();
		// For example, url "page?" with parms "id=5" gives "page?id=5", and a null parms leaves
		// just "page?".
		if (parms == null) {
            webpage.webpageUrl = url;
        }else {
            webpage.webpageUrl = url + parms;
        }
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		if (description!=null) {
			msg.description = description;
		}
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, false, 32, context);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	
	/**
	 * 构造WXWbpageObject时使用type代替url
	 * @param type 0:二手商品1:服务2:分享页
	 * @param url 二手商品或服务的商品id，或分享页的参数
	 */
	public static void share2FriendsCircle(Context context,Bitmap thumb,String title, String description,int type,String url) {
		String appId = WechatConstant.WX_APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		
		WXWebpageObject webpage = new WXWebpageObject();
		if (type == 0) {
			webpage.webpageUrl = "http://share.example/Second/NewSecondInfo/" + url;
		}else if (type == 1) {
			webpage.webpageUrl = "http://share.example/Second/NewServiceInfo/" + url;
		}else if (type == 2) {
			webpage.webpageUrl = "http://share.example/Second/NewShare?" + url;
		}else{
			SToast.showToast("分享失败", context);
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, false, 32, context);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	/**
	 * Moments counterpart of the url-plus-parms chat share.
	 */
	public static void share2FriendsCircle(Context context,Bitmap thumb,String title,String description,String url,String parms){
		String appId = WechatConstant.WX_APP_ID;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		
		WXWebpageObject webpage = new WXWebpageObject();
		if (parms == null) {
            webpage.webpageUrl = url;
        }else {
            webpage.webpageUrl = url + parms;
        }
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		if (description!=null) {
			msg.description = description;
		}
		msg.thumbData = CommonUtils.bmpToByteForShared(thumb, false, 32, context);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
}
