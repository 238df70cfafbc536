// Stand-in for the app's backend (the real server can't be had here): the all-types pages
// (categories, brands) and following brands.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** home/category, home/brand, home/attBrands, home/submitAttBrands, brand/addAttention, brand/cancelAttention. */
final class BrandApi extends Api {

	/** users who have done the follow task (home/submitAttBrands) */
	private final Set<Integer> tasksDone = new HashSet<>();

	BrandApi(SphServer s) {
		super(s);
		s.on("home/category", SphServer.Need.OPTIONAL, this::category);
		s.on("home/brand", SphServer.Need.OPTIONAL, this::brand);
		s.on("home/attBrands", SphServer.Need.OPTIONAL, this::attBrands);
		s.on("home/submitAttBrands", SphServer.Need.USER, this::submitAttBrands);
		s.on("brand/addAttention", SphServer.Need.USER, r -> attention(r, true));
		s.on("brand/cancelAttention", SphServer.Need.USER, r -> attention(r, false));
	}

	/** AllTypeInfoBean: a cell a category, linking to the goods of its sub-categories. */
	private JsonElement category(SphServer.Req r) {
		return obj("cates", cateAdvs());
	}

	/** AllBrandInfoBean: one recommend group and the hot brands (AdvBeans), and the brands by letter with isFocus. */
	private JsonElement brand(SphServer.Req r) {
		JsonArray hot = new JsonArray();
		for (JsonElement b : shop.brands()) {
			if (b.getAsJsonObject().get("hot").getAsBoolean()) {
				hot.add(brandAdv(b));
			}
		}
		JsonArray groups = new JsonArray();
		groups.add(obj("advId", "brand-rec", "title", "品牌推荐", "picUrl", server.url("pic:brand-rec"),
				"linkUrl", server.url("link:focusBrandPage"), "advs", hot));
		return obj("advGroup", groups, "advs", obj("hotBrands", hot), "brands", byLetter(r.user));
	}

	/** FocusBrandBean: every brand by letter, the hot brands to pick from, and how many earn the bonus. */
	private JsonElement attBrands(SphServer.Req r) {
		JsonArray recommend = new JsonArray();
		for (JsonElement b : shop.brands()) {
			if (b.getAsJsonObject().get("hot").getAsBoolean()) {
				recommend.add(subBrand(b, r.user));
			}
		}
		JsonObject focus = shop.obj("focusBrand");
		return obj("brands", byLetter(r.user), "recommend", recommend,
				"brandsLimit", focus.get("brandsLimit").getAsInt(), "bonusName", ShopData.str(focus, "bonusName"));
	}

	/** brandIds (comma list): the user follows each of them; the follow task done, a pop-up says so. */
	private JsonElement submitAttBrands(SphServer.Req r) {
		Store.User u = r.user();
		Set<String> ids = new HashSet<>();
		for (String id : r.str("brandIds").split(",")) {
			if (!id.trim().isEmpty()) {
				if (shop.brand(id.trim()) == null) {
					throw new SphServer.Fail(1, "品牌不存在");
				}
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			throw new SphServer.Fail(1, "请至少关注一个品牌");
		}
		store.brandFollows.computeIfAbsent(u.id, k -> new HashSet<>()).addAll(ids);
		Set<String> all = store.brandFollows.get(u.id);
		// the follow task done (as many brands as it asks, once a user): a pop-up leads to their goods
		if (all.size() >= shop.obj("focusBrand").get("brandsLimit").getAsInt() && tasksDone.add(u.id)) {
			List<String> names = new ArrayList<>();
			new TreeSet<>(all).forEach(id -> names.add(ShopData.str(shop.brand(id), "name")));
			r.popInfo = obj("title", "关注完成", "content", "已为你关注 " + String.join("、", names) + "，她们的新品会第一时间告诉你。",
					"buttonTitle", "看看她们的宝贝", "buttonUrl", server.url("link:searchResult?isShowFilterBtn=true&filter=brandId:" + String.join("|", new TreeSet<>(all))),
					"closable", 1);
		}
		return obj("brandIds", String.join(",", all));
	}

	/** brandId; answers the new isFocus. */
	private JsonElement attention(SphServer.Req r, boolean add) {
		Store.User u = r.user();
		String brandId = r.str("brandId");
		if (shop.brand(brandId) == null) {
			throw new SphServer.Fail(1, "品牌不存在");
		}
		Set<String> followed = store.brandFollows.computeIfAbsent(u.id, k -> new HashSet<>());
		if (add) {
			followed.add(brandId);
		} else {
			followed.remove(brandId);
		}
		return obj("brandId", brandId, "isFocus", add ? "1" : "0");
	}

	/** BrandBeanV171 list: the brands grouped by the first letter of their names. */
	private JsonArray byLetter(Store.User viewer) {
		TreeMap<String, JsonArray> letters = new TreeMap<>();
		for (JsonElement b : shop.brands()) {
			letters.computeIfAbsent(ShopData.str(b, "name").substring(0, 1).toUpperCase(), k -> new JsonArray()).add(subBrand(b, viewer));
		}
		JsonArray brands = new JsonArray();
		letters.forEach((letter, subs) -> brands.add(obj("letter", letter, "subBrandList", subs)));
		return brands;
	}

	/** SubBrandBean. */
	private JsonObject subBrand(JsonElement b, Store.User viewer) {
		String id = ShopData.str(b, "id");
		return obj("brandId", id, "name", ShopData.str(b, "name"), "chName", ShopData.str(b, "cnName"),
				"logo", server.url(ShopData.str(b, "logo")), "isFocus", store.followsBrand(viewer, id) ? "1" : "0");
	}
}
