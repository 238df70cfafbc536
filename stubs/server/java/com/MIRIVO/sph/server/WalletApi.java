// Stand-in for the app's backend (the real server can't be had here): the user's balances and
// their records.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** user/wallet/summary, user/wallet/detail/list. */
final class WalletApi extends Api {

	WalletApi(SphServer s) {
		super(s);
		s.on("user/wallet/summary", SphServer.Need.USER, this::summary);
		s.on("user/wallet/detail/list", SphServer.Need.USER, this::details);
	}

	/** MyEarnBean: cash balance and income, the trade-in balance and all it took in. */
	private JsonElement summary(SphServer.Req r) {
		Store.User u = r.user();
		return obj("cashBalance", u.cash, "income", store.wallet.income(u, false).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), "payAccount", "",
				"coinBalance", u.coins, "coinTotal", Wallet.text(store.wallet.income(u, true)));
	}

	/**
	 * MyEarnListBean: a page of the records, newest first; type 1 the trade-in balance, else cash;
	 * revenueType 1 what came in, 2 what went out, else both.
	 */
	private JsonElement details(SphServer.Req r) {
		Store.User u = r.user();
		boolean coin = r.str("type").equals("1");
		int revenueType = r.num("revenueType", 0);
		List<Wallet.Record> mine = new ArrayList<>();
		for (Wallet.Record w : store.wallet.records) {
			int in = w.money.signum() >= 0 ? 1 : 2;
			if (w.userId == u.id && w.coin == coin && (revenueType == 0 || revenueType == in)) {
				mine.add(0, w);
			}
		}
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Wallet.Record w : page(mine, pageIndex)) {
			String amount = coin ? Wallet.text(w.money.abs()) : w.money.abs().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
			result.add(obj("createTime", Store.time(w.time), "title", w.title, "subTitle", w.subTitle,
					"money", (w.money.signum() >= 0 ? "+" : "-") + amount, "revenueType", w.money.signum() >= 0 ? "1" : "2"));
		}
		return paging(obj("result", result), mine.size(), pageIndex);
	}
}
