// Stand-in for the app's backend (the real server can't be had here): what sellers earn from their
// finished orders, the pay account and withdrawals, the credit score, the feedback reasons, the
// friends a user invited and the user's charity plan.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * user/wallet/summary and user/wallet/detail/list (WalletApi's, after the finished orders are
 * paid out), user/wallet/account/bind, user/wallet/cash, user/creditDetails, app/info,
 * share/wx/invite/list, share/wx/invite/accept (the shared invite page), goods/commonweal/detail.
 */
final class EarnApi extends Api {

	/** The credit score a new user starts with. */
	static final int BASE_CREDIT = 100;

	private static final class Credit {
		int userId;
		String title;
		int score;
		long time;
	}

	/** A friend who left a phone on the invite page a user shared. */
	private static final class Invite {
		int inviterId;
		String phone;
	}

	/** finished orders already paid out to their sellers */
	private final Set<String> settled = new HashSet<>();
	/** user id -> the bound pay account */
	private final Map<Integer, String> payAccounts = new HashMap<>();
	private final List<Credit> credits = new ArrayList<>();
	private final List<Invite> invites = new ArrayList<>();

	EarnApi(SphServer s) {
		super(s);
		SphServer.Handler summary = s.handler("user/wallet/summary");
		SphServer.Handler details = s.handler("user/wallet/detail/list");
		s.on("user/wallet/summary", SphServer.Need.USER, r -> {
			settle();
			JsonObject o = summary.handle(r).getAsJsonObject();
			o.addProperty("payAccount", payAccounts.getOrDefault(r.user().id, ""));
			return o;
		});
		s.on("user/wallet/detail/list", SphServer.Need.USER, r -> {
			settle();
			return details.handle(r);
		});
		s.on("user/wallet/account/bind", SphServer.Need.USER, this::bind);
		s.on("user/wallet/cash", SphServer.Need.USER, this::cash);
		s.on("user/creditDetails", SphServer.Need.USER, this::creditDetails);
		s.on("app/info", SphServer.Need.OPTIONAL, this::appInfo);
		s.on("share/wx/invite/list", SphServer.Need.USER, this::inviteList);
		s.on("share/wx/invite/accept", SphServer.Need.NONE, this::inviteAccept);
		s.on("goods/commonweal/detail", SphServer.Need.OPTIONAL, this::commonweal);
	}

	// ---------------- earnings ----------------

	/**
	 * Pays each finished order out once: its price (less what its seller gave to charity) to the
	 * seller's cash, and credit to both sides.
	 */
	private void settle() {
		for (Store.Order o : store.orders) {
			if (o.state != 7 || !settled.add(o.id)) {
				continue;
			}
			BigDecimal money = BigDecimal.ZERO;
			List<String> names = new ArrayList<>();
			for (String id : o.goodsIds) {
				Store.Goods g = server.cart.goods(id);
				names.add(g.name);
				money = money.add(BigDecimal.valueOf(num(g.salePrice, 0) - donation(g)));
			}
			String what = String.join("、", names);
			Store.User seller = store.user(o.sellerId);
			if (seller != null) {
				store.wallet.add(seller, false, money, "交易完成", what);
				credit(seller, "成功卖出 " + what, 2);
			}
			credit(store.user(o.buyerId), "成功购买 " + what, 1);
		}
	}

	private void credit(Store.User u, String title, int score) {
		Credit c = new Credit();
		c.userId = u.id;
		c.title = title;
		c.score = score;
		c.time = System.currentTimeMillis();
		credits.add(c);
		u.creditScore += score;
	}

	/** account, realName, verifyCode (the SMS code sent to the user's phone). */
	private JsonElement bind(SphServer.Req r) {
		Store.User u = r.user();
		if (r.str("account").isEmpty() || r.str("realName").isEmpty()) {
			throw new SphServer.Fail(1, "请填写完整");
		}
		if (!store.useSmsCode(u.phone, r.str("verifyCode"))) {
			throw new SphServer.Fail(1, "验证码错误");
		}
		payAccounts.put(u.id, r.str("account"));
		return obj("payAccount", r.str("account"));
	}

	/** money, verifyCode: the cash goes to the bound account, within the balance. */
	private JsonElement cash(SphServer.Req r) {
		Store.User u = r.user();
		settle();
		String account = payAccounts.get(u.id);
		if (account == null) {
			throw new SphServer.Fail(1, "请先绑定支付宝账号");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(r.str("money"));
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.signum() <= 0) {
			throw new SphServer.Fail(1, "请输入正确的提现金额");
		}
		if (money.compareTo(new BigDecimal(u.cash)) > 0) {
			throw new SphServer.Fail(1, "可提现余额不足");
		}
		if (!store.useSmsCode(u.phone, r.str("verifyCode"))) {
			throw new SphServer.Fail(1, "验证码错误");
		}
		store.wallet.add(u, false, money.negate(), "提现", "提现至支付宝 " + account);
		return obj("cashBalance", u.cash);
	}

	/** CreditBean: the score, the score a user starts with, a page of what changed it, newest first. */
	private JsonElement creditDetails(SphServer.Req r) {
		Store.User u = r.user();
		settle();
		List<Credit> mine = new ArrayList<>();
		credits.forEach(c -> {
			if (c.userId == u.id) {
				mine.add(0, c);
			}
		});
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Credit c : page(mine, pageIndex)) {
			result.add(obj("title", c.title, "scoreStr", c.score, "createTimeStr", Store.time(c.time)));
		}
		return paging(obj("user", obj("userId", String.valueOf(u.id), "creditScore", String.valueOf(u.creditScore),
				"defaultCreditScore", String.valueOf(BASE_CREDIT)), "result", result), mine.size(), pageIndex);
	}

	/** AppInfo: the reference list of a key (adviceType: the reasons of a feedback). */
	private JsonElement appInfo(SphServer.Req r) {
		if (!r.str("key").equals("adviceType")) {
			throw new SphServer.Fail(1, "参数错误");
		}
		return obj("adviceType", res(shop.arr("adviceType")));
	}

	// ---------------- invitations ----------------

	/** InvitationInfoBean: the friends who took the user's invitation, and what the user shares. */
	private JsonElement inviteList(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject invite = shop.obj("invite");
		if (!ShopData.str(invite, "activityId").equals(r.str("activityId"))) {
			throw new SphServer.Fail(1, "邀请活动已结束");
		}
		List<Invite> mine = new ArrayList<>();
		invites.forEach(i -> {
			if (i.inviterId == u.id) {
				mine.add(0, i);
			}
		});
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Invite i : page(mine, pageIndex)) {
			Store.User friend = store.userByPhone(i.phone);
			result.add(obj("username", friend != null ? friend.nickName : i.phone.substring(0, 3) + "****" + i.phone.substring(7),
					"headImg", friend != null ? server.url(friend.headImg) : null,
					"invite", 1, "inviteMoney", ShopData.str(invite, "inviteMoney"),
					"regist", friend != null ? 1 : 0, "registMoney", ShopData.str(invite, "registMoney")));
		}
		JsonObject share = obj("title", ShopData.str(invite, "title"), "desc", ShopData.str(invite, "desc"),
				"picUrl", server.url(ShopData.str(invite, "picUrl")),
				"linkUrl", server.baseUrl() + "share/wx/invite/accept?activityId=" + r.str("activityId") + "&inviterId=" + u.id);
		return paging(obj("result", result, "shareInfo", share), mine.size(), pageIndex);
	}

	/** The shared invite page: a friend leaves a phone (mobile) for the inviter (inviterId), once. */
	private JsonElement inviteAccept(SphServer.Req r) {
		Store.User inviter = store.user(r.num("inviterId", 0));
		String phone = r.str("mobile");
		if (inviter == null || !phone.matches("1\\d{10}") || phone.equals(inviter.phone)) {
			throw new SphServer.Fail(1, "请输入正确的手机号");
		}
		if (invites.stream().anyMatch(i -> i.phone.equals(phone))) {
			throw new SphServer.Fail(1, "该手机号已接受过邀请");
		}
		Invite i = new Invite();
		i.inviterId = inviter.id;
		i.phone = phone;
		invites.add(i);
		return null;
	}

	// ---------------- charity ----------------

	/** The white-gloves piece a goods came from, or null. */
	private Store.GlovesGoods piece(Store.Goods g) {
		for (Store.GlovesBooking b : store.glovesBookings.values()) {
			for (Store.GlovesGoods gg : b.goods) {
				if (g.id.equals(gg.goodsId)) {
					return gg;
				}
			}
		}
		return null;
	}

	/** What the seller of a goods gives to charity of its price. */
	private double donation(Store.Goods g) {
		Store.GlovesGoods gg = g == null ? null : piece(g);
		return gg == null ? 0 : num(g.salePrice, 0) * num(gg.commonwealRate, 0) / 100;
	}

	/**
	 * WelfareBean of a user (userId): the goods given in part to charity, what the sold ones gave,
	 * what all sellers gave, and the page about the charity.
	 */
	private JsonElement commonweal(SphServer.Req r) {
		Store.User u = store.user(r.num("userId", r.user == null ? 0 : r.user.id));
		if (u == null) {
			throw new SphServer.Fail(1, "用户不存在");
		}
		JsonArray goods = new JsonArray();
		double mine = 0;
		double all = 0;
		for (Store.Goods g : store.goods.values()) {
			double d = donation(g);
			if (d <= 0) {
				continue;
			}
			all += g.state == 100 ? d : 0;
			if (g.ownerId == u.id) {
				mine += g.state == 100 ? d : 0;
				JsonObject o = goodsJson(g, r.user);
				JsonArray tags = new JsonArray();
				tags.add(server.url("pic:commonweal-tag"));
				o.add("cornerTags", tags);
				o.addProperty("commonwealMoney", CartApi.money(d));
				o.add("shareInfo", obj("title", g.name, "desc", "售出后捐出 ¥" + CartApi.money(d) + " 用于公益",
						"linkUrl", server.url("link:goodsDetail?goodsId=" + g.id), "picUrl", server.url(g.pics.get(0))));
				goods.add(o);
			}
		}
		return obj("adv", adv(shop.obj("commonweal")), "goodsList", goods, "userTotal", CartApi.money(mine), "companyTotal", CartApi.money(all));
	}
}
