/*
 * Gathers app-wide constants: build flags, web page and server addresses, service phone numbers,
 * local data file names, key strings, main tab indexes and fixed ids.
 */
package com.MIRIVO.sph.constant;

public class Config {
	/**
	 * Both flags are compile-time constants, so javac copies their values into every class that
	 * reads them and may drop code guarded by a false flag. Changing one requires recompiling
	 * those classes.
	 */
	public static final boolean PHONE_MODE = true;
	
	public static final boolean DEBUG_MODE = false;
	
	public static final String GET_IP = "http://erp.store.example/GetIP1.html";
	/**
	 * PHONE_NUM and SERVICE_NUM hold the same string but are separate constants, so changing one
	 * leaves the other as it was.
	 */
	public static final String PHONE_NUM = "400-000-0000";
	public static final String SERVICE_NUM = "400-000-0000";
	public static final String CONSTANT_RESTART = "restart";
	
	public static final String SELLER_WARM_URL = "http://m.shop.example/activity/AppViews/seller_notice.html";	//商家注意事项跳转路径
	public static final String HOT_TAGS = "hotTags.data";
	public static final String SEARCH_KEYS = "searchKeys.data";
	public static final String GOODS_CATE = "goodsCate.data";
	public static final String SEARCH_HISTORY = "history";			//搜索历史
	public static final String SEARCH_ROW1 = "row1";
	public static final String SEARCH_ROW2 = "row2";
    public static final String CHANGE_GOODS_POLICY = "http://m.shop.example/activity/AppViews/RefundPolicy.html";	//申请换货帮助页面跳转路径
	public static final String ALI_BAICHUAN_APP_KEY = "YOUR_ALI_BAICHUAN_APP_KEY";
    public static final String CHAT_WARM = "为了保证商品和资金安全，请警惕发送支付链接、加微信、加QQ等跨平台交易的行为。";
    public static final String FEED_BACK_WELCOME = "您好，这里是心上留言~您对我们有什么建议都可以反馈在这里哦~";
    public static final String SHOP_LIST_URL = "http://web.store.example/YHPage/AppView/OfflineStore.html";		//线下门店列表页面
	public static final int COMPRESS_NUM = 1500;
	public static final int MAX_VALUE = 1;
	public static final int START_YEAR = 1900;

	public static final String HTTP_MODE = "http://api.app.example/".startsWith("https")?"https":"http";

    public static final String LOGIN_ADV_ID = "1";//登录弹窗广告
    public static final String SYS_MSG_CONSTANT_101 = "101";
    public static final String SYS_MSG_CONSTANT_320 = "320";
    public static final String DEFAULT_IMG_URL = "http://img.app.example/Thumbnail/kf.png";		//联系客服 默认的图
    public static final int ACTIVITY_MIN_PRICE = 149;		//活动满多少钱才能买
    /**
     * The refund flow page here and XSBY_URL_C2C differ only by the freeMail fragment. The glove
     * pair below follows the same scheme, and PICC_URL_C2C equals PICC_URL_GLOVE.
     */
    public static final String JYBZ_URL_C2C = "http://m.shop.example/activity/AppViews/goodsInfo_refundFlow_c2c.html";
	public static final String XSBY_URL_C2C = "http://m.shop.example/activity/AppViews/goodsInfo_refundFlow_c2c.html#freeMail";
	public static final String PICC_URL_C2C = "http://m.shop.example/activity/picc.html";
	public static final String JYBZ_URL_GLOVE = "http://m.shop.example/activity/AppViews/goodsInfo_refundFlow_glove.html";
	public static final String XSBY_URL_GLOVE = "http://m.shop.example/activity/AppViews/goodsInfo_refundFlow_glove.html#freeMail";
	public static final String PICC_URL_GLOVE = "http://m.shop.example/activity/picc.html";
	public static final String QQ_INTRODUCE = "http://m.shop.example/activity/AppViews/Group.html";
	public static final String QWJD_URL = "http://static.shop.example/activity/activityHtml/activity_306.html";
	/**
	 * The value ends in subCateId:, so a subcategory id is appended directly. Appending 12 yields
	 * a filter of subCateId:12.
	 */
	public static final String CLASSIFY_RIGHT_CLICK_PRE = "sph://xinShangApp/startApp?target=secondBrandList&isShowFilterBtn=true&refer=category_refer&filter=subCateId:";		//分类右侧点击item跳转 前半段
	public static final String SCAN_WHITE_GLOVE_PROTOCAL = "sph://xinShangApp/startApp?target=searchResult&filter=goodsState:2&isShowFilterBtn=true";	//扫码白手套跳转地址

	/**
	 * The six tab values run from 0 to 5 with no gaps or repeats, so a new tab needs a value not
	 * already used.
	 */
	public static final int MAIN_TAB_HOME = 0;
	public static final int MAIN_TAB_SPECIAL_TOPIC = 1;
	public static final int MAIN_TAB_MESSAGE = 2;
	public static final int MAIN_TAB_PROFILE = 3;
	public static final int MAIN_TAB_DISCOVERY = 4;
	public static final int MAIN_TAB_CLASSIFY = 5;

    public static final String OTHER_ID = "33";
    public static final String BEIJING_CITY_ID = "110100";
	/**
	 * Both stats addresses share the same host, port and project query, so moving the server means
	 * editing both.
	 */
	public static final String SA_SERVER_URL = "http://stats.app.example:8006/sa?project=demo";
	public static final String SA_CONFIGURE_URL = "http://stats.app.example:8006/config/?project=demo";

	public static final String SPH_APP_KEY =  "YOUR_APP_KEY";
	public static final String SPH_APP_KEY_NEW = "YOUR_APP_KEY_NEW";
	public static final String SPH_DES_KEY = "YOUR_DES_KEY";
	public static final String SPH_USER_DES_KEY = "YOUR_USER_DES_KEY";
	public static final String SC_APP_FORM = "APP";
	public static final String SC_APP_DEFAULT = "";

}
