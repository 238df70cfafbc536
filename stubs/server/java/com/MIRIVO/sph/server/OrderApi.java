// Stand-in for the app's backend (the real server can't be had here): a buyer's orders from the
// confirm page to the evaluation (the total counted from what was picked, payment, parcels,
// refunds, resale), the coupons an order may take and the buyer's red packets.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * v3/order/toSubmit, v3/order/submit, v3/userBonus/getBonusByOrder, userBonus/getUserBonus,
 * v3/order/selectRedbag, user/redbag/list, order/topay, order/pay/success, v3/order/detail,
 * v2/user/order/list, order/list/refresh, order/nopay/cancel, order/del, order/buyer/finish,
 * order/queryExpress, v2/user/goods/reSell, order/buyer/refund/apply, order/buyer/sendDelivery,
 * sns/evaluateNew (SnsApi answers sns/goods, the goods an order of goodsIds holds).
 */
public final class OrderApi extends Api {

	private static final String[] REASONS = {"", "未按时发货", "卖家无货", "其他原因"};

	/** A red packet a user holds; orderId names the order that took it. */
	static final class Redbag {
		String id;
		int userId;
		String name;
		double money;
		int minGoodsAmount;
		long start;
		long end;
		String orderId = "";
	}

	private final List<Redbag> redbags = new ArrayList<>();
	/** users given the welcome red packets */
	private final Set<Integer> welcomed = new HashSet<>();
	/** order id -> the show-order post made of it (SnsApi publishes it) */
	final Map<String, String> shownOrders = new HashMap<>();

	OrderApi(SphServer s) {
		super(s);
		s.on("v3/order/toSubmit", SphServer.Need.USER, this::toSubmit);
		s.on("v3/order/submit", SphServer.Need.USER, this::submit);
		s.on("v3/userBonus/getBonusByOrder", SphServer.Need.USER, this::bonusesForOrder);
		s.on("userBonus/getUserBonus", SphServer.Need.USER, r -> bonusPage(usableReceipts(r.user(), null)));
		s.on("v3/order/selectRedbag", SphServer.Need.USER, this::selectRedbag);
		s.on("user/redbag/list", SphServer.Need.USER, this::redbagList);
		s.on("order/topay", SphServer.Need.USER, this::toPay);
		s.on("order/pay/success", SphServer.Need.USER, this::paySuccess);
		s.on("v3/order/detail", SphServer.Need.USER, r -> detailJson(mine(r), r.user()));
		s.on("v2/user/order/list", SphServer.Need.USER, this::list);
		s.on("order/list/refresh", SphServer.Need.USER, r -> itemJson(mine(r), r.user()));
		s.on("order/nopay/cancel", SphServer.Need.USER, this::cancel);
		s.on("order/del", SphServer.Need.USER, this::delete);
		s.on("order/buyer/finish", SphServer.Need.USER, this::finish);
		s.on("order/queryExpress", SphServer.Need.USER, this::queryExpress);
		s.on("v2/user/goods/reSell", SphServer.Need.USER, this::reSell);
		s.on("order/buyer/refund/apply", SphServer.Need.USER, this::refundApply);
		s.on("order/buyer/sendDelivery", SphServer.Need.USER, this::sendBack);
		s.on("sns/evaluateNew", SphServer.Need.USER, this::evaluate);
	}

	// ---------------- the seller's side (the selling screens' paths call these) ----------------

	/** The order of this id, or null. */
	public Store.Order order(String id) {
		synchronized (store) {
			expire();
			for (Store.Order o : store.orders) {
				if (o.id.equals(id)) {
					return o;
				}
			}
			return null;
		}
	}

	/** The buyer's orders, oldest first. */
	public List<Store.Order> ordersOf(Store.User buyer) {
		synchronized (store) {
			expire();
			List<Store.Order> list = new ArrayList<>();
			for (Store.Order o : store.orders) {
				if (o.buyerId == buyer.id) {
					list.add(o);
				}
			}
			return list;
		}
	}

	/** A goods, care service or gift by id, or null. */
	public Store.Goods goods(String id) {
		synchronized (store) {
			return server.cart.goods(id);
		}
	}

	/** The care service of this name, or null. */
	public Store.Goods service(String name) {
		synchronized (store) {
			for (JsonElement tab : shop.arr("services")) {
				for (JsonElement s : tab.getAsJsonObject().getAsJsonArray("items")) {
					if (ShopData.str(s, "name").equals(name)) {
						return server.cart.goods(ShopData.str(s, "id"));
					}
				}
			}
			return null;
		}
	}

	/** The seller sends a paid order's goods out: the buyer waits to receive them. */
	public void ship(String orderId, String expressType, String expressNo) {
		synchronized (store) {
			Store.Order o = order(orderId);
			if (o == null || o.state != 2 || o.refundState == 1) {
				throw new SphServer.Fail(1, "当前订单不能发货");
			}
			o.state = 3;
			o.expressType = expressType;
			o.expressNo = expressNo;
			track(o, "卖家已发货，" + expressName(expressType) + " " + expressNo);
			store.addMessage(o.buyerId, o.sellerId, 4, "卖家已发货", "您的订单 " + o.orderNo + " 已发货", "", thumb(o));
		}
	}

	/**
	 * The seller answers a refund asked for: refused, the order goes on; agreed before sending, the
	 * money goes back at once; agreed after, the buyer sends the goods back first.
	 */
	public void dealRefund(String orderId, boolean agree) {
		synchronized (store) {
			Store.Order o = order(orderId);
			if (o == null || o.refundState != 1) {
				throw new SphServer.Fail(1, "没有待处理的退款");
			}
			if (!agree) {
				o.refundState = 5;
				o.refunding = false;
			} else if (o.state == 2) {
				refunded(o);
			} else {
				o.refundState = 2;
			}
		}
	}

	/** The seller got the goods sent back: the money goes back. */
	public void returnReceived(String orderId) {
		synchronized (store) {
			Store.Order o = order(orderId);
			if (o == null || o.refundState != 3) {
				throw new SphServer.Fail(1, "买家尚未寄回商品");
			}
			track(o, "卖家已收到退回的商品");
			refunded(o);
		}
	}

	private void refunded(Store.Order o) {
		o.refundState = 4;
		o.refunding = false;
		o.state = 9;
		putBackOnSale(o);
		giveBack(o, "已退款");
		store.addMessage(o.buyerId, o.sellerId, 4, "退款成功", "订单 " + o.orderNo + " 已退款 ¥" + CartApi.money(returned(o)), "", thumb(o));
	}

	// ---------------- what an order is made of ----------------

	/** The lines asked for (goods: [{goodsId, num, attacheGoodsId}]): on sale, not one's own, a care service 1 to 6 times. */
	private List<Store.OrderGoods> lines(SphServer.Req r) {
		JsonArray goods = r.json == null ? null : r.json.getAsJsonArray("goods");
		if (goods == null || goods.size() == 0) {
			throw new SphServer.Fail(1, "请选择商品");
		}
		List<Store.OrderGoods> lines = new ArrayList<>();
		for (JsonElement e : goods) {
			String id = ShopData.str(e, "goodsId");
			Store.Goods g = server.cart.goods(id);
			if (g == null || !(store.goods.containsKey(id) || shop.service(id) != null)) {
				throw new SphServer.Fail(1, "商品不存在");
			}
			if (g.ownerId == r.user().id) {
				throw new SphServer.Fail(1, "不能购买自己的商品");
			}
			if (g.state != 1) {
				throw new SphServer.Fail(1, g.name + " 已被抢走了");
			}
			Store.OrderGoods line = new Store.OrderGoods();
			line.goodsId = id;
			line.price = g.salePrice;
			line.num = CartApi.isService(g) ? Math.max(1, Math.min(CartApi.MAX_NUM, (int) num(ShopData.str(e, "num"), 1))) : 1;
			String gift = ShopData.str(e, "attacheGoodsId");
			if (!gift.isEmpty()) {
				if (server.cart.giftsOf(id).stream().noneMatch(x -> x.id.equals(gift))) {
					throw new SphServer.Fail(1, "赠品不可选");
				}
				line.attachGoodsId = gift;
			}
			lines.add(line);
		}
		return lines;
	}

	private static double fee(List<Store.OrderGoods> lines) {
		double fee = 0;
		for (Store.OrderGoods l : lines) {
			fee += num(l.price, 0) * l.num;
		}
		return fee;
	}

	/** What the lines of each seller cost. */
	private Map<Integer, Double> feeBySeller(List<Store.OrderGoods> lines) {
		Map<Integer, Double> fees = new LinkedHashMap<>();
		for (Store.OrderGoods l : lines) {
			fees.merge(server.cart.goods(l.goodsId).ownerId, num(l.price, 0) * l.num, Double::sum);
		}
		return fees;
	}

	/** ShoppingCartChildBean list: the lines grouped by seller. */
	private JsonArray groups(List<Store.OrderGoods> lines, Store.User viewer) {
		Map<Integer, JsonArray> groups = new LinkedHashMap<>();
		for (Store.OrderGoods l : lines) {
			Store.Goods g = server.cart.goods(l.goodsId);
			JsonObject o = server.cart.lineJson(g, l.num, viewer);
			o.addProperty("salePrice", l.price);
			if (!l.attachGoodsId.isEmpty()) {
				JsonArray gift = new JsonArray();
				gift.add(goodsJson(server.cart.goods(l.attachGoodsId), viewer));
				o.add("attachGoods", gift);
			}
			groups.computeIfAbsent(g.ownerId, k -> new JsonArray()).add(o);
		}
		JsonArray result = new JsonArray();
		groups.forEach((sellerId, goods) -> result.add(obj("seller", sellerJson(sellerId, viewer), "goods", goods)));
		return result;
	}

	private JsonArray postage() {
		return shop.obj("buying").getAsJsonArray("postage");
	}

	/** The postage of the express picked (the first when none is) to this city: Beijing (110100) has its own price. */
	private double postage(String expressId, String cityId) {
		JsonElement chosen = postage().get(0);
		for (JsonElement p : postage()) {
			if (ShopData.str(p, "expressId").equals(expressId)) {
				chosen = p;
			}
		}
		return num(ShopData.str(chosen, "110100".equals(cityId) ? "beiJingPrice" : "price"), 0);
	}

	// ---------------- coupons and red packets ----------------

	/** The coupon receipts the user may use now; with lines, only those the lines reach the threshold of. */
	private List<MerchantApi.Receipt> usableReceipts(Store.User u, List<Store.OrderGoods> lines) {
		List<MerchantApi.Receipt> list = new ArrayList<>();
		for (MerchantApi.Receipt x : server.merchant().receiptsOf(u)) {
			if (MerchantApi.state(x) == 1 && (lines == null || fits(x, lines))) {
				list.add(x);
			}
		}
		return list;
	}

	/** A platform coupon counts the whole order; a shop's only its own goods, of which there must be some. */
	private boolean fits(MerchantApi.Receipt x, List<Store.OrderGoods> lines) {
		double base = x.bonus.ownerId == 0 ? fee(lines) : feeBySeller(lines).getOrDefault(x.bonus.ownerId, 0d);
		return base > 0 && base >= x.bonus.minGoodsAmount;
	}

	private MerchantApi.Receipt usableReceipt(Store.User u, String bonusId, List<Store.OrderGoods> lines) {
		for (MerchantApi.Receipt x : usableReceipts(u, lines)) {
			if (x.bonus.id.equals(bonusId)) {
				return x;
			}
		}
		return null;
	}

	private JsonObject bonusPage(List<MerchantApi.Receipt> list) {
		JsonArray result = new JsonArray();
		for (MerchantApi.Receipt x : list) {
			JsonObject o = server.merchant().bonusJson(x.bonus, store.user(x.userId));
			o.addProperty("state", 1);
			result.add(o);
		}
		return paging(obj("result", result), list.size(), 1);
	}

	/** QuanBean: the user's coupons this order (goods) may take. */
	private JsonElement bonusesForOrder(SphServer.Req r) {
		return bonusPage(usableReceipts(r.user(), lines(r)));
	}

	/** The user's red packets, newest first; a user's first look brings the welcome ones. */
	private List<Redbag> redbagsOf(Store.User u) {
		if (welcomed.add(u.id)) {
			long now = System.currentTimeMillis();
			for (JsonElement e : shop.obj("buying").getAsJsonArray("welcomeRedbags")) {
				Redbag b = new Redbag();
				b.id = store.nextId();
				b.userId = u.id;
				b.name = ShopData.str(e, "name");
				b.money = num(ShopData.str(e, "money"), 0);
				b.minGoodsAmount = (int) num(ShopData.str(e, "minGoodsAmount"), 0);
				b.start = now;
				b.end = now + (long) num(ShopData.str(e, "days"), 0) * MerchantApi.DAY;
				redbags.add(b);
			}
		}
		List<Redbag> list = new ArrayList<>();
		for (int i = redbags.size() - 1; i >= 0; i--) {
			if (redbags.get(i).userId == u.id) {
				list.add(redbags.get(i));
			}
		}
		return list;
	}

	/** 1 usable, 2 used, 3 expired. */
	private static int state(Redbag b) {
		return !b.orderId.isEmpty() ? 2 : b.end <= System.currentTimeMillis() ? 3 : 1;
	}

	private JsonObject redbagJson(Redbag b, int canSelect, int isSelect) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		return obj("redbagId", b.id, "redbagName", b.name, "money", b.money, "startTime", day.format(new Date(b.start)),
				"endTime", day.format(new Date(b.end)), "state", state(b), "canSelect", canSelect, "isSelect", isSelect);
	}

	/** RedPacketBean: stateId 0 all, 1 usable, 2 used, 3 expired. */
	private JsonElement redbagList(SphServer.Req r) {
		int stateId = r.num("stateId", 0);
		List<Redbag> list = new ArrayList<>();
		for (Redbag b : redbagsOf(r.user())) {
			if (stateId == 0 || state(b) == stateId) {
				list.add(b);
			}
		}
		return pageOf(r, list, b -> redbagJson(b, 0, 0));
	}

	/** The sum of the usable red packets, for the mine tab. */
	String redbagTotal(Store.User u) {
		double sum = 0;
		for (Redbag b : redbagsOf(u)) {
			if (state(b) == 1) {
				sum += b.money;
			}
		}
		return CartApi.money(sum);
	}

	int usableBonusCount(Store.User u) {
		return usableReceipts(u, null).size();
	}

	/**
	 * RedPacketBean of the usable red packets for these goods (and the coupon bonusId): those the
	 * goods reach the threshold of may be picked; selectedRedbagIds are the picked ones.
	 */
	private JsonElement selectRedbag(SphServer.Req r) {
		double goodsFee = fee(lines(r));
		Set<String> picked = new HashSet<>(List.of(r.str("selectedRedbagIds").split(",")));
		JsonArray result = new JsonArray();
		for (Redbag b : redbagsOf(r.user())) {
			if (state(b) == 1) {
				boolean can = goodsFee >= b.minGoodsAmount;
				result.add(redbagJson(b, can ? 1 : 0, can && picked.contains(b.id) ? 1 : 0));
			}
		}
		return paging(obj("result", result), result.size(), 1);
	}

	private Redbag usableRedbag(Store.User u, String id, double goodsFee) {
		for (Redbag b : redbagsOf(u)) {
			if (b.id.equals(id) && state(b) == 1 && goodsFee >= b.minGoodsAmount) {
				return b;
			}
		}
		throw new SphServer.Fail(1, "红包不可用");
	}

	// ---------------- confirm, submit, pay ----------------

	/** The address of the user's last order, while the address book still has it. */
	private JsonObject lastAddress(Store.User u) {
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Store.Order o = store.orders.get(i);
			if (o.buyerId == u.id) {
				return server.account.address(u, o.address.get("addressId"));
			}
		}
		return null;
	}

	/** OrderSubInfoBean: the goods by seller, their total and number, the postage, what coupons and red packets may do. */
	private JsonElement toSubmit(SphServer.Req r) {
		Store.User u = r.user();
		List<Store.OrderGoods> lines = lines(r);
		int count = 0;
		for (Store.OrderGoods l : lines) {
			count += l.num;
		}
		List<MerchantApi.Receipt> bonuses = usableReceipts(u, lines);
		boolean redbag = false;
		for (Redbag b : redbagsOf(u)) {
			redbag |= state(b) == 1;
		}
		return obj("goodsList", groups(lines, u), "goodsTotalNum", count, "totalFee", fee(lines),
				"postageSetting", postage(), "canChoosePostage", 1,
				"canUseBonus", bonuses.isEmpty() ? 0 : 1, "bonusId", "", "bonusMoney", 0,
				"bonusName", bonuses.isEmpty() ? "" : bonuses.size() + "张可用",
				"canUseRedbag", redbag ? 1 : 0, "redbagIds", "", "redbagTotal", 0,
				"lastSelectedAddress", lastAddress(u), "coinTotal", u.coins, "cashTotalFee", u.cash, "canUseCashFee", num(u.cash, 0) > 0 ? 1 : 0,
				"canCashOnDelivery", cashOnDelivery(lines) ? 1 : 0);
	}

	/** True when every goods of the lines is cash on delivery. */
	private boolean cashOnDelivery(List<Store.OrderGoods> lines) {
		return lines.stream().allMatch(l -> server.cart.goods(l.goodsId).cashOnDelivery);
	}

	/** A cash-on-delivery order asks now a deposit, the total's 10% cut to whole yuan as the confirm page counts it; the rest on delivery. */
	double deposit(Store.Order o, double total) {
		o.prepayFee = (int) (total * 0.1);
		o.finalFee = total - o.prepayFee;
		return o.prepayFee;
	}

	/**
	 * addressId, expressId, couponId, redbagIds, paymentType, selectCoin and selectCash with verifyCode, money and the goods:
	 * the total is counted here from what was picked (goods, less the coupon and red packets, plus
	 * the postage to the address's city; with paymentType 1 its deposit; less the balance, then the income) and must be the money the page showed. The goods are held for the buyer,
	 * the coupon and red packets taken, the goods leave the cart. Answers the orderId.
	 */
	private JsonElement submit(SphServer.Req r) {
		Store.User u = r.user();
		if (r.str("addressId").isEmpty()) {
			throw new SphServer.Fail(1, "请选择收货地址");
		}
		JsonObject address = server.account.address(u, r.str("addressId"));
		if (address == null) {
			throw new SphServer.Fail(1, "收货地址不存在");
		}
		List<Store.OrderGoods> lines = lines(r);
		Store.Order o = new Store.Order();
		o.goodsFee = fee(lines);
		if (!r.str("couponId").isEmpty()) {
			MerchantApi.Receipt x = usableReceipt(u, r.str("couponId"), lines);
			if (x == null) {
				throw new SphServer.Fail(1, "优惠券不可用");
			}
			o.bonusId = x.bonus.id;
			o.bonusMoney = num(x.bonus.money, 0);
		}
		List<Redbag> bags = new ArrayList<>();
		for (String id : r.str("redbagIds").split(",")) {
			if (!id.trim().isEmpty() && bags.stream().noneMatch(b -> b.id.equals(id.trim()))) {
				bags.add(usableRedbag(u, id.trim(), o.goodsFee));
			}
		}
		for (Redbag b : bags) {
			o.redbagTotal += b.money;
			o.redbagIds.add(b.id);
		}
		o.expressId = r.str("expressId").isEmpty() ? ShopData.str(postage().get(0), "expressId") : r.str("expressId");
		o.expressFee = postage(o.expressId, ShopData.str(address, "cityId"));
		o.needFee = Math.max(0, o.goodsFee - o.bonusMoney - o.redbagTotal) + o.expressFee;
		if ("1".equals(r.str("paymentType"))) {
			if (!cashOnDelivery(lines)) {
				throw new SphServer.Fail(1, "订单中有不支持货到付款的商品");
			}
			o.needFee = deposit(o, o.needFee);
		}
		boolean coin = "1".equals(r.str("selectCoin")) && num(u.coins, 0) > 0;
		boolean cash = "1".equals(r.str("selectCash")) && num(u.cash, 0) > 0;
		// the balance and the income are used only with the SMS code sent for them (sms/verifyCode type 3), one code for both
		if ((coin || cash) && !store.useSmsCode(u.phone, r.str("verifyCode"))) {
			throw new SphServer.Fail(1, "验证码错误");
		}
		if (coin) {
			o.coinTotal = Math.min(num(u.coins, 0), o.needFee);
			o.needFee -= o.coinTotal;
		}
		if (cash) {
			o.cashFee = Math.min(num(u.cash, 0), o.needFee);
			o.needFee -= o.cashFee;
		}
		if (o.needFee <= 0) {
			o.needFee = 0.01;
		}
		if (Math.abs(num(r.str("money"), -1) - o.needFee) > 0.005) {
			throw new SphServer.Fail(1, "订单金额有变化，请重新提交");
		}
		o.id = store.nextId();
		o.orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
		o.buyerId = u.id;
		o.sellerId = server.cart.goods(lines.get(0).goodsId).ownerId;
		o.state = 1;
		o.goods.addAll(lines);
		lines.forEach(l -> o.goodsIds.add(l.goodsId));
		address.entrySet().forEach(e -> o.address.put(e.getKey(), e.getValue().getAsString()));
		o.createTime = System.currentTimeMillis();
		o.payDeadline = o.createTime + (long) num(ShopData.str(shop.obj("buying"), "payMinutes"), 30) * 60000L;
		if (!o.bonusId.isEmpty()) {
			usableReceipt(u, o.bonusId, lines).used = true;
		}
		if (o.coinTotal > 0) {
			store.wallet.add(u, true, BigDecimal.valueOf(o.coinTotal).negate(), "余额抵扣", "订单 " + o.orderNo);
		}
		if (o.cashFee > 0) {
			store.wallet.add(u, false, BigDecimal.valueOf(o.cashFee).negate(), "收入抵扣", "订单 " + o.orderNo);
		}
		bags.forEach(b -> b.orderId = o.id);
		List<String> ids = new ArrayList<>();
		for (Store.OrderGoods l : lines) {
			Store.Goods g = server.cart.goods(l.goodsId);
			if (!CartApi.isService(g)) {
				g.state = 2;
			}
			ids.add(g.id);
		}
		server.cart.removeGoods(u, ids);
		store.orders.add(o);
		return obj("orderId", o.id);
	}

	/** The user's own order named by orderId. */
	private Store.Order mine(SphServer.Req r) {
		Store.Order o = order(r.str("orderId"));
		if (o == null || o.buyerId != r.user().id || o.deletedByBuyer) {
			throw new SphServer.Fail(1, "订单不存在");
		}
		return o;
	}

	/**
	 * Unpaid orders past their time close, and give back what they held; orders made without the
	 * confirm page (goodsIds only) get their lines.
	 */
	void expire() {
		long now = System.currentTimeMillis();
		for (Store.Order o : store.orders) {
			if (o.goods.isEmpty()) {
				for (String id : o.goodsIds) {
					Store.OrderGoods line = new Store.OrderGoods();
					line.goodsId = id;
					line.price = server.cart.goods(id).salePrice;
					o.goods.add(line);
					o.goodsFee += num(line.price, 0);
				}
				o.needFee = o.goodsFee;
				o.orderNo = o.orderNo == null ? o.id : o.orderNo;
			}
			if (o.state == 1 && o.payDeadline > 0 && o.payDeadline <= now) {
				close(o);
			}
		}
	}

	private void close(Store.Order o) {
		o.state = 9;
		putBackOnSale(o);
		giveBack(o, "已关闭");
		for (MerchantApi.Receipt x : server.merchant().receiptsOf(store.user(o.buyerId))) {
			if (x.bonus.id.equals(o.bonusId)) {
				x.used = false;
			}
		}
		redbags.forEach(b -> {
			if (b.orderId.equals(o.id)) {
				b.orderId = "";
			}
		});
	}

	/** The balance and the income an order used go back to the buyer. */
	private void giveBack(Store.Order o, String why) {
		giveBack(o, true, BigDecimal.valueOf(o.coinTotal), why);
		giveBack(o, false, BigDecimal.valueOf(o.cashFee), why);
	}

	/** Money of the buyer's balance (coin) or income that the order used goes back, with its record (余额退回, 收入退回). */
	void giveBack(Store.Order o, boolean coin, BigDecimal money, String why) {
		if (money.signum() > 0) {
			store.wallet.add(store.user(o.buyerId), coin, money, coin ? "余额退回" : "收入退回", "订单 " + o.orderNo + " " + why);
		}
	}

	/** All that a refund gives back to the buyer: what was paid, the balance and the income the order used. */
	static double returned(Store.Order o) {
		return o.needFee + o.coinTotal + o.cashFee;
	}

	private void putBackOnSale(Store.Order o) {
		for (Store.OrderGoods l : o.goods) {
			Store.Goods g = server.cart.goods(l.goodsId);
			if (!CartApi.isService(g)) {
				g.state = 1;
			}
		}
	}

	/** A message to the seller (of type 3, the seller's, or 1, comments); the shop's own services have none to tell. */
	private void tellSeller(Store.Order o, int type, String title, String content) {
		if (store.user(o.sellerId) != null) {
			store.addMessage(o.sellerId, o.buyerId, type, title, content, "", thumb(o));
		}
	}

	/** UserInfoBean of the seller; the shop itself (0) sells the care services. */
	private JsonObject sellerJson(int sellerId, Store.User viewer) {
		Store.User seller = store.user(sellerId);
		return seller == null ? obj("userId", 0, "nickName", "奢品养护") : userJson(seller, viewer);
	}

	private String thumb(Store.Order o) {
		Store.Goods g = server.cart.goods(o.goods.get(0).goodsId);
		return g.pics.isEmpty() ? "" : g.pics.get(0);
	}

	/** orderId, payWay (a code of the config's appPayWay): PayInfoBean with what the pay service is handed (result.payInfo, Base64). */
	private JsonElement toPay(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state != 1) {
			throw new SphServer.Fail(1, o.state == 9 ? "订单已关闭" : "订单已支付");
		}
		String way = r.str("payWay");
		String info;
		if (way.equals("alipay")) {
			info = "partner=\"sph\"&out_trade_no=\"" + o.orderNo + "\"&subject=\"" + goodsName(o) + "\"&total_fee=\""
					+ String.format("%.2f", o.needFee) + "\"&notify_url=\"" + server.baseUrl() + "order/pay/notify\"";
		} else if (way.equals("wxpay")) {
			info = obj("appid", "wx-sph", "partnerid", "sph", "prepayid", "wx" + o.orderNo, "noncestr", o.id,
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
					"sign", SphServer.md5(o.orderNo + o.needFee)).toString();
		} else {
			throw new SphServer.Fail(1, "请选择支付方式");
		}
		o.payWay = way;
		Store.Goods g = server.cart.goods(o.goods.get(0).goodsId);
		JsonObject seller = sellerJson(o.sellerId, r.user());
		return obj("orderId", o.id, "goods", goodsJson(g, r.user()), "seller", seller,
				"shareInfo", obj("title", "我在心上买了 " + g.name, "desc", ShopData.str(seller, "nickName"), "picUrl", server.url(thumb(o)),
						"linkUrl", server.url(CartApi.isService(g) ? "link:wareDetail?productId=" + g.id : "link:secondHandWareDetail?productId=" + g.id)),
				"result", obj("payInfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8))));
	}

	private String goodsName(Store.Order o) {
		return server.cart.goods(o.goods.get(0).goodsId).name + (o.goods.size() > 1 ? " 等" + o.goods.size() + "件" : "");
	}

	/**
	 * orderId: the pay service has taken the money (in place of its notice to the backend, the
	 * result page reports it): the order waits for the seller to send it, the goods are sold.
	 */
	private JsonElement paySuccess(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state == 9) {
			throw new SphServer.Fail(1, "订单已关闭");
		}
		if (o.state == 1) {
			o.state = 2;
			o.payTime = System.currentTimeMillis();
			for (Store.OrderGoods l : o.goods) {
				Store.Goods g = server.cart.goods(l.goodsId);
				if (!CartApi.isService(g)) {
					g.state = 100;
				}
			}
			tellSeller(o, 3, "买家已付款", "订单 " + o.orderNo + " 已付款，请尽快发货");
		}
		return itemJson(o, r.user());
	}

	// ---------------- the orders' forms ----------------

	private static String stateName(Store.Order o) {
		switch (o.state) {
		case 1:
			return "待付款";
		case 2:
			return "待发货";
		case 3:
			return "待收货";
		case 7:
			return "已完成";
		default:
			return o.refundState == 4 ? "已退款" : "已关闭";
		}
	}

	private static String refundStateName(Store.Order o) {
		switch (o.refundState) {
		case 1:
			return "退款申请中，等待卖家处理";
		case 2:
			return "卖家已同意退款，请寄回商品";
		case 3:
			return "商品已寄回，等待卖家确认收货";
		case 4:
			return "退款成功";
		case 5:
			return "卖家不同意退款";
		default:
			return "";
		}
	}

	private JsonObject button(int code, String name) {
		return obj("code", code, "name", name, "disable", 0);
	}

	/** The buyer's buttons (OrderListAdapter's codes) for the order's state. */
	private JsonArray buttons(Store.Order o) {
		JsonArray b = new JsonArray();
		switch (o.state) {
		case 1:
			b.add(button(1, "联系卖家"));
			b.add(button(9, "取消订单"));
			b.add(button(2, "立即付款"));
			break;
		case 2:
			b.add(button(1, "联系卖家"));
			if (o.refundState == 0 || o.refundState == 5) {
				b.add(button(6, "申请退款"));
			}
			break;
		case 3:
			b.add(button(4, "查看物流"));
			if (o.refundState == 2) {
				b.add(button(3, "寄回商品"));
			} else if (o.refundState == 0 || o.refundState == 5) {
				b.add(button(6, "申请退款"));
				b.add(button(5, "确认收货"));
			}
			break;
		case 7:
			b.add(button(8, "删除订单"));
			if (!o.evaluated) {
				b.add(button(11, "评价"));
			}
			b.add(shownOrders.containsKey(o.id) ? button(12, "查看晒单") : button(10, "晒单"));
			if (o.goods.stream().anyMatch(l -> l.resoldGoodsId.isEmpty() && !CartApi.isService(server.cart.goods(l.goodsId)))) {
				b.add(button(13, "一键转卖"));
			}
			break;
		default:
			b.add(button(8, "删除订单"));
		}
		return b;
	}

	private int count(Store.Order o) {
		int n = 0;
		for (Store.OrderGoods l : o.goods) {
			n += l.num;
		}
		return n;
	}

	static long leftPayTime(Store.Order o) {
		return o.state == 1 ? Math.max(0, o.payDeadline - System.currentTimeMillis()) : 0;
	}

	/** An order of care services (bizType above 200), as OrderDetailAct's hasYh tells them. */
	private boolean isCare(Store.Order o) {
		return o.goods.stream().anyMatch(l -> CartApi.isService(server.cart.goods(l.goodsId)));
	}

	/** OrderListBean.OrderBean. */
	private JsonObject itemJson(Store.Order o, Store.User viewer) {
		JsonArray goods = new JsonArray();
		for (Store.OrderGoods l : o.goods) {
			JsonObject g = server.cart.lineJson(server.cart.goods(l.goodsId), l.num, viewer);
			g.addProperty("salePrice", l.price);
			goods.add(g);
		}
		return obj("orderId", o.id, "orderNo", o.orderNo, "mainState", obj("code", o.state, "name", stateName(o)),
				"subState", o.refundState == 0 ? null : obj("code", o.refundState, "name", refundStateName(o)),
				"tip", o.state == 1 ? "超时未付款，订单将自动关闭" : "", "orderType", isCare(o) ? 1 : 0,
				"deliveryType", isCare(o) ? "快递" : null, "user", sellerJson(o.sellerId, viewer),
				"goodsList", goods, "button", buttons(o), "articleId", shownOrders.get(o.id), "num", count(o), "leftPayTime", leftPayTime(o),
				"feeTypeName", o.state == 1 ? "需付款" : "实付款", "payFee", CartApi.money(o.needFee), "money", CartApi.money(o.needFee));
	}

	/** OrderDetailBean. */
	private JsonObject detailJson(Store.Order o, Store.User viewer) {
		JsonArray express = new JsonArray();
		if (!o.expressNo.isEmpty()) {
			express.add(parcel(o, false));
		}
		return obj("orderId", o.id, "orderNo", o.orderNo, "createTime", Store.time(o.createTime), "state", o.state,
				"stateName", stateName(o), "totalFee", CartApi.money(o.goodsFee), "expressFee", CartApi.money(o.expressFee),
				"bonusMoney", CartApi.money(o.bonusMoney), "redbagTotal", CartApi.money(o.redbagTotal), "coinTotal", CartApi.money(o.coinTotal),
				"cashFee", CartApi.money(o.cashFee),
				"needFee", CartApi.money(o.needFee), "payFee", o.payTime > 0 ? CartApi.money(o.needFee) : "",
				"prepayFee", o.finalFee > 0 ? CartApi.money(o.prepayFee) : null, "finalFee", o.finalFee > 0 ? CartApi.money(o.finalFee) : null,
				"deliveryTypeId", 1, "deliveryName", "快递", "refundStateName", refundStateName(o), "refundReason", o.refundReason,
				"userAddress", obj("addressId", o.address.get("addressId"), "contactName", o.address.get("contactName"),
						"phone", o.address.get("phone"), "city", o.address.get("city"), "address", o.address.get("address"),
						"cityId", o.address.get("cityId")),
				"goodsInfo", groups(o.goods, viewer), "button", buttons(o), "articleId", shownOrders.get(o.id), "expressInfo", express,
				"user", sellerJson(o.sellerId, viewer), "buyer", userJson(store.user(o.buyerId), viewer),
				"leftPayTime", leftPayTime(o));
	}

	/** DeliveryInfoBean of the seller's parcel or the buyer's returned one, its news newest first. */
	private JsonObject parcel(Store.Order o, boolean back) {
		String type = back ? o.returnExpressType : o.expressType;
		JsonArray detail = new JsonArray();
		for (int i = o.track.size() - 1; i >= 0; i--) {
			detail.add(obj("happenTime", o.track.get(i)[0], "content", o.track.get(i)[1]));
		}
		return obj("expressName", expressName(type), "expressNo", back ? o.returnExpressNo : o.expressNo, "detail", detail);
	}

	private static void track(Store.Order o, String text) {
		o.track.add(new String[] {Store.time(System.currentTimeMillis()), text});
	}

	/** OrderListBean: orderState 0 all, else that state (1, 2, 3, 7); orderType 0 all, 1 care, 2 second-hand; newest first. */
	private JsonElement list(SphServer.Req r) {
		Store.User u = r.user();
		expire();
		int state = r.num("orderState", 0);
		int type = r.num("orderType", 0);
		List<Store.Order> list = new ArrayList<>();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Store.Order o = store.orders.get(i);
			if (o.buyerId == u.id && !o.deletedByBuyer && (state == 0 || o.state == state) && (type == 0 || (type == 1) == isCare(o))) {
				list.add(o);
			}
		}
		return pageOf(r, list, o -> itemJson(o, u));
	}

	// ---------------- the buyer's actions ----------------

	private JsonElement cancel(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state != 1) {
			throw new SphServer.Fail(1, "只能取消待付款的订单");
		}
		close(o);
		return itemJson(o, r.user());
	}

	private JsonElement delete(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state != 7 && o.state != 9) {
			throw new SphServer.Fail(1, "交易进行中的订单不能删除");
		}
		o.deletedByBuyer = true;
		return null;
	}

	private JsonElement finish(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state != 3 || o.refundState == 1 || o.refundState == 2 || o.refundState == 3) {
			throw new SphServer.Fail(1, "当前订单不能确认收货");
		}
		o.state = 7;
		track(o, "买家已确认收货");
		tellSeller(o, 3, "交易完成", "订单 " + o.orderNo + " 买家已确认收货");
		return itemJson(o, r.user());
	}

	/** DeliveryBean: the seller's parcel, then the one the buyer sent back. */
	private JsonElement queryExpress(SphServer.Req r) {
		Store.Order o = mine(r);
		JsonArray result = new JsonArray();
		if (!o.expressNo.isEmpty()) {
			result.add(parcel(o, false));
		}
		if (!o.returnExpressNo.isEmpty()) {
			result.add(parcel(o, true));
		}
		return obj("result", result);
	}

	/** orderId, goodsId: a goods of a finished order goes on sale again as the buyer's, once. */
	private JsonElement reSell(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.state != 7) {
			throw new SphServer.Fail(1, "交易完成后才能转卖");
		}
		Store.OrderGoods line = null;
		for (Store.OrderGoods l : o.goods) {
			if (l.goodsId.equals(r.str("goodsId")) && !CartApi.isService(server.cart.goods(l.goodsId))) {
				line = l;
			}
		}
		if (line == null) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		if (!line.resoldGoodsId.isEmpty()) {
			throw new SphServer.Fail(1, "该商品已转卖");
		}
		Store.Goods bought = server.cart.goods(line.goodsId);
		Store.Goods g = new Store.Goods();
		g.ownerId = o.buyerId;
		g.name = bought.name;
		g.brandId = bought.brandId;
		g.subCateId = bought.subCateId;
		g.salePrice = line.price;
		g.purchasePrice = bought.purchasePrice;
		g.usageStateId = bought.usageStateId;
		g.sex = bought.sex;
		g.size = bought.size;
		g.bizType = bought.bizType;
		g.desc = bought.desc;
		g.pics.addAll(bought.pics);
		store.publish(g);
		line.resoldGoodsId = g.id;
		return obj("goodsId", g.id);
	}

	/** orderId, reason (1..3), remark: for a paid order not yet done; the seller decides. */
	private JsonElement refundApply(SphServer.Req r) {
		Store.Order o = mine(r);
		if ((o.state != 2 && o.state != 3) || (o.refundState != 0 && o.refundState != 5)) {
			throw new SphServer.Fail(1, "当前订单不能申请退款");
		}
		int reason = r.num("reason", 0);
		if (reason < 1 || reason >= REASONS.length) {
			throw new SphServer.Fail(1, "请选择退款原因");
		}
		o.refundState = 1;
		o.refunding = true;
		o.refundReason = REASONS[reason] + (r.str("remark").isEmpty() ? "" : "：" + r.str("remark"));
		tellSeller(o, 3, "退款申请", "订单 " + o.orderNo + " 买家申请退款：" + o.refundReason);
		return itemJson(o, r.user());
	}

	/** orderId, expressNo, expressType: the buyer sends the goods of an agreed refund back. */
	private JsonElement sendBack(SphServer.Req r) {
		Store.Order o = mine(r);
		if (o.refundState != 2) {
			throw new SphServer.Fail(1, "卖家同意退款后才能寄回商品");
		}
		if (expressName(r.str("expressType")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择快递公司");
		}
		if (r.str("expressNo").isEmpty()) {
			throw new SphServer.Fail(1, "请输入正确的快递单号");
		}
		o.returnExpressType = r.str("expressType");
		o.returnExpressNo = r.str("expressNo");
		o.refundState = 3;
		track(o, "买家已寄回商品，" + expressName(o.returnExpressType) + " " + o.returnExpressNo);
		tellSeller(o, 3, "买家已寄回商品", "订单 " + o.orderNo + " 的商品已寄回，" + expressName(o.returnExpressType)
				+ " " + o.returnExpressNo);
		return itemJson(o, r.user());
	}

	// ---------------- evaluation ----------------

	/** A finished order of the user's, not yet evaluated. */
	private Store.Order toEvaluate(Store.User u, String orderId) {
		Store.Order o = order(orderId);
		if (o == null || o.buyerId != u.id) {
			throw new SphServer.Fail(1, "订单不存在");
		}
		if (o.state != 7) {
			throw new SphServer.Fail(1, "交易完成后才能评价");
		}
		if (o.evaluated) {
			throw new SphServer.Fail(1, "该订单已评价");
		}
		return o;
	}

	/**
	 * evalJson: {orderId, summary, evalRank (1 good, 2 middling, 3 bad), pics [{url}], descStars,
	 * serviceStars (1 to 5), isShow}: the evaluation goes to the seller's evaluations (with isShow
	 * "1", SnsApi publishes it as the order's show-order too).
	 */
	private JsonElement evaluate(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject e = jsonParam(r, "evalJson");
		Store.Order o = toEvaluate(u, ShopData.str(e, "orderId"));
		int desc = (int) num(ShopData.str(e, "descStars"), 0);
		int service = (int) num(ShopData.str(e, "serviceStars"), 0);
		if (desc < 1 || desc > 5 || service < 1 || service > 5 || !List.of("1", "2", "3").contains(ShopData.str(e, "evalRank"))) {
			throw new SphServer.Fail(1, "请完成评分");
		}
		MerchantApi.Eval x = new MerchantApi.Eval();
		x.id = store.nextId();
		x.buyerId = u.id;
		x.sellerId = o.sellerId;
		x.goodsName = server.cart.goods(o.goods.get(0).goodsId).name;
		x.content = ShopData.str(e, "summary");
		if (e.has("pics") && e.get("pics").isJsonArray()) {
			e.getAsJsonArray("pics").forEach(p -> x.pics.add(ShopData.str(p, "url")));
		}
		x.descScore = desc;
		x.serviceScore = service;
		x.time = System.currentTimeMillis();
		server.merchant().evals.add(x);
		o.evaluated = true;
		tellSeller(o, 1, "收到新评价", u.nickName + " 评价了 " + x.goodsName);
		return obj("articleId", x.id);
	}
}
