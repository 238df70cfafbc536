// Stand-in for the app's backend (the real server can't be had here): app configuration, the
// version check and picture uploads.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** app/getConfig, app/upgrade/latest, file/upload. */
final class AppApi extends Api {

	AppApi(SphServer s) {
		super(s);
		s.on("app/getConfig", SphServer.Need.OPTIONAL, this::getConfig);
		s.on("app/upgrade/latest", SphServer.Need.NONE, r -> res(shop.obj("upgrade")));
		s.on("file/upload", SphServer.Need.OPTIONAL, this::upload);
	}

	/**
	 * ConfigBean. Without typeId (the splash, the order page) every section; with one (1 filters,
	 * 3 complaint reasons, 7 pay ways, 8 goods-management advert, 13 cart advert, 14 sales-data
	 * advert) only that type's sections.
	 */
	private JsonElement getConfig(SphServer.Req r) {
		JsonObject all = res(shop.obj("config")).getAsJsonObject();
		all.add("goodsCate", goodsCate(r.user));
		all.add("searchKeys", searchKeys());
		all.add("hotKeys", hotwords());
		all.addProperty("userSysMessageNotReadCount", store.unreadCount(r.user));
		JsonArray keys = shop.obj("configTypes").getAsJsonArray(r.str("typeId"));
		if (keys == null) {
			return all;
		}
		JsonObject some = new JsonObject();
		keys.forEach(k -> some.add(k.getAsString(), all.get(k.getAsString())));
		return some;
	}

	/** NestFilterBean of the category filter: one FilterBean a category. */
	private JsonObject goodsCate(Store.User viewer) {
		JsonArray labels = new JsonArray();
		shop.categories().forEach(c -> labels.add(cateFilter(c, viewer)));
		return obj("searchName", "分类", "keyName", "subCateId", "labels", labels);
	}

	/** The filter groups (sort, state, usage, price, sex, size) and the brand group. */
	private JsonArray searchKeys() {
		JsonArray groups = res(shop.arr("filters")).getAsJsonArray();
		JsonArray brands = new JsonArray();
		for (JsonElement b : shop.brands()) {
			brands.add(obj("label", ShopData.str(b, "name"), "value", ShopData.str(b, "id"), "picUrl", server.url(ShopData.str(b, "logo"))));
		}
		groups.add(obj("searchName", "品牌", "keyName", "brandId", "labels", brands));
		return groups;
	}

	/** Keeps the uploaded bytes and answers the URL this server serves them under. */
	private JsonElement upload(SphServer.Req r) {
		JsonArray result = new JsonArray();
		for (SphServer.Part p : r.parts) {
			if (p.fileName == null) {
				continue;
			}
			String type = contentType(p);
			String ext = type.equals("image/jpeg") ? ".jpg" : type.equals("image/png") ? ".png" : type.equals("video/mp4") ? ".mp4" : "";
			String id = store.addFile(p.bytes, ext, type);
			result.add(obj("url", server.baseUrl() + "files/" + id));
		}
		if (result.size() == 0) {
			throw new SphServer.Fail(1, "没有收到文件");
		}
		return obj("result", result);
	}

	private static final Map<String, String> TYPES = Map.of(".jpg", "image/jpeg", ".jpeg", "image/jpeg", ".png", "image/png", ".mp4", "video/mp4");

	/** From the bytes (JPEG, PNG, MP4), else from the part's names (the app sends ".data" files). */
	private static String contentType(SphServer.Part p) {
		byte[] b = p.bytes;
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
			return "video/mp4";
		}
		for (String name : new String[]{p.name, p.fileName}) {
			if (name != null && name.contains(".")) {
				String t = TYPES.get(name.substring(name.lastIndexOf('.')).toLowerCase());
				if (t != null) {
					return t;
				}
			}
		}
		return "application/octet-stream";
	}
}
