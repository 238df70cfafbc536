// Stand-in for the app's backend (the real server can't be had here): the community side. Articles
// and posts (Store.articles) with their pictures, tags and linked goods, likes, comments and
// replies, reports and removals, publishing a picture post or a show-order, one's own posts.
package com.MIRIVO.sph.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sns/article/up, sns/article/detail, sns/comment/submit, sns/comment/list, sns/comment/up,
 * sns/comment/reply/list, sns/reportOrRemove, sns/freePublish, sns/showGoods, sns/goods,
 * sns/showOrderNew, sns/my/publishes. Made after MerchantApi: a comment on what is no article (a
 * seller's reply to an evaluation) goes to the sns/comment/submit it serves; and after OrderApi:
 * an evaluation (its sns/evaluateNew) sent with isShow "1" is also the order's show-order.
 */
final class SnsApi extends Api {

	/** Article types: 1 topic, 2 a picture post (diary, star goods), 3 a show-order. */
	static final String TYPE_POST = "2";
	static final String TYPE_SHOW_ORDER = "3";
	/** Comments (and replies of a comment) that a detail (and a comment row) shows at first. */
	private static final int SHOWN = 3;
	private static final int MAX_PICS = 9;
	private static final int MAX_GOODS = 8;
	private static final int MAX_TEXT = 200;

	/** What a published post keeps beyond Store.Article. */
	private static final class Post {
		/** PicTagNetBean list: url, width, height, tags (type, tid, content, rotate, x, y) */
		JsonArray pics = new JsonArray();
		final List<String> goodsIds = new ArrayList<>();
		String orderId;
	}

	private static final class Comment {
		String id;
		String articleId;
		/** the comment replied to, null for a comment on the article */
		String parentId;
		int userId;
		String content;
		long time;
		final Set<Integer> ups = new LinkedHashSet<>();
	}

	private final Map<String, Post> posts = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	/** "type:id:userId" of each report made */
	private final Set<String> reports = new HashSet<>();
	/** order id -> the show-order article made of it (OrderApi's, for the order's buttons) */
	private final Map<String, String> shownOrders = server.orders().shownOrders;

	SnsApi(SphServer s) {
		super(s);
		s.on("sns/article/up", SphServer.Need.USER, this::articleUp);
		s.on("sns/article/detail", SphServer.Need.OPTIONAL, this::detail);
		SphServer.Handler evaluations = s.handler("sns/comment/submit");
		s.on("sns/comment/submit", SphServer.Need.USER,
				r -> evaluations != null && !isArticle(r.str("articleId")) ? evaluations.handle(r) : submit(r));
		s.on("sns/comment/list", SphServer.Need.OPTIONAL, this::commentList);
		s.on("sns/comment/up", SphServer.Need.USER, this::commentUp);
		s.on("sns/comment/reply/list", SphServer.Need.OPTIONAL, this::replyList);
		s.on("sns/reportOrRemove", SphServer.Need.USER, this::reportOrRemove);
		s.on("sns/freePublish", SphServer.Need.USER, this::freePublish);
		s.on("sns/showGoods", SphServer.Need.USER, this::showGoods);
		s.on("sns/goods", SphServer.Need.USER, this::orderGoods);
		s.on("sns/showOrderNew", SphServer.Need.USER, this::showOrder);
		SphServer.Handler evaluate = s.handler("sns/evaluateNew");
		s.on("sns/evaluateNew", SphServer.Need.USER, r -> evaluateAndShow(evaluate, r));
		s.on("sns/my/publishes", SphServer.Need.USER, this::myPublishes);
	}

	// ---------------- articles ----------------

	private boolean isArticle(String id) {
		return store.articles.stream().anyMatch(a -> a.id.equals(id));
	}

	private Store.Article article(String id) {
		for (Store.Article a : store.articles) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		throw new SphServer.Fail(404, "该内容已被删除");
	}

	/** targetId, operate (1 like, 0 take the like back). Answers isUp and upNum. */
	private JsonElement articleUp(SphServer.Req r) {
		Store.User u = r.user();
		Store.Article a = article(r.str("targetId"));
		return up(r, u, a.ups, "articleId", a.id);
	}

	/** operate 1 adds u's like to ups, else takes it back; answers {idName: id, isUp, upNum}. */
	private JsonObject up(SphServer.Req r, Store.User u, Set<Integer> ups, String idName, String id) {
		if (r.str("operate").equals("1")) {
			ups.add(u.id);
		} else {
			ups.remove(u.id);
		}
		return obj(idName, id, "isUp", ups.contains(u.id) ? 1 : 0, "upNum", ups.size());
	}

	/** DisCoveryDetailBean of articleId; a first load (no fresh) counts a view. */
	private JsonElement detail(SphServer.Req r) {
		Store.Article a = article(r.str("articleId"));
		if (!r.str("fresh").equals("1")) {
			a.views++;
		}
		Store.User author = store.user(a.userId);
		JsonObject user = userJson(author, r.user);
		user.addProperty("likeNum", String.valueOf(store.fansCount(author.id)));
		Post post = post(a);
		JsonArray ups = new JsonArray();
		for (Integer id : a.ups) {
			Store.User liker = store.user(id);
			ups.add(obj("userId", liker.id, "nickName", liker.nickName, "headImg", server.url(liker.headImg)));
		}
		List<Store.Goods> associated = new ArrayList<>();
		post.goodsIds.forEach(id -> associated.add(store.goods.get(id)));
		List<Store.Goods> recommended = new ArrayList<>();
		for (Store.Goods g : find(Map.of("userId", String.valueOf(author.id)))) {
			if (recommended.size() < 4 && !post.goodsIds.contains(g.id)) {
				recommended.add(g);
			}
		}
		String pic = a.pics.isEmpty() ? "" : server.url(a.pics.get(0));
		return obj("articleId", a.id, "title", a.title, "type", Integer.parseInt(a.typeId), "runState", 2,
				"content", a.content, "contentType", 0, "createTime", Store.time(a.time), "user", user,
				"shareInfo", obj("title", a.title, "desc", a.content, "picUrl", pic,
						"linkUrl", server.baseUrl() + "share/article?articleId=" + a.id),
				"isUp", r.user != null && a.ups.contains(r.user.id) ? 1 : 0, "upNum", a.ups.size(),
				"viewNum", a.views, "commentNum", a.comments, "pics", res(post.pics), "upUserList", ups,
				"recommendGoods", goodsList(recommended, r.user), "associatedGoods", goodsList(associated, r.user),
				"commentList", commentPage(a.id, null, 1, SHOWN, r.user, true));
	}

	/** The extra state of an article; a seeded one gets its pictures from Store.Article. */
	private Post post(Store.Article a) {
		return posts.computeIfAbsent(a.id, id -> {
			Post p = new Post();
			for (String ref : a.pics) {
				p.pics.add(obj("url", ref, "width", 750, "height", Math.round(750 * a.ratio), "tags", new JsonArray()));
			}
			return p;
		});
	}

	// ---------------- comments ----------------

	private Comment comment(String id) {
		for (Comment c : comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		throw new SphServer.Fail(1, "该评论已被删除");
	}

	private List<Comment> commentsOf(String articleId, String parentId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) {
			if (c.articleId.equals(articleId) && (parentId == null ? c.parentId == null : parentId.equals(c.parentId))) {
				list.add(c);
			}
		}
		if (parentId == null) {
			// comments newest first, replies in the order they were written
			java.util.Collections.reverse(list);
		}
		return list;
	}

	/** CommentsBean; withReplies adds its first replies and their total as replyList. */
	private JsonObject commentJson(Comment c, Store.User viewer, boolean withReplies) {
		Store.User u = store.user(c.userId);
		JsonObject o = obj("commentId", c.id, "articleId", c.articleId, "content", c.content,
				"user", obj("userId", u.id, "nickName", u.nickName, "headImg", server.url(u.headImg)),
				"createTime", Store.time(c.time), "isUp", viewer != null && c.ups.contains(viewer.id) ? 1 : 0,
				"isAward", 0, "upNum", c.ups.size());
		if (withReplies) {
			o.add("replyList", commentPage(c.articleId, c.id, 1, SHOWN, viewer, false));
		}
		return o;
	}

	/** CommentInfoBean: a page of the comments of an article (parentId null) or of the replies of a comment. */
	private JsonObject commentPage(String articleId, String parentId, int pageIndex, int size, Store.User viewer, boolean withReplies) {
		List<Comment> all = commentsOf(articleId, parentId);
		int from = Math.min(all.size(), (Math.max(pageIndex, 1) - 1) * size);
		JsonArray result = new JsonArray();
		for (Comment c : all.subList(from, Math.min(all.size(), from + size))) {
			result.add(commentJson(c, viewer, withReplies));
		}
		JsonObject page = obj("result", result);
		page.addProperty("pageIndex", Math.max(pageIndex, 1));
		page.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
		page.addProperty("total", all.size());
		return page;
	}

	/** articleId, content, commentId (a reply to that comment). Answers commentId and tip. */
	private JsonElement submit(SphServer.Req r) {
		Store.User u = r.user();
		Store.Article a = article(r.str("articleId"));
		String content = r.str("content");
		if (content.isEmpty()) {
			throw new SphServer.Fail(1, "评论内容不能为空");
		}
		if (content.length() > MAX_TEXT) {
			throw new SphServer.Fail(1, "评论不能超过" + MAX_TEXT + "字");
		}
		Comment c = new Comment();
		if (!r.str("commentId").isEmpty()) {
			Comment parent = comment(r.str("commentId"));
			if (!parent.articleId.equals(a.id)) {
				throw new SphServer.Fail(1, "该评论不属于这篇文章");
			}
			// a reply to a reply joins the thread of the comment it answers
			c.parentId = parent.parentId == null ? parent.id : parent.parentId;
		}
		c.id = store.nextId();
		c.articleId = a.id;
		c.userId = u.id;
		c.content = content;
		c.time = System.currentTimeMillis();
		comments.add(c);
		a.comments++;
		int to = c.parentId == null ? a.userId : comment(c.parentId).userId;
		if (to != u.id) {
			store.addMessage(to, u.id, 5, c.parentId == null ? "新评论" : "新回复", u.nickName + "：" + content,
					server.url("link:discoveryDetail?articleId=" + a.id + "&typeId=" + a.typeId), a.pics.isEmpty() ? "" : a.pics.get(0));
		}
		return obj("commentId", c.id, "tip", c.parentId == null ? "评论成功" : "回复成功");
	}

	/** articleId, pageIndex: CommentInfoBean, each comment with its first replies. */
	private JsonElement commentList(SphServer.Req r) {
		Store.Article a = article(r.str("articleId"));
		return commentPage(a.id, null, r.num("pageIndex", 1), PAGE_SIZE, r.user, true);
	}

	/** commentId, pageIndex: the comment (CommentsBean) with a page of its replies as replyList. */
	private JsonElement replyList(SphServer.Req r) {
		Comment c = comment(r.str("commentId"));
		JsonObject o = commentJson(c, r.user, false);
		o.add("replyList", commentPage(c.articleId, c.id, r.num("pageIndex", 1), PAGE_SIZE, r.user, false));
		return o;
	}

	/** targetId (a comment), operate (1 like, 0 take it back). */
	private JsonElement commentUp(SphServer.Req r) {
		Store.User u = r.user();
		Comment c = comment(r.str("targetId"));
		return up(r, u, c.ups, "commentId", c.id);
	}

	/**
	 * aceId, type (1 an article, 3 a comment), operationType (1 report, 2 remove), publisherId. Only
	 * its writer removes a thing (a comment goes with its replies); a user reports a thing once.
	 */
	private JsonElement reportOrRemove(SphServer.Req r) {
		Store.User u = r.user();
		String id = r.str("aceId");
		String type = r.str("type");
		int writer;
		if (type.equals("1")) {
			writer = article(id).userId;
		} else if (type.equals("3")) {
			writer = comment(id).userId;
		} else {
			throw new SphServer.Fail(1, "不支持的类型");
		}
		if (r.str("operationType").equals("2")) {
			if (writer != u.id) {
				throw new SphServer.Fail(1, "只能删除自己发布的内容");
			}
			if (type.equals("1")) {
				Store.Article a = article(id);
				store.articles.remove(a);
				comments.removeIf(c -> c.articleId.equals(a.id));
				shownOrders.values().remove(a.id);
			} else {
				Comment c = comment(id);
				int before = comments.size();
				comments.removeIf(x -> x == c || c.id.equals(x.parentId));
				for (Store.Article a : store.articles) {
					if (a.id.equals(c.articleId)) {
						a.comments -= before - comments.size();
					}
				}
			}
			return null;
		}
		if (!r.str("operationType").equals("1")) {
			throw new SphServer.Fail(1, "不支持的操作");
		}
		if (!reports.add(type + ":" + id + ":" + u.id)) {
			throw new SphServer.Fail(1, "您已经举报过了");
		}
		return null;
	}

	// ---------------- publishing ----------------

	/**
	 * freePubJson: {summary, pics: [{url, width, height, tags: [{type, tid, content, rotate, x, y}]}],
	 * goodsIds}. Makes a picture post (type 2). Answers articleId.
	 */
	private JsonElement freePublish(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject json = parse(r.str("freePubJson"));
		Post post = new Post();
		post.pics = pics(json);
		JsonArray ids = json.has("goodsIds") ? json.getAsJsonArray("goodsIds") : new JsonArray();
		if (ids.size() > MAX_GOODS) {
			throw new SphServer.Fail(1, "最多添加" + MAX_GOODS + "件商品");
		}
		for (JsonElement id : ids) {
			Store.Goods g = store.goods.get(id.getAsString());
			if (g == null) {
				throw new SphServer.Fail(1, "商品不存在");
			}
			post.goodsIds.add(g.id);
		}
		for (JsonElement p : post.pics) {
			for (JsonElement t : p.getAsJsonObject().getAsJsonArray("tags")) {
				JsonObject tag = t.getAsJsonObject();
				tag.addProperty("id", store.nextId());
				tag.addProperty("linkUrl", tagLink(tag));
			}
		}
		return obj("articleId", publish(u, TYPE_POST, summary(json), post).id);
	}

	/** Where a tag leads: a brand to its story, a category or a hot tag to its goods. */
	private String tagLink(JsonObject tag) {
		String tid = ShopData.str(tag, "tid");
		switch (ShopData.str(tag, "type")) {
		case "1":
			return brandLink(tid);
		case "2":
			return server.url("link:secondBrandList?isShowFilterBtn=true&filter=subCateId:" + tid);
		case "3":
			return server.url("link:searchResult?isShowFilterBtn=true&keyword=" + ShopData.str(tag, "content"));
		default:
			return "";
		}
	}

	/** LikeInfoBean: the goods of the user's done orders not shown yet, each with its orderId. */
	private JsonElement showGoods(SphServer.Req r) {
		Store.User u = r.user();
		JsonArray all = new JsonArray();
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Store.Order o = store.orders.get(i);
			if (o.buyerId == u.id && o.state == 7 && !shownOrders.containsKey(o.id)) {
				for (String id : o.goodsIds) {
					JsonObject g = goodsJson(store.goods.get(id), u);
					g.addProperty("orderId", o.id);
					all.add(g);
				}
			}
		}
		int pageIndex = r.num("pageIndex", 1);
		List<JsonElement> list = new ArrayList<>();
		all.forEach(list::add);
		JsonArray result = new JsonArray();
		page(list, pageIndex).forEach(result::add);
		return paging(obj("result", result), list.size(), pageIndex);
	}

	private Store.Order myOrder(Store.User u, String orderId) {
		for (Store.Order o : store.orders) {
			if (o.id.equals(orderId) && o.buyerId == u.id) {
				return o;
			}
		}
		throw new SphServer.Fail(1, "订单不存在");
	}

	/** orderId: SnsGoodsInfoBean, the goods bought in that order of the user. */
	private JsonElement orderGoods(SphServer.Req r) {
		Store.User u = r.user();
		Store.Order o = myOrder(u, r.str("orderId"));
		if (o.goodsIds.isEmpty()) {
			throw new SphServer.Fail(1, "订单中没有商品");
		}
		JsonObject g = goodsJson(store.goods.get(o.goodsIds.get(0)), u);
		g.addProperty("orderId", o.id);
		return obj("goods", g);
	}

	/** showOrderJson: {goodsId, orderId, summary, pics: [{url, width, height}]}. Makes a show-order (type 3), once an order. */
	private JsonElement showOrder(SphServer.Req r) {
		Store.User u = r.user();
		JsonObject json = parse(r.str("showOrderJson"));
		Store.Order o = myOrder(u, ShopData.str(json, "orderId"));
		if (o.state != 7) {
			throw new SphServer.Fail(1, "确认收货后才能晒单");
		}
		if (shownOrders.containsKey(o.id)) {
			throw new SphServer.Fail(1, "这个订单已经晒过了");
		}
		String goodsId = ShopData.str(json, "goodsId");
		if (!o.goodsIds.contains(goodsId)) {
			throw new SphServer.Fail(1, "商品不在这个订单中");
		}
		return obj("articleId", showOrder(u, o, goodsId, summary(json), pics(json)).id);
	}

	/** The order's show-order post (type 3) of its goods goodsId. */
	private Store.Article showOrder(Store.User u, Store.Order o, String goodsId, String summary, JsonArray pics) {
		Post post = new Post();
		post.pics = pics;
		post.goodsIds.add(goodsId);
		post.orderId = o.id;
		Store.Article a = publish(u, TYPE_SHOW_ORDER, summary, post);
		shownOrders.put(o.id, a.id);
		return a;
	}

	/**
	 * sns/evaluateNew's evalJson {orderId, summary, pics, ..., isShow}: the evaluation (OrderApi's);
	 * with isShow "1" its summary and pictures are also published as the order's show-order, as
	 * sns/showOrderNew does, unless the order was shown already.
	 */
	private JsonElement evaluateAndShow(SphServer.Handler evaluate, SphServer.Req r) {
		JsonObject json = parse(r.str("evalJson"));
		boolean show = ShopData.str(json, "isShow").equals("1") && !shownOrders.containsKey(ShopData.str(json, "orderId"));
		String summary = show ? summary(json) : null;
		JsonArray pics = show ? pics(json) : null;
		JsonElement answer = evaluate.handle(r);
		if (show) {
			Store.Order o = myOrder(r.user(), ShopData.str(json, "orderId"));
			showOrder(r.user(), o, o.goodsIds.get(0), summary, pics);
		}
		return answer;
	}

	private JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			if (e.isJsonObject()) {
				return e.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new SphServer.Fail(1, "参数错误");
	}

	private static String summary(JsonObject json) {
		String summary = ShopData.str(json, "summary").trim();
		if (summary.isEmpty()) {
			throw new SphServer.Fail(1, "请输入描述");
		}
		if (summary.length() > MAX_TEXT) {
			throw new SphServer.Fail(1, "描述不能超过" + MAX_TEXT + "字");
		}
		return summary;
	}

	/** The pictures of a post: 1 to 9, each an uploaded url with its size. */
	private static JsonArray pics(JsonObject json) {
		JsonArray in = json.has("pics") && json.get("pics").isJsonArray() ? json.getAsJsonArray("pics") : new JsonArray();
		if (in.size() == 0) {
			throw new SphServer.Fail(1, "请至少上传一张图片");
		}
		if (in.size() > MAX_PICS) {
			throw new SphServer.Fail(1, "最多上传" + MAX_PICS + "张图片");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : in) {
			JsonObject p = e.getAsJsonObject();
			if (ShopData.str(p, "url").isEmpty()) {
				throw new SphServer.Fail(1, "图片还没有上传完");
			}
			JsonObject pic = new JsonObject();
			pic.addProperty("url", ShopData.str(p, "url"));
			pic.addProperty("width", p.has("width") ? p.get("width").getAsInt() : 0);
			pic.addProperty("height", p.has("height") ? p.get("height").getAsInt() : 0);
			pic.add("tags", p.has("tags") ? p.getAsJsonArray("tags").deepCopy() : new JsonArray());
			out.add(pic);
		}
		return out;
	}

	private Store.Article publish(Store.User u, String typeId, String summary, Post post) {
		Store.Article a = new Store.Article();
		a.id = store.nextId();
		a.userId = u.id;
		a.typeId = typeId;
		a.title = summary.length() > 30 ? summary.substring(0, 30) : summary;
		a.content = summary;
		a.time = System.currentTimeMillis();
		for (JsonElement p : post.pics) {
			a.pics.add(ShopData.str(p, "url"));
		}
		JsonObject first = post.pics.get(0).getAsJsonObject();
		int w = first.get("width").getAsInt();
		int h = first.get("height").getAsInt();
		a.ratio = w > 0 && h > 0 ? (float) h / w : 1f;
		store.articles.add(a);
		posts.put(a.id, post);
		return a;
	}

	/** pageIndex: DailyInfoBean, the user's posts and show-orders, newest first. */
	private JsonElement myPublishes(SphServer.Req r) {
		Store.User u = r.user();
		List<Store.Article> mine = new ArrayList<>();
		for (int i = store.articles.size() - 1; i >= 0; i--) {
			Store.Article a = store.articles.get(i);
			if (a.userId == u.id && (a.typeId.equals(TYPE_POST) || a.typeId.equals(TYPE_SHOW_ORDER))) {
				mine.add(a);
			}
		}
		mine.sort((x, y) -> Long.compare(y.time, x.time));
		int pageIndex = r.num("pageIndex", 1);
		JsonArray result = new JsonArray();
		for (Store.Article a : page(mine, pageIndex)) {
			result.add(obj("articleId", a.id, "type", a.typeId, "url", a.pics.isEmpty() ? "" : server.url(a.pics.get(0)),
					"ident", server.url(a.typeId.equals(TYPE_SHOW_ORDER) ? "pic:ident-show-order" : "pic:ident-post"),
					"summary", a.content, "createTime", Store.time(a.time)));
		}
		return paging(obj("result", result), mine.size(), pageIndex);
	}
}
