// Stand-in for the app's backend (the real server can't be had here): a seller's real-name
// (merchant) authentication with the ID photos, and a seller's appeal against a buyer's evaluation
// (the evaluations are MerchantApi's).
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** merchant/auth/check, merchant/auth/detail, merchant/auth/apply, sns/evalAppeal. */
final class SellerAuthApi extends Api {

	private static final String[] APPEAL_REASONS = {"商品问题", "订单问题", "服务问题", "不文明行为", "其他"};

	/** user id -> what the user applied with (AuthBean names; pictures as "file:ID") */
	private final Map<Integer, JsonObject> auths = new HashMap<>();
	/** evaluation id -> the seller's appeal */
	private final Map<String, JsonObject> appeals = new HashMap<>();

	SellerAuthApi(SphServer s) {
		super(s);
		s.on("merchant/auth/check", SphServer.Need.USER, r -> {
			checkIdcard(r.user(), r.str("idcard"));
			return null;
		});
		s.on("merchant/auth/detail", SphServer.Need.USER, this::detail);
		s.on("merchant/auth/apply", SphServer.Need.USER, this::apply);
		s.on("sns/evalAppeal", SphServer.Need.USER, this::appeal);
	}

	/** A valid resident ID number (18 characters, its check digit right) that no other user's authentication holds. */
	private void checkIdcard(Store.User u, String id) {
		id = id.toUpperCase();
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		boolean valid = id.matches("\\d{17}[\\dX]");
		if (valid) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * weights[i];
			}
			valid = "10X98765432".charAt(sum % 11) == id.charAt(17);
		}
		if (!valid) {
			throw new SphServer.Fail(1, "身份证号输入有误");
		}
		for (Map.Entry<Integer, JsonObject> e : auths.entrySet()) {
			if (e.getKey() != u.id && ShopData.str(e.getValue(), "idcard").equals(id)) {
				throw new SphServer.Fail(1, "该身份证号已被其他账号认证");
			}
		}
	}

	/** AuthBean of the user: state -1 before applying, then 0 being checked (1 refused, 2 passed). */
	private JsonElement detail(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject a = auths.get(u.id);
		if (a == null) {
			return obj("state", u.authState, "advList", new JsonArray());
		}
		JsonObject o = res(a).getAsJsonObject();
		o.addProperty("state", u.authState);
		o.add("advList", new JsonArray());
		return o;
	}

	/**
	 * realName, idcard, idcardFront and idcardBack (Base64 JPEG), wechatId, and the optional
	 * sinaId, tbLink, address and license: the application waits to be checked.
	 */
	private JsonElement apply(SphServer.Req r) {
		Store.User u = r.user();
		if (u.authState == 2) {
			throw new SphServer.Fail(1, "您已通过认证，无需重复提交");
		}
		if (r.str("realName").isEmpty()) {
			throw new SphServer.Fail(1, "请填写姓名");
		}
		checkIdcard(u, r.str("idcard"));
		if (r.str("wechatId").isEmpty()) {
			throw new SphServer.Fail(1, "请输入微信账号");
		}
		String front = picture(r.str("idcardFront"));
		String back = picture(r.str("idcardBack"));
		if (front == null || back == null) {
			throw new SphServer.Fail(1, "请上传身份证正反面照片");
		}
		JsonObject a = obj("authId", store.nextId(), "realName", r.str("realName"), "idcard", r.str("idcard").toUpperCase(),
				"idcardFront", front, "idcardBack", back, "license", picture(r.str("license")), "wechatId", r.str("wechatId"),
				"sinaId", r.str("sinaId"), "tbLink", r.str("tbLink"), "address", r.str("address"), "approveRemark", "");
		auths.put(u.id, a);
		u.authState = 0;
		return null;
	}

	/** Keeps a Base64 JPEG or PNG; "file:ID" of it, or null when none came. */
	private String picture(String base64) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
		if (!jpeg && !png) {
			return null;
		}
		return "file:" + store.addFile(bytes, jpeg ? ".jpg" : ".png", jpeg ? "image/jpeg" : "image/png");
	}

	/**
	 * evalAppJson: {articleId, reason (1 for the first of the reasons), pics [{url, width, height}], content}.
	 * The seller evaluated appeals once (the evaluation shows it then), with a picture at least;
	 * "其他" needs words.
	 */
	private JsonElement appeal(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject in = jsonParam(r, "evalAppJson");
		String articleId = ShopData.str(in, "articleId");
		MerchantApi.Eval eval = null;
		for (MerchantApi.Eval e : server.merchant().evals) {
			if (e.id.equals(articleId)) {
				eval = e;
			}
		}
		if (eval == null || eval.sellerId != u.id) {
			throw new SphServer.Fail(1, "只能申诉买家对你的评价");
		}
		if (eval.isReport == 2) {
			throw new SphServer.Fail(1, "该评价已申诉，请等待处理");
		}
		int reason = (int) num(ShopData.str(in, "reason"), 0);
		if (reason < 1 || reason > APPEAL_REASONS.length) {
			throw new SphServer.Fail(1, "请选择申诉原因");
		}
		String content = ShopData.str(in, "content").trim();
		if (APPEAL_REASONS[reason - 1].equals("其他") && content.isEmpty()) {
			throw new SphServer.Fail(1, "请填写申诉原因");
		}
		JsonArray pics = in.has("pics") && in.get("pics").isJsonArray() ? in.getAsJsonArray("pics") : new JsonArray();
		String prefix = server.baseUrl() + "files/";
		JsonArray kept = new JsonArray();
		for (JsonElement p : pics) {
			String url = ShopData.str(p, "url");
			if (!url.startsWith(prefix) || !store.files.containsKey(url.substring(prefix.length()))) {
				throw new SphServer.Fail(1, "图片未上传成功，请重新上传");
			}
			kept.add("file:" + url.substring(prefix.length()));
		}
		if (kept.size() == 0) {
			throw new SphServer.Fail(1, "最少需要一张图片");
		}
		appeals.put(articleId, obj("reason", APPEAL_REASONS[reason - 1], "content", content, "pics", kept, "time", Store.time(System.currentTimeMillis())));
		eval.isReport = 2;
		return null;
	}
}
