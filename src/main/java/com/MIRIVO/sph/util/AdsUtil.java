/*
 * Turns a link, usually an ad's link URL, into an Intent for one of the app's screens. The link's
 * "target" query parameter picks the screen, and its other query parameters become Intent extras.
 * The go2NextAct overloads normalise their input to a Uri and hand it to handleTarget.
 * handleTarget first applies the optional login gate, then runs a long if/else chain keyed on the
 * target, then stamps the ad and entry ids onto whatever Intent it built. Callers get null when
 * nothing matches or a required parameter is missing, and must start the returned Intent
 * themselves. The "chat" target is the exception: it opens the chat session directly and returns
 * null.
 */
package com.MIRIVO.sph.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.MIRIVO.sph.AllTypeAct;
import com.MIRIVO.sph.AuthenticateBusinessAct;
import com.MIRIVO.sph.BrandStoryActV220;
import com.MIRIVO.sph.CommentListAct;
import com.MIRIVO.sph.DiscoveryAct;
import com.MIRIVO.sph.DiscoveryDetailAct;
import com.MIRIVO.sph.EvaluateActV271;
import com.MIRIVO.sph.FocusBrandAct;
import com.MIRIVO.sph.GoodsControlAct;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.GoodsSaledControlAct;
import com.MIRIVO.sph.InvitationAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.MyCouponActV277;
import com.MIRIVO.sph.MyCreditAct;
import com.MIRIVO.sph.MyFavorAct;
import com.MIRIVO.sph.MyGlovesAct;
import com.MIRIVO.sph.MyGlovesDetailAct;
import com.MIRIVO.sph.MyRecycleEarnAct;
import com.MIRIVO.sph.MyReleaseActV230;
import com.MIRIVO.sph.MyearnAct;
import com.MIRIVO.sph.NativeWebViewClientAct;
import com.MIRIVO.sph.OldForNewReleaseAct;
import com.MIRIVO.sph.OrderDetailAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.OrderPayAct;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.RegistActivityDialogAct;
import com.MIRIVO.sph.ReleaseAct;
import com.MIRIVO.sph.ReleaseGlovesAct;
import com.MIRIVO.sph.ReleaseSecondHandActV275;
import com.MIRIVO.sph.ReleaseShopActiveAct;
import com.MIRIVO.sph.ReplyListAct;
import com.MIRIVO.sph.SearchFilterForResultActV220;
import com.MIRIVO.sph.ShopActiveDetailAct;
import com.MIRIVO.sph.ShopActiveManageAct;
import com.MIRIVO.sph.ShopHotActiveListAct;
import com.MIRIVO.sph.ShowOrderAct;
import com.MIRIVO.sph.ShowOrderGoodsListAct;
import com.MIRIVO.sph.SpecialDetailAct;
import com.MIRIVO.sph.TradeInfoAct;
import com.MIRIVO.sph.TradeInfoListAct;
import com.MIRIVO.sph.TradeReturnGoodsAct;
import com.MIRIVO.sph.WareDetailActivity;
import com.MIRIVO.sph.WareListAct;
import com.MIRIVO.sph.WebViewClientAct;
import com.MIRIVO.sph.WelfareAct;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtil {
    /**
     * Each constant holds the query-parameter name it is looked up under, and its value equals the
     * constant's own name. The exceptions are goodsState, which reads "productGoodsState", and
     * goodsId and num, which are also reused as JSON keys in the orderPay branch.
     */
    private static final String advId = "advId";
    private static final String brandId = "brandId";
    private static final String productId = "productId";
    private static final String tagId = "tagId";
    private static final String sellerId = "sellerId";
    private static final String whiteGlovesId = "whiteGlovesId";

    private static final String nickName = "nickName";
    private static final String chatId = "chatId";
    private static final String chatImgUrl = "chatImgUrl";
    private static final String productFrom = "productFrom";
    private static final String productPrice = "productPrice";
    private static final String productQuality = "productQuality";
    private static final String productStateId = "productStateId";
    private static final String productThumbnail = "productThumbnail";
    private static final String productTitle = "productTitle";
    private static final String autoSendMsg = "autoSendMsg";

    private static final String url = "url";
    private static final String shareUrl = "shareUrl";
    private static final String shareImgUrl = "shareImgUrl";
    private static final String shareTitle = "shareTitle";
    private static final String title = "title";
    private static final String desc = "desc";
    private static final String specialTopicId = "specialTopicId";
    private static final String articleId = "articleId";

    private static final String filter = "filter";
    private static final String isShowFilterBtn = "isShowFilterBtn";
    private static final String isShowFilterView = "isShowFilterView";
    private static final String refer = "refer";
    private static final String keyword = "keyword";

    private static final String isNeedLogin = "isNeedLogin";
    private static final String adverId = "adverId";
    private static final String entryId = "entryId";

    private static final String pageIndex = "pageIndex";
    private static final String requestModelType = "requestModelType";
    private static final String typeId = "typeId";

    private static final String bizId = "bizId";
    private static final String orderId = "orderId";
    private static final String type = "type";
    private static final String activityId = "activityId";
    private static final String commentId = "commentId";

    private static final String picUrl = "picUrl";
    private static final String giftDesc = "giftDesc";
    private static final String bizType = "bizType";
    /**
     * The field name differs from its value: links must carry "productGoodsState", not
     * "goodsState", for the chat product card to receive a goods state.
     */
    private static final String goodsState = "productGoodsState";

    private static final String isC2c = "isC2c";
    private static final String closable = "closable";
    private static final String buttonUrl = "buttonUrl";
    private static final String buttonTitle = "buttonTitle";
    private static final String content = "content";
    private static final String goodsId = "goodsId";
    private static final String num = "num";
    private static final String couponCode = "couponCode";

    private static final String orderType = "orderType"; // 订单类型

    /**
     * The click is reported before the link is resolved, so a tracking event is sent even when the
     * link yields no Intent. The event carries the top activity from ExitAppUtils, the ad's
     * position id and its ad id under the three model keys.
     */
    public static Intent go2NextAct(final Context contxt, AdvBean advBean) {
        Intent intent = null;
        if (!Util.isEmpty(advBean)) {
            ScUtil.scTrackV2("clickModel", ScUtil.getValues("modelOfScreen", "modelSeatID", "modelContentID"),
                    ScUtil.getValues(ExitAppUtils.getInstance().getTopActivity(), advBean.getPositionId(), advBean.getAdvId()));
            // Delegates to the String overload, so an ad behaves exactly like a raw link with the
            // same URL.
            intent = go2NextAct(contxt, advBean.getLinkUrl());
        }
        return intent;
    }

    public static Intent go2NextAct(final Context contxt, String linkUrl) {
        Intent intent = null;
        if (!Util.isEmpty(linkUrl)) {
            Uri uri = Uri.parse(linkUrl);
            if (uri != null) {
                String targetName = queryParameter(uri, "target");
                if (targetName != null && !targetName.equals("")) {
                    intent = handleTarget(contxt, uri, targetName);
                }
            }
        }
        return intent;
    }

    /**
     * Same as the String overload but for an already parsed Uri, for example one taken from an
     * incoming Intent's data. It has the same null-on-missing-target contract.
     */
    public static Intent go2NextAct(final Context contxt, final Uri uri) {
        Intent intent = null;
        if (uri != null) {
            String targetName = queryParameter(uri, "target");
            if (targetName != null && !targetName.equals("")) {
                intent = handleTarget(contxt, uri, targetName);
            }
        }
        return intent;
    }

    /**
     * Android decodes percent-escapes and returns only the first value when a name repeats. A
     * missing parameter gives null, which is why every caller below either null-checks the result
     * or wraps it in getDefaultValue.
     */
    private static String queryParameter(Uri uri, String parameter) {
        return uri.getQueryParameter(parameter);
    }

    /**
     * Target names are matched case-sensitively, so "ShowOrderGoodsList" must keep its capital S.
     * Targets needing an id return null when the id is absent, while most parameterless targets
     * always build an Intent. An unknown target falls through every branch and yields null.
     */
    private static Intent handleTarget(final Context contxt, final Uri uri, final String targetValue) {
        Intent intent = null;
        String isNeedLoginValue = getDefaultValue(queryParameter(uri, isNeedLogin), "false");
        // The login gate runs before the target is examined, so any target can be protected by
        // adding isNeedLogin=true. The redirect Intent skips the key_advertID and key_modularType
        // extras added at the end, because those sit inside the else branch.
        if (checkNeedLogin(contxt, isNeedLoginValue)) {
            intent = new Intent(contxt, LoginActivity.class);
        } else {
            // These two defaults of "-1" are resolved for every target but are attached only when
            // some branch produced an Intent.
            String adverIdValue = getDefaultValue(queryParameter(uri, adverId), "-1");
            String entryIdValue = getDefaultValue(queryParameter(uri, entryId), "-1");
            if (targetValue.equals("home")) {
                // The home tab always opens, because all three values have defaults. "target=home"
                // alone gives pageIndex "1", requestModelType "-1" and typeId "0", all passed as
                // strings.
                String pageIndexValue = getDefaultValue(queryParameter(uri, pageIndex), "1");
                String requestModelTypeValue = getDefaultValue(queryParameter(uri, requestModelType), "-1");
                String typeIdValue = getDefaultValue(queryParameter(uri, typeId), "0");
                intent = new Intent(contxt, MainActivity.class);
                intent.putExtra("pageIndex", pageIndexValue);
                intent.putExtra("requestModelType", requestModelTypeValue);
                intent.putExtra("typeId", typeIdValue);
                intent.putExtra("key_tab", Config.MAIN_TAB_HOME);
            } else if (targetValue.equals("wareDetail")) {
                // Without a productId, wareDetail gives null rather than opening an empty detail
                // screen.
                String productIdValue = queryParameter(uri, productId);
                if (productIdValue != null && !productIdValue.equals("")) {
                    intent = new Intent(contxt, WareDetailActivity.class);
                    intent.putExtra("key_product_id", productIdValue);
                }
            } else if (targetValue.equals("wareList")) {
                String tagIdValue = getDefaultValue(queryParameter(uri, tagId), "0");
                intent = new Intent(contxt, WareListAct.class);
                intent.putExtra("tagId", tagIdValue);
            } else if (targetValue.equals("secondHandWareDetail")) {
                String productIdValue = queryParameter(uri, productId);
                // refer and advId are optional and may be put as null extras; only productId
                // decides whether the Intent is built.
                String referValue = queryParameter(uri, refer);
                String advIdValue = queryParameter(uri, advId);
                if (productIdValue != null && !productIdValue.equals("")) {
                    intent = new Intent(contxt, GoodsInfoAct.class);
                    intent.putExtra("key_refer", referValue);
                    intent.putExtra("key_product_id", productIdValue);
                    intent.putExtra("key_adv_id", advIdValue);
                }
            } else if (targetValue.equals("secondBrandList")) {
                // isShowFilterBtn is both the gate and a String extra, so any non-empty value such
                // as "0" still opens the search screen. filter, keyword and refer fall back to
                // empty strings.
                String isShowFilterBtnValue = queryParameter(uri, isShowFilterBtn);
                String filterValue = getDefaultValue(queryParameter(uri, filter), "");
                String keywordValue = getDefaultValue(queryParameter(uri, keyword), "");
                String referValue = getDefaultValue(queryParameter(uri, refer), "");
                if (isShowFilterBtnValue != null && !isShowFilterBtnValue.equals("")) {
                    intent = new Intent(contxt, SearchFilterForResultActV220.class);
                    intent.putExtra("key_filter", filterValue);
                    intent.putExtra("key_is_show_filter", isShowFilterBtnValue);
                    intent.putExtra("key_refer", referValue);
                    // A blank keyword, for example "   ", adds no key_words_key. A real keyword is
                    // wrapped in a TypeBean that uses the same text for both constructor
                    // arguments.
                    if (keywordValue != null && !keywordValue.trim().equals("")) {
                        intent.putExtra("key_words_key", new TypeBean(keywordValue, keywordValue));
                    }
                }
            } else if (targetValue.equals("webViewClient")) {
                String titleValue = getDefaultValue(queryParameter(uri, title), "");
                // url has no default because it gates the screen. The title and share fields
                // default to "" so the web screen receives non-null strings for them.
                String urlValue = queryParameter(uri, url);
                String shareUrlValue = getDefaultValue(queryParameter(uri, shareUrl), "");
                String shareImgUrlValue = getDefaultValue(queryParameter(uri, shareImgUrl), "");
                String descValue = getDefaultValue(queryParameter(uri, desc), "");
                String shareTitleValue = getDefaultValue(queryParameter(uri, AdsUtil.shareTitle), "");
                if (urlValue != null && !urlValue.equals("")) {
                    intent = new Intent(contxt, WebViewClientAct.class);
                    intent.putExtra("key_title", titleValue);
                    intent.putExtra("key_url", urlValue);
                    // The share image is stored under "shareImg", not "shareImgUrl". The same key
                    // layout is repeated in the specialDetail and nativeWebViewClient branches.
                    intent.putExtra("shareUrl", shareUrlValue);
                    intent.putExtra("shareImg", shareImgUrlValue);
                    intent.putExtra("desc", descValue);
                    intent.putExtra("key_share_title", shareTitleValue);
                }
            } else if (targetValue.equals("releaseSecondHand")) {
                intent = new Intent(contxt, ReleaseSecondHandActV275.class);
            } else if (targetValue.equals("myCoupon")) {
                intent = new Intent(contxt, MyCouponActV277.class);
            } else if (targetValue.equals("orderList")) {
                String tagIdValue = getDefaultValue(queryParameter(uri, tagId), "0");
                // orderType and tagId both default to "0" and are passed as strings.
                String orderTypeValue = getDefaultValue(queryParameter(uri, AdsUtil.orderType), "0");
                intent = new Intent(contxt, OrderListAct.class);
                intent.putExtra("orderType", orderTypeValue);
                intent.putExtra("tagId", tagIdValue);
            } else if (targetValue.equals("myRelease")) {
                String tagIdValue = getDefaultValue(queryParameter(uri, tagId), "0");
                intent = new Intent(contxt, MyReleaseActV230.class);
                intent.putExtra("tagId", tagIdValue);
            } else if (targetValue.equals("myFavor")) {
                intent = new Intent(contxt, MyFavorAct.class);
            } else if (targetValue.equals("specialTopic")) {
                // Unlike home, this tab requires a non-empty typeId. Without one it returns null
                // instead of opening MainActivity on the special-topic tab.
                String pageIndexValue = getDefaultValue(queryParameter(uri, pageIndex), "1");
                String typeIdValue = queryParameter(uri, typeId);
                if (typeIdValue != null && !typeIdValue.equals("")) {
                    intent = new Intent(contxt, MainActivity.class);
                    intent.putExtra("pageIndex", pageIndexValue);
                    intent.putExtra("typeId", typeIdValue);
                    intent.putExtra("key_tab", Config.MAIN_TAB_SPECIAL_TOPIC);
                }
            } else if (targetValue.equals("whiteGlovesList")) {
                intent = new Intent(contxt, MyGlovesAct.class);
            } else if (targetValue.equals("whiteGlovesDetail")) {
                // The glove id travels under "key_bookid", so the detail screen reads it with that
                // key rather than "whiteGlovesId".
                String whiteGlovesIdValue = queryParameter(uri, whiteGlovesId);
                if (whiteGlovesIdValue != null && !whiteGlovesIdValue.equals("")) {
                    intent = new Intent(contxt, MyGlovesDetailAct.class);
                    intent.putExtra("key_bookid", whiteGlovesIdValue);
                }
            } else if (targetValue.equals("releaseGloves")) {
                intent = new Intent(contxt, ReleaseGlovesAct.class);
            } else if (targetValue.equals("chat")) {
                String chatIdValue = queryParameter(uri, chatId);
                String nickNameValue = queryParameter(uri, nickName);
                String chatImgUrlValue = queryParameter(uri, chatImgUrl);
                String autoSendMsgValue = queryParameter(uri, autoSendMsg);
                String productFromValue = queryParameter(uri, productFrom);
                String productIdValue = queryParameter(uri, productId);
                String productPriceValue = queryParameter(uri, productPrice);
                String productThumbnailValue = queryParameter(uri, productThumbnail);
                String productQualityValue = queryParameter(uri, productQuality);
                String productTitleValue = queryParameter(uri, productTitle);
                String productStateIdValue = queryParameter(uri, productStateId);
                String bizTypeValue = queryParameter(uri, AdsUtil.bizType);
                String productGoodsState = queryParameter(uri, AdsUtil.goodsState);
                // The chat starts only when chatId, nickName and chatImgUrl are all non-empty. The
                // product fields and the auto-send message are optional.
                if (chatIdValue != null && !chatIdValue.equals("")
                        && nickNameValue != null && !nickNameValue.equals("")
                        && chatImgUrlValue != null && !chatImgUrlValue.equals("")) {
                    // The peer's id, nickname and avatar are handed to DbUtils.handleUserDb under
                    // the hxid, nickname and imgurl columns before the session starts.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("hxid", chatIdValue);
                    contentValues.put("nickname", nickNameValue);
                    contentValues.put("imgurl", chatImgUrlValue);
                    DbUtils.handleUserDb(contxt, contentValues);
                    boolean isReady = false;
                    ProductDetailBean productDetailBean; // 商品信息
                    String autoSendMessageKey = "key_autoSendMsg"; // 自动发送消息内容
                    // A product card is attached only if all seven core product fields are
                    // present. bizType and productGoodsState may be null and are not part of this
                    // check.
                    if (!Util.isEmpty(productFromValue)
                            && !Util.isEmpty(productIdValue)
                            && !Util.isEmpty(productPriceValue)
                            && !Util.isEmpty(productThumbnailValue)
                            && !Util.isEmpty(productQualityValue)
                            && !Util.isEmpty(productTitleValue)
                            && !Util.isEmpty(productStateIdValue)) {
                        isReady = true;
                    }
                    // intentChat stays null when there is neither a complete product nor an
                    // auto-send message. In that case NimUIKit.startP2PSession receives a null
                    // extras Intent.
                    Intent intentChat = null;
                    if (isReady) {
                        intentChat = new Intent();
                    }
                    if (isReady) {
                        productDetailBean = new ProductDetailBean(productFromValue, productIdValue, productPriceValue, productThumbnailValue, productQualityValue,
                                productTitleValue, productStateIdValue, bizTypeValue, productGoodsState);
                        intentChat.putExtra("productDetailBean", productDetailBean);
                    }
                    // The auto-send message is independent of the product card, so the extras
                    // Intent is created here if the product check did not create it.
                    if (!Util.isEmpty(autoSendMsgValue)) {
                        if (intentChat == null) {
                            intentChat = new Intent();
                        }
                        intentChat.putExtra(autoSendMessageKey, autoSendMsgValue);
                    }
                    //启动聊天
                    NimUIKit.startP2PSession(contxt, chatIdValue, intentChat);
                }
            } else if (targetValue.equals("specialDetail")) {
                // specialDetail needs only specialTopicId. The share and title fields default to
                // "" and use the same extra keys as the web-view branches.
                String specialTopicIdValue = queryParameter(uri, AdsUtil.specialTopicId);
                String shareUrlValue = getDefaultValue(queryParameter(uri, AdsUtil.shareUrl), "");
                String shareImgUrlValue = getDefaultValue(queryParameter(uri, AdsUtil.shareImgUrl), "");
                String titleValue = getDefaultValue(queryParameter(uri, AdsUtil.title), "");
                String descValue = getDefaultValue(queryParameter(uri, AdsUtil.desc), "");
                if (specialTopicIdValue != null && !specialTopicIdValue.equals("")) {
                    intent = new Intent(contxt, SpecialDetailAct.class);
                    intent.putExtra("shareUrl", shareUrlValue);
                    intent.putExtra("shareImg", shareImgUrlValue);
                    intent.putExtra("specialTopicId", specialTopicIdValue);
                    intent.putExtra("key_title", titleValue);
                    intent.putExtra("desc", descValue);
                }
            } else if (targetValue.equals("allType")) {
                // allType defaults tagId to "1", unlike the other list targets, which default to
                // "0" or "".
                String tagIdValue = getDefaultValue(queryParameter(uri, tagId), "1");
                intent = new Intent(contxt, AllTypeAct.class);
                intent.putExtra("tagId", tagIdValue);
            } else if (targetValue.equals("personalSpace")) {
                // The seller id is required; without it the personal space screen is not opened.
                String sellerIdValue = queryParameter(uri, sellerId);
                if (sellerIdValue != null && !sellerIdValue.equals("")) {
                    intent = new Intent(contxt, PersonalSpaceActV271.class);
                    intent.putExtra("key_seller_id", sellerIdValue);
                }
            } else if (targetValue.equals("supplier")) {
                intent = new Intent(contxt, AuthenticateBusinessAct.class);
            } else if (targetValue.equals("login")) {
                intent = new Intent(contxt, LoginActivity.class);
            } else if (targetValue.equals("invitation")) {
                // The invitation screen needs an activityId, passed as key_activity_id, the same
                // key the shopActiveDetailPage branch uses.
                String activityIdValue = queryParameter(uri, activityId);
                if (activityIdValue != null && !activityIdValue.equals("")) {
                    intent = new Intent(contxt, InvitationAct.class);
                    intent.putExtra("key_activity_id", activityIdValue);
                }
            } else if (targetValue.equals("filterSearch")) {
                // This branch behaves like secondBrandList but passes no key_refer. It is
                // identical to the searchResult branch below, so both targets open the same screen
                // with the same extras.
                String isShowFilterBtnValue = queryParameter(uri, isShowFilterBtn);
                String filterValue = getDefaultValue(queryParameter(uri, AdsUtil.filter), "");
                String keywordValue = getDefaultValue(queryParameter(uri, AdsUtil.keyword), "");
                if (isShowFilterBtnValue != null && !isShowFilterBtnValue.equals("")) {
                    intent = new Intent(contxt, SearchFilterForResultActV220.class);
                    intent.putExtra("key_filter", filterValue);
                    intent.putExtra("key_is_show_filter", isShowFilterBtnValue);
                    if (keywordValue != null && !keywordValue.trim().equals("")) {
                        intent.putExtra("key_words_key", new TypeBean(keywordValue, keywordValue));
                    }
                }
            } else if (targetValue.equals("commonweal")) {
                intent = new Intent(contxt, WelfareAct.class);
            } else if (targetValue.equals("searchResult")) {
                String isShowFilterBtnValue = queryParameter(uri, AdsUtil.isShowFilterBtn);
                String filterValue = getDefaultValue(queryParameter(uri, AdsUtil.filter), "");
                String keywordValue = getDefaultValue(queryParameter(uri, AdsUtil.keyword), "");
                if (isShowFilterBtnValue != null && !isShowFilterBtnValue.equals("")) {
                    intent = new Intent(contxt, SearchFilterForResultActV220.class);
                    intent.putExtra("key_filter", filterValue);
                    intent.putExtra("key_is_show_filter", isShowFilterBtnValue);
                    if (keywordValue != null && !keywordValue.trim().equals("")) {
                        intent.putExtra("key_words_key", new TypeBean(keywordValue, keywordValue));
                    }
                }
            } else if (targetValue.equals("brandStory")) {
                // brandStory requires both brandId and isShowFilterView. The latter is passed as
                // key_is_show_filter, the same key the search targets fill from isShowFilterBtn.
                String brandIdValue = queryParameter(uri, AdsUtil.brandId);
                String isShowFilterViewValue = queryParameter(uri, AdsUtil.isShowFilterView);
                String filterValue = getDefaultValue(queryParameter(uri, AdsUtil.filter), "");
                if (!Util.isEmpty(brandIdValue) && !Util.isEmpty(isShowFilterViewValue)) {
                    intent = new Intent(contxt, BrandStoryActV220.class);
                    intent.putExtra("key_filter", filterValue);
                    intent.putExtra("key_is_show_filter", isShowFilterViewValue);
                    intent.putExtra("key_brand_id", brandIdValue);
                }
            } else if (targetValue.equals("nativeWebViewClient")) {
                // These are the same parameters and extras as webViewClient, but the Intent opens
                // NativeWebViewClientAct instead.
                String titleValue = getDefaultValue(queryParameter(uri, AdsUtil.title), "");
                String urlValue = queryParameter(uri, AdsUtil.url);
                String shareUrlValue = getDefaultValue(queryParameter(uri, AdsUtil.shareUrl), "");
                String shareImgUrlValue = getDefaultValue(queryParameter(uri, AdsUtil.shareImgUrl), "");
                String descValue = getDefaultValue(queryParameter(uri, AdsUtil.desc), "");
                String shareTitleValue = getDefaultValue(queryParameter(uri, AdsUtil.shareTitle), "");
                if (urlValue != null && !urlValue.equals("")) {
                    intent = new Intent(contxt, NativeWebViewClientAct.class);
                    intent.putExtra("key_title", titleValue);
                    intent.putExtra("key_url", urlValue);
                    intent.putExtra("shareUrl", shareUrlValue);
                    intent.putExtra("shareImg", shareImgUrlValue);
                    intent.putExtra("desc", descValue);
                    intent.putExtra("key_share_title", shareTitleValue);
                }
            } else if (targetValue.equals("scanQrcode")) {
                intent = new Intent(contxt, CaptureActivity.class);
            } else if (targetValue.equals("releaseRenew")) {
                intent = new Intent(contxt, OldForNewReleaseAct.class);
            } else if (targetValue.equals("recycleDetail")) {
                // bizId and title default to "", so the emptiness check decides the result. A
                // missing bizId and "bizId=" both give null.
                String bizIdValue = getDefaultValue(queryParameter(uri, AdsUtil.bizId), "");
                String titleValue = getDefaultValue(queryParameter(uri, AdsUtil.title), "");
                if (!Util.isEmpty(bizIdValue)) {
                    intent = new Intent(contxt, TradeInfoAct.class);
                    intent.putExtra("key_biz_id", bizIdValue);
                    intent.putExtra("key_title", titleValue);
                }
            } else if (targetValue.equals("recycleList")) {
                // The recycle list defaults tagId to "", not "0", so the list screen may receive
                // an empty tag.
                String tagIdValue = getDefaultValue(queryParameter(uri, AdsUtil.tagId), "");
                intent = new Intent(contxt, TradeInfoListAct.class);
                intent.putExtra("tagId", tagIdValue);
            } else if (targetValue.equals("recycleEarn")) {
                intent = new Intent(contxt, MyRecycleEarnAct.class);
            } else if (targetValue.equals("recycleReturnGoods")) {
                intent = new Intent(contxt, TradeReturnGoodsAct.class);
            } else if (targetValue.equals("evaluateGoods")) {
                // evaluateGoods and showOrder take the same orderId under key_order_id but open
                // different screens.
                String orderIdValue = getDefaultValue(queryParameter(uri, AdsUtil.orderId), "");
                if (!Util.isEmpty(orderIdValue)) {
                    intent = new Intent(contxt, EvaluateActV271.class);
                    intent.putExtra("key_order_id", orderIdValue);
                }
            } else if (targetValue.equals("showOrder")) {
                String orderIdValue = getDefaultValue(queryParameter(uri, AdsUtil.orderId), "");
                if (!Util.isEmpty(orderIdValue)) {
                    intent = new Intent(contxt, ShowOrderAct.class);
                    intent.putExtra("key_order_id", orderIdValue);
                }
            } else if (targetValue.equals("ShowOrderGoodsList")) {
                intent = new Intent(contxt, ShowOrderGoodsListAct.class);
            } else if (targetValue.equals("homeDiscovery")) {
                // This works like specialTopic but selects the discovery tab. Without a typeId it
                // returns null.
                String pageIndexValue = getDefaultValue(queryParameter(uri, AdsUtil.pageIndex), "1");
                String typeIdValue = queryParameter(uri, AdsUtil.typeId);
                if (typeIdValue != null && !typeIdValue.equals("")) {
                    intent = new Intent(contxt, MainActivity.class);
                    intent.putExtra("pageIndex", pageIndexValue);
                    intent.putExtra("typeId", typeIdValue);
                    intent.putExtra("key_tab", Config.MAIN_TAB_DISCOVERY);
                }
            } else if (targetValue.equals("discoveryDetail")) {
                // A discovery article needs both articleId and typeId. Either one missing gives
                // null.
                String articleIdValue = getDefaultValue(queryParameter(uri, AdsUtil.articleId), "");
                String typeIdValue = getDefaultValue(queryParameter(uri, AdsUtil.typeId), "");
                if (!Util.isEmpty(articleIdValue) && !Util.isEmpty(typeIdValue)) {
                    intent = new Intent(contxt, DiscoveryDetailAct.class);
                    intent.putExtra("key_articleId", articleIdValue);
                    intent.putExtra("typeId", typeIdValue);
                }
            } else if (targetValue.equals("orderDetail")) {
                String orderIdValue = getDefaultValue(queryParameter(uri, AdsUtil.orderId), "");
                // type falls back to "1", so the condition turns on orderId alone. Only the order
                // id is put into the Intent.
                String typeValue = getDefaultValue(queryParameter(uri, AdsUtil.type), "1");
                if (!Util.isEmpty(orderIdValue) && !Util.isEmpty(typeValue)) {
                    intent = new Intent(contxt, OrderDetailAct.class);
                    intent.putExtra("key_order_id", orderIdValue);
                }
            } else if (targetValue.equals("myEarn")) {
                intent = new Intent(contxt, MyearnAct.class);
            } else if (targetValue.equals("myCredit")) {
                intent = new Intent(contxt, MyCreditAct.class);
            } else if (targetValue.equals("allCommentList")) {
                // The comment list needs an articleId, passed as key_articleId like the
                // discoveryDetail branch.
                String articleIdValue = getDefaultValue(queryParameter(uri, AdsUtil.articleId), "");
                if (!Util.isEmpty(articleIdValue)) {
                    intent = new Intent(contxt, CommentListAct.class);
                    intent.putExtra("key_articleId", articleIdValue);
                }
            } else if (targetValue.equals("myMessageList")) {
                // The message and profile targets take no parameters. They only select a
                // MainActivity tab through key_tab.
                intent = new Intent(contxt, MainActivity.class);
                intent.putExtra("key_tab", Config.MAIN_TAB_MESSAGE);
            } else if (targetValue.equals("myProfile")) {
                intent = new Intent(contxt, MainActivity.class);
                intent.putExtra("key_tab", Config.MAIN_TAB_PROFILE);
            } else if (targetValue.equals("reply")) {
                // A reply list needs a commentId. Without one the target yields null.
                String commentIdValue = getDefaultValue(queryParameter(uri, AdsUtil.commentId), "");
                if (!Util.isEmpty(commentIdValue)) {
                    intent = new Intent(contxt, ReplyListAct.class);
                    intent.putExtra("key_comment_id", commentIdValue);
                }
            } else if (targetValue.equals("homeClassify")) { // 首页分类
                intent = new Intent(contxt, MainActivity.class);
                intent.putExtra("key_tab", Config.MAIN_TAB_CLASSIFY);
            } else if (targetValue.equals("discoveryPage")) { // 发现
                // Unlike homeDiscovery, this opens the standalone DiscoveryAct rather than a
                // MainActivity tab, and it still requires typeId.
                String pageIndexValue = getDefaultValue(queryParameter(uri, AdsUtil.pageIndex), "1");
                String typeIdValue = queryParameter(uri, AdsUtil.typeId);
                if (typeIdValue != null && !typeIdValue.equals("")) {
                    intent = new Intent(contxt, DiscoveryAct.class);
                    intent.putExtra("pageIndex", pageIndexValue);
                    intent.putExtra("typeId", typeIdValue);
                }
            } else if (targetValue.equals("registActivityDialog")) { // 注册送优惠券
                // The registration dialog is shown only to logged-out users, and only when both
                // the picture URL and the gift text are present. A logged-in user gets a toast and
                // a null Intent.
                if (!PreferenceUtils.isLogin(contxt)) {
                    String picUrlValue = queryParameter(uri, AdsUtil.picUrl);
                    String giftDescValue = queryParameter(uri, AdsUtil.giftDesc);
                    if (!Util.isEmpty(picUrlValue) && !Util.isEmpty(giftDescValue)) {
                        intent = new Intent(contxt, RegistActivityDialogAct.class);
                        intent.putExtra("key_pic_url", picUrlValue);
                        intent.putExtra("key_gift_desc", giftDescValue);
                    }
                } else {
                    SToast.showToast(contxt.getResources().getString(R.string.user_login_complete), contxt);
                }
            } else if (targetValue.equals("focusBrandPage")) { // 关注品牌列表
                intent = new Intent(contxt, FocusBrandAct.class);
            } else if (targetValue.equals("orderPay")) { // 去购买
                // All three parameters are required. goodsId and num are parallel lists separated
                // by "|", one quantity per goods id.
                String isC2cValue = queryParameter(uri, AdsUtil.isC2c);
                String goodsIdValue = queryParameter(uri, AdsUtil.goodsId);
                String numValue = queryParameter(uri, AdsUtil.num);
                if (!Util.isEmpty(isC2cValue) && !Util.isEmpty(goodsIdValue) && !Util.isEmpty(numValue)) {
                    boolean isC2cBool = false;
                    // isC2c accepts "true", "yes" or "1" in any case. Any other value, such as
                    // "no" or "0", makes the order non-C2C.
                    if (isC2cValue.equalsIgnoreCase("true") || isC2cValue.equalsIgnoreCase("yes") || isC2cValue.equalsIgnoreCase("1")) {
                        isC2cBool = true;
                    }
                    // Example: goodsId=11|12&num=1|3 gives two entries, {goodsId:"11", num:"1"}
                    // and {goodsId:"12", num:"3"}. String.split drops trailing empties, so
                    // "11|12|" counts as two items. Lists of unequal length, as with
                    // goodsId=11|12&num=1, yield null.
                    String[] goodsIds = goodsIdValue.split("\\|");
                    String[] numStrs = numValue.split("\\|");
                    if (goodsIds != null && numStrs != null && numStrs.length == goodsIds.length) {
                        // num="|" splits into an empty array. That passes the length match against
                        // goodsId="|" but is stopped here, so an order with no items is never
                        // opened.
                        if (numStrs.length > 0) {
                            try {
                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject;
                                for (int i = 0, length = numStrs.length; i < length; i++) {
                                    jsonObject = new JSONObject();
                                    jsonObject.put(goodsId, goodsIds[i]);
                                    jsonObject.put(num, numStrs[i]);
                                    jsonArray.put(jsonObject);
                                }
                                // The JSON array travels as a string under key_goods_bean, and the
                                // C2C flag travels as a boolean under key_biztype.
                                intent = new Intent(contxt, OrderPayAct.class);
                                intent.putExtra("key_biztype", isC2cBool);
                                intent.putExtra("key_goods_bean", jsonArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (Util.isEqual(targetValue, "chooseReleasePage")) { // 选择发布
                intent = new Intent(contxt, ReleaseAct.class);
                // The recycle section of the release screen is shown only when a release link URL
                // is stored in preferences.
                String releaseBannerLink = PreferenceUtils.getShowRecycleReleaseLinkUrl(contxt);
                intent.putExtra("key_is_show_recycle_view", !Util.isEmpty(releaseBannerLink));
            }  else if (Util.isEqual(targetValue, "popInfoDialog")) { // 弹框
                String titleValue = queryParameter(uri, title);
                String contentValue = queryParameter(uri, content);
                String buttonTitleValue = queryParameter(uri, buttonTitle);
                String buttonUrlValue = queryParameter(uri, buttonUrl);
                String closableValue = queryParameter(uri, AdsUtil.closable);
                // Readiness is decided by Util.isEmpty over button title, content and title.
                // buttonUrl and closable are not part of the check.
                boolean isReady = !Util.isEmpty(new String[]{buttonTitleValue, contentValue, titleValue});
                if (isReady) {
                    // This is an implicit Intent built from an action string, so it resolves
                    // through an intent filter that declares this action rather than through a
                    // class reference.
                    intent = new Intent("com.MIRIVO.sph.NetDialogAct");
                    PopInfoBean bean = new PopInfoBean();
                    bean.setButtonTitle(buttonTitleValue);
                    bean.setContent(contentValue);
                    bean.setTitle(titleValue);
                    // closable is 1 only for the exact string "1". Any other value, including
                    // "true" or a missing parameter, gives 0.
                    bean.setClosable(Util.isEqual("1", closableValue) ? 1 : 0);
                    bean.setButtonUrl(buttonUrlValue);
                    intent.putExtra("key_net_dialog_bean", bean);
                }
            } else if (Util.isEqual(targetValue, "goodsManage")) { // 商品管理
                // Both goods-management targets pass the tag as "key_tags", not "tagId", and
                // default it to "0".
                String tagIdValue = getDefaultValue(queryParameter(uri, AdsUtil.tagId), "0");
                intent = new Intent(contxt, GoodsControlAct.class);
                intent.putExtra("key_tags", tagIdValue);
            } else if (Util.isEqual(targetValue, "saleGoodsPage")) { // 已售商品
                String tagIdValue = getDefaultValue(queryParameter(uri, AdsUtil.tagId), "0");
                intent = new Intent(contxt, GoodsSaledControlAct.class);
                intent.putExtra("key_tags", tagIdValue);
            } else if (Util.isEqual(targetValue, "hotActiveListPage")) { // 热门活动
                intent = new Intent(contxt, ShopHotActiveListAct.class);
            } else if (Util.isEqual(targetValue, "shopActiveDetailPage")) { // 商家活动详情
                // The shop activity detail requires activityId, passed under the same
                // key_activity_id key as the invitation screen.
                String activityIdValue = queryParameter(uri, AdsUtil.activityId);
                if (!Util.isEmpty(activityIdValue)) {
                    intent = new Intent(contxt, ShopActiveDetailAct.class);
                    intent.putExtra("key_activity_id", activityIdValue);
                }
            } else if (Util.isEqual(targetValue, "releaseShopActivePage")) {
                intent = new Intent(contxt, ReleaseShopActiveAct.class);
            } else if (Util.isEqual(targetValue, "sellerShopActiveListPage")) {
                intent = new Intent(contxt, ShopActiveManageAct.class);
            }

            // Every Intent built by a target branch carries the advert id and entry id, each "-1"
            // when absent from the link, so the opened screen can attribute the visit.
            if (intent != null) {
                intent.putExtra("key_advertID", adverIdValue);
                intent.putExtra("key_modularType", entryIdValue);
            }

        }
        return intent;
    }

    /**
     * Login is demanded only when isNeedLogin is "true" or "yes", ignoring case, and the user is
     * not logged in. "1", "false" or the "false" default never force login, and a logged-in user
     * is never redirected.
     */
    private static boolean checkNeedLogin(Context contxt, String isNeedLoginValue) {
        if ((isNeedLoginValue.equalsIgnoreCase("true") || isNeedLoginValue.equalsIgnoreCase("yes"))
                && !PreferenceUtils.isLogin(contxt)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * null and "" both map to the default, but whitespace is kept as is. getDefaultValue(" ", "0")
     * returns " ", while getDefaultValue(null, "0") returns "0".
     */
    private static String getDefaultValue(String value, String defaultValue) {
        if (value == null || value.equals("")) {
            return defaultValue;
        } else {
            return value;
        }
    }

}
