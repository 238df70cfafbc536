/*
 * Posts a status to Weibo with the stored OAuth token, or starts SSO authorization when that token
 * is missing, empty or expired. Both overloads read the token through AccessTokenKeeper. They then
 * send either text through update or text plus image through upload, and pass the request listener
 * on for the network result. On the authorization path, the static AuthInfo is built once and
 * shared, and the newest SsoHandler is kept in a public static field so other code can reach it
 * after authorize starts. No status is posted on that path.
 */
package com.MIRIVO.sph.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

public class WeiboUtils {
	/**
	 * Replaced on every authorization attempt, so it always refers to the latest handler.
	 */
	public static  SsoHandler mSsoHandler;
	static StatusesAPI statusesAPI;

	private static AuthInfo mAuthInfo;
	public static void share2Weibo(String content,Context context,Activity activity,WeiboAuthListener mWeiboAuthListener,RequestListener requestListener,Bitmap bitmap){
		Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(context);
		// A token counts as usable only if it exists, uid and token are not empty, and the expiry
		// time is non-zero and still in the future.
		if( oauth2AccessToken != null && !"".equals(oauth2AccessToken.getUid()) && !"".equals(oauth2AccessToken.getToken()) && oauth2AccessToken.getExpiresTime() != 0 && System.currentTimeMillis() < oauth2AccessToken.getExpiresTime()){
			statusesAPI = new StatusesAPI(context, content, oauth2AccessToken);
			// A null bitmap selects a text-only update; any bitmap switches to upload with the
			// image attached.
			if(bitmap == null){
				statusesAPI.update(content, "0", "0", requestListener);
			}else{
				statusesAPI.upload(content, bitmap, "0", "0", requestListener);
			}

		}else{
			// AuthInfo is created once and reused; the SsoHandler is rebuilt for the activity
			// passed in.
			if(mAuthInfo == null){
				mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			}
			mSsoHandler = new SsoHandler(activity, mAuthInfo);
			// The outcome goes to the listener; this method does not post the status after
			// authorizing.
			mSsoHandler.authorize(mWeiboAuthListener);

		}

	}

	/**
	 * Builds the status text itself from text, type and id, then posts it the same way as the
	 * overload above.
	 */
	public static void share2Weibo(String text,Context context,WeiboAuthListener mWeiboAuthListener,int type,String id,RequestListener requestListener,Bitmap bitmap){
		Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(context);
		// Same validity test as the other overload: non-empty uid and token, and a non-zero expiry
		// still ahead of the current time.
		if( oauth2AccessToken != null && !"".equals(oauth2AccessToken.getUid()) && !"".equals(oauth2AccessToken.getToken()) && oauth2AccessToken.getExpiresTime() != 0 && System.currentTimeMillis() < oauth2AccessToken.getExpiresTime()){
			String content = null;
			// type 0 and 1 append id as a path segment to different share links, and type 2
			// appends it as a query after '?'. Any other value shows the toast and returns without
			// posting.
			if(type == 0){
				content = text+"http://share.example/Second/NewSecondInfo/" + id ;
			}else if(type == 1){
				content = text+"http://share.example/Second/NewServiceInfo/" + id;
			}else if(type == 2){
				content = text+"http://share.example/Second/NewShare"+"?"+id;
			}
			else{
				SToast.showToast("分享失败", context);
				return;
			}
			statusesAPI = new StatusesAPI(context, content, oauth2AccessToken);
			if(bitmap == null){
				statusesAPI.update(content, "0", "0", requestListener);
			}else{
				statusesAPI.upload(content, bitmap, "0", "0", requestListener);
			}


		}else{
			if(mAuthInfo == null){
				mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			}
			// Here context must be an Activity, or the cast fails when the handler is created.
			mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
			mSsoHandler.authorize(mWeiboAuthListener);

		}

	}
}
