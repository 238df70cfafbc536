/*
 * Static entry point to the chat UI, whose state is all static. init keeps the application context
 * and the account the SDK reports. doLogin logs in through AuthService and updates that account,
 * and startP2PSession opens P2PMessageActivity. registerMsgItemViewHolder fills a map from
 * attachment class to view-holder class, which getMsgItemViewHolder reads. clearCache resets only
 * the account.
 */
package com.MIRIVO.sph.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity;
import com.MIRIVO.sph.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * 云信UI入口：初始化、登录、打开单聊界面、自定义消息的ViewHolder注册
 */
public final class NimUIKit {
	private static Context context;
	private static String account;
	/**
	 * Keyed by exact class, because the lookup uses attachment.getClass(); a subclass of a
	 * registered class is not found.
	 */
	private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders =
			new HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();

	private NimUIKit() {
	}

	public static void init(Context context) {
		// Keeps the application context, so this static field does not hold on to an activity.
		NimUIKit.context = context.getApplicationContext();
		account = NIMClient.getCurrentAccount();
	}

	public static Context getContext() {
		return context;
	}

	/** 当前登录的云信账号，未登录为null */
	public static String getAccount() {
		return account;
	}

	/**
	 * 登录云信。The callback gets the outcome; on success the account is kept first and the
	 * login sync is marked done.
	 */
	public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
		AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
		future.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo result) {
				// The account and the sync mark are set before the caller's onSuccess runs, so
				// that callback already sees the new getAccount().
				account = result.getAccount();
				LoginSyncDataStatusObserver.getInstance().onLoginSynced();
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailed(int code) {
				// On failure or exception, the stored account stays unchanged.
				if (callback != null) {
					callback.onFailed(code);
				}
			}

			@Override
			public void onException(Throwable exception) {
				if (callback != null) {
					callback.onException(exception);
				}
			}
		});
		return future;
	}

	/**
	 * 打开与account的单聊界面。extras (may be null) carries the callers' extras:
	 * productDetailBean, key_autoSendMsg, key_is_appraissers_msg ...
	 */
	public static void startP2PSession(Context context, String account, Intent extras) {
		Intent intent = new Intent();
		if (extras != null) {
			// Extras are copied first, so the account put below overrides any extra of the same
			// name.
			intent.putExtras(extras);
		}
		intent.setClass(context, P2PMessageActivity.class);
		intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
		// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 退出登录时调用 */
	public static void clearCache() {
		account = null;
	}

	public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
			Class<? extends MsgViewHolderBase> viewHolder) {
		// Registering the same attachment class again replaces the earlier holder.
		msgViewHolders.put(attachment, viewHolder);
	}

	/** 附件对应的ViewHolder类，没有注册时为null */
	public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
		return attachment == null ? null : msgViewHolders.get(attachment.getClass());
	}
}
