// Stand-in for the app's backend (the real server can't be had here): the users' balances (cash
// and the shop's trade-in balance) and their records, kept in memory.
package com.MIRIVO.sph.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Wallet {

	public static final class Record {
		public int userId;
		/** true for the trade-in balance, false for cash */
		public boolean coin;
		public String title;
		public String subTitle;
		/** signed amount */
		public BigDecimal money;
		public long time;
	}

	private final Store store;
	final List<Record> records = new ArrayList<>();

	Wallet(Store store) {
		this.store = store;
	}

	/** Adds money (negative to take it) to the user's cash or trade-in balance, with its record. */
	public Record add(Store.User u, boolean coin, BigDecimal money, String title, String subTitle) {
		synchronized (store) {
			Record r = new Record();
			r.userId = u.id;
			r.coin = coin;
			r.title = title;
			r.subTitle = subTitle;
			r.money = money;
			r.time = System.currentTimeMillis();
			records.add(r);
			if (coin) {
				u.coins = text(new BigDecimal(u.coins).add(money));
			} else {
				u.cash = new BigDecimal(u.cash).add(money).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
			}
			return r;
		}
	}

	/** What the user earned into the cash or trade-in balance so far (sales, trade-ins); money an order gives back (余额退回, 收入退回) is none. */
	BigDecimal income(Store.User u, boolean coin) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Record r : records) {
			if (r.userId == u.id && r.coin == coin && r.money.signum() > 0 && !r.title.endsWith("退回")) {
				sum = sum.add(r.money);
			}
		}
		return sum;
	}

	static String text(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}
}
