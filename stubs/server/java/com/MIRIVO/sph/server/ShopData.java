// Stand-in for the app's backend (the real server can't be had here): the reference data a shop
// keeps (categories, brands, filters, config values, home sections, topics, seeds), read once from
// shop.json beside this class.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class ShopData {

	final JsonObject root;

	private ShopData(JsonObject root) {
		this.root = root;
	}

	static ShopData load() {
		try (InputStream in = ShopData.class.getResourceAsStream("shop.json")) {
			if (in == null) {
				throw new IllegalStateException("shop.json is not on the class path beside " + ShopData.class.getName());
			}
			return new ShopData(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	JsonObject obj(String key) {
		return root.getAsJsonObject(key);
	}

	JsonArray arr(String key) {
		return root.getAsJsonArray(key);
	}

	JsonArray categories() {
		return arr("categories");
	}

	JsonArray brands() {
		return arr("brands");
	}

	JsonObject brand(String id) {
		for (JsonElement b : brands()) {
			if (str(b, "id").equals(id)) {
				return b.getAsJsonObject();
			}
		}
		return null;
	}

	/** The category that holds this sub-category, or null. */
	JsonObject cateOfSub(String subId) {
		for (JsonElement c : categories()) {
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subs")) {
				if (str(s, "id").equals(subId)) {
					return c.getAsJsonObject();
				}
			}
		}
		return null;
	}

	JsonObject sub(String subId) {
		JsonObject c = cateOfSub(subId);
		if (c != null) {
			for (JsonElement s : c.getAsJsonArray("subs")) {
				if (str(s, "id").equals(subId)) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A care service (shop.json services) by id, or null. */
	JsonObject service(String id) {
		for (JsonElement tab : arr("services")) {
			for (JsonElement s : tab.getAsJsonObject().getAsJsonArray("items")) {
				if (str(s, "id").equals(id)) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The label of a value in one of the filter groups (e.g. usageState "2" -> "95新"). */
	String filterLabel(String keyName, String value) {
		for (JsonElement f : arr("filters")) {
			if (str(f, "keyName").equals(keyName)) {
				for (JsonElement l : f.getAsJsonObject().getAsJsonArray("labels")) {
					if (str(l, "value").equals(value)) {
						return str(l, "label");
					}
				}
			}
		}
		return "";
	}

	static String str(JsonElement o, String key) {
		if (o == null || !o.isJsonObject()) {
			return "";
		}
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}
}
