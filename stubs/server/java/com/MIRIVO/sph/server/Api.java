// Stand-in for the app's backend (the real server can't be had here): what the handler groups
// share, mostly the JSON forms of stored things under the field names the app's beans read.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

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

	/** A copy of a reference-data advert with its picture and link resolved (AdvBean). */
	JsonObject adv(JsonElement e) {
		JsonObject o = e.getAsJsonObject().deepCopy();
		for (String k : new String[]{"picUrl", "linkUrl"}) {
			if (o.has(k)) {
				o.addProperty(k, server.url(o.get(k).getAsString()));
			}
		}
		return o;
	}

	JsonArray advs(JsonArray list) {
		JsonArray a = new JsonArray();
		if (list != null) {
			list.forEach(e -> a.add(adv(e)));
		}
		return a;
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
				"num", 1, "cashOnDelivery", 0);
	}

	JsonArray goodsList(List<Store.Goods> list, Store.User viewer) {
		JsonArray a = new JsonArray();
		list.forEach(g -> a.add(goodsJson(g, viewer)));
		return a;
	}

	/** Link to a brand's story page. */
	String brandLink(String brandId) {
		return server.url("link:brandStory?brandId=" + brandId + "&isShowFilterView=true");
	}
}
