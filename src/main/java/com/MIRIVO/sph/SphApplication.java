/*
 * Sets up the app process at start-up. onCreate runs its steps in this order: analytics and
 * install tracking, crash reporting, the image loader, the IM client with any saved login, push,
 * sharing, a second analytics agent and the video recorder. The static fields instance,
 * applicationContext and mWeiboShareAPI are filled here and read through getInstance and
 * initWeiBo, so they only hold values after onCreate has run. IM UI setup, the notification toggle
 * and the locale receiver run only in the main process, which inMainProcess detects by process
 * name. logout undoes the login state and can show a blocking dialog that restarts the app at the
 * splash screen.
 */
package com.MIRIVO.sph;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.DemoCache;
import com.MIRIVO.sph.nim.SessionHelper;
import com.MIRIVO.sph.nim.UserPreferences;
import com.MIRIVO.sph.nim.uikit.LoginSyncDataStatusObserver;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.nim.uikit.SystemUtil;
import com.MIRIVO.sph.nim.uikit.custom.DefalutUserInfoProvider;
import com.MIRIVO.sph.nim.uikit.session.activity.P2PMessageActivity;
import com.MIRIVO.sph.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.MIRIVO.sph.reporterror.CustomCrashHandler;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.sensorsdata.SensorsDataAPI;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.SPHDialog;
import com.baifendian.mobile.BfdAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.fb.push.FeedbackPush;

import java.io.File;

import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SphApplication extends Application {
	/**
	 * Set in onCreate and returned by getInstance, so it is null until onCreate has run in this
	 * process.
	 */
	private static SphApplication instance;
	/**
	 * Default display options shared by every ImageLoader request; built on the first
	 * initImageLoader call and reused on later calls.
	 */
	private static DisplayImageOptions options;
	public static Context applicationContext;
	public static String currentUserNick = "";
	// 微博分享接口
	public static IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * 刷新回调
	 */
	public IOnClickListener sellerofMineSpaceRefreshListener;

	/**
	 *监听系统语言改变
	 */
	private BroadcastReceiver localeReceiver = new BroadcastReceiver(){
		// Registered only in the main process, through registerLocaleReceiver; each locale change
		// rebuilds the IM notification strings from the new language's resources.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				updateLocale();
			}
		}
	};

	/*
		添加自定义通知栏提示内容
	*/
	private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
		// Handed to the SDK through getOptions, so it must exist before NIMClient.init reads the
		// options.
		@Override
		public String makeNotifyContent(String nick, IMMessage message) {
			return null; // 采用SDK默认内容
		}

		@Override
		public String makeTicker(String nick, IMMessage message) {
			return null; // 采用SDK默认内容

		}
	};
	/**
	 * Order matters here: applicationContext is set before initWeiBo, which reads it, and
	 * NIMClient.init runs before the main-process block calls toggleNotification and the UIKit
	 * setup.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DemoCache.setContext(this);

		// init SensorsAnalytics
		SensorsDataAPI.sharedInstance(
				this, // 传入Context
				"https://analytics.example:8006/sa?project=sph91", // 数据接收的 URL
				"https://analytics.example:8006/config/?project=sph91", // 该参数用来请求服务端的配置信息，可以通过配置更改 debug 模式
				SensorsDataAPI.DebugMode.DEBUG_OFF);
		// Registers platform = "APP" as a super property, so every later analytics event carries
		// it.
		try {
			JSONObject properties = new JSONObject();
			properties.put("platform", "APP");
			SensorsDataAPI.sharedInstance(this)
					.registerSuperProperties(properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SensorsDataAPI.sharedInstance(this).enableAutoTrack();

		// The install channel comes from manifest meta-data, and an empty campaign or "none" is
		// left out. For example, source "store" with campaign "none" sends only $utm_source with
		// the AppInstall event.
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			String utm_source = appInfo.metaData
					.getString("SENSORS_ANALYTICS_UTM_SOURCE");
			String utm_campaign = appInfo.metaData
					.getString("SENSORS_ANALYTICS_UTM_CAMPAIGN");
			// 记录安装渠道信息
			JSONObject properties = new JSONObject();
			properties.put("$utm_source", utm_source);
			if (!Util.isEmpty(utm_campaign) && !utm_campaign.equals("none")) {
				properties.put("$utm_campaign", utm_campaign);
			}
			SensorsDataAPI.sharedInstance(this).trackInstallation(
					"AppInstall", properties);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/**
		 * 友盟初始化配置
		 */
		FeedbackPush.getInstance(this).init(false);
		// 实时检查程序是否崩溃
		CustomCrashHandler handler = CustomCrashHandler.getInstance();
		handler.setCustomCrashHanler(getApplicationContext());
		initImageLoader(getApplicationContext());
		applicationContext = this;
		instance = this;

		// 云信
		// SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
		NIMClient.init(this, getLoginInfo(), getOptions());

		// 以下逻辑只在主进程初始化时执行
		if (inMainProcess()) {
			// 初始化UIKit模块
			initUIKit();

			// 初始化消息提醒
			NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

			// 注册语言变化监听
			registerLocaleReceiver(true);
		}
		// 推送
		/**
		 * 设置是否开启debug模式
		 * 在控制台显示log
		 */
		JPushInterface.setDebugMode(false);
		/**
		 * 初始化推送
		 * 必须调用
		 */
		JPushInterface.init(this);
		// 微博初始化
		initWeiBo();

		// Unlike the UIKit block above, these two calls run in every process that starts the
		// application.
		initBfd();
		initSmallVideo(this);
	}

	/**
	 * Each start deletes DCIM/sph, then sends a media-scanner broadcast for that path so the media
	 * store can drop entries for the removed files. The video cache goes to DCIM/.sph/video/. When
	 * DeviceUtils.isZte() is true and DCIM is missing, "/sdcard/" in the path is swapped for
	 * "/sdcard-ext/", so "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/.sph/video/"; paths without
	 * "/sdcard/" stay unchanged.
	 */
	public static void initSmallVideo(Context context) {


		final File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Concatenating with "" turns the File into its path string.
		final String PATH_DIR = dcimDir + "";
		FileUtils.deleteDir(PATH_DIR + "/sph");

		String saveVideoPath = PATH_DIR + "/sph";
		Uri uri = Uri.fromFile(new File(saveVideoPath));
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);

		if (DeviceUtils.isZte()){
			if (dcimDir.exists()) {
				VCamera.setVideoCachePath(PATH_DIR + "/.sph/video/");
			}else {
				VCamera.setVideoCachePath(PATH_DIR.replace("/sdcard/", "/sdcard-ext/") +  "/.sph/video/");
			}
		}else {
			VCamera.setVideoCachePath(PATH_DIR + "/.sph/video/");
		}
		// 开启log输出,ffmpeg输出到logcat
		VCamera.setDebugMode(true);
		// 初始化拍摄SDK，必须
		VCamera.initialize(context);
	}

	private void initBfd() {
		// If the package lookup fails, channel stays null and is still passed to BfdAgent.onInit.
		String channel = null;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		BfdAgent.onInit(this, getString(R.string.BFD_KEY), channel,
				Config.HTTP_MODE, true);
		BfdAgent.setDebugMode(false);
	}

	/**
	 * Returns login info only when both the stored account and the token are non-empty; otherwise
	 * it returns null and NIMClient.init starts without an automatic login. The account is passed
	 * in its stored case, while DemoCache keeps the lower-cased form: "User01" logs in as "User01"
	 * but is cached as "user01".
	 */
	private LoginInfo getLoginInfo() {
		String account = PreferenceUtils.getEasemobID(this);
		String token = PreferenceUtils.getEasemobPwd(this);

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
			//以小写的用户Id作为云信的用户Id
			DemoCache.setAccount(account.toLowerCase());
			return new LoginInfo(account, token);
		} else {
			return null;
		}
	}

	/**
	 * Builds the options that NIMClient.init reads at start-up, so everything here must be set
	 * before that call.
	 */
	private SDKOptions getOptions() {
		SDKOptions options = new SDKOptions();

		// 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。否则无需设置。
		StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
		// The user's saved notification config takes precedence. On first run nothing is saved, so
		// the default is both used and stored, and later starts read the stored copy.
		// loadStatusBarNotificationConfig still runs every time, which also refreshes DemoCache's
		// copy.
		StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
		if (userConfig == null) {
			userConfig = config;
			UserPreferences.setStatusConfig(config);
		}
		options.statusBarNotificationConfig = userConfig;

		// 配置保存图片，文件，log等数据的目录
		String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
		// IM images, files and logs go under external storage in a folder named after the package,
		// for example <external>/com.MIRIVO.sph/nim.
		options.sdkStorageRootPath = sdkPath;

		// 是否启用数据库加密
		options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY_PLACEHOLDER";

		// 是否启用预下载附件
		options.preloadAttach = true;

		// 设置缩略图最大宽高
		options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

		// 用户信息提供者
		options.userInfoProvider = new DefalutUserInfoProvider(this);

		// 定制通知栏提示文案
		options.messageNotifierCustomization = messageNotifierCustomization;

		// Turns on the SDK's session read receipts.
		options.sessionReadAck = true;
		return options;
	}

	/**
	 * Builds the default notification config and, as a side effect, stores it in DemoCache;
	 * tapping a notification opens P2PMessageActivity.
	 */
	private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
		StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

		// 点击通知需要跳转到的界面
		notificationConfig.notificationEntrance = P2PMessageActivity.class;
		notificationConfig.notificationSmallIconId = R.drawable.ic_launcher;

		// 通知铃声的uri字符串
		notificationConfig.notificationSound = "android.resource://com.MIRIVO.sph/raw/msg";

		// 呼吸灯颜色
		notificationConfig.ledARGB = Color.GREEN;
		// The LED blinks green, on for 1000 ms and off for 1500 ms, a 2.5 s cycle.
		notificationConfig.ledOnMs = 1000;
		notificationConfig.ledOffMs = 1500;

		DemoCache.setNotificationConfig(notificationConfig);
		return notificationConfig;
	}

	public IWeiboShareAPI getWeiboShareAPI() {
		return mWeiboShareAPI;
	}

	/**
	 * Static and guarded by the null check, so repeated calls create and register the API only
	 * once. It reads applicationContext, which onCreate sets before calling this.
	 */
	public static void initWeiBo() {
		// 创建微博对象
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(applicationContext,
					"WEIBO_APP_KEY_PLACEHOLDER");
			mWeiboShareAPI.registerApp();
		}

	}

	/**
	 * The display options are built once, but the loader configuration is rebuilt on every call.
	 * Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal. The memory cache is 2
	 * * 1024 * 1024 = 2,097,152 bytes, while the disk cache under sph/Cache has no size limit.
	 */
	public static void initImageLoader(Context context) {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo_ditu_big) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.logo_ditu_big)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.logo_ditu_big)
					// 设置图片加载/解码过程中错误时候显示的图片
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(300))
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.considerExifParams(true)

					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); // 创建配置过得DisplayImageOption对象
		}

		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in memory, and
		// disk files are named by the MD5 of their URI.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)

				.denyCacheImageMultipleSizesInMemory()

				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.defaultDisplayImageOptions(options)
				.diskCache(
						new UnlimitedDiskCache(StorageUtils
								.getOwnCacheDirectory(context, "sph/Cache")));
		// 初始化配置
		ImageLoaderConfiguration configuration = config.build();
		// ImageLoader is a singleton, so this configures the instance that every caller of
		// getInstance uses.
		ImageLoader.getInstance().init(configuration); // Do it on Application
		// start
	}

	// 获取Application实例
	public static SphApplication getInstance() {
		return instance;
	}

	/**
	 * 判断是不是UI主进程，因为有些东西只能在UI主进程初始化
	 */
	public boolean inMainProcess() {
		// The main process of an Android app is named after its package, while the app's other
		// processes carry different names. This returns false there, and onCreate then skips the
		// UI-only setup.
		String packageName = getPackageName();
		String processName = SystemUtil.getProcessName(this);
		return packageName.equals(processName);
	}

	/**
	 * 初始化云信UIKit相关内容。
	 */
	private void initUIKit() {
		NimUIKit.init(this);
		SessionHelper.init();
	}

	/**
	 * When registering, updateLocale runs first so the strings match the current language before
	 * any change arrives; the false branch unregisters the same receiver.
	 */
	private void registerLocaleReceiver(boolean register) {
		if (register) {
			updateLocale();
			IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
			registerReceiver(localeReceiver, filter);
		} else {
			unregisterReceiver(localeReceiver);
		}
	}

	/**
	 * 当系统语言改变时，更新Notification的内容
	 */
	private void updateLocale() {
		// Fills each notification text from resources for the current locale and passes the set to
		// NIMClient, which uses it for status-bar messages.
		NimStrings strings = new NimStrings();
		strings.status_bar_multi_messages_incoming = getString(R.string.nim_status_bar_multi_messages_incoming);
		strings.status_bar_image_message = getString(R.string.nim_status_bar_image_message);
		strings.status_bar_audio_message = getString(R.string.nim_status_bar_audio_message);
		strings.status_bar_custom_message = getString(R.string.nim_status_bar_hidden_msg_content);
		strings.status_bar_file_message = getString(R.string.nim_status_bar_file_message);
		strings.status_bar_location_message = getString(R.string.nim_status_bar_location_message);
		strings.status_bar_notification_message = getString(R.string.nim_status_bar_notification_message);
		strings.status_bar_ticker_text = getString(R.string.nim_status_bar_ticker_text);
		strings.status_bar_unsupported_message = getString(R.string.nim_status_bar_unsupported_message);
		strings.status_bar_video_message = getString(R.string.nim_status_bar_video_message);
		strings.status_bar_hidden_message_content = getString(R.string.nim_status_bar_hidden_msg_content);
		NIMClient.updateStrings(strings);
	}

	/**
	 * Sends user/logout, clears local user data, the IM caches and the IM login in that order,
	 * then broadcasts "com.MIRIVO.sph.action_logout" and clears push notifications. The dialog
	 * appears only when kicked and an activity is on top.
	 */
	public void logout(boolean isKicked) {
		new NetControllerV171().requestNet(false, "user/logout", null, null, null, false, false, 0, null);
		PreferenceUtils.clearUserData(this);
		// 云信
		NimUIKit.clearCache();
		DemoCache.clear();
		LoginSyncDataStatusObserver.getInstance().reset();

		NIMClient.getService(AuthService.class).logout();// 退出登录
		sendBroadcast(new Intent("com.MIRIVO.sph.action_logout"));

		// 清除推送的通知
		JPushInterface.clearAllNotifications(this);

		if(isKicked && ExitAppUtils.getInstance().getTopActivity() != null){//被踢需要直接退下
			SPHDialog dialog = new SPHDialog(ExitAppUtils.getInstance().getTopActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//退出重启
					Intent intent = new Intent(ExitAppUtils.getInstance().getTopActivity(), SplashActivity.class);
					// The listener runs inside the Application, so startActivity uses the
					// application context, which requires FLAG_ACTIVITY_NEW_TASK; the extra marks
					// the splash launch as a restart.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("key_activity_id", "restart");
					startActivity(intent);
				}
			}, null);
			dialog.setMessage(R.string.connect_conflict);
			dialog.setBtnCount(1);
			dialog.setleftBtnText("知道了");
			// With one button and no cancel, the only way out of the dialog is the button that
			// restarts the app.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
