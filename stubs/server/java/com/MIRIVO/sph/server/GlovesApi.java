// Stand-in for the app's backend (the real server can't be had here): the user's white-gloves
// bookings and the prices the staff offered for their pieces.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** gloves/booking/list, gloves/booking/detail, gloves/booking/price/agree. */
final class GlovesApi extends Api {

	GlovesApi(SphServer s) {
		super(s);
		s.on("gloves/booking/list", SphServer.Need.USER, this::list);
		s.on("gloves/booking/detail", SphServer.Need.USER, this::detail);
		s.on("gloves/booking/price/agree", SphServer.Need.USER, this::agree);
	}

	/** MyGlovesBean: a page of the user's bookings, newest first. */
	private JsonElement list(SphServer.Req r) {
		List<Store.GlovesBooking> all = new ArrayList<>();
		store.glovesBookings.values().forEach(b -> {
			if (b.userId == r.user().id) {
				all.add(0, b);
			}
		});
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Store.GlovesBooking b : page(all, pageIndex)) {
			long waiting = b.goods.stream().filter(gg -> gg.state == 1).count();
			JsonArray content = new JsonArray();
			content.add("商品数量：" + b.goods.size());
			if (!b.remark.isEmpty()) {
				content.add("留言：" + b.remark);
			}
			// 1 send the goods (nothing received yet), 2 prices to decide, 3 look at the detail
			JsonArray button = b.goods.isEmpty() ? button(1, "寄出商品") : waiting > 0 ? button(2, "确认价格") : button(3, "查看详情");
			result.add(obj("bookingId", b.id, "bookingNo", b.bookingNo, "createTime", Store.time(b.createTime),
					"stateName", b.goods.isEmpty() ? "待寄出" : waiting > 0 ? "待确认价格" : "已完成",
					"thumbnail", b.goods.isEmpty() ? "" : server.url(b.goods.get(0).pic),
					"tip", waiting > 0 ? waiting + "件商品的估价待您确认" : "", "content", content, "button", button));
		}
		return obj("bookingList", paging(obj("result", result), all.size(), pageIndex));
	}

	/** MyGlovesDetailBean: the pieces whose price waits for the owner, then those decided. */
	private JsonElement detail(SphServer.Req r) {
		Store.GlovesBooking b = store.glovesBookings.get(r.str("bookingId"));
		if (b == null || b.userId != r.user().id) {
			throw new SphServer.Fail(1, "预约单不存在");
		}
		JsonArray wait = new JsonArray();
		JsonArray decided = new JsonArray();
		for (Store.GlovesGoods gg : b.goods) {
			String brandName = ShopData.str(shop.brand(gg.brandId), "name");
			if (gg.state == 1) {
				wait.add(obj("barcode", gg.barcode, "brandName", brandName, "desc", gg.name, "salePrice", gg.salePrice,
						"minCheckPrice", gg.minCheckPrice, "maxCheckPrice", gg.maxCheckPrice, "button", button(12, "同意价格")));
			} else {
				Store.Goods g = gg.goodsId == null ? null : store.goods.get(gg.goodsId);
				decided.add(obj("goodsId", g == null ? "0" : g.id, "state", g == null ? 0 : g.state,
						"stateName", g == null ? "已退回" : g.state == 1 ? "已上架" : g.state == 100 ? "已售出" : "已下架",
						"thumbnail", server.url(gg.pic), "barcode", gg.barcode, "brandName", brandName, "desc", gg.name,
						"salePrice", g == null ? gg.salePrice : g.salePrice, "commonwealMoney", ""));
			}
		}
		return obj("waitConfirmPriceList", wait, "confirmPriceList", decided);
	}

	/** barcode, state (1 agree: the piece goes on sale at money; 2 refuse: it is sent back), money. */
	private JsonElement agree(SphServer.Req r) {
		Store.User u = r.user();
		for (Store.GlovesBooking b : store.glovesBookings.values()) {
			for (Store.GlovesGoods gg : b.goods) {
				if (b.userId == u.id && gg.barcode.equals(r.str("barcode"))) {
					if (gg.state != 1) {
						throw new SphServer.Fail(1, "该商品的价格已处理");
					}
					if (r.str("state").equals("1")) {
						store.publishGloves(b, gg, num(r.str("money"), 0) > 0 ? r.str("money") : gg.salePrice);
					} else if (r.str("state").equals("2")) {
						gg.state = 3;
					} else {
						throw new SphServer.Fail(1, "参数错误");
					}
					return obj("barcode", gg.barcode, "goodsId", gg.goodsId);
				}
			}
		}
		throw new SphServer.Fail(1, "商品不存在");
	}

	private JsonArray button(int code, String name) {
		JsonArray a = new JsonArray();
		a.add(obj("code", code, "name", name));
		return a;
	}
}
