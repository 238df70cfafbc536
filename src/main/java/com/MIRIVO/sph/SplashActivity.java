/*
 * Decides at launch whether to show a splash screen, then loads remote configuration and version
 * data before routing to the guide, second splash or main screen. onCreate either opens the
 * message tab, simply finishes, or calls createActivity; on a first start, createActivity's worker
 * thread wipes an external folder and then posts to the handler so that initView runs. initView
 * starts the config request and a 3-second timer, and the config completion chains the upgrade
 * request. go2MainAct runs when the later of two events arrives: the timer firing or the upgrade
 * request completing, with both flags guarded by a lock on the activity. Config results are
 * written to preferences, cache files, downloaded images and the search-key database for later
 * screens.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.HotwordBean;
import com.MIRIVO.sph.bean.HotwordInfoBean;
import com.MIRIVO.sph.bean.UpdateVersionBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.db.SearchKeyConn;
import com.MIRIVO.sph.db.SearchKeyProvider;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.service.UploadHxFileService;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.growingio.android.sdk.collection.GrowingIO;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity implements OnNetResultListenerV170 {
    // 延迟几毫秒发送消息
    private final int sleep_time = 3000;
    /**
     * Filled in onNetResult for a successful upgrade response, then copied into the version fields
     * below in onNetComplete; those fields travel to the next screen as extras.
     */
    private UpdateVersionBean updateVersionBean;
    private int VersionCode;
    private String DownloadURL, UpdateDescription, appId;
    private int forceUpdate;
    /**
     * Becomes true once the upgrade request has completed. initView resets it to false before the
     * requests start, and it is read together with timesUp only while holding the activity's lock.
     */
    private boolean requestNetSuc = true;
    /**
     * Request identifiers passed to requestNet and handed back to onNetResult and onNetComplete to
     * tell the two requests apart.
     */
    private static final int FLAG_UPDATE = 291, FLAG_CONFIG = 292;
    /**
     * Set by the timer thread after sleep_time has elapsed; navigation needs both this and
     * requestNetSuc.
     */
    private boolean timesUp = false;
    private int unReadSysMsgCount = 0;
    private ConfigBean configBean;
    private NetControllerV171 mNetControllerV171;
    /**
     * Filled by handleConfigData when the matching ad should be shown, and forwarded as extras
     * only when not null.
     */
    private AdvBean homeActivityBean;
    private AdvBean secondStartPageBean, homeFloatPageBean;

    /**
     * Created while the activity is constructed, so it runs initView on the main thread; the
     * message's contents are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initView();
        }
    };

    /**
     * The base-class hooks are left empty; the layout is set in createActivity, and only on the
     * paths that actually show the splash.
     */
    @Override
    protected void setContentView() {}

    @Override
    protected void findView() {}

    @Override
    protected void init() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A message jump is wanted only when the user is logged in and the intent carries one of
        // the two notification extras.
        boolean isNeed2MsgList = false;
        if (PreferenceUtils.isLogin(this) && getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            isNeed2MsgList = true;
        }
        else if (PreferenceUtils.isLogin(this) && getIntent().hasExtra("EXTRA_JUMP_P2P")) {
            isNeed2MsgList = true;
        }
        // An intent marked as a restart always shows the splash, whatever else is open.
        if ("restart".equals(getIntent().getStringExtra("key_activity_id"))) {
            createActivity();
        } else {
            // Cold start: this splash is the only activity tracked by ExitAppUtils, so the full
            // splash flow runs unless a message jump was requested.
            if (ExitAppUtils.getInstance().getList().size() == 1 && ExitAppUtils.getInstance().getTopActivity() instanceof SplashActivity) {
                if (!isNeed2MsgList) {
                    createActivity();
                } else {
                    Intent msgListIntent;
                    msgListIntent = new Intent(this, MainActivity.class);
                    msgListIntent.putExtra("key_tab", Config.MAIN_TAB_MESSAGE);
                    startActivity(msgListIntent);
                    finish();
                }
            } else {
                // The app is already running, so no new splash is shown: either open the message
                // tab or just close this activity.
                if (isNeed2MsgList) {
                    Intent msgListIntent;
                    msgListIntent = new Intent(this, MainActivity.class);
                    msgListIntent.putExtra("key_tab", Config.MAIN_TAB_MESSAGE);
                    startActivity(msgListIntent);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    private void createActivity() {
        GrowingIO.startTracing(this, "YOUR_GROWINGIO_PROJECT_ID");
        GrowingIO.setScheme("growing.YOUR_GROWINGIO_URL_SCHEME");
        View main=LayoutInflater.from(this).inflate(R.layout.activity_splash,null);
        // Dims the system bars and hides the navigation bar while the splash is visible.
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(main);
        mNetControllerV171 = new NetControllerV171();
        ExitAppUtils.getInstance().destoryWithoutSplash();
        // The deletion runs off the UI thread, and the message is sent only after it finishes, so
        // initView never starts while the folder is still being wiped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtils.isFirstStar(SplashActivity.this)) {
                    deleteRoot();
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Handles both a directory and a plain file at that path; nothing happens when the path does
     * not exist.
     */
    private void deleteRoot() {
        File rootDirFile = new File(Environment.getExternalStorageDirectory() + "/sph");
        if(rootDirFile.exists() && rootDirFile.isDirectory()){
            deleteDir(rootDirFile);
        }else if(rootDirFile.exists() && rootDirFile.isFile()){
            rootDirFile.delete();
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     *                 If a deletion fails, the method stops attempting to
     *                 delete and returns "false".
     */
    private boolean deleteDir(File dir) {
        // list() returns null for a plain file or on an I/O error; the code then falls straight to
        // dir.delete(). Children are deleted first because a directory must be empty before it can
        // be deleted.
        String[] children = dir.list();
        if (children != null) {
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private void initView() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Cleared before any request starts, so the timer cannot navigate before the upgrade
        // request has completed.
        requestNetSuc = false;
        requestConfigInfo();
        // Timer thread: it enforces a minimum splash time of sleep_time milliseconds even when
        // both requests finish sooner.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Uses the same lock as onNetComplete. Whichever of the two events comes second
                // sees both flags set and navigates, while the first one only records its own
                // flag.
                synchronized (SplashActivity.this) {
                    timesUp = true;
                    if (requestNetSuc) {
                        go2MainAct();
                    }
                }
            }
        }).start();
    }

    private void requestConfigInfo() {
        mNetControllerV171.requestNet(true, "app/getConfig", null, null,
                this, false, false, FLAG_CONFIG, null);
    }

    /**
     * Called only from onNetComplete after the config request completes, so the two requests
     * always run one after the other.
     */
    private void requestAppVersionV171() {
        mNetControllerV171.requestNet(true, "app/upgrade/latest", null, null, this, false, false, FLAG_UPDATE, null);
    }

    @Override
    public void onBackPressed() {
    }

    private void go2MainAct() {
        // A first start goes to GuideAct with the version data and ads only; the unread count,
        // force flag and appId are not passed.
        if (PreferenceUtils.isFirstStar(SplashActivity.this)) {
            Intent intent = new Intent(SplashActivity.this, GuideAct.class);
            intent.putExtra("VersionCode", VersionCode);
            intent.putExtra("DownloadURL", DownloadURL);
            intent.putExtra("UpdateDescription", UpdateDescription);
            if (homeFloatPageBean != null) intent.putExtra("homeFloatPageBean", homeFloatPageBean);
            if (homeActivityBean != null) intent.putExtra("homeActivityBean", homeActivityBean);
            SplashActivity.this.startActivity(intent);
            finish();
        } else {
            Intent intent;
            // Splash2Activity needs both the config bean and a saved image file that exists. For
            // example, when the config listed a second page but the image download failed and left
            // no stored path, MainActivity opens instead.
            if (secondStartPageBean != null && (PreferenceUtils.getSecondSplashUrl(this) != null
                    && !PreferenceUtils.getSecondSplashUrl(this).equals("")) && (new File(PreferenceUtils.getSecondSplashUrl(this)).exists()
                    && new File(PreferenceUtils.getSecondSplashUrl(this)).isFile())) {
                intent = new Intent(SplashActivity.this, Splash2Activity.class);
                if (secondStartPageBean != null) intent.putExtra("secondStartPageBean", secondStartPageBean);
                if (homeFloatPageBean != null) intent.putExtra("homeFloatPageBean", homeFloatPageBean);
                if (homeActivityBean != null) intent.putExtra("homeActivityBean", homeActivityBean);
            } else {
                intent = new Intent(SplashActivity.this, MainActivity.class);
                if (homeFloatPageBean != null) intent.putExtra("homeFloatPageBean", homeFloatPageBean);
                if (homeActivityBean != null) intent.putExtra("homeActivityBean", homeActivityBean);
            }
            // These extras are attached on both branches, whichever screen was chosen.
            intent.putExtra("VersionCode", VersionCode);
            intent.putExtra("DownloadURL", DownloadURL);
            intent.putExtra("UpdateDescription", UpdateDescription);
            intent.putExtra("unReadSysMsgCount", unReadSysMsgCount);
            intent.putExtra("forceUpdate", forceUpdate);
            intent.putExtra("appId", appId);
            SplashActivity.this.startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the picture at picUrl in the conf folder and answers its path, or null without that
     * folder. The file name is derived from the URL, so an image already on disk is not read
     * again. A download that fails leaves no file behind.
     */
    private String saveConfImage(String picUrl) throws IOException {
        // The connection is opened before the folder and cache checks, so the URL is contacted
        // even when the image is already on disk; the outer finally closes the stream on every
        // path.
        URLConnection conn = new URL(picUrl).openConnection();
        InputStream is = conn.getInputStream();
        try {
            String dirPath = FileUtils.getDir("conf");
            if (dirPath == null) {
                return null;
            }
            // The same URL always maps to the same file name, and this is what makes an image
            // already on disk reusable.
            File imgFile = new File(dirPath, CommonUtils.filterStr(picUrl));
            if (!imgFile.exists()) {
                byte[] buf = new byte[8192];
                int len;
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
                boolean done = false;
                try {
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    bos.flush();
                    done = true;
                } finally {
                    bos.close();
                    // Removes a partly written file, so a later call does not treat a truncated
                    // image as already cached.
                    if (!done) imgFile.delete();
                }
            }
            return imgFile.getAbsolutePath();
        } finally {
            is.close();
        }
    }

    private boolean isHomeFloatShow(String timeStamp) {
        boolean isShow = false;
        // Only a 13-character stamp counts. Anything else returns false and leaves the stored
        // stamp untouched; the value is read as milliseconds by new Date.
        if (timeStamp != null && !timeStamp.equals("") && timeStamp.length() == 13) {
            String oldTimeStamp = PreferenceUtils.getTimeStamp(this);
            if (oldTimeStamp != null && !oldTimeStamp.equals("") && oldTimeStamp.length() == 13) {
                // Compares calendar days in the device's default time zone. Two stamps a few hours
                // apart on the same day format to the same eight-digit number and give false,
                // while stamps on different days give true. A stamp that fails to parse leaves the
                // result false.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                long oldTimeL, timeL;
                try {
                    oldTimeL = Long.valueOf(sdf.format(new Date(Long.valueOf(oldTimeStamp))));
                    timeL = Long.valueOf(sdf.format(new Date(Long.valueOf(timeStamp))));
                    if (oldTimeL == timeL) isShow = false;
                    else isShow = true;
                } catch (NumberFormatException e) {}
            } else {
                // With no valid earlier stamp, the float ad is shown.
                isShow = true;
            }
            // Stored on every call with a valid new stamp, whether or not the ad is shown and even
            // when parsing failed.
            PreferenceUtils.setTimeStamp(this, timeStamp);
        }
        return isShow;
    }

    private boolean isHomeActivityShow(String activityType, String advId) {
        boolean isShow = false;
        // Type "1" depends only on the login state, not on the ad id.
        if ("1".equals(activityType)) {
            isShow = !PreferenceUtils.isLogined(this);
        } else {
            if (Util.isEmpty(advId)) {
                isShow = false;
            } else {
                String curAdvId;
                // Each ad id is shown once: a new id is stored and shown, and seeing the same id
                // again returns false.
                if (!Util.isEmpty(PreferenceUtils.getHomeAdvId(this))) {
                    curAdvId = PreferenceUtils.getHomeAdvId(this);
                    if (curAdvId.equals(advId)) {
                        isShow = false;
                    } else {
                        isShow = true;
                        PreferenceUtils.setHomeAdvId(this, advId);
                    }
                } else {
                    isShow = true;
                    PreferenceUtils.setHomeAdvId(this, advId);
                }
            }
        }
        return isShow;
    }

    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Started on every result of both requests, so it usually starts twice during one splash.
        Intent uploadIntent=new Intent(this, UploadHxFileService.class);
        startService(uploadIntent);
        switch (flag) {
            case FLAG_UPDATE:
                if (baseBean.getCode() == 0) {
                    updateVersionBean = NetControllerV171.parseJsonToObj(baseBean.getData(), UpdateVersionBean.class);
                }
                break;
            case FLAG_CONFIG:
                // Cleared before the response code is checked, so a failed config leaves them
                // null; handleConfigData sets them again on success.
                PreferenceUtils.setShowRecycleReleaseAdv(SplashActivity.this, null);
                PreferenceUtils.setShowRecycleEarnListAdv(SplashActivity.this, null, null);
                if (baseBean.getCode() == 0) {
                    configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
                    if (configBean != null) {
                        handleConfigData(baseBean);
                    }
                }
            // FLAG_CONFIG falls through into default, which only breaks.
            default:
                break;
        }
    }

    private void handleConfigData(BaseParamBean baseBean) {
        if (configBean != null) {
            PreferenceUtils.setShowRecycleReleaseAdv(SplashActivity.this, configBean.getMenuExchangePublish() != null ? configBean
                    .getMenuExchangePublish().getLinkUrl() : null);
            PreferenceUtils.setShowRecycleEarnListAdv(SplashActivity.this,
                    configBean.getBalancePageAdv() != null ? configBean
                            .getBalancePageAdv().getTitle() : null,
                    configBean.getBalancePageAdv() != null ? configBean
                            .getBalancePageAdv().getLinkUrl() : null);
            PreferenceUtils.setShowPhone(this, configBean.getShowPhone());
            if (configBean.getAreaDbInfo() != null) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.MIRIVO.sph.service.action_area_db_service");
                serviceIntent.setPackage(getPackageName());
                serviceIntent.putExtra("key_area_db_info", configBean.getAreaDbInfo());
                startService(serviceIntent);
            }
            if (configBean.getComplainReason() != null) {
                // Joins the reasons with "|": for ["a","b","c"] the result is "a|b|c". A separator
                // is added only when the text built so far is not empty.
                String reason = "";
                for (String reasons : configBean.getComplainReason()) {
                    if (!Util.isEmpty(reason)) reason += "|";
                    reason += reasons;
                }
                PreferenceUtils.setComplainReason(this, reason);
            }
            if (configBean.getExpressTypes() != null) {
                String expCode = "", expName = "";
                // Joins by index so that segment i of the code string and segment i of the name
                // string describe the same express type.
                for (int i = 0; i < configBean.getExpressTypes().size(); i++) {
                    if (i != 0) {
                        expCode += "|";
                        expName += "|";
                    }
                    expCode += configBean.getExpressTypes().get(i).getCode();
                    expName += configBean.getExpressTypes().get(i).getName();
                }
                PreferenceUtils.setExpressTypeCode(this, expCode);
                PreferenceUtils.setExpressTypeName(this, expName);
            }

            if (configBean.getDeliveryTypes() != null) {
                String deliveryCode = "", deliveryName = "", deliveryDesc = "";
                for (int i = 0; i < configBean.getDeliveryTypes().size(); i++) {
                    if (i != 0) {
                        deliveryCode += "|";
                        deliveryName += "|";
                        deliveryDesc += "|";
                    }
                    deliveryCode += configBean.getDeliveryTypes().get(i).getCode();
                    deliveryName += configBean.getDeliveryTypes().get(i).getName();
                    deliveryDesc += configBean.getDeliveryTypes().get(i).getDesc();
                }
                // With an empty list nothing is stored, so the previously saved delivery values
                // remain.
                if (configBean.getDeliveryTypes() != null &&
                        configBean.getDeliveryTypes().size() > 0) {
                    PreferenceUtils.setDeliveryCode(SplashActivity.this, deliveryCode);
                    PreferenceUtils.setDeliveryName(SplashActivity.this, deliveryName);
                    PreferenceUtils.setDeliveryDesc(SplashActivity.this, deliveryDesc);
                }
            }

            if (configBean.getSecondAdvPage() != null) {
                // Kept even if the image download below fails; go2MainAct also checks that the
                // image file exists.
                secondStartPageBean = configBean.getSecondAdvPage();
                if (configBean.getSecondAdvPage().getPicUrl() != null && !configBean.getSecondAdvPage().getPicUrl().equals("")) {
                    // On a malformed URL or I/O error the preference keeps its previous value.
                    try {
                        // saveConfImage returns null when the conf folder is unavailable, and that
                        // null is stored as the path.
                        PreferenceUtils.setSecondSplashUrl(this, saveConfImage(configBean.getSecondAdvPage().getPicUrl()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtils.setSecondSplashUrl(this, null);
                }
            } else {
                PreferenceUtils.setSecondSplashUrl(this, null);
            }

            // Because of the short-circuit, isHomeFloatShow, and with it the update to the stored
            // stamp, runs only when a home ad exists. When the ad is not shown, the stored path is
            // cleared and homeFloatPageBean stays null.
            if (configBean.getHomeAdvPage() != null && isHomeFloatShow(baseBean.getTimeStamp() + "")) {
                homeFloatPageBean = configBean.getHomeAdvPage();
                if (configBean.getHomeAdvPage().getPicUrl() != null && !configBean.getHomeAdvPage().getPicUrl().equals("")) {
                    try {
                        PreferenceUtils.setHomeFloatUrl(this, saveConfImage(configBean.getHomeAdvPage().getPicUrl()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtils.setHomeFloatUrl(this, null);
                }
            } else {
                PreferenceUtils.setHomeFloatUrl(this, null);
            }

            // isHomeActivityShow also records the ad id as a side effect, so this condition cannot
            // be moved or evaluated twice without changing which ads show.
            if (configBean.getHomeActivityAdv() != null && isHomeActivityShow(configBean.getHomeActivityType(), configBean.getHomeActivityAdv().getAdvId())) {
                PreferenceUtils.setLoginPrize(this, configBean.getHomeActivityAdv().getTitle());
                homeActivityBean = configBean.getHomeActivityAdv();
                // The activity type is copied onto the bean so that the receiving screen gets it
                // with the extra.
                homeActivityBean.setHomeActivityType(configBean.getHomeActivityType());
                if (configBean.getHomeActivityAdv().getPicUrl() != null && !configBean.getHomeActivityAdv().getPicUrl().equals("")) {
                    try {
                        PreferenceUtils.setHomeAdvUrl(this, saveConfImage(configBean.getHomeActivityAdv().getPicUrl()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceUtils.setHomeAdvUrl(this, null);
                }
            } else {
                PreferenceUtils.setHomeAdvUrl(this, null);
            }

            if (configBean.getUsercenterMenu() != null) {
                String picUrl = "";
                String linkUrl = "";
                String title = "";
                String aliasTitle = "";
                // Empty fields become "" so that all four strings keep the same number of
                // segments. With three items where the second has no title, title becomes "A||C"
                // and still lines up with the other strings.
                for (int menuIndex = 0; menuIndex < configBean.getUsercenterMenu().size(); menuIndex ++) {
                    if (menuIndex != 0) {
                        picUrl += "|";
                        linkUrl += "|";
                        title += "|";
                        aliasTitle += "|";
                    }
                    picUrl += Util.isEmpty(configBean.getUsercenterMenu().get(menuIndex).getPicUrl()) ? "" : configBean.getUsercenterMenu().get(menuIndex).getPicUrl();
                    linkUrl += Util.isEmpty(configBean.getUsercenterMenu().get(menuIndex).getLinkUrl()) ? "" : configBean.getUsercenterMenu().get(menuIndex).getLinkUrl();
                    title += Util.isEmpty(configBean.getUsercenterMenu().get(menuIndex).getTitle()) ? "" : configBean.getUsercenterMenu().get(menuIndex).getTitle();
                    aliasTitle += Util.isEmpty(configBean.getUsercenterMenu().get(menuIndex).getAliasTitle()) ? "" : configBean.getUsercenterMenu().get(menuIndex).getAliasTitle();
                }
                PreferenceUtils.setProfilePicUrl(this, picUrl);
                PreferenceUtils.setProfileLinkUrl(this, linkUrl);
                PreferenceUtils.setProfileTitle(this, title);
                PreferenceUtils.setProfileAliasTitle(this, aliasTitle);
            } else {
                // With no menu, all four preferences are reset to empty strings.
                PreferenceUtils.setProfilePicUrl(this, "");
                PreferenceUtils.setProfileLinkUrl(this, "");
                PreferenceUtils.setProfileTitle(this, "");
                PreferenceUtils.setProfileAliasTitle(this, "");
            }

            if (configBean.getGloves() != null) {
                PreferenceUtils.setGlovesAdd(SplashActivity.this, configBean.getGloves().getGlovesAddress().getTitle());
                PreferenceUtils.setGlovesTel(SplashActivity.this, configBean.getGloves().getGlovesTel().getTitle());
                PreferenceUtils.setGlovesDifChar(SplashActivity.this, configBean.getGloves().getDifferAdv().getTitle());
                PreferenceUtils.setGlovesDifLinkUrl(SplashActivity.this, configBean.getGloves().getDifferAdv().getLinkUrl());
                PreferenceUtils.setGlovesAdvLink(SplashActivity.this, configBean.getGloves().getPublishAdv().getLinkUrl());
            }
            if (configBean.getGoodsCate() != null) {
                // Goods categories and search keys are saved as cache files named after their
                // content.
                FileUtils.saveConfCacheFile("goodsCate.data", configBean.getGoodsCate());
            }
            if (configBean.getSearchKeys() != null) {
                FileUtils.saveConfCacheFile("searchKeys.data", configBean.getSearchKeys());
            }
            // Passed to MainActivity or Splash2Activity as the unreadSysMsgCount extra.
            unReadSysMsgCount = configBean.getUserSysMessageNotReadCount();
            if (configBean.getHotKeys() != null) {
                // Rebuilds the hot-search rows in the search-key database.
                handleSearchKeyDb(configBean.getHotKeys());
            }
            if (configBean.getGloves() != null && configBean.getGloves().getGlovesAgreement() != null) {
                PreferenceUtils.setGlovesAgreementLink(SplashActivity.this, configBean.getGloves().getGlovesAgreement().getLinkUrl());
            }
            if (configBean.getPublishListAdv() != null) {
                PreferenceUtils.setPublishListAdvLinkUrl(SplashActivity.this, configBean.getPublishListAdv().getLinkUrl());
                PreferenceUtils.setPublishListAdvPicUrl(SplashActivity.this, configBean.getPublishListAdv().getPicUrl());
                PreferenceUtils.setPublishListAdvBtnName(SplashActivity.this, configBean.getPublishListAdv().getTitle());
            }
            // Commission is switched on only when the state is exactly 1.
            PreferenceUtils.setOpenCommission(SplashActivity.this, configBean.getCommissionState() == 1);
            PreferenceUtils.setCommissionUrl(SplashActivity.this, configBean.getCommisionRateAppAdvPic());
            PreferenceUtils.setPublishDetailUrl(SplashActivity.this, configBean.getCommissionUrl());
            PreferenceUtils.setCommissionStr(SplashActivity.this, configBean.getCommissionRateRange());
            if (configBean.getLogin_page_middle_adv() != null) {
                PreferenceUtils.setLoginAdvLinkUrl(SplashActivity.this, configBean.getLogin_page_middle_adv().getLinkUrl());
                PreferenceUtils.setLoginAdvPicUrl(SplashActivity.this, configBean.getLogin_page_middle_adv().getPicUrl());
            }
            if (configBean.getUserAutoJump() != null) {
                PreferenceUtils.setLoginLinkUrl(SplashActivity.this, configBean.getUserAutoJump().getLinkUrl());
            }
            if (configBean.getAppUserLevelUrlAdv() != null) {
                PreferenceUtils.setUserLevelUrl(this, configBean.getAppUserLevelUrlAdv().getLinkUrl());
            }
        }
        // Runs even when configBean is null, so the update dialog is always re-enabled after a
        // config result.
        PreferenceUtils.setShowUpdateDialogState(SplashActivity.this, true);
    }

    private void handleSearchKeyDb(HotwordInfoBean hiBean) {
        // Old rows for both groups are removed through the content provider; the new rows are then
        // written through a direct database connection.
        getContentResolver().delete(SearchKeyProvider.URI, "parent_id = ? or parent_id = ?", new String[]{"row1", "row2"});
        SQLiteDatabase db = new SearchKeyConn(SplashActivity.this).getWritableDatabase();
        // All inserts are committed together when setTransactionSuccessful and endTransaction run.
        db.beginTransaction();
        String parentID, SearchTitle, SearchImg;
        // "row1" holds hot brands and "row2" holds hot words. Each entry's title becomes one row
        // that repeats its group's title and image.
        if (null != hiBean.getHotBrand() && hiBean.getHotBrand().getAdvs().size() > 0) {
            HotwordBean hotBrandBean = hiBean.getHotBrand();
            parentID = "row1";
            SearchTitle = hotBrandBean.getTitle();
            SearchImg = hotBrandBean.getPicUrl();
            for (int j = 0; j < hotBrandBean.getAdvs().size(); j++) {
                String keyWords = hotBrandBean.getAdvs().get(j).getTitle();
                db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
                        new Object[]{parentID, SearchTitle, SearchImg, keyWords});
            }
        }
        if (null != hiBean.getHotWord() && hiBean.getHotWord().getAdvs().size() > 0) {
            HotwordBean hotwordBean = hiBean.getHotWord();
            parentID = "row2";
            SearchTitle = hotwordBean.getTitle();
            SearchImg = hotwordBean.getPicUrl();
            for (int j = 0; j < hotwordBean.getAdvs().size(); j++) {
                String keyWords = hotwordBean.getAdvs().get(j).getTitle();
                db.execSQL("REPLACE INTO search_key_table ('parent_id', 'SearchTitle', 'SearchImg', 'keyWords') VALUES (?, ?, ?, ?);",
                        new Object[]{parentID, SearchTitle, SearchImg, keyWords});
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        switch (flag) {
            case FLAG_UPDATE:
                // If the upgrade response failed, the version fields keep their earlier values and
                // navigation still goes ahead.
                if (updateVersionBean != null) {
                    VersionCode = updateVersionBean.getVersion();
                    DownloadURL = updateVersionBean.getUrl();
                    UpdateDescription = updateVersionBean.getDescription();
                    appId = updateVersionBean.getAppId();
                    forceUpdate = updateVersionBean.getForceUpdate();
                }
                // Same lock as the timer thread; the upgrade completion navigates only if the
                // timer has already fired.
                synchronized (this) {
                    requestNetSuc = true;
                    if (timesUp) {
                        go2MainAct();
                    }
                }
                break;
            case FLAG_CONFIG:
                // The upgrade request starts only after the config request completes, which keeps
                // the config data ready before go2MainAct can run.
                requestAppVersionV171();
            default:
                break;
        }
    }
}
