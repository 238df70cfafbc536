// Stand-in for the app's backend (the real server can't be had here): the goods feed and search,
// and likes.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/** xz/list, user/goods/detail, user/goods/addLike, user/goods/cancelLike, user/goods/like/list. */
final class GoodsApi extends Api {

	GoodsApi(SphServer s) {
		super(s);
		s.on("xz/list", SphServer.Need.OPTIONAL, this::list);
		s.on("user/goods/detail", SphServer.Need.OPTIONAL, this::detail);
		s.on("user/goods/addLike", SphServer.Need.USER, r -> like(r, true));
		s.on("user/goods/cancelLike", SphServer.Need.USER, r -> like(r, false));
		s.on("user/goods/like/list", SphServer.Need.USER, this::likes);
	}

	/** SearchFilterInfoV220Bean: a page of the matching goods, and the brand's story when one brand is asked. */
	private JsonElement list(SphServer.Req r) {
		List<Store.Goods> all = find(r.p);
		int pageIndex = r.num("pageIndex", 1);
		int rows = r.num("rows", 0);
		List<Store.Goods> shown = rows > 0 ? all.subList(0, Math.min(rows, all.size())) : page(all, pageIndex);
		JsonObject data = paging(obj("result", goodsList(shown, r.user)), all.size(), pageIndex);
		JsonObject brand = shop.brand(r.str("brandId"));
		if (brand != null) {
			String id = ShopData.str(brand, "id");
			data.add("brandStory", obj("brandId", id, "name", ShopData.str(brand, "name"), "cnName", ShopData.str(brand, "cnName"),
					"py", ShopData.str(brand, "name").substring(0, 1), "logo", server.url(ShopData.str(brand, "logo")),
					"isFocus", store.followsBrand(r.user, id) ? 1 : 0, "countryId", ShopData.str(brand, "country"),
					"brandStory", ShopData.str(brand, "story"), "brandImage", server.url(ShopData.str(brand, "image"))));
		}
		return data;
	}

	/** XzDetailBean of goodsId: the goods (with what a share of it shows), its seller, brand, pictures, attributes and likers; each look counts. */
	private JsonElement detail(SphServer.Req r) {
		Store.Goods g = store.goods.get(r.str("goodsId"));
		if (g == null) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		g.browseNum++;
		JsonObject brand = shop.brand(g.brandId);
		JsonArray gallery = new JsonArray();
		g.pics.forEach(p -> gallery.add(obj("picUrl", server.url(p))));
		JsonArray attrs = new JsonArray();
		attrs.add(obj("attrName", "品牌", "attrValueName", ShopData.str(brand, "name")));
		attrs.add(obj("attrName", "类别", "attrValueName", ShopData.str(shop.sub(g.subCateId), "name")));
		attrs.add(obj("attrName", "成色", "attrValueName", shop.filterLabel("usageState", g.usageStateId)));
		if (!g.size.isEmpty()) {
			attrs.add(obj("attrName", "尺码", "attrValueName", g.size));
		}
		JsonArray likeUsers = new JsonArray();
		store.likes.forEach((userId, liked) -> {
			if (liked.contains(g.id)) {
				likeUsers.add(obj("user", userJson(store.user(userId), r.user)));
			}
		});
		java.util.Map<String, String[]> notices = r.user == null ? null : store.priceNotices.get(r.user.id);
		String[] notice = notices == null ? null : notices.get(g.id);
		JsonObject goods = goodsJson(g, r.user);
		goods.add("shareInfo", obj("title", g.name, "desc", ShopData.str(brand, "name") + " " + ShopData.str(shop.sub(g.subCateId), "name"),
				"picUrl", g.pics.isEmpty() ? "" : server.url(g.pics.get(0)), "linkUrl", server.baseUrl() + "share/goods?goodsId=" + g.id));
		return obj("goods", goods, "user", userJson(store.user(g.ownerId), r.user),
				"brand", obj("brandId", g.brandId, "name", ShopData.str(brand, "name"), "logo", server.url(ShopData.str(brand, "logo")),
						"brandImage", server.url(ShopData.str(brand, "image")), "brandStory", ShopData.str(brand, "story"),
						"isFocus", store.followsBrand(r.user, g.brandId) ? "1" : "0"),
				"gallerys", gallery, "attrs", attrs, "likeNum", store.likeCount(g.id), "likeUsers", likeUsers,
				"notifyInfo", notice == null ? null : obj("isNotify", "1", "notifyPrice", notice[0], "sendPhoneMsg", notice[1]));
	}

	/** goodsId; a new like tells the owner. Answers the goods' favor and favorNum. */
	private JsonElement like(SphServer.Req r, boolean add) {
		Store.User u = r.user();
		Store.Goods g = store.goods.get(r.str("goodsId"));
		if (g == null) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		if (add) {
			if (store.like(u, g.id) && g.ownerId != u.id) {
				store.addMessage(g.ownerId, u.id, 1, "收藏提醒", u.nickName + " 收藏了你的 " + g.name,
						server.url("link:secondHandWareDetail?productId=" + g.id), g.pics.isEmpty() ? "" : g.pics.get(0));
			}
		} else {
			store.unlike(u, g.id);
		}
		return obj("goodsId", g.id, "favor", add ? "1" : "0", "favorNum", store.likeCount(g.id));
	}

	/** LikeInfoBean: a page of the goods the user likes, the last liked first. */
	private JsonElement likes(SphServer.Req r) {
		Store.User u = r.user();
		List<Store.Goods> liked = new ArrayList<>();
		for (String id : store.likes.getOrDefault(u.id, new LinkedHashSet<>())) {
			Store.Goods g = store.goods.get(id);
			if (g != null) {
				liked.add(g);
			}
		}
		Collections.reverse(liked);
		int pageIndex = r.num("pageIndex", 1);
		return paging(obj("result", goodsList(page(liked, pageIndex), u)), liked.size(), pageIndex);
	}
}
