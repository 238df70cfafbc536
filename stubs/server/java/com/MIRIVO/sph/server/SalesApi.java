// Stand-in for the app's backend (the real server can't be had here): a seller's goods management
// (search, on and off sale, brush, delete, one by one and in a batch, joining the sale activity)
// and the orders of what the seller sold (the lists, an order's detail, changing the price of an
// unpaid order, sending it out, answering a refund request).
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * user/goods/search, user/goods/batch, user/goods/onOff, user/goods/brush, user/goods/del,
 * user/goods/joinActivity, v2/user/goods/list, v2/user/goods/publish/list/refresh,
 * v2/user/goods/order/toModifyPrice, order/detail, order/seller/modify,
 * order/seller/sendDelivery, order/seller/refund/deal.
 */
final class SalesApi extends Api {

	/** goods id -> the day it was last brushed (once a day) */
	private final Map<String, LocalDate> brushed = new HashMap<>();
	/** goods id -> its price in the sale activity */
	private final Map<String, String> activityPrices = new HashMap<>();

	SalesApi(SphServer s) {
		super(s);
		s.on("user/goods/search", SphServer.Need.USER, this::search);
		s.on("user/goods/batch", SphServer.Need.USER, this::batch);
		s.on("user/goods/onOff", SphServer.Need.USER, r -> done(onOff(own(r, r.str("goodsId")))));
		s.on("user/goods/brush", SphServer.Need.USER, r -> done(brush(own(r, r.str("goodsId")))));
		s.on("user/goods/del", SphServer.Need.USER, r -> done(del(own(r, r.str("goodsId")))));
		s.on("user/goods/joinActivity", SphServer.Need.USER, this::joinActivity);
		s.on("v2/user/goods/list", SphServer.Need.USER, this::sold);
		s.on("v2/user/goods/publish/list/refresh", SphServer.Need.USER, this::refreshItem);
		s.on("v2/user/goods/order/toModifyPrice", SphServer.Need.USER, r -> orderDetail(r, latestOrder(r)));
		s.on("order/detail", SphServer.Need.USER, r -> orderDetail(r, sellersOrder(r)));
		s.on("order/seller/modify", SphServer.Need.USER, this::modifyPrice);
		s.on("order/seller/sendDelivery", SphServer.Need.USER, this::send);
		s.on("order/seller/refund/deal", SphServer.Need.USER, this::refundDeal);
	}

	// ---------------- goods management ----------------

	/**
	 * MyReleaseInfoBean: a page of the user's goods, newest first, whose name or brand holds the
	 * keyword, by state: 3 all but the sold, 31 on sale, 32 in an unpaid order, 38 off the shelf
	 * (11 waiting for review and 12 refused stay empty: releases are not reviewed here).
	 */
	private JsonElement search(SphServer.Req r) {
		Store.User u = r.user();
		String keyword = r.str("keyword").toLowerCase();
		Predicate<Store.Goods> inState;
		switch (r.str("state")) {
		case "3":
			inState = g -> g.state != 100;
			break;
		case "31":
			inState = g -> g.state == 1;
			break;
		case "32":
			inState = g -> g.state == 2 && openOrder(g) != null && openOrder(g).state == 1;
			break;
		case "38":
			inState = g -> g.state == 8;
			break;
		default:
			inState = g -> false;
		}
		List<Store.Goods> list = new ArrayList<>();
		for (Store.Goods g : store.goods.values()) {
			String text = (g.name + " " + ShopData.str(shop.brand(g.brandId), "name") + " " + ShopData.str(shop.brand(g.brandId), "cnName")).toLowerCase();
			if (g.ownerId == u.id && inState.test(g) && text.contains(keyword)) {
				list.add(g);
			}
		}
		list.sort(Comparator.comparingLong((Store.Goods g) -> g.publishTime).reversed());
		return pageOf(r, list, g -> goodsItem(g, u));
	}

	/** goodsIds (comma list), actionType 1 delete, 2 on sale, 3 off sale, 4 brush: all or none. */
	private JsonElement batch(SphServer.Req r) {
		List<Store.Goods> list = new ArrayList<>();
		for (String id : r.str("goodsIds").split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(own(r, id.trim()));
			}
		}
		if (list.isEmpty()) {
			throw new SphServer.Fail(1, "请选择需要编辑的商品");
		}
		Runnable[] acts = new Runnable[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Store.Goods g = list.get(i);
			switch (r.str("actionType")) {
			case "1":
				acts[i] = del(g);
				break;
			case "2":
				acts[i] = g.state == 8 ? onOff(g) : fail("只能上架已下架的商品");
				break;
			case "3":
				acts[i] = g.state == 1 ? onOff(g) : fail("只能下架在售的商品");
				break;
			case "4":
				acts[i] = brush(g);
				break;
			default:
				throw new SphServer.Fail(1, "不支持的操作");
			}
		}
		for (Runnable a : acts) {
			a.run();
		}
		return null;
	}

	private static Runnable fail(String msg) {
		throw new SphServer.Fail(1, msg);
	}

	/** Runs an action checked beforehand; answers nothing. */
	private static JsonElement done(Runnable action) {
		action.run();
		return null;
	}

	/** On sale to off the shelf and back; not while in a trade. */
	private Runnable onOff(Store.Goods g) {
		if (g.state != 1 && g.state != 8) {
			throw new SphServer.Fail(1, "商品交易中，不能上下架");
		}
		return () -> g.state = g.state == 1 ? 8 : 1;
	}

	/** A goods on sale goes to the top of the feed again, once a day. */
	private Runnable brush(Store.Goods g) {
		if (g.state != 1) {
			throw new SphServer.Fail(1, "只能擦亮在售的商品");
		}
		if (LocalDate.now().equals(brushed.get(g.id))) {
			throw new SphServer.Fail(1, "今天已经擦亮过了，明天再来吧");
		}
		return () -> {
			brushed.put(g.id, LocalDate.now());
			g.publishTime = System.currentTimeMillis();
		};
	}

	/** Takes a goods that was never ordered off the shop for good. */
	private Runnable del(Store.Goods g) {
		if (g.state != 1 && g.state != 8) {
			throw new SphServer.Fail(1, "商品交易中，不能删除");
		}
		if (store.orders.stream().anyMatch(o -> o.goodsIds.contains(g.id))) {
			throw new SphServer.Fail(1, "商品已有订单，不能删除");
		}
		return () -> store.goods.remove(g.id);
	}

	/** goodsId, activityId, activityPrice: a goods on sale joins the sale activity below its price. */
	private JsonElement joinActivity(SphServer.Req r) {
		Store.Goods g = own(r, r.str("goodsId"));
		JsonObject a = shop.obj("goodsActivity");
		if (g.state != 1 || !ShopData.str(a, "activityId").equals(r.str("activityId"))) {
			throw new SphServer.Fail(1, "该商品不能参加此活动");
		}
		double price = num(r.str("activityPrice"), -1);
		if (price < a.get("minPrice").getAsDouble()) {
			throw new SphServer.Fail(1, "活动价不能低于" + ShopData.str(a, "minPrice") + "元");
		}
		if (price >= num(g.salePrice, 0)) {
			throw new SphServer.Fail(1, "活动价需低于售价");
		}
		activityPrices.put(g.id, ReleaseApi.plain(price));
		return null;
	}

	/** A goods of the user's own. */
	private Store.Goods own(SphServer.Req r, String goodsId) {
		Store.Goods g = store.goods.get(goodsId);
		if (g == null || g.ownerId != r.user().id) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		return g;
	}

	/** MyReleaseBean of a goods of the management lists, with the buttons its state allows. */
	private JsonObject goodsItem(Store.Goods g, Store.User u) {
		JsonArray buttons = new JsonArray();
		String stateName;
		String tip = null;
		switch (g.state) {
		case 1:
			stateName = "在售";
			boolean done = LocalDate.now().equals(brushed.get(g.id));
			buttons.add(button(21, "擦亮", done ? "今天已经擦亮过了，明天再来吧" : null));
			buttons.add(button(22, "改价", null));
			buttons.add(button(31, "编辑", null));
			buttons.add(button(23, "下架", null));
			break;
		case 8:
			stateName = "已下架";
			buttons.add(button(24, "上架", null));
			buttons.add(button(31, "编辑", null));
			buttons.add(button(29, "删除", null));
			break;
		case 100:
			stateName = "已售出";
			break;
		default:
			stateName = "交易中";
			Store.Order o = openOrder(g);
			if (o != null && o.state == 1) {
				tip = "买家已下单，等待付款";
				buttons.add(button(32, "订单详情", null));
			}
		}
		// orderId "" rather than none: the rows send it back with their refresh
		JsonObject item = obj("orderId", "", "state", g.state, "stateName", stateName, "browseNum", g.browseNum,
				"favorNum", store.likeCount(g.id), "tip", tip, "goodsInfo", goodsJson(g, u), "button", buttons);
		JsonObject a = shop.obj("goodsActivity");
		if (g.state == 1 && num(g.salePrice, 0) > a.get("minPrice").getAsDouble()) {
			String price = activityPrices.get(g.id);
			item.add("activity", obj("activityId", ShopData.str(a, "activityId"), "title", ShopData.str(a, "title"),
					"name", ShopData.str(a, "name"), "desc", ShopData.str(a, "desc"), "type", ShopData.str(a, "type"),
					"state", price == null ? -1 : 1, "activityPrice", price, "h5Url", server.url(ShopData.str(a, "h5Url"))));
		}
		return item;
	}

	private JsonObject button(int code, String name, String disabledPrompt) {
		return obj("code", code, "name", name, "disable", disabledPrompt == null ? 0 : 1, "prompt", disabledPrompt);
	}

	/** MyReleaseItemInfoBean: one row again, an order's when orderId is given, else a goods'. */
	private JsonElement refreshItem(SphServer.Req r) {
		if (!r.str("orderId").isEmpty()) {
			return obj("result", orderItem(sellersOrder(r), r.user()));
		}
		return obj("result", goodsItem(own(r, r.str("goodsId")), r.user()));
	}

	// ---------------- sold orders ----------------

	/** The order that holds the goods now (unpaid, paid or sent out, or asking a refund), or null. */
	private Store.Order openOrder(Store.Goods g) {
		Store.Order open = null;
		for (Store.Order o : store.orders) {
			if (o.goodsIds.contains(g.id) && (o.state == 1 || o.state == 2 || o.state == 3 || o.refunding)) {
				open = o;
			}
		}
		return open;
	}

	/**
	 * MyReleaseInfoBean: a page of the user's sold orders, newest first, by stateId: 20 all, 23
	 * unpaid, 24 to send out, 26 sent out, 6 refunds, 4 in a trade, 5 done (25 waiting for an
	 * appraisal and 1 waiting for a review stay empty).
	 */
	private JsonElement sold(SphServer.Req r) {
		Store.User u = r.user();
		Predicate<Store.Order> in;
		switch (r.str("stateId")) {
		case "20":
			in = o -> true;
			break;
		case "23":
			in = o -> o.state == 1 && !o.refunding;
			break;
		case "24":
			in = o -> o.state == 2 && !o.refunding;
			break;
		case "26":
			in = o -> o.state == 3 && !o.refunding;
			break;
		case "6":
			in = o -> o.refundState != 0;
			break;
		case "4":
			in = o -> (o.state == 1 || o.state == 2 || o.state == 3) && !o.refunding;
			break;
		case "5":
			in = o -> o.state == 7;
			break;
		default:
			in = o -> false;
		}
		server.orders().expire();
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : store.orders) {
			if (o.sellerId == u.id && in.test(o)) {
				list.add(0, o);
			}
		}
		return pageOf(r, list, o -> orderItem(o, u));
	}

	private static String stateName(Store.Order o) {
		switch (o.state) {
		case 1:
			return "待买家付款";
		case 2:
			return "待发货";
		case 3:
			return "已发货";
		case 7:
			return "交易完成";
		case 9:
			return "已关闭";
		default:
			return "";
		}
	}

	/** What became of the refund asked for ("" while none). */
	private static String refundTip(Store.Order o) {
		switch (o.refundState) {
		case 1:
			return "买家申请退款";
		case 2:
			return "已同意退款，等待买家寄回商品";
		case 3:
			return "买家已寄回商品";
		case 4:
			return "已退款";
		case 5:
			return "卖家不同意退款";
		default:
			return "";
		}
	}

	/** The goods of an order, at the price of its line. */
	private JsonObject orderGoods(Store.Order o, Store.User viewer) {
		JsonObject goods = goodsJson(store.goods.get(o.goodsIds.get(0)), viewer);
		goods.addProperty("salePrice", o.goods.get(0).price);
		return goods;
	}

	/** MyReleaseBean of a sold order, with its buttons and refund state. */
	private JsonObject orderItem(Store.Order o, Store.User u) {
		JsonArray buttons = new JsonArray();
		if (!o.refunding) {
			if (o.state == 1) {
				buttons.add(button(32, "订单详情", null));
			} else if (o.state == 2) {
				buttons.add(button(26, "立即发货", null));
			} else if (o.state == 3) {
				buttons.add(button(27, "查看物流", null));
			}
		}
		if (o.state != 9) {
			buttons.add(button(25, "联系买家", null));
		}
		JsonObject item = obj("orderId", o.id, "state", o.state, "stateName", stateName(o), "buyer", userJson(store.user(o.buyerId), u),
				"paymentTime", o.payTime == 0 ? null : Store.time(o.payTime), "goodsInfo", orderGoods(o, u), "button", buttons,
				"deliveryTip", o.expressNo.isEmpty() ? null : "已发货：" + expressName(o.expressType) + " " + o.expressNo);
		if (o.refundState == 1) {
			JsonArray refund = new JsonArray();
			refund.add(button(7, "同意", null));
			refund.add(button(8, "不同意", null));
			item.add("refundButton", refund);
			item.addProperty("refundState", "1");
			item.addProperty("refundStateName", "退款中");
			item.addProperty("refundStateTip", refundTip(o));
			item.addProperty("refundReaRemark", "退款原因：" + o.refundReason);
		} else if (o.refundState != 0) {
			item.addProperty("refundState", String.valueOf(o.refundState));
			item.addProperty("refundStateName", o.refunding ? "退款中" : o.refundState == 4 ? "已退款" : "退款关闭");
			item.addProperty("refundDescTip", o.refundState == 4 ? "¥" + CartApi.money(OrderApi.returned(o)) + " 已退回买家" : refundTip(o));
		}
		return item;
	}

	/** The order named by orderId, of which the user is the seller. */
	private Store.Order sellersOrder(SphServer.Req r) {
		Store.Order o = server.orders().order(r.str("orderId"));
		if (o == null || o.sellerId != r.user().id) {
			throw new SphServer.Fail(1, "订单不存在");
		}
		return o;
	}

	/** The newest order of the goodsId, of which the user is the seller. */
	private Store.Order latestOrder(SphServer.Req r) {
		server.orders().expire();
		Store.Order latest = null;
		for (Store.Order o : store.orders) {
			if (o.goodsIds.contains(r.str("goodsId")) && o.sellerId == r.user().id) {
				latest = o;
			}
		}
		if (latest == null) {
			throw new SphServer.Fail(1, "订单不存在");
		}
		return latest;
	}

	/** OrderDetai4SellerBean, with the buttons the seller has there. */
	private JsonElement orderDetail(SphServer.Req r, Store.Order o) {
		Store.User buyer = store.user(o.buyerId);
		JsonArray buttons = new JsonArray();
		if (o.refundState == 1) {
			buttons.add(button(7, "同意退款", null));
			buttons.add(button(8, "拒绝退款", null));
		} else if (o.state == 1) {
			buttons.add(button(1002, "修改价格", null));
		}
		buttons.add(button(1001, "联系买家", null));
		JsonArray express = new JsonArray();
		if (!o.expressNo.isEmpty()) {
			JsonArray steps = new JsonArray();
			for (int i = o.track.size() - 1; i >= 0; i--) {
				steps.add(obj("happenTime", o.track.get(i)[0], "content", o.track.get(i)[1]));
			}
			express.add(obj("expressName", expressName(o.expressType), "expressNo", o.expressNo, "detail", steps));
		}
		JsonObject address = null;
		if (!o.address.isEmpty()) {
			address = new JsonObject();
			o.address.forEach(address::addProperty);
		}
		return obj("orderId", o.id, "orderNo", o.orderNo, "createTime", Store.time(o.createTime), "totalFee", CartApi.money(o.goodsFee),
				"payFee", CartApi.money(o.needFee), "expressFee", o.expressFee > 0 ? CartApi.money(o.expressFee) : null,
				"feeTypeName", o.state == 1 ? "待付金额" : "实付金额", "deliveryTypeId", 1, "deliveryName", "快递",
				"state", o.state, "stateName", stateName(o), "refundStateName", refundTip(o),
				"refundReason", o.refundState == 0 ? "" : "退款原因：" + o.refundReason, "goodsInfo", orderGoods(o, r.user),
				"userAddress", address, "button", buttons, "expressInfo", express,
				"user", userJson(buyer, r.user), "buyer", userJson(buyer, r.user));
	}

	/** orderId, goodsPrice: the seller lowers the price of an unpaid order's goods; what is to be paid follows. */
	private JsonElement modifyPrice(SphServer.Req r) {
		Store.Order o = sellersOrder(r);
		if (o.state != 1) {
			throw new SphServer.Fail(1, "买家已付款，不能修改价格");
		}
		double price = num(r.str("goodsPrice"), -1);
		if (price <= 0) {
			throw new SphServer.Fail(1, "请输入正确的价格");
		}
		Store.OrderGoods line = o.goods.get(0);
		if (price > num(store.goods.get(line.goodsId).salePrice, 0)) {
			throw new SphServer.Fail(1, "修改后的价格不能高于商品售价");
		}
		line.price = ReleaseApi.plain(price);
		o.goodsFee = 0;
		o.goods.forEach(l -> o.goodsFee += num(l.price, 0) * l.num);
		double total = Math.max(0, o.goodsFee - o.bonusMoney - o.redbagTotal) + o.expressFee;
		if (o.finalFee > 0) { // cash on delivery: the deposit follows the new total
			total = server.orders().deposit(o, total);
		}
		// the balance, then the income, that the order used pay first; what the new total no longer needs goes back
		o.coinTotal = keep(o, true, o.coinTotal, total);
		o.cashFee = keep(o, false, o.cashFee, total - o.coinTotal);
		o.needFee = Math.max(0.01, total - o.coinTotal - o.cashFee);
		return null;
	}

	/** The part of the balance (coin) or income used that the order still needs; the rest goes back to the buyer at once. */
	private double keep(Store.Order o, boolean coin, double used, double need) {
		double kept = Math.min(used, need);
		server.orders().giveBack(o, coin, BigDecimal.valueOf(used).subtract(BigDecimal.valueOf(kept)), "已改价");
		return kept;
	}

	/** orderId, expressNo, expressType (a code of the config's expressTypes): a paid order is sent out. */
	private JsonElement send(SphServer.Req r) {
		Store.Order o = sellersOrder(r);
		if (o.refunding) {
			throw new SphServer.Fail(1, "买家正在申请退款，请先处理退款");
		}
		if (o.state != 2) {
			throw new SphServer.Fail(1, "订单不是待发货状态");
		}
		if (!r.str("expressNo").matches("[0-9A-Za-z]{6,20}")) {
			throw new SphServer.Fail(1, "请输入正确的快递单号");
		}
		if (expressName(r.str("expressType")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择快递公司");
		}
		server.orders().ship(o.id, r.str("expressType"), r.str("expressNo"));
		return null;
	}

	/** orderId, type 83 agree or 90 refuse the refund asked for (OrderApi.dealRefund). */
	private JsonElement refundDeal(SphServer.Req r) {
		Store.Order o = sellersOrder(r);
		if (!r.str("type").equals("83") && !r.str("type").equals("90")) {
			throw new SphServer.Fail(1, "不支持的操作");
		}
		server.orders().dealRefund(o.id, r.str("type").equals("83"));
		return null;
	}
}
