package com.MIRIVO.sph;

import static com.MIRIVO.sph.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.DailyBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.fragment.HomeDiscoveryFrag;
import com.MIRIVO.sph.server.SphServer;
import com.MIRIVO.sph.server.StandIn;
import com.MIRIVO.sph.server.Store;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.dialog.PublishCommentDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The discovery jobs, driven through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscoveryJobsTest {

	private Application app;
	private SphServer server;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		// the app keeps these in static fields for the whole sandbox: each test starts logged out
		// (as after a logout), on the buyer's side of the mine tab, and with no tap just before
		PreferenceUtils.clearUserData(app);
		PreferenceUtils.setUserAttr(app, "0");
		resetLastTap();
		// the image loader may still be busy with the pictures of earlier tests' screens
		ImageLoader.getInstance().stop();
	}

	@After
	public void tearDown() {
		// the discovery tab keeps its pages in static fields until its fragment is destroyed
		closeAll();
		ViewUtils.dismissLoadingDialog(null);
		resetLastTap();
	}

	/** UtilClick ignores a tap within 500 ms of the last one, kept in a static field: as if that was long ago. */
	private static void resetLastTap() {
		try {
			Field last = UtilClick.class.getDeclaredField("mLastClickTime");
			last.setAccessible(true);
			last.setLong(null, Long.MIN_VALUE / 2);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The discovery tab lists articles and posts by type, and a like from the list reaches the stand-in. */
	@Test
	public void discoveryTabShowsArticlesByTypeAndLikesOne() {
		Backend.login(app, "13710100001");
		View tab = discoveryTab();
		View row = row(tab, "机械表日常保养", R.id.discovery_double_item_goodBtn);
		TextView count = (TextView) row.findViewById(R.id.discovery_double_item_goodCountTv);
		int before = Integer.parseInt(count.getText().toString());
		row.findViewById(R.id.discovery_double_item_goodBtn).performClick();
		assertEquals(String.valueOf(before + 1), count.getText().toString());

		// the 日记 tab loads its own type from the stand-in: the liked post, counted there too
		exact(tab, "日记").performClick();
		final View diary = page("2");
		await(() -> find(diary, "机械表日常保养") != null);
		TextView diaryCount = (TextView) row(diary, "机械表日常保养", R.id.discovery_double_item_goodBtn)
				.findViewById(R.id.discovery_double_item_goodCountTv);
		assertEquals(String.valueOf(before + 1), diaryCount.getText().toString());
		assertNull(find(diary, "入手的第一只手提包"));

		// topics are a single-column list, their titles between #
		exact(tab, "专题").performClick();
		final View topics = page("1");
		await(() -> find(topics, "#二手包袋挑选指南#") != null);
		assertNull(find(topics, "机械表日常保养"));
	}

	/**
	 * A show-order's detail from the discovery tab: its picture and text, like, follow the
	 * author, comment, report, and open one of the goods it shows.
	 */
	@Test
	public void detailLikesFollowsCommentsReportsAndOpensGoods() {
		Backend.login(app, "13710100002");
		View tab = discoveryTab();
		row(tab, "入手的第一只手提包", R.id.discovery_double_item_picIv).findViewById(R.id.discovery_double_item_picIv).performClick();
		final DiscoveryDetailAct detail = next(DiscoveryDetailAct.class);
		final View root = detail.getWindow().getDecorView();
		await(() -> find(root, "成色和描述一致，很满意。") != null);
		assertEquals("Mia", ((TextView) detail.findViewById(R.id.act_discovery_detail_usrNameTv)).getText().toString());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.act_discovery_detail_goodsInfoLayout)).getChildCount());
		TextView likes = (TextView) detail.findViewById(R.id.act_discovery_detail_praisNumTv);
		int before = Integer.parseInt(likes.getText().toString());

		// like and follow send without waiting for an answer: the user waits until they arrived
		detail.findViewById(R.id.act_discovery_detail_praisBtn).performClick();
		assertEquals(String.valueOf(before + 1), likes.getText().toString());
		final String articleId = StandIn.articleId(server, "入手的第一只手提包");
		await(() -> StandIn.likes(server, articleId, "13710100002"));
		detail.findViewById(R.id.act_discovery_detail_focusBtn).performClick();
		assertEquals("已关注", ((TextView) detail.findViewById(R.id.act_discovery_detail_focusStateTv)).getText().toString());
		await(() -> StandIn.follows(server, "13710100002", "Mia"));

		// a comment: the page reloads from the stand-in, which kept the like and the follow too
		detail.findViewById(R.id.act_discovery_detail_commentBtn).performClick();
		comment("包包真好看，求链接");
		awaitToast("评论成功");
		await(() -> find(detail.findViewById(R.id.act_discovery_detail_commentLv), "包包真好看，求链接") != null);
		likes = (TextView) detail.findViewById(R.id.act_discovery_detail_praisNumTv);
		assertEquals(String.valueOf(before + 1), likes.getText().toString());
		assertEquals("已关注", ((TextView) detail.findViewById(R.id.act_discovery_detail_focusStateTv)).getText().toString());

		// someone else's post: the more menu reports it
		detail.findViewById(R.id.act_discovery_detail_moreBtn).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof SharedDialog);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("举报", ((TextView) share.findViewById(R.id.shared_dialog_undifendTv)).getText().toString());
		share.findViewById(R.id.shared_dialog_undifendLayout).performClick();
		awaitToast(app.getString(R.string.report_success));

		// the goods shown under the post open their detail
		ListView goods = (ListView) detail.findViewById(R.id.act_discovery_detail_recGoodsLv);
		assertTrue(goods.getCount() > 0);
		String goodsId = ((GoodsInfoBean) goods.getAdapter().getItem(0)).getGoodsId();
		clickItem(goods, 0);
		assertEquals(goodsId, startedIntent(GoodsInfoAct.class).getStringExtra("key_product_id"));
	}

	/**
	 * Comments and replies. One user comments; another writes more until the detail offers
	 * them all (CommentListAct), likes the first, replies to it until its replies open on their own
	 * (ReplyListAct), replies there and reports it, and deletes a comment of his own.
	 */
	@Test
	public void commentsAndRepliesAreWrittenLikedReportedAndDeleted() {
		Backend.login(app, "13710100031");
		DiscoveryDetailAct detail = detailFromTab("机械表日常保养");
		commentOn(detail, "A：走时很准吗");
		closeAll();

		Backend.login(app, "13710100032");
		detail = detailFromTab("机械表日常保养");
		for (int i = 1; i <= 3; i++) {
			commentOn(detail, "B的第" + i + "条评论");
		}
		// the detail shows the newest three; the last one offers all of them
		View last = row(detail.findViewById(R.id.act_discovery_detail_commentLv), "B的第1条评论", R.id.item_comment_loadAllCommentBtn);
		assertNull(find(detail.findViewById(R.id.act_discovery_detail_commentLv), "A：走时很准吗"));
		last.findViewById(R.id.item_comment_loadAllCommentBtn).performClick();
		final CommentListAct list = next(CommentListAct.class);
		final View lv = list.findViewById(R.id.act_comment_list_refreshView);
		await(() -> find(lv, "A：走时很准吗") != null);

		// like A's comment; a pull down shows the like kept by the stand-in
		row(lv, "A：走时很准吗", R.id.item_comment_praisLayout).findViewById(R.id.item_comment_praisLayout).performClick();
		pullDown(lv);
		await(() -> "1".equals(((TextView) row(lv, "A：走时很准吗", R.id.item_comment_praisTv).findViewById(R.id.item_comment_praisTv)).getText().toString()));

		// four replies: the row shows three and a link to the rest
		for (int i = 1; i <= 4; i++) {
			row(lv, "A：走时很准吗", R.id.item_comment_comentNumLayout).findViewById(R.id.item_comment_comentNumLayout).performClick();
			ShadowToast.reset();
			comment("第" + i + "条回复");
			awaitToast("回复成功");
			final int n = i;
			await(() -> find(lv, "第" + n + "条回复") != null || n == 4);
		}
		final View aRow = row(lv, "A：走时很准吗", R.id.item_comment_replyLayout);
		await(() -> find(aRow, "查看更多>") != null);
		assertEquals("4", ((TextView) aRow.findViewById(R.id.item_comment_comentNumTv)).getText().toString());
		find(aRow, "查看更多>").performClick();
		final ReplyListAct replies = next(ReplyListAct.class);
		final View rv = replies.getWindow().getDecorView();
		await(() -> find(rv, "第4条回复") != null);
		assertEquals("A：走时很准吗", ((TextView) replies.findViewById(R.id.act_reply_contentTv)).getText().toString());
		assertEquals("1", ((TextView) replies.findViewById(R.id.act_reply_praisTv)).getText().toString());

		// a reply from its own box, then a report of A's comment
		((EditText) replies.findViewById(R.id.dialog_publish_comment_contentEt)).setText("第5条回复");
		replies.findViewById(R.id.dialog_publish_comment_publishBtn).performClick();
		awaitToast("回复成功");
		await(() -> find(rv, "第5条回复") != null);
		assertEquals("5", ((TextView) replies.findViewById(R.id.act_reply_comentNumTv)).getText().toString());
		replies.findViewById(R.id.act_reply_moreBtn).performClick();
		confirm("举报");
		awaitToast(app.getString(R.string.report_success));

		// B deletes a comment of his own from the list
		row(lv, "B的第1条评论", R.id.item_comment_moreBtn).findViewById(R.id.item_comment_moreBtn).performClick();
		confirm("删除");
		awaitToast(app.getString(R.string.delete_success));
		await(() -> find(lv, "B的第1条评论") == null);
		assertNotNull(find(lv, "B的第2条评论"));
	}

	/**
	 * Publish a picture post from the discovery tab: a linked goods found by a suggestion, a
	 * photo from the camera with a hot tag and a tag of one's own, a text. It shows in the 日记 tab,
	 * in my posts, and its detail shows the tags and the goods.
	 */
	@Test
	public void publishesAPicturePostWithTagsAndGoods() throws Exception {
		deviceWithCameraAndStorage();
		Backend.login(app, "13710100004");
		View tab = discoveryTab();
		tab.findViewById(R.id.home_discovery_frag_releaseBtn).performClick();
		ReleaseDiscoveryAct menu = next(ReleaseDiscoveryAct.class);
		TextView free = (TextView) menu.findViewById(R.id.act_discovery_release_freePublishBtn);
		assertEquals("发日记", free.getText().toString());
		free.performClick();
		final ReleaseStarGoodsAct star = next(ReleaseStarGoodsAct.class);

		// a goods to link: typed, picked from the suggestions, then from the goods found
		star.findViewById(R.id.act_release_star_addLayout).performClick();
		Intent pick = startedIntent(AddstarGoodsAct.class);
		final AddstarGoodsAct add = open(AddstarGoodsAct.class, pick).get();
		((EditText) add.findViewById(R.id.act_add_star_goods_inputEt)).setText("Belmont");
		final ListView words = (ListView) add.findViewById(R.id.act_add_star_goods_wordListLayout);
		await(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
		assertEquals("Belmont", ((TypeBean) words.getAdapter().getItem(0)).getLabel());
		clickItem(words, 0);
		final View goodsLv = add.findViewById(R.id.act_add_star_goods_goodsListLayout);
		await(() -> find(goodsLv, "Belmont 石英女表") != null);
		clickItem(((PullToRefreshListView) goodsLv).getRefreshableView(),
				GoodsInfoBean.class, g -> "Belmont 石英女表".equals(g.getGoodsName()));
		add.findViewById(R.id.top_bar_rightTextBtn).performClick();
		deliver(star, pick, add);
		await(() -> find(star.findViewById(R.id.act_release_star_lv), "Belmont 石英女表") != null);

		// a photo: the last cell opens the picker, the camera takes it, then the tags
		AbsListView pics = (AbsListView) star.findViewById(R.id.act_release_star_picGv);
		cameraPhoto(star, pics);
		Intent tagging = startedIntent(AddPicTagAct.class);
		final AddPicTagAct tags = open(AddPicTagAct.class, tagging).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View tagLayout = tags.findViewById(R.id.act_add_pic_tagLayout);
		tap(tagLayout, 30, 40);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_tag_hotTagBtn).performClick();
		Intent hot = startedIntent(HotTagAct.class);
		HotTagAct hotTags = open(HotTagAct.class, hot).get();
		exact(hotTags.getWindow().getDecorView(), "复古").performClick();
		deliver(tags, hot, hotTags);
		tap(tagLayout, 60, 80);
		Dialog tagDialog = ShadowDialog.getLatestDialog();
		((EditText) tagDialog.findViewById(R.id.dialog_add_tag_user_definedEt)).setText("我的第一只表");
		tagDialog.findViewById(R.id.dialog_add_tag_doneBtn).performClick();
		assertEquals(2, ((ViewGroup) tagLayout).getChildCount());
		tags.findViewById(R.id.top_bar_rightTextBtn).performClick();
		deliver(star, tagging, tags);

		// a second photo with a tag of its own: the first photo keeps its tags (the camera names a
		// photo by the second it is taken in, so a user's second passes first)
		Thread.sleep(1100);
		cameraPhoto(star, pics);
		Intent moreTagging = startedIntent(AddPicTagAct.class);
		AddPicTagAct moreTags = open(AddPicTagAct.class, moreTagging).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		tap(moreTags.findViewById(R.id.act_add_pic_tagLayout), 30, 40);
		Dialog moreDialog = ShadowDialog.getLatestDialog();
		((EditText) moreDialog.findViewById(R.id.dialog_add_tag_user_definedEt)).setText("表盘特写");
		moreDialog.findViewById(R.id.dialog_add_tag_doneBtn).performClick();
		moreTags.findViewById(R.id.top_bar_rightTextBtn).performClick();
		deliver(star, moreTagging, moreTags);

		// the photos upload; then the text, and publish
		final ReleasePicAdapterV260 uploads = (ReleasePicAdapterV260) pics.getAdapter();
		await(() -> uploads.getSize() == 2 && uploads.getItem(0).getPicId() != null && uploads.getItem(1).getPicId() != null);
		((EditText) star.findViewById(R.id.act_release_star_contentEt)).setText("新入手的石英表，每天都戴");
		star.findViewById(R.id.act_release_star_commitBtn).performClick();
		await(() -> star.isFinishing());

		// the 日记 tab shows it
		exact(tab, "日记").performClick();
		final View diary = page("2");
		pullDown(diary.findViewById(R.id.discovery_double_frag_lv));
		await(() -> find(diary, "新入手的石英表，每天都戴") != null);

		// my posts show it, and its detail shows the tags and the goods
		final DiscoveryDetailAct detail = myPostDetail("新入手的石英表，每天都戴");
		final View pictures = detail.findViewById(R.id.act_discovery_detail_goodsInfoLayout);
		await(() -> find(pictures, "复古") != null && find(pictures, "我的第一只表") != null && find(pictures, "表盘特写") != null);
		assertNotNull(find(detail.findViewById(R.id.act_discovery_detail_recGoodsLv), "Belmont 石英女表"));
	}

	/**
	 * Show a bought order from the discovery tab: pick the bought goods, write, add a photo
	 * and publish; the show-order is in the 晒单 tab with the goods on its detail, and the order is
	 * not offered again.
	 */
	@Test
	public void showsABoughtOrder() throws Exception {
		deviceWithCameraAndStorage();
		Backend.login(app, "13710100005");
		Store.Goods bought = StandIn.doneOrder(server, "13710100005", "Aurelle 托特包 大号");
		View tab = discoveryTab();
		publishShowOrder(tab, bought.name, "到手比图片还好看，卖家很靠谱");

		exact(tab, "晒单").performClick();
		final View shows = page("3");
		await(() -> find(shows, "到手比图片还好看，卖家很靠谱") != null);
		row(shows, "到手比图片还好看，卖家很靠谱", R.id.discovery_double_item_picIv).findViewById(R.id.discovery_double_item_picIv).performClick();
		final DiscoveryDetailAct detail = next(DiscoveryDetailAct.class);
		await(() -> find(detail.findViewById(R.id.act_discovery_detail_saledGoodsLayout), bought.name) != null);

		// the order was shown once: it is not offered again
		tab.findViewById(R.id.home_discovery_frag_releaseBtn).performClick();
		next(ReleaseDiscoveryAct.class).findViewById(R.id.act_discovery_release_showOrderPublishBtn).performClick();
		final ShowOrderGoodsListAct goods = next(ShowOrderGoodsListAct.class);
		await(() -> find(goods.getWindow().getDecorView(), app.getString(R.string.show_order_goods_list_no_goods_warm_txt)) != null);
	}

	/** My posts from the mine tab; one's own post is deleted from its detail and leaves the list. */
	@Test
	public void myPostsListsAndDeletesOwnPost() throws Exception {
		deviceWithCameraAndStorage();
		Backend.login(app, "13710100006");
		Store.Goods bought = StandIn.doneOrder(server, "13710100006", "Fennick 链条小方包");
		publishShowOrder(discoveryTab(), bought.name, "第一次晒单，留个纪念");
		closeAll();

		final DiscoveryDetailAct detail = myPostDetail("第一次晒单，留个纪念");
		detail.findViewById(R.id.act_discovery_detail_moreBtn).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof SharedDialog);
		Dialog more = ShadowDialog.getLatestDialog();
		assertEquals("删除", ((TextView) more.findViewById(R.id.shared_dialog_undifendTv)).getText().toString());
		ShadowToast.reset();
		more.findViewById(R.id.shared_dialog_undifendLayout).performClick();
		awaitToast(app.getString(R.string.delete_success));
		assertTrue(detail.isFinishing());
		// its link now leads to a page that says so
		final DiscoveryDetailAct gone = open(DiscoveryDetailAct.class, new Intent(detail.getIntent())).get();
		await(() -> "该内容已被删除".equals(((TextView) gone.findViewById(R.id.net_err_textview)).getText().toString()));
		assertEquals(View.VISIBLE, gone.findViewById(R.id.net_err).getVisibility());

		MyDailyListAct posts = (MyDailyListAct) opened.get(opened.size() - 3).get();
		final View list = posts.findViewById(R.id.act_my_daily_list_lv);
		pullDown(list);
		await(() -> find(posts.getWindow().getDecorView(), app.getString(R.string.show_order_goods_list_no_goods_warm_txt)) != null);
		assertNull(find(list, "第一次晒单，留个纪念"));
	}

	/**
	 * The web pages that the discovery tab's adverts open, driven through their JavaScript
	 * bridge ("sph") as the page calls it: the user id for the page, login, comment, reply, delete,
	 * share; and on the native page a comment and a report.
	 */
	@Test
	public void webPagesBridgesReachLoginCommentsReportsAndShare() {
		final String articleId = StandIn.articleId(server, "二手包袋挑选指南");
		View tab = discoveryTab();
		adRow(tab, "pic-discovery-class").performClick();
		WebViewClientAct web = next(WebViewClientAct.class);
		final WebView page = ((PullToRefreshWebView) web.findViewById(R.id.activity_wev_view_wv)).getRefreshableView();
		pagesLoad(page);
		Object sph = shadowOf(page).getJavascriptInterface("sph");
		assertEquals("0", js(sph, "getCustomerId"));

		// logged out, a comment leads to login; once logged in the page reloads with the user
		js(sph, "comment", articleId);
		comment("这篇指南很实用");
		startedIntent(LoginActivity.class);
		Backend.login(app, "13710100007");
		final String session = PreferenceUtils.getSessionId(app);
		await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("CustomerID=" + session));
		String me = PreferenceUtils.getUserID(app);
		assertEquals(me, js(sph, "getCustomerId"));

		// comment, reply and delete the reply: each answer goes back to the page
		js(sph, "comment", articleId);
		comment("这篇指南很实用");
		awaitToast("评论成功");
		String commentId = lastArg(shadowOf(page).getLastLoadedUrl(), "javascript:commentResult('" + articleId + "' , '这篇指南很实用'");
		js(sph, "reply", articleId, commentId);
		comment("看走线这条最有用");
		awaitToast("回复成功");
		String replyId = lastArg(shadowOf(page).getLastLoadedUrl(), "javascript:replyResult('" + articleId + "' , '" + commentId + "' , '看走线这条最有用'");
		js(sph, "delOrReportComment", me, replyId);
		confirm("删除");
		awaitToast(app.getString(R.string.delete_success));
		assertEquals("javascript:delResult('" + replyId + "' , '1')", shadowOf(page).getLastLoadedUrl());

		// the page's share shows the share sheet over the page
		js(sph, "click2Share", "http://example.com/guide", server.baseUrl() + "files/pic-discovery-class.png", "鉴别小课堂", "看五金、看走线");
		await(() -> ShadowDialog.getLatestDialog() instanceof SharedDialog && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(web.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();

		// another user on the native page: a comment, and a report of the first user's comment, once
		closeAll();
		Backend.login(app, "13710100077");
		tab = discoveryTab();
		adRow(tab, "pic-discovery-activity").performClick();
		NativeWebViewClientAct nativePage = next(NativeWebViewClientAct.class);
		final WebView page2 = ((PullToRefreshWebView) nativePage.findViewById(R.id.activity_wev_view_wv)).getRefreshableView();
		pagesLoad(page2);
		Object sph2 = shadowOf(page2).getJavascriptInterface("sph");
		js(sph2, "comment", articleId);
		comment("活动什么时候开始");
		awaitToast("评论成功");
		lastArg(shadowOf(page2).getLastLoadedUrl(), "javascript:commentResult('" + articleId + "' , '活动什么时候开始'");
		js(sph2, "delOrReportComment", me, commentId);
		confirm("举报");
		awaitToast(app.getString(R.string.report_success));
		assertEquals("javascript:delResult('" + commentId + "' , '2')", shadowOf(page2).getLastLoadedUrl());
		js(sph2, "delOrReportComment", me, commentId);
		confirm("举报");
		awaitToast("您已经举报过了");
		// a page that names this user as the writer of another's comment: the stand-in refuses the delete
		js(sph2, "delOrReportComment", PreferenceUtils.getUserID(app), commentId);
		confirm("删除");
		awaitToast("只能删除自己发布的内容");
	}

	// ---------------- rules and error paths ----------------

	/** An empty or blank comment is not sent: the dialog stays open and nothing is added. */
	@Test
	public void emptyCommentIsRefused() {
		Backend.login(app, "13710100008");
		final DiscoveryDetailAct detail = detailFromTab("二手包袋挑选指南");
		String before = ((TextView) detail.findViewById(R.id.act_discovery_detail_commentBtn)).getText().toString();
		detail.findViewById(R.id.act_discovery_detail_topicCommentBtn).performClick();
		ShadowToast.reset();
		comment("");
		comment("   ");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		pullDown(detail.findViewById(R.id.act_discovery_detail_scrollLayout));
		ShadowLooper.idleMainLooper();
		assertEquals(before, ((TextView) detail.findViewById(R.id.act_discovery_detail_commentBtn)).getText().toString());
	}

	/** Publishing checks what is missing: a post's picture, a show-order's text and picture. */
	@Test
	public void publishingRefusesWhatIsMissing() {
		Backend.login(app, "13710100009");
		ReleaseStarGoodsAct star = open(ReleaseStarGoodsAct.class, new Intent(app, ReleaseStarGoodsAct.class)).get();
		((EditText) star.findViewById(R.id.act_release_star_contentEt)).setText("只有文字");
		star.findViewById(R.id.act_release_star_commitBtn).performClick();
		assertEquals(app.getString(R.string.no_goods_commit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(star.isFinishing());

		// a show-order opened from the order list, as its 晒单 button does
		Store.Goods bought = StandIn.doneOrder(server, "13710100009", "Evora 珍珠项链");
		final ShowOrderAct show = open(ShowOrderAct.class, new Intent(app, ShowOrderAct.class).putExtra("key_order_id", orderOf(bought))).get();
		await(() -> show.findViewById(R.id.top_bar_rightTextBtn).getVisibility() == View.VISIBLE);
		show.findViewById(R.id.top_bar_rightTextBtn).performClick();
		assertEquals(app.getString(R.string.please_input_desc), ShadowToast.getTextOfLatestToast());
		((EditText) show.findViewById(R.id.act_show_order_inputEt)).setText("没有照片的晒单");
		show.findViewById(R.id.top_bar_rightTextBtn).performClick();
		assertEquals(app.getString(R.string.please_show_baby), ShadowToast.getTextOfLatestToast());
		assertFalse(show.isFinishing());
	}

	/** Logged out, a like from the list leads to login and changes nothing. */
	@Test
	public void likeWhileLoggedOutLeadsToLogin() {
		View tab = discoveryTab();
		View row = row(tab, "机械表日常保养", R.id.discovery_double_item_goodBtn);
		TextView count = (TextView) row.findViewById(R.id.discovery_double_item_goodCountTv);
		String before = count.getText().toString();
		row.findViewById(R.id.discovery_double_item_goodBtn).performClick();
		startedIntent(LoginActivity.class);
		assertEquals(before, count.getText().toString());
	}

	/** Following the author in his space (from the detail's avatar) shows on the detail left behind. */
	@Test
	public void followFromTheAuthorsSpaceShowsOnTheDetail() {
		Backend.login(app, "13710100010");
		final DiscoveryDetailAct detail = detailFromTab("二手包袋挑选指南");
		TextView state = (TextView) detail.findViewById(R.id.act_discovery_detail_focusStateTv);
		assertEquals("关注", state.getText().toString());
		detail.findViewById(R.id.act_discovery_detail_usrHeadIv).performClick();
		final PersonalSpaceActV271 space = next(PersonalSpaceActV271.class);
		await(() -> "关注".equals(((TextView) space.findViewById(R.id.layout_person_space_focusStateTv)).getText().toString())
				&& find(space.getWindow().getDecorView(), "晴天小铺") != null);
		space.findViewById(R.id.layout_person_space_focusBtn).performClick();
		await(() -> StandIn.follows(server, "13710100010", "晴天小铺"));
		space.finish();
		ShadowLooper.idleMainLooper();
		assertEquals("已关注", state.getText().toString());
	}

	/** A discovery link (DiscoveryAct with typeId and pageIndex) opens the discovery pages on that type. */
	@Test
	public void discoveryLinkOpensItsType() {
		DiscoveryAct host = open(DiscoveryAct.class, new Intent(app, DiscoveryAct.class).putExtra("typeId", "3").putExtra("pageIndex", "1")).get();
		final ViewPager pager = (ViewPager) host.findViewById(R.id.home_discovery_frag_pager);
		await(() -> pager.getAdapter() != null && pager.getCurrentItem() == 3);
		final View shows = page("3");
		await(() -> find(shows, "入手的第一只手提包") != null);
		assertNull(find(shows, "机械表日常保养"));
	}

	// ---------------- the app's screens ----------------

	/** The web engine loads the page the screen asked for, and those it asks for from now on (and tells the screen so). */
	private static void pagesLoad(WebView page) {
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		String url = shadowOf(page).getLastLoadedUrl();
		assertNotNull(url);
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		ShadowLooper.idleMainLooper();
	}

	/** The id of the order that holds this goods (as the order list knows it). */
	private String orderOf(Store.Goods goods) {
		return StandIn.orderOf(server, goods.id);
	}

	/** An advert row of the discovery grid, by its picture. */
	private static View adRow(View tab, String pic) {
		for (View v : Screens.views(tab)) {
			if (v.getId() == R.id.discovery_double_item_picIv && String.valueOf(v.getTag()).endsWith(pic + ".png")) {
				return v;
			}
		}
		throw new AssertionError("no advert " + pic);
	}

	/** Calls a method of a page's JavaScript bridge as the page does, and lets what it posts run. */
	private static Object js(Object bridge, String method, Object... args) {
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				assertNotNull(m.getAnnotation(JavascriptInterface.class));
				try {
					m.setAccessible(true);
					Object result = m.invoke(bridge, args);
					ShadowLooper.idleMainLooper();
					return result;
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no bridge method " + method);
	}

	/** The last quoted argument of a javascript: call that starts with this prefix. */
	private static String lastArg(String url, String prefix) {
		assertTrue(url, url.startsWith(prefix));
		String arg = url.substring(url.lastIndexOf(", '") + 3, url.lastIndexOf("')"));
		assertTrue(url, arg.matches("\\d+"));
		return arg;
	}

	/** From the discovery tab's publish menu: the bought goods, a text, a photo, publish. */
	private void publishShowOrder(View tab, String goodsName, String text) throws Exception {
		tab.findViewById(R.id.home_discovery_frag_releaseBtn).performClick();
		ReleaseDiscoveryAct menu = next(ReleaseDiscoveryAct.class);
		TextView show = (TextView) menu.findViewById(R.id.act_discovery_release_showOrderPublishBtn);
		assertEquals("晒单", show.getText().toString());
		show.performClick();
		final ShowOrderGoodsListAct goods = next(ShowOrderGoodsListAct.class);
		final View list = goods.findViewById(R.id.act_show_order_goods_list_lv);
		await(() -> find(list, goodsName) != null);
		clickItem(((PullToRefreshListView) list).getRefreshableView(), 0);
		assertTrue(goods.isFinishing());
		final ShowOrderAct order = next(ShowOrderAct.class);
		await(() -> goodsName.equals(((TextView) order.findViewById(R.id.act_show_order_goodsTitleTv)).getText().toString()));
		((EditText) order.findViewById(R.id.act_show_order_inputEt)).setText(text);
		AbsListView pics = (AbsListView) order.findViewById(R.id.act_show_order_picGv);
		cameraPhoto(order, pics);
		final ReleasePicAdapterV260 uploads = (ReleasePicAdapterV260) pics.getAdapter();
		await(() -> uploads.getSize() == 1 && uploads.getItem(0).getPicId() != null);
		order.findViewById(R.id.top_bar_rightTextBtn).performClick();
		await(() -> order.isFinishing());
	}

	/** A camera (the storage is mounted: Backend.start), which the photo picker needs, and the media store the camera intent goes through. */
	private void deviceWithCameraAndStorage() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		PhotoLibrary.install();
	}

	/** The screen's last picture cell opens the picker, whose camera takes a photo that the screen gets. */
	private void cameraPhoto(Activity screen, AbsListView pics) throws IOException {
		clickItem(pics, pics.getAdapter().getCount() - 1);
		Intent choose = startedIntent(ChoosePicAct.class);
		ChoosePicAct picker = open(ChoosePicAct.class, choose).get();
		takePhoto(picker);
		picker.findViewById(R.id.choose_OkBtn).performClick();
		deliver(screen, choose, picker);
	}

	/** The picker's camera button; the camera writes a photo where it was asked to, and the preview's OK takes it. */
	private void takePhoto(ChoosePicAct picker) throws IOException {
		picker.findViewById(R.id.choose_title_camera).performClick();
		Intent camera = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		PhotoLibrary.write(new File(out.getPath()), 0xff8040c0);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		Intent previewIntent = startedIntent(CameraPreviewAct.class);
		CameraPreviewAct preview = open(CameraPreviewAct.class, previewIntent).get();
		preview.findViewById(R.id.camerapre_okBtn).performClick();
		deliver(picker, previewIntent, preview);
	}

	/** A tap on a view at (x, y) of its own. */
	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** My posts from the mine tab (我的日记/晒单), and the detail of the one with this text. */
	private DiscoveryDetailAct myPostDetail(String text) {
		ActivityController<MainActivity> main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 3));
		final View mine = main.get().findViewById(R.id.act_main_container);
		await(() -> find(mine, "我的日记/晒单") != null);
		View entry = find(mine, "我的日记/晒单");
		while (!entry.hasOnClickListeners()) {
			entry = (View) entry.getParent();
		}
		entry.performClick();
		MyDailyListAct posts = next(MyDailyListAct.class);
		final View list = posts.findViewById(R.id.act_my_daily_list_lv);
		await(() -> find(list, text) != null);
		clickItem(((PullToRefreshListView) list).getRefreshableView(),
				DailyBean.class, post -> text.equals(post.getSummary()));
		final DiscoveryDetailAct detail = next(DiscoveryDetailAct.class);
		await(() -> find(detail.getWindow().getDecorView(), text) != null);
		return detail;
	}

	/** The detail of a post, opened from its row in the discovery tab. */
	private DiscoveryDetailAct detailFromTab(String title) {
		View tab = discoveryTab();
		row(tab, title, R.id.discovery_double_item_picIv).findViewById(R.id.discovery_double_item_picIv).performClick();
		final DiscoveryDetailAct detail = next(DiscoveryDetailAct.class);
		await(() -> ((TextView) detail.findViewById(R.id.act_discovery_detail_usrNameTv)).getText().length() > 0);
		return detail;
	}

	/** Comments through the detail's comment button, and waits until the comment shows. */
	private static void commentOn(final DiscoveryDetailAct detail, final String text) {
		ShadowToast.reset();
		detail.findViewById(R.id.act_discovery_detail_commentBtn).performClick();
		comment(text);
		awaitToast("评论成功");
		await(() -> find(detail.findViewById(R.id.act_discovery_detail_commentLv), text) != null);
	}

	/** Presses the right button of the confirm dialog that shows, checking its text. */
	private static void confirm(String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView right = (TextView) d.findViewById(R.id.dialog_sph_btn_right);
		assertEquals(button, right.getText().toString());
		ShadowToast.reset();
		right.performClick();
	}

	/** A pull down on the pull-to-refresh view that holds this view. */
	private static void pullDown(View v) {
		while (!(v instanceof PullToRefreshBase)) {
			v = (View) v.getParent();
		}
		((PullToRefreshBase<?>) v).setRefreshing(true);
	}

	private void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		opened.clear();
	}

	/** Types into the comment dialog that shows and publishes. */
	private static void comment(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PublishCommentDialog);
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.dialog_publish_comment_contentEt)).setText(text);
		d.findViewById(R.id.dialog_publish_comment_publishBtn).performClick();
	}


	/** MainActivity on its discovery tab (key_tab 4), once the first page shows. */
	private View discoveryTab() {
		ActivityController<MainActivity> main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("key_tab", 4));
		final View root = main.get().findViewById(R.id.act_main_container);
		await(() -> find(root, "机械表日常保养") != null);
		return root;
	}

	/** The view of the discovery page of a type, once the pager made it. */
	private static View page(final String typeId) {
		await(() -> HomeDiscoveryFrag.fragmentsMap.get(typeId) != null
				&& HomeDiscoveryFrag.fragmentsMap.get(typeId).getView() != null);
		return HomeDiscoveryFrag.fragmentsMap.get(typeId).getView();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c;
	}

	/** The activity the app started last, started as Android would. */
	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = startedIntent(cls);
		return open(cls, intent).get();
	}

	private static <T extends Activity> Intent startedIntent(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return intent;
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	private static void deliver(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// ---------------- views ----------------

	/** The shown TextView (not a field being typed in) whose text holds this text. */
	static TextView find(View root, String text) {
		for (View v : Screens.views(root)) {
			if (v instanceof TextView && !(v instanceof EditText) && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The shown TextView with exactly this text. */
	static TextView exact(View root, String text) {
		for (View v : Screens.views(root)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** The list row (or card) that shows this text: its nearest parent holding a view of this id. */
	static View row(View root, String text, int id) {
		View v = find(root, text);
		assertNotNull("no " + text, v);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the row of the list's own adapter at this position (after any header rows). */
	static void clickItem(AbsListView list, int adapterPosition) {
		tapRow(list, adapterPosition + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0));
	}

	/** Taps the first row whose item this predicate accepts. */
	static <T> void clickItem(AbsListView list, Class<T> cls, Predicate<T> which) {
		for (int pos = 0; pos < list.getCount(); pos++) {
			Object item = list.getItemAtPosition(pos);
			if (cls.isInstance(item) && which.test(cls.cast(item))) {
				tapRow(list, pos);
				return;
			}
		}
		throw new AssertionError("no such row");
	}

	private static void tapRow(AbsListView list, int pos) {
		View child = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
	}

	static void awaitToast(final String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
