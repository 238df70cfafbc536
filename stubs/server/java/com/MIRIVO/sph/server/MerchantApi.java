// Stand-in for the app's backend (the real server can't be had here): a seller's shop as buyers
// see it: the seller's space, following sellers, fans, evaluations and the seller's replies,
// reports, the shop's coupons (and the coupons a user received) and the shop's activities.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * v3/merchant/userzone, merchant/addLike, merchant/cancelLike, v3/merchant/fansList,
 * merchant/likeList, merchant/feedback, v3/merchant/evals, sns/comment/submit (the seller's reply
 * to an evaluation), v3/merchant/bonusList, v3/merchant/receiveBonus, userBonus/getUserBonusNew,
 * v3/merchant/activityList, v3/merchant/hot/activityList, v3/merchant/activityDetail;
 * userBonus/receiveBonusByBonusCode (a platform coupon for its code).
 */
public final class MerchantApi extends Api {

	static final long DAY = 86400000L;

	/** A buyer's evaluation of a seller (an article of the community, so comments can answer it). */
	static final class Eval {
		String id;
		int buyerId;
		int sellerId;
		String goodsName;
		String content;
		List<String> pics = new ArrayList<>();
		int descScore;
		int serviceScore;
		long time;
		String lastReply = "";
		/** 2 once the seller has appealed it */
		int isReport;
	}

	/** A shop coupon. */
	static final class Bonus {
		String id;
		int ownerId;
		String money;
		int minGoodsAmount;
		int num;
		/** days from receipt; 0: from start to end */
		int validDays;
		long start;
		long end;
		/** 1 online, 2 waiting, 3 offline */
		int state = 1;
		/** the brand ("0" any brand) and the category it is for, and its name, as the shop made it */
		String brandId = "0";
		String cateId = "";
		String name = "店铺优惠券";
		/** the code that gives a platform coupon (ownerId 0) */
		String code = "";
	}

	/** A coupon a user received. */
	static final class Receipt {
		int userId;
		Bonus bonus;
		long time;
		boolean used;
	}

	/** A shop activity. */
	static final class Activity {
		String id;
		int ownerId;
		String name;
		String desc;
		/** 1 recommended, 2 new, 3 promotion */
		String type;
		/** 4 online, 5 waiting, 6 offline */
		int state = 4;
		String pic;
		long end;
		List<String> goodsIds = new ArrayList<>();
	}

	/** A report on a seller (reportUserId), or feedback on the app (reportUserId 0). */
	public static final class Report {
		public int userId;
		public int reportUserId;
		public String content;
		public String detailContent;
		public String feedbackType;
		public final List<String> pics = new ArrayList<>();
		public long time;
	}

	final List<Eval> evals = new ArrayList<>();
	final List<Bonus> bonuses = new ArrayList<>();
	final List<Receipt> receipts = new ArrayList<>();
	final List<Activity> activities = new ArrayList<>();
	final List<Report> reports = new ArrayList<>();

	MerchantApi(SphServer s) {
		super(s);
		seed();
		s.on("v3/merchant/userzone", SphServer.Need.OPTIONAL, this::userzone);
		s.on("merchant/addLike", SphServer.Need.USER, r -> follow(r, true));
		s.on("merchant/cancelLike", SphServer.Need.USER, r -> follow(r, false));
		s.on("v3/merchant/fansList", SphServer.Need.OPTIONAL, this::fans);
		s.on("merchant/likeList", SphServer.Need.USER, this::likeList);
		s.on("merchant/feedback", SphServer.Need.USER, this::feedback);
		s.on("v3/merchant/evals", SphServer.Need.OPTIONAL, this::evals);
		s.on("sns/comment/submit", SphServer.Need.USER, this::comment);
		s.on("v3/merchant/bonusList", SphServer.Need.OPTIONAL, this::bonusList);
		s.on("v3/merchant/receiveBonus", SphServer.Need.USER, this::receiveBonus);
		s.on("userBonus/getUserBonusNew", SphServer.Need.USER, this::myBonuses);
		s.on("userBonus/receiveBonusByBonusCode", SphServer.Need.USER, this::receiveByCode);
		s.on("v3/merchant/activityList", SphServer.Need.OPTIONAL, this::activityList);
		s.on("v3/merchant/hot/activityList", SphServer.Need.OPTIONAL, this::hotActivityList);
		s.on("v3/merchant/activityDetail", SphServer.Need.OPTIONAL, this::activityDetail);
	}

	/** The reports made on a seller, oldest first. */
	public List<Report> reportsOn(int sellerId) {
		synchronized (store) {
			List<Report> list = new ArrayList<>();
			reports.forEach(rep -> {
				if (rep.reportUserId == sellerId) {
					list.add(rep);
				}
			});
			return list;
		}
	}

	// ---------------- the seller's space ----------------

	private Store.User seller(String id) {
		try {
			Store.User u = store.user(Integer.parseInt(id.trim()));
			if (u != null) {
				return u;
			}
		} catch (NumberFormatException e) {
			// not an id
		}
		throw new SphServer.Fail(1, "用户不存在");
	}

	private static boolean glove(Store.Goods g) {
		return g.bizType == 10 || g.bizType == 20;
	}

	/** The goods of a space tab: 1 on sale, 2 sold, 3 in white-gloves consignment; newest first. */
	private List<Store.Goods> tab(int sellerId, String typeId) {
		List<Store.Goods> list = new ArrayList<>();
		for (Store.Goods g : store.goods.values()) {
			boolean in = typeId.equals("2") ? g.state == 100 : typeId.equals("3") ? g.state == 1 && glove(g) : g.state == 1 && !glove(g);
			if (g.ownerId == sellerId && in) {
				list.add(g);
			}
		}
		list.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
		return list;
	}

	/**
	 * PersonalZoneGoodsBean: a page of one tab's goods (typeId); unless requestModeType is "2"
	 * (a tab's goods only) also the seller with the scores of the evaluations, the tabs with their
	 * counts, the online coupons (received as seen by the viewer), the newest online activity
	 * with the number of them, and the share card.
	 */
	private JsonElement userzone(SphServer.Req r) {
		Store.User u = seller(r.str("sellerId"));
		List<Store.Goods> all = tab(u.id, r.str("typeId").isEmpty() ? "1" : r.str("typeId"));
		int pageIndex = r.num("pageIndex", 1);
		JsonObject data = paging(obj("result", goodsList(page(all, pageIndex), r.user)), all.size(), pageIndex);
		if (r.str("requestModeType").equals("2")) {
			return data;
		}
		data.add("seller", sellerJson(u, r.user));
		JsonArray tabs = new JsonArray();
		tabs.add(obj("label", "在售 " + tab(u.id, "1").size(), "value", "1"));
		if (!tab(u.id, "2").isEmpty()) {
			tabs.add(obj("label", "已售 " + tab(u.id, "2").size(), "value", "2"));
		}
		if (!tab(u.id, "3").isEmpty()) {
			tabs.add(obj("label", "寄卖 " + tab(u.id, "3").size(), "value", "3"));
		}
		data.add("userStatisNum", tabs);
		JsonArray bonus = new JsonArray();
		onlineBonuses(u.id).forEach(b -> bonus.add(bonusJson(b, r.user)));
		data.add("bonus", bonus);
		List<Activity> acts = activities(u.id, 4);
		if (!acts.isEmpty()) {
			Activity a = acts.get(0);
			data.add("activity", obj("activityId", a.id, "name", a.name, "desc", a.desc, "type", a.type, "activityNum", acts.size()));
		}
		data.add("shareInfo", obj("title", u.nickName + "的店铺", "desc", u.signature, "picUrl", server.url(u.headImg),
				"linkUrl", server.url("link:personalSpace?sellerId=" + u.id)));
		return data;
	}

	/** UserInfoBean of a seller, with the count and the average scores of the evaluations received. */
	private JsonObject sellerJson(Store.User u, Store.User viewer) {
		JsonObject o = userJson(u, viewer);
		List<Eval> received = evalsOf(u.id);
		double desc = 0;
		double service = 0;
		for (Eval e : received) {
			desc += e.descScore;
			service += e.serviceScore;
		}
		o.addProperty("evalNum", String.valueOf(received.size()));
		o.addProperty("descScore", received.isEmpty() ? "5.0" : String.format("%.1f", desc / received.size()));
		o.addProperty("serviceScore", received.isEmpty() ? "5.0" : String.format("%.1f", service / received.size()));
		o.addProperty("merBonusNum", onlineBonuses(u.id).size());
		return o;
	}

	/** userId: the seller to follow or unfollow; a new follow tells the seller. */
	private JsonElement follow(SphServer.Req r, boolean add) {
		Store.User u = r.user();
		Store.User seller = seller(r.str("userId"));
		if (add) {
			if (seller.id == u.id) {
				throw new SphServer.Fail(1, "不能关注自己");
			}
			if (store.follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(seller.id)) {
				store.addMessage(seller.id, u.id, 2, "关注提醒", u.nickName + " 关注了你",
						server.url("link:personalSpace?sellerId=" + u.id), u.headImg);
			}
		} else if (store.follows.containsKey(u.id)) {
			store.follows.get(u.id).remove(seller.id);
		}
		return obj("isFocus", add ? 1 : 0, "fansNum", String.valueOf(store.fansCount(seller.id)));
	}

	/** PersonalZoneUsrBean: a page of the seller's fans (likesResult). */
	private JsonElement fans(SphServer.Req r) {
		Store.User seller = seller(r.str("sellerId"));
		List<Store.User> fans = new ArrayList<>();
		store.users.values().forEach(u -> {
			if (store.follows(u, seller.id)) {
				fans.add(u);
			}
		});
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		page(fans, pageIndex).forEach(f -> result.add(userJson(f, r.user)));
		return paging(obj("likesResult", result), fans.size(), pageIndex);
	}

	/** SellerListItemInfoBean: the sellers the user follows, in the order followed, each with up to four goods on sale. */
	private JsonElement likeList(SphServer.Req r) {
		Store.User u = r.user();
		List<Integer> ids = new ArrayList<>(store.follows.getOrDefault(u.id, new LinkedHashSet<>()));
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (int id : page(ids, pageIndex)) {
			List<Store.Goods> goods = find(Map.of("userId", String.valueOf(id)));
			result.add(obj("user", userJson(store.user(id), u), "goods", goodsList(goods.subList(0, Math.min(4, goods.size())), u)));
		}
		return paging(obj("result", result), ids.size(), pageIndex);
	}

	/**
	 * content (the reason picked), detailContent (the words typed), reportUserId (the seller; "0"
	 * for feedback on the app), feedbackType, and the uploaded pictures' URLs joined by commas
	 * (picUrls; the report screen sends them under an empty name). A reason or words are needed.
	 */
	private JsonElement feedback(SphServer.Req r) {
		if (r.str("content").isEmpty() && r.str("detailContent").isEmpty()) {
			throw new SphServer.Fail(1, "请选择或填写原因");
		}
		Report rep = new Report();
		rep.userId = r.user().id;
		String reported = r.str("reportUserId");
		rep.reportUserId = reported.isEmpty() || reported.equals("0") ? 0 : seller(reported).id;
		rep.content = r.str("content");
		rep.detailContent = r.str("detailContent");
		rep.feedbackType = r.str("feedbackType");
		for (String p : (r.p.containsKey("picUrls") ? r.str("picUrls") : r.str("")).split(",")) {
			if (!p.trim().isEmpty()) {
				rep.pics.add(p.trim());
			}
		}
		rep.time = System.currentTimeMillis();
		reports.add(rep);
		return null;
	}

	// ---------------- evaluations ----------------

	/** The evaluations a seller received, newest first. */
	private List<Eval> evalsOf(int sellerId) {
		List<Eval> list = new ArrayList<>();
		evals.forEach(e -> {
			if (e.sellerId == sellerId) {
				list.add(e);
			}
		});
		list.sort((a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/** PersonalZoneEvaluateBean: a page of the seller's evaluations, as ArticleList items. */
	private JsonElement evals(SphServer.Req r) {
		List<Eval> list = evalsOf(seller(r.str("sellerId")).id);
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Eval e : page(list, pageIndex)) {
			Store.User buyer = store.user(e.buyerId);
			List<String> pics = new ArrayList<>();
			e.pics.forEach(p -> pics.add(server.url(p)));
			result.add(obj("articleId", e.id, "title", e.goodsName, "content", e.content, "horizontalPic", String.join(",", pics),
					"publishTimeDesc", new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.time)),
					"userHeadImg", server.url(buyer.headImg), "userNickName", buyer.nickName,
					"lastReply", e.lastReply, "isReport", e.isReport));
		}
		return paging(obj("result", result), list.size(), pageIndex);
	}

	/**
	 * articleId, content: the seller's one reply to an evaluation; the buyer is told. Comments on
	 * other articles are not kept here.
	 */
	private JsonElement comment(SphServer.Req r) {
		Store.User u = r.user();
		Eval e = null;
		for (Eval x : evals) {
			if (x.id.equals(r.str("articleId"))) {
				e = x;
			}
		}
		if (e == null) {
			throw new SphServer.Fail(1, "内容不存在");
		}
		if (r.str("content").isEmpty()) {
			throw new SphServer.Fail(1, "请输入回复内容");
		}
		if (e.sellerId != u.id) {
			throw new SphServer.Fail(1, "只有卖家可以回复评价");
		}
		if (!e.lastReply.isEmpty()) {
			throw new SphServer.Fail(1, "您已回复过买家");
		}
		e.lastReply = r.str("content");
		store.addMessage(e.buyerId, u.id, 1, "评价回复", u.nickName + " 回复了你的评价：" + e.lastReply,
				server.url("link:personalSpace?sellerId=" + u.id), u.headImg);
		return obj("articleId", e.id, "content", e.lastReply);
	}

	// ---------------- coupons ----------------

	private List<Bonus> onlineBonuses(int ownerId) {
		List<Bonus> list = new ArrayList<>();
		bonuses.forEach(b -> {
			if (b.ownerId == ownerId && b.state == 1 && b.end > System.currentTimeMillis()) {
				list.add(b);
			}
		});
		return list;
	}

	private Receipt receipt(Store.User u, Bonus b) {
		for (Receipt x : receipts) {
			if (u != null && x.userId == u.id && x.bonus == b) {
				return x;
			}
		}
		return null;
	}

	private int receivedNum(Bonus b) {
		return (int) receipts.stream().filter(x -> x.bonus == b).count();
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(ms));
	}

	/** BonusBean of a shop coupon, received (0/1) as seen by the viewer. */
	JsonObject bonusJson(Bonus b, Store.User viewer) {
		Store.User owner = store.user(b.ownerId);
		String ownerName = owner == null ? "平台" : owner.nickName;
		return obj("bonusId", b.id, "bonusMoney", b.money, "minGoodsAmount", b.minGoodsAmount,
				"couponFlag", b.minGoodsAmount > 0 ? "满" + b.minGoodsAmount + "可用" : "无门槛",
				"bonusTypeName", b.name, "bonusName", ownerName + " " + b.money + "元券",
				"merchantId", String.valueOf(b.ownerId), "merchantName", ownerName,
				"brandName", b.brandId.equals("0") ? "" : brandName(b.brandId) + " ", "mBrandId", b.brandId,
				"mBrandName", b.brandId.equals("0") ? "不限" : brandName(b.brandId), "cateId", b.cateId, "mCateId", b.cateId,
				"mCateName", ShopData.str(cate(b.cateId), "name"),
				"startTimeStr", day(b.start), "endTimeStr", day(b.end), "validDays", b.validDays,
				"bonusNum", b.num, "receivedNum", receivedNum(b), "received", receipt(viewer, b) != null ? 1 : 0,
				"state", b.state, "couponMode", 0,
				"jumpUrl", server.url(owner == null ? "link:home" : "link:personalSpace?sellerId=" + owner.id));
	}

	/** True when the seller has an online coupon the user has not received yet. */
	boolean canReceive(Store.User u, int sellerId) {
		for (Bonus b : onlineBonuses(sellerId)) {
			if (receipt(u, b) == null && receivedNum(b) < b.num) {
				return true;
			}
		}
		return false;
	}

	/** The coupons the user received, newest first. */
	List<Receipt> receiptsOf(Store.User u) {
		List<Receipt> list = new ArrayList<>();
		for (int i = receipts.size() - 1; i >= 0; i--) {
			if (receipts.get(i).userId == u.id) {
				list.add(receipts.get(i));
			}
		}
		return list;
	}

	/** bonusCode: the platform coupon of that code, once a user. */
	private JsonElement receiveByCode(SphServer.Req r) {
		Store.User u = r.user();
		Bonus b = null;
		for (Bonus x : bonuses) {
			if (!x.code.isEmpty() && x.code.equalsIgnoreCase(r.str("bonusCode"))) {
				b = x;
			}
		}
		return receive(u, b, "兑换码无效", "您已兑换过该优惠券", "优惠券已兑完");
	}

	/** Gives coupon b (null: none found) to u once, while it is online and some are left; else fails with that message. */
	private JsonElement receive(Store.User u, Bonus b, String invalid, String had, String gone) {
		if (b == null || b.state != 1 || b.end <= System.currentTimeMillis()) {
			throw new SphServer.Fail(1, invalid);
		}
		if (receipt(u, b) != null) {
			throw new SphServer.Fail(1, had);
		}
		if (receivedNum(b) >= b.num) {
			throw new SphServer.Fail(1, gone);
		}
		Receipt x = new Receipt();
		x.userId = u.id;
		x.bonus = b;
		x.time = System.currentTimeMillis();
		receipts.add(x);
		return bonusJson(b, u);
	}

	private String brandName(String brandId) {
		JsonObject brand = shop.brand(brandId);
		return ShopData.str(brand, "name") + ShopData.str(brand, "cnName");
	}

	/** The first-level category of this id, or null. */
	JsonObject cate(String cateId) {
		for (JsonElement c : shop.categories()) {
			if (ShopData.str(c, "id").equals(cateId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** QuanBean: merchantId's coupons; state "0" those a buyer may receive (online), else those of that state. */
	private JsonElement bonusList(SphServer.Req r) {
		int owner = seller(r.str("merchantId")).id;
		String state = r.str("state");
		List<Bonus> list = state.isEmpty() || state.equals("0") ? onlineBonuses(owner) : new ArrayList<>();
		if (!state.isEmpty() && !state.equals("0")) {
			bonuses.forEach(b -> {
				if (b.ownerId == owner && String.valueOf(b.state).equals(state)) {
					list.add(b);
				}
			});
		}
		return pageOf(r, list, b -> bonusJson(b, r.user));
	}

	/** bonusId: one coupon a user, while the shop has some left. */
	private JsonElement receiveBonus(SphServer.Req r) {
		Store.User u = r.user();
		Bonus b = null;
		for (Bonus x : bonuses) {
			if (x.id.equals(r.str("bonusId"))) {
				b = x;
			}
		}
		return receive(u, b, "优惠券不存在或已下线", "您已领取过该优惠券", "优惠券已领完");
	}

	/** 1 usable, 2 used, 3 expired. */
	static int state(Receipt x) {
		long end = x.bonus.validDays > 0 ? x.time + x.bonus.validDays * DAY : x.bonus.end;
		return x.used ? 2 : end <= System.currentTimeMillis() ? 3 : 1;
	}

	/** QuanBean: the coupons the user received in one state (1 usable, 2 used, 3 expired), newest first, with the three counts. */
	private JsonElement myBonuses(SphServer.Req r) {
		Store.User u = r.user();
		int state = r.num("state", 1);
		int[] counts = new int[4];
		List<Receipt> list = new ArrayList<>();
		for (int i = receipts.size() - 1; i >= 0; i--) {
			Receipt x = receipts.get(i);
			if (x.userId == u.id) {
				counts[state(x)]++;
				if (state(x) == state) {
					list.add(x);
				}
			}
		}
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Receipt x : page(list, pageIndex)) {
			JsonObject o = bonusJson(x.bonus, u);
			o.addProperty("state", state);
			o.addProperty("getTimeStr", day(x.time));
			result.add(o);
		}
		JsonObject data = paging(obj("result", result), list.size(), pageIndex);
		data.addProperty("willUseNum", counts[1]);
		data.addProperty("usedNum", counts[2]);
		data.addProperty("overdueNum", counts[3]);
		return data;
	}

	// ---------------- activities ----------------

	/** A seller's activities of one state, newest first. */
	private List<Activity> activities(int ownerId, int state) {
		List<Activity> list = new ArrayList<>();
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.ownerId == ownerId && a.state == state) {
				list.add(a);
			}
		}
		return list;
	}

	/** The name of the online activity that holds the goods (null when none does). */
	String activityName(String goodsId) {
		for (Activity a : activities) {
			if (a.state == 4 && a.goodsIds.contains(goodsId)) {
				return a.name;
			}
		}
		return null;
	}

	/** ShopActiveListBean, with the seller and the activity's goods. */
	private JsonObject activityJson(Activity a, Store.User viewer) {
		List<Store.Goods> goods = new ArrayList<>();
		a.goodsIds.forEach(id -> {
			if (store.goods.containsKey(id)) {
				goods.add(store.goods.get(id));
			}
		});
		return obj("activityId", a.id, "name", a.name, "desc", a.desc, "type", a.type, "state", String.valueOf(a.state),
				"endTime", Store.time(a.end), "verticalPic", server.url(a.pic),
				"user", sellerJson(store.user(a.ownerId), viewer), "goodsList", goodsList(goods, viewer));
	}

	private JsonObject activityPage(List<Activity> list, SphServer.Req r) {
		return pageOf(r, list, a -> activityJson(a, r.user));
	}

	/** ShopActiveListInfoBean: userId's activities of one state (4 online, 5 waiting, 6 offline). */
	private JsonElement activityList(SphServer.Req r) {
		return activityPage(activities(seller(r.str("userId")).id, r.num("state", 4)), r);
	}

	/** ShopActiveListInfoBean: the online activities of all shops, the newest first. */
	private JsonElement hotActivityList(SphServer.Req r) {
		List<Activity> list = new ArrayList<>();
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).state == 4) {
				list.add(activities.get(i));
			}
		}
		return activityPage(list, r);
	}

	/** ShopActiveListBean of activityId, with its goods. */
	private JsonElement activityDetail(SphServer.Req r) {
		for (Activity a : activities) {
			if (a.id.equals(r.str("activityId"))) {
				return activityJson(a, r.user);
			}
		}
		throw new SphServer.Fail(1, "活动不存在");
	}

	// ---------------- seed ----------------

	private void seed() {
		long now = System.currentTimeMillis();
		List<Store.Goods> goods = new ArrayList<>(store.goods.values());
		JsonObject shops = shop.obj("shops");
		int i = 0;
		for (JsonElement e : shops.getAsJsonArray("evaluations")) {
			JsonObject o = e.getAsJsonObject();
			Eval x = new Eval();
			x.id = store.nextId();
			x.buyerId = store.userByPhone(o.get("buyer").getAsString()).id;
			x.sellerId = store.userByPhone(o.get("seller").getAsString()).id;
			x.goodsName = o.get("goodsName").getAsString();
			x.content = o.get("content").getAsString();
			o.getAsJsonArray("pics").forEach(p -> x.pics.add(p.getAsString()));
			x.descScore = o.get("descScore").getAsInt();
			x.serviceScore = o.get("serviceScore").getAsInt();
			x.time = now - o.get("daysAgo").getAsLong() * DAY - (i++) * 60000L;
			evals.add(x);
		}
		for (JsonElement e : shops.getAsJsonArray("bonuses")) {
			JsonObject o = e.getAsJsonObject();
			Bonus b = seedBonus(o, now);
			b.ownerId = store.userByPhone(o.get("owner").getAsString()).id;
			bonuses.add(b);
		}
		for (JsonElement e : shops.getAsJsonArray("codeBonuses")) {
			JsonObject o = e.getAsJsonObject();
			Bonus b = seedBonus(o, now);
			b.code = o.get("code").getAsString();
			b.name = o.get("name").getAsString();
			bonuses.add(b);
		}
		for (JsonElement e : shops.getAsJsonArray("activities")) {
			JsonObject o = e.getAsJsonObject();
			Activity a = new Activity();
			a.id = store.nextId();
			a.ownerId = store.userByPhone(o.get("owner").getAsString()).id;
			a.name = o.get("name").getAsString();
			a.desc = o.get("desc").getAsString();
			a.type = o.get("type").getAsString();
			a.pic = o.get("pic").getAsString();
			a.end = now + o.get("daysLeft").getAsLong() * DAY;
			o.getAsJsonArray("goodsIndexes").forEach(g -> a.goodsIds.add(goods.get(g.getAsInt()).id));
			activities.add(a);
		}
	}

	/** A seeded coupon with its id, money, minimum, number and days. */
	private Bonus seedBonus(JsonObject o, long now) {
		Bonus b = new Bonus();
		b.id = store.nextId();
		b.money = o.get("money").getAsString();
		b.minGoodsAmount = o.get("minGoodsAmount").getAsInt();
		b.num = o.get("num").getAsInt();
		b.validDays = o.get("validDays").getAsInt();
		b.start = now - o.get("daysAgo").getAsLong() * DAY;
		b.end = b.start + o.get("days").getAsLong() * DAY;
		return b;
	}
}
