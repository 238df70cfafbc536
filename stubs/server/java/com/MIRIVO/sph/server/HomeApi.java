// Stand-in for the app's backend (the real server can't be had here): the home feed, hot words,
// the category and brand indexes, the special topics and the discovery articles.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** home/index, home/hotword, goodscate/list, goodsbrand/list, specialTopic/advList, specialTopic/detail, sns/article/list. */
final class HomeApi extends Api {

	HomeApi(SphServer s) {
		super(s);
		s.on("home/index", SphServer.Need.OPTIONAL, this::home);
		s.on("home/hotword", SphServer.Need.NONE, r -> hotwords());
		s.on("goodscate/list", SphServer.Need.OPTIONAL, this::categories);
		s.on("goodsbrand/list", SphServer.Need.OPTIONAL, this::brands);
		s.on("specialTopic/advList", SphServer.Need.NONE, this::topics);
		s.on("specialTopic/detail", SphServer.Need.OPTIONAL, this::topic);
		s.on("sns/article/list", SphServer.Need.OPTIONAL, this::articles);
	}

	/**
	 * HomeInfoBean. requsetModelType "2" asks for a tab's goods only; anything else for the whole
	 * page (adverts, tabs, sellers) too. typeId is a tab: "-1" the first, "1" the newest goods,
	 * "2" those of followed sellers, "1000" the most liked, else a category id.
	 */
	private JsonElement home(SphServer.Req r) {
		JsonArray labels = res(shop.obj("home").getAsJsonArray("labels")).getAsJsonArray();
		shop.categories().forEach(c -> labels.add(obj("label", ShopData.str(c, "name"), "value", ShopData.str(c, "id"))));
		String typeId = r.str("typeId");
		if (typeId.isEmpty() || typeId.equals("-1")) {
			typeId = ShopData.str(labels.get(0), "value");
		}
		Map<String, String> filter = new HashMap<>();
		List<Store.Goods> list;
		if (typeId.equals("2")) {
			list = new ArrayList<>();
			for (Store.Goods g : find(filter)) {
				if (store.follows(r.user, g.ownerId)) {
					list.add(g);
				}
			}
		} else {
			if (typeId.equals("1000")) {
				filter.put("rankSort", "4");
			} else {
				for (JsonElement c : shop.categories()) {
					if (ShopData.str(c, "id").equals(typeId)) {
						filter.put("cateId", typeId);
					}
				}
			}
			list = find(filter);
		}
		int pageIndex = r.num("pageIndex", 1);
		JsonArray gloves = new JsonArray();
		find(Map.of("bizType", "10,20")).stream().limit(6).forEach(g -> gloves.add(goodsJson(g, r.user)));
		JsonObject data = paging(obj("goodsList", goodsList(page(list, pageIndex), r.user), "gloveRec", gloves), list.size(), pageIndex);
		if (!r.str("requsetModelType").equals("2")) {
			JsonObject home = shop.obj("home");
			data.add("advs", obj("banners", advs(home.getAsJsonArray("banners")), "advRec", advs(home.getAsJsonArray("advRec")),
					"hotRec", cateAdvs(), "dayNewAdd", advs(home.getAsJsonArray("dayNewAdd")), "recBiz", advs(home.getAsJsonArray("recBiz"))));
			data.add("labels", labels);
			data.add("starUsers", starUsers(r.user));
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			long newToday = store.goods.values().stream().filter(g -> g.state == 1 && g.publishTime >= today.getTimeInMillis()).count();
			data.addProperty("dayNewAddGoodsNum", String.valueOf(newToday));
			data.addProperty("dayNewAddGoodsNumColor", ShopData.str(home, "dayNewAddGoodsNumColor"));
		}
		return data;
	}

	/** StarUserBean list: the sellers with the most goods on sale. */
	private JsonArray starUsers(Store.User viewer) {
		Map<Integer, Integer> onSale = new HashMap<>();
		store.goods.values().stream().filter(g -> g.state == 1).forEach(g -> onSale.merge(g.ownerId, 1, Integer::sum));
		JsonArray a = new JsonArray();
		onSale.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(6).forEach(e -> {
			Store.User u = store.user(e.getKey());
			a.add(obj("user", userJson(u, viewer), "fansNum", String.valueOf(store.fansCount(u.id))));
		});
		return a;
	}

	/** ClassifyInfoBean: a FilterBean a category (its sub-categories and the brands on sale in it). */
	private JsonElement categories(SphServer.Req r) {
		JsonArray labels = new JsonArray();
		shop.categories().forEach(c -> labels.add(cateFilter(c, r.user)));
		return obj("result", obj("labels", labels));
	}

	/** ClassifyBrandInfoBean: the brands by first letter, with isFocus for the viewer, and the hot brands. */
	private JsonElement brands(SphServer.Req r) {
		TreeMap<String, JsonArray> byLetter = new TreeMap<>();
		JsonArray hot = new JsonArray();
		for (JsonElement b : shop.brands()) {
			String id = ShopData.str(b, "id");
			String name = ShopData.str(b, "name");
			byLetter.computeIfAbsent(name.substring(0, 1).toUpperCase(), k -> new JsonArray()).add(obj("brandId", id, "name", name,
					"chName", ShopData.str(b, "cnName"), "logo", server.url(ShopData.str(b, "logo")), "isFocus", store.followsBrand(r.user, id) ? "1" : "0"));
			if (b.getAsJsonObject().get("hot").getAsBoolean()) {
				hot.add(brandAdv(b));
			}
		}
		JsonArray brands = new JsonArray();
		byLetter.forEach((letter, subs) -> brands.add(obj("letter", letter, "subBrandList", subs)));
		return obj("brands", brands, "advGroup", obj("advId", "hot-brands", "title", "热门品牌", "advs", hot,
				"picUrl", server.url("pic:all-brands"), "linkUrl", server.url("link:allType?tagId=1")));
	}

	/** SpecialTopicInfoBean: the topic types, and a page of the topics of one type ("-1" the first). */
	private JsonElement topics(SphServer.Req r) {
		JsonArray types = res(shop.arr("topicTypes")).getAsJsonArray();
		String typeId = r.str("typeId");
		if (typeId.isEmpty() || typeId.equals("-1")) {
			typeId = ShopData.str(types.get(0), "value");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement t : shop.arr("topics")) {
			if (ShopData.str(t, "typeId").equals(typeId)) {
				String id = ShopData.str(t, "id");
				String title = ShopData.str(t, "title");
				String desc = ShopData.str(t, "desc");
				list.add(obj("advId", id, "title", title, "subTitle", desc, "desc", desc, "picUrl", server.url(ShopData.str(t, "pic")),
						"ratio", t.getAsJsonObject().get("ratio").getAsFloat(),
						"linkUrl", server.url("link:specialDetail?specialTopicId=" + id + "&title=" + title + "&desc=" + desc)));
			}
		}
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		page(list, pageIndex).forEach(result::add);
		return obj("titleList", types, "advList", paging(obj("result", result), list.size(), pageIndex));
	}

	/** SearchFilterInfoV220Bean: a page of the goods of topic specialTopicId (goodsIndexes name the goods of shop.json). */
	private JsonElement topic(SphServer.Req r) {
		for (JsonElement t : shop.arr("topics")) {
			if (ShopData.str(t, "id").equals(r.str("specialTopicId"))) {
				List<Store.Goods> list = new ArrayList<>();
				for (JsonElement i : t.getAsJsonObject().getAsJsonArray("goodsIndexes")) {
					Store.Goods g = store.goods.get(store.seedGoodsIds.get(i.getAsInt()));
					if (g != null) {
						list.add(g);
					}
				}
				int pageIndex = r.num("pageIndex", 1);
				return paging(obj("result", goodsList(page(list, pageIndex), r.user)), list.size(), pageIndex);
			}
		}
		throw new SphServer.Fail(1, "专题不存在");
	}

	/** DiscoveryInfoBean: a page of the articles of one type ("-1" and "0" all), newest first, with the tabs and adverts. */
	private JsonElement articles(SphServer.Req r) {
		JsonObject disc = shop.obj("discovery");
		String typeId = r.str("typeId");
		boolean all = typeId.isEmpty() || typeId.equals("-1") || typeId.equals("0");
		List<Store.Article> list = new ArrayList<>();
		for (int i = store.articles.size() - 1; i >= 0; i--) {
			Store.Article a = store.articles.get(i);
			if (all || a.typeId.equals(typeId)) {
				list.add(a);
			}
		}
		list.sort((x, y) -> Long.compare(y.time, x.time));
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Store.Article a : page(list, pageIndex)) {
			Store.User u = store.user(a.userId);
			String pic = a.pics.isEmpty() ? "" : server.url(a.pics.get(0));
			result.add(obj("articleId", a.id, "typeId", a.typeId, "typeName", label(disc.getAsJsonArray("labels"), a.typeId),
					"title", a.title, "content", a.content, "linkUrl", "", "horizontalPic", pic, "verticalPic", pic, "picRatio", a.ratio,
					"userId", String.valueOf(u.id), "userHeadImg", server.url(u.headImg), "userNickName", u.nickName,
					"publishTimeDesc", ago(a.time), "stateId", 1, "isUp", r.user != null && a.ups.contains(r.user.id) ? 1 : 0,
					"likeNum", a.ups.size(), "viewNum", a.views, "commentNum", a.comments));
		}
		JsonObject data = paging(obj("result", result,
				"advs", obj("banners", advs(disc.getAsJsonArray("banners")), "article_list_recommend", advs(disc.getAsJsonArray("recommend"))),
				"labels", res(disc.get("labels")), "publishLabels", res(disc.get("publishLabels"))), list.size(), pageIndex);
		data.addProperty("articleNum", store.articles.size());
		return data;
	}

	private static String label(JsonArray labels, String value) {
		for (JsonElement l : labels) {
			if (ShopData.str(l, "value").equals(value)) {
				return ShopData.str(l, "label");
			}
		}
		return "";
	}

	private static String ago(long time) {
		long min = Math.max(0, (System.currentTimeMillis() - time) / 60000);
		return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
	}
}
