// Stand-in for the app's backend (the real server can't be had here): a user's own account:
// binding a third-party sign-in to a phone, the profile, the push switches and the address book.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * user/third/bind, user/perfect, user/message/push/getConfig, user/message/push/config,
 * user/address/list, user/address/add, user/address/modify, user/address/del.
 */
final class AccountApi extends Api {

	/** The push switches, in the order of the app's keys; every one is on until changed. */
	private static final String[] PUSH_KEYS = {"like", "fans", "sys", "seller", "buyer"};
	/** identity 1..3 of user/perfect. */
	private static final String[] IDENTITIES = {"职场白领", "职场新人", "学生党"};
	private static final String[] ADDRESS_KEYS = {"contactName", "phone", "city", "address", "provinceId", "cityId", "districtId"};

	/** user id -> push switch -> 0 or 1 */
	private final Map<Integer, Map<String, Integer>> push = new HashMap<>();
	/** user id -> addressId -> the address's fields (AddressInfoBean names) */
	private final Map<Integer, LinkedHashMap<String, Map<String, String>>> addresses = store.addresses;

	AccountApi(SphServer s) {
		super(s);
		s.on("user/third/bind", SphServer.Need.NONE, this::bind);
		s.on("user/perfect", SphServer.Need.USER, this::perfect);
		s.on("user/message/push/getConfig", SphServer.Need.USER, r -> pushJson(r.user()));
		s.on("user/message/push/config", SphServer.Need.USER, this::pushConfig);
		s.on("user/address/list", SphServer.Need.USER, this::addressList);
		s.on("user/address/add", SphServer.Need.USER, r -> saveAddress(r, store.nextId()));
		s.on("user/address/modify", SphServer.Need.USER, r -> saveAddress(r, known(r).getKey()));
		s.on("user/address/del", SphServer.Need.USER, r -> {
			addressesOf(r.user()).remove(known(r).getKey());
			return null;
		});
	}

	/**
	 * account = phone, password = its SMS code (type 4), thirdId = the openid that user/login
	 * answered 701 for, nickName and headImg from the third party for a new user. Binds the openid
	 * to the phone's user (made when new) and logs in: UserInfoBean with the new sessionId.
	 */
	private JsonElement bind(SphServer.Req r) {
		String phone = r.str("account");
		String thirdId = r.str("thirdId");
		if (thirdId.isEmpty()) {
			throw new SphServer.Fail(1, "授权信息已失效，请重新登录");
		}
		if (!store.useSmsCode(phone, r.str("password"))) {
			throw new SphServer.Fail(1, "验证码错误");
		}
		Store.User u = store.userByPhone(phone);
		if (u == null) {
			u = store.createUser(phone);
			if (!r.str("nickName").isEmpty()) {
				u.nickName = r.str("nickName");
			}
			u.headImg = r.str("headImg");
		}
		store.thirdBindings.put(thirdId, u.id);
		return loginJson(u);
	}

	/** Changes the fields sent (nickName, signature, sex, birth, identity, headImg, workTime); answers UserInfoBean. */
	private JsonElement perfect(SphServer.Req r) {
		Store.User u = r.user();
		Map<String, String> p = r.p;
		if (p.containsKey("nickName")) {
			String nick = r.str("nickName");
			if (nick.isEmpty()) {
				throw new SphServer.Fail(1, "用户名不能为空");
			}
			u.nickName = nick;
		}
		if (p.containsKey("sex")) {
			int sex = r.num("sex", 0);
			if (sex < 1 || sex > 3) {
				throw new SphServer.Fail(1, "性别参数错误");
			}
			u.sex = sex;
		}
		if (p.containsKey("birth")) {
			if (!r.str("birth").matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new SphServer.Fail(1, "生日格式错误");
			}
			u.birth = r.str("birth");
		}
		if (p.containsKey("identity")) {
			int identity = r.num("identity", 0);
			if (identity < 1 || identity > IDENTITIES.length) {
				throw new SphServer.Fail(1, "身份参数错误");
			}
			u.identityName = IDENTITIES[identity - 1];
		}
		if (p.containsKey("signature")) {
			u.signature = r.str("signature");
		}
		if (p.containsKey("headImg")) {
			u.headImg = r.str("headImg");
		}
		if (p.containsKey("workTime")) {
			u.workTime = r.str("workTime");
		}
		return userJson(u, u);
	}

	/** PushMsgBean. */
	private JsonObject pushJson(Store.User u) {
		Map<String, Integer> mine = push.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
		JsonObject o = new JsonObject();
		for (String key : PUSH_KEYS) {
			o.addProperty(key, mine.getOrDefault(key, 1));
		}
		return o;
	}

	/** like, fans, sys, seller, buyer: "0" off, "1" on; the ones not sent stay as they are. */
	private JsonElement pushConfig(SphServer.Req r) {
		Map<String, Integer> mine = push.computeIfAbsent(r.user().id, k -> new LinkedHashMap<>());
		for (String key : PUSH_KEYS) {
			if (r.p.containsKey(key)) {
				mine.put(key, "0".equals(r.str(key)) ? 0 : 1);
			}
		}
		return pushJson(r.user());
	}

	private LinkedHashMap<String, Map<String, String>> addressesOf(Store.User u) {
		return addresses.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
	}

	/** The user's address named by addressId. */
	private Map.Entry<String, Map<String, String>> known(SphServer.Req r) {
		String id = r.str("addressId");
		Map<String, String> a = addressesOf(r.user()).get(id);
		if (a == null) {
			throw new SphServer.Fail(1, "地址不存在");
		}
		return Map.entry(id, a);
	}

	/** Stores the fields under the id; every field is required. Answers AddressInfoBean. */
	private JsonElement saveAddress(SphServer.Req r, String id) {
		Map<String, String> a = new LinkedHashMap<>();
		for (String key : ADDRESS_KEYS) {
			if (r.str(key).isEmpty()) {
				throw new SphServer.Fail(1, key.endsWith("Id") ? "请选择省市区" : "请填写完整的地址信息");
			}
			a.put(key, r.str(key));
		}
		addressesOf(r.user()).put(id, a);
		return addressJson(id, a);
	}

	/** The user's address of this id (AddressInfoBean), or null when the book has none such. */
	JsonObject address(Store.User u, String id) {
		Map<String, String> a = addressesOf(u).get(id);
		return a == null ? null : addressJson(id, a);
	}

	private JsonObject addressJson(String id, Map<String, String> a) {
		JsonObject o = obj("addressId", id);
		a.forEach(o::addProperty);
		return o;
	}

	/** ChooseAddressInfoBean: the user's addresses, newest first. */
	private JsonElement addressList(SphServer.Req r) {
		List<Map.Entry<String, Map<String, String>>> list = new ArrayList<>(addressesOf(r.user()).entrySet());
		JsonArray result = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			result.add(addressJson(list.get(i).getKey(), list.get(i).getValue()));
		}
		return paging(obj("result", result), result.size(), 1);
	}
}
