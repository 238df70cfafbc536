// Stand-in for the app's backend (the real server can't be had here): who liked a goods, and
// price-drop notices.
package com.MIRIVO.sph.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** user/goods/likeUsers, user/goods/addNotify. */
final class FavorApi extends Api {

	FavorApi(SphServer s) {
		super(s);
		s.on("user/goods/likeUsers", SphServer.Need.OPTIONAL, this::likeUsers);
		s.on("user/goods/addNotify", SphServer.Need.USER, this::addNotify);
	}

	/** LikeUserNetBean: a page of the users who liked goodsId. */
	private JsonElement likeUsers(SphServer.Req r) {
		Store.Goods g = goods(r.str("goodsId"));
		List<Store.User> users = new ArrayList<>();
		store.likes.forEach((userId, ids) -> {
			if (ids.contains(g.id)) {
				users.add(store.user(userId));
			}
		});
		return pageOf(r, users, u -> obj("user", userJson(u, r.user)));
	}

	/**
	 * goodsId, notifyPrice (above 0, below the sale price), salePrice, sendPhoneMsg ("1" also by
	 * SMS); user/goods/detail shows it back as notifyInfo.
	 */
	private JsonElement addNotify(SphServer.Req r) {
		Store.User u = r.user();
		Store.Goods g = goods(r.str("goodsId"));
		double price = num(r.str("notifyPrice"), -1);
		if (price <= 0 || price >= num(g.salePrice, 0)) {
			throw new SphServer.Fail(1, "期望价应大于0， 小于当前价格");
		}
		String sendPhoneMsg = r.str("sendPhoneMsg").equals("1") ? "1" : "0";
		Map<String, String[]> mine = store.priceNotices.computeIfAbsent(u.id, k -> new HashMap<>());
		mine.put(g.id, new String[]{r.str("notifyPrice"), sendPhoneMsg});
		return obj("goodsId", g.id, "notifyPrice", r.str("notifyPrice"), "sendPhoneMsg", sendPhoneMsg, "isNotify", "1");
	}

	private Store.Goods goods(String id) {
		Store.Goods g = store.goods.get(id);
		if (g == null) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		return g;
	}
}
