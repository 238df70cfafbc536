/*
 * Gathers the string keys used to pass values between screens, such as ids, titles, filters, share
 * data and selected addresses, plus a few fixed order and appraisal status codes. A key works only
 * if the writer and the reader use the same string. Two constants with one value would overwrite
 * each other, so a new key needs a value not already used here.
 */
package com.MIRIVO.sph.constant;

public class KeyConstant {

	//页面键值常量
	public static final String KEY_MODULAR_TYPE = "key_modularType";
	/**
	 * Keys are case-sensitive strings, and their forms vary: some carry a key_ prefix, others are
	 * bare camelCase like requestModelType. Use the constant rather than retyping the value.
	 */
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_BRAND_ID = "key_brand_id";
	public static final String KEY_REQUEST_MODEL_TYPE = "requestModelType";
	public static final String KEY_FILTER = "key_filter";   //过滤参数
	public static final String KEY_ACTIVITY_ID = "key_activity_id";
	public static final String KEY_SPECIAL_TOPIC_ID = "specialTopicId";

	public static final String KEY_PAGE_INDEX = "pageIndex";
	public static final String KEY_PAGE_SIZE = "pageSize";
	public static final String KEY_TYPE = "type";
	/**
	 * The mixed case in this value is part of the key, so key_browseentryid would not match.
	 */
	public static final String KEY_BROWSE_ENTRY_ID = "key_BrowseEntryID";

	public static final String KEY_SEL_QUALITY = "selQuality";   //过滤参数
	
	/**
	 * These codes are two-digit strings, so they must be compared as strings. "7" or the int 7 do
	 * not equal "07".
	 */
	public static final String KEY_COMPLETE = "07";   //全部
	public static final String KEY_PAYED = "06";   //待发货
	public static final String KEY_UNDER_CARRIAGE = "05";   //待收货
	public static final String KEY_SALES = "04";   //上架中
	
	public static final String KEY_CHECK_SERVICE = "check_service";   //鉴别选择
	
	/**
	 * Plain int codes, unlike the string codes above. The three values 3, 5 and 7 are distinct.
	 */
	public static final int KEY_CHECK_FAIL = 5;   //鉴别失败
	public static final int KEY_CHECK_PASS = 7;   //鉴别成功
	public static final int KEY_WAITTING_CHECK = 3;  //发起鉴别
	
	public static final String KEY_ISCANTB = "key_touchback";   
	
	public static final String KEY_PARAM = "parameters";   

	public static final String KEY_NICK = "nick";
	public static final String KEY_CHECK_7_DAY = "seven_day";   //判断七天无条件退
	public static final String KEY_PUBLISH_TITLE = "key_publishTitle";   //发布标题

	public static final String KEY_CUSTOMER_ID = "CustomerID";
	public static final String KEY_HEAD_IMAGE = "HeadImage";
	public static final String KEY_NICK_NAME = "nickName";
	public static final String KEY_EASEMOB_ID = "EasemobID";

    public static final String KEY_PRICE = "price";
	public static final String KEY_SHARE_TITLE = "key_share_title";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_SHARE_URL = "shareUrl";
    public static final String KEY_SHARE_IMG = "shareImg";
    public static final String KEY_DESC = "desc";
    public static final String KEY_PRODUCT_DETAIL_BEAN = "productDetailBean";
    public static final String KEY_FROM = "from";
    public static final String KEY_MAIN_TAB = "key_tab";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_WORDS_KEY = "key_words_key"; //关键词
    public static final String KEY_RELEASE_SUC = "key_release_suc";


    //发布相关
    public static final String KEY_BRAND = "brand";
    //图片选择模块
    public static final String KEY_XZTP = "  选择图片";
    /**
     * This value, like KEY_CAMERA_PATH's, repeats its own field name in upper case.
     */
    public static final String KEY_IMGLIST = "KEY_IMGLIST";
    public static final String KEY_CAMERA_PATH = "KEY_CAMERA_PATH";

    public static final String KEY_BOOKID = "key_bookid";              //先预定id
    public static final String KEY_BOOKNUM = "key_booknumber";         //数量

    public static final String KEY_URL = "key_url";
    public static final String KEY_TO_BUYER = "to_buyer"; 	        // 客服给卖家的消息
    public static final String KEY_IMG_URL = "key_img_url";
    public static final String KEY_GOODS_BEAN = "key_goods_bean";
    /**
     * Differs from KEY_ADDR_ID below in both case and suffix, so the two keys carry separate
     * values.
     */
    public static final String KEY_ADDRID_2 = "key_addrId_2";
    public static final String KEY_SHOW_FILTER = "key_is_show_filter"; //是否显示筛选
    public static final String KEY_LIKE_STATE = "key_like_state";       //点赞的状态
    public static final String KEY_FOCUS_STATE = "key_focus_state";     //关注的状态
    public static final String KEY_SELLER_ID = "key_seller_id";         //卖家ID

    public static final String KEY_OPERATION = "key_operation";
    public static final String KEY_PRODUCT_ID = "key_product_id";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_ADVERT_ID = "key_advertID";

    public static final String KEY_SHOW_TITLE = "showTitle";
    public static final String KEY_SHOW_RIGHT_TOP = "key_show_right_top";
    public static final String KEY_COUPON_CODE = "couponCode";
    public static final String KEY_UNSHOW_FILTER_ACT = "isUnShowFilterAct";
    
    public static final String KEY_SELECT_SERVICEID = "key_selectServiceID";
    public static final String KEY_SELECT_SERVICE_TITLE = "key_selectServiceTitle";
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_PROMPT = "key_prompt";
    
    //选择服饰尺码
    public static final String KEY_SHOES_POSITION = "key_shoes_position"; //position
    public static final String KEY_CHOOSE_ACCESSORIES = "choose_accessories"; //配件
    public static final String KEY_IS_SHOES = "key_is_shoes";
    public static final String KEY_SHOES_SIZE = "key_shoes_size";
    
    //选择饰品标签
    public static final String KEY_LABELS = "key_labels";

    //鉴定师展示
    public static final String KEY_IS_APPRAISERS = "key_is_appraissers";
    public static final String KEY_ORDER_TYPE = "orderType";
    public static final String KEY_IS_APPRAISERS_MSG = "key_is_appraissers_msg";
    
    //选择地址使用
    public static final String KEY_ADDR_BEAN = "key_addr_bean";
    public static final String KEY_ADDR_ID = "key_addr_id";
    
   public static final String KEY_RECEIVING_PROMPT = "key_ReceivingPrompt";

   public static final String KEY_EDIT_TYPE = "key_editType";
   
   /**
    * typeId is distinct from the type value of KEY_TYPE, so the two keys can be used together
    * without clashing.
    */
   public static final String KEY_TYPE_ID = "typeId";
   
   public static final String KEY_ORDER_ID = "key_order_id";
   public static final String KEY_TAG_ID = "tagId";
}
