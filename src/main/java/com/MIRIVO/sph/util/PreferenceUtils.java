/*
 * Stores the app's small settings in Android SharedPreferences, split across a user data file, an
 * app data file, a base-URL file and two order-draft files named after the stored CustomerID. Each
 * public static method reaches its file through a private lazy accessor, which opens the file on
 * first use and keeps the handle in a static field for the rest of the process. Writers fill an
 * Editor and call commit, so the value is written synchronously before the method returns. Readers
 * supply a default per key, and a few of them combine keys that one writer stores in a single
 * commit into an array. Which file a key lives in decides its lifetime: clearUserData wipes only
 * the user data file, and clearOrderData wipes only the two order-draft files.
 */
package com.MIRIVO.sph.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.constant.PreferenceConstant;

/**
 * All state lives in the static fields below, so every caller in the process shares the same
 * cached handles no matter which Context it passes.
 */
public class PreferenceUtils {

	/**
	 * Handle for the userdataSp file; null until getUserDataSp first runs. clearUserData empties
	 * the file's contents but keeps this handle, so later reads still go through it.
	 */
	private static SharedPreferences userdataSP;
	/**
	 * Handle for the appDataSP file, which holds device-wide flags and server-supplied strings;
	 * clearUserData does not touch it, so these values outlive a logout.
	 */
	private static SharedPreferences appDataSP;
	/**
	 * Public, unlike the other handles: setting it to null makes the next getSecondOrderDataSp
	 * call reopen the file under the CustomerID stored at that moment.
	 */
	public static SharedPreferences SecondOrderDatasp;
	/**
	 * Public for the same reason as SecondOrderDatasp; setting it to null makes
	 * getMaintainOrderDataSp rebuild the file name from the current CustomerID.
	 */
	public static SharedPreferences MaintainOrderDatasp;

	/**
	 * Kept in a file of its own so that neither clearUserData nor clearOrderData can reset the
	 * endpoint.
	 */
	private static SharedPreferences baseUrlSp;

	/**
	 * get userdata sharedpreferences
	 */
	private static SharedPreferences getUserDataSp(Context context) {
		// Only the first call opens the file, so the first Context passed in is the one used;
		// later calls ignore their Context and return the cached handle. The mode flag goes to
		// getSharedPreferences unchanged.
		if (userdataSP == null) {
			userdataSP = context.getSharedPreferences("userdataSp",
					Context.MODE_APPEND);
		}
		return userdataSP;
	}

	public static void setWarmingReplyId(Context context, String hxId) {
		Editor edit = getUserDataSp(context).edit();
		// The caller's hxId is itself the key, so each id gets its own entry holding the first ten
		// characters of Util.getDate(). Util.getDate() must return at least ten characters, or
		// substring throws StringIndexOutOfBoundsException.
		edit.putString(hxId, Util.getDate().substring(0, 10));
		edit.commit();
	}

	public static boolean isWarmingReply(Context context, String hxId) {
		// Null means setWarmingReplyId never ran for this id, or clearUserData has since emptied
		// the file.
		String lastDate = getUserDataSp(context).getString(hxId, null);
		// True when nothing is stored or the stored prefix differs from the current one. After
		// setWarmingReplyId, this stays false until the first ten characters of Util.getDate()
		// change, because both sides take the same substring.
		if (lastDate == null
				|| !lastDate.equals(Util.getDate().substring(0, 10))) {
			return true;
		} else {
			return false;
		}
	}

	/************************************************** user data **********************************************/

	// 我的云洗购买我的服务订单个数
	public static int getWaitPayCount(Context context) {
		// Counts default to 0 when never written or after clearUserData, so a caller cannot tell
		// an unset count from a stored zero.
		return getUserDataSp(context).getInt("wait_pay_count", 0);
	}

	// 我的云洗购买我的服务订单个数
	public static void setWaitPayCount(Context context, int waitPayCount) {
		// Each count has its own key and commit; no method here writes the order counts together.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("wait_pay_count", waitPayCount);
		editSp.commit();
	}

	// 我的云洗我的服务售出我的服务订单个数
	public static int getWaitSendCount(Context context) {
		return getUserDataSp(context).getInt("wait_send_count", 0);
	}

	// 我的云洗我的服务售出我的服务订单个数
	public static void setWaitSendCount(Context context, int waitSendCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("wait_send_count", waitSendCount);
		editSp.commit();
	}

	// 我的云洗购买我的服务走动订单个数
	public static int getWaitReceiveCount(Context context) {
		return getUserDataSp(context).getInt("wait_receive_count", 0);
	}

	// 我的云洗购买我的服务走动订单个数
	public static void setWaitReceiveCount(Context context,
			int waitReceiveCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("wait_receive_count", waitReceiveCount);
		editSp.commit();
	}

	// 我的云洗我的服务售出我的服务走动订单个数
	public static int getDoneCount(Context context) {
		return getUserDataSp(context).getInt("done_count", 0);
	}

	// 我的云洗我的服务售出我的服务走动订单个数
	public static void setDoneCount(Context context, int doneCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("done_count", doneCount);
		editSp.commit();
	}

	// 我的云洗我的发布个数
	public static int getPublishWaitSendCount(Context context) {
		// Same int pattern as the order counts, kept in the user data file and reset to 0 by
		// clearUserData.
		return getUserDataSp(context).getInt("publish_wait_send_count", 0);
	}

	// 我的云洗我的发布个数
	public static void setPublishWaitSendCount(Context context,
			int publishWaitSendCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("publish_wait_send_count", publishWaitSendCount);
		editSp.commit();
	}

	// 我的云洗我的店铺个数
	public static int getSellerCount(Context context) {
		return getUserDataSp(context).getInt("seller_count", 0);
	}

	// 我的云洗我的店铺个数
	public static void setSellerCount(Context context, int sellerCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("seller_count", sellerCount);
		editSp.commit();
	}

	// 我的店铺等级
	public static void setSellerLevelImg(Context context, String levelImg) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("seller_img", levelImg);
		editSp.commit();
	}

	public static String getSellerLevelImg(Context context) {
		// Empty string when unset, so callers loading the image must check for an empty value
		// rather than null.
		return getUserDataSp(context).getString("seller_img", "");
	}

	// 我的手套最佳代言人预览中未读个数
	public static int getGlovesConfirmCount(Context context) {
		return getUserDataSp(context).getInt("gloves_confirm_count", 0);
	}

	// 我的手套最佳代言人预览中未读个数
	public static void setGlovesConfirmCount(Context context,
			int glovesConfirmCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("gloves_confirm_count", glovesConfirmCount);
		editSp.commit();
	}

	// 我的手套代言奖金中奖个数
	public static int getBonusValidCount(Context context) {
		return getUserDataSp(context).getInt("bonus_valid_count", 0);
	}

	// 我的手套代言奖金中奖个数
	public static void setBonusValidCount(Context context, int bonusValidCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("bonus_valid_count", bonusValidCount);
		editSp.commit();
	}

	//我的红包余额
	public static String getRedPacketCount(Context context) {
		// The balance is kept as the caller's String, not parsed into a number, so its formatting
		// is returned unchanged; the default is the empty string.
		return getUserDataSp(context).getString("red_packet_count", "");
	}

	//我的红包余额
	public static void setRedPacketCount(Context context, String RePacketCount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("red_packet_count", RePacketCount);
		editSp.commit();
	}
	
	// 我的手套赚奖金余额
	public static String getEarn(Context context) {
		// Like the red packet balance, stored as text with an empty-string default.
		return getUserDataSp(context).getString("key_earn", "");
	}

	// 我的手套赚奖金余额
	public static void setEarn(Context context, String earn) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_earn", earn);
		editSp.commit();
	}

	// 我的回收商
	public static String getRecycleEarn(Context context) {
		// String value with an empty default, stored in the user data file and removed by
		// clearUserData.
		return getUserDataSp(context).getString("key_recycleEarn", "");
	}

	// 我的回收商
	public static void setRecycleEarn(Context context, String recycleEarn) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_recycleEarn", recycleEarn);
		editSp.commit();
	}

	// 我的发布
	public static String getMyReleaseRecycle(Context context) {
		// The key is key_my_release_earn even though the methods speak of release recycle; any
		// other code reading the raw key must use this exact name.
		return getUserDataSp(context).getString("key_my_release_earn", "");
	}

	// 我的发布
	public static void setMyReleaseRecycle(Context context,
			String myReleaseRecycle) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_my_release_earn", myReleaseRecycle);
		editSp.commit();
	}

	// 用户是否已经登录
	public static boolean isLogin(Context conext) {
		// False when unset, so a fresh install or a cleared user data file reads as logged out.
		// getUsrSign, getUserSex, getUserBirth and getUserIdentity check this flag before reading
		// their keys.
		return getUserDataSp(conext).getBoolean("isLogin", false);
	}

	// 记录用户登录状态
	public static void setLoginStatus(Context context, boolean status) {
		// Changes only this flag; CustomerID and the profile fields stay in the file until
		// clearUserData runs, they are just hidden by the isLogin checks in the gated getters.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("isLogin", status);
		editSp.commit();
	}

	// 若为0，则客户未登录
	public static String getUserID(Context context) {
		// The "0" default also names the order-draft files: before any setUserID call, the first
		// order-draft access opens 0_Second or 0_Maintain.
		return getUserDataSp(context).getString("CustomerID", "0");
	}

	public static void setUserID(Context context, String CustomerID) {
		Editor editSp = getUserDataSp(context).edit();
		// Changing the id does not move order-draft handles that are already open; see
		// getSecondOrderDataSp.
		editSp.putString("CustomerID", CustomerID);
		editSp.commit();
	}
	
	// 登录的用户手机号码
	public static String getPhone(Context context) {
		// Unlike getUserID, the default here is null, so callers must handle a missing phone.
		return getUserDataSp(context).getString("Phone", null);
	}
	
	// 用户登录名
	public static void setAccount(Context context, String account) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("account", account);
		editSp.commit();
	}
	// 用户登录名
	public static String getAccount(Context context) {
		// Null when no account was stored, matching getPhone rather than the empty-string defaults
		// elsewhere.
		return getUserDataSp(context).getString("account", null);
	}

	// 登录的用户手机号码
	public static void setPhone(Context context, String Phone) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("Phone", Phone);
		editSp.commit();
	}

	// 用户状态：正常，禁用等
	public static void setUserStatus(Context context, int status) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("status", status);
		editSp.commit();
	}

	// 用户状态：正常，禁用等
	public static int getUserStatus(Context context) {
		// Defaults to 1 when unset or after clearUserData.
		return getUserDataSp(context).getInt("status", 1);
	}

	// 用户环信ID
	public static String getEasemobID(Context context) {
		// The key name comes from PreferenceConstant, so changing that constant leaves values
		// saved under the old name unreadable through this method.
		return getUserDataSp(context).getString(PreferenceConstant.EasemobID,
				"");
	}

	public static void setEasemobID(Context context, String EasemobID) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString(PreferenceConstant.EasemobID, EasemobID);
		editSp.commit();
	}

	// 用户环信密码
	public static String getEasemobPwd(Context context) {
		// Empty string when unset; stored in the user data file, so clearUserData removes it with
		// the rest of the login data.
		return getUserDataSp(context).getString("EasemobPwd", "");
	}

	public static void setEasemobPwd(Context context, String EasemobPwd) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("EasemobPwd", EasemobPwd);
		editSp.commit();
	}

	// 微信access_token
	public static String getWxAccessToken(Context context) {
		// The four wx_ values each have their own setter and commit, and no method here writes
		// them together; each defaults to null.
		return getUserDataSp(context).getString("wx_access_token", null);
	}

	public static void setWxAccessToken(Context context, String access_token) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("wx_access_token", access_token);
		editSp.commit();
	}

	// 微信expires_in
	public static String getWxExpiresIn(Context context) {
		// Kept as the String the caller passed; nothing here parses it into a number or time.
		return getUserDataSp(context).getString("wx_expires_in", null);
	}

	public static void setWxExpiresIn(Context context, String expires_in) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("wx_expires_in", expires_in);
		editSp.commit();
	}

	// 微信refresh_token
	public static String getWxRefreshToken(Context context) {
		return getUserDataSp(context).getString("wx_refresh_token", null);
	}

	public static void setWxRefreshToken(Context context, String refresh_token) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("wx_refresh_token", refresh_token);
		editSp.commit();
	}

	public static String getWxOpenid(Context context) {
		// Null when unset, like the other wx_ values.
		return getUserDataSp(context).getString("wx_openid", null);
	}

	public static void setWxOpenid(Context context, String openid) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("wx_openid", openid);
		editSp.commit();
	}

	// 微信昵称
	public static String getNickName(Context context) {
		// Null default, while the neighbouring head image getters default to the empty string.
		return getUserDataSp(context).getString("nickname", null);
	}

	public static void setNickName(Context context, String nickname) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("nickname", nickname);
		editSp.commit();
	}

	// 微信头像图片地址
	public static String getHeadImgUrl(Context context) {
		// Key headimgurl; a separate key from wx_head_url, so writing one does not change the
		// other.
		return getUserDataSp(context).getString("headimgurl", "");
	}

	public static void setHeadImgUrl(Context context, String headImg) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("headimgurl", headImg);
		editSp.commit();
	}

	// 微信头像图片地址
	public static String getWechatHeadImgUrl(Context context) {
		// Reads wx_head_url, independent of headimgurl above.
		return getUserDataSp(context).getString("wx_head_url", "");
	}

	public static void setWechatHeadImgUrl(Context context, String headImg) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("wx_head_url", headImg);
		editSp.commit();
	}

	// 签名
	public static String getUsrSign(Context context) {
		// A signature stored earlier stays in the file after setLoginStatus(false), but this
		// returns the empty string until the login flag is true again.
		if (!PreferenceUtils.isLogin(context)) {
			return "";
		}
		return getUserDataSp(context).getString("usrSign", "");
	}

	public static void setUsrSign(Context context, String usrSign) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("usrSign", usrSign);
		editSp.commit();
	}

	// 性别
	public static String getUserSex(Context context) {
		// Same login gate as getUsrSign: logged out yields the empty string whatever is stored.
		if (!PreferenceUtils.isLogin(context)) {
			return "";
		}
		return getUserDataSp(context).getString("user_sex", "");
	}

	public static void setUserSex(Context context, String sex) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("user_sex", sex);
		editSp.commit();
	}

	// 生日
	public static String getUserBirth(Context context) {
		// Gated on isLogin like the other profile getters.
		if (!PreferenceUtils.isLogin(context)) {
			return "";
		}
		return getUserDataSp(context).getString("user_birth", "");
	}

	public static void setUserBirth(Context context, String birth) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("user_birth", birth);
		editSp.commit();
	}

	// 身份
	public static String getUserIdentity(Context context) {
		// Gated on isLogin; the stored identity survives logout until clearUserData runs.
		if (!PreferenceUtils.isLogin(context)) {
			return "";
		}
		return getUserDataSp(context).getString("user_identity", "");
	}

	public static void setUserIdentity(Context context, String identity) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("user_identity", identity);
		editSp.commit();
	}

	// 清空所有userdata
	public static void clearUserData(Context context) {
		// clear removes every key in userdataSp at commit, so the login flag, CustomerID, counts,
		// tokens, gloves address, hx_login, isAgree and the per-id reply dates all fall back to
		// their getter defaults. The app data, base-URL and order-draft files are untouched, and
		// the cached handle stays usable.
		Editor editSp = getUserDataSp(context).edit();
		editSp.clear();
		editSp.commit();
	}

	/************************************************** app data **********************************************/

	private static SharedPreferences getAppDataSp(Context context) {
		// Same lazy pattern as getUserDataSp: the first caller's Context opens the file and every
		// later call reuses the handle.
		if (appDataSP == null) {
			appDataSP = context.getSharedPreferences("appDataSP",
					Context.MODE_APPEND);
		}
		return appDataSP;
	}

	// 默认二手商品图片宽度
	public static void setIvWidth(Context context, int ivWidth) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putInt(PreferenceConstant.ivWidth, ivWidth);
		editSp.commit();
	}

	public static int getIvWidth(Context context) {
		// Returns 0 until setIvWidth stores a width; the key name comes from PreferenceConstant.
		return getAppDataSp(context).getInt(PreferenceConstant.ivWidth, 0);
	}

	// 发布二手提示
	public static void setReleaseSecondhand(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		// One-shot flag: the setter can only write false and the reader defaults to true, so
		// isReleaseSecondFirst is true until this runs once and false from then on. Nothing in
		// this class writes true again, and because the flag is in the app data file, it also
		// survives clearUserData.
		editSp.putBoolean("releaseSecondHand", false);
		editSp.commit();
	}

	public static boolean isReleaseSecondFirst(Context context) {
		return getAppDataSp(context)
				.getBoolean("releaseSecondHand", true);
	}

	// 第一次进入商品管理手套主页面
	public static void setFistStar(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		// One-shot flag like releaseSecondHand; the key name must stay exactly as written, or
		// isFirstStar goes back to true for everyone.
		editSp.putBoolean("first_star_276", false);
		editSp.commit();
	}

	public static boolean isFirstStar(Context context) {
		return getAppDataSp(context).getBoolean("first_star_276",
				true);
	}
	
	public static boolean isShowPerfectIcon(Context context) {
		// True until setShowPerfectIcon runs, then false permanently, since the setter writes
		// false only.
		return getAppDataSp(context).getBoolean("key_show_perfect_icon", true);
	}
	
	public static void setShowPerfectIcon(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("key_show_perfect_icon", false);
		editSp.commit();
	}

	// 启动页图片路径
	public static void setSecondSplashUrl(Context context, String path) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("splashPath", path);
		editSp.commit();
	}

	public static String getSecondSplashUrl(Context context) {
		// Null when no path was stored, unlike most string getters in this file, which default to
		// the empty string.
		return getAppDataSp(context).getString("splashPath", null);
	}

	// 主页面悬浮体图片路径
	public static void setHomeFloatUrl(Context context, String path) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("homeFloatPath", path);
		editSp.commit();
	}

	public static String getHomeFloatUrl(Context context) {
		// Null default, like the splash path.
		return getAppDataSp(context).getString("homeFloatPath", null);
	}

	// 主页面广告图片路径
	public static void setHomeAdvUrl(Context context, String path) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("homeAdvPath", path);
		editSp.commit();
	}

	public static String getHomeAdvUrl(Context context) {
		// Null default; paired in practice with homeAdvId below, but the two keys are written by
		// separate setters.
		return getAppDataSp(context).getString("homeAdvPath", null);
	}

	// 是否需要提示
	public static void setNeedToUpdate(Context context, boolean isNeedToUpdate) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("isNeedToUpdate", isNeedToUpdate);
		editSp.commit();
	}

	public static boolean isNeedToUpdate(Context context) {
		// False when unset.
		return getAppDataSp(context).getBoolean("isNeedToUpdate", false);
	}

	// 是否直接显示升级对话框
	public static void setShowUpdateDialogState(Context context,
			boolean isShowUpdateDialogState) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("isShowUpdateDialogState", isShowUpdateDialogState);
		editSp.commit();
	}

	public static boolean getShowUpdateDialogState(Context context) {
		// True when unset, so the dialog state reads as enabled until a caller stores false.
		return getAppDataSp(context).getBoolean("isShowUpdateDialogState",
				true);
	}

	// 设置版本号
	public static void setVersionCode(Context context, int VersionCode) {
		// Stored in the app data file under VersionCode.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putInt("VersionCode", VersionCode);
		editSp.commit();
	}

	public static int getVersionCode(Context context) {
		// Starts at 1, so the method still returns a value when the package lookup fails.
		int curVer = 1;
		try {
			// Takes the PackageManager from SphApplication's instance but the package name from
			// the Context argument, and returns that installed package's versionCode; the
			// VersionCode preference key is not read here.
			PackageManager manager = SphApplication.getInstance()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			curVer = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVer;
	}

	// aipay账号
	public static String getAipayaccount(Context context) {
		// Stored in the user data file, not the app data file, so clearUserData removes it; the
		// key comes from PreferenceConstant.
		return getUserDataSp(context)
				.getString(PreferenceConstant.AIPAY_ACCOUNT, "");
	}

	public static void setAipayaccount(Context context, String Aipayaccount) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString(PreferenceConstant.AIPAY_ACCOUNT, Aipayaccount);
		editSp.commit();
	}

	/************************************************** 二手下单 **********************************************/
	private static SharedPreferences getSecondOrderDataSp(Context context) {
		// The file name is the CustomerID followed by _Second, worked out only while the field is
		// null. Example: with no id stored, the first call opens 0_Second; if setUserID later
		// stores "42", this keeps returning the 0_Second handle until the field is set back to
		// null.
		if (SecondOrderDatasp == null) {
			SecondOrderDatasp = context.getSharedPreferences(getUserID(context)+"_Second",
					Context.MODE_APPEND);
		}
		return SecondOrderDatasp;
	}
	
	/************************************************** 保养下单 **********************************************/
	private static SharedPreferences getMaintainOrderDataSp(Context context) {
		// Same rule as the second-hand file: the name is the CustomerID plus _Maintain, fixed at
		// first access.
		if (MaintainOrderDatasp == null) {
			MaintainOrderDatasp = context.getSharedPreferences(getUserID(context)+"_Maintain",
					Context.MODE_APPEND);
		}
		return MaintainOrderDatasp;
	}
	public static void clearOrderData(Context context){
		// Clears the maintain file first and the second-hand file second, each with its own
		// commit. Only the files currently cached are cleared, so drafts stored under another
		// CustomerID stay on disk.
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.clear();
		editSp.commit();
		editSp = getSecondOrderDataSp(context).edit();
		editSp.clear();
		editSp.commit();
	}
	//二手
	public static void setSecondOrderAdd(Context context, String OrderAdd) {
		// OrderAdd, phone and OrderName reuse the key names of the maintain file; they stay apart
		// only because the two files differ.
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putString("OrderAdd", OrderAdd);
		editSp.commit();
	}

	public static String getSecondOrderAdd(Context context) {
		return getSecondOrderDataSp(context).getString("OrderAdd", null);
	}

	/**
	 * Stored as an int here, while the maintain file stores its OrderWay as a String.
	 */
	public static void setSecondOrderWay(Context context, int way) {
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putInt("OrderWay", way);
		editSp.commit();
	}

	public static int getSecondOrderWay(Context context) {
		// Defaults to 1 when no way was chosen or after clearOrderData.
		return getSecondOrderDataSp(context).getInt("OrderWay", 1);
	}

	public static void setSecondOrderName(Context context, String name) {
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putString("OrderName", name);
		editSp.commit();
	}

	public static String getSecondOrderName(Context context) {
		// Empty string when unset, while the address getters in this group default to null.
		return getSecondOrderDataSp(context).getString("OrderName", "");
	}

	public static void setSecondOrderPhone(Context context, String phone) {
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putString("phone", phone);
		editSp.commit();
	}

	public static String getSecondOrderPhone(Context context) {
		return getSecondOrderDataSp(context).getString("phone", "");
	}

	public static void setSecondOrderShopId(Context context, String shopId) {
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putString("shopId", shopId);
		editSp.commit();
	}

	public static String getSecondOrderShopId(Context context) {
		// Defaults to the string "0" when no shop is stored.
		return getSecondOrderDataSp(context).getString("shopId", "0");
	}

	//保养
	public static void setMaintainOrderAdd(Context context, String OrderAdd) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("OrderAdd", OrderAdd);
		editSp.commit();
	}

	public static String getMiantainOrderAdd(Context context) {
		// Null when no address is stored or after cleanMaintainOrderAddr removed it.
		return getMaintainOrderDataSp(context).getString("OrderAdd",
				null);
	}

	/**
	 * The maintain way is a String, while the second-hand way is an int; reading this key with
	 * getInt would throw ClassCastException, because SharedPreferences keeps each value's type.
	 */
	public static void setMaintainOrderWay(Context context, String way) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("OrderWay", way);
		editSp.commit();
	}

	public static String getMaintainOrderWay(Context context) {
		// Defaults to the string "1", mirroring the int default of getSecondOrderWay.
		return getMaintainOrderDataSp(context).getString("OrderWay", "1");
	}

	public static void setMaintainOrderName(Context context, String name) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("OrderName", name);
		editSp.commit();
	}

	public static String getMaintainOrderName(Context context) {
		return getMaintainOrderDataSp(context).getString("OrderName", "");
	}

	public static void setMaintainOrderPhone(Context context, String phone) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("phone", phone);
		editSp.commit();
	}

	public static String getMaintainOrderPhone(Context context) {
		return getMaintainOrderDataSp(context).getString("phone", "");
	}

	public static String getMaintainOrderId(Context context) {
		// Null when unset; getMaintainOrderAddr also uses this key to decide whether a stored
		// address is usable.
		return getMaintainOrderDataSp(context).getString("maintainId",
				null);
	}

	public static void setMaintainOrderId(Context context, String maintainId) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("maintainId", maintainId);
		editSp.commit();
	}

	public static void setMaintainOrderShopId(Context context, String shopId) {
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("shopId", shopId);
		editSp.commit();
	}

	public static String getMaintainOrderShopId(Context context) {
		// Defaults to "0", like the second-hand shop id.
		return getMaintainOrderDataSp(context).getString("shopId", "0");
	}

	/**
	 * Returns the six values in the order id, name, phone, address, province id, city id, which is
	 * not the parameter order of setMaintainOrderAddr. Example: setMaintainOrderAddr(ctx, "A",
	 * "P", "N", "7", "1", "2") makes this return {"7", "N", "P", "A", "1", "2"}.
	 */
	public static String[] getMaintainOrderAddr(Context context) {
		String maintainAddr = getMaintainOrderDataSp(context).getString(
				"OrderAdd", null);
		String maintainTel = getMaintainOrderDataSp(context).getString("phone",
				null);
		String maintainName = getMaintainOrderDataSp(context).getString(
				"OrderName", null);
		String maintainId = getMaintainOrderDataSp(context).getString(
				"maintainId", null);
		String maintainProvinceId = getMaintainOrderDataSp(context).getString(
				"maintainProvinceId", null);
		String maintainCityId = getMaintainOrderDataSp(context).getString(
				"maintainCityId", null);
		// Only the id and the city id decide whether a result is returned: if Util.isEmpty reports
		// either as empty, the method returns null even when the other four are stored. Name,
		// phone, address and province id may be null inside a returned array.
		if (Util.isEmpty(maintainId) || Util.isEmpty(maintainCityId)) {
			return null;
		}
		return new String[] { maintainId, maintainName, maintainTel,
				maintainAddr, maintainProvinceId, maintainCityId };
	}

	/**
	 * Passing null to putString removes the key, so after commit these six getters return their
	 * defaults and getMaintainOrderAddr returns null; shopId and OrderWay are kept.
	 */
	public static void cleanMaintainOrderAddr(Context context){
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("OrderAdd", null);
		editSp.putString("phone", null);
		editSp.putString("OrderName", null);
		editSp.putString("maintainId", null);
		editSp.putString("maintainProvinceId", null);
		editSp.putString("maintainCityId", null);
		editSp.commit();
	}
	public static void setMaintainOrderAddr(Context context, String orderAdd,
			String phone, String orderName, String maintainId,
			String maintainProvinceId, String maintainCityId) {
		// All six keys share one Editor and one commit, so they are applied together.
		Editor editSp = getMaintainOrderDataSp(context).edit();
		editSp.putString("OrderAdd", orderAdd);
		editSp.putString("phone", phone);
		editSp.putString("OrderName", orderName);
		editSp.putString("maintainId", maintainId);
		editSp.putString("maintainProvinceId", maintainProvinceId);
		editSp.putString("maintainCityId", maintainCityId);
		editSp.commit();
	}

	public static void cleanSecondOrderAddr(Context context) {
		// Passing nulls to setSecondOrderAddr removes its six keys; shopId and OrderWay in the
		// second-hand file are kept.
		setSecondOrderAddr(context, null, null, null, null, null, null);
	}

	public static void setSecondOrderAddr(Context context, String orderAdd,
			String phone, String orderName, String orderId,
			String secondProvinceId, String secondCityId) {
		Editor editSp = getSecondOrderDataSp(context).edit();
		editSp.putString("OrderAdd", orderAdd);
		editSp.putString("phone", phone);
		editSp.putString("OrderName", orderName);
		// The id key here is orderId, while the maintain file uses maintainId.
		editSp.putString("orderId", orderId);
		editSp.putString("secondProvinceId", secondProvinceId);
		editSp.putString("secondCityId", secondCityId);
		editSp.commit();
	}

	/**
	 * Same array order and null rule as getMaintainOrderAddr: id, name, phone, address, province
	 * id, city id. Example: setSecondOrderAddr(ctx, "A", "P", "N", "9", "1", "2") makes this
	 * return {"9", "N", "P", "A", "1", "2"}.
	 */
	public static String[] getSecondOrderAddr(Context context) {

		String secondAddrId = getSecondOrderDataSp(context).getString(
				"orderId", null);
		String secondAddr = getSecondOrderDataSp(context).getString("OrderAdd",
				null);
		String secondTel = getSecondOrderDataSp(context).getString("phone",
				null);
		String secondName = getSecondOrderDataSp(context).getString(
				"OrderName", null);
		String secondProvinceId = getSecondOrderDataSp(context).getString(
				"secondProvinceId", null);
		String secondCityId = getSecondOrderDataSp(context).getString(
				"secondCityId", null);
		// Returns null when either the id or the city id is empty, whatever the other four keys
		// hold.
		if (Util.isEmpty(secondAddrId) || Util.isEmpty(secondCityId)) {
			return null;
		}
		return new String[] { secondAddrId, secondName, secondTel, secondAddr,
				secondProvinceId, secondCityId };
	}

	// 时间戳
	public static String getTimeStamp(Context context) {
		// Null when unset; kept as text in the app data file, with no parsing.
		return getAppDataSp(context).getString("TimeStamp", null);
	}

	public static void setTimeStamp(Context context, String TimeStamp) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("TimeStamp", TimeStamp);
		editSp.commit();
	}

	//首页广告Id
	public static String getHomeAdvId(Context context) {
		// Null when no id was stored.
		return getAppDataSp(context).getString("homeAdvId", null);
	}

	public static void setHomeAdvId(Context context, String homeAdvId) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("homeAdvId", homeAdvId);
		editSp.commit();
	}

	// 拍照文件名称

	public static void setCameraFileName(String CameraFileName,
			Context context) {
		// The Context is the second parameter here, unlike nearly every other setter in this
		// class.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("camerafilename", CameraFileName);
		editSp.commit();
	}

	public static String getCameraFileName(Context context) {
		// Defaults to the string "0", not null or the empty string, so a missing name reads as
		// "0".
		return getUserDataSp(context).getString("camerafilename", "0");
	}

	/********************************************* 手套 ***********************************************************/
	// 清除手套传入地址
	public static void cleanGlovesAddr(Context context) {
		// In setGlovesAddr the Context is the fifth parameter. Passing nulls removes all six
		// gloves keys, after which getGloveAddr returns null.
		setGlovesAddr(null, null, null, null, context, null, null);
	}

	// 存储手套传入地址
	public static void setGlovesAddr(String addr, String name, String phone,
			String addrId, Context context, String glovesProvinceid,
			String glovesCityid) {
		// Written to the user data file, so clearUserData also removes the gloves address; all six
		// keys share one commit.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("glovesaddr", addr);
		editSp.putString("glovesname", name);
		editSp.putString("glovesphone", phone);
		editSp.putString("glovesaddrid", addrId);
		editSp.putString("glovesProvinceid", glovesProvinceid);
		editSp.putString("glovesCityid", glovesCityid);
		editSp.commit();
	}

	// 读取手套传入地址
	public static String[] getGloveAddr(Context context) {

		// Reads the six gloves keys; the result starts with addrId, then name, phone, addr,
		// province id and city id, which differs from setGlovesAddr's parameter order.
		String addr = getUserDataSp(context).getString("glovesaddr", null);
		String name = getUserDataSp(context).getString("glovesname", null);
		String phone = getUserDataSp(context).getString("glovesphone", null);
		String addrId = getUserDataSp(context).getString("glovesaddrid", null);
		String glovesProvinceid = getUserDataSp(context).getString(
				"glovesProvinceid", null);
		String glovesCityid = getUserDataSp(context).getString("glovesCityid",
				null);
		// Same validity rule as the order addresses: an empty address id or city id makes the
		// result null.
		if (Util.isEmpty(addrId) || Util.isEmpty(glovesCityid)) {
			return null;
		}
		return new String[] { addrId, name, phone, addr, glovesProvinceid,
				glovesCityid };
	}

	// 是否显示提示
	public static boolean getShowTipState(Context context) {
		// True when unset, so tips show until setShowTipState(false) runs.
		return getAppDataSp(context).getBoolean("is_show_tip", true);
	}

	public static void setShowTipState(Context context, boolean isShow) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("is_show_tip", isShow);
		editSp.commit();
	}

	public static void setPublicTimeStamp(Context context, long timeStamp) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putLong("public_time_stamp", timeStamp);
		editSp.commit();
	}

	public static void removePublicTimeStamp(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		// Stores -1 instead of removing the key; getPublicTimeStamp treats -1 the same as a
		// missing value.
		editSp.putLong("public_time_stamp", -1);
		editSp.commit();
	}

	public static long getPublicTimeStamp(Context context) {
		// A missing key and the -1 marker both give the current time, so the result is never -1
		// and, while unset, changes on every call. Example: after removePublicTimeStamp, two calls
		// one second apart return values about 1000 apart.
		long timeStamp = getAppDataSp(context).getLong("public_time_stamp",
				System.currentTimeMillis());
		if (timeStamp == -1) {
			timeStamp = System.currentTimeMillis();
		}
		return timeStamp;
	}

	// 拍摄指导
	public static void setWashPrompt(Context context, String washPrompt) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("WashPrompt", washPrompt);
		editSp.commit();
	}

	public static String getWashPrompt(Context context) {
		// Null when no prompt text was stored.
		return getAppDataSp(context).getString("WashPrompt", null);
	}

	// 手套张弛状态
	public static void setSupplierStateID(Context context, int SupplierStateID) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("SupplierStateID", SupplierStateID);
		editSp.commit();
	}

	public static int getSupplierStateID(Context context) {
		// Stored in the user data file with default 0, so clearUserData returns it to 0.
		return getUserDataSp(context).getInt("SupplierStateID", 0);
	}

	// 外网IP
	public static void setIp(Context context, String ip) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_internet_ip", ip);
		editSp.commit();
	}

	public static String getIp(Context context) {
		// Null until setIp stores an address; device-wide in the app data file.
		return getAppDataSp(context).getString("key_internet_ip", null);
	}

	// 获取Session ID
	public static String getSessionId(Context context) {
		// The key is spelled key_sessionis; the value lives in the user data file, so
		// clearUserData drops it.
		return getUserDataSp(context).getString("key_sessionis", "");
	}

	public static void setSessionId(Context context, String sessionId) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_sessionis", sessionId);
		editSp.commit();
	}

	//设置发货快递类型编码
	public static void setExpressTypeCode(Context context, String expressCode) {
		// The express and delivery values are kept in the app data file, so they are shared across
		// users and survive clearUserData.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_express_code", expressCode);
		editSp.commit();
	}
	
	//获取快递类型编码
	public static String getExpressTypeCode(Context context) {
		// Empty string when unset, as for every express and delivery getter.
		return getAppDataSp(context).getString("key_express_code", "");
	}
	
	//设置发货快递类型中文
	public static void setExpressTypeName(Context context, String expressName) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_express_name", expressName);
		editSp.commit();
	}
	
	//获取快递类型中文
	public static String getExpressTypeName(Context context) {
		return getAppDataSp(context).getString("key_express_name", "");
	}
	
	//设置发货物流名称
	public static void setDeliveryName(Context context, String deliveryName) {
		// Delivery name, code and description are written by separate setters, each with its own
		// commit.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_delivery_name", deliveryName);
		editSp.commit();
	}
	
	//获取发货物流名称
	public static String getDeliveryName(Context context) {
		return getAppDataSp(context).getString("key_delivery_name", "");
	}
	
	//设置发货物流编码
	public static void setDeliveryCode(Context context, String deliveryCode) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_delivery_code", deliveryCode);
		editSp.commit();
	}
	
	//获取发货物流编码
	public static String getDeliveryCode(Context context) {
		return getAppDataSp(context).getString("key_delivery_code", "");
	}
	
	//设置发货物流描述
	public static void setDeliveryDesc(Context context, String deliveryDesc) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_delivery_desc", deliveryDesc);
		editSp.commit();
	}
	
	//获取发货物流描述
	public static String getDeliveryDesc(Context context) {
		return getAppDataSp(context).getString("key_delivery_desc", "");
	}
	
	//设置账号安全图片url
	public static void setProfilePicUrl(Context context, String picUrl) {
		// The profile picture, link, title and alias title are independent app data keys with
		// empty-string defaults.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_profile_pic_url", picUrl);
		editSp.commit();
	}
	
	//获取账号安全图片url
	public static String getProfilePicUrl(Context context) {
		return getAppDataSp(context).getString("key_profile_pic_url", "");
	}
	
	//设置账号安全跳转url
	public static void setProfileLinkUrl(Context context, String linkUrl) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_profile_link_url", linkUrl);
		editSp.commit();
	}
	
	//获取账号安全跳转url
	public static String getProfileLinkUrl(Context context) {
		return getAppDataSp(context).getString("key_profile_link_url", "");
	}
	
	//设置账号安全title
	public static void setProfileTitle(Context context, String title) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_profile_title", title);
		editSp.commit();
	}
	
	//获取账号安全title
	public static String getProfileTitle(Context context) {
		return getAppDataSp(context).getString("key_profile_title", "");
	}
	
	//设置账号安全标题别名
	public static void setProfileAliasTitle(Context context, String aliasTitle) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_profile_alias_title", aliasTitle);
		editSp.commit();
	}
	
	//获取账号安全标题别名
	public static String getProfileAliasTitle(Context context) {
		return getAppDataSp(context).getString("key_profile_alias_title", "");
	}
	
	public static boolean isActivated(Context context) {
		// False when unset.
		return getAppDataSp(context).getBoolean("key_isactivated", false);
	}
	public static void setIsActivated(Context context,boolean isActivated){
		// Chains edit, putBoolean and commit in one expression; the effect matches the multi-line
		// setters.
		getAppDataSp(context).edit().putBoolean("key_isactivated", isActivated).commit();	
	}
	
	/************************************************** base url data **********************************************/
	private static SharedPreferences getBaseUrlSp(Context context) {
		// Same lazy pattern as the other accessors, for the base_url_sp file.
		if (baseUrlSp == null) {
			baseUrlSp = context.getSharedPreferences("base_url_sp",
					Context.MODE_APPEND);
		}
		return baseUrlSp;
	}
	
	public static String getBaseUrl(Context context){
		// Returns the built-in default endpoint until setBaseUrl stores another; no method in this
		// class clears this file, so a stored URL persists across logout.
		return getBaseUrlSp(context).getString("base_url", "http://api.shop.example/");
	}
	
	public static void setBaseUrl(Context context,String baseUrl){
		// Stored exactly as given; the format is not checked and no trailing slash is added.
		Editor editSp = getBaseUrlSp(context).edit();
		editSp.putString("base_url", baseUrl);
		editSp.commit();
	}
	
	//是否已登录环信
	public static boolean isHxLogin(Context context){
		// False when unset or after clearUserData.
		return getUserDataSp(context).getBoolean("hx_login", false);
	}
	public static void setHxLoginState(Context context){
		// Can only write true; within this class the flag goes back to false only when
		// clearUserData empties the user data file.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("hx_login", true);
		editSp.commit();
	}
	
	//手套代言客服电话
	public static void setGlovesTel(Context context,String glovesTel){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesTel", glovesTel);
		editSp.commit();
	}
	
	public static String getGlovesTel(Context context){
		return getAppDataSp(context).getString("glovesTel","");
	}
	
	//手套代言客服地址
	public static void setGlovesAdd(Context context,String glovesAdd){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesAdd", glovesAdd);
		editSp.commit();
	}
	
	public static String getGlovesAdd(Context context){
		return getAppDataSp(context).getString("glovesAdd","");
	}
	
	//回收赚生意列表广告
	public static void setShowRecycleEarnListAdv(Context context,String title,String linkUrl){
		// Title and link are written in one commit so the pair stays consistent.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("showRecycleEarnListAdvTitle", title);
		editSp.putString("showRecycleEarnListAdvLinkUrl", linkUrl);
		editSp.commit();
	}
	
	public static String[] getShowRecycleEarnListAdv(Context context){
		// Both values default to null here, not the empty string.
		String title = getAppDataSp(context).getString("showRecycleEarnListAdvTitle", null);
		String linkUrl = getAppDataSp(context).getString("showRecycleEarnListAdvLinkUrl", null);
		String [] recycleEarnListAdv = null;
		// Returns null unless the title is non-empty; the link may still be null inside the pair.
		// Example: title "T" with no stored link gives {"T", null}.
		if(!Util.isEmpty(title)){
			recycleEarnListAdv = new String[]{title,linkUrl};
		}
		return recycleEarnListAdv;
	}
	
	//回收发布广告链接
	public static void setShowRecycleReleaseAdv(Context context,String linkUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("showRecycleReleaseUrl", linkUrl);
		editSp.commit();
	}
	
	public static String getShowRecycleReleaseLinkUrl(Context context){
		// Null when unset, unlike the gloves link getters, which return the empty string.
		return getAppDataSp(context).getString("showRecycleReleaseUrl", null);
	}
	
	//手套差异说明内容
	public static void setGlovesDifChar(Context context,String glovesDifChar){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesDifChar", glovesDifChar);
		editSp.commit();
	}
	
	public static String getGlovesDifChar(Context context){
		// Empty string when unset; the gloves text and link values are device-wide in the app data
		// file.
		return getAppDataSp(context).getString("glovesDifChar", "");
	}
	
	//手套差异说明链接
	public static void setGlovesDifLinkUrl(Context context,String glovesDifLinkUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesDifLinkUrl", glovesDifLinkUrl);
		editSp.commit();
	}
	
	public static String getGlovesDifLinkUrl(Context context){
		return getAppDataSp(context).getString("glovesDifLinkUrl", "");
	}
	
	//手套弹框广告链接
	public static String getGlovesAdvLink(Context context){
		// Empty-string default, like the other gloves link values.
		return getAppDataSp(context).getString("glovesadvLink", "");
	}
	
	public static void setGlovesAdvLink(Context context,String glovesadvLink){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesadvLink", glovesadvLink);
		editSp.commit();
	}
	//手套协议链接
	public static void setGlovesAgreementLink(Context context,String glovesAgreementLink){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("glovesAgreementLink", glovesAgreementLink);
		editSp.commit();
	}
	
	public static String getGlovesAgreementLink(Context context){
		return getAppDataSp(context).getString("glovesAgreementLink", "");
	}
	//投诉的理由
	public static String getComplainReason(Context context){
		// Empty-string default; stored as one String, so any list format is up to the caller.
		return getAppDataSp(context).getString("complainReason", "");
	}
	
	public static void setComplainReason(Context context,String complainReason){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("complainReason", complainReason);
		editSp.commit();
	}
	//是否同意协议
	public static void setGlovesAgreement(Context context,boolean isAgree){
		// Stored in the user data file, so clearUserData resets agreement to false.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("isAgree", isAgree);
		editSp.commit();
	}
	
	
	public static boolean isGlovesAgreement(Context context){
		// False when unset.
		return getUserDataSp(context).getBoolean("isAgree", false);
	}
	
	//地址信息数据版本
	public static void setAreaDbVersion(Context context,int version){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putInt("area_info_db_version", version);
		editSp.commit();
	}
	
	public static int getAreadDbVersion(Context context){
		// Defaults to -1, so any stored version of 0 or more can be told apart from never having
		// stored one.
		return getAppDataSp(context).getInt("area_info_db_version", -1);
	}
	//是否第一次交易
	public static boolean isFirstTrade(Context context){
		// One-shot app data flag: true until setIsFirstTrade runs, then false for good on this
		// device.
		return getAppDataSp(context).getBoolean("is_trade_first", true);
	}
	
	public static void setIsFirstTrade(Context context){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("is_trade_first", false);
		editSp.commit();
	}
	//是否在网页中显示手机号
	public static boolean isShowPhone(Context context){
		return getAppDataSp(context).getBoolean("key_show_phone", false);
	}
	
	public static void setShowPhone(Context context,int showPhone){
		Editor editSp = getAppDataSp(context).edit();
		// Only exactly 1 becomes true; 0, 2 or a negative value all store false.
		editSp.putBoolean("key_show_phone", showPhone ==1);
		editSp.commit();
	}
	
	//店铺工作时间
	public static void setWorkTime(Context context,String workTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_workTime", workTime);
		editSp.commit();
	}
	
	public static String getWorkTime(Context context){
		// Empty string when unset; kept per user in the user data file.
		return getUserDataSp(context).getString("key_workTime", "");
	}
	
	//信誉度
	public static void setCredit(Context context,int credit){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_credit", credit);
		editSp.commit();
	}
	
	public static int getCredit(Context context){
		// Defaults to -1 so an unset credit is distinct from a stored 0.
		return getUserDataSp(context).getInt("key_credit", -1);
	}
	
	//好评的数量
	public static void setGoodNum(Context context,int goodNum){
		// Each count and its time are separate keys with separate commits; the counts default to
		// 0.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_good_num", goodNum);
		editSp.commit();
	}
	
	public static int getGoodNum(Context context){
		return getUserDataSp(context).getInt("key_good_num", 0);
	}
	
	public static void setGoodTime(Context context,long goodTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putLong("key_good_time", goodTime);
		editSp.commit();
	}
	
	public static long getGoodTime(Context context){
		// The time is a caller-supplied long, defaulting to 0 when unset or after clearUserData.
		return getUserDataSp(context).getLong("key_good_time", 0);
	}
	
	//用户粉丝数
	public static void setFansNum(Context context,int fansNum){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_fans_num", fansNum);
		editSp.commit();
	}
	
	public static int getFansNum(Context context){
		return getUserDataSp(context).getInt("key_fans_num", 0);
	}
	
	public static void setFansTime(Context context,long fansTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putLong("key_fans_time", fansTime);
		editSp.commit();
	}
	
	public static long getFansTime(Context context){
		return getUserDataSp(context).getLong("key_fans_time", 0);
	}
	
	//卖家提醒
	public static void setSellerWarmNum(Context context,int sellerWarmNum){
		// The seller, buyer and system counts follow the same count-plus-time pattern in the user
		// data file.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_seller_warm_num", sellerWarmNum);
		editSp.commit();
	}
	
	public static int getSellerWarmNum(Context context){
		return getUserDataSp(context).getInt("key_seller_warm_num", 0);
	}
	
	public static void setSellerWarmTime(Context context,long sellerWarmTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putLong("key_seller_warm_time", sellerWarmTime);
		editSp.commit();
	}
	
	public static long getSellerWarmTime(Context context){
		// Defaults to 0 when no time was stored.
		return getUserDataSp(context).getLong("key_seller_warm_time", 0);
	}
	
	//买家提醒
	public static void setBuyerWarmNum(Context context,int buyerWarmNum){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_buyer_warm_num", buyerWarmNum);
		editSp.commit();
	}
	
	public static int getBuyerWarmNum(Context context){
		return getUserDataSp(context).getInt("key_buyer_warm_num", 0);
	}
	
	public static void setBuyerWarmTime(Context context,long buyerWarmTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putLong("key_buyer_warm_time", buyerWarmTime);
		editSp.commit();
	}
	
	public static long getBuyerWarmTime(Context context){
		return getUserDataSp(context).getLong("key_buyer_warm_time", 0);
	}
	
	//系统消息
	public static void setSysWarmNum(Context context,int sysWarmNum){
		// Stored per user; clearUserData resets both the count and its time.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_sys_warm_num", sysWarmNum);
		editSp.commit();
	}
	
	public static int getSysWarmNum(Context context){
		return getUserDataSp(context).getInt("key_sys_warm_num", 0);
	}
	
	public static void setSysWarmTime(Context context,long sysWarmTime){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putLong("key_sys_warm_time", sysWarmTime);
		editSp.commit();
	}
	
	public static long getSysWarmTime(Context context){
		return getUserDataSp(context).getLong("key_sys_warm_time", 0);
	}
	//二手邮寄发货
	public static void setSecondGoodsMail(Context context){
		Editor editSp = getAppDataSp(context).edit();
		// One-shot flag in the app data file: once false it stays false, even across logout.
		editSp.putBoolean("key_second_goods_mail", false);
		editSp.commit();
	}
	
	public static boolean isShowSecondGoodsMail(Context context){
		return getAppDataSp(context).getBoolean("key_second_goods_mail", true);
	}
	
	//二手同意卖出提示
	public static void setSecondGoods(Context context){
		Editor editSp = getAppDataSp(context).edit();
		// Same one-shot pattern, with its own key, independent of the mail flag.
		editSp.putBoolean("key_second_goods", false);
		editSp.commit();
	}
	
	public static boolean isShowSecondGoods(Context context){
		return getAppDataSp(context).getBoolean("key_second_goods", true);
	}
	//每天显示发现通知数量
	public static void setShowDiscoveryWarmNum(Context context,String timeData){
		Editor editSp = getAppDataSp(context).edit();
		// Stores a caller-supplied String, not an int; the default is the empty string.
		editSp.putString("key_discovery_warm_num", timeData);
		editSp.commit();
	}
	
	public static String getShowDiscoveryWarmNum(Context context){
		return getAppDataSp(context).getString("key_discovery_warm_num", "");
	}
	
	//上传照片时间
	public static void setUploadHxFileTime(Context context, long timeL) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putLong("upload_hx_file_time", timeL);
		editSp.commit();
	}

	public static long getUploadHxFileTime(Context context) {
		// Defaults to 0 when no upload time was stored.
		return getAppDataSp(context).getLong("upload_hx_file_time", 0l);
	}
	//发布列表广告
	public static String getPublishListAdvPicUrl(Context context){
		// The publish-list picture, link and button name are separate app data keys with
		// empty-string defaults.
		return getAppDataSp(context).getString("publish_adv_pic_url", "");
	}
	
	public static void setPublishListAdvPicUrl(Context context,String picUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("publish_adv_pic_url", picUrl);
		editSp.commit();
	}
	
	//发布列表广告跳转
	public static void setPublishListAdvLinkUrl(Context context,String linkUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("publish_adv_link_url", linkUrl);
		editSp.commit();
	}
	
	public static String getPublishListAdvLinkUrl(Context context){
		return getAppDataSp(context).getString("publish_adv_link_url", "");
	}
	
	//发布列表广告按钮名字
	public static void setPublishListAdvBtnName(Context context,String btnName){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("publish_adv_btn_name", btnName);
		editSp.commit();
	}
	
	public static String getPublishListAdvBtnName(Context context){
		return getAppDataSp(context).getString("publish_adv_btn_name", "");
	}
	
	//是否显示发布引领层
	public static boolean isShowPublishDialog(Context context){
		// True when unset; unlike the one-shot flags, its setter can write either value.
		return getAppDataSp(context).getBoolean("show_publish_dialog", true);
	}
	
	public static void setShowPublishDialog(Context context,boolean isShowPublishDialog){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("show_publish_dialog", isShowPublishDialog);
		editSp.commit();
	}
	
	//是否开启赚钱
	public static boolean isOpenCommission(Context context){
		// False when unset.
		return getAppDataSp(context).getBoolean("open_commission", false);
	}
	
	public static void setOpenCommission(Context context,boolean openCommission){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("open_commission", openCommission);
		editSp.commit();
	}
	
	//赚钱链接
	public static String getCommissionUrl(Context context){
		// Empty string when unset.
		return getAppDataSp(context).getString("commission_url", "");
	}
	
	public static void setCommissionUrl(Context context,String commissionUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("commission_url", commissionUrl);
		editSp.commit();
	}
	
	//发布详情链接
	public static String getPublishDetailUrl(Context context){
		return getAppDataSp(context).getString("publish_detail_url", "");
	}
	
	public static void setPublishDetailUrl(Context context,String publishDetailUrl){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("publish_detail_url", publishDetailUrl);
		editSp.commit();
	}
	
	//赚钱字符串
	public static String getCommissionStr(Context context){
		return getAppDataSp(context).getString("commission_str", "");
	}
	
	public static void setCommissionStr(Context context,String commissionStr){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("commission_str", commissionStr);
		editSp.commit();
	}
	
	//是否显示首次进入店铺购买帮助引领层
	public static void setShowBuyDialogState(Context context,boolean showBuyDialogState){	
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("show_buy_dialog_state", showBuyDialogState);
		editSp.commit();	
	}
	
	public static boolean hasShowBuyDialog(Context context){
		// Returns true when unset; setShowBuyDialogState can write either value.
		return getAppDataSp(context).getBoolean("show_buy_dialog_state", true);
	}
	
	//是否第一次登陆(用来做首次登陆奖励)
	
	public static void setIsLogined(Context context,boolean isLogined){	
		// Stored in the user data file, so clearUserData resets it to false, while login_prize
		// below is in the app data file and survives.
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("is_logined", isLogined);
		editSp.commit();	
	}
	
	public static boolean isLogined(Context context){
		return getUserDataSp(context).getBoolean("is_logined", false);
	}
	
	public static void setLoginPrize(Context context,String loginPrize){	
		// Stored in the app data file, so it is shared across users and clearUserData leaves it.
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("login_prize", loginPrize);//0无资格，1红包，2积分
		editSp.commit();	
	}
	
	public static String getLoginPrize(Context context){
		return getAppDataSp(context).getString("login_prize", "");//0无资格，1红包，2积分
	}
	
	//登录后广告图片链接
	public static String getLoginAdvPicUrl(Context context){
		// The login picture, link and landing URLs are device-wide app data keys with empty-string
		// defaults.
		return getAppDataSp(context).getString("key_login_adv_pic_url", "");
	}

	public static void setLoginAdvPicUrl(Context context, String advPicUrl) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_login_adv_pic_url", advPicUrl);
		editSp.commit();
	}
	
	//登录后广告点击跳转链接
	public static String getLoginAdvLinkUrl(Context context){
		return getAppDataSp(context).getString("key_login_adv_link_url", "");
	}

	public static void setLoginAdvLinkUrl(Context context, String advLinkUrl) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_login_adv_link_url", advLinkUrl);
		editSp.commit();
	}
	
	//登录成功跳转页面url
	public static String getLoginLinkUrl(Context context){
		return getAppDataSp(context).getString("key_login_link_url", "");
	}

	public static void setLoginLinkUrl(Context context, String loginLinkUrl) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_login_link_url", loginLinkUrl);
		editSp.commit();
	}
	
	//等级
	public static String getUserLevelUrl(Context context){
		// Empty string when unset.
		return getAppDataSp(context).getString("key_user_level_url", "");
	}
	
	public static void setUserLevelUrl(Context context, String userLevelUrl) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putString("key_user_level_url", userLevelUrl);
		editSp.commit();
	}
	//购物车数量
	public static int getCartNum(Context context){
		// Stored in the app data file, so the count is device-wide and survives clearUserData.
		return getAppDataSp(context).getInt("key_cart_num", 0);
	}
	public static void setCartNum(Context context, int cartNum) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putInt("key_cart_num", cartNum);
		editSp.commit();
	}

	//手套二期是否是首次显示提示
	public static boolean isShowGlovesTip(Context context){
		// One-shot flag kept in the user data file: clearUserData removes it, so this reads true
		// again afterwards.
		return getUserDataSp(context).getBoolean("key_is_show_gloves_tip", true);
	}
	
	public static void setIsShowGlovesTip(Context context) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("key_is_show_gloves_tip", false);
		editSp.commit();
	}
	//是否首次查看物流
	public static boolean isShowDelivery(Context context){
		// One-shot app data flag, independent of the delivery dialog flag below.
		return getAppDataSp(context).getBoolean("key_is_show_delivery", true);
	}
	
	public static void setIsShowDelivery(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("key_is_show_delivery", false);
		editSp.commit();
	}
	
	public static boolean isShowDeliveryDialog(Context context){
		// True until setIsShowDeliveryDialog runs, then false permanently.
		return getAppDataSp(context).getBoolean("key_is_show_delivery_dialog", true);
	}
	
	public static void setIsShowDeliveryDialog(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("key_is_show_delivery_dialog", false);
		editSp.commit();
	}
	//是否显示上传证书弹框提示
	public static boolean isShowReleaseHintDialog(Context context){
		// One-shot user data flag; clearUserData makes it true again.
		return getUserDataSp(context).getBoolean("key_is_show_release_hint_dialog", true);
	}
	
	public static void setShowReleaseHintDialog(Context context) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("key_is_show_release_hint_dialog", false);
		editSp.commit();
	}
	
	public static boolean isShowReleaseHintDialog2(Context context){
		// A separate key from the first release hint, so each hint is set and reset on its own.
		return getUserDataSp(context).getBoolean("key_is_show_release_hint_dialog_2", true);
	}
	
	public static void setShowReleaseHintDialog2(Context context) {
		Editor editSp = getUserDataSp(context).edit();
		editSp.putBoolean("key_is_show_release_hint_dialog_2", false);
		editSp.commit();
	}
	//附近的店铺中属首次显示
	public static boolean isFirstShowNiceDg(Context context){
		// One-shot app data flag.
		return getAppDataSp(context).getBoolean("key_is_first_show_nice_dg", true);
	}
	
	public static void setFirstShowNiceDg(Context context) {
		Editor editSp = getAppDataSp(context).edit();
		editSp.putBoolean("key_is_first_show_nice_dg", false);
		editSp.commit();
	}
	//上次上传时间
	public static long getUploadTime(Context context){
		// Defaults to 0 when no upload has been recorded.
		return getAppDataSp(context).getLong("key_upload_time", 0);
	}
	
	public static void setUploadTime(Context context,long time){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putLong("key_upload_time", time);
		editSp.commit();
	}
	//获取地址更新时间
	public static long getUploadAddrTime(Context context){
		// Separate key from key_upload_time, also defaulting to 0.
		return getAppDataSp(context).getLong("key_upload_addr_time", 0);
	}
	
	public static void setUploadAddrTime(Context context,long time){
		Editor editSp = getAppDataSp(context).edit();
		editSp.putLong("key_upload_addr_time", time);
		editSp.commit();
	}
	//用户属性
	public static String getUserAttr(Context context){
		// Empty string when unset; kept in the user data file.
		return getUserDataSp(context).getString("key_user_attr", "");
	}
	
	public static void setUserAttr(Context context,String userAttr){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putString("key_user_attr", userAttr);
		editSp.commit();
	}
	
	public static int getAuthState(Context context){
		// Defaults to -2 when unset or after clearUserData.
		return getUserDataSp(context).getInt("key_auth_state", -2);
	}
	
	public static void setAuthState(Context context,int authState){
		Editor editSp = getUserDataSp(context).edit();
		editSp.putInt("key_auth_state", authState);
		editSp.commit();
	}
}
