// Stand-in for the app's backend (the real server can't be had here): what the app's background
// services send about the device: the chat SDK's log files and the user's location.
package com.MIRIVO.sph.server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** app/imLog/upload, user/location. */
final class DeviceApi extends Api {

	DeviceApi(SphServer s) {
		super(s);
		s.on("app/imLog/upload", SphServer.Need.USER, this::imLog);
		s.on("user/location", SphServer.Need.USER, this::location);
	}

	/** fileName, fileContent (Base64): kept with the user under its name. */
	private JsonElement imLog(SphServer.Req r) {
		String name = r.str("fileName");
		if (name.isEmpty()) {
			throw new SphServer.Fail(1, "缺少文件名");
		}
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(r.str("fileContent"));
		} catch (IllegalArgumentException e) {
			throw new SphServer.Fail(1, "文件内容有误");
		}
		r.user().imLogs.put(name, new String(bytes, StandardCharsets.UTF_8));
		return obj("fileName", name);
	}

	/** province, city, district of the user's last location fix. */
	private JsonElement location(SphServer.Req r) {
		Store.User u = r.user();
		u.location = String.join(" ", r.str("province"), r.str("city"), r.str("district")).trim();
		return null;
	}
}
