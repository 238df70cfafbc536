package com.MIRIVO.sph.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

/**
 * What tests need of the backend stand-in's state: a buyer's done order (what the order flow
 * leaves there, with a goods and seller of its own, so that no seeded goods is sold), an unpaid order that used a balance and income, a seller's new price, a seeded article's id (as a page has it in its URL), and whether a request sent
 * without waiting for its answer (a like, a follow) has arrived, as a user waits for it.
 */
public final class StandIn {

	private StandIn() {
	}

	/**
	 * A done order of the buyer (by phone) for a goods of this name that a seller of the test's own
	 * (phone 136 and the buyer's last eight digits) put on sale; answers the goods, then sold.
	 */
	public static Store.Goods doneOrder(SphServer server, String buyerPhone, String goodsName) {
		Store store = server.store();
		synchronized (store) {
			Store.User buyer = store.userByPhone(buyerPhone);
			String sellerPhone = "136" + buyerPhone.substring(3);
			Store.User seller = store.userByPhone(sellerPhone);
			if (seller == null) {
				seller = store.createUser(sellerPhone);
			}
			Store.Goods g = new Store.Goods();
			g.ownerId = seller.id;
			g.name = goodsName;
			g.brandId = "1";
			g.subCateId = "10101";
			g.salePrice = "3200";
			g.purchasePrice = "9800";
			g.usageStateId = "2";
			g.pics.add("pic:bought-" + buyerPhone);
			store.publish(g);
			Store.Order o = new Store.Order();
			o.id = store.nextId();
			o.buyerId = buyer.id;
			o.sellerId = seller.id;
			o.state = 7;
			o.goodsIds.add(g.id);
			store.orders.add(o);
			g.state = 100;
			return g;
		}
	}

	/**
	 * An unpaid order of a new buyer (by phone) for the goods, submitted as the confirm page does with
	 * 使用余额 and 使用收入 on and the SMS code sent for them, to an address outside Beijing (postage 20):
	 * the buyer first holds this balance and this income; money is what the page shows to pay.
	 */
	public static Store.Order confirmedOrder(SphServer server, String buyerPhone, Store.Goods g, String balance, String income, String money) {
		Store store = server.store();
		synchronized (store) {
			Store.User buyer = store.createUser(buyerPhone);
			store.wallet.add(buyer, true, new BigDecimal(balance), "以旧换新回收", "");
			store.wallet.add(buyer, false, new BigDecimal(income), "商品售出", "");
			JsonElement address = call(server, buyer, "user/address/add", "{\"contactName\":\"林晴\",\"phone\":\"" + buyerPhone
					+ "\",\"city\":\"上海 上海市 静安区\",\"address\":\"静安路 8 号\",\"provinceId\":\"310000\",\"cityId\":\"310100\",\"districtId\":\"310106\"}");
			JsonElement order = call(server, buyer, "v3/order/submit", "{\"addressId\":\"" + address.getAsJsonObject().get("addressId").getAsString()
					+ "\",\"selectCoin\":\"1\",\"selectCash\":\"1\",\"verifyCode\":\"" + store.newSmsCode(buyerPhone) + "\",\"money\":\"" + money
					+ "\",\"goods\":[{\"goodsId\":\"" + g.id + "\",\"num\":1}]}");
			return server.orders().order(order.getAsJsonObject().get("orderId").getAsString());
		}
	}

	/** The goods' seller changes its price as 改价 does (user/goods/price/modify). */
	public static void reprice(SphServer server, Store.Goods g, String price) {
		synchronized (server.store()) {
			call(server, server.store().user(g.ownerId), "user/goods/price/modify", "{\"goodsId\":\"" + g.id + "\",\"price\":\"" + price + "\",\"stockNum\":\"1\"}");
		}
	}

	/** The data the stand-in answers when the user asks this path with this JSON body. */
	private static JsonElement call(SphServer server, Store.User user, String path, String json) {
		SphServer.Req r = server.new Req();
		r.path = path;
		r.user = user;
		r.body(JsonParser.parseString(json).getAsJsonObject());
		return server.handler(path).handle(r);
	}

	public static String articleId(SphServer server, String title) {
		Store store = server.store();
		synchronized (store) {
			for (Store.Article a : store.articles) {
				if (a.title.equals(title)) {
					return a.id;
				}
			}
			throw new IllegalStateException("no article " + title);
		}
	}

	public static boolean likes(SphServer server, String articleId, String phone) {
		Store store = server.store();
		synchronized (store) {
			for (Store.Article a : store.articles) {
				if (a.id.equals(articleId)) {
					return a.ups.contains(store.userByPhone(phone).id);
				}
			}
			return false;
		}
	}

	public static boolean follows(SphServer server, String phone, String sellerName) {
		Store store = server.store();
		synchronized (store) {
			for (Store.User seller : store.users.values()) {
				if (seller.nickName.equals(sellerName)) {
					return store.follows(store.userByPhone(phone), seller.id);
				}
			}
			return false;
		}
	}

	public static String orderOf(SphServer server, String goodsId) {
		Store store = server.store();
		synchronized (store) {
			for (Store.Order o : store.orders) {
				if (o.goodsIds.contains(goodsId)) {
					return o.id;
				}
			}
			throw new IllegalStateException("no order of " + goodsId);
		}
	}
}
