package com.MIRIVO.sph.constant;

/**
 * 常用网络接口参数
 */
public class NetConstant {

    /**
     * Zero is the success value, and every other code here is nonzero, so comparing against
     * ERROR_CODE_OK alone separates success from all listed failures.
     */
    public static final int ERROR_CODE_OK = 0;
    /**
     * The two local failure codes are negative and the server-side codes 100 and 101 are positive.
     * The two groups cannot collide as long as new local codes stay below zero.
     */
    public static final int ERROR_CODE_1 = -1001;   //网络错误
    public static final int ERROR_CODE_2 = -1002;  //返回json格式错误
    /**
     * A new code must take a value outside {0, -1001, -1002, 100, 101}; a repeated value would
     * make two named outcomes indistinguishable.
     */
    public static final int ERROR_CODE_INVALIDATE = 100;    //token过期
    public static final int ERROR_CODE_SERVER = 101;            //请求参数错误
    public static final String PHP_END_WITH = "";
    /**
     * Ends with a slash, so the relative paths below must not begin with one. Concatenating this
     * with "/Order/SubmitOrder" would produce a double slash after the host.
     */
    public static final String BASE_URL_NEW = "https://api.store.example/";


    /*********************************************************************
     * 头条接口
     *********************************************************************/
    /** 获取特卖，预约等活动数据接口 */
    public static final String SPECIAL_DETAIL = "specialTopic/detail";

    public static final String SPECIAL_TOPIC = "specialTopic/advList";

    /**
     * HOME_ADVERT_V2 and HOME_ADVERT are separate path strings, so choosing one over the other
     * selects a different endpoint, not an option of the same one.
     */
    public static final String HOME_ADVERT_V2 = "HomePage/HomeAdvertV2";

    public static final String HOME_ADVERT = "HomePage/HomeAdvert";

    /**
     * The path must stay exactly as spelled. Changing any character, including its case, names a
     * different resource, because URL paths are case-sensitive.
     */
    public static final String HOME_SECONDLIST = "HomePage/HomeProcutSecond";


    /*********************************************************************
     * 所有分类接口
     *********************************************************************/
    public static final String ALL_TYPE_CATEGORY = "homePage/category";
    /**
     * Both category paths begin with lower-case "homePage", while the headline paths above use
     * "HomePage". Case is part of each string and nothing in this class normalizes it.
     */
    public static final String ALL_TYPE_BRAND = "homePage/advBrand";

    /** 评测、资讯、文章接口 */
    public static final String HOME_V170 = "homePage/advList";

    /*********************************************************************
     * 用户
     *********************************************************************/
    /**
     * 上传IMEI唯一key
     */
    public static final String UPLOAD_IMEI = "ApiConfig/AppInstall";

    /**
     * 登录
     */
    public static final String LOGIN = "Customer/RegisterCustomer";

    // 微信登录
    public static final String WX_LOGIN = "Customer/RegisterThree";

    /**
     * 用户登录
     */
    public static final String LOGIN_CUSTOMER = "Customer/LoginCustomer";

    /** 我的收藏 */
    public static final String My_LIKE_LIST = "Customer/MyLike";

    /**
     * 上传补丁是否需要更新
     */
    public static final String PATCH_UPDATE = "ApiConfig/JsUpdate";

    public static final String GUEST_HISTORY = "ApiConfig/AddGuestHistory";

    /** 品牌收藏或取消收藏 */
    public static final String BRAND_FOCUS = "customer/brandConcern";

    /** 喜欢与不喜欢 */
    public static final String LIKE_NOTLIKE = "Customer/CustomerLikeNotLike";

    /** 我的收藏删除或提醒 */
    public static final String GOODS_ADD_NOTIFY = "user/goods/addNotify";



    /*********************************************************************
     * 二手交易
     *********************************************************************/
    public static final String PUBLISH_SECOND = "Customer/AddCustomerPublish";

    public static final String GET_PRODUCT_PUBLISH = "Customer/GetProductPublish";

    /** 编辑地址 */
    public static final String EDIT_ADDR = "customer/addressEdit";

    /**
     * Holds the same value as GET_MODEL, "ProductSecond/GetSearchModel", so both constants reach
     * one endpoint. Editing one without the other would send them to different endpoints.
     */
    public static final String GET_SEARCH_MODEL = "ProductSecond/GetSearchModel";


    /** 我要购买获取第三个品牌首页 */
    public static final String SECOND_BRAND_LIST = "ProductSecond/GetSecondAdvertList";

    /** 获取二手的规格 */
    public static final String GET_MODEL = "ProductSecond/GetSearchModel";
    /**
     * 我要购买扫码获取的接口
     */
    public static final String GET_SEARCH_SECONDLISTV2 = "ProductSecond/GetSearchSecondListV2";

    public static final String SECOND_INFO = "ProductSecond/GetProductSecondInfo";

    public static final String GETSHOP_INFO = "Customer/GetDepartment";

    public static final String GETORDER_LIST = "Customer/GetCustomerOrderList";

    public static final String GET_CUS_ADDRESS = "Customer/GetCustomerAddress";

    public static final String GET_FQLURL = "Order/GetFenqileUrl";

    public static final String EXCHANGE_QUAN = "Customer/ExchangeProductQuan";

    public static final String ADD_NEW_ADDRESS = "Customer/AddCustomerAddress";

    public static final String SUBMIT_ORDER = "Order/SubmitOrder";

    public static final String PAY_ORDER = "Order/PayOrder";

    public static final String ORDER_COMPLE = "Order/OrderComplete";

    public static final String ORDER_PAY_AGAIN = "Order/PayOrderDetails";

    public static final String CANCEL_ORDER = "Order/CancelOrder";

    public static final String GET_QUAN = "Customer/GetCustomerQuan";

    public static final String ORDER_DETAIL = "Order/OrderDetails";

    public static final String ORDER_REFUND = "Order/OrderRefund";

    public static final String PRODUCT_PUT = "Customer/ProductPutOnPutOff";

    public static final String SINGLE_GLOVES = "Gloves/GetGlovesSingle";

    public static final String ORDER_OPERATION_BTN = "Order/OrderOperationBtn";
    /**
     * 二手搜索接口
     */
    public static final String SEARCH_PRODUCT = "SearchKey/SearchKeyProduct";
    /**
     * 模糊搜索
     */
    public static final String VAGUE_KEY = "SearchKey/GetVaguekeyKey";
    /**
     * 选择品牌时获取最新的品牌列表
     */
    public static final String GET_PUBLISHLIST = "ProductSecond/GetProdectPublishList";

    public static final String EDIT_SECOND_DETAILS = "ProductSecond/GetEditSecondDetails";

    public static final String SUBMIT_EDIT_PRICE = "ProductSecond/SubmitEditPrice";


    /** 绑定账号*/
    public static final String BIND_ACCOUNT = "Customer/BindPayAccount";
    public static final String GET_FINALIST = "Customer/GetFinancialDetailList";

    /** 我的钱包*/
    public static final String MY_EARM = "Customer/GetFinancial";

    public static final String WITH_DRAW = "Customer/CustomerWithDraw";



    /*********************************************************************
     * 个人中心
     *********************************************************************/
    public static final String CUSTOMER_SPACE = "Customer/CustomerSpace";

    /** 上传发现口袋快递信息 */
    public static final String UPLOAD_KUAIDI = "Publish/PublishOperationBtn";

    /**
     * Most user paths use the "Customer/" prefix. Lower-case prefixes such as "customer/" in
     * EDIT_ADDR and BRAND_FOCUS, and "user/", "publish/" and "supplier/", are distinct strings and
     * are not rewritten to match.
     */
    public static final String GET_SYS_CUSTOMER_MSG = "Customer/GetSystemCustomerMessage";

    public static final String GET_OLD_DEGREE = "Customer/GetCuOldDegree";

    public static final String GET_CUSTOMER_MSG_NUM = "Customer/GetCustomerMessageNumber";

    /** 修改用户信息 */
    public static final String EDIT_CUSTOMER_INFO = "Customer/EditCustomerInfo";

    /** 获取指南手套列表 */
    public static final String CUSTOMER_GLOVES = "Gloves/GetCustomerGloves";

    /**
     * 洗衣服
     */
    public static final String WASH = "publish/wash";

    /** 修改供应商信息 */
    public static final String EDIT_SUPPLIER_INFO = "supplier/editSupplierInfo";

    /** 供应商详情 */
    public static final String SUPPLIER_INFO = "supplier/supplierInfo";
    /*********************************************************************
     * 服务
     *********************************************************************/
    public static final String SERVICELIST = "ProductVirtua/GetServiceVirtuaList";

    public static final String PRODUCT_INFO = "ProductVirtua/GetProductVirtuaDetails";

    /*********************************************************************
     * 手套
     *********************************************************************/
    /** 获取高级专家等属性的选择列表 */
    public static final String GLOVESEXP_OPTION = "Gloves/GlovesExpOption";

    /** 获取预约列表 */
    public static final String GLOVES_BOOKINGS = "Gloves/GlovesBookings";

    /** 获取获取指南手套详情 */
    public static final String GLOVES_DETAILS = "Gloves/GetGlovesDetails";

    public static final String GLOVES_PRICEO = "Gloves/GlovesAgreeOnRejuct";

    /*********************************************************************
     * 支付参数
     *********************************************************************/
    /** 微信异步返回地址 */
    public static final String WECHAT_PAY_NOTIFY = "PayNotif/WXNotifAndroid";

    /** 支付宝异步返回地址 */
    public static final String ALIPAY_NOTIFY = "PayNotif/AliAcceptNotifyAppAndroid";

    /** 分享页面地址 */
    public static final String SECOND_PAGE_URL = "http://share.store.example/Second/NewSecondInfo/";

    public static final String SERVICE_PAGE_URL = "http://share.store.example/Second/NewServiceInfo/";

    /**
     * Has no trailing slash, unlike the two share addresses above, so appended text extends the
     * "NewShare" segment instead of starting a new one.
     */
    public static final String RED_PACKAGE_URL = "http://share.store.example/Second/NewShare";

    /**
     * These page addresses already carry a scheme and host. Prefixing them with BASE_URL_NEW, as
     * the relative paths need, would produce a malformed address.
     */
    public static final String GLOVES_URL = "http://m.store.example/activity/AppViews/standard.html";



    /** 手套隐青页 */
    public static final String PS_URL = "http://m.store.example/activity/AppViews/note.html";


    public static final String USER_PROTOCAL_URL = "http://m.store.example/activity/AppViews/user_registration_protocol.html";

    /** 关于页面地址 */
    public static final String ABOUT_URL = "http://m.store.example/activity/AppViews/About.html";

    /**
     * UPDATE_APK is a relative API path that needs BASE_URL_NEW in front, while VERSION_URL on the
     * next line is already a complete page address.
     */
    public static final String UPDATE_APK = "ApiConfig/GetAppVersion";
    public static final String VERSION_URL = "http://m.store.example/activity/AppViews/appVersion.html";

    /** BRAND LIST */
    public static final String HOME_SECOND_LIST = "ProductSecond/GetHomeSecondList";

}
