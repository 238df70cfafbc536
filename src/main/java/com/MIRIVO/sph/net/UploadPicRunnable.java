/*
 * Compresses one image and uploads it to the server as a multipart POST, on whatever thread runs
 * it, and reports the outcome to an optional IUploadListener. run gets the source file from the
 * File or path given to a constructor and compresses it into a uniquely named .data file under the
 * "tempdata" directory. It then hands that file to uploadFile, which streams it and returns the
 * response body. The finally block of run turns that body into a BaseParamBean, schedules a time
 * broadcast when a timestamp arrives, and logs the user out on an invalid-session code. It then
 * posts message 0 to the Handler, which opens a popup activity when the response carried popInfo.
 * Every listener call in run is made while holding this object's monitor.
 */
package com.MIRIVO.sph.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.constant.NetConstant;
import com.MIRIVO.sph.listener.IUploadListener;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicRunnable implements Runnable {
    /**
     * Result of compression; its picture URL is used as the path of the file to upload, and its
     * width and height go to the final onPostUpload call.
     */
    private PicBean pBean;
    /**
     * Only one of file and filePath is set by a constructor; run builds file from filePath when
     * file is null.
     */
    private File file;
    private String filePath;
    private IUploadListener iUploadListener;
    public static final String CHARSET = "utf-8"; // 设置编码
    /**
     * Timeouts in milliseconds: 5000 to connect and 20000 to read.
     */
    public static final int TIME_OUT_CON = 1000 * 5;
    public static final int TIME_OUT_READ = 1000 * 20;
    /**
     * Written in run's finally block only when the response holds a non-null popInfo object, and
     * read later on the Handler's thread.
     */
    private PopInfoBean popInfo;
    /**
     * Created on first use and then reused, with the bean extra replaced each time.
     */
    private Intent netIntent;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper (such as the main thread), or it throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The popup is shown only when popInfo exists and Util.isEmpty reports false
                    // for its button title, content and title together.
                    if (popInfo != null
                            && !Util.isEmpty(new String[]{popInfo.getButtonTitle(),
                            popInfo.getContent(), popInfo.getTitle()})) {
                        if (netIntent == null) {
                            netIntent = new Intent("com.MIRIVO.sph.NetDialogAct");
                        }
                        netIntent.putExtra("key_net_dialog_bean", popInfo);
                        // Posting again defers the start to a later pass of the same Looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the dialog from whichever activity ExitAppUtils reports
                                // on top, then replaces the default transition with the net enter
                                // and exit animations.
                                ExitAppUtils.getInstance().getTopActivity()
                                        .startActivity(netIntent);
                                ExitAppUtils
                                        .getInstance()
                                        .getTopActivity()
                                        .overridePendingTransition(
                                                R.anim.activity_net_start_anim,
                                                R.anim.activity_net_exit_anim);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void setOnIUploadListener(IUploadListener iUploadListener) {
        this.iUploadListener = iUploadListener;
    }

    public UploadPicRunnable(File file) {
        super();
        this.file = file;
    }

    public UploadPicRunnable(String filePath) {
        super();
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Acts as a signal to the finally block: null means a result was already reported, empty
        // means no response body came back.
        StringBuffer sb = new StringBuffer();
        try {
            if (iUploadListener != null) {
                synchronized (this) {
                    iUploadListener.onPreUpload();
                }
            }
            if (file == null && !Util.isEmpty(filePath)) {
                file = new File(filePath);
            }
            // A missing path, a missing file or a directory is reported as code -1002 with
            // param_err, and width and height 0.
            if (file == null || !file.exists() || file.isDirectory()) {
                BaseParamBean bean = new BaseParamBean();
                bean.setCode(-1002);
                bean.setMsg(SphApplication.getInstance().getResources()
                        .getString(R.string.param_err));
                if (iUploadListener != null) {
                    synchronized (this) {
                        iUploadListener.onPostUpload(bean, 0, 0);
                    }
                }
                // Setting sb to null stops the finally block from reporting a second result.
                sb = null;
                return;
            }
            // An empty directory path is reported as no_sd_card with the same -1002 code.
            String desFileDir = FileUtils.getDir("tempdata");
            if (Util.isEmpty(desFileDir)) {
                BaseParamBean bean = new BaseParamBean();
                bean.setCode(-1002);
                bean.setMsg(SphApplication.getInstance().getResources()
                        .getString(R.string.no_sd_card));
                if (iUploadListener != null) {
                    synchronized (this) {
                        iUploadListener.onPostUpload(bean, 0, 0);
                    }
                }
                sb = null;
                return;
            }
            // The target name is the current milliseconds followed by a random UUID, so two
            // uploads in the same millisecond still get distinct files.
            pBean = UtilsCompressImg.getCompressImgPicBean(
                    file.getAbsolutePath(), desFileDir + "/"
                            + System.currentTimeMillis()
                            + UUID.randomUUID().toString() + ".data");
            File desFile = new File(pBean.getPicUrl());
            // Having no network is folded into the same -1002 param_err result as a failed
            // compression.
            if (desFile == null || !desFile.exists() || desFile.isDirectory()
                    || !Util.isNetEnable(SphApplication.getInstance())) {
                BaseParamBean bean = new BaseParamBean();
                bean.setCode(-1002);
                bean.setMsg(SphApplication.getInstance().getResources()
                        .getString(R.string.param_err));
                if (iUploadListener != null) {
                    synchronized (this) {
                        iUploadListener.onPostUpload(bean, 0, 0);
                    }
                }
                sb = null;
                return;
            }
            // The endpoint is the controller's base URL with "file/upload" appended.
            sb = uploadFile(desFile,
                    NetControllerV171.getURL() + "file/upload");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (iUploadListener != null && sb != null) {
                synchronized (this) {
                    // toString never returns null here, so only the empty-body case takes this
                    // branch.
                    if (sb.toString() == null || sb.toString().equals("")) {
                        BaseParamBean bean = new BaseParamBean();
                        bean.setCode(NetConstant.ERROR_CODE_1);
                        bean.setMsg(SphApplication.getInstance().getResources()
                                .getString(R.string.no_wlan_text));
                        iUploadListener.onPostUpload(bean, 0, 0);
                    } else {
                        // These defaults stay if the body is not valid JSON. Fields set before a
                        // JSONException are kept, because the exception only stops later fields.
                        BaseParamBean bean = new BaseParamBean();
                        bean.setCode(NetConstant.ERROR_CODE_1);
                        bean.setMsg(SphApplication.getInstance().getResources()
                                .getString(R.string.no_wlan_text));
                        try {
                            JSONObject baseObj = new JSONObject(sb.toString());
                            // A missing code becomes ERROR_CODE_1, and a missing msg becomes an
                            // empty string.
                            if (baseObj.has("code")) {
                                bean.setCode(baseObj.getInt("code"));
                            } else {
                                bean.setCode(NetConstant.ERROR_CODE_1);
                            }
                            if (baseObj.has("msg")) {
                                bean.setMsg(baseObj.getString("msg"));
                            } else {
                                bean.setMsg("");
                            }
                            if (baseObj.has("timestamp")) {
                                // When the server sends a timestamp, an alarm wakes the device one
                                // second later and broadcasts action_time. Reusing the same
                                // request code and intent means a new set call replaces any
                                // earlier pending alarm for it.
                                AlarmManager am = (AlarmManager) SphApplication.applicationContext
                                        .getSystemService(Context.ALARM_SERVICE);
                                Intent it = new Intent("com.MIRIVO.sph.action_time");
                                PendingIntent pendingIntent = PendingIntent
                                        .getBroadcast(
                                                SphApplication.applicationContext,
                                                0, it, 0);
                                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        pendingIntent);
                                bean.setTimeStamp(baseObj
                                        .getLong("timestamp"));
                            }
                            // A missing or non-object data field becomes an empty JSONObject, so
                            // the listener never gets a null data object from this path.
                            if (baseObj.has("data")
                                    && baseObj.optJSONObject("data") != null) {
                                bean.setData(baseObj
                                        .getJSONObject("data"));
                            } else {
                                bean.setData(new JSONObject());
                            }

                            if (baseObj.has("popInfo")
                                    && baseObj.optJSONObject("popInfo") != null) {
                                popInfo = NetControllerV171
                                        .parseJsonToObj(
                                                baseObj.getJSONObject("popInfo"),
                                                PopInfoBean.class);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An invalid-session code clears the stored user and order data and logs
                        // out. If the login screen is not already on top, it opens LoginActivity
                        // and broadcasts action_logout.
                        if (bean.getCode() == NetConstant.ERROR_CODE_INVALIDATE) {
                            PreferenceUtils
                                    .clearUserData(SphApplication.getInstance());
                            PreferenceUtils
                                    .clearOrderData(SphApplication.getInstance());
                            SphApplication.getInstance().logout(false);
                            if (ExitAppUtils.getInstance().getTopActivity()
                                    .getClass() != LoginActivity.class) {

                                Intent intent = new Intent(ExitAppUtils
                                        .getInstance().getTopActivity(),
                                        LoginActivity.class);

                                ExitAppUtils.getInstance().getTopActivity()
                                        .startActivity(intent);
                                Intent it = new Intent("com.MIRIVO.sph.action_logout");
                                ExitAppUtils.getInstance().getTopActivity().sendBroadcast(it);
                            }
                        }

                        iUploadListener.onPostUpload(bean, pBean.getPicWidth(),
                                pBean.getPicHeight());
                        // Message 0 is sent after every non-empty response; the Handler itself
                        // decides whether popInfo warrants a popup.
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    /**
     * Sends file as the single multipart part named "file" and returns the response lines joined
     * without line breaks. A null file gives an empty buffer without any request.
     */
    private StringBuffer uploadFile(File file, String RequestURL)
            throws IOException {
        StringBuffer sb = new StringBuffer();
        if (file != null) {
            // A fresh random boundary per request cannot collide with text in another upload's
            // headers.
            String BOUNDARY = UUID.randomUUID().toString();
            String PREFIX = "--";
            String LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型

            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getConn may return a different connection object, so timeouts and headers are
            // applied to the returned one.
            conn = NetControllerV171.getConn(conn);
            conn.setReadTimeout(TIME_OUT_READ);
            conn.setConnectTimeout(TIME_OUT_CON);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");

            // The header carries the bare boundary; each delimiter line in the body prefixes it
            // with "--".
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                    + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer partHeader = new StringBuffer();
            partHeader.append(PREFIX);
            partHeader.append(BOUNDARY);
            partHeader.append(LINE_END);
            partHeader.append("Content-Disposition: form-data; "
                    + "name=\"file\"; filename=\"" + file.getName() + "\""
                    + LINE_END);
            partHeader.append("Content-Type: application/octet-stream; charset="
                    + CHARSET + LINE_END);
            partHeader.append(LINE_END);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so a
            // non-ASCII file name is sent as UTF-8.
            dos.write(partHeader.toString().getBytes());
            InputStream is = new FileInputStream(file);
            try {
                // Copies in 8 KB chunks so the whole file is never held in memory.
                byte[] bytes = new byte[8192];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
            } finally {
                is.close();
            }
            // The CRLF ends the file data before the closing delimiter "--boundary--" plus CRLF.
            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                    .getBytes();
            dos.write(end_data);
            dos.flush();

            BufferedReader reader = null;
            try {
                // For an error status HttpURLConnection throws an IOException here, which reaches
                // run's catch and leaves run reporting no_wlan_text.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str = null;
                sb = new StringBuffer();
                // readLine drops line terminators, which is harmless for the JSON parsed in run.
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
            } finally {
                conn.disconnect();
                if (reader != null) {
                    reader.close();
                }
                dos.close();
            }

        }
        return sb;

    }
}
