/*
 * Wraps the SensorsDataAPI analytics client. scTrackV2 sends a named event whose JSON properties
 * carry userId and timestamp plus paired keys and values. identify and setProfile bind the user
 * and report the user's profile. The getScStr overloads turn an activity, fragment or class into
 * the page name used in events. The button helpers all funnel through scTrackBtnClick, which fixes
 * three property keys, so callers pass values in that order.
 */
package com.MIRIVO.sph.util;

import com.MIRIVO.sph.ActionAct;
import com.MIRIVO.sph.AddGlovesAct;
import com.MIRIVO.sph.AddNewAddressAct;
import com.MIRIVO.sph.AuthenticateBusinessAct;
import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.BrandStoryActV220;
import com.MIRIVO.sph.ChooseAddressAct;
import com.MIRIVO.sph.DiscoveryAct;
import com.MIRIVO.sph.EditProfileAct;
import com.MIRIVO.sph.FeedbackAct;
import com.MIRIVO.sph.GlovesSuccAct;
import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.GuideAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MessageFromDbListAct;
import com.MIRIVO.sph.MessageFromNetListAct;
import com.MIRIVO.sph.MineSetAct;
import com.MIRIVO.sph.MyCouponActV277;
import com.MIRIVO.sph.MyDailyListAct;
import com.MIRIVO.sph.MyFavorAct;
import com.MIRIVO.sph.MyGlovesAct;
import com.MIRIVO.sph.MyRecycleEarnAct;
import com.MIRIVO.sph.MyRedPacketAct;
import com.MIRIVO.sph.MyReleaseActV230;
import com.MIRIVO.sph.MyearnAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.OrderPayAct;
import com.MIRIVO.sph.PayWayAct;
import com.MIRIVO.sph.PayresultActivity;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.ProductListAct;
import com.MIRIVO.sph.ReleaseAct;
import com.MIRIVO.sph.ReleaseGlovesAct;
import com.MIRIVO.sph.ReleaseSecondHandActV275;
import com.MIRIVO.sph.ReleaseSuccAct;
import com.MIRIVO.sph.SearchAct;
import com.MIRIVO.sph.SearchFilterForResultActV220;
import com.MIRIVO.sph.SellerListAct;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.Splash2Activity;
import com.MIRIVO.sph.SplashActivity;
import com.MIRIVO.sph.TradeInfoListAct;
import com.MIRIVO.sph.fragment.BaseFragment;
import com.MIRIVO.sph.fragment.BuyerMinefragment;
import com.MIRIVO.sph.fragment.ClassifyBrandFrag;
import com.MIRIVO.sph.fragment.ClassifyFrag;
import com.MIRIVO.sph.fragment.HomeClassifyFrag;
import com.MIRIVO.sph.fragment.HomeFragmentV274;
import com.MIRIVO.sph.fragment.HomeFragmentV276;
import com.MIRIVO.sph.fragment.MessageFragment;
import com.MIRIVO.sph.fragment.SellerMineFragment;
import com.MIRIVO.sph.fragment.SuperMineFragmentV274;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.sensorsdata.SensorsDataAPI;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SensorsAnalytics管理类
 */
public class ScUtil {

	/**
	 * These page and list keys are handed to callers and sent as they stand, so changing a string
	 * changes what gets recorded.
	 */
	public static final String HOME_LIST = "home_list";
	public static final String HOME_GLOVES_RECOMMEND_LIST = "white_glove_list";
	/**
	 * Differs from SELLER_LIST only by a trailing space, so the two are distinct strings.
	 */
	public static final String PERSONAL_SPACE_LIST = "seller_space_list ";
	public static final String SELLER_LIST = "seller_space_list";
	public static final String WELFARE_LIST = "my_welfare_activity";
	public static final String GOODS_INFO_KEY = "secondhand_detail";
	public static final String ORDER_DETAIL = "order_detail";
	public static final String CHAT = "huanxin_chat";
	public static final String BRAND_STORY_V220 = "brand_story_list";
	public static final String SPECIAL_DETAIL_LIST = "special_topic_detail_list";
    public static final String SEARCH_FILTER_FOR_RESULT_V220 = "search_list";
	public static final String MY_RELEASE_LIST = "mypost_list";
	public static final String MY_FAVOR = "my_favorite_list";

	/**
	 * scTrackV2:(神策统计方法封装).
	 * key:事件名，
	 * keys:属性名数组，
	 * values:属性值数组，
	 */
	public static void scTrackV2(String key, Object[] propertyKeys, Object[] propertyValues){
		// An empty event name sends nothing.
		if(!Util.isEmpty(key)){
			try {
				JSONObject properties  = new JSONObject();
				// An empty stored user id is sent as an empty string, so the property is always
				// present.
				properties.put("userId", Util.isEmpty(PreferenceUtils.getUserID(SphApplication.getInstance()))?"":PreferenceUtils.getUserID(SphApplication.getInstance()));
				properties.put("timestamp",new Date());
				// Pairs are added only when both arrays are non-null, non-empty and of equal
				// length; otherwise the event goes out with just userId and timestamp. For
				// example, keys {"a","b"} with values {1,null} add only a=1, because null values
				// are skipped. A key named userId or timestamp would replace the default value.
				if(propertyKeys!=null&&propertyValues!=null&&propertyKeys.length>0&&propertyValues.length>0&&propertyKeys.length==propertyValues.length){
					for (int i = 0; i < propertyKeys.length; i++) {
						if(propertyValues[i]!=null){
							properties.put(propertyKeys[i].toString(), propertyValues[i]);
						}
					}
				}
				SensorsDataAPI.sharedInstance(SphApplication.getInstance()).track(key, properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Varargs turn an inline list into an Object array, so callers can build the key and value
	 * arrays for scTrackV2 in one expression.
	 */
	public static Object[] getValues(Object... values) {
		return values;
	}


	/**
	 * 用于绑定业务 ID，进行后续的追踪分析；ID为空时使用随机UUID
	 */
	public static void identify(String userId){
		// Each call with an empty id creates a fresh random UUID, so such calls never share an id.
		if(Util.isEmpty(userId)){
			userId = UUID.randomUUID().toString();
		}
		SensorsDataAPI.sharedInstance(SphApplication.getInstance()).identify(userId);
	}

	/**
	 * 用于上报用户的 Profile
	 */
	public static void setProfile(String userId,String headImg,String nickName,String gender,String birth){

		try {
			JSONObject properties  = new JSONObject();
			// login is called only for a non-empty id, and only then is userId set in the profile.
			if(!Util.isEmpty(userId)){
				SensorsDataAPI.sharedInstance(SphApplication.getInstance()).login(userId+"");
				properties.put("userId", userId);
			}
			if(!Util.isEmpty(headImg)){
				properties.put("headImg", headImg);
			}
			if(!Util.isEmpty(nickName)){
				properties.put("nickName", nickName);
			}
			// gender and date_of_birth are put even when empty; with org.json, a null value
			// removes the key instead of storing null.
			properties.put("gender", gender);
			properties.put("deviceType","Android");
			properties.put("date_of_birth", birth);
			// profileSet receives only the keys that survived, plus deviceType fixed to Android.
			SensorsDataAPI.sharedInstance(SphApplication.getInstance()).profileSet(properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Maps an activity to its page name through an instanceof chain, so the first matching branch
	 * wins, and a subclass takes its parent's name if the parent is checked first. An unmatched or
	 * null activity gives an empty string. fromType matters only for the two message lists.
	 */
	public static String getScStr(BaseActivity activity,int fromType) {
		String scName = "";
		if(activity instanceof SplashActivity){
			scName = "first_flash_view";
		}else if(activity instanceof GuideAct){
			scName = "new_guide_page";
		}else if(activity instanceof Splash2Activity){
			scName = "second_flash_view";
		}else if(activity instanceof BrandStoryActV220){
			scName = "Brand_story_page";
		}else if(activity instanceof SearchFilterForResultActV220){
			scName = "commodity_list_view";
		}else if(activity instanceof GoodsInfoAct){
			scName = "commodity_detail_view";
		}else if(activity instanceof OrderPayAct){
			scName = "buy_order_view";
		}else if(activity instanceof PayWayAct){
			scName = "cashier_desk_view";
		}else if(activity instanceof PayresultActivity){
			scName = "payment_success_view";
		}else if(activity instanceof ChooseAddressAct){
			scName = "select_address_page";
		}else if(activity instanceof AddNewAddressAct){
			scName = "add_new_address_page";
		}else if(activity instanceof DiscoveryAct){
			scName = "find_view";
		}else if(activity instanceof ReleaseAct){
			scName = "sold_view";
		}else if(activity instanceof ReleaseSecondHandActV275){
			scName = "issue_view";
		}else if(activity instanceof ReleaseSuccAct){
			scName = "issue_success_view";
		}else if(activity instanceof ReleaseGlovesAct){
			scName = "buy_start_view";
		}else if(activity instanceof AddGlovesAct){
			scName = "buy_view";
		}else if(activity instanceof GlovesSuccAct){
			scName = "buy_success_view";
		}else if(activity instanceof PersonalSpaceActV271){
			scName = "Seller_home_page";
		}else if(activity instanceof MineSetAct){
			scName = "setting_view";
		}else if(activity instanceof EditProfileAct){
			scName = "information_view";
		}else if(activity instanceof MyCouponActV277){
			scName = "coupon_view";
		}else if(activity instanceof MyRedPacketAct){
			scName = "redpacket_view";
		}else if(activity instanceof MyearnAct){
			scName = "cash_view";
		}else if(activity instanceof MyRecycleEarnAct){
			scName = "balance_view";
		}else if(activity instanceof OrderListAct){
			scName = "myorder_view";
		}else if(activity instanceof MyReleaseActV230){
			scName = "myrelease_view";
		}else if(activity instanceof MyGlovesAct){
			scName = "myconsignment_view";
		}else if(activity instanceof TradeInfoListAct){
			scName = "myold_new_view";
		}else if(activity instanceof MyDailyListAct){
			scName = "mydiary_view";
		}else if(activity instanceof MyFavorAct){
			scName = "mycollection_view";
		}else if(activity instanceof SellerListAct){
			scName = "myfollow_view";
		}else if(activity instanceof AuthenticateBusinessAct){
			scName = "my_authentication_view";
		}else if(activity instanceof MessageFromDbListAct){
			// Only 1 and 2 produce names here; any other fromType leaves the result empty.
			switch (fromType) {
				case 1:scName = "news_type1_view";break;
				case 2:scName = "news_type2_view";break;
			}
		}else if(activity instanceof MessageFromNetListAct){
			// 3, 4 and 5 map to their news types, so 4 gives news_type4_view; any other value
			// gives an empty string.
			switch (fromType) {
				case 3:scName = "news_type3_view";break;
				case 4:scName = "news_type4_view";break;
				case 5:scName = "news_type5_view";break;
			}
		}else if(activity instanceof ShoppingCartAct){
			scName = "cart_view";
		}else if(activity instanceof ProductListAct){
			scName = "commodity_link_view";
		}else if(activity instanceof LoginActivity){
			scName = "sign_in_view";
		}else if(activity instanceof SearchAct){
			scName = "search_page";
		}else if(activity instanceof FeedbackAct){
			scName = "tucao_page";
		}else if(activity instanceof ActionAct){
			scName = "active_gift_page";
		}
		return scName;
	}
	/**
	 * Fragment version of the instanceof lookup. HomeClassifyFrag and ClassifyFrag share one name,
	 * and an unmatched or null fragment gives an empty string.
	 */
	public static String getScStr(BaseFragment frag) {
		String scName = "";
		if(frag instanceof HomeFragmentV274){
			scName = "home_view";
		}else if(frag instanceof ClassifyBrandFrag){
			scName = "classify_brand_view";
		}else if(frag instanceof HomeClassifyFrag){
			scName = "classify_category_view";
		}else if(frag instanceof ClassifyFrag){
			scName = "classify_category_view";
		}else if(frag instanceof SuperMineFragmentV274){
			scName = "mine_view";
		}else if(frag instanceof MessageFragment){
			scName = "news_view";
		}
		return scName;
	}


	/**
	 * The same mapping keyed by class, for cases where only a target class is at hand. Unlike the
	 * instanceof overloads it matches exact class names, so a subclass gets no name, and the
	 * message lists have no entry here.
	 */
	public static String getScStr(Class<?> cls) {
		String scName = "";
		// A null class returns null, not the empty string returned for an unmatched class.
		if(cls == null){
			return null;
		}
		// Each branch compares full class names through Util.isEqual, and the first equal name
		// wins.
		if(Util.isEqual(cls.getName(), SplashActivity.class.getName())){
			scName = "first_flash_view";
		}else if(Util.isEqual(cls.getName(), GuideAct.class.getName())){
			scName = "new_guide_page";
		}else if(Util.isEqual(cls.getName(), Splash2Activity.class.getName())){
			scName = "second_flash_view";
		}else if(Util.isEqual(cls.getName(), BrandStoryActV220.class.getName())){
			scName = "Brand_story_page";
		}else if(Util.isEqual(cls.getName(), SearchFilterForResultActV220.class.getName())){
			scName = "commodity_list_view";
		}else if(Util.isEqual(cls.getName(), GoodsInfoAct.class.getName())){
			scName = "commodity_detail_view";
		}else if(Util.isEqual(cls.getName(), OrderPayAct.class.getName())){
			scName = "buy_order_view";
		}else if(Util.isEqual(cls.getName(), PayWayAct.class.getName())){
			scName = "cashier_desk_view";
		}else if(Util.isEqual(cls.getName(), PayresultActivity.class.getName())){
			scName = "payment_success_view";
		}else if(Util.isEqual(cls.getName(), ChooseAddressAct.class.getName())){
			scName = "select_address_page";
		}else if(Util.isEqual(cls.getName(), AddNewAddressAct.class.getName())){
			scName = "add_new_address_page";
		}else if(Util.isEqual(cls.getName(), DiscoveryAct.class.getName())){
			scName = "find_view";
		}else if(Util.isEqual(cls.getName(), ReleaseAct.class.getName())){
			scName = "sold_view";
		}else if(Util.isEqual(cls.getName(), ReleaseSecondHandActV275.class.getName())){
			scName = "issue_view";
		}else if(Util.isEqual(cls.getName(), ReleaseSuccAct.class.getName())){
			scName = "issue_success_view";
		}else if(Util.isEqual(cls.getName(), ReleaseGlovesAct.class.getName())){
			scName = "buy_start_view";
		}else if(Util.isEqual(cls.getName(), AddGlovesAct.class.getName())){
			scName = "buy_view";
		}else if(Util.isEqual(cls.getName(), GlovesSuccAct.class.getName())){
			scName = "buy_success_view";
		}else if(Util.isEqual(cls.getName(), PersonalSpaceActV271.class.getName())){
			scName = "Seller_home_page";
		}else if(Util.isEqual(cls.getName(), MineSetAct.class.getName())){
			scName = "setting_view";
		}else if(Util.isEqual(cls.getName(), EditProfileAct.class.getName())){
			scName = "information_view";
		}else if(Util.isEqual(cls.getName(), MyCouponActV277.class.getName())){
			scName = "coupon_view";
		}else if(Util.isEqual(cls.getName(), MyRedPacketAct.class.getName())){
			scName = "redpacket_view";
		}else if(Util.isEqual(cls.getName(), MyearnAct.class.getName())){
			scName = "cash_view";
		}else if(Util.isEqual(cls.getName(), MyRecycleEarnAct.class.getName())){
			scName = "balance_view";
		}else if(Util.isEqual(cls.getName(), OrderListAct.class.getName())){
			scName = "myorder_view";
		}else if(Util.isEqual(cls.getName(), MyReleaseActV230.class.getName())){
			scName = "myrelease_view";
		}else if(Util.isEqual(cls.getName(), MyGlovesAct.class.getName())){
			scName = "myconsignment_view";
		}else if(Util.isEqual(cls.getName(), TradeInfoListAct.class.getName())){
			scName = "myold_new_view";
		}else if(Util.isEqual(cls.getName(), MyDailyListAct.class.getName())){
			scName = "mydiary_view";
		}else if(Util.isEqual(cls.getName(), MyFavorAct.class.getName())){
			scName = "mycollection_view";
		}else if(Util.isEqual(cls.getName(), SellerListAct.class.getName())){
			scName = "myfollow_view";
		}else if(Util.isEqual(cls.getName(), AuthenticateBusinessAct.class.getName())){
			scName = "my_authentication_view";
		}else if(Util.isEqual(cls.getName(), ShoppingCartAct.class.getName())){
			scName = "cart_view";
		}else if(Util.isEqual(cls.getName(), ProductListAct.class.getName())){
			scName = "commodity_link_view";
		}else if(Util.isEqual(cls.getName(), LoginActivity.class.getName())){
			scName = "sign_in_view";
		}else if(Util.isEqual(cls.getName(), SearchAct.class.getName())){
			scName = "search_page";
		}else if(Util.isEqual(cls.getName(), FeedbackAct.class.getName())){
			scName = "tucao_page";
		}else if(Util.isEqual(cls.getName(), ActionAct.class.getName())){
			scName = "active_gift_page";
		}else if(Util.isEqual(cls.getName(), HomeFragmentV276.class.getName())){
			scName = "home_view";
		}else if(Util.isEqual(cls.getName(), SellerMineFragment.class.getName())){
			scName = "mine_view";
		}else if(Util.isEqual(cls.getName(),BuyerMinefragment.class.getName())){
			scName = "mine_view";
		}
		return scName;
	}

	/**
	 * Values must come in the order screenOfButton, buttonName, destinationPageName and must
	 * number exactly three; any other count drops all three properties.
	 */
	public static void scTrackBtnClick( Object[] propertyValues){
		// The event name pageButtonclick is fixed for every button helper below.
		scTrackV2("pageButtonclick", getValues("screenOfButton","buttonName","destinationPageName"),propertyValues);
	}


	/**
	 * Records a back press as a button click from the current page to the page that ExitAppUtils
	 * reports as the one returned to.
	 */
	public static void scTrackBack(BaseActivity activity,int fromType) {
		String screenOfButton = getScStr(activity,fromType);
		String buttonName = "Return_previous_page";
		BaseActivity backActivity = ExitAppUtils.getInstance().getBackActivity();
		// fromType 0 is passed, so a message list destination gets an empty name; a null back
		// activity also gives an empty string because instanceof is false.
		String destinationPageName = getScStr(backActivity, 0);
		ScUtil.scTrackBtnClick(getValues(screenOfButton,buttonName,destinationPageName));
	}


	/**
	 * true sends collection and false sends cancel_Collection, each with an empty destination page
	 * name.
	 */
	public static void scTrackFavor(String screenOfButton,boolean favor){
		if(favor){
			ScUtil.scTrackBtnClick(getValues(screenOfButton,"collection",""));
		}else{
			ScUtil.scTrackBtnClick(getValues(screenOfButton,"cancel_Collection",""));
		}
	}

	/**
	 * true sends follow and false sends cancel_attention, again with an empty destination.
	 */
	public static void scTrackFocus(String screenOfButton,boolean focus){
		if(focus){
			ScUtil.scTrackBtnClick(getValues(screenOfButton,"follow",""));
		}else{
			ScUtil.scTrackBtnClick(getValues(screenOfButton,"cancel_attention",""));
		}
	}

	/**
	 * Button-click events for contacting the seller and for adding to the cart, each with an empty
	 * destination.
	 */
	public static void scTrackToChat(String screenOfButton) {
		ScUtil.scTrackBtnClick(getValues(screenOfButton,"contact_seller",""));
	}
	public static void scTrackAddCart(String screenOfButton) {
		ScUtil.scTrackBtnClick(getValues(screenOfButton,"join_shopping_cart",""));
	}
}
