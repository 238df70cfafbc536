// Stand-in for the app's backend (the real server can't be had here): its state, kept in memory
// for the life of the server (users, sessions, SMS codes, goods, likes, follows, articles,
// messages, orders, uploaded files). The server calls it under a lock on this object.
package com.MIRIVO.sph.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

	public static final class User {
		public int id;
		public String phone;
		public String nickName;
		public String headImg = "";
		public String signature = "";
		public int sex = 3;
		public String birth = "";
		public int isMerchant;
		/** -1 never applied, 0 being checked, 1 refused, 2 passed */
		public int authState = -1;
		public int creditScore = 100;
		public int status = 1;
		public String workTime = "";
		public String identityName = "";
		/** token of the user's chat account ("sph" + id) */
		public String chatToken;
		/** true until the first login has been answered */
		public boolean newUser = true;
		public String cash = "0.00";
		public String coins = "0";
		/** the push registration id of the user's device (the jpushId request header) */
		public String jpushId = "";
		/** IM log files the app uploaded (app/imLog/upload): name -> content */
		public final Map<String, String> imLogs = new LinkedHashMap<>();
		/** "province city district" that user/location last sent */
		public String location = "";
	}

	public static final class Goods {
		public String id;
		public int ownerId;
		public String name;
		public String brandId;
		public String subCateId;
		public String salePrice;
		public String purchasePrice;
		public String usageStateId;
		public String sex = "";
		public String size = "";
		public int bizType = 5;
		/** 1 on sale, 2 locked, 8 off the shelf, 100 sold */
		public int state = 1;
		public List<String> pics = new ArrayList<>();
		public String desc = "";
		public long publishTime;
		public int browseNum;
		/** 货到付款: the buyer pays a deposit, the rest when the goods arrive */
		public boolean cashOnDelivery;
	}

	public static final class Article {
		public String id;
		public int userId;
		public String typeId;
		public String title;
		public String content = "";
		public List<String> pics = new ArrayList<>();
		public float ratio = 1f;
		public long time;
		public final Set<Integer> ups = new HashSet<>();
		public int views;
		public int comments;
	}

	public static final class Message {
		public String id;
		public int userId;
		public int fromUserId;
		/** as the app's lists number them: 1 likes and comments, 2 new fans, 3 seller's, 4 buyer's, 5 system notices */
		public int type;
		public String title;
		public String content;
		public String linkUrl = "";
		public String thumbnail = "";
		public long time;
		public boolean read;
		/** handed to the app's own list of types 1 and 2 (MessageFromDbListAct), which keeps it: sent once */
		public boolean delivered;
	}

	public static final class Order {
		public String id;
		public int buyerId;
		public int sellerId;
		/** 1 to pay, 2 to send out, 3 to receive, 7 done, 9 closed (cancelled, or refunded when refundState is 4) */
		public int state;
		public boolean refunding;
		public boolean evaluated;
		/** the goods bought in it */
		public final List<String> goodsIds = new ArrayList<>();
		public String orderNo;
		/** the lines of goodsIds: the number, the price paid, the gift picked */
		public final List<OrderGoods> goods = new ArrayList<>();
		/** the address's fields as the address book keeps them (AddressInfoBean names), with addressId */
		public Map<String, String> address = new LinkedHashMap<>();
		public String expressId = "";
		/** money: goods, postage, the coupon and red packets taken off, and what is to be paid */
		public double goodsFee;
		public double expressFee;
		public double bonusMoney;
		public double redbagTotal;
		/** the part of the buyer's balance (coins) used */
		public double coinTotal;
		/** the part of the buyer's cash balance (withdrawable income) used */
		public double cashFee;
		public double needFee;
		/** a cash-on-delivery order's deposit (needFee before the balance and income) and the rest, paid on delivery; finalFee 0 for other orders */
		public double prepayFee;
		public double finalFee;
		public String bonusId = "";
		public final List<String> redbagIds = new ArrayList<>();
		public long createTime;
		/** when an unpaid order closes by itself */
		public long payDeadline;
		public long payTime;
		public String payWay = "";
		/** the seller's parcel and, for a refund with return, the buyer's */
		public String expressType = "";
		public String expressNo = "";
		public String returnExpressType = "";
		public String returnExpressNo = "";
		/** what happened to the parcels: {time, text}, oldest first */
		public final List<String[]> track = new ArrayList<>();
		/** 0 none, 1 asked (the seller decides), 2 agreed, the buyer sends the goods back, 3 sent back, 4 refunded, 5 refused */
		public int refundState;
		public String refundReason = "";
		public boolean deletedByBuyer;
	}

	/** One line of an order: a goods (or a care service) with its number, price and the gift picked. */
	public static final class OrderGoods {
		public String goodsId;
		public int num = 1;
		public String price;
		public String attachGoodsId = "";
		/** the goods put on sale again by the buyer (v2/user/goods/reSell) */
		public String resoldGoodsId = "";
	}

	/** A white-gloves booking: the pieces the staff received and priced for its owner. */
	public static final class GlovesBooking {
		public String id;
		public String bookingNo;
		public int userId;
		public String remark = "";
		public long createTime;
		public final List<GlovesGoods> goods = new ArrayList<>();
		/** the user's address the goods go back to */
		public String addressId = "";
		public String expressType = "";
		public String expressNo = "";
	}

	public static final class GlovesGoods {
		public String barcode;
		public String name;
		public String brandId;
		public String subCateId;
		public String usageStateId;
		public String desc = "";
		public String pic;
		public String salePrice;
		public String minCheckPrice;
		public String maxCheckPrice;
		/** 0 described by its owner, not priced yet; 1 priced, waiting for the owner; 2 agreed (goodsId on sale); 3 refused, sent back */
		public int state = 1;
		public String goodsId;
		/** a piece its owner described (gloves/booking/goodsapply): its id there, owner, price hoped for, photos */
		public String tradeId;
		public int userId;
		public String expectPrice = "";
		public final List<String> pics = new ArrayList<>();
		/** the share of the price the owner gave to charity on agreeing (0, 5, 10, 100), "" for none */
		public String commonwealRate = "";
	}

	public static final class StoredFile {
		public final byte[] bytes;
		public final String contentType;

		StoredFile(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 10001;
	private int nextId = 100001;

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	/** sessions ended by logout: a late request naming one is served as anonymous, not expired */
	final Set<String> endedSessions = new HashSet<>();
	final Map<String, String> smsCodes = new HashMap<>();
	/** third-party openid -> user id */
	final Map<String, Integer> thirdBindings = new HashMap<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	/** user id -> liked goods ids, in the order liked */
	final Map<Integer, LinkedHashSet<String>> likes = new HashMap<>();
	/** user id -> followed seller ids */
	final Map<Integer, Set<Integer>> follows = new HashMap<>();
	/** user id -> followed brand ids */
	final Map<Integer, Set<String>> brandFollows = new HashMap<>();
	/** user id -> goods or care-service id -> number, in the order added */
	final Map<Integer, LinkedHashMap<String, Integer>> carts = new HashMap<>();
	/** user id -> goods id -> price-drop notice {notifyPrice, sendPhoneMsg} */
	final Map<Integer, Map<String, String[]>> priceNotices = new HashMap<>();
	final List<Article> articles = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, StoredFile> files = new HashMap<>();
	final Map<String, GlovesBooking> glovesBookings = new LinkedHashMap<>();
	/** tradeId -> a piece its owner described, booked or not */
	final Map<String, GlovesGoods> glovesPieces = new LinkedHashMap<>();
	/** user id -> addressId -> the address's fields (AddressInfoBean names), kept by AccountApi */
	final Map<Integer, LinkedHashMap<String, Map<String, String>>> addresses = new HashMap<>();
	public final TradeIns tradeIns = new TradeIns(this);
	public final Wallet wallet = new Wallet(this);
	/** ids of the goods of shop.json, in its order (topics name goods by index) */
	final List<String> seedGoodsIds = new ArrayList<>();

	Store(ShopData shop) {
		seed(shop);
	}

	String nextId() {
		return String.valueOf(nextId++);
	}

	// ---------------- users, sessions, codes ----------------

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public User user(int id) {
		return users.get(id);
	}

	User createUser(String phone) {
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		u.chatToken = token();
		users.put(u.id, u);
		return u;
	}

	String openSession(User u) {
		String sid = token();
		sessions.put(sid, u.id);
		return sid;
	}

	void endSession(String sid) {
		if (sessions.remove(sid) != null) {
			endedSessions.add(sid);
		}
	}

	User userOfSession(String sid) {
		Integer id = sessions.get(sid);
		return id == null ? null : users.get(id);
	}

	String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** True when the code is the one made for this phone; a matching code is used up. */
	boolean useSmsCode(String phone, String code) {
		if (code != null && code.equals(smsCodes.get(phone))) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	// ---------------- goods ----------------

	/** Puts a goods on sale as a release does: a new id, published now. */
	public synchronized Goods publish(Goods g) {
		g.id = nextId();
		g.state = 1;
		g.publishTime = System.currentTimeMillis();
		goods.put(g.id, g);
		return g;
	}

	/** A user's goods (those not deleted), in the order released. */
	public synchronized List<Goods> goodsOf(int ownerId) {
		List<Goods> list = new ArrayList<>();
		for (Goods g : goods.values()) {
			if (g.ownerId == ownerId) {
				list.add(g);
			}
		}
		return list;
	}

	// ---------------- orders ----------------

	/**
	 * A buyer's order of a goods on sale, as a purchase makes it: unpaid, the goods held (its lines
	 * and money come from the goods, OrderApi.expire).
	 */
	public synchronized Order placeOrder(User buyer, Goods g) {
		Order o = new Order();
		o.id = nextId();
		o.buyerId = buyer.id;
		o.sellerId = g.ownerId;
		o.goodsIds.add(g.id);
		o.state = 1;
		o.createTime = System.currentTimeMillis();
		g.state = 2;
		orders.add(o);
		return o;
	}

	/** The buyer pays: the order waits for the seller to send it out. */
	public synchronized void pay(Order o) {
		o.state = 2;
		o.payTime = System.currentTimeMillis();
	}

	/** The buyer asks for the money back; the seller decides. */
	public synchronized void askRefund(Order o, String reason) {
		o.refundState = 1;
		o.refunding = true;
		o.refundReason = reason;
	}

	/** The buyer confirms the goods arrived: the order is done and its goods sold. */
	public synchronized void receive(Order o) {
		o.state = 7;
		o.goodsIds.forEach(id -> goods.get(id).state = 100);
	}

	// ---------------- likes, follows ----------------

	boolean isLiked(User u, String goodsId) {
		return u != null && likes.containsKey(u.id) && likes.get(u.id).contains(goodsId);
	}

	/** Returns true when the like is new. */
	boolean like(User u, String goodsId) {
		return likes.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(goodsId);
	}

	void unlike(User u, String goodsId) {
		if (likes.containsKey(u.id)) {
			likes.get(u.id).remove(goodsId);
		}
	}

	int likeCount(String goodsId) {
		int n = 0;
		for (Set<String> s : likes.values()) {
			if (s.contains(goodsId)) {
				n++;
			}
		}
		return n;
	}

	boolean follows(User u, int sellerId) {
		return u != null && follows.getOrDefault(u.id, Set.of()).contains(sellerId);
	}

	int fansCount(int sellerId) {
		int n = 0;
		for (Set<Integer> s : follows.values()) {
			if (s.contains(sellerId)) {
				n++;
			}
		}
		return n;
	}

	boolean followsBrand(User u, String brandId) {
		return u != null && brandFollows.getOrDefault(u.id, Set.of()).contains(brandId);
	}

	/**
	 * Goods put on sale at once by the user of this phone (made if new), as a seller's release
	 * does; for tests that need goods of their own.
	 */
	public synchronized Goods addGoods(String ownerPhone, String name, String brandId, String subCateId, String usageStateId, String salePrice) {
		User owner = userByPhone(ownerPhone);
		if (owner == null) {
			owner = createUser(ownerPhone);
			owner.newUser = false;
		}
		Goods g = new Goods();
		g.id = nextId();
		g.ownerId = owner.id;
		g.name = name;
		g.brandId = brandId;
		g.subCateId = subCateId;
		g.usageStateId = usageStateId;
		g.salePrice = salePrice;
		g.purchasePrice = "";
		g.pics.add("pic:goods-" + g.id);
		g.publishTime = System.currentTimeMillis();
		goods.put(g.id, g);
		return g;
	}

	/** What a user's likes and follows hold (the app sends likes and follows without waiting for the answer). */
	public synchronized boolean likes(User u, String goodsId) {
		return isLiked(u, goodsId);
	}

	public synchronized boolean followsBrandOf(User u, String brandId) {
		return followsBrand(u, brandId);
	}

	// ---------------- messages ----------------

	public Message addMessage(int userId, int fromUserId, int type, String title, String content, String linkUrl, String thumbnail) {
		Message m = new Message();
		m.id = nextId();
		m.userId = userId;
		m.fromUserId = fromUserId;
		m.type = type;
		m.title = title;
		m.content = content;
		m.linkUrl = linkUrl == null ? "" : linkUrl;
		m.thumbnail = thumbnail == null ? "" : thumbnail;
		m.time = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	int unreadCount(User u) {
		int n = 0;
		if (u != null) {
			for (Message m : messages) {
				if (m.userId == u.id && !m.read) {
					n++;
				}
			}
		}
		return n;
	}

	// ---------------- white gloves ----------------

	/** A booking the user made (AddGlovesAct); it has no goods until the staff price them. */
	public synchronized GlovesBooking bookGloves(User u, String remark) {
		GlovesBooking b = new GlovesBooking();
		b.id = nextId();
		b.bookingNo = "BG" + b.id;
		b.userId = u.id;
		b.remark = remark == null ? "" : remark;
		b.createTime = System.currentTimeMillis();
		glovesBookings.put(b.id, b);
		return b;
	}

	/** The staff's side, which no app screen does: a received piece priced for the owner to accept. */
	public synchronized GlovesGoods appraise(GlovesBooking b, String name, String brandId, String subCateId, String usageStateId,
			String salePrice, String minCheckPrice, String maxCheckPrice) {
		GlovesGoods gg = new GlovesGoods();
		gg.barcode = "G" + nextId();
		gg.name = name;
		gg.brandId = brandId;
		gg.subCateId = subCateId;
		gg.usageStateId = usageStateId;
		gg.pic = "pic:gloves-" + gg.barcode;
		gg.salePrice = salePrice;
		gg.minCheckPrice = minCheckPrice;
		gg.maxCheckPrice = maxCheckPrice;
		b.goods.add(gg);
		return gg;
	}

	/** A piece its owner described for a booking to come (gloves/booking/goodsapply); not priced yet. */
	public synchronized GlovesGoods describeGloves(User u, String name, String brandId, String subCateId, String usageStateId,
			String expectPrice, String desc, List<String> pics) {
		GlovesGoods gg = new GlovesGoods();
		gg.tradeId = nextId();
		gg.userId = u.id;
		gg.name = name;
		gg.brandId = brandId;
		gg.subCateId = subCateId;
		gg.usageStateId = usageStateId;
		gg.expectPrice = expectPrice;
		gg.desc = desc == null ? "" : desc;
		gg.pics.addAll(pics);
		gg.pic = pics.isEmpty() ? "pic:gloves-" + gg.tradeId : pics.get(0);
		gg.state = 0;
		glovesPieces.put(gg.tradeId, gg);
		return gg;
	}

	/** The described piece joins a booking, under the platform's number for it. */
	public synchronized void bookPiece(GlovesBooking b, GlovesGoods gg) {
		gg.barcode = "G" + gg.tradeId;
		b.goods.add(gg);
	}

	/** The booking of this number, or null. */
	public synchronized GlovesBooking glovesBooking(String bookingNo) {
		for (GlovesBooking b : glovesBookings.values()) {
			if (b.bookingNo.equals(bookingNo)) {
				return b;
			}
		}
		return null;
	}

	/** The staff's side: a piece its owner described arrived and is priced for the owner to accept. */
	public synchronized void priceGloves(GlovesGoods gg, String salePrice, String minCheckPrice, String maxCheckPrice) {
		gg.salePrice = salePrice;
		gg.minCheckPrice = minCheckPrice;
		gg.maxCheckPrice = maxCheckPrice;
		gg.state = 1;
	}

	/** The owner agreed to the price: the piece goes on sale as white-gloves goods. */
	Goods publishGloves(GlovesBooking b, GlovesGoods gg, String price) {
		Goods g = new Goods();
		g.id = nextId();
		g.ownerId = b.userId;
		g.name = gg.name;
		g.brandId = gg.brandId;
		g.subCateId = gg.subCateId;
		g.salePrice = price;
		g.purchasePrice = "";
		g.usageStateId = gg.usageStateId;
		g.bizType = 10;
		g.desc = gg.desc;
		g.pics.addAll(gg.pics.isEmpty() ? List.of(gg.pic) : gg.pics);
		g.publishTime = System.currentTimeMillis();
		goods.put(g.id, g);
		gg.state = 2;
		gg.goodsId = g.id;
		return g;
	}

	// ---------------- files ----------------

	/** Keeps the bytes and returns the id they are served under (files/ID). */
	String addFile(byte[] bytes, String ext, String contentType) {
		String id = "f" + nextId() + ext;
		files.put(id, new StoredFile(bytes, contentType));
		return id;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	// ---------------- seed ----------------

	private void seed(ShopData shop) {
		long now = System.currentTimeMillis();
		for (JsonElement e : shop.arr("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = createUser(o.get("phone").getAsString());
			u.nickName = o.get("nickName").getAsString();
			u.headImg = o.get("headImg").getAsString();
			u.signature = o.get("signature").getAsString();
			u.sex = o.get("sex").getAsInt();
			u.isMerchant = o.get("isMerchant").getAsInt();
			u.authState = o.get("authState").getAsInt();
			u.newUser = false;
		}
		int i = 0;
		for (JsonElement e : shop.arr("goods")) {
			JsonObject o = e.getAsJsonObject();
			Goods g = new Goods();
			g.id = nextId();
			g.ownerId = userByPhone(o.get("owner").getAsString()).id;
			g.name = o.get("name").getAsString();
			g.brandId = o.get("brandId").getAsString();
			g.subCateId = o.get("subCateId").getAsString();
			g.salePrice = o.get("salePrice").getAsString();
			g.purchasePrice = o.get("purchasePrice").getAsString();
			g.usageStateId = o.get("usageStateId").getAsString();
			g.sex = o.get("sex").getAsString();
			g.size = o.get("size").getAsString();
			g.bizType = o.get("bizType").getAsInt();
			g.desc = o.get("desc").getAsString();
			o.getAsJsonArray("pics").forEach(p -> g.pics.add(p.getAsString()));
			g.publishTime = now - o.get("daysAgo").getAsLong() * 86400000L - (i++) * 60000L;
			goods.put(g.id, g);
			seedGoodsIds.add(g.id);
		}
		i = 0;
		for (JsonElement e : shop.arr("articles")) {
			JsonObject o = e.getAsJsonObject();
			Article a = new Article();
			a.id = nextId();
			a.userId = userByPhone(o.get("owner").getAsString()).id;
			a.typeId = o.get("typeId").getAsString();
			a.title = o.get("title").getAsString();
			a.content = o.get("content").getAsString();
			a.ratio = o.get("ratio").getAsFloat();
			o.getAsJsonArray("pics").forEach(p -> a.pics.add(p.getAsString()));
			a.time = now - o.get("daysAgo").getAsLong() * 86400000L - (i++) * 60000L;
			articles.add(a);
		}
	}
}
