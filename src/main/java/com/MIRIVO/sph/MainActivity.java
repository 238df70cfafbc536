/*
 * Hosts six tab fragments in one container and coordinates app-wide state around them.
 * handleIntent picks a tab and stores link values in the public deal* fields; switchTab creates a
 * tab's fragment on first use and afterwards only hides and shows it, so each tab keeps its state,
 * while the mine tab is rebuilt when the buyer/seller side flips. showStartDialogs queues update
 * and advert dialogs in pendingDialogs and shows them one at a time, each dismissal starting the
 * next. The cart count is fetched from cart/list, stored and broadcast, and fetched again when
 * MainReceiver hears a cart, login or logout broadcast.
 */
package com.MIRIVO.sph;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ShoppingCartBean;
import com.MIRIVO.sph.bean.UpdateBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.fragment.BuyerMinefragment;
import com.MIRIVO.sph.fragment.HomeClassifyFrag;
import com.MIRIVO.sph.fragment.HomeDiscoveryFrag;
import com.MIRIVO.sph.fragment.HomeFragmentV276;
import com.MIRIVO.sph.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sph.fragment.MessageListFragment;
import com.MIRIVO.sph.fragment.SellerMineFragment;
import com.MIRIVO.sph.fragment.SuperMineFragmentV274;
import com.MIRIVO.sph.listener.ICheckClickListener;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IRedPointListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.UpdateDialog;
import com.MIRIVO.sph.widget.dialog.HomeFloatDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * The tab host: home (0), special topics (1), messages (2), mine (3), discovery (4) and classify
 * (5), chosen by the extra key_tab. Links may add pageIndex, typeId and requestModelType, which the
 * shown tab reads from dealTabId / deal* when IS_NEED_REFRESH is set. It also shows the update
 * dialog and the home adverts the splash passed, keeps the cart count for every badge, and starts
 * the count-down ticks.
 */
public class MainActivity extends SuperMainActivity implements View.OnClickListener, IRedPointListener,
		ICheckClickListener, IOnClickListener, OnNetResultListenerV170 {

	/**
	 * Set in setContentView and onResume; onDestroy clears it only while it still points at the
	 * instance being destroyed.
	 */
	public static MainActivity INSTANCE;
	/** Set for a new start or link; the tab named by dealTabId reloads from the deal* values and clears it. */
	public static boolean IS_NEED_REFRESH;

	/**
	 * Link values for the tab named by dealTabId; tapping a tab sets them all to null so the tab
	 * opens plainly.
	 */
	public int dealTabId;
	public String dealRequestModelType;
	public String dealTypeId;
	public String dealPageIndex;

	/**
	 * Flag routing the cart/list reply through onNetResult and onNetComplete.
	 */
	private static final int FLAG_CART_NUM = 0x301;
	private static final String ACTION_REFRESH_CART_NUM = "com.MIRIVO.sph.action_refresh_cart_num";

	/**
	 * Both arrays are indexed by the Config.MAIN_TAB_* values, which handleIntent keeps within
	 * MAIN_TAB_HOME to MAIN_TAB_CLASSIFY.
	 */
	private TextView[] tabViews = new TextView[6];
	private Fragment[] fragments = new Fragment[6];
	/**
	 * -1 means no tab shown yet, so the first switchTab has nothing to hide.
	 */
	private int curTab = -1;
	private TextView msgNumTv;
	private ImageView minePointIv;
	private ImageButton releaseBtn;

	private FragmentManager fManager;
	private NetControllerV171 mNetController;
	private MainReceiver mainReceiver;
	/**
	 * True between onResume and onPause.
	 */
	private boolean isActive;

	private UpdateDialog updateDialog;
	/**
	 * The queued dialog showing now, or null once the queue is empty.
	 */
	private Dialog curDialog;
	private LinkedList<Dialog> pendingDialogs = new LinkedList<Dialog>();
	/**
	 * Stops a second download from starting while one runs; downloadDone clears it.
	 */
	private boolean isDownloading;
	/**
	 * cartNum and isCartSucc carry the count from onNetResult to onNetComplete.
	 */
	private int cartNum;
	private boolean isCartSucc;

	/** Message 0 (sent by the home tab 10 s after its first load) shows the one-time tab tip. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When the screen is in the background or a queued dialog is up, the tip is dropped,
			// not queued for later.
			if (msg.what == 0 && IsShowDialog()) {
				HomeFloatDialog tipDialog = new HomeFloatDialog(MainActivity.this, R.drawable.home_tab_tip);
				tipDialog.showDialog2();
			}
		}
	};

	/** True while this screen is in front with none of its own dialogs up. */
	public boolean IsShowDialog() {
		return isActive && !isFinishing() && (curDialog == null || !curDialog.isShowing());
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_main);
		// A fresh start marks a refresh so the first tab reads the link values.
		INSTANCE = this;
		IS_NEED_REFRESH = true;
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		tabViews[Config.MAIN_TAB_HOME] = (TextView) findViewById(R.id.act_main_homeTab);
		tabViews[Config.MAIN_TAB_SPECIAL_TOPIC] = (TextView) findViewById(R.id.act_main_topicTab);
		tabViews[Config.MAIN_TAB_MESSAGE] = (TextView) findViewById(R.id.act_main_msgTab);
		tabViews[Config.MAIN_TAB_PROFILE] = (TextView) findViewById(R.id.act_main_mineTab);
		tabViews[Config.MAIN_TAB_DISCOVERY] = (TextView) findViewById(R.id.act_main_discoveryTab);
		tabViews[Config.MAIN_TAB_CLASSIFY] = (TextView) findViewById(R.id.act_main_classifyTab);
		msgNumTv = (TextView) findViewById(R.id.act_main_msgNumTv);
		minePointIv = (ImageView) findViewById(R.id.act_main_minePointIv);
		releaseBtn = (ImageButton) findViewById(R.id.act_main_releaseBtn);
	}

	@Override
	protected void init() {
		fManager = getSupportFragmentManager();
		// All six tab views were found in findView; a missing one would fail here.
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		releaseBtn.setOnClickListener(this);
		minePointIv.setVisibility(View.GONE);
		// The guide runs only on the first start.
		PreferenceUtils.setFistStar(this);
		registMainReceiver();
		// First tick of the count-down loop; TimeCountDownReceiver keeps it going from here.
		sendBroadcast(new Intent("com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN"));

		// The splash's unread count lights the messages badge at once, before the messages tab
		// exists.
		onChangePointState(true, getIntent().getIntExtra("unReadSysMsgCount", 0) > 0,
				getIntent().getIntExtra("unReadSysMsgCount", 0));
		// The tab is chosen and shown before the start dialogs are queued, so the dialogs appear
		// over it.
		handleIntent(getIntent());
		requestCartNum();
		showStartDialogs();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls, such as createTab reading the unread count, see this intent's
		// extras.
		setIntent(intent);
		IS_NEED_REFRESH = true;
		handleIntent(intent);
	}

	/** Picks the tab and the link values from key_tab, pageIndex, typeId and requestModelType. */
	private void handleIntent(Intent intent) {
		// A missing key opens home, and an out-of-range value also falls back to home: key_tab 9
		// gives 0.
		int tab = intent.getIntExtra("key_tab", Config.MAIN_TAB_HOME);
		if (tab < Config.MAIN_TAB_HOME || tab > Config.MAIN_TAB_CLASSIFY) {
			tab = Config.MAIN_TAB_HOME;
		}
		dealTabId = tab;
		dealPageIndex = intent.getStringExtra("pageIndex");
		dealTypeId = intent.getStringExtra("typeId");
		dealRequestModelType = intent.getStringExtra("requestModelType");
		switchTab(tab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (INSTANCE == null) {
			INSTANCE = this;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending tab-tip message so it cannot fire after destruction.
		handler.removeMessages(0);
		if (mainReceiver != null) {
			unregisterReceiver(mainReceiver);
			mainReceiver = null;
		}
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		pendingDialogs.clear();
		if (curDialog != null && curDialog.isShowing()) {
			curDialog.dismiss();
		}
		// A newer instance that has already set INSTANCE is not cleared here.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	// ---------------- tabs ----------------

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_main_releaseBtn) {
			// Releasing needs a login.
			if (!isLogin()) {
				toLogin();
				return;
			}
			Intent intent = new Intent(this, ReleaseAct.class);
			// The release screen shows its recycle entry only when a recycle link is stored.
			intent.putExtra("key_is_show_recycle_view", !Util.isEmpty(PreferenceUtils.getShowRecycleReleaseLinkUrl(this)));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
			return;
		}
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				// Tapping the tab already shown does nothing.
				if (i != curTab) {
					// A tab the user picks opens plainly; link values belong to the tab they named.
					dealTabId = i;
					dealPageIndex = null;
					dealTypeId = null;
					dealRequestModelType = null;
					// A tab made for the first time reloads; an existing tab is only shown again,
					// keeping its state.
					if (fragments[i] == null) {
						IS_NEED_REFRESH = true;
					}
					switchTab(i);
				}
				return;
			}
		}
	}

	/**
	 * The default branch also covers MAIN_TAB_HOME.
	 */
	private Fragment createTab(int tab) {
		switch (tab) {
		case Config.MAIN_TAB_SPECIAL_TOPIC:
			return new HomeSpecialTopicFrag();
		case Config.MAIN_TAB_MESSAGE: {
			final MessageListFragment msgFrag = new MessageListFragment();
			msgFrag.setOnRedPointListener(this);
			// The splash's count of unread system messages goes to the tab's own badge once its view is made.
			final int sysUnread = getIntent().getIntExtra("unReadSysMsgCount", 0);
			// Posted so it runs after the add; executePendingTransactions forces the commit, and
			// if the view still does not exist the badge is left unset.
			handler.post(new Runnable() {
				@Override
				public void run() {
					fManager.executePendingTransactions();
					if (msgFrag.getView() != null) {
						msgFrag.onChangePointState(false, sysUnread > 0, sysUnread);
					}
				}
			});
			return msgFrag;
		}
		case Config.MAIN_TAB_PROFILE:
			return createMineFrag(currentUserAttr());
		case Config.MAIN_TAB_DISCOVERY:
			return new HomeDiscoveryFrag();
		case Config.MAIN_TAB_CLASSIFY:
			return new HomeClassifyFrag();
		default:
			return new HomeFragmentV276();
		}
	}

	/** "1" is the seller; anything else, or not logged in, the buyer. */
	private String currentUserAttr() {
		// Logged-out users always get the buyer side.
		return isLogin() && "1".equals(PreferenceUtils.getUserAttr(this)) ? "1" : "0";
	}

	private SuperMineFragmentV274 createMineFrag(String userAttr) {
		SuperMineFragmentV274 mineFrag = "1".equals(userAttr) ? new SellerMineFragment() : new BuyerMinefragment();
		Bundle args = new Bundle();
		args.putString("key_user_attr", userAttr);
		mineFrag.setArguments(args);
		// These listeners let the mine tab call back for the side switch and its button calls.
		mineFrag.setCheckClickListener(this);
		mineFrag.setIOnclickListener(this);
		return mineFrag;
	}

	private void switchTab(int tab) {
		FragmentTransaction ft = fManager.beginTransaction();
		// Hides the tab being left so only one fragment is visible in the container.
		if (curTab >= 0 && fragments[curTab] != null) {
			ft.hide(fragments[curTab]);
		}
		if (fragments[tab] == null) {
			fragments[tab] = createTab(tab);
			ft.add(R.id.act_main_container, fragments[tab]);
		} else {
			ft.show(fragments[tab]);
		}
		ft.commitAllowingStateLoss();
		curTab = tab;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
	}

	/** Buyer/seller switch from the mine tab: uid is the side it shows now. */
	@Override
	public void onClick(String uid) {
		// The side flips: uid "0" stores and shows the seller side "1"; any other value gives the
		// buyer side "0".
		String newAttr = "0".equals(uid) ? "1" : "0";
		PreferenceUtils.setUserAttr(this, newAttr);
		FragmentTransaction ft = fManager.beginTransaction();
		if (fragments[Config.MAIN_TAB_PROFILE] != null) {
			// The old mine fragment is removed, not hidden; the new one is added and hidden unless
			// the mine tab is the one shown, matching switchTab's hide-and-show scheme.
			ft.remove(fragments[Config.MAIN_TAB_PROFILE]);
		}
		fragments[Config.MAIN_TAB_PROFILE] = createMineFrag(newAttr);
		ft.add(R.id.act_main_container, fragments[Config.MAIN_TAB_PROFILE]);
		if (curTab != Config.MAIN_TAB_PROFILE) {
			ft.hide(fragments[Config.MAIN_TAB_PROFILE]);
		}
		ft.commitAllowingStateLoss();
	}

	/** Calls from the mine tabs: "login", "logout" and "hidePoint" (coupon point seen). */
	@Override
	public void onClick(View v, String buttonTag, int status) {
		// Any other tag, including "login", changes nothing here.
		if ("hidePoint".equals(buttonTag)) {
			minePointIv.setVisibility(View.GONE);
		} else if ("logout".equals(buttonTag)) {
			minePointIv.setVisibility(View.GONE);
			onChangePointState(true, false, 0);
		}
	}

	/** Badge of the messages tab, from MessageListFragment (total unread). */
	@Override
	public void onChangePointState(boolean isLeft, boolean change2Show, int num) {
		// isLeft is not used. Counts above 99 show "99+", so 150 reads "99+"; 0 or change2Show
		// false hides the badge.
		if (change2Show && num > 0) {
			msgNumTv.setText(num > 99 ? "99+" : String.valueOf(num));
			msgNumTv.setVisibility(View.VISIBLE);
		} else {
			msgNumTv.setVisibility(View.GONE);
		}
	}

	// ---------------- dialogs from the splash ----------------

	/** The update dialog first, then the home float advert, then the home activity advert. */
	private void showStartDialogs() {
		Intent intent = getIntent();
		// The offered version code is compared with the one stored for the installed app.
		int versionCode = intent.getIntExtra("VersionCode", 0);
		String downloadUrl = intent.getStringExtra("DownloadURL");
		boolean isForce = intent.getIntExtra("forceUpdate", 0) == 1;
		// A forced update always shows; an optional one only while the stored flag allows, and the
		// flag is cleared here so the next start does not offer it again.
		if (versionCode > PreferenceUtils.getVersionCode(this) && !Util.isEmpty(downloadUrl)
				&& (isForce || PreferenceUtils.getShowUpdateDialogState(this))) {
			PreferenceUtils.setShowUpdateDialogState(this, false);
			pendingDialogs.add(createUpdateDialog(downloadUrl, intent.getStringExtra("UpdateDescription"), versionCode, isForce));
		}
		// Each advert needs both its bean from the splash and a picture file saved on disk.
		addAdvDialog((AdvBean) intent.getSerializableExtra("homeFloatPageBean"), PreferenceUtils.getHomeFloatUrl(this));
		addAdvDialog((AdvBean) intent.getSerializableExtra("homeActivityBean"), PreferenceUtils.getHomeAdvUrl(this));
		showNextDialog();
	}

	private void showNextDialog() {
		// poll returns null on an empty queue, leaving curDialog null so IsShowDialog can be true
		// again.
		curDialog = pendingDialogs.poll();
		if (curDialog == null || isFinishing()) {
			return;
		}
		// Each dismissal shows the next queued dialog, chaining the queue to its end.
		curDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showNextDialog();
			}
		});
		// Advert dialogs use their own showDialog; the update dialog uses the plain show.
		if (curDialog instanceof HomeFloatDialog) {
			((HomeFloatDialog) curDialog).showDialog();
		} else {
			curDialog.show();
		}
		// A picture that cannot be decoded is not shown; go on with the next one.
		if (!curDialog.isShowing()) {
			showNextDialog();
		}
	}

	/** The advert picture was saved by the splash; a tap on it follows the advert's link. */
	private void addAdvDialog(final AdvBean adv, String imgPath) {
		// Skipped when the advert, its path or its file is missing.
		if (adv == null || Util.isEmpty(imgPath) || !new File(imgPath).isFile()) {
			return;
		}
		final HomeFloatDialog advDialog = new HomeFloatDialog(this, imgPath);
		advDialog.setImgOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first also starts the next queued dialog through the dismiss
				// listener; only a tap on the picture opens the advert's target.
				advDialog.dismiss();
				if (v.getId() == R.id.dialog_homefloat_image) {
					Intent intent = AdsUtil.go2NextAct(MainActivity.this, adv);
					if (intent != null) {
						startActivity(intent);
						overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
					}
				}
			}
		});
		pendingDialogs.add(advDialog);
	}

	private UpdateDialog createUpdateDialog(final String downloadUrl, String description, final int versionCode, boolean isForce) {
		UpdateBean updateBean = new UpdateBean();
		// The description is split on newlines or '|': "a|b\nc" becomes three hints a, b and c.
		updateBean.setHints(Util.isEmpty(description) ? new String[0] : description.split("\\n|\\|"));
		// The third argument is the inverse of isForce.
		updateDialog = new UpdateDialog(this, updateBean, !isForce);
		updateDialog.updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps during a download are ignored, and the button is disabled until
				// downloadDone.
				if (!isDownloading) {
					isDownloading = true;
					updateDialog.updateBtn.setEnabled(false);
					downloadApk(downloadUrl, versionCode);
				}
			}
		});
		return updateDialog;
	}

	/** Downloads the new version with progress on the dialog's bar, then opens the installer. */
	private void downloadApk(final String downloadUrl, final int versionCode) {
		// Without a download directory the user gets this toast and downloadDone(null) resets the
		// button, which also shows its failure toast.
		final String dir = FileUtils.getDir("download");
		if (dir == null) {
			SToast.showToast("SD卡不存在，请插入SD卡后重试", this);
			downloadDone(null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name carries the version, for example sph_276.apk for version 276; an
				// existing file of that name is overwritten.
				File apk = new File(dir, "sph_" + versionCode + ".apk");
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					// The length is -1 when the server does not send it; the bar then stays still
					// and only the end result shows.
					int total = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int len;
					long done = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						done += len;
						if (total > 0) {
							// Computed in long so large files do not overflow: 5,000,000 of
							// 10,000,000 bytes gives 50.
							final int percent = (int) (done * 100 / total);
							// The bar is updated on the UI thread because this loop runs on a
							// worker thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateDialog.setBar(percent);
								}
							});
						}
					}
					fos.flush();
					downloadDone(apk);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download deletes the partial file.
					apk.delete();
					downloadDone(null);
				} finally {
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) conn.disconnect();
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread whichever thread calls it; null means failure.
	 */
	private void downloadDone(final File apk) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared first so the user can retry after either outcome.
				isDownloading = false;
				if (updateDialog != null) {
					updateDialog.updateBtn.setEnabled(true);
				}
				if (apk == null) {
					SToast.showToast("下载失败，请重试", MainActivity.this);
					return;
				}
				try {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// The installer is opened on the saved file by its content type; the new-task
					// flag is added to the install intent.
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (RuntimeException e) {
					e.printStackTrace();
					SToast.showToast("安装包已保存至" + apk.getAbsolutePath(), MainActivity.this);
				}
			}
		});
	}

	// ---------------- cart count ----------------

	/** Counts the cart from cart/list; the result goes to setCartNum and action_refresh_cart_num_succ. */
	private void requestCartNum() {
		// Logged-out users get a count of 0 without a request.
		if (!isLogin()) {
			publishCartNum(0);
			return;
		}
		// cart/list takes no parameters; the reply comes back under FLAG_CART_NUM.
		mNetController.requestNet(true, "cart/list", null, null, this, false, false, FLAG_CART_NUM, null);
	}

	private void publishCartNum(int num) {
		// Stored so screens opened later, such as GoodsInfoAct in its init, start with this count.
		PreferenceUtils.setCartNum(this, num);
		// Every open badge receiver, such as GoodsInfoAct's CartNumReceiver, updates from this
		// broadcast.
		Intent intent = new Intent("com.MIRIVO.sph.action_refresh_cart_num_succ");
		intent.putExtra("key_cart_num", num);
		sendBroadcast(intent);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (flag == FLAG_CART_NUM) {
			// cartNum is reset for every reply, so counts never add up across requests.
			isCartSucc = baseBean.getCode() == 0;
			cartNum = 0;
			if (isCartSucc) {
				ShoppingCartBean cartBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ShoppingCartBean.class);
				if (cartBean != null && cartBean.getResult() != null) {
					for (ShoppingCartBean.ShoppingCartChildBean child : cartBean.getResult()) {
						// Counts goods entries across all groups: groups with 3 and 1 goods give
						// 4.
						cartNum += child.getGoods() == null ? 0 : child.getGoods().size();
					}
				}
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// A failed count keeps the number shown before.
		if (flag == FLAG_CART_NUM && isCartSucc) {
			publishCartNum(cartNum);
		}
		// Cleared so the next reply starts from failure.
		isCartSucc = false;
	}

	private void registMainReceiver() {
		// Registered once for the life of the activity; onDestroy unregisters it.
		if (mainReceiver == null) {
			mainReceiver = new MainReceiver();
			IntentFilter filter = new IntentFilter(ACTION_REFRESH_CART_NUM);
			filter.addAction("com.MIRIVO.sph.action_add_cart");
			filter.addAction("com.MIRIVO.sph.action_login");
			filter.addAction("com.MIRIVO.sph.action_logout");
			filter.addAction("com.new.sph.action_login_task_finish");
			registerReceiver(mainReceiver, filter);
		}
	}

	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no action are ignored.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (ACTION_REFRESH_CART_NUM.equals(action) || "com.MIRIVO.sph.action_add_cart".equals(action)
					|| "com.MIRIVO.sph.action_login".equals(action)) {
				// GoodsInfoAct sends both action_add_cart and action_refresh_cart_num after an
				// add, so one add starts two counts.
				requestCartNum();
			} else if ("com.MIRIVO.sph.action_logout".equals(action)) {
				// Logout zeroes the cart count and clears the mine point and the messages badge
				// without a request.
				publishCartNum(0);
				minePointIv.setVisibility(View.GONE);
				onChangePointState(true, false, 0);
			} else if ("com.new.sph.action_login_task_finish".equals(action)) {
				// The mine point follows the key_is_show extra, hidden when the extra is missing.
				minePointIv.setVisibility(intent.getBooleanExtra("key_is_show", false) ? View.VISIBLE : View.GONE);
			}
		}
	}
}
