// Stand-in for the app's backend (the real server can't be had here): trade-ins: releasing an old
// goods for the shop's balance, the user's trade-ins and what they do with them.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * exchange/toPublish, exchange/publish, exchange/list, exchange/refresh, exchange/detail,
 * exchange/operate, delivery/seller/addExpress (bizType 50, a trade-in's goods sent).
 */
final class ExchangeApi extends Api {

	/** The tabs of exchange/list: stateId -> the states it shows (0 all). */
	private static final int[][] TABS = {{}, {TradeIns.CHECKING, TradeIns.SENT}, {TradeIns.TO_SEND}, {TradeIns.TO_CONFIRM},
			{TradeIns.RECYCLED, TradeIns.CLOSED, TradeIns.TO_GLOVES}, {TradeIns.RETURNING, TradeIns.RETURNED}};
	private static final String[] STATE_NAMES = {"", "审核估价中", "待寄出商品", "已寄出，待验货", "待确认价格", "已回收", "商品退回中", "已退回",
			"已关闭", "已转白手套寄卖"};

	ExchangeApi(SphServer s) {
		super(s);
		s.on("exchange/toPublish", SphServer.Need.USER, r -> publishOptions(false));
		s.on("exchange/publish", SphServer.Need.USER, this::publish);
		s.on("exchange/list", SphServer.Need.USER, this::list);
		s.on("exchange/refresh", SphServer.Need.USER, r -> tradeJson(mine(r), false));
		s.on("exchange/detail", SphServer.Need.USER, r -> tradeJson(mine(r), true));
		s.on("exchange/operate", SphServer.Need.USER, this::operate);
		s.on("delivery/seller/addExpress", SphServer.Need.USER, this::addExpress);
	}

	/**
	 * describe, brandId, categoryId (a sub-category), picList (at least 4 Base64 JPEGs joined by
	 * commas), returnAddressId (the user's). Answers the exchangeId, with a pop-up that leads to the
	 * user's trade-ins.
	 */
	private JsonElement publish(SphServer.Req r) {
		Store.User u = r.user();
		if (r.str("describe").isEmpty() || r.str("describe").length() > 500) {
			throw new SphServer.Fail(1, "请描述一下您的宝贝");
		}
		if (shop.brand(r.str("brandId")) == null) {
			throw new SphServer.Fail(1, "请选择宝贝的品牌");
		}
		if (shop.sub(r.str("categoryId")) == null) {
			throw new SphServer.Fail(1, "请选择宝贝的分类");
		}
		Map<String, String> address = store.addresses.getOrDefault(u.id, new java.util.LinkedHashMap<>()).get(r.str("returnAddressId"));
		if (address == null) {
			throw new SphServer.Fail(1, "请填写退货地址");
		}
		List<String> pics = pictures(r.str("picList"));
		if (pics.size() < 4) {
			throw new SphServer.Fail(1, "请上传至少4张图片");
		}
		TradeIns.Exchange e = store.tradeIns.add(u, r.str("brandId"), r.str("categoryId"), r.str("describe"), pics, address);
		r.popInfo = obj("title", "提交成功", "content", "平台将根据图片为您初步估价，结果请在“我的以旧换新”中查看。",
				"buttonTitle", "查看我的以旧换新", "buttonUrl", server.url("link:recycleList?tagId=1"), "closable", 1);
		return obj("exchangeId", e.id);
	}

	/** TradeBean: a page of the user's trade-ins of one tab (stateId 0..5), newest first. */
	private JsonElement list(SphServer.Req r) {
		int tab = r.num("stateId", 0);
		if (tab < 0 || tab >= TABS.length) {
			throw new SphServer.Fail(1, "参数错误");
		}
		List<TradeIns.Exchange> shown = new ArrayList<>();
		for (TradeIns.Exchange e : store.tradeIns.of(r.user().id)) {
			if (TABS[tab].length == 0 || java.util.Arrays.stream(TABS[tab]).anyMatch(st -> st == e.state)) {
				shown.add(e);
			}
		}
		return pageOf(r, shown, e -> tradeJson(e, false));
	}

	/**
	 * code (one of the trade-in's buttons now), bizId: 31 cancel, 32 keep the goods (sent back),
	 * 33 agree to the price (the balance is paid), 34 the goods sent back arrived, 37 consign them
	 * with white gloves instead (a booking whose piece waits for the owner's price).
	 */
	private JsonElement operate(SphServer.Req r) {
		TradeIns.Exchange e = mine(r);
		int code = r.num("code", 0);
		boolean allowed = false;
		for (JsonElement b : buttons(e)) {
			allowed |= b.getAsJsonObject().get("code").getAsInt() == code && b.getAsJsonObject().get("disable").getAsInt() == 0;
		}
		allowed |= code == 37 && e.state == TradeIns.TO_CONFIRM;
		if (!allowed || code == 35 || code == 36 || code == 38) {
			throw new SphServer.Fail(1, "当前状态不能进行该操作");
		}
		Store.User u = r.user();
		switch (code) {
		case 31:
			e.tip = "您已取消本次以旧换新";
			e.state = TradeIns.CLOSED;
			break;
		case 32:
			e.state = TradeIns.RETURNING;
			break;
		case 33:
			store.wallet.add(u, true, BigDecimal.valueOf(e.submitPrice), "以旧换新回收", goodsName(e));
			e.state = TradeIns.RECYCLED;
			break;
		case 34:
			e.state = TradeIns.RETURNED;
			break;
		default: // 37
			String addressId = "";
			for (Map.Entry<String, Map<String, String>> a : store.addresses.getOrDefault(u.id, new java.util.LinkedHashMap<>()).entrySet()) {
				addressId = a.getValue().equals(e.returnAddress) ? a.getKey() : addressId;
			}
			Store.GlovesBooking b = store.bookGloves(u, "由以旧换新转入");
			b.addressId = addressId;
			Store.GlovesGoods gg = store.describeGloves(u, goodsName(e), e.brandId, e.subCateId, "",
					Wallet.text(BigDecimal.valueOf(e.submitPrice)), e.describe, e.pics);
			store.bookPiece(b, gg);
			// the piece is at the platform already: priced from the trade-in's check
			store.priceGloves(gg, round(e.submitPrice * 1.2), Wallet.text(BigDecimal.valueOf(e.submitPrice)), round(e.submitPrice * 1.5));
			e.glovesId = b.id;
			e.state = TradeIns.TO_GLOVES;
		}
		return tradeJson(e, false);
	}

	/** bizId, expressNo, expressType, bizType (50, trade-ins): the owner sent the goods. */
	private JsonElement addExpress(SphServer.Req r) {
		if (!r.str("bizType").equals("50")) {
			throw new SphServer.Fail(1, "不支持的业务类型");
		}
		TradeIns.Exchange e = mine(r);
		if (e.state != TradeIns.TO_SEND) {
			throw new SphServer.Fail(1, "当前状态不能寄出商品");
		}
		if (!r.str("expressNo").matches("[0-9A-Za-z]{6,20}")) {
			throw new SphServer.Fail(1, "请输入正确的快递单号");
		}
		if (expressName(r.str("expressType")).isEmpty()) {
			throw new SphServer.Fail(1, "请选择快递公司");
		}
		e.sellerExpressType = r.str("expressType");
		e.sellerExpressNo = r.str("expressNo");
		e.state = TradeIns.SENT;
		return tradeJson(e, false);
	}

	private static String round(double d) {
		return String.valueOf(Math.round(d));
	}

	private TradeIns.Exchange mine(SphServer.Req r) {
		TradeIns.Exchange e = store.tradeIns.exchanges.get(r.str("bizId"));
		if (e == null || e.userId != r.user().id) {
			throw new SphServer.Fail(1, "以旧换新记录不存在");
		}
		return e;
	}

	private String goodsName(TradeIns.Exchange e) {
		return ShopData.str(shop.brand(e.brandId), "name") + " " + ShopData.str(shop.sub(e.subCateId), "name");
	}

	/** TradeInfoBean; with detail, TradeInfoChildBean (the step, the pictures, the return address). */
	private JsonObject tradeJson(TradeIns.Exchange e, boolean detail) {
		JsonObject exchange = obj("exchangeId", e.id, "glovesId", e.glovesId, "picUrl", server.url(e.pics.get(0)), "labelPic", "",
				"brandName", ShopData.str(shop.brand(e.brandId), "name"), "subCateName", ShopData.str(shop.sub(e.subCateId), "name"),
				"describe", e.describe, "evaluatePrice", e.evaluatePrice, "submitPrice", e.submitPrice, "submitDesc", e.submitDesc);
		String prompt = e.state == TradeIns.TO_SEND ? "请将商品寄至：" + ShopData.str(shop.obj("config").getAsJsonObject("gloves").getAsJsonObject("glovesAddress"), "title")
				: e.state == TradeIns.RETURNING && e.platformExpressNo.isEmpty() ? "平台将尽快将商品寄回给您" : "";
		JsonObject o = obj("exchange", exchange, "stateName", STATE_NAMES[e.state], "tip", e.tip, "prompt", prompt,
				"sellerSend", e.sellerExpressNo.isEmpty() ? null : delivery(e.sellerExpressType, e.sellerExpressNo),
				"plateformSend", e.platformExpressNo.isEmpty() ? null : delivery(e.platformExpressType, e.platformExpressNo),
				"button", buttons(e),
				"link", e.state == TradeIns.CLOSED ? obj("title", "不符合回收条件？试试", "buttonTitle", "白手套寄卖", "buttonUrl", server.url("link:releaseGloves")) : null);
		if (detail) {
			JsonArray pics = new JsonArray();
			e.pics.forEach(p -> pics.add(obj("picUrl", server.url(p))));
			o.addProperty("step", e.state <= TradeIns.RECYCLED ? e.state : 0);
			o.add("pics", pics);
			o.add("returnAddress", obj("recName", e.returnAddress.get("contactName"), "phone", e.returnAddress.get("phone"),
					"address", e.returnAddress.get("city") + e.returnAddress.get("address")));
		}
		return o;
	}

	private JsonObject delivery(String type, String no) {
		return obj("expressName", expressName(type), "expressNo", no, "detail", new JsonArray());
	}

	/** ButtonBean list of what the owner may do now. */
	private JsonArray buttons(TradeIns.Exchange e) {
		JsonArray a = new JsonArray();
		switch (e.state) {
		case TradeIns.CHECKING:
			a.add(button(31, "取消申请", "确定取消本次以旧换新吗？", false));
			break;
		case TradeIns.TO_SEND:
			a.add(button(31, "取消申请", "确定取消本次以旧换新吗？", false));
			a.add(button(35, "寄出商品", "", false));
			break;
		case TradeIns.TO_CONFIRM:
			a.add(button(32, "不卖了", "确认不卖了吗？平台将把商品寄回给您，也可以交给平台白手套寄卖。", false));
			a.add(button(33, "同意回收", String.format("确认以%s元心上余额回收该商品吗？", Wallet.text(BigDecimal.valueOf(e.submitPrice))), false));
			break;
		case TradeIns.RECYCLED:
			a.add(button(36, "查看余额", "", false));
			break;
		case TradeIns.RETURNING:
			a.add(button(34, "确认收货", e.platformExpressNo.isEmpty() ? "平台尚未寄出商品" : "确认已收到退回的商品吗？", e.platformExpressNo.isEmpty()));
			break;
		case TradeIns.TO_GLOVES:
			a.add(button(38, "查看白手套", "", false));
			break;
		default:
			break;
		}
		return a;
	}

	private JsonObject button(int code, String name, String prompt, boolean disable) {
		return obj("code", code, "name", name, "prompt", prompt, "disable", disable ? 1 : 0);
	}
}
