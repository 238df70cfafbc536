// Stand-in for the app's backend (the real server can't be had here): what the cart screen does to
// the lines of a user's cart (CareApi keeps the carts: one line a goods or care service, its id the
// line's cartId), and the gifts a care service comes with.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** cart/updateNum, cart/del, cart/moveToFaver, order/attachGoods. */
final class CartApi extends Api {

	/** The most of one care service a cart line or an order line holds. */
	static final int MAX_NUM = 6;

	/** the care services and their gifts as goods, made once from shop.json */
	private final Map<String, Store.Goods> serviceGoods = new HashMap<>();

	CartApi(SphServer s) {
		super(s);
		s.on("cart/updateNum", SphServer.Need.USER, this::updateNum);
		s.on("cart/del", SphServer.Need.USER, r -> {
			remove(r.user(), ids(r.str("cartIds")));
			return null;
		});
		s.on("cart/moveToFaver", SphServer.Need.USER, this::moveToFaver);
		s.on("order/attachGoods", SphServer.Need.OPTIONAL, this::attachGoods);
	}

	/** A goods of the feed, a care service (sold by the shop itself: owner 0) or one of their gifts; null if none. */
	Store.Goods goods(String id) {
		Store.Goods g = store.goods.get(id);
		if (g != null || id == null) {
			return g;
		}
		if (!serviceGoods.containsKey(id)) {
			JsonObject s = shop.service(id);
			if (s != null) {
				serviceGoods.put(id, asGoods(s, CareApi.BIZ_SERVICE));
			} else {
				for (JsonElement tab : shop.arr("services")) {
					for (JsonElement item : tab.getAsJsonObject().getAsJsonArray("items")) {
						for (JsonElement gift : gifts(item.getAsJsonObject())) {
							if (ShopData.str(gift, "id").equals(id)) {
								serviceGoods.put(id, asGoods(gift.getAsJsonObject(), 0));
							}
						}
					}
				}
			}
		}
		return serviceGoods.get(id);
	}

	private Store.Goods asGoods(JsonObject o, int bizType) {
		Store.Goods g = new Store.Goods();
		g.id = ShopData.str(o, "id");
		g.name = ShopData.str(o, "name");
		g.salePrice = ShopData.str(o, "salePrice");
		g.purchasePrice = ShopData.str(o, "purchasePrice");
		g.bizType = bizType;
		if (o.has("pics")) {
			o.getAsJsonArray("pics").forEach(p -> g.pics.add(p.getAsString()));
		} else {
			g.pics.add(ShopData.str(o, "pic"));
		}
		return g;
	}

	private static JsonArray gifts(JsonObject service) {
		return service.has("gifts") ? service.getAsJsonArray("gifts") : new JsonArray();
	}

	/** The gifts one may pick with this care service. */
	List<Store.Goods> giftsOf(String goodsId) {
		List<Store.Goods> list = new ArrayList<>();
		JsonObject s = shop.service(goodsId);
		if (s != null) {
			gifts(s).forEach(gift -> list.add(goods(ShopData.str(gift, "id"))));
		}
		return list;
	}

	static boolean isService(Store.Goods g) {
		return g.bizType > 200;
	}

	/** Money as the app shows it: whole yuan without decimals. */
	static String money(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.format("%.2f", d);
	}

	/** GoodsInfoBean of an order line: the goods with its number and, for a care service, the gifts one may pick. */
	JsonObject lineJson(Store.Goods g, int num, Store.User viewer) {
		JsonObject o = goodsJson(g, viewer);
		o.addProperty("num", num);
		if (!giftsOf(g.id).isEmpty()) {
			o.add("attachGoods", goodsList(giftsOf(g.id), viewer));
		}
		return o;
	}

	/** What the cart screen reads of a line besides CareApi's fields: its cartId, the goods' state, a service's gifts. */
	void decorate(JsonObject line, String goodsId, Store.User viewer) {
		line.addProperty("cartId", goodsId);
		line.addProperty("goodsState", goods(goodsId).state);
		if (!giftsOf(goodsId).isEmpty()) {
			line.add("attachGoods", goodsList(giftsOf(goodsId), viewer));
		}
	}

	private LinkedHashMap<String, Integer> cartOf(Store.User u) {
		return store.carts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
	}

	private static List<String> ids(String joined) {
		List<String> list = new ArrayList<>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private String line(Store.User u, String cartId) {
		if (!cartOf(u).containsKey(cartId)) {
			throw new SphServer.Fail(1, "购物车中没有该商品");
		}
		return cartId;
	}

	/** cartId, num: the change (+1 or -1) of a care service's number, kept within 1 and MAX_NUM. */
	private JsonElement updateNum(SphServer.Req r) {
		String id = line(r.user(), r.str("cartId"));
		if (!isService(goods(id))) {
			throw new SphServer.Fail(1, "二手商品只有一件");
		}
		int n = cartOf(r.user()).get(id) + r.num("num", 0);
		if (n < 1) {
			throw new SphServer.Fail(1, "已经是最少了~");
		}
		if (n > MAX_NUM) {
			throw new SphServer.Fail(1, "已经是最多了~");
		}
		cartOf(r.user()).put(id, n);
		return obj("cartId", id, "num", n);
	}

	/** Takes these lines (cart ids) out of the cart. */
	private void remove(Store.User u, List<String> cartIds) {
		for (String id : cartIds) {
			line(u, id);
		}
		cartIds.forEach(cartOf(u)::remove);
	}

	/** Takes these goods out of the user's cart, as an order that bought them does. */
	void removeGoods(Store.User u, List<String> goodsIds) {
		goodsIds.forEach(cartOf(u)::remove);
	}

	/** cartIds: the lines' goods become liked (my favourites), and leave the cart. */
	private JsonElement moveToFaver(SphServer.Req r) {
		Store.User u = r.user();
		List<String> cartIds = ids(r.str("cartIds"));
		for (String id : cartIds) {
			if (store.goods.containsKey(line(u, id))) {
				store.like(u, id);
			}
		}
		remove(u, cartIds);
		return null;
	}

	/** GiftListInfoBean: the gifts of goodsId, less those picked already (selectedGoodsId, comma list). */
	private JsonElement attachGoods(SphServer.Req r) {
		List<String> taken = ids(r.str("selectedGoodsId"));
		List<Store.Goods> left = new ArrayList<>();
		for (Store.Goods gift : giftsOf(r.str("goodsId"))) {
			if (!taken.contains(gift.id)) {
				left.add(gift);
			}
		}
		return obj("result", goodsList(left, r.user));
	}
}
