/*
 * Turns an incoming view link into a screen launch and then closes itself without showing any
 * layout. onCreate reads the link's query parameters, and handleTarget matches the "target" value
 * against a fixed set of names. For a known target with its required parameters it stores an
 * Intent in the intent field, or in the chat case opens the conversation itself. onCreate then
 * either starts that Intent or finishes. When the link asks for login and the user is not logged
 * in, onCreate first opens the login screen for a result, and onActivityResult launches the stored
 * Intent once login has succeeded.
 */
package com.MIRIVO.sph;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPHDealAct extends BaseActivity {
	/**
	 * Destination built by handleTarget. It stays null for an unknown target, when a required
	 * parameter is missing, and for the chat target, so null means "nothing to open".
	 */
	private Intent intent = null;
	/**
	 * Set only by checkNeedLogin and never reset. When true, onCreate sends the user to login
	 * first, and onActivityResult later decides whether the stored intent is started.
	 */
	private boolean isResult=false;

	/**
	 * Link data for this launch, read by queryParameter. It is assigned only for ACTION_VIEW
	 * launches that carry data, and every handleTarget call happens after that check.
	 */
	private Uri uri;

	/**
	 * Left empty because this activity never shows a layout of its own. It only forwards and
	 * finishes.
	 */
	protected void setContentView() {

	}

	protected void findView() {

	}

	protected void init() {

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launches with any other action, or without data, skip routing entirely and fall through
		// to back() below, because intent is still null.
		Intent launchIntent = getIntent();
		String action = launchIntent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			uri = launchIntent.getData();
			if (uri != null) {
				String target = queryParameter("target");
				// A missing or empty target parameter leaves intent null, so the activity just
				// finishes.
				if (target != null && !target.equals("")) {
					handleTarget(target);
				}
			}
		}

		// This decision runs only after handleTarget has filled intent and isResult. isResult
		// counts only when a destination exists. With no destination the activity finishes even if
		// the link asked for login.
		if(intent!=null){
			if(isResult){
				// Request code 0 is not checked in onActivityResult. The activity stays alive here
				// so it can start the stored intent once the login screen returns.
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}else{
				startActivity(intent);
				// Finishing right after the launch means this routing activity never stays on the
				// back stack.
				back();
			}
		}else{
			back();
		}


	}

	/**
	 * Runs once per launch and fills the intent field. It never starts activities itself, except
	 * for the chat target. Each branch reads its own parameters, and most leave intent null when a
	 * required one is empty. The shared advert and entry values are attached at the end only if
	 * some branch produced an intent.
	 */
	private void handleTarget(String target) {
		// Query parameter names used in the link. A few of them, goodsId and num, are also reused
		// as JSON keys in the orderPay branch.
		final String requestModelType = "requestModelType";
		final String pageIndex = "pageIndex";
		final String typeId = "typeId";
		final String productId = "productId";
		final String tagId = "tagId";
		final String title = "title";
		final String url = "url";
		final String shareUrl = "shareUrl";
		final String shareImgUrl = "shareImgUrl";
		final String adverId = "adverId";
		final String entryId = "entryId";
		final String desc = "desc";
		final String isNeedLogin = "isNeedLogin";
		final String couponCode = "couponCode";
		final String orderType = "orderType";
		final String whiteGlovesId = "whiteGlovesId";
		final String chatId = "chatId";
		final String nickName = "nickName";
		final String chatImgUrl = "chatImgUrl";
		final String specialTopicId = "specialTopicId";
		final String isShowFilterBtn = "isShowFilterBtn";
		final String isShowFilterView = "isShowFilterView";
		final String filter = "filter";
		final String sellerId = "sellerId";
		final String activityId = "activityId";
		final String keyword = "keyword";

		final String brandId = "brandId";
		final String shareTitle = "shareTitle";
		final String bizId = "bizId";
		final String refer="refer";
		final String orderId="orderId";

		final String articleId="articleId";
		final String type="type";
		final String commentId="commentId";



		final String productFrom="productFrom";
		final String productPrice="productPrice";
		final String productThumbnail="productThumbnail";
		final String productQuality="productQuality";
		final String productTitle="productTitle";
		final String productStateId="productStateId";
		final String bizType="bizType";
		final String goodsState = "productGoodsState";
		final String autoSendMsg = "autoSendMsg";


		final String picUrl = "picUrl";
		final String giftDesc = "giftDesc";
		final String isC2c = "isC2c";
		final String goodsId = "goodsId";
		final String num = "num";


		final String buttonTitle="buttonTitle";
		final String buttonUrl="buttonUrl";
		final String content="content";
		final String closable="closable";
		final String advId="advId";




		// These three are read for every target. Login defaults to not required, and the advert
		// and entry ids default to "-1". They are carried on the final intent as key_advertID and
		// key_modularType.
		String isNeed = getDefaultValue(queryParameter(isNeedLogin), "false");
		String advertID = getDefaultValue(queryParameter(adverId), "-1");
		String modularType = getDefaultValue(queryParameter(entryId), "-1");
		
		// Checked before the target is matched, so a login requirement applies to every target. It
		// only takes effect in onCreate if a destination was built.
		checkNeedLogin(isNeed);
		
		
		if (target.equals("home")) {
			// Defaults for a bare home link: pageIndex "1", requestModelType "-1", typeId "0". All
			// are passed to the main screen as strings.
			String pageIndexStr = getDefaultValue(queryParameter(pageIndex), "1");
			String requestModelTypeStr = getDefaultValue(queryParameter(requestModelType), "-1");
			String typeStr = getDefaultValue(queryParameter(typeId), "0");
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("pageIndex", pageIndexStr);
			intent.putExtra("requestModelType", requestModelTypeStr);
			intent.putExtra("typeId", typeStr);
			intent.putExtra("key_tab", Config.MAIN_TAB_HOME);
		} else if (target.equals("wareDetail")) {
			String productIdStr = queryParameter(productId);
			// Without a product id no intent is built, and the activity simply finishes.
			if (productIdStr != null && !productIdStr.equals("")) {
				intent = new Intent(this, WareDetailActivity.class);
				intent.putExtra("key_product_id", productIdStr);
			}
		} else if (target.equals("wareList")) {
			String tagIdStr = getDefaultValue(queryParameter(tagId), "0");
			intent = new Intent(this, WareListAct.class);
			intent.putExtra("tagId", tagIdStr);
		} else if (target.equals("secondHandWareDetail")) {
			String productIdStr = queryParameter(productId);
			// refer and advId are optional here. When absent they are put as null extras rather
			// than skipped.
			String refers=queryParameter(refer);
			String advIdStr=queryParameter(advId);
			if (productIdStr != null && !productIdStr.equals("")) {
				intent = new Intent(this, GoodsInfoAct.class);
				intent.putExtra("key_refer",refers);
				intent.putExtra("key_product_id", productIdStr);
				intent.putExtra("key_adv_id",advIdStr);
			}
		} else if (target.equals("secondBrandList")) {
			String isShowFilterBtnStr = queryParameter(isShowFilterBtn);
			String filterStr = getDefaultValue(queryParameter(filter), "");
			String keyWord = getDefaultValue(queryParameter(keyword), "");
			String refers = getDefaultValue(queryParameter(refer), "");
			// Any non-empty isShowFilterBtn value opens the search screen. Its content is passed
			// through unchanged, not interpreted.
			if (!(isShowFilterBtnStr == null) && !isShowFilterBtnStr.equals("")) {
				intent = new Intent(this, SearchFilterForResultActV220.class);
				intent.putExtra("key_filter", filterStr);
				intent.putExtra("key_is_show_filter", isShowFilterBtnStr);
				intent.putExtra("key_refer",refers);
				// Trimming means a whitespace-only keyword adds no keyword bean, while a non-blank
				// keyword is wrapped as a TypeBean whose two fields are both the keyword.
				if(keyWord != null && !keyWord.trim().equals("")){
					TypeBean key_words_key = new TypeBean(keyWord, keyWord);
					intent.putExtra("key_words_key", key_words_key);
				}

			}
		} else if (target.equals("webViewClient")) {
			String titleStr = getDefaultValue(queryParameter(title), "");
			String urlStr = queryParameter(url);
			String shareUrlStr = getDefaultValue(queryParameter(shareUrl), "");
			String shareImgUrlStr = getDefaultValue(queryParameter(shareImgUrl), "");
			String descStr = getDefaultValue(queryParameter(desc), "");
			String shareTitleStr = getDefaultValue(queryParameter(shareTitle), "");
			// Only the page url is required. Title, share url, share image, description and share
			// title default to empty strings.
			if (urlStr != null && !urlStr.equals("")) {
				intent = new Intent(this, WebViewClientAct.class);
				intent.putExtra("key_title",titleStr);
				intent.putExtra("key_url", urlStr);
				intent.putExtra("shareUrl", shareUrlStr);
				intent.putExtra("shareImg", shareImgUrlStr);
				intent.putExtra("desc", descStr);
				intent.putExtra("key_share_title", shareTitleStr);
			}
		}else if(target.equals("releaseSecondHand")){ //发布二手
			intent=new Intent(this, ReleaseSecondHandActV275.class);
		}else if(target.equals("myCoupon")){ //我的优惠券
			intent=new Intent(SPHDealAct.this, MyCouponActV277.class);
		}else if(target.equals("orderList")){  //我的订单-状态列表
			// Both tagId and orderType default to "0" when absent or empty.
			String tagIdStr = getDefaultValue(queryParameter(tagId), "0");
			String orderTypeStr = getDefaultValue(queryParameter(orderType), "0");
            intent=new Intent(SPHDealAct.this, OrderListAct.class);
			intent.putExtra("orderType",orderTypeStr);
            intent.putExtra("tagId",tagIdStr);
		}else if(target.equals("myRelease")){  //我的发布列表
			String tagIdStr = getDefaultValue(queryParameter(tagId), "0");
			intent=new Intent(SPHDealAct.this, MyReleaseActV230.class);
			intent.putExtra("tagId",tagIdStr);
		}else if(target.equals("myFavor")){  //我的收藏
			intent=new Intent(SPHDealAct.this, MyFavorAct.class);
		}else if(target.equals("specialTopic")){ //官方专题列表
			String pageIndexStr = getDefaultValue(queryParameter(pageIndex), "1");
			String typeIdStr = queryParameter(typeId);
			// Unlike the home target, typeId has no default here. Without it no main-screen intent
			// is built.
			if (typeIdStr != null && !typeIdStr.equals("")) {
				intent = new Intent(this, MainActivity.class);
				intent.putExtra("pageIndex", pageIndexStr);
				intent.putExtra("typeId", typeIdStr);
				intent.putExtra("key_tab", Config.MAIN_TAB_SPECIAL_TOPIC);

			}
		}else if(target.equals("whiteGlovesList")){  //我的白手套预约列表
			intent=new Intent(SPHDealAct.this, MyGlovesAct.class);
		}else if(target.equals("whiteGlovesDetail")){   //白手套详情页
			String whiteGlovesIdStr = queryParameter(whiteGlovesId);
			if(whiteGlovesIdStr!=null&&!whiteGlovesIdStr.equals("")){
				intent = new Intent(this, MyGlovesDetailAct.class);
				intent.putExtra("key_bookid", whiteGlovesIdStr);
			}
		}else if(target.equals("releaseGloves")) {  //白手套发布
			intent = new Intent(this, ReleaseGlovesAct.class);

		}else if(target.equals("chat")){  //聊天详情页
			String chatIdStr = queryParameter(chatId);
			String nickNameStr = queryParameter(nickName);
			String chatImgUrlStr = queryParameter(chatImgUrl);
			String autoSendMsgStr  = queryParameter(autoSendMsg);

			String productFromStr=queryParameter(productFrom);
			String productIdStr=queryParameter(productId);
			String productPriceStr=queryParameter(productPrice);
			String productThumbnailStr=queryParameter(productThumbnail);
			String productQualityStr=queryParameter(productQuality);
			String productTitleStr=queryParameter(productTitle);
			String productStateIdStr=queryParameter(productStateId);
			String bizTypeStr=queryParameter(bizType);
			String goodsStateStr=queryParameter(goodsState);

			// The chat opens only when id, nickname and avatar url are all non-empty. That user
			// record is stored through DbUtils before the session starts.
			if (!(chatIdStr == null) && !chatIdStr.equals("") && !(nickNameStr == null) && !nickNameStr.equals("") && !(chatImgUrlStr == null) && !chatImgUrlStr.equals("")) {
				ContentValues userCV = new ContentValues();
				userCV.put("hxid", chatIdStr);
				userCV.put("nickname", nickNameStr);
				userCV.put("imgurl", chatImgUrlStr);
				DbUtils.handleUserDb(this, userCV);
				// chatIntent stays null unless a product card or an auto-send message is present.
				// So a plain link passes null extras to startP2PSession.
				Intent chatIntent = null;

				// The product card needs seven of the fields. bizType and goodsState are passed
				// through even when empty or null.
				if (!Util.isEmpty(productFromStr) && !Util.isEmpty(productIdStr) && !Util.isEmpty(productPriceStr)&& !Util.isEmpty(productThumbnailStr) && !Util.isEmpty(productQualityStr)&& !Util.isEmpty(productTitleStr)&& !Util.isEmpty(productStateIdStr)) {
					if (chatIntent == null) chatIntent = new Intent();
					ProductDetailBean productDetailBean = new ProductDetailBean(productFromStr,productIdStr,productPriceStr,productThumbnailStr,productQualityStr,productTitleStr,productStateIdStr,bizTypeStr,goodsStateStr);
					chatIntent.putExtra("productDetailBean", productDetailBean);
				}

				if(!Util.isEmpty(autoSendMsgStr)){
					if (chatIntent == null) chatIntent = new Intent();
					chatIntent.putExtra("key_autoSendMsg",autoSendMsgStr);
				}
				// The session starts here directly, and the intent field is never set in this
				// branch. onCreate therefore calls back() right after, whatever the login check
				// decided.
				NimUIKit.startP2PSession(this, chatIdStr, chatIntent);
			}

		}
		else if(target.equals("specialDetail")){   //专题详情页
			String specialTopicIdStr = queryParameter(specialTopicId);
			String  shareUrlStr= getDefaultValue(queryParameter(shareUrl), "");
			String  shareImgUrlStr= getDefaultValue(queryParameter(shareImgUrl), "");
			String  titleStr= getDefaultValue(queryParameter(title), "");
			String descStr = getDefaultValue(queryParameter(desc), "");
			// Share fields, title and description default to empty. Only the topic id is required.
			if(specialTopicIdStr !=null && !specialTopicIdStr.equals("")){
				intent = new Intent(SPHDealAct.this, SpecialDetailAct.class);
				intent.putExtra("shareUrl",shareUrlStr);
				intent.putExtra("shareImg",shareImgUrlStr);
				intent.putExtra("specialTopicId",specialTopicIdStr);
				intent.putExtra("key_title",titleStr);
				intent.putExtra("desc",descStr);
			}
		}

		else if(target.equals("allType")){  //分类详情
			// tagId defaults to "1" here, where most list targets use "0".
			String tagIdStr = getDefaultValue(queryParameter(tagId), "1");
			intent=new Intent(SPHDealAct.this, AllTypeAct.class);
			intent.putExtra("tagId",tagIdStr);
		}


		else if(target.equals("personalSpace")){  //个人主页
			String sellerIdStr = queryParameter(sellerId);
			if (sellerIdStr != null && !sellerIdStr.equals("")) {
				intent=new Intent(SPHDealAct.this, PersonalSpaceActV271.class);
				intent.putExtra("key_seller_id", sellerIdStr);
			}
		}
		else if(target.equals("supplier")){  //商家
			intent=new Intent(SPHDealAct.this, AuthenticateBusinessAct.class);
		}
		else if(target.equals("login")){    //登录
			intent = new Intent(this, LoginActivity.class);
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
		}
		else if(target.equals("invitation")){   //邀请码
			String activityIdStr = queryParameter(activityId);  //活动id
			if (activityIdStr != null && !activityIdStr.equals("")) {
				intent = new Intent(SPHDealAct.this, InvitationAct.class);
				intent.putExtra("key_activity_id",activityIdStr);
			}
		}
		else if(target.equals("filterSearch")){   //筛选搜索
			String isShowFilterBtnStr = queryParameter(isShowFilterBtn);
			String filterStr = getDefaultValue(queryParameter(filter), "");
			String keyWord = getDefaultValue(queryParameter(keyword), "");
			// Same search screen and extras as secondBrandList, except that no refer value is
			// passed.
			if (!(isShowFilterBtnStr == null) && !isShowFilterBtnStr.equals("")) {
				intent = new Intent(this, SearchFilterForResultActV220.class);
				intent.putExtra("key_filter", filterStr);
				intent.putExtra("key_is_show_filter", isShowFilterBtnStr);
				if(keyWord != null && !keyWord.trim().equals("")){
					TypeBean key_words_key = new TypeBean(keyWord, keyWord);
					intent.putExtra("key_words_key", key_words_key);
				}
			}
		}
		else if(target.equals("commonweal")){    //公益活动页面
			intent = new Intent(this, WelfareAct.class);
		}
		else if(target.equals("searchResult")){   //搜索结果列表
			String isShowFilterBtnStr = queryParameter(isShowFilterBtn);
			String filterStr = getDefaultValue(queryParameter(filter), "");
			String keyWord = getDefaultValue(queryParameter(keyword), "");
			// Identical handling to filterSearch: a non-empty isShowFilterBtn is required, and the
			// keyword is attached only when non-blank.
			if (!(isShowFilterBtnStr == null) && !isShowFilterBtnStr.equals("")) {
				intent = new Intent(this, SearchFilterForResultActV220.class);
				intent.putExtra("key_filter", filterStr);
				intent.putExtra("key_is_show_filter", isShowFilterBtnStr);
				if(keyWord != null && !keyWord.trim().equals("")){
					TypeBean key_words_key = new TypeBean(keyWord, keyWord);
					intent.putExtra("key_words_key", key_words_key);
				}

			}
		}
		else if(target.equals("brandStory")){  //品牌故事
			String brandIdStr = queryParameter(brandId);
			String isShowFilterViewStr = queryParameter(isShowFilterView);
			String filterStr=getDefaultValue(queryParameter(filter), "");
			// Both brandId and isShowFilterView must be present. Only the filter may be omitted
			// and then defaults to empty.
			if (Util.isEmpty(brandIdStr) || Util.isEmpty(isShowFilterViewStr)) {

			} else {
				intent = new Intent(this, BrandStoryActV220.class);
				intent.putExtra("key_filter",filterStr);
				intent.putExtra("key_is_show_filter",isShowFilterViewStr);
				intent.putExtra("key_brand_id",brandIdStr);

			}
		}
		else if(target.equals("nativeWebViewClient")){  //native 通用活动
			String titleStr = getDefaultValue(queryParameter(title), "");
			String urlStr = queryParameter(url);
			String shareUrlStr = getDefaultValue(queryParameter(shareUrl), "");
			String shareImgUrlStr = getDefaultValue(queryParameter(shareImgUrl), "");
			String descStr = getDefaultValue(queryParameter(desc), "");
			String shareTitleStr = getDefaultValue(queryParameter(shareTitle), "");
			// Same parameters and extras as webViewClient, but the native activity is opened
			// instead.
			if (urlStr != null && !urlStr.equals("")) {
				intent = new Intent(this, NativeWebViewClientAct.class);
				intent.putExtra("key_title",titleStr);
				intent.putExtra("key_url", urlStr);
				intent.putExtra("shareUrl", shareUrlStr);
				intent.putExtra("shareImg", shareImgUrlStr);
				intent.putExtra("desc", descStr);
				intent.putExtra("key_share_title", shareTitleStr);
			}
		}
		else if(target.equals("scanQrcode")){  //二维码/条形码
			intent=new Intent(this,CaptureActivity.class);
		}
		else if(target.equals("releaseRenew")){  //以旧换新发布
			intent=new Intent(SPHDealAct.this,OldForNewReleaseAct.class);
			
		}
		else if(target.equals("recycleDetail")){  //回收详情
			String bizIdStr= getDefaultValue(queryParameter(bizId), "");
			String titleStr = getDefaultValue(queryParameter("title"), "");
			// The recycle detail needs a biz id. The title is optional and defaults to empty.
			if(Util.isEmpty(bizIdStr)){

			}else{
				intent=new Intent(SPHDealAct.this, TradeInfoAct.class);
				intent.putExtra("key_biz_id",bizIdStr);
				intent.putExtra("key_title",titleStr);
			}
		}
		else if(target.equals("recycleList")){   //回收-列表
			// tagId defaults to an empty string here, not "0" as in the other list targets.
			String tagIdStr = getDefaultValue(queryParameter("tagId"), "");
			intent=new Intent(SPHDealAct.this, TradeInfoListAct.class);
			intent.putExtra("tagId",tagIdStr);
		}
		else if(target.equals("recycleEarn")){  //回收收益
			intent=new Intent(SPHDealAct.this, MyRecycleEarnAct.class);
		}
		else if(target.equals("recycleReturnGoods")){  //回收退货物流信息
			intent=new Intent(SPHDealAct.this, TradeReturnGoodsAct.class);
		}
		else if(target.equals("evaluateGoods")){  //评价商品
			String orderIdStr = getDefaultValue(queryParameter(orderId), "");
			// Without an order id the evaluation screen is not opened.
			if (Util.isEmpty(orderIdStr)) {

			} else {
				intent = new Intent(SPHDealAct.this, EvaluateActV271.class);
				intent.putExtra("key_order_id", orderIdStr);
			}
		}
		else if(target.equals("showOrder")){  //晒图-发布
			String orderIdStr = getDefaultValue(queryParameter(orderId), "");
			// Same rule as evaluateGoods: the order id is required, and it is the only extra.
			if (Util.isEmpty(orderIdStr)) {

			} else {
				intent = new Intent(SPHDealAct.this, ShowOrderAct.class);
				intent.putExtra("key_order_id", orderIdStr);
			}
		}
		else if(target.equals("ShowOrderGoodsList")){  //晒图-商品列表
			intent=new Intent(SPHDealAct.this,ShowOrderGoodsListAct.class);

		}
		else if(target.equals("homeDiscovery")){  //首页-发现
			String pageIndexStr = getDefaultValue(queryParameter(pageIndex), "1");
			String typeIdStr = queryParameter(typeId);
			// Same routing as specialTopic, but to the discovery tab of the main screen. typeId is
			// required, and pageIndex defaults to "1".
			if (typeIdStr != null && !typeIdStr.equals("")) {
				intent = new Intent(this, MainActivity.class);
				intent.putExtra("pageIndex", pageIndexStr);
				intent.putExtra("typeId", typeIdStr);
				intent.putExtra("key_tab", Config.MAIN_TAB_DISCOVERY);

			}
		}
		else if(target.equals("discoveryDetail")){  //发现详情
			String articleIdStr=getDefaultValue(queryParameter(articleId),"");
			String typeIdStr=getDefaultValue(queryParameter(typeId),"");
			// Both the article id and the type id must be present before the detail screen is
			// opened.
			if(Util.isEmpty(articleIdStr) || Util.isEmpty(typeIdStr)){

			}else {
				intent=new Intent(SPHDealAct.this,DiscoveryDetailAct.class);
				intent.putExtra("key_articleId",articleIdStr);
				intent.putExtra("typeId",typeIdStr);
			}

		}
		else if(target.equals("orderDetail")){  //订单详情
			String orderIdStr=getDefaultValue(queryParameter(orderId),"");
			// type defaults to "1" and is checked here, but only the order id is passed to the
			// detail screen.
			String typeStr=getDefaultValue(queryParameter(type),"1");
			if(Util.isEmpty(orderIdStr) || Util.isEmpty(typeStr)){

			}else{
				intent=new Intent(SPHDealAct.this,OrderDetailAct.class);
				intent.putExtra("key_order_id",orderIdStr);
			}
		}
		else if(target.equals("myEarn")){  //我的收益
			intent=new Intent(SPHDealAct.this,MyearnAct.class);
		}
		else if(target.equals("myCredit")){  //我的信用
			intent=new Intent(SPHDealAct.this,MyCreditAct.class);
		}
		else if(target.equals("allCommentList")){   //所有评论
			String articleid=getDefaultValue(queryParameter(articleId),"");
			// The comment list needs an article id, which is passed as key_articleId.
			if(Util.isEmpty(articleid)){

			}else {
				intent=new Intent(SPHDealAct.this,CommentListAct.class);
				intent.putExtra("key_articleId",articleid);
			}

		}
		else if(target.equals("myMessageList")) {   //消息列表
			intent=new Intent(SPHDealAct.this,MainActivity.class);
			intent.putExtra("key_tab", Config.MAIN_TAB_MESSAGE);
		}
		else if(target.equals("myProfile")) {   //我的
			intent=new Intent(SPHDealAct.this,MainActivity.class);
			intent.putExtra("key_tab", Config.MAIN_TAB_PROFILE);
		}
		else if(target.equals("reply")) {   //回复列表
			String commentIdStr=getDefaultValue(queryParameter(commentId),"");
			// The reply list needs a comment id.
			if(Util.isEmpty(commentIdStr)){

			}else {
				intent=new Intent(SPHDealAct.this,ReplyListAct.class);
				intent.putExtra("key_comment_id",commentIdStr);
			}

		}
		else if(target.equals("homeClassify")) {   //分类
			intent=new Intent(SPHDealAct.this,MainActivity.class);
			intent.putExtra("key_tab", Config.MAIN_TAB_CLASSIFY);
		}
		else if(target.equals("discoveryPage")) {  //发现列表
			String pageIndexStr = getDefaultValue(queryParameter(pageIndex), "1");
			String typeIdStr = queryParameter(typeId);
			// Same parameters as homeDiscovery, but they open the standalone discovery list
			// instead of a main-screen tab.
			if (typeIdStr != null && !typeIdStr.equals("")) {
				intent = new Intent(this, DiscoveryAct.class);
				intent.putExtra("pageIndex", pageIndexStr);
				intent.putExtra("typeId", typeIdStr);
			}
		}
		else if(target.equals("registActivityDialog")) {  //注册活动弹窗
			// The registration dialog is offered only to logged-out users. A logged-in user gets a
			// toast, intent stays null, and the activity finishes.
			if(!PreferenceUtils.isLogin(this)){
				String picUrlStr = queryParameter(picUrl);
				String giftDescStr = queryParameter(giftDesc);
				// Both the picture url and the gift description are required for the dialog.
				if (Util.isEmpty(picUrlStr) ||Util.isEmpty(giftDescStr)) {

				} else {
					intent = new Intent(SPHDealAct.this, RegistActivityDialogAct.class);
					intent.putExtra("key_pic_url", picUrlStr);
					intent.putExtra("key_gift_desc", giftDescStr);
				}

			}else {
				SToast.showToast(getResources().getString(R.string.user_login_complete),this);
			}

		}
		else if(target.equals("focusBrandPage")) {  //关注品牌
			intent=new Intent(SPHDealAct.this,FocusBrandAct.class);

		}
		else if(target.equals("orderPay")) {  //支付
			String isC2cStr=queryParameter(isC2c);
			String goodsIds=queryParameter(goodsId);
			String nums=queryParameter(num);

			// All three of isC2c, goodsId and num must be present before the order is built.
			if (!Util.isEmpty(isC2cStr) && !Util.isEmpty(goodsIds) && !Util.isEmpty(nums)) {
				boolean bizTypeNow = false;
				// "true", "yes" or "1", compared case-insensitively, mark the order as C2C. Any
				// other value leaves it false.
				if (isC2cStr.equalsIgnoreCase("true") || isC2cStr.equalsIgnoreCase("yes") || isC2cStr.equalsIgnoreCase("1"))
					bizTypeNow = true;

				// Ids and counts are parallel lists separated by "|". For example goodsId=12|34
				// and num=1|2 give [{"goodsId":"12","num":"1"},{"goodsId":"34","num":"2"}].
				String[] goodsIdArr = goodsIds.split("\\|");
				String[] numArr = nums.split("\\|");

				if (goodsIdArr == null || numArr == null) {// 非法参数
				} else {
					// Mismatched list lengths give no intent. So does an empty split, such as a
					// value made only of "|", which String.split reduces to zero elements.
					if (numArr.length != goodsIdArr.length || numArr.length <= 0) {
					} else {
						try {
							JSONArray jsa = new JSONArray();
							for (int i = 0; i < numArr.length; i++) {
								JSONObject tempJso = new JSONObject();
								tempJso.put(goodsId, goodsIdArr[i]);
								tempJso.put(num, numArr[i]);
								jsa.put(tempJso);
							}

							intent = new Intent(this, OrderPayAct.class);
							intent.putExtra("key_biztype", bizTypeNow);
							intent.putExtra("key_goods_bean", jsa.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
		else if(Util.isEqual(target, "chooseReleasePage")) {
			intent=new Intent(SPHDealAct.this,ReleaseAct.class);
			// The release screen is told to show the recycle option only when a recycle link url
			// is stored in preferences.
			intent.putExtra("key_is_show_recycle_view", !Util.isEmpty(PreferenceUtils.getShowRecycleReleaseLinkUrl(this)));
		}


		else if(Util.isEqual(target, "popInfoDialog")) {
			String titleTag=queryParameter(title);
			String contentTag=queryParameter(content);
			String buttonTitleTag=queryParameter(buttonTitle);
			String buttonUrlTag=queryParameter(buttonUrl);
			String closableTag=queryParameter(closable);

			// Title, content and button title are checked together. buttonUrl and closable are
			// optional.
			if(Util.isEmpty(new String[]{buttonTitleTag,contentTag,titleTag})){

			}else{
				// The dialog is started by action string rather than by class, so it relies on an
				// activity declaring that action.
				intent=new Intent("com.MIRIVO.sph.NetDialogAct");
				PopInfoBean netDialogBean=new PopInfoBean();
				netDialogBean.setButtonTitle(buttonTitleTag);
				netDialogBean.setContent(contentTag);
				netDialogBean.setTitle(titleTag);
				// Only the exact string "1" makes the dialog closable. Anything else, including
				// null, stores 0.
				netDialogBean.setClosable(Util.isEqual("1", closableTag) ? 1 : 0);
				netDialogBean.setButtonUrl(buttonUrlTag);
				intent.putExtra("key_net_dialog_bean", netDialogBean);
			}
		}
		else if(Util.isEqual(target, "goodsManage")){  //商品管理-在售
			// The tag defaults to "0" and is passed under key_tags, not tagId.
			String tagIdStr=getDefaultValue(queryParameter("tagId"),"0");
			intent=new Intent(SPHDealAct.this,GoodsControlAct.class);
			intent.putExtra("key_tags",tagIdStr);
		}
		else if(Util.isEqual(target, "saleGoodsPage")){  //商品管理-被抢购
			String tagIdStr=getDefaultValue(queryParameter("tagId"),"0");
			intent=new Intent(SPHDealAct.this,GoodsSaledControlAct.class);
			intent.putExtra("key_tags", tagIdStr);
		}
		else if(Util.isEqual(target, "hotActiveListPage")){ //热门活动列表
			intent=new Intent(SPHDealAct.this,ShopHotActiveListAct.class);
		}
		else if(Util.isEqual(target,"shopActiveDetailPage")){ //店铺活动详情
			String shopActiveId=queryParameter("activityId");
			// The shop activity detail needs an activity id, passed as key_activity_id.
			if(Util.isEmpty(shopActiveId)){

			}else{
				intent=new Intent(SPHDealAct.this,ShopActiveDetailAct.class);
				intent.putExtra("key_activity_id",shopActiveId);
			}
		}
		else if(Util.isEqual(target,"releaseShopActivePage")){  //发布活动-商家
			intent=new Intent(SPHDealAct.this,ReleaseShopActiveAct.class);

		}
		else if(Util.isEqual(target,"sellerShopActiveListPage")){ //活动管理列表-商家
			intent=new Intent(SPHDealAct.this,ShopActiveManageAct.class);
		}

		// These shared values are added to whatever destination the branches above produced, and
		// only if one was produced.
		if (intent != null) {
			intent.putExtra("key_advertID", advertID);
			intent.putExtra("key_modularType", modularType);
		}

	}

	/**
	 * Only "true" or "yes", case-insensitive, count as requiring login. "1" does not. A logged-in
	 * user leaves isResult false.
	 */
	private void checkNeedLogin(String isNeed) {
		if(isNeed.equalsIgnoreCase("true") || isNeed.equalsIgnoreCase("yes") ){
			if(!PreferenceUtils.isLogin(SPHDealAct.this)){
				isResult=true;
			}
		}
	}

	/**
	 * Only null or "" are replaced. A value of spaces is kept as given, which is why some branches
	 * trim before checking.
	 */
	private String getDefaultValue(String value, String defaultValue) {
		if (value == null || value.equals(""))
			value = defaultValue;
		return value;
	}

	/**
	 * Returns the decoded value of the named query parameter, or null when the link lacks it. This
	 * depends on uri being set, which onCreate ensures before routing.
	 */
	private String queryParameter(String key) {
		return uri.getQueryParameter(key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(PreferenceUtils.isLogin(this)){
			startActivity(intent);
		}

		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void back() {
		finish();
	}

}
