// Stand-in for the app's backend (the real server can't be had here): the care services (their
// tabs and details, from shop.json) and the cart they and the goods go into.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** yh/list, yh/detail, cart/add, cart/list. */
final class CareApi extends Api {

	/** bizType of a care service (the app treats anything above 200 as one). */
	static final int BIZ_SERVICE = 201;
	/** The most of one service a cart holds (WareDetailActivity's number editor stops there too). */
	private static final int MAX_SERVICE_NUM = 6;
	/** user id -> goods id -> the price the goods had when it went into the cart */
	private final Map<Integer, Map<String, String>> addedPrices = new HashMap<>();

	CareApi(SphServer s) {
		super(s);
		s.on("yh/list", SphServer.Need.OPTIONAL, this::list);
		s.on("yh/detail", SphServer.Need.OPTIONAL, this::detail);
		s.on("cart/add", SphServer.Need.USER, this::add);
		s.on("cart/list", SphServer.Need.USER, this::cart);
	}

	/** ServiceListBean: a tab (label, goods) a group of services. */
	private JsonElement list(SphServer.Req r) {
		JsonArray data = new JsonArray();
		for (JsonElement tab : shop.arr("services")) {
			JsonArray goods = new JsonArray();
			tab.getAsJsonObject().getAsJsonArray("items").forEach(s -> goods.add(brief(s.getAsJsonObject())));
			data.add(obj("label", ShopData.str(tab, "label"), "goods", goods));
		}
		return obj("data", data);
	}

	/** WareDetailBean of goodsId: the service, its pictures and what to mind ("|"-joined). */
	private JsonElement detail(SphServer.Req r) {
		JsonObject s = service(r.str("goodsId"));
		JsonObject goods = brief(s);
		goods.addProperty("purchasePrice", ShopData.str(s, "purchasePrice"));
		goods.add("cornerTags", new JsonArray());
		JsonArray gallerys = new JsonArray();
		s.getAsJsonArray("pics").forEach(p -> gallerys.add(obj("picUrl", server.url(p.getAsString()))));
		return obj("goods", goods, "gallerys", gallerys, "activityList", new JsonArray(), "goodsContent", new JsonArray(),
				"attrs", obj("goodsAttention", obj("attrCode", "attention", "attrName", "注意事项", "attrValueName", ShopData.str(s, "attention"))));
	}

	/** goodsId of a goods on sale (one piece, not the user's own) or of a care service (one more each time). */
	private JsonElement add(SphServer.Req r) {
		Store.User u = r.user();
		String id = r.str("goodsId");
		LinkedHashMap<String, Integer> cart = store.carts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
		Store.Goods g = store.goods.get(id);
		if (g != null) {
			if (g.ownerId == u.id) {
				throw new SphServer.Fail(1, "不能购买自己的商品");
			}
			if (g.state != 1) {
				throw new SphServer.Fail(1, "商品已下架或已售出");
			}
			if (cart.containsKey(id)) {
				throw new SphServer.Fail(1, "商品已在购物车中");
			}
			cart.put(id, 1);
			addedPrices.computeIfAbsent(u.id, k -> new HashMap<>()).put(id, g.salePrice);
		} else {
			service(id);
			int num = cart.getOrDefault(id, 0);
			if (num >= MAX_SERVICE_NUM) {
				throw new SphServer.Fail(1, "最多购买" + MAX_SERVICE_NUM + "件");
			}
			cart.put(id, num + 1);
		}
		return obj("goodsId", id, "num", cart.get(id), "cartNum", cart.size());
	}

	/** ShoppingCartBean: the cart's goods by seller (care services under the shop itself). */
	private JsonElement cart(SphServer.Req r) {
		Store.User u = r.user();
		Map<String, JsonObject> bySeller = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> e : store.carts.getOrDefault(u.id, new LinkedHashMap<>()).entrySet()) {
			Store.Goods g = store.goods.get(e.getKey());
			JsonObject item;
			String sellerKey;
			JsonObject seller;
			if (g != null) {
				item = goodsJson(g, u);
				double down = num(addedPrices.getOrDefault(u.id, Map.of()).get(g.id), 0) - num(g.salePrice, 0);
				if (down > 0) {
					item.addProperty("reducePriceMoney", CartApi.money(down));
				}
				sellerKey = String.valueOf(g.ownerId);
				seller = userJson(store.user(g.ownerId), u);
			} else {
				JsonObject s = shop.service(e.getKey());
				if (s == null) {
					continue;
				}
				item = brief(s);
				item.addProperty("purchasePrice", ShopData.str(s, "purchasePrice"));
				item.addProperty("state", 1);
				sellerKey = "care";
				seller = obj("userId", 0, "nickName", "奢品养护");
			}
			item.addProperty("num", e.getValue());
			server.cart.decorate(item, e.getKey(), u);
			JsonObject child = bySeller.computeIfAbsent(sellerKey, k -> obj("seller", seller, "goods", new JsonArray(), "totalFee", "0",
					"canReceiveBonus", g != null && server.merchant().canReceive(u, g.ownerId) ? 1 : 0));
			child.getAsJsonArray("goods").add(item);
			double fee = num(ShopData.str(child, "totalFee"), 0) + num(ShopData.str(item, "salePrice"), 0) * e.getValue();
			child.addProperty("totalFee", String.format("%.2f", fee));
		}
		JsonArray result = new JsonArray();
		bySeller.values().forEach(result::add);
		return obj("result", result);
	}

	private JsonObject service(String id) {
		JsonObject s = shop.service(id);
		if (s == null) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		return s;
	}

	/** ServiceListBean.GoodsInfo of a service (also the fields of GoodsInfoBean the cart reads). */
	private JsonObject brief(JsonObject s) {
		JsonArray pics = s.getAsJsonArray("pics");
		return obj("goodsId", ShopData.str(s, "id"), "goodsName", ShopData.str(s, "name"),
				"goodsThumb", pics.size() == 0 ? "" : server.url(pics.get(0).getAsString()), "goodsBrief", ShopData.str(s, "brief"),
				"salePrice", ShopData.str(s, "salePrice"), "subCateName", ShopData.str(s, "subCateName"), "bizType", BIZ_SERVICE);
	}
}
