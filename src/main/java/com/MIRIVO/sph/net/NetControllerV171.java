/*
 * Builds and sends HTTP requests against a base URL read from preferences, and signs form and
 * query parameters with an MD5 over their values, a stored timestamp and a fixed suffix. It turns
 * JSON replies with code, msg, timestamp, data and popInfo into a BaseParamBean. The requestNet
 * overloads and requestCodeNet cancel this instance's running task and start a new NetTask, which
 * does the I/O and parsing in doInBackground, reports to one of two listener types, then in
 * onPostExecute handles forced logout and may open a pop-up activity. requestSyncNet does the same
 * request and parsing on the caller's thread. When a reply carries a timestamp, it becomes the
 * value signed into later requests and a broadcast is scheduled one second ahead.
 */
package com.MIRIVO.sph.net;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.constant.NetConstant;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.security.SecurityTools;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 网络请求工具类
 */
public class NetControllerV171 {

    /**
     * Both timeouts are in milliseconds: 5 s to connect and 15 s to read, applied to every
     * connection the outer request methods open. NetTask keeps its own copies with the same
     * values.
     */
    private final        int      CONNECT_TIME_OUT = 5000;
    private final        int      READ_TIME_OUT    = 15000;
    /**
     * Read from preferences once, when the class is initialised, so a base URL changed in
     * preferences later is not seen until the process restarts. Every request path except
     * requestCodeNet prefixes its action with this value.
     */
    private static final String   URL              = PreferenceUtils.getBaseUrl(SphApplication.getInstance());
    /**
     * Resolved at class load. saveInfoToSD builds its debug directory under it.
     */
    private static final String   SDCARD_ROOT      = Environment.getExternalStorageDirectory().toString();
    /**
     * The one async task this controller tracks. Each request method cancels it if it is running
     * and then replaces it, so only the latest request on an instance is guaranteed to finish.
     */
    private              NetTask  mNetTask;
    /**
     * Set only by the cache branch of the first requestNet overload. saveCacheData writes to
     * whichever file was set last, and it stays null until such a request runs.
     */
    private              File     cacheFile;
    /**
     * Reassigned on each saveInfoToSD call that finds external storage mounted.
     */
    private static File   dir;
    private static int errCode;

    /**
     * Static accessor used by NetTask's URL field and by both getUrl helpers, so all of them share
     * the value read at class load.
     */
    public static String getURL() {
        return URL;
    }

    /**
     * 为连接添加公共请求头
     *
     * @param conn
     * @return
     */
    public static HttpURLConnection getConn(HttpURLConnection conn) {
        // Returns the same connection with the common headers added, or null unchanged. It must
        // run before connect(), because HttpURLConnection refuses new request properties once
        // connected.
        if(conn != null) {
            // The session header is sent only when a non-empty session id is stored. Preferences
            // are read up to three times for it.
            if(PreferenceUtils.getSessionId(SphApplication.getInstance()) != null && !PreferenceUtils.getSessionId(SphApplication.getInstance()).equals("")) {
                conn.addRequestProperty("sessionId", PreferenceUtils.getSessionId(SphApplication.getInstance()));
            }
            // 渠道ID
            conn.addRequestProperty("channel", "android");
            try {
                // The market header carries the UMENG_CHANNEL meta-data string. If the package
                // lookup throws NameNotFoundException, only the stack trace is printed and the
                // request goes out without this header.
                conn.addRequestProperty("market", SphApplication.getInstance().getPackageManager().getApplicationInfo(SphApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            conn.addRequestProperty("deviceImei", CommonUtils.getDeviceImei(SphApplication.getInstance()));
            conn.addRequestProperty("deviceToken", CommonUtils.getDeviceID(SphApplication.getInstance()));
            // "phone" only when the package name matches that exact string; any other package id
            // reports "pad".
            conn.addRequestProperty("deviceType", SphApplication.getInstance().getPackageName().equals("com.MIRIVO.sph") ? "phone" : "pad");
            conn.addRequestProperty("machineType", Build.MODEL);
            PackageManager manager = SphApplication.getInstance().getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(SphApplication.getInstance().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Falls back to "1.0" when the package info could not be read, so the appVersion
            // header is always present.
            String curVer = "1.0";
            if(info == null) {
                curVer = "1.0";
            } else {
                curVer = info.versionName;
            }
            conn.addRequestProperty("appVersion", curVer);
            conn.addRequestProperty("appId", SphApplication.getInstance().getPackageName());
            // A null push registration id is sent as an empty string rather than leaving the
            // header out.
            conn.addRequestProperty("jpushId", JPushInterface.getRegistrationID(SphApplication.getInstance()) == null ? "" : JPushInterface.getRegistrationID(SphApplication.getInstance()));
        }
        return conn;
    }

    /**
     * 网络请求接口
     *
     * @param isPost
     * @param action
     * @param keys
     * @param values
     * @param listener
     */
    public void requestNet(boolean isPost, String action, String[] keys, String[] values, OnNetResultListenerV170 listener, boolean isNeedCache, boolean isNeedSaveCache, int flag, String cacheFileName) {
        // paramTrim returns keys in slot 0 and values in slot 1. A null result clears both, and
        // the builders then fall back to signing the timestamp alone.
        String[][] valuesKV = Util.paramTrim(keys, values);
        if(valuesKV != null) {
            keys = valuesKV[0];
            values = valuesKV[1];
        } else {
            keys = null;
            values = null;
        }
        String urlStr = action;
        // Only a RUNNING task is cancelled; a pending or finished one is just replaced. A
        // cancelled AsyncTask skips onPostExecute, so its onNetComplete and logout handling never
        // run, but listener calls already made from doInBackground stand.
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
        // 读出本地文件的值
        if(isNeedCache && listener != null) {
            String fileDir = FileUtils.getDir("cache_data");
            // With no cache directory or no file name, the listener gets null and cacheFile keeps
            // whatever a previous request set.
            if(fileDir != null && cacheFileName != null && !cacheFileName.equals("")) {
                cacheFile = new File(fileDir, cacheFileName);
                if(cacheFile.exists())
                    listener.onLoadCache(getCacheObj(cacheFile));
                else {
                    listener.onLoadCache(null);
                    try {
                        cacheFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                listener.onLoadCache(null);
            }
        }
        // The task only hands isNeedSaveCache back through onNetComplete; it never writes the
        // cache itself.
        mNetTask = new NetTask(isPost, urlStr, keys, values, listener, flag, isNeedSaveCache);
        mNetTask.execute();
    }

    /**
     * 网络请求接口
     *
     * @param isPost
     * @param action
     * @param keys
     * @param values
     * @param listener
     */
    public void requestNet(boolean isPost, String action, String[] keys, String[] values, OnAdapterNetResultListener listener, int flag, int position) {
        // Unlike the cached overload, keys and values skip paramTrim and are sent as given. The
        // listener also gets the row position back in both callbacks.
        String urlStr = action;
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
        mNetTask = new NetTask(isPost, urlStr, keys, values, listener, flag, position);
        mNetTask.execute();
    }

    /**
     * 网络请求接口
     *
     * @param isPost
     * @param action
     * @param jsonParam
     * @param listener
     */
    public void requestNet(boolean isPost, String action, JSONObject jsonParam, OnNetResultListenerV170 listener, int flag) {
        // When isPost is true, the JSON body is sent as application/json with no timestamp or
        // sign. When isPost is false, the task does a GET with no keys, so jsonParam is ignored
        // and only the timestamp and sign are appended.
        String urlStr = action;
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
        mNetTask = new NetTask(isPost, urlStr, jsonParam, listener, flag);
        mNetTask.execute();
    }

    /**
     * @param keys
     * @param values
     * @return List<BasicNameValuePair>
     * @功能 拼接参数，加时间戳
     */
    private List<BasicNameValuePair> getParamList(String[] keys, String[] values, long timeStamp) {
        // The timestamp always comes first, then the pairs in the given order. If the lengths
        // differ, only the timestamp is returned. Example: keys {"b","a"}, values {"2","1"} and
        // timestamp 100 give [timestamp=100, b=2, a=1] before sorting.
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("timestamp", timeStamp + ""));
        if(keys != null && values != null) {
            if(keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) {
                    list.add(new BasicNameValuePair(keys[i], values[i]));
                }
            }
        }
        return list;
    }

    /**
     * 向服务器请求Post
     *
     * @param urlStr
     * @param keys
     * @param values
     * @return StringBuffer
     * @throws IOException
     */
    private StringBuffer requestPostUrl(String urlStr, String[] keys, String[] values) throws IOException {
        // The timestamp is the one last stored from a server reply, not the device clock.
        long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
        URL urlObj = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn = getConn(conn);
        StringBuffer sb = new StringBuffer();
        String param = "";
        // Because getParamList adds the timestamp, it appears in both the body and the sign input.
        // Names go in unencoded while values are URL-encoded. Example: values "7" and "a b"
        // contribute "7" and "a+b" to signParams, joined with no separator, in the order
        // ParamComparator gives.
        if(keys != null && values != null && keys.length == values.length && keys.length > 0) {
            List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
            if(paramList != null && paramList.size() > 0) {
                ParamComparator mComparator = new ParamComparator();
                // 根据参数名排序
                Collections.sort(paramList, mComparator);
                // 按照参数名的顺序将参数值拼装
                int mCount = 0;
                String signParams = "";
                for (BasicNameValuePair basicNameValuePair : paramList) {
                    signParams += URLEncoder.encode(basicNameValuePair.getValue() == null ? "" : basicNameValuePair.getValue(), "utf-8");
                    if(mCount != 0)
                        param += "&";
                    param += basicNameValuePair.getName() + "=" + URLEncoder.encode(basicNameValuePair.getValue() == null ? "" : basicNameValuePair.getValue(), "utf-8");
                    mCount++;
                }
                // 将所有参数值拼接完成之后拼接固定参数并MD5
                param += "&sign=" + SecurityTools.EncoderByMd5(signParams + "*GHHKJ&%");
            }
        } else {
            // Reached with no parameters, including an empty key array or mismatched lengths. With
            // timestamp 100, the body is timestamp=100 plus the MD5 of "100" followed by the
            // suffix.
            param = "timestamp=" + timeStamp + "&sign=" + SecurityTools.EncoderByMd5(timeStamp + "*GHHKJ&%");
        }
        // setDoOutput must be true before getOutputStream, and all headers and timeouts must be
        // set before connect().
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.connect();
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char. The encoded values are ASCII, but
            // names are written as given, so they must be ASCII too.
            out.writeBytes(param);
            out.flush();
            out.close();
            // Lines are joined without newlines, and the reply is decoded with the platform
            // default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String str = "";
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
        } finally {
            // Disconnects even when the write or read throws. The IOException still propagates,
            // and the callers catch it and treat the empty buffer as a network failure.
            conn.disconnect();
        }
        return sb;
    }

    /**
     * 向服务器请求Get
     *
     * @param urlStr
     * @param keys
     * @param values
     * @return StringBuffer
     * @throws IOException
     */
    private StringBuffer requestGetUrl(String urlStr, String[] keys, String[] values) throws IOException {
        // The query keeps the caller's order, and the timestamp is appended after the last pair.
        // The sign uses the raw, unencoded values in comparator order, whereas the POST builder
        // signs encoded values. Example: keys {"id"}, values {"5"} and timestamp 100 give
        // ?id=5&timestamp=100&sign=... .
        long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
        if(keys != null && values != null && keys.length == values.length) {
            for (int i = 0; i < values.length; i++) {
                if(i == 0) {
                    urlStr += "?";
                } else {
                    urlStr += "&";
                }
                // Values must be non-null here, since URLEncoder.encode throws on null, unlike the
                // POST builder, which maps null to an empty string.
                urlStr += keys[i] + "=" + URLEncoder.encode(values[i], "UTF-8");
                if(i == values.length - 1)
                    urlStr += "&timestamp=" + URLEncoder.encode(timeStamp + "", "UTF-8");
            }
            List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
            if(paramList != null && paramList.size() > 0) {
                ParamComparator mComparator = new ParamComparator();
                // 根据参数名排序
                Collections.sort(paramList, mComparator);
                // 按照参数名的顺序将参数值拼装
                String signParams = "";
                for (BasicNameValuePair basicNameValuePair : paramList) {
                    signParams += basicNameValuePair.getValue();
                }
                // 将所有参数值拼接完成之后拼接固定参数并MD5
                urlStr += "&sign=" + URLEncoder.encode(SecurityTools.EncoderByMd5(signParams + "*GHHKJ&%"), "UTF-8");
            }
        } else {
            // With no usable pairs, the query holds only the timestamp and the encoded sign of the
            // timestamp plus the suffix.
            urlStr += "?timestamp=" + timeStamp + "&sign=" + URLEncoder.encode(SecurityTools.EncoderByMd5(timeStamp + "*GHHKJ&%"), "UTF-8");
        }
        URL urlObj = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn = getConn(conn);
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        conn.connect();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String str = "";
        while ((str = reader.readLine()) != null) {
            sb.append(str);
        }
        reader.close();
        // 断开连接
        conn.disconnect();
        return sb;
    }

    /**
     * 同步网络请求接口
     *
     * @param isPost
     * @param action
     * @param keys
     * @param values
     * @return BaseParamBean
     */
    public BaseParamBean requestSyncNet(boolean isPost, String action, String[] keys, String[] values) {
        // Blocks the calling thread for the whole request. It also cancels this instance's running
        // async task, since both share mNetTask.
        String[][] valuesKV = Util.paramTrim(keys, values);
        if(valuesKV != null) {
            keys = valuesKV[0];
            values = valuesKV[1];
        } else {
            keys = null;
            values = null;
        }
        String urlStr = action;
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
        BaseParamBean baseBean = null;
        StringBuffer sb = new StringBuffer();
        // An empty action returns null rather than an error bean, so callers must check for null.
        if(urlStr == null || urlStr.equals("")) {
            baseBean = null;
        } else {
            try {
                if(isPost) {
                    sb = requestPostUrl(URL + urlStr, keys, values);
                } else {
                    sb = requestGetUrl(URL + urlStr, keys, values);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(sb.toString() == null || sb.toString().equals("")) {
                baseBean = new BaseParamBean();
                baseBean.setCode(NetConstant.ERROR_CODE_1);
                baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
            } else {
                // Pre-filled with the error code and message so that a body that isn't JSON, or a
                // parse that throws partway, still yields a usable bean. Fields read before the
                // exception keep their parsed values.
                baseBean = new BaseParamBean();
                baseBean.setCode(NetConstant.ERROR_CODE_1);
                baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                JSONObject baseObj;
                try {
                    baseObj = new JSONObject(sb.toString());
                    if(baseObj.has("code")) {
                        baseBean.setCode(baseObj.getInt("code"));
                    } else {
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                    }
                    if(baseObj.has("msg")) {
                        baseBean.setMsg(baseObj.getString("msg"));
                    } else {
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                    }
                    // Each reply with a timestamp sets a one-shot elapsed-time alarm for 1000 ms
                    // ahead that broadcasts the time action. The PendingIntent matches across
                    // calls, so a newer alarm replaces an unfired one. The stored timestamp then
                    // signs all later requests.
                    if(baseObj.has("timestamp")) {
                        AlarmManager am;
                        Intent intent;
                        PendingIntent pIntent;
                        am = (AlarmManager) SphApplication.applicationContext.getSystemService("alarm");
                        intent = new Intent("com.MIRIVO.sph.action_time");
                        pIntent = PendingIntent.getBroadcast(SphApplication.applicationContext, 0, intent, 0);
                        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pIntent);
                        PreferenceUtils.setPublicTimeStamp(SphApplication.applicationContext, baseObj.getLong("timestamp"));
                        baseBean.setTimeStamp(baseObj.getLong("timestamp"));
                    }
                    // Here a missing data key gives an empty object. A data value that isn't an
                    // object makes getJSONObject throw, and data stays unset.
                    if(baseObj.has("data")) {
                        baseBean.setData(baseObj.getJSONObject("data"));
                    } else {
                        baseBean.setData(new JSONObject());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The invalid-session code clears user and order data and logs out. The login screen
            // is started from the application context, which is why it needs
            // FLAG_ACTIVITY_NEW_TASK, and a logout broadcast goes out through the top activity.
            if(baseBean.getCode() == NetConstant.ERROR_CODE_INVALIDATE) {
                PreferenceUtils.clearUserData(SphApplication.getInstance());
                PreferenceUtils.clearOrderData(SphApplication.getInstance());
                SphApplication.getInstance().logout(false);
                Intent intent = new Intent(SphApplication.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SphApplication.getInstance().startActivity(intent);
                Intent broadIntent = new Intent("com.MIRIVO.sph.action_logout");
                ExitAppUtils.getInstance().getTopActivity().sendBroadcast(broadIntent);
            }
        }

        return baseBean;
    }

    /**
     * http网络请求接口(获取到验证码之类的 TextView直接显示数字的网络请求)
     *
     * @param urlStr
     * @param listener
     */
    public void requestCodeNet(String urlStr, OnNetResultListenerV170 listener) {
        // urlStr is used as a full URL with no base prefix, and it is fetched as a GET with no
        // keys. NetTask's GET builder then appends either the timestamp and sign or just "&" if a
        // query is already present.
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
        mNetTask = new NetTask(urlStr, listener);
        mNetTask.execute();
    }

    /**
     * 保存网络数据 到数据对应文件
     *
     * @param object
     */
    public void saveCacheData(Object object) {
        // Overwrites cacheFile with Java serialization of the object, which must be Serializable.
        // Any failure, including a null cacheFile or an unserialisable object, is caught and
        // printed, and the file may be left truncated.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取缓存数据
     *
     * @param cacheFile
     * @return
     */
    private Object getCacheObj(File cacheFile) {
        // Returns the deserialised object, or null on any failure: a missing file, an empty file
        // freshly created by requestNet, or a stored class that no longer matches.
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 异步网络请求类
     */
    static class NetTask extends AsyncTask<Void, Void, String> {

        /**
         * Copied from the outer static value per task, so every task uses the base URL read at
         * class load.
         */
        private final String                 URL      = getURL();
        /**
         * Same values as the outer constants, but kept per task and used by NetTask's own request
         * builders.
         */
        private       int                    CONNECT_TIME_OUT = 5000;
        private       int                    READ_TIME_OUT    = 15000;
        private       boolean                isPost;
        private       String                 urlStr;
        private       String                 keys[];
        private       String                 values[];
        private       OnNetResultListenerV170 netResultListener;
        private       OnAdapterNetResultListener adapterNetResultListener;
        private JSONObject jsonParam;
        /**
         * Created lazily in onPostExecute, then reused for later pop-ups from the same task.
         */
        Intent netIntent;
        /**
         * The no-arg Handler binds to the Looper of the thread that constructs the task, so a task
         * built on a thread without a Looper throws at construction.
         */
        private Handler    handler = new Handler();
        private int        flag;
        private boolean    isNeedSaveCache;
        private int        position;
        /**
         * True only for requestCodeNet tasks, where urlStr is already a full URL and must not get
         * the base prefix.
         */
        private boolean    isCode;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        private PopInfoBean popInfo;
        /**
         * Left at 0 unless a reply was parsed; onPostExecute compares it with the invalid-session
         * code.
         */
        private int        errCode;

        /**
         * Used by the cached requestNet; isNeedSaveCache is later echoed to onNetComplete.
         */
        public NetTask(boolean isPost, String urlStr, String[] keys, String[] values, OnNetResultListenerV170 listener, int flag, boolean isNeedSaveCache) {
            this.isPost = isPost;
            this.urlStr = urlStr;
            this.keys = keys;
            this.values = values;
            this.netResultListener = listener;
            this.flag = flag;
            this.isNeedSaveCache = isNeedSaveCache;
            this.isCode = false;
        }

        /**
         * Used by the adapter requestNet. position is echoed back in both adapter callbacks so a
         * list row can be matched to its reply.
         */
        public NetTask(boolean isPost, String urlStr, String[] keys, String[] values, OnAdapterNetResultListener listener, int flag, int position) {
            this.isPost = isPost;
            this.urlStr = urlStr;
            this.keys = keys;
            this.values = values;
            this.adapterNetResultListener = listener;
            this.flag = flag;
            this.position = position;
            this.isCode = false;
        }

        /**
         * Used by requestCodeNet: a GET with no keys, and flag left at 0.
         */
        public NetTask(String urlStr, OnNetResultListenerV170 listener) {
            isPost = false;
            this.urlStr = urlStr;
            this.isCode = true;
            netResultListener = listener;
        }

        /**
         * Used by the JSON requestNet. isCode and isNeedSaveCache keep their false defaults.
         */
        public NetTask(boolean isPost, String urlStr, JSONObject jsonParam, OnNetResultListenerV170 listener, int flag) {
            this.isPost = isPost;
            this.urlStr = urlStr;
            this.jsonParam = jsonParam;
            this.netResultListener = listener;
            this.flag = flag;
        }

        /**
         * Same result as the outer instance getUrl, reachable without a controller.
         */
        public static String getUrl(String action) {
            return getURL() + action;
        }

        /**
         * Sends jsonParam as UTF-8 bytes with the common headers but no timestamp or sign.
         * doInBackground only calls it when jsonParam is non-null.
         */
        private StringBuffer requestJsonPostUrl(String urlStr, JSONObject jsonParam) throws IOException {
            URL urlObj = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn = getConn(conn);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            StringBuffer sb = new StringBuffer();
            try {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(jsonParam.toString().getBytes("UTF-8"));
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str = "";
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                reader.close();
            } finally {
                conn.disconnect();
            }
            return sb;
        }

        /**
         * 向服务器请求Post
         *
         * @param urlStr
         * @param keys
         * @param values
         * @return StringBuffer
         * @throws IOException
         */
        private StringBuffer requestPostUrl(String urlStr, String[] keys, String[] values) throws IOException {
            // Same body building and signing as the outer requestPostUrl; a change to the signing
            // rule must be made in both copies or sync and async requests will differ.
            long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
            URL urlObj = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn = getConn(conn);
            StringBuffer sb = new StringBuffer();
            String param = "";
            if(keys != null && values != null && keys.length == values.length && keys.length > 0) {
                List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
                if(paramList != null && paramList.size() > 0) {
                    ParamComparator mComparator = new ParamComparator();
                    // 根据参数名排序
                    Collections.sort(paramList, mComparator);
                    // 按照参数名的顺序将参数值拼装
                    int mCount = 0;
                    String signParams = "";
                    for (BasicNameValuePair basicNameValuePair : paramList) {
                        signParams += URLEncoder.encode(basicNameValuePair.getValue() == null ? "" : basicNameValuePair.getValue(), "utf-8");
                        if(mCount != 0)
                            param += "&";
                        param += basicNameValuePair.getName() + "=" + URLEncoder.encode(basicNameValuePair.getValue() == null ? "" : basicNameValuePair.getValue(), "utf-8");
                        mCount++;
                    }
                    // 将所有参数值拼接完成之后拼接固定参数并MD5
                    param += "&sign=" + SecurityTools.EncoderByMd5(signParams + "*GHHKJ&%");
                }
            } else {
                param = "timestamp=" + timeStamp + "&sign=" + SecurityTools.EncoderByMd5(timeStamp + "*GHHKJ&%");
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();
            try {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(param);
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str = "";
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                reader.close();
            } finally {
                conn.disconnect();
            }
            return sb;
        }

        /**
         * 向服务器请求Get
         *
         * @param urlStr
         * @param keys
         * @param values
         * @return StringBuffer
         * @throws IOException
         */
        private StringBuffer requestGetUrl(String urlStr, String[] keys, String[] values) throws IOException {
            // Builds the query like the outer GET builder, but handles the no-parameter case
            // differently and always disconnects in a finally block.
            long timeStamp = PreferenceUtils.getPublicTimeStamp(SphApplication.getInstance());
            if(keys != null && values != null && keys.length == values.length) {
                for (int i = 0; i < values.length; i++) {
                    if(i == 0) {
                        urlStr += "?";
                    } else {
                        urlStr += "&";
                    }
                    urlStr += keys[i] + "=" + URLEncoder.encode(values[i], "UTF-8");
                    if(i == values.length - 1)
                        urlStr += "&timestamp=" + URLEncoder.encode(timeStamp + "", "UTF-8");
                }
                List<BasicNameValuePair> paramList = getParamList(keys, values, timeStamp);
                if(paramList != null && paramList.size() > 0) {
                    ParamComparator mComparator = new ParamComparator();
                    // 根据参数名排序
                    Collections.sort(paramList, mComparator);
                    // 按照参数名的顺序将参数值拼装
                    String signParams = "";
                    for (BasicNameValuePair basicNameValuePair : paramList) {
                        signParams += basicNameValuePair.getValue();
                    }
                    // 将所有参数值拼接完成之后拼接固定参数并MD5
                    urlStr += "&sign=" + URLEncoder.encode(SecurityTools.EncoderByMd5(signParams + "*GHHKJ&%"), "UTF-8");
                }
            } else {
                // If urlStr already contains "?", only "&" is appended and no timestamp or sign is
                // added. Otherwise "?timestamp=...&sign=..." is appended. Example: "a/b?x=1"
                // becomes "a/b?x=1&", while "a/b" gets the timestamp and sign.
                urlStr += urlStr.contains("?") ? "&" : "?timestamp=" + timeStamp + "&sign=" + URLEncoder.encode(SecurityTools.EncoderByMd5(timeStamp + "*GHHKJ&%"), "UTF-8");
            }
            URL urlObj = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn = getConn(conn);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.connect();
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str = "";
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                reader.close();
            } finally {
                // 断开连接
                conn.disconnect();
            }
            return sb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * All requests, parsing and onNetResult calls run here on the worker thread, while
         * onNetComplete runs later on the main thread. The returned string is urlStr, a newline
         * and the body, or null when no listener path built it; onPostExecute only passes it to
         * super.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuffer sb = new StringBuffer();
            String jsonStr = null;
            // An empty URL skips the network entirely and reports code -1002 with the
            // parameter-error text. errCode stays 0, so no logout follows.
            if(urlStr == null || urlStr.equals("")) {
                if(netResultListener != null) {
                    BaseParamBean baseBean = new BaseParamBean();
                    baseBean.setCode(-1002);
                    baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.param_err));
                    netResultListener.onNetResult(baseBean, flag);
                } else if(adapterNetResultListener != null) {
                    BaseParamBean baseBean = new BaseParamBean();
                    baseBean.setCode(-1002);
                    baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.param_err));
                    adapterNetResultListener.onNetResult(baseBean, flag, position);
                }
            } else {
                try {
                    // JSON POST is used only when jsonParam is set; code tasks GET their full URL,
                    // and all other GETs are prefixed with the base URL.
                    if(isPost) {
                        if(jsonParam == null) {
                            sb = requestPostUrl(URL + urlStr, keys, values);
                        } else {
                            sb = requestJsonPostUrl(URL + urlStr, jsonParam);
                        }
                    } else {
                        if(isCode) {
                            sb = requestGetUrl(urlStr, keys, values);
                        } else {
                            sb = requestGetUrl(URL + urlStr, keys, values);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(netResultListener != null) {
                    // toString() on a StringBuffer is never null, so the empty check alone decides
                    // this branch.
                    if(sb.toString() == null || sb.toString().equals("")) {
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        netResultListener.onNetResult(baseBean, flag);
                    } else {
                        // Defaults are set first so that a body that isn't JSON, or a parse
                        // failure, still delivers an error code and message.
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        JSONObject baseObj;
                        try {
                            baseObj = new JSONObject(sb.toString());
                            if(baseObj.has("code")) {
                                baseBean.setCode(baseObj.getInt("code"));
                            } else {
                                baseBean.setCode(NetConstant.ERROR_CODE_1);
                            }
                            if(baseObj.has("msg")) {
                                baseBean.setMsg(baseObj.getString("msg"));

                            } else {
                                // A missing msg becomes "" on this path, while the adapter and
                                // sync paths substitute the no-network text.
                                baseBean.setMsg("");
                            }
                            if(baseObj.has("timestamp")) {
                                AlarmManager am;
                                Intent intent;
                                PendingIntent pIntent;
                                am = (AlarmManager) SphApplication.applicationContext.getSystemService("alarm");
                                intent = new Intent("com.MIRIVO.sph.action_time");
                                pIntent = PendingIntent.getBroadcast(SphApplication.applicationContext, 0, intent, 0);
                                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pIntent);
                                PreferenceUtils.setPublicTimeStamp(SphApplication.applicationContext, baseObj.getLong("timestamp"));
                                baseBean.setTimeStamp(baseObj.getLong("timestamp"));
                            }
                            // A missing or non-object data value becomes null on this path; the
                            // adapter path gives an empty object instead.
                            if(baseObj.has("data") && baseObj.optJSONObject("data") != null) {
                                baseBean.setData(baseObj.getJSONObject("data"));
                            } else {
                                baseBean.setData(null);
                            }
                            // Parsed with Gson only when popInfo is a JSON object; a string or
                            // null value is skipped instead of throwing.
                            if(baseObj.has("popInfo") && baseObj.optJSONObject("popInfo") != null)//防止字符串为空 导致报错
                            {
                                popInfo = NetControllerV171.parseJsonToObj(baseObj.getJSONObject("popInfo"), PopInfoBean.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Saved before the callback so onPostExecute can detect the
                        // invalid-session code. It is set even after a parse failure, to whatever
                        // code the bean holds.
                        errCode = baseBean.getCode();
                        netResultListener.onNetResult(baseBean, flag);
                    }
                    // Built even when the body was empty, so the result always pairs the URL with
                    // whatever came back.
                    jsonStr = new StringBuilder(urlStr).append("\n").append(sb.toString()).toString();
                } else if(adapterNetResultListener != null) {
                    if(sb.toString() == null || sb.toString().equals("")) {
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        adapterNetResultListener.onNetResult(baseBean, flag, position);
                    } else {
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        JSONObject baseObj;
                        try {
                            baseObj = new JSONObject(sb.toString());
                            if(baseObj.has("code")) {
                                baseBean.setCode(baseObj.getInt("code"));
                            } else {
                                baseBean.setCode(NetConstant.ERROR_CODE_1);
                            }
                            if(baseObj.has("msg")) {
                                baseBean.setMsg(baseObj.getString("msg"));
                            } else {
                                baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                            }
                            if(baseObj.has("timestamp")) {
                                AlarmManager am;
                                Intent intent;
                                PendingIntent pIntent;
                                am = (AlarmManager) SphApplication.applicationContext.getSystemService("alarm");
                                intent = new Intent("com.MIRIVO.sph.action_time");
                                pIntent = PendingIntent.getBroadcast(SphApplication.applicationContext, 0, intent, 0);
                                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pIntent);
                                PreferenceUtils.setPublicTimeStamp(SphApplication.applicationContext, baseObj.getLong("timestamp"));
                                baseBean.setTimeStamp(baseObj.getLong("timestamp"));
                            }
                            if(baseObj.has("data") && baseObj.optJSONObject("data") != null) {
                                baseBean.setData(baseObj.getJSONObject("data"));
                            } else {
                                baseBean.setData(new JSONObject());
                            }

                            if(baseObj.has("popInfo") && baseObj.optJSONObject("popInfo") != null) {
                                popInfo = NetControllerV171.parseJsonToObj(baseObj.getJSONObject("popInfo"), PopInfoBean.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        errCode = baseBean.getCode();
                        adapterNetResultListener.onNetResult(baseBean, flag, position);
                    }
                    jsonStr = new StringBuilder(urlStr).append("\n").append(sb.toString()).toString();
                } else {
                    //只是对弹窗信息做处理
                    try {
                        JSONObject jobj = new JSONObject(sb.toString());
                        // popInfo 必须是对象才解析
                        if(jobj.has("popInfo") && jobj.optJSONObject("popInfo") != null)
                        {
                            popInfo = NetControllerV171.parseJsonToObj(jobj.getJSONObject("popInfo"), PopInfoBean.class);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Logout handling and onNetComplete are gated on Util.isEmpty over both listeners.
            // Inside, netResultListener takes precedence over the adapter listener.
            if(!Util.isEmpty(netResultListener, adapterNetResultListener)) {
                // Runs on the main thread only when the task was not cancelled. The login screen
                // is not started again when it is already the top activity, and it is launched
                // from that activity, so no new-task flag is needed.
                if(errCode == NetConstant.ERROR_CODE_INVALIDATE) {
                    PreferenceUtils.clearUserData(SphApplication.getInstance());
                    PreferenceUtils.clearOrderData(SphApplication.getInstance());
                    SphApplication.getInstance().logout(false);
                    if(ExitAppUtils.getInstance().getTopActivity().getClass() != LoginActivity.class) {
                        Intent intent = new Intent(ExitAppUtils.getInstance().getTopActivity(), LoginActivity.class);
                        ExitAppUtils.getInstance().getTopActivity().startActivity(intent);
                        Intent broadIntent = new Intent("com.MIRIVO.sph.action_logout");
                        ExitAppUtils.getInstance().getTopActivity().sendBroadcast(broadIntent);
                    }
                }
                if(netResultListener != null) {
                    // Always follows onNetResult from doInBackground, and hands back the
                    // isNeedSaveCache flag chosen at request time.
                    netResultListener.onNetComplete(isNeedSaveCache, flag);
                } else if(adapterNetResultListener != null) {
                    adapterNetResultListener.onNetComplete(flag, position);
                }
            }
            // A pop-up is shown only when popInfo parsed and Util.isEmpty does not report its
            // button title, content and title as empty.
            if(popInfo != null && !Util.isEmpty(new String[]{popInfo.getButtonTitle(), popInfo.getContent(), popInfo.getTitle()})) {
                if(netIntent == null) {
                    netIntent = new Intent("com.MIRIVO.sph.NetDialogAct");
                }
                // The extra is replaced on each call, so the reused intent always carries the
                // latest popInfo.
                netIntent.putExtra("key_net_dialog_bean", popInfo);
                if(handler == null) {
                    handler = new Handler();
                }
                // Posting defers the launch to a later message on the handler's Looper. The top
                // activity is looked up when the runnable runs, and it starts the implicit pop-up
                // action with custom enter and exit animations.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ExitAppUtils.getInstance().getTopActivity().startActivity(netIntent);
                        ExitAppUtils.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_net_start_anim, R.anim.activity_net_exit_anim);
                    }
                });
            }
        }

        /**
         * @param keys
         * @param values
         * @return List<BasicNameValuePair>
         * @功能 拼接参数，加时间戳
         */
        private List<BasicNameValuePair> getParamList(String[] keys, String[] values, long timeStamp) {
            // Identical to the outer getParamList: the timestamp comes first, and pairs are added
            // only when the key and value counts match.
            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("timestamp", timeStamp + ""));
            if(keys != null && values != null) {
                if(keys.length == values.length) {
                    for (int i = 0; i < keys.length; i++) {
                        list.add(new BasicNameValuePair(keys[i], values[i]));
                    }
                }
            }
            return list;
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelTask() {
        // Only a running task is cancelled; a pending or finished task is left in place, and the
        // reference is kept.
        if(mNetTask != null && mNetTask.getStatus() == AsyncTask.Status.RUNNING) {
            mNetTask.cancel(true);
            mNetTask = null;
        }
    }

    /**
     * Appends action to the base URL read at class load; a null action yields the text "null"
     * appended.
     */
    public String getUrl(String action) {
        return getURL() + action;
    }

    /**
     * Varargs turn the listed strings into an array, convenient for the keys and values arguments.
     */
    public String[] getStrArr(String... params) {
        return params;
    }

    /**
     * Writes info under sph/debug/toserver or sph/debug/fromserver on external storage, and only
     * when that storage is mounted. File names follow yyyy-MM-dd-HH-mm-ss, so two writes in the
     * same second replace each other. Text is encoded with the platform default charset, and
     * failures are only printed.
     */
    public static void saveInfoToSD(boolean isToServer, String info) {
        StringBuffer sb = new StringBuffer();
        sb.append(info);
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(SDCARD_ROOT + File.separator + "sph" + File.separator + "debug" + File.separator + (isToServer ? "toserver" : "fromserver") + File.separator);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            try {
                String filename = dir.toString() + File.separator + paserTime(System.currentTimeMillis()) + ".txt";
                FileOutputStream fos = new FileOutputStream(filename);
                fos.write(sb.toString().getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String paserTime(long milliseconds) {
        // Each call sets the user.timezone property and the JVM default time zone to Asia/Shanghai
        // for the whole process, which affects all later date formatting that uses the default
        // zone.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(new Date(milliseconds));
    }

    /**
     * @param jobj
     * @param cls
     * @return T
     * @功能 功能json转为Bean
     */
    public static <T> T parseJsonToObj(JSONObject jobj, Class<T> cls) {
        // A null object returns null, and any Gson failure is printed and also returns null.
        // Callers cannot tell bad input from absent input, and a new Gson is built per call.
        if(jobj == null) {
            return null;
        } else {
            T obj = null;
            try {
                Gson gson = new Gson();
                obj = gson.fromJson(jobj.toString(), cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }
    }
}
