// Stand-in for the app's backend (the real server can't be had here): the user's white-gloves
// bookings (the pieces described, the booking, the goods sent) and the prices the staff offered
// for their pieces; and the service fee of a sale price.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * gloves/booking/toPublish, gloves/booking/goodsapply, gloves/booking/apply,
 * gloves/booking/addExpress, gloves/booking/list, gloves/booking/detail,
 * gloves/booking/price/agree, user/goods/commission/count.
 */
final class GlovesApi extends Api {

	/** The platform's valuer, whom the owners chat with about their pieces. */
	private final Store.User valuer;

	GlovesApi(SphServer s) {
		super(s);
		valuer = store.createUser("13800000010");
		valuer.nickName = "白手套估价师";
		valuer.newUser = false;
		s.on("gloves/booking/toPublish", SphServer.Need.USER, r -> publishOptions(true));
		s.on("gloves/booking/goodsapply", SphServer.Need.USER, this::goodsApply);
		s.on("gloves/booking/apply", SphServer.Need.USER, this::apply);
		s.on("gloves/booking/addExpress", SphServer.Need.USER, this::addExpress);
		s.on("gloves/booking/list", SphServer.Need.USER, this::list);
		s.on("gloves/booking/detail", SphServer.Need.USER, this::detail);
		s.on("gloves/booking/price/agree", SphServer.Need.USER, this::agree);
		s.on("user/goods/commission/count", SphServer.Need.USER, this::commission);
	}

	/**
	 * remark, usageStateId, publishPrice (hoped for), brandId, categoryId (a sub-category), picList
	 * (Base64 JPEGs joined by commas). Answers the piece's tradeId, for the booking to name.
	 */
	private JsonElement goodsApply(SphServer.Req r) {
		if (shop.brand(r.str("brandId")) == null) {
			throw new SphServer.Fail(1, "请选择商品品牌");
		}
		if (shop.sub(r.str("categoryId")) == null) {
			throw new SphServer.Fail(1, "请选择商品品类");
		}
		if (shop.filterLabel("usageState", r.str("usageStateId")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择商品成色");
		}
		if (num(r.str("publishPrice"), 0) <= 0) {
			throw new SphServer.Fail(1, "请填写正确的期望售卖价格");
		}
		String name = ShopData.str(shop.brand(r.str("brandId")), "name") + " " + ShopData.str(shop.sub(r.str("categoryId")), "name");
		Store.GlovesGoods gg = store.describeGloves(r.user(), name, r.str("brandId"), r.str("categoryId"), r.str("usageStateId"),
				r.str("publishPrice"), r.str("remark"), pictures(r.str("picList")));
		return obj("tradeId", gg.tradeId);
	}

	/** addressId (the user's, where the goods go back), glovesGoodsIds (tradeIds; none for a booking without goods), remark. */
	private JsonElement apply(SphServer.Req r) {
		Store.User u = r.user();
		if (!store.addresses.containsKey(u.id) || !store.addresses.get(u.id).containsKey(r.str("addressId"))) {
			throw new SphServer.Fail(1, "请填写商品回寄地址");
		}
		if (r.str("remark").length() > 200) {
			throw new SphServer.Fail(1, "留言请在200字之内");
		}
		List<Store.GlovesGoods> pieces = new ArrayList<>();
		for (String id : r.str("glovesGoodsIds").split(",")) {
			Store.GlovesGoods gg = store.glovesPieces.get(id.trim());
			if (!id.trim().isEmpty() && (gg == null || gg.userId != u.id || gg.barcode != null)) {
				throw new SphServer.Fail(1, "寄卖商品不存在或已预约");
			}
			if (gg != null) {
				pieces.add(gg);
			}
		}
		Store.GlovesBooking b = store.bookGloves(u, r.str("remark"));
		b.addressId = r.str("addressId");
		pieces.forEach(gg -> store.bookPiece(b, gg));
		return obj("bookingId", b.id, "bookingNo", b.bookingNo);
	}

	/** bookingId, expressNo, expressType: the owner sent the booking's goods. */
	private JsonElement addExpress(SphServer.Req r) {
		Store.GlovesBooking b = mine(r, r.str("bookingId"));
		if (!b.expressNo.isEmpty()) {
			throw new SphServer.Fail(1, "该预约单已填写快递单号");
		}
		if (!r.str("expressNo").matches("[0-9A-Za-z]{6,20}")) {
			throw new SphServer.Fail(1, "请输入正确的快递单号");
		}
		if (expressName(r.str("expressType")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择快递公司");
		}
		b.expressType = r.str("expressType");
		b.expressNo = r.str("expressNo");
		return obj("bookingId", b.id);
	}

	/** MyGlovesBean: a page of the user's bookings, newest first, and the valuer to chat with. */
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
			long decided = b.goods.stream().filter(gg -> gg.state >= 2).count();
			JsonArray content = new JsonArray();
			content.add("商品数量：" + b.goods.size());
			if (!b.expressNo.isEmpty()) {
				content.add("快递单号：" + expressName(b.expressType) + " " + b.expressNo);
			}
			if (!b.remark.isEmpty()) {
				content.add("留言：" + b.remark);
			}
			// 1 send the goods (nothing sent or priced yet), 2 prices to decide, 3 look at the detail
			String stateName = waiting > 0 ? "待确认价格" : b.expressNo.isEmpty() && decided == 0 ? "待寄出"
					: decided > 0 && decided == b.goods.size() ? "已完成" : "待验货估价";
			JsonArray button = waiting > 0 ? button(2, "确认价格") : stateName.equals("待寄出") ? button(1, "寄出商品") : button(3, "查看详情");
			result.add(obj("bookingId", b.id, "bookingNo", b.bookingNo, "createTime", Store.time(b.createTime),
					"stateName", stateName, "thumbnail", b.goods.isEmpty() ? "" : server.url(b.goods.get(0).pic),
					"tip", waiting > 0 ? waiting + "件商品的估价待您确认" : "", "content", content, "button", button));
		}
		return obj("bookingList", paging(obj("result", result), all.size(), pageIndex), "estimator", userJson(valuer, r.user()));
	}

	/**
	 * MyGlovesDetailBean: the pieces whose price waits for the owner, then those decided; the
	 * valuer; and the charity advert when a waiting piece is priced at the campaign's minimum.
	 */
	private JsonElement detail(SphServer.Req r) {
		Store.GlovesBooking b = mine(r, r.str("bookingId"));
		JsonObject benefit = shop.obj("config").getAsJsonObject("gloves").getAsJsonObject("benefitAdv");
		boolean offerBenefit = false;
		JsonArray wait = new JsonArray();
		JsonArray decided = new JsonArray();
		for (Store.GlovesGoods gg : b.goods) {
			String brandName = ShopData.str(shop.brand(gg.brandId), "name");
			if (gg.state == 1) {
				offerBenefit |= benefit != null && num(gg.salePrice, 0) >= num(ShopData.str(benefit, "minPrice"), 0);
				JsonArray buttons = button(10, "联系估价师");
				buttons.addAll(button(11, "修改价格"));
				buttons.addAll(button(12, "同意价格"));
				wait.add(obj("barcode", gg.barcode, "brandName", brandName, "desc", gg.name, "salePrice", gg.salePrice,
						"minCheckPrice", gg.minCheckPrice, "maxCheckPrice", gg.maxCheckPrice,
						"leftConfirmPriceTime", "请在|72小时|内确认价格", "button", buttons));
			} else if (gg.state >= 2) {
				Store.Goods g = gg.goodsId == null ? null : store.goods.get(gg.goodsId);
				double weal = g == null ? 0 : num(g.salePrice, 0) * num(gg.commonwealRate, 0) / 100;
				decided.add(obj("goodsId", g == null ? "0" : g.id, "state", g == null ? 0 : g.state,
						"stateName", g == null ? "已退回" : g.state == 1 ? "已上架" : g.state == 100 ? "已售出" : "已下架",
						"thumbnail", server.url(gg.pic), "barcode", gg.barcode, "brandName", brandName, "desc", gg.name,
						"salePrice", g == null ? gg.salePrice : g.salePrice, "commonwealMoney", weal > 0 ? String.format("公益捐赠 ¥%.0f", weal) : "",
						"button", g != null && g.state == 1 ? button(13, "修改价格") : new JsonArray()));
			}
		}
		return obj("waitConfirmPriceList", wait, "confirmPriceList", decided, "estimator", userJson(valuer, r.user()),
				"adv", offerBenefit ? adv(benefit) : null);
	}

	/**
	 * barcode, state (1 agree: the piece goes on sale at money, within what the dialog allows
	 * around the checked prices; 2 refuse: it is sent back), money, commonwealRate (the share of
	 * the price given to charity: 0, 5, 10 or 100).
	 */
	private JsonElement agree(SphServer.Req r) {
		Store.User u = r.user();
		for (Store.GlovesBooking b : store.glovesBookings.values()) {
			for (Store.GlovesGoods gg : b.goods) {
				if (b.userId == u.id && gg.barcode.equals(r.str("barcode"))) {
					if (gg.state != 1) {
						throw new SphServer.Fail(1, "该商品的价格已处理");
					}
					if (r.str("state").equals("1")) {
						double money = num(r.str("money"), 0) > 0 ? num(r.str("money"), 0) : num(gg.salePrice, 0);
						double price = num(gg.salePrice, 0);
						if (money < Math.min(num(gg.minCheckPrice, 0), (int) (price * 0.9)) || money > Math.max(num(gg.maxCheckPrice, 0), price * 1.1)) {
							throw new SphServer.Fail(1, "请输入估价范围内价格");
						}
						if (!r.str("commonwealRate").matches("|0|5|10|100")) {
							throw new SphServer.Fail(1, "公益比例错误");
						}
						gg.commonwealRate = r.str("commonwealRate");
						store.publishGloves(b, gg, String.valueOf(Math.round(money)));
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

	/**
	 * CommissionBean: the service fee of a sale price (price, goodsId, type 5 release or 10
	 * gloves): the upper rate of commissionRateRange below 5000, the lower one from 5000 up.
	 */
	private JsonElement commission(SphServer.Req r) {
		double price = num(r.str("price"), 0);
		if (price <= 0) {
			throw new SphServer.Fail(1, "请填写正确的售价");
		}
		String[] range = ShopData.str(shop.obj("config"), "commissionRateRange").split("-");
		return obj("result", String.format("%.0f", price * num(range[price < 5000 ? range.length - 1 : 0], 0)));
	}

	private Store.GlovesBooking mine(SphServer.Req r, String bookingId) {
		Store.GlovesBooking b = store.glovesBookings.get(bookingId);
		if (b == null || b.userId != r.user().id) {
			throw new SphServer.Fail(1, "预约单不存在");
		}
		return b;
	}

	private JsonArray button(int code, String name) {
		JsonArray a = new JsonArray();
		a.add(obj("code", code, "name", name));
		return a;
	}
}
