// Stand-in for the app's backend (the real server can't be had here): what the handler groups
// share, mostly the JSON forms of stored things under the field names the app's beans read.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

abstract class Api {

	static final int PAGE_SIZE = 20;

	final SphServer server;
	final Store store;
	final ShopData shop;

	Api(SphServer server) {
		this.server = server;
		this.store = server.store;
		this.shop = server.shop;
	}

	/** An object from name/value pairs; null values are left out. */
	JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : server.gson.toJsonTree(kv[i + 1]));
			}
		}
		return o;
	}

	/** Page pageIndex (from 1) of a list, PAGE_SIZE a page. */
	static <T> List<T> page(List<T> all, int pageIndex) {
		int from = Math.min(all.size(), (Math.max(pageIndex, 1) - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** Adds the paging fields that BaseDataBean reads. */
	static JsonObject paging(JsonObject data, int total, int pageIndex) {
		data.addProperty("pageIndex", Math.max(pageIndex, 1));
		data.addProperty("totalPage", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
		data.addProperty("total", total);
		return data;
	}

	/** The page asked for (pageIndex) of a list, each in its JSON form, as {result} with the paging fields. */
	<T> JsonObject pageOf(SphServer.Req r, List<T> list, Function<T, JsonElement> json) {
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		page(list, pageIndex).forEach(x -> result.add(json.apply(x)));
		return paging(obj("result", result), list.size(), pageIndex);
	}

	/** The JSON object sent in the parameter of this name; "参数错误" when it is none. */
	static JsonObject jsonParam(SphServer.Req r, String name) {
		try {
			return JsonParser.parseString(r.str(name)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new SphServer.Fail(1, "参数错误");
		}
	}

	/**
	 * A deep copy of reference data with its "pic:", "file:" and "link:" references resolved
	 * (also in "|"-joined strings such as "label|id|pic:x").
	 */
	JsonElement res(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return e;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(kv -> o.add(kv.getKey(), res(kv.getValue())));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(res(x)));
			return a;
		}
		if (e.getAsJsonPrimitive().isString()) {
			String[] pieces = e.getAsString().split("\\|", -1);
			for (int i = 0; i < pieces.length; i++) {
				pieces[i] = server.url(pieces[i]);
			}
			return new JsonPrimitive(String.join("|", pieces));
		}
		return e;
	}

	/** AdvBean from reference data. */
	JsonObject adv(JsonElement e) {
		return res(e).getAsJsonObject();
	}

	JsonArray advs(JsonArray list) {
		return list == null ? new JsonArray() : res(list).getAsJsonArray();
	}

	/** FilterBean of one category: its sub-categories, and the brands now on sale in it. */
	JsonObject cateFilter(JsonElement c, Store.User viewer) {
		String cateId = ShopData.str(c, "id");
		JsonArray labels = new JsonArray();
		for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subs")) {
			labels.add(obj("label", ShopData.str(s, "name"), "value", ShopData.str(s, "id"), "picUrl", server.url(ShopData.str(s, "pic"))));
		}
		JsonArray brandAdvs = new JsonArray();
		for (JsonElement b : shop.brands()) {
			String brandId = ShopData.str(b, "id");
			boolean onSale = store.goods.values().stream().anyMatch(g -> g.state == 1 && g.brandId.equals(brandId)
					&& cateId.equals(ShopData.str(shop.cateOfSub(g.subCateId), "id")));
			if (onSale) {
				brandAdvs.add(brandAdv(b));
			}
		}
		return obj("searchName", ShopData.str(c, "name"), "keyName", "subCateId", "labels", labels,
				"advGroup", obj("advId", "cate-" + cateId, "title", ShopData.str(c, "name"), "advs", brandAdvs));
	}

	/** AdvBean of a brand: name, Chinese name, logo, link to its story. */
	JsonObject brandAdv(JsonElement b) {
		String id = ShopData.str(b, "id");
		return obj("advId", "brand-" + id, "title", ShopData.str(b, "name"), "subTitle", ShopData.str(b, "cnName"),
				"picUrl", server.url(ShopData.str(b, "logo")), "linkUrl", brandLink(id));
	}

	/** HotwordInfoBean: the hot brands and the hot words. */
	JsonObject hotwords() {
		JsonArray brands = new JsonArray();
		for (JsonElement b : shop.brands()) {
			if (b.getAsJsonObject().get("hot").getAsBoolean()) {
				brands.add(brandAdv(b));
			}
		}
		JsonObject hw = shop.obj("hotWord");
		JsonArray words = new JsonArray();
		for (JsonElement w : hw.getAsJsonArray("words")) {
			words.add(obj("advId", "word-" + w.getAsString(), "title", w.getAsString(),
					"linkUrl", server.url("link:searchResult?isShowFilterBtn=true&keyword=" + w.getAsString())));
		}
		return obj("hotBrand", obj("title", "热门品牌", "picUrl", server.url("pic:hot-brands"), "advs", brands),
				"hotWord", obj("title", ShopData.str(hw, "title"), "picUrl", server.url(ShopData.str(hw, "picUrl")), "advs", words));
	}

	/** UserInfoBean. */
	JsonObject userJson(Store.User u, Store.User viewer) {
		long onSale = store.goods.values().stream().filter(g -> g.ownerId == u.id && g.state == 1).count();
		return obj("userId", u.id, "nickName", u.nickName, "headImg", server.url(u.headImg),
				"account", u.phone, "mobile", u.phone, "signature", u.signature, "status", u.status,
				"sex", u.sex, "birth", u.birth, "isMerchant", u.isMerchant, "creditScore", u.creditScore,
				"workTime", u.workTime, "identityName", u.identityName,
				"easemobId", "sph" + u.id, "isFocus", store.follows(viewer, u.id) ? 1 : 0,
				"fansNum", String.valueOf(store.fansCount(u.id)), "onSaleNum", String.valueOf(onSale));
	}

	/** What a login answers: UserInfoBean with a new session, the chat password and newUser (then no longer new). */
	JsonObject loginJson(Store.User u) {
		JsonObject o = userJson(u, u);
		o.addProperty("sessionId", store.openSession(u));
		o.addProperty("easemobPwd", u.chatToken);
		o.addProperty("newUser", u.newUser ? 1 : 0);
		u.newUser = false;
		return o;
	}

	/** AdvBeans, one a first-level category, linking to the goods of its sub-categories. */
	JsonArray cateAdvs() {
		JsonArray cates = new JsonArray();
		for (JsonElement c : shop.categories()) {
			List<String> subs = new ArrayList<>();
			c.getAsJsonObject().getAsJsonArray("subs").forEach(sub -> subs.add(ShopData.str(sub, "id")));
			cates.add(obj("advId", "cate-" + ShopData.str(c, "id"), "title", ShopData.str(c, "name"), "picUrl", server.url(ShopData.str(c, "pic")),
					"linkUrl", server.url("link:secondBrandList?isShowFilterBtn=true&refer=category_refer&filter=subCateId:" + String.join("|", subs))));
		}
		return cates;
	}

	/** GoodsInfoBean, with favor as seen by the viewer. */
	JsonObject goodsJson(Store.Goods g, Store.User viewer) {
		JsonObject brand = shop.brand(g.brandId);
		JsonObject cate = shop.cateOfSub(g.subCateId);
		JsonObject sub = shop.sub(g.subCateId);
		JsonArray gallery = new JsonArray();
		for (String p : g.pics) {
			gallery.add(obj("picUrl", server.url(p)));
		}
		String discount = "";
		try {
			double d = Double.parseDouble(g.salePrice) * 10 / Double.parseDouble(g.purchasePrice);
			discount = String.format("%.1f折", d);
		} catch (RuntimeException e) {
			// no discount without both prices
		}
		return obj("goodsId", g.id, "goodsName", g.name, "goodsThumb", g.pics.isEmpty() ? "" : server.url(g.pics.get(0)),
				"gallerys", gallery, "publishTime", Store.time(g.publishTime),
				"brandId", g.brandId, "brandName", brand == null ? "" : ShopData.str(brand, "name"),
				"cateId", cate == null ? "" : ShopData.str(cate, "id"), "cateName", cate == null ? "" : ShopData.str(cate, "name"),
				"subCateId", g.subCateId, "subCateName", sub == null ? "" : ShopData.str(sub, "name"),
				"salePrice", g.salePrice, "purchasePrice", g.purchasePrice, "discount", discount,
				"usageStateId", g.usageStateId, "usageStateName", shop.filterLabel("usageState", g.usageStateId),
				"goodsSex", g.sex, "goodsSize", g.size, "desc", g.desc,
				"state", g.state, "goodsState", g.state, "bizType", g.bizType, "ownerId", String.valueOf(g.ownerId),
				"favor", store.isLiked(viewer, g.id) ? "1" : "0", "favorNum", store.likeCount(g.id), "browseNum", g.browseNum,
				"num", 1, "cashOnDelivery", g.cashOnDelivery ? 1 : 0,
				"giftType", server.cart.giftsOf(g.id).isEmpty() ? null : 1, "activityTypeName", server.merchant().activityName(g.id),
				"lockTime", g.state == 2 ? lockTime(g) : null);
	}

	/** The milliseconds left until the pay time of the unpaid order that holds the goods ends (null when none holds it). */
	private Long lockTime(Store.Goods g) {
		for (Store.Order o : store.orders) {
			if (o.state == 1 && o.goodsIds.contains(g.id)) {
				return OrderApi.leftPayTime(o);
			}
		}
		return null;
	}

	JsonArray goodsList(List<Store.Goods> list, Store.User viewer) {
		JsonArray a = new JsonArray();
		list.forEach(g -> a.add(goodsJson(g, viewer)));
		return a;
	}

	/**
	 * The goods matching the xz/list filters, sorted: goodsId (ids, in that order), userId,
	 * bizType, keyword, cateId, subCateId, brandId, usageState, goodsState (default on sale),
	 * goodsSex, goodsSize (comma lists), price ("min-max") or minPrice/maxPrice, rankSort (0 and 1
	 * newest, 2 cheapest, 3 dearest, 4 most liked).
	 */
	List<Store.Goods> find(Map<String, String> p) {
		String ids = p.getOrDefault("goodsId", "").trim();
		if (!ids.isEmpty()) {
			List<Store.Goods> list = new ArrayList<>();
			for (String id : ids.split(",")) {
				Store.Goods g = store.goods.get(id.trim());
				if (g != null) {
					list.add(g);
				}
			}
			return list;
		}
		Set<String> states = set(p, "goodsState");
		if (states.isEmpty()) {
			states.add("1");
		}
		String price = p.getOrDefault("price", "");
		double min = num(price.contains("-") ? price.substring(0, price.indexOf('-')) : p.get("minPrice"), 0);
		double max = num(price.contains("-") ? price.substring(price.indexOf('-') + 1) : p.get("maxPrice"), Double.MAX_VALUE);
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
		String owner = p.getOrDefault("userId", "").trim();
		List<Store.Goods> list = new ArrayList<>();
		for (Store.Goods g : store.goods.values()) {
			JsonObject brand = shop.brand(g.brandId);
			JsonObject cate = shop.cateOfSub(g.subCateId);
			String text = (g.name + " " + ShopData.str(brand, "name") + " " + ShopData.str(brand, "cnName") + " "
					+ ShopData.str(cate, "name") + " " + ShopData.str(shop.sub(g.subCateId), "name")).toLowerCase();
			double sale = num(g.salePrice, 0);
			if (states.contains(String.valueOf(g.state)) && (owner.isEmpty() || owner.equals(String.valueOf(g.ownerId)))
					&& in(p, "bizType", String.valueOf(g.bizType)) && in(p, "cateId", ShopData.str(cate, "id"))
					&& in(p, "subCateId", g.subCateId) && in(p, "brandId", g.brandId) && in(p, "usageState", g.usageStateId)
					&& in(p, "goodsSex", g.sex) && in(p, "goodsSize", g.size)
					&& sale >= min && sale <= max && (keyword.isEmpty() || text.contains(keyword))) {
				list.add(g);
			}
		}
		Comparator<Store.Goods> newest = Comparator.comparingLong((Store.Goods g) -> g.publishTime).reversed();
		switch (p.getOrDefault("rankSort", "")) {
		case "2":
			list.sort(Comparator.comparingDouble((Store.Goods g) -> num(g.salePrice, 0)).thenComparing(newest));
			break;
		case "3":
			list.sort(Comparator.comparingDouble((Store.Goods g) -> -num(g.salePrice, 0)).thenComparing(newest));
			break;
		case "4":
			list.sort(Comparator.comparingInt((Store.Goods g) -> -store.likeCount(g.id)).thenComparing(newest));
			break;
		default:
			list.sort(newest);
		}
		return list;
	}

	private static Set<String> set(Map<String, String> p, String key) {
		Set<String> s = new HashSet<>();
		for (String v : p.getOrDefault(key, "").split(",")) {
			if (!v.trim().isEmpty()) {
				s.add(v.trim());
			}
		}
		return s;
	}

	/** True when the filter is not given or names the value. */
	private static boolean in(Map<String, String> p, String key, String value) {
		Set<String> s = set(p, key);
		return s.isEmpty() || s.contains(value);
	}

	static double num(String s, double def) {
		try {
			return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Link to a brand's story page. */
	String brandLink(String brandId) {
		return server.url("link:brandStory?brandId=" + brandId + "&isShowFilterView=true");
	}

	/**
	 * ToPublishInfoBean of a release form: the brands by first letter, the categories with their
	 * sub-categories, and (withUsage) the usage states.
	 */
	JsonObject publishOptions(boolean withUsage) {
		java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<>();
		for (JsonElement b : shop.brands()) {
			String name = ShopData.str(b, "name");
			byLetter.computeIfAbsent(name.substring(0, 1).toUpperCase(), k -> new JsonArray()).add(obj("brandId", ShopData.str(b, "id"),
					"name", name, "chName", ShopData.str(b, "cnName"), "logo", server.url(ShopData.str(b, "logo"))));
		}
		JsonArray brands = new JsonArray();
		byLetter.forEach((letter, subs) -> brands.add(obj("letter", letter, "subBrandList", subs)));
		JsonArray cates = new JsonArray();
		for (JsonElement c : shop.categories()) {
			JsonArray subs = new JsonArray();
			for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subs")) {
				subs.add(obj("id", ShopData.str(sub, "id"), "name", ShopData.str(sub, "name"), "pid", Integer.parseInt(ShopData.str(c, "id"))));
			}
			cates.add(obj("id", ShopData.str(c, "id"), "name", ShopData.str(c, "name"), "subList", subs));
		}
		JsonObject o = obj("brandList", brands, "categoryParentList", cates);
		if (withUsage) {
			JsonArray usage = new JsonArray();
			for (JsonElement f : shop.arr("filters")) {
				if (ShopData.str(f, "keyName").equals("usageState")) {
					f.getAsJsonObject().getAsJsonArray("labels").forEach(l -> usage.add(obj("code", ShopData.str(l, "value"), "name", ShopData.str(l, "label"), "desc", ShopData.str(l, "desc"))));
				}
			}
			o.add("usageStateList", usage);
		}
		return o;
	}

	/** Keeps the pictures of a picList (Base64 JPEGs joined by commas); their references ("file:ID"). */
	List<String> pictures(String picList) {
		List<String> refs = new ArrayList<>();
		for (String b64 : picList.split(",")) {
			if (!b64.trim().isEmpty()) {
				try {
					refs.add("file:" + store.addFile(java.util.Base64.getMimeDecoder().decode(b64.trim()), ".jpg", "image/jpeg"));
				} catch (IllegalArgumentException e) {
					throw new SphServer.Fail(1, "图片格式错误");
				}
			}
		}
		return refs;
	}

	/** The name of an express company of the config's expressTypes ("" for an unknown code). */
	String expressName(String code) {
		for (JsonElement e : shop.obj("config").getAsJsonArray("expressTypes")) {
			if (ShopData.str(e, "code").equals(code)) {
				return ShopData.str(e, "name");
			}
		}
		return "";
	}
}
