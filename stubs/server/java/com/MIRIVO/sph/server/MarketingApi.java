// Stand-in for the app's backend (the real server can't be had here): a merchant's marketing: the
// check that opens it, and making and changing the shop's coupons and activities (kept by
// MerchantApi, which shows them to buyers).
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * v3/merchant/auth, v3/merchant/brandList, v3/merchant/firstCateList, v3/merchant/bonusDetail,
 * v3/merchant/createBonus, v3/merchant/editBonus, v3/merchant/modifyBonus,
 * v3/merchant/createActivity, v3/merchant/modifyActivity, search/mind (the goods picker's suggestions).
 */
final class MarketingApi extends Api {

	private final MerchantApi shops;

	MarketingApi(SphServer s) {
		super(s);
		shops = s.merchant();
		s.on("v3/merchant/auth", SphServer.Need.USER, r -> obj("authState", merchant(r).authState));
		s.on("v3/merchant/brandList", SphServer.Need.USER, r -> brandList());
		s.on("v3/merchant/firstCateList", SphServer.Need.USER, r -> cateList());
		s.on("v3/merchant/bonusDetail", SphServer.Need.USER, r -> shops.bonusJson(ownBonus(r), r.user()));
		s.on("v3/merchant/createBonus", SphServer.Need.USER, this::createBonus);
		s.on("v3/merchant/editBonus", SphServer.Need.USER, this::editBonus);
		s.on("v3/merchant/modifyBonus", SphServer.Need.USER, this::modifyBonus);
		s.on("v3/merchant/createActivity", SphServer.Need.USER, this::createActivity);
		s.on("v3/merchant/modifyActivity", SphServer.Need.USER, this::modifyActivity);
		s.on("search/mind", SphServer.Need.OPTIONAL, this::mind);
	}

	/** The user, when the real-name authentication has passed (authState 2). */
	private Store.User merchant(SphServer.Req r) {
		Store.User u = r.user();
		if (u.authState != 2) {
			throw new SphServer.Fail(1, "请先完成实名认证");
		}
		return u;
	}

	/** ToPublishInfoBean's brandList: "不限" (brandId 0), then the shop's brands by letter. */
	private JsonElement brandList() {
		Map<String, JsonArray> letters = new TreeMap<>();
		for (JsonElement b : shop.brands()) {
			String name = ShopData.str(b, "name");
			letters.computeIfAbsent(name.substring(0, 1).toUpperCase(), k -> new JsonArray()).add(obj("brandId", ShopData.str(b, "id"),
					"name", name, "chName", ShopData.str(b, "cnName"), "logo", server.url(ShopData.str(b, "logo"))));
		}
		JsonArray any = new JsonArray();
		any.add(obj("brandId", "0", "name", "不限", "chName", ""));
		JsonArray list = new JsonArray();
		list.add(obj("letter", "#", "subBrandList", any));
		letters.forEach((letter, brands) -> list.add(obj("letter", letter, "subBrandList", brands)));
		return obj("brandList", list);
	}

	/** CateInfoBean: the first-level categories. */
	private JsonElement cateList() {
		JsonArray list = new JsonArray();
		for (JsonElement c : shop.categories()) {
			list.add(obj("id", ShopData.str(c, "id"), "name", ShopData.str(c, "name")));
		}
		return obj("cateList", list);
	}

	// ---------------- coupons ----------------

	private MerchantApi.Bonus ownBonus(SphServer.Req r) {
		for (MerchantApi.Bonus b : shops.bonuses) {
			if (b.id.equals(r.str("bonusId")) && b.ownerId == r.user().id) {
				return b;
			}
		}
		throw new SphServer.Fail(1, "优惠券不存在");
	}

	/**
	 * brandId ("0" any brand), cateId, bonusTypeName, bonusMoney, bonusNum, minGoodsAmount (whole
	 * yuan, 0 without a threshold, else above the money), startTime and endTime (days, the end
	 * not past), validDays (days from receipt, empty or 0 for the dates).
	 */
	private void fill(MerchantApi.Bonus b, SphServer.Req r) {
		String brandId = r.str("brandId");
		if (!brandId.equals("0") && shop.brand(brandId) == null) {
			throw new SphServer.Fail(1, "请选择品牌");
		}
		if (shops.cate(r.str("cateId")) == null) {
			throw new SphServer.Fail(1, "请选择品类");
		}
		double money = num(r.str("bonusMoney"), 0);
		if (money <= 0) {
			throw new SphServer.Fail(1, "请输入正确的优惠券金额");
		}
		int count = r.num("bonusNum", 0);
		if (count <= 0) {
			throw new SphServer.Fail(1, "请输入正确的优惠券数量");
		}
		int min = r.num("minGoodsAmount", -1);
		if (min < 0) {
			throw new SphServer.Fail(1, "请输入正确的使用价格");
		}
		if (min > 0 && min <= money) {
			throw new SphServer.Fail(1, "使用价格须高于优惠券金额");
		}
		int validDays = r.str("validDays").isEmpty() ? 0 : r.num("validDays", -1);
		if (validDays < 0) {
			throw new SphServer.Fail(1, "请输入正确的有效天数");
		}
		long start = day(r.str("startTime"));
		long end = day(r.str("endTime")) + MerchantApi.DAY - 1;
		if (end < start) {
			throw new SphServer.Fail(1, "结束时间不能早于起始时间");
		}
		if (end < System.currentTimeMillis()) {
			throw new SphServer.Fail(1, "结束时间已过");
		}
		b.brandId = brandId;
		b.cateId = r.str("cateId");
		b.name = r.str("bonusTypeName").isEmpty() ? ShopData.str(shops.cate(b.cateId), "name") + "专用" : r.str("bonusTypeName");
		b.money = r.str("bonusMoney");
		b.num = count;
		b.minGoodsAmount = min;
		b.validDays = validDays;
		b.start = start;
		b.end = end;
	}

	/** The fields of fill; resolve 1 puts it online, 6 waiting. Answers its bonusId. */
	private JsonElement createBonus(SphServer.Req r) {
		MerchantApi.Bonus b = new MerchantApi.Bonus();
		b.ownerId = merchant(r).id;
		fill(b, r);
		b.state = r.str("resolve").equals("1") ? 1 : 2;
		b.id = store.nextId();
		shops.bonuses.add(b);
		return obj("bonusId", b.id);
	}

	/** bonusId of a waiting coupon and the fields of fill. */
	private JsonElement editBonus(SphServer.Req r) {
		merchant(r);
		MerchantApi.Bonus b = ownBonus(r);
		if (b.state != 2) {
			throw new SphServer.Fail(1, "只有待上线的优惠券可以编辑");
		}
		fill(b, r);
		return obj("bonusId", b.id);
	}

	/** bonusId, resolve: 1 a waiting one goes online, 3 an online or waiting one offline, 4 an offline one is deleted. */
	private JsonElement modifyBonus(SphServer.Req r) {
		MerchantApi.Bonus b = ownBonus(r);
		switch (r.str("resolve")) {
		case "1":
			check(b.state == 2);
			if (b.end < System.currentTimeMillis()) {
				throw new SphServer.Fail(1, "优惠券已过期，请重新创建");
			}
			b.state = 1;
			break;
		case "3":
			check(b.state == 1 || b.state == 2);
			b.state = 3;
			break;
		case "4":
			check(b.state == 3);
			shops.bonuses.remove(b);
			break;
		default:
			throw new SphServer.Fail(1, "不支持的操作");
		}
		return obj("bonusId", b.id, "state", b.state);
	}

	private static void check(boolean stateFits) {
		if (!stateFits) {
			throw new SphServer.Fail(1, "状态已改变，请刷新后重试");
		}
	}

	/** A day as yyyy-MM-dd (or yyyy.MM.dd, as the lists show it; a time after it is ignored): its first ms. */
	private static long day(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s.replace('.', '-')).getTime();
		} catch (ParseException e) {
			throw new SphServer.Fail(1, "请选择正确的日期");
		}
	}

	// ---------------- activities ----------------

	private MerchantApi.Activity ownActivity(SphServer.Req r) {
		for (MerchantApi.Activity a : shops.activities) {
			if (a.id.equals(r.str("activityId")) && a.ownerId == r.user().id) {
				return a;
			}
		}
		throw new SphServer.Fail(1, "活动不存在");
	}

	/** name, type (1 recommended, 2 new, 3 promotion), desc (up to 60), endTime (a day not past), goodsIds (1 to 20 of the user's goods on sale). */
	private void fill(MerchantApi.Activity a, SphServer.Req r) {
		if (r.str("name").isEmpty()) {
			throw new SphServer.Fail(1, "请输入活动名称");
		}
		if (r.str("desc").isEmpty() || r.str("desc").length() > 60) {
			throw new SphServer.Fail(1, "请输入60字以内的活动描述");
		}
		if (!r.str("type").matches("[123]")) {
			throw new SphServer.Fail(1, "请选择活动类型");
		}
		long end = day(r.str("endTime")) + MerchantApi.DAY - 1;
		if (end < System.currentTimeMillis()) {
			throw new SphServer.Fail(1, "活动结束时间已过，请修改活动时间");
		}
		List<String> ids = new ArrayList<>();
		for (String id : r.str("goodsIds").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Store.Goods g = store.goods.get(id.trim());
			if (g == null || g.ownerId != r.user().id || g.state != 1) {
				throw new SphServer.Fail(1, "只能选择自己在售的商品");
			}
			if (!ids.contains(g.id)) {
				ids.add(g.id);
			}
		}
		if (ids.isEmpty() || ids.size() > 20) {
			throw new SphServer.Fail(1, "请选择1到20件参与活动的商品");
		}
		a.name = r.str("name");
		a.type = r.str("type");
		a.desc = r.str("desc");
		a.end = end;
		a.goodsIds = ids;
		Store.Goods first = store.goods.get(ids.get(0));
		a.pic = first.pics.isEmpty() ? "" : first.pics.get(0);
	}

	/** The fields of fill; resolve 1 puts it online, 6 waiting. Answers its activityId. */
	private JsonElement createActivity(SphServer.Req r) {
		MerchantApi.Activity a = new MerchantApi.Activity();
		a.ownerId = merchant(r).id;
		fill(a, r);
		a.state = r.str("resolve").equals("1") ? 4 : 5;
		a.id = store.nextId();
		shops.activities.add(a);
		return obj("activityId", a.id);
	}

	/**
	 * activityId, resolve: 1 a waiting one goes online (its end not past), 2 an online or waiting
	 * one takes the fields of fill, 3 an online or waiting one goes offline, 4 an offline one is
	 * deleted, 5 an offline one is made again with the fields, online (createResolve 1) or waiting (6).
	 */
	private JsonElement modifyActivity(SphServer.Req r) {
		MerchantApi.Activity a = ownActivity(r);
		switch (r.str("resolve")) {
		case "1":
			check(a.state == 5);
			if (a.end < System.currentTimeMillis()) {
				throw new SphServer.Fail(1, "活动结束时间已过，请修改结束时间");
			}
			a.state = 4;
			break;
		case "2":
			check(a.state == 4 || a.state == 5);
			merchant(r);
			fill(a, r);
			break;
		case "3":
			check(a.state == 4 || a.state == 5);
			a.state = 6;
			break;
		case "4":
			check(a.state == 6);
			shops.activities.remove(a);
			break;
		case "5":
			check(a.state == 6);
			merchant(r);
			fill(a, r);
			a.state = r.str("createResolve").equals("1") ? 4 : 5;
			break;
		default:
			throw new SphServer.Fail(1, "不支持的操作");
		}
		return obj("activityId", a.id, "state", String.valueOf(a.state));
	}

	// ---------------- suggestions ----------------

	/** SearchKeyBean: up to ten brand names and names of goods on sale that hold keyText. */
	private JsonElement mind(SphServer.Req r) {
		String text = r.str("keyText").toLowerCase();
		Set<String> words = new LinkedHashSet<>();
		if (!text.isEmpty()) {
			for (JsonElement b : shop.brands()) {
				for (String name : new String[]{ShopData.str(b, "name"), ShopData.str(b, "cnName")}) {
					if (name.toLowerCase().contains(text)) {
						words.add(name);
					}
				}
			}
			for (Store.Goods g : find(Map.of())) {
				if (g.name.toLowerCase().contains(text)) {
					words.add(g.name);
				}
			}
		}
		JsonArray result = new JsonArray();
		words.stream().limit(10).forEach(w -> result.add(obj("label", w, "value", w)));
		return obj("result", result);
	}
}
