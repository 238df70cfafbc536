// Stand-in for the app's backend (the real server can't be had here): SMS codes, login and
// logout, a user's messages and the counters of the mine tab.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** sms/verifyCode, user/login, user/logout, user/message/list, order/mine, merchant/summary. */
final class UserApi extends Api {

	UserApi(SphServer s) {
		super(s);
		s.on("sms/verifyCode", SphServer.Need.NONE, this::verifyCode);
		s.on("user/login", SphServer.Need.NONE, this::login);
		s.on("user/logout", SphServer.Need.NONE, this::logout);
		s.on("user/message/list", SphServer.Need.USER, this::messages);
		s.on("order/mine", SphServer.Need.OPTIONAL, this::mine);
		s.on("merchant/summary", SphServer.Need.USER, this::merchantSummary);
	}

	/** mobile, type (1 login, 2 withdraw, 3 order, 4 bind, 5 pay account), sendType. */
	private JsonElement verifyCode(SphServer.Req r) {
		String mobile = r.str("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new SphServer.Fail(1, "请输入正确的手机号");
		}
		String code = store.newSmsCode(mobile);
		System.out.println("SMS code for " + mobile + ": " + code);
		return obj("mobile", mobile);
	}

	/**
	 * loginType 1: account = phone, password = its SMS code; a new phone makes a new user.
	 * loginType 3: account = third-party openid, password = its token; 701 while the openid is
	 * bound to no phone. Answers UserInfoBean with the new sessionId.
	 */
	private JsonElement login(SphServer.Req r) {
		String account = r.str("account");
		Store.User u;
		switch (r.str("loginType").isEmpty() ? "1" : r.str("loginType")) {
		case "1":
			if (!store.useSmsCode(account, r.str("password"))) {
				throw new SphServer.Fail(1, "验证码错误");
			}
			u = store.userByPhone(account);
			if (u == null) {
				u = store.createUser(account);
			}
			break;
		case "3":
			Integer id = store.thirdBindings.get(account);
			if (id == null) {
				throw new SphServer.Fail(701, "请先绑定手机号");
			}
			u = store.user(id);
			break;
		default:
			throw new SphServer.Fail(1, "不支持的登录方式");
		}
		if (u.newUser) {
			store.addMessage(u.id, 0, 5, "欢迎加入", u.nickName + "，欢迎来到这里，逛逛首页看看大家在卖什么吧。", server.url("link:home"), "");
		}
		if (!r.jpushId.isEmpty()) {
			u.jpushId = r.jpushId;
		}
		return loginJson(u);
	}

	private JsonElement logout(SphServer.Req r) {
		store.endSession(r.sessionId);
		return null;
	}

	/**
	 * SysMsgInfoBean: the user's messages, newest first, of one type when type is given; the page sent
	 * is marked read. createTime in ms, as the message lists read it (Long.valueOf). Types 1 and 2
	 * go to MessageFromDbListAct, which keeps what it gets: asked by type, those come once. actors:
	 * who did it (the list's title and avatar).
	 */
	private JsonElement messages(SphServer.Req r) {
		Store.User u = r.user();
		int type = r.num("type", 0);
		boolean once = type == 1 || type == 2;
		List<Store.Message> mine = new ArrayList<>();
		for (int i = store.messages.size() - 1; i >= 0; i--) {
			Store.Message m = store.messages.get(i);
			if (m.userId == u.id && (type == 0 || m.type == type) && !(once && m.delivered)) {
				mine.add(m);
			}
		}
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Store.Message m : page(mine, pageIndex)) {
			Store.User from = store.user(m.fromUserId);
			JsonArray actors = new JsonArray();
			if (from != null) {
				actors.add(obj("userId", from.id, "nickName", from.nickName, "headImg", server.url(from.headImg)));
			}
			String avatar = from == null || from.headImg.isEmpty() ? "pic:avatar" : from.headImg;
			result.add(obj("msgId", m.id, "userId", String.valueOf(m.userId), "fromUserId", from == null ? "" : String.valueOf(from.id),
					"type", m.type, "bizType", String.valueOf(m.type), "title", m.title, "content", m.content,
					"linkUrl", m.linkUrl, "thumbnail", server.url(m.thumbnail), "createTime", String.valueOf(m.time),
					"avatarHeadImg", from == null ? "" : server.url(from.headImg),
					"contactLinkUrl", from == null ? "" : server.url("link:chat?chatId=sph" + from.id + "&nickName=" + from.nickName + "&chatImgUrl=" + avatar),
					"isRead", m.read ? 1 : 0, "actors", actors));
			m.read = true;
			m.delivered |= once;
		}
		return paging(obj("result", result), mine.size(), pageIndex);
	}

	/** MineInfoBean: the user and the counters of the mine tab; empty for a visitor. */
	private JsonElement mine(SphServer.Req r) {
		Store.User u = r.user;
		if (u == null) {
			return null;
		}
		server.orders().expire();
		JsonObject counts = obj(
				"waitPayOrderCount", orders(o -> o.buyerId == u.id && o.state == 1),
				"waitSendOutOrderCount", orders(o -> o.buyerId == u.id && o.state == 2),
				"waitReceiveOrderCount", orders(o -> o.buyerId == u.id && o.state == 3),
				"waitEvaluateOrderCount", orders(o -> o.buyerId == u.id && o.state == 7 && !o.evaluated),
				"publishWaitSendCount", orders(o -> o.sellerId == u.id && o.state == 2),
				"sellerOrderCount", orders(o -> o.sellerId == u.id),
				"glovesConfirmCount", glovesToConfirm(u), "bonusValidCount", server.orders().usableBonusCount(u), "redbagTotal", server.orders().redbagTotal(u),
				"displaceCount", String.valueOf(store.tradeIns.of(u.id).size()), "coinBalance", u.coins, "income", u.cash, "cashTotal", u.cash);
		return obj("user", userJson(u, u), "orderCount", counts);
	}

	/** SellerOfMineInfoBean: the seller's order counters and authentication state. */
	private JsonElement merchantSummary(SphServer.Req r) {
		Store.User u = r.user();
		return obj("authState", u.authState, "income", u.cash,
				"waitPayOrderCount", orders(o -> o.sellerId == u.id && o.state == 1),
				// an order asking a refund counts as a refund only, as the sold lists show it
				"waitSendOutOrderCount", orders(o -> o.sellerId == u.id && o.state == 2 && !o.refunding),
				"waitReceiveOrderCount", orders(o -> o.sellerId == u.id && o.state == 3 && !o.refunding),
				"refundOrderCount", orders(o -> o.sellerId == u.id && o.refunding),
				"saleDataAdv", res(shop.obj("config").get("saledataAdv")));
	}

	private int orders(Predicate<Store.Order> p) {
		return (int) store.orders.stream().filter(p).count();
	}

	/** The user's white-gloves pieces whose price waits for the user. */
	private int glovesToConfirm(Store.User u) {
		return (int) store.glovesBookings.values().stream().filter(b -> b.userId == u.id)
				.flatMap(b -> b.goods.stream()).filter(gg -> gg.state == 1).count();
	}
}
