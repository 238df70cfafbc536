// Part of the stand-in for the NetEase NIM SDK (not an SDK class): the in-memory store behind every
// service NIMClient.getService hands out (the real SDK is not available here).
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the chat server for the whole process: messages of every account stay here, so after a
 * switch of account the new one sees what was sent to it. Observers are called on the caller's
 * thread, after the store is updated.
 */
final class NimServer implements AuthService, MsgService, MsgServiceObserve, NosService, UserService {
	private static final int CODE_LOGIN_REJECTED = 302;
	private static final int CODE_NOT_FOUND = 404;
	private static final int CODE_NOT_LOGGED_IN = 1000;

	private String account;
	private final List<IMMessage> messages = new ArrayList<IMMessage>();
	/** viewer + '\n' + contact -> index in messages before which everything counts as read. */
	private final Map<String, Integer> readMarks = new HashMap<String, Integer>();
	private final Map<String, Map<UserInfoFieldEnum, Object>> userFields = new HashMap<String, Map<UserInfoFieldEnum, Object>>();
	private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<Observer<List<IMMessage>>>();
	private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<Observer<List<RecentContact>>>();

	synchronized String currentAccount() {
		return account;
	}

	@Override
	public AbortableFuture<LoginInfo> login(LoginInfo info) {
		if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
			return ResultFuture.failure(CODE_LOGIN_REJECTED);
		}
		synchronized (this) {
			account = info.getAccount();
		}
		return ResultFuture.success(info);
	}

	@Override
	public synchronized void logout() {
		account = null;
	}

	@Override
	public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
		RecentContact contact;
		boolean toMe;
		synchronized (this) {
			if (account == null || !account.equals(message.getFromAccount()) || isEmpty(message.getSessionId())) {
				message.setStatus(MsgStatusEnum.fail);
				return ResultFuture.failure(CODE_NOT_LOGGED_IN);
			}
			message.setStatus(MsgStatusEnum.success);
			if (messages.contains(message)) {
				return ResultFuture.success(null);
			}
			messages.add(message);
			contact = contactFor(account, otherParty(account, message));
			toMe = account.equals(message.getSessionId());
		}
		// Receive observers fire only when the current account sends a message to itself. A
		// message another account stored here for it earlier raises no event when it logs in,
		// whereas the NIM SDK reports to these observers each message other accounts send to the
		// logged-in account.
		if (toMe) {
			for (Observer<List<IMMessage>> observer : receiveObservers) {
				observer.onEvent(Collections.singletonList(message));
			}
		}
		notifyRecent(contact);
		return ResultFuture.success(null);
	}

	@Override
	public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
		if (notification == null || isEmpty(notification.getSessionId())) {
			return ResultFuture.failure(CODE_NOT_FOUND);
		}
		Context context = NIMClient.context();
		if (context != null && notification.getSessionId().equals(currentAccount())) {
			Intent intent = new Intent(context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
			intent.setPackage(context.getPackageName());
			intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
			context.sendBroadcast(intent);
		}
		return ResultFuture.success(null);
	}

	@Override
	public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
		List<RecentContact> result = new ArrayList<RecentContact>();
		if (account != null) {
			Set<String> seen = new HashSet<String>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				IMMessage m = messages.get(i);
				String other = otherParty(account, m);
				if (other != null && seen.add(other)) {
					result.add(new RecentContact(other, m, nickOf(m.getFromAccount()), unread(account, other)));
				}
			}
		}
		return ResultFuture.success(result);
	}

	@Override
	public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String contact, SessionTypeEnum sessionType, int limit) {
		List<IMMessage> session = new ArrayList<IMMessage>();
		if (account != null) {
			for (IMMessage m : messages) {
				if (contact != null && contact.equals(otherParty(account, m))) {
					session.add(m);
				}
			}
		}
		int from = Math.max(0, session.size() - Math.max(0, limit));
		return ResultFuture.success(new ArrayList<IMMessage>(session.subList(from, session.size())));
	}

	@Override
	public void clearUnreadCount(String contact, SessionTypeEnum sessionType) {
		RecentContact changed;
		synchronized (this) {
			if (account == null || contact == null) {
				return;
			}
			readMarks.put(account + '\n' + contact, messages.size());
			changed = contactFor(account, contact);
		}
		notifyRecent(changed);
	}

	@Override
	public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
		observe(receiveObservers, observer, register);
	}

	@Override
	public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
		observe(recentObservers, observer, register);
	}

	@Override
	public AbortableFuture<String> upload(File file, String mimeType) {
		if (file == null || !file.isFile()) {
			return ResultFuture.failure(CODE_NOT_FOUND);
		}
		return ResultFuture.success("file://" + file.getAbsolutePath());
	}

	@Override
	public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
		if (account == null) {
			return ResultFuture.failure(CODE_NOT_LOGGED_IN);
		}
		Map<UserInfoFieldEnum, Object> kept = userFields.get(account);
		if (kept == null) {
			kept = new EnumMap<UserInfoFieldEnum, Object>(UserInfoFieldEnum.class);
			userFields.put(account, kept);
		}
		if (fields != null) {
			kept.putAll(fields);
		}
		return ResultFuture.success(null);
	}

	/**
	 * Only accounts that called updateUserInfo in this process have info here, and any other user
	 * gives null. NIM's UserService also holds info it has fetched from its server for other
	 * users.
	 */
	@Override
	public synchronized NimUserInfo getUserInfo(String user) {
		Map<UserInfoFieldEnum, Object> kept = userFields.get(user);
		if (kept == null) {
			return null;
		}
		return new NimUserInfo(user, text(kept.get(UserInfoFieldEnum.Name)), text(kept.get(UserInfoFieldEnum.AVATAR)));
	}

	private void notifyRecent(RecentContact contact) {
		if (contact == null) {
			return;
		}
		for (Observer<List<RecentContact>> observer : recentObservers) {
			observer.onEvent(Collections.singletonList(contact));
		}
	}

	private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
		if (observer == null) {
			return;
		}
		if (!register) {
			observers.remove(observer);
		} else if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** The viewer's conversation with contact, or null when they never exchanged a message. */
	private RecentContact contactFor(String viewer, String contact) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			IMMessage m = messages.get(i);
			if (contact.equals(otherParty(viewer, m))) {
				return new RecentContact(contact, m, nickOf(m.getFromAccount()), unread(viewer, contact));
			}
		}
		return null;
	}

	/** Messages from contact to viewer after the last clearUnreadCount. */
	private int unread(String viewer, String contact) {
		Integer mark = readMarks.get(viewer + '\n' + contact);
		int count = 0;
		for (int i = mark == null ? 0 : mark; i < messages.size(); i++) {
			IMMessage m = messages.get(i);
			if (viewer.equals(m.getSessionId()) && contact.equals(m.getFromAccount())) {
				count++;
			}
		}
		return count;
	}

	private static String otherParty(String viewer, IMMessage m) {
		if (viewer.equals(m.getFromAccount())) {
			return m.getSessionId();
		}
		return viewer.equals(m.getSessionId()) ? m.getFromAccount() : null;
	}

	private String nickOf(String user) {
		Map<UserInfoFieldEnum, Object> kept = userFields.get(user);
		return kept == null ? null : text(kept.get(UserInfoFieldEnum.Name));
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
