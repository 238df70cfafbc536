/*
 * Collects the string identifiers that name app events such as login, logout, likes, cart
 * refreshes and replies. The code raising an event and the code reacting to it can then refer to
 * one shared constant. Matching on these values is by exact string, so a value must never be
 * edited in one place only.
 */
package com.MIRIVO.sph.constant;

public class ActionConstant {
	public static final String TIME_ACTION = "com.MIRIVO.sph.action_time";
	public static final String POST_ACTION = "com.MIRIVO.sph.action_post";
	public static final String FOCUS_SELLER = "com.MIRIVO.sph.action_focus_seller";
	public static final String POST2_ACTION = "com.MIRIVO.sph.action_post2";
	public static final String LIKE_ACTION = "com.MIRIVO.sph.action_like";
	public static final String FOCUS_ACTION = "com.MIRIVO.sph.action_focus";
	public static final String REFRESH_FOCUS_ACTION = "com.MIRIVO.sph.action_refresh_focus";
	public static final String UPDATE_HEAD_ACTION = "com.MIRIVO.sph.action_update_head";
	public static final String LOGIN_ACTION = "com.MIRIVO.sph.action_login";
	public static final String LOGOUT_ACTION = "com.MIRIVO.sph.action_logout";
	public static final String HISTORY_REFRESH_ACTION = "com.MIRIVO.sph.action_history_refresh";
	public static final String SHARE_SUC_ACTION = "com.MIRIVO.sph.action_share_suc";
	public static final String EDIT_RELEASE_ACTION = "com.MIRIVO.sph.action_edit_release";
	public static final String EDIT_ADDR_ACTION = "com.MIRIVO.sph.action_edit_addr";
	/**
	 * This value is also the leading part of REFRESH_CART_NUM_SUCC_ACTION. Only an exact
	 * comparison keeps the two apart; a prefix test would match both.
	 */
	public static final String REFRESH_CART_NUM_ACTION = "com.MIRIVO.sph.action_refresh_cart_num";
	public static final String REFRESH_CART_NUM_SUCC_ACTION = "com.MIRIVO.sph.action_refresh_cart_num_succ";
	public static final String SHOW_ACTIVITY_INPUT_ACTION = "com.MIRIVO.sph.action_show_activity_input";
	public static final String ADD_CART_ACTION = "com.MIRIVO.sph.action_add_cart";
    /**
     * The prefix here is lowercase "com.new.sph", unlike most entries. It is a distinct string
     * from any "com.MIRIVO.sph" action and must not be retyped by hand.
     */
    public static final String LOGIN_TASK_FINISH_ACTION = "com.new.sph.action_login_task_finish";
    public static final String RED_POINT_ACTION = "com.MIRIVO.sph.action_red_point";
    public static final String REFRESH_ORDER_ACTION= "com.MIRIVO.sph.action_refresh_order";
    public static final String REFRESH_SHOP_COUPON_ACTION= "com.MIRIVO.sph.action_refresh_shop_coupon";
    public static final String REFRESH_SHOP_ACTIVE_ACTION= "com.MIRIVO.sph.action_refresh_shop_active";
    /**
     * Like LOGIN_TASK_FINISH_ACTION, this uses the lowercase com.new.sph prefix, as do DRAW_SUCC
     * and the three reply actions. Keep each value exactly as written.
     */
    public static final String MODIFY_ORDER_PRICE_ACTION= "com.new.sph.action_modify_order_price";
    public static final String RECEIVE_BUTTON_ACTION= "com.MIRIVO.sph.action_receive_button";
    /**
     * Breaks the usual pattern: it has a receiver segment and an uppercase ACTION_ name instead of
     * the lowercase action_ form.
     */
    public static final String TIME_COUNT_DOWN = "com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN";
    /**
     * Uses a dot before clean rather than the underscore form of the other entries, so it cannot
     * be built by joining the common prefix with a name.
     */
    public static final String CLEAN_ACTION = "com.MIRIVO.sph.action.clean";
    public static final String DRAW_SUCC = "com.new.sph.action_draw_succ";
    public static final String POP_INFO_BUTTON_ACTION= "com.MIRIVO.sph.action_pop_info_button";
    public static final String UPLOAD_START_ACTION = "com.MIRIVO.sph.action_upload_start";
    public static final String ARTICLE_LIKE_ACTION = "com.MIRIVO.sph.action_article_like";
    public static final String REPLY_ADD_ACTION = "com.new.sph.action_reply_add";
    public static final String REPLY_DELETE_ACTION = "com.new.sph.action_reply_delete";
    public static final String REPLY_LIKE_ACTION = "com.new.sph.action_reply_like";
    
}
