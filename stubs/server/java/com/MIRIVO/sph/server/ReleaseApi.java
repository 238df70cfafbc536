// Stand-in for the app's backend (the real server can't be had here): releasing a goods (the
// form's choices, the advantage assessment), what the release says of the goods (served with the
// goods' detail), editing it and changing its price.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2/user/goods/toPublish, v2/user/goods/publish/apply, v2/user/goods/publish/modify,
 * user/goods/advantage/eval, user/goods/price/toModify, user/goods/price/modify; and the release's
 * own fields (UsrGoodsDetailBean) added to user/goods/detail.
 */
final class ReleaseApi extends Api {

	static final int MIN_PRICE = 1;
	static final int MAX_PRICE = 999999;
	/** goods on sale at once for a seller whose authentication has not passed (0: no limit) */
	static final int PUBLISH_LIMIT = 10;
	static final int PIC_MIN = 4;

	/** What a release says of the goods beyond Store.Goods. */
	private static final class Release {
		String accessories = "";
		/** the free service ticked on release, "0" for none */
		String serviceId = "0";
		String modelSerial = "";
		int stockNum = 1;
		boolean canBargain;
		/** the goods' video and its cover ("file:ID" references), "" for none */
		String video = "";
		String videoCover = "";
		/** AddressInfoBean fields of where a returned goods goes */
		JsonObject returnAddress;
		/** price, time, description: every price the goods has had */
		final List<String[]> prices = new ArrayList<>();
	}

	/** goods id -> its release */
	private final Map<String, Release> releases = new HashMap<>();

	ReleaseApi(SphServer s) {
		super(s);
		s.on("v2/user/goods/toPublish", SphServer.Need.USER, this::toPublish);
		s.on("v2/user/goods/publish/apply", SphServer.Need.USER, this::apply);
		s.on("v2/user/goods/publish/modify", SphServer.Need.USER, this::modify);
		SphServer.Handler goodsDetail = s.handler("user/goods/detail");
		s.on("user/goods/detail", SphServer.Need.OPTIONAL, r -> detail(r, goodsDetail));
		s.on("user/goods/advantage/eval", SphServer.Need.OPTIONAL, this::eval);
		s.on("user/goods/price/toModify", SphServer.Need.USER, this::toModifyPrice);
		s.on("user/goods/price/modify", SphServer.Need.USER, this::modifyPrice);
	}

	/** The release of a goods; a seeded goods gets one with its price as it was published. */
	private Release release(Store.Goods g) {
		return releases.computeIfAbsent(g.id, k -> {
			Release rel = new Release();
			rel.prices.add(new String[]{g.salePrice, Store.time(g.publishTime), "发布价格"});
			return rel;
		});
	}

	/**
	 * ToPublishInfoBean: the price limits, the publish quota, the newest address of the user's
	 * address book, the brands by letter, the usage states, the categories with their
	 * sub-categories and the top advert.
	 */
	private JsonElement toPublish(SphServer.Req r) {
		Store.User u = r.user();
		List<JsonObject> addresses = addresses(u);
		JsonObject o = publishOptions(true);
		o.add("limitPrice", obj("minPrice", MIN_PRICE, "maxPrice", MAX_PRICE,
				"minPriceTip", "售价不能低于" + MIN_PRICE + "元", "maxPriceTip", "售价不能高于" + MAX_PRICE + "元"));
		o.addProperty("publishLimitNum", limit(u));
		o.addProperty("userPublishNum", onSale(u));
		if (!addresses.isEmpty()) {
			o.add("receiveAddress", addresses.get(0));
		}
		o.add("topAdv", res(shop.obj("config").get("publishListAdv")));
		o.add("selectService", shop.obj("config").get("publishGratisService"));
		return o;
	}

	private int limit(Store.User u) {
		return u.authState == 2 ? 0 : PUBLISH_LIMIT;
	}

	private int onSale(Store.User u) {
		return (int) store.goods.values().stream().filter(g -> g.ownerId == u.id && g.state == 1).count();
	}

	/** Puts the release on sale (Store.publish); answers PublishProductInfoBean, the goods id as its number. */
	private JsonElement apply(SphServer.Req r) {
		Store.User u = r.user();
		if (limit(u) > 0 && onSale(u) >= limit(u)) {
			throw new SphServer.Fail(1, "在售商品已达" + limit(u) + "件上限，实名认证后可发布更多");
		}
		JsonObject address = null;
		for (JsonObject a : addresses(u)) {
			if (ShopData.str(a, "addressId").equals(r.str("returnAddressId"))) {
				address = a;
			}
		}
		if (address == null) {
			throw new SphServer.Fail(1, "请填写退货地址");
		}
		Store.Goods g = new Store.Goods();
		g.ownerId = u.id;
		Release rel = new Release();
		fill(r, g, rel);
		rel.returnAddress = address;
		store.publish(g);
		rel.prices.add(new String[]{g.salePrice, Store.time(g.publishTime), "发布价格"});
		releases.put(g.id, rel);
		return obj("tradeId", g.id);
	}

	/** Changes a release of the user's own that is not in a trade; the return address comes as its fields. */
	private JsonElement modify(SphServer.Req r) {
		Store.Goods g = own(r);
		JsonObject address = obj("addressId", "0", "contactName", r.str("returnContactName"), "phone", r.str("returnPhone"),
				"city", r.str("returnCity"), "address", r.str("returnAddress"));
		for (String key : new String[]{"contactName", "phone", "city", "address"}) {
			if (ShopData.str(address, key).isEmpty()) {
				throw new SphServer.Fail(1, "请填写退货地址");
			}
		}
		Release rel = release(g);
		String before = g.salePrice;
		Store.Goods changed = new Store.Goods();
		fill(r, changed, rel);
		g.name = changed.name;
		g.desc = changed.desc;
		g.brandId = changed.brandId;
		g.subCateId = changed.subCateId;
		g.usageStateId = changed.usageStateId;
		g.salePrice = changed.salePrice;
		g.purchasePrice = changed.purchasePrice;
		g.sex = changed.sex;
		g.size = changed.size;
		g.pics = changed.pics;
		g.cashOnDelivery = changed.cashOnDelivery;
		rel.returnAddress = address;
		if (!before.equals(g.salePrice)) {
			repriced(g, rel, "编辑商品");
		}
		return null;
	}

	/** A new price goes into the goods' price history; buyers who wished for it or less hear of it (降价通知), once a wish. */
	private void repriced(Store.Goods g, Release rel, String why) {
		rel.prices.add(new String[]{g.salePrice, Store.time(System.currentTimeMillis()), why});
		store.priceNotices.forEach((userId, wishes) -> {
			String[] wish = wishes.get(g.id);
			if (wish != null && num(g.salePrice, 0) <= num(wish[0], -1)) {
				wishes.remove(g.id);
				store.addMessage(userId, g.ownerId, 4, "降价通知", "你想要的 " + g.name + " 已降价至 ¥" + g.salePrice,
						server.url("link:secondHandWareDetail?productId=" + g.id), g.pics.isEmpty() ? "" : g.pics.get(0));
			}
		});
	}

	/** Checks the form of apply and modify and sets it on the goods and the release. */
	private void fill(SphServer.Req r, Store.Goods g, Release rel) {
		String title = r.str("publishTitle");
		if (title.length() < 4 || title.length() > 35) {
			throw new SphServer.Fail(1, "请输入4-35字标题");
		}
		if (r.str("describe").isEmpty()) {
			throw new SphServer.Fail(1, "请描述您的宝贝");
		}
		if (shop.brand(r.str("brandId")) == null) {
			throw new SphServer.Fail(1, "请选择宝贝的品牌");
		}
		if (shop.sub(r.str("categoryId")) == null) {
			throw new SphServer.Fail(1, "请选择宝贝的分类");
		}
		if (shop.filterLabel("usageState", r.str("usageStateId")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择成色");
		}
		double price = price(r.str("publishPrice"));
		int stock = r.num("stockNum", 0);
		if (stock < 1) {
			throw new SphServer.Fail(1, "请正确填写宝贝数量");
		}
		List<String> pics = new ArrayList<>();
		for (String url : r.str("pics").split(",")) {
			if (!url.trim().isEmpty()) {
				pics.add(ref(url.trim()));
			}
		}
		if (pics.size() < PIC_MIN) {
			throw new SphServer.Fail(1, "请至少上传" + PIC_MIN + "张图片");
		}
		String main = r.str("mainPic").isEmpty() ? pics.get(0) : ref(r.str("mainPic"));
		if (pics.remove(main)) {
			pics.add(0, main);
		}
		g.name = title;
		g.desc = r.str("describe");
		g.brandId = r.str("brandId");
		g.subCateId = r.str("categoryId");
		g.usageStateId = r.str("usageStateId");
		g.salePrice = plain(price);
		double bought = num(r.str("purchasePrice"), 0);
		g.purchasePrice = bought > 0 ? plain(bought) : "";
		// the app's 0 (for anyone) is the filters' 3
		g.sex = r.str("sex").equals("1") || r.str("sex").equals("2") ? r.str("sex") : "3";
		g.size = r.str("size");
		g.pics = pics;
		g.cashOnDelivery = r.str("cashOnDelivery").equals("1");
		rel.accessories = r.str("accessories");
		String offered = ShopData.str(shop.obj("config").get("publishGratisService"), "gratisServiceId");
		rel.serviceId = r.str("serviceId").equals(offered) ? offered : "0";
		rel.modelSerial = r.str("modelSerial");
		rel.stockNum = stock;
		rel.canBargain = r.str("canBargain").equals("1");
		rel.video = r.str("video").isEmpty() ? "" : ref(r.str("video"));
		rel.videoCover = rel.video.isEmpty() || r.str("videoCoverPic").isEmpty() ? "" : ref(r.str("videoCoverPic"));
	}

	/** A picture this server serves, as the reference the store keeps ("file:ID" or "pic:NAME"). */
	private String ref(String url) {
		String prefix = server.baseUrl() + "files/";
		String id = url.startsWith(prefix) ? url.substring(prefix.length()) : "";
		if (store.files.containsKey(id)) {
			return "file:" + id;
		}
		if (id.startsWith("pic-") && id.endsWith(".png")) {
			return "pic:" + id.substring(4, id.length() - 4);
		}
		throw new SphServer.Fail(1, "图片未上传成功，请重新上传");
	}

	/** A sale price within the limits. */
	private static double price(String s) {
		double p = num(s, -1);
		if (p < 0) {
			throw new SphServer.Fail(1, "请填写正确的售价");
		}
		if (p < MIN_PRICE) {
			throw new SphServer.Fail(1, "售价不能低于" + MIN_PRICE + "元");
		}
		if (p > MAX_PRICE) {
			throw new SphServer.Fail(1, "售价不能高于" + MAX_PRICE + "元");
		}
		return p;
	}

	static String plain(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** The service fee of the goods' price, as user/goods/commission/count answers it. */
	private String fee(Store.Goods g, Store.User u) {
		SphServer.Req q = server.new Req();
		q.user = u;
		q.p.put("price", g.salePrice);
		q.p.put("goodsId", g.id);
		q.p.put("type", "5");
		return ShopData.str(server.handler("user/goods/commission/count").handle(q), "result");
	}

	/** The user's addresses, newest first (AddressInfoBean). */
	private List<JsonObject> addresses(Store.User u) {
		List<JsonObject> list = new ArrayList<>();
		store.addresses.getOrDefault(u.id, new java.util.LinkedHashMap<>()).forEach((id, a) -> {
			JsonObject o = obj("addressId", id);
			a.forEach(o::addProperty);
			list.add(0, o);
		});
		return list;
	}

	/** A goods of the user's own that may change: on sale or off the shelf. */
	private Store.Goods own(SphServer.Req r) {
		Store.Goods g = store.goods.get(r.str("goodsId"));
		if (g == null || g.ownerId != r.user().id) {
			throw new SphServer.Fail(1, "商品不存在");
		}
		if (g.state != 1 && g.state != 8) {
			throw new SphServer.Fail(1, "商品交易中，不能修改");
		}
		return g;
	}

	/**
	 * The goods' detail with the fields of UsrGoodsDetailBean, which the release's editor reads
	 * (the return address only for the goods' owner).
	 */
	private JsonElement detail(SphServer.Req r, SphServer.Handler goodsDetail) {
		JsonObject o = goodsDetail.handle(r).getAsJsonObject();
		Store.Goods g = store.goods.get(r.str("goodsId"));
		Release rel = release(g);
		JsonArray videos = new JsonArray();
		if (!rel.video.isEmpty()) {
			videos.add(obj("mediaUrl", server.url(rel.video), "picUrl", server.url(rel.videoCover)));
		}
		// the edit form takes the video as the first item of picList, then the pictures
		JsonArray pics = videos.deepCopy();
		g.pics.forEach(p -> pics.add(obj("picUrl", server.url(p))));
		boolean mine = r.user != null && r.user.id == g.ownerId;
		o.getAsJsonObject("brand").addProperty("chName", ShopData.str(shop.brand(g.brandId), "cnName"));
		JsonObject more = obj("goodsId", g.id, "publishTitle", g.name, "describe", g.desc,
				"category", obj("id", g.subCateId, "name", ShopData.str(shop.sub(g.subCateId), "name")),
				"usageState", obj("code", g.usageStateId, "name", shop.filterLabel("usageState", g.usageStateId)),
				"sex", g.sex.equals("1") || g.sex.equals("2") ? Integer.parseInt(g.sex) : 0, "size", g.size,
				"publishPrice", g.salePrice, "purchasePrice", g.purchasePrice, "canBargain", rel.canBargain ? "1" : "0",
				"cashOnDelivery", g.cashOnDelivery ? 1 : 0, "accessories", rel.accessories, "serviceId", rel.serviceId,
				"modelSerial", rel.modelSerial, "stockNum", String.valueOf(rel.stockNum), "commissionFee", fee(g, r.user),
				"returnAddress", mine ? rel.returnAddress : null, "picList", pics, "mainPic", g.pics.isEmpty() ? null : obj("picUrl", server.url(g.pics.get(0))),
				"videos", videos.size() > 0 ? videos : null,
				"publiserId", String.valueOf(g.ownerId));
		more.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	/**
	 * NiceCommentBean: among the goods on sale of the same brand and category (else of the same
	 * sub-category), the share priced above this price, and their price range.
	 */
	private JsonElement eval(SphServer.Req r) {
		double price = price(r.str("salePrice"));
		String cateId = ShopData.str(shop.cateOfSub(r.str("cateId")), "id");
		List<Store.Goods> like = new ArrayList<>();
		for (Store.Goods g : store.goods.values()) {
			if (g.state == 1 && g.brandId.equals(r.str("brandId")) && ShopData.str(shop.cateOfSub(g.subCateId), "id").equals(cateId)) {
				like.add(g);
			}
		}
		if (like.isEmpty()) {
			store.goods.values().stream().filter(g -> g.state == 1 && g.subCateId.equals(r.str("cateId"))).forEach(like::add);
		}
		if (like.isEmpty()) {
			return obj("percent", 0, "adviceMinPrice", "", "adviceMaxPrice", "");
		}
		double min = Double.MAX_VALUE;
		double max = 0;
		int dearer = 0;
		for (Store.Goods g : like) {
			double p = num(g.salePrice, 0);
			min = Math.min(min, p);
			max = Math.max(max, p);
			if (p > price) {
				dearer++;
			}
		}
		return obj("percent", (float) dearer / like.size(), "adviceMinPrice", plain(min), "adviceMaxPrice", plain(max));
	}

	/** EditPriceInfoBean: the price, stock, pictures and facts of the goods, and its price history. */
	private JsonElement toModifyPrice(SphServer.Req r) {
		Store.Goods g = own(r);
		Release rel = release(g);
		JsonArray gallery = new JsonArray();
		g.pics.forEach(p -> gallery.add(obj("picUrl", server.url(p))));
		JsonArray facts = new JsonArray();
		facts.add(obj("label", "品牌", "value", ShopData.str(shop.brand(g.brandId), "name")));
		facts.add(obj("label", "分类", "value", ShopData.str(shop.sub(g.subCateId), "name")));
		facts.add(obj("label", "成色", "value", shop.filterLabel("usageState", g.usageStateId)));
		JsonArray attrs = new JsonArray();
		attrs.add(obj("label", "卖家描述：", "value", g.desc));
		JsonArray history = new JsonArray();
		rel.prices.forEach(p -> history.add(obj("price", p[0], "createTime", p[1], "priceDesc", p[2])));
		return obj("goodsInfo", obj("currentPrice", g.salePrice, "stockNum", String.valueOf(rel.stockNum),
				"editPrompt", "（注：售价需在" + MIN_PRICE + "-" + MAX_PRICE + "元之间）", "gallerys", gallery, "goods", facts, "attrs", attrs),
				"historyPrice", history);
	}

	/** goodsId, price, stockNum: the new price joins the history. */
	private JsonElement modifyPrice(SphServer.Req r) {
		Store.Goods g = own(r);
		double price = price(r.str("price"));
		int stock = r.num("stockNum", 0);
		if (stock < 1) {
			throw new SphServer.Fail(1, "库存输入有误，请重新输入");
		}
		Release rel = release(g);
		rel.stockNum = stock;
		if (price != num(g.salePrice, -1)) {
			g.salePrice = plain(price);
			repriced(g, rel, "卖家调价");
		}
		return null;
	}
}
