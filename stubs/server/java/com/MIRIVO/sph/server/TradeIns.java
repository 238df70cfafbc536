// Stand-in for the app's backend (the real server can't be had here): trade-ins (old goods taken
// back for the shop's balance), kept in memory, with the platform's side that no app screen does
// (appraising, inspecting, sending goods back).
package com.MIRIVO.sph.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TradeIns {

	public static final int CHECKING = 1;
	public static final int TO_SEND = 2;
	public static final int SENT = 3;
	public static final int TO_CONFIRM = 4;
	public static final int RECYCLED = 5;
	public static final int RETURNING = 6;
	public static final int RETURNED = 7;
	public static final int CLOSED = 8;
	public static final int TO_GLOVES = 9;

	public static final class Exchange {
		public String id;
		public int userId;
		public String brandId;
		public String subCateId;
		public String describe;
		public final List<String> pics = new ArrayList<>();
		/** the return address as it was given (AddressInfoBean names) */
		public Map<String, String> returnAddress;
		/** CHECKING .. TO_GLOVES */
		public int state = CHECKING;
		public double evaluatePrice;
		public double submitPrice;
		public String submitDesc = "";
		/** why it was closed */
		public String tip = "";
		public String sellerExpressType = "";
		public String sellerExpressNo = "";
		public String platformExpressType = "";
		public String platformExpressNo = "";
		/** the white-gloves booking it went to */
		public String glovesId = "";
		public long time;
	}

	private final Store store;
	final Map<String, Exchange> exchanges = new LinkedHashMap<>();

	TradeIns(Store store) {
		this.store = store;
	}

	/** A trade-in the user released (exchange/publish). */
	public Exchange add(Store.User u, String brandId, String subCateId, String describe, List<String> pics, Map<String, String> returnAddress) {
		synchronized (store) {
			return newExchange(u, brandId, subCateId, describe, pics, returnAddress);
		}
	}

	private Exchange newExchange(Store.User u, String brandId, String subCateId, String describe, List<String> pics, Map<String, String> returnAddress) {
		Exchange e = new Exchange();
		e.id = store.nextId();
		e.userId = u.id;
		e.brandId = brandId;
		e.subCateId = subCateId;
		e.describe = describe;
		e.pics.addAll(pics);
		e.returnAddress = new LinkedHashMap<>(returnAddress);
		e.time = System.currentTimeMillis();
		exchanges.put(e.id, e);
		return e;
	}

	/** The user's trade-ins, newest first. */
	public List<Exchange> of(int userId) {
		synchronized (store) {
			List<Exchange> list = new ArrayList<>();
			exchanges.values().forEach(e -> {
				if (e.userId == userId) {
					list.add(0, e);
				}
			});
			return list;
		}
	}

	/** The platform's side: a first estimate from the photos; the owner may send the goods now. */
	public void appraise(Exchange e, double evaluatePrice) {
		synchronized (store) {
			check(e, CHECKING);
			e.evaluatePrice = evaluatePrice;
			e.state = TO_SEND;
		}
	}

	/** The platform's side: the goods will not be taken. */
	public void reject(Exchange e, String reason) {
		synchronized (store) {
			check(e, CHECKING);
			e.tip = reason;
			e.state = CLOSED;
		}
	}

	/** The platform's side: the goods arrived and were inspected; the owner decides on the price. */
	public void inspect(Exchange e, double submitPrice, String submitDesc) {
		synchronized (store) {
			check(e, SENT);
			e.submitPrice = submitPrice;
			e.submitDesc = submitDesc;
			e.state = TO_CONFIRM;
		}
	}

	/** The platform's side: the goods the owner kept went back by express. */
	public void shipBack(Exchange e, String expressType, String expressNo) {
		synchronized (store) {
			check(e, RETURNING);
			e.platformExpressType = expressType;
			e.platformExpressNo = expressNo;
		}
	}

	private static void check(Exchange e, int state) {
		if (e.state != state) {
			throw new IllegalStateException("trade-in " + e.id + " is in state " + e.state + ", not " + state);
		}
	}
}
