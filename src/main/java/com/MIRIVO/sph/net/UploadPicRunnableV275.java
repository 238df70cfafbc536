/*
 * Uploads one picture or video to the server's file/upload endpoint from whatever thread runs this
 * Runnable, and reports the outcome to an IUploadListenerV275. The constructor copies selected
 * fields of the caller's PicBean into a new bean. run then checks the source file and compresses
 * it: an image through UtilsCompressImg, a video over 500 KB through LocalMediaCompress. It posts
 * the result with uploadFile as a multipart body, and for a video it also posts a thumbnail whose
 * returned URL is passed to the listener. The finally block of run parses the main response, may
 * force a logout, calls onPostUpload and then messages the handler, which can open a dialog from
 * the parsed popInfo.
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
import com.MIRIVO.sph.bean.PicResponseInfoBean;
import com.MIRIVO.sph.bean.PopInfoBean;
import com.MIRIVO.sph.constant.NetConstant;
import com.MIRIVO.sph.listener.IUploadListenerV275;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import mabeijianxi.camera.LocalMediaCompress;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.BaseMediaBitrateConfig;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * run replaces pBean with the compression result and keeps popInfo and netIntent in fields, so
 * that state carries over if the same instance is run again.
 */
public class UploadPicRunnableV275 implements Runnable{

/**
 * Connect timeout in milliseconds, 5 * 1000 = 5 seconds, applied in uploadFile.
 */
public final static int TIME_OUT_CON = 5 * 1000;
    
    /**
     * Read timeout in milliseconds, 20 * 1000 = 20 seconds, for waiting on the server's response.
     */
    public final static int TIME_OUT_READ = 20 * 1000;
    
    /**
     * Sent as the Charset request header and in the part's Content-Type line.
     */
    public final static String CHARSET = "utf-8";
    
    /**
     * Private copy built in the constructor; for images run swaps in the bean returned by
     * compression, and its width and height go to the success callback.
     */
    private PicBean pBean;
    
    /**
     * When null, run still compresses and uploads but makes no callbacks.
     */
    private IUploadListenerV275 iUploadListener;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the dialog below starts on that thread rather than on the upload thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled, sent after a success callback; the dialog opens when
            // Util.isEmpty returns false for popInfo's button title, content and title.
            if(msg.what == 0){
                if(popInfo != null && !Util.isEmpty(popInfo.getButtonTitle(),popInfo.getContent(),popInfo.getTitle())){
                    // Created once per instance and reused, so each show overwrites the single
                    // extra.
                    if(netIntent == null)
                    {
                        netIntent = new Intent("com.MIRIVO.sph.NetDialogAct");
                    }
                    netIntent.putExtra("key_net_dialog_bean", popInfo);
                    // Posting to the same handler defers the start until the current message
                    // finishes; the top activity from ExitAppUtils launches it with the net dialog
                    // enter and exit animations.
                    handler.post(new Runnable(){

                        @Override
                        public void run() {
                            ExitAppUtils.getInstance().getTopActivity().startActivity(netIntent);
                            
                            ExitAppUtils.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_net_start_anim, R.anim.activity_net_exit_anim);
                        }
                        
                    });
                }
            }
            
        }
    };
    /**
     * Set only when a response carries a popInfo object, otherwise left as it was.
     */
    private PopInfoBean popInfo;
    private Intent netIntent;
    
    /**
     * Copies the listed fields one by one into a fresh bean, so setting fields on this upload's
     * bean does not touch the caller's object; fields not listed here, such as the destination
     * picture URL, start at PicBean defaults.
     */
    public UploadPicRunnableV275(PicBean pBean){
        this.pBean = new PicBean();
        this.pBean.setPicId(pBean.getPicId());
        this.pBean.setPicUrl(pBean.getPicUrl());
        this.pBean.setTagPicUrl(pBean.getTagPicUrl());
        this.pBean.setPosition(pBean.getPosition());
        this.pBean.setAddPosition(pBean.getAddPosition());
        this.pBean.setIsloading(pBean.isIsloading());
        this.pBean.setIsloadingfinished(pBean.isIsloadingfinished());
        this.pBean.setRunnable(pBean.isRunnable());
        this.pBean.setCompressHeight(pBean.getCompressHeight());
        this.pBean.setCompressWidth(pBean.getCompressWidth());
        this.pBean.setPicHeight(pBean.getPicHeight());
        this.pBean.setPicWidth(pBean.getPicWidth());
        this.pBean.setMediaUrl(pBean.getMediaUrl());
        this.pBean.setMediaId(pBean.getMediaId());
        this.pBean.setVideoDur(pBean.getVideoDur());
        this.pBean.setVideoDurL(pBean.getVideoDurL());
        this.pBean.setCanSel(pBean.isCanSel());
        this.pBean.setCreateTime(pBean.getCreateTime());
        this.pBean.setMainPic(pBean.isMainPic());
    }
    
    /**
     * Must be called before run, since run reads the listener at each callback point.
     */
    public void setOnIUploadListener(IUploadListenerV275 iUploadListener){
        this.iUploadListener = iUploadListener;
    }
    
    @Override
    public void run() {
        // Both buffers start empty, so an exception before the main upload leads finally into its
        // empty-response branch.
        StringBuffer sb = new StringBuffer();
        StringBuffer thumbSb = new StringBuffer();
        String pNweUrl = null;
        // Marks the early-return paths that already called onPostUpload, so finally does not
        // report a second time.
        boolean reported = false;
        try {
            // Listener calls are synchronized on this runnable, so they do not interleave with
            // other code synchronized on the same instance.
            if(iUploadListener != null){
                synchronized (this) {
                    iUploadListener.onPreUpload();
                }
            }
            File file = null;
            // A non-empty media URL wins, so a video bean uploads the video and later treats its
            // picture URL as the thumbnail.
            if(!Util.isEmpty(pBean.getMediaUrl())){
                file = new File(pBean.getMediaUrl());
            }else{
                file = new File(pBean.getPicUrl());
            }
            // A missing source or a directory reports code -1002 with the param_err string, zero
            // dimensions and no URL.
            if(file == null || !file.exists() || file.isDirectory()){
                if(iUploadListener != null){
                    BaseParamBean baseBean = new BaseParamBean();
                    baseBean.setCode(-1002);
                    baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.param_err));
                    synchronized (this) {
                        iUploadListener.onPostUpload(baseBean, 0, 0,null);
                    }
                }
                reported = true;
                return;
            }
            // Temporary directory for the compressed image; an empty result reports -1002 with the
            // no_sd_card string.
            String dirPath = FileUtils.getDir("tempdata");
            if(Util.isEmpty(dirPath)){
                if(iUploadListener != null){
                    BaseParamBean baseBean = new BaseParamBean();
                    baseBean.setCode(-1002);
                    baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_sd_card));
                    synchronized (this) {
                        iUploadListener.onPostUpload(baseBean, 0, 0,null);
                    }
                }
                reported = true;
                return;
            }
            
            //图片或者视频
            File destFile = null;
            String destPicPath = null;
            if(Util.isEmpty(pBean.getMediaUrl())){
                
                // The output name is the current milliseconds plus a random UUID with a .data
                // suffix, which uploadFile turns into a .jpg form name; the returned bean supplies
                // the size reported on success.
                pBean = UtilsCompressImg.getCompressImgPicBean(
                        	pBean, file.getAbsolutePath(), dirPath
                        	+ "/"
                        	+ System.currentTimeMillis()
                        	+ UUID.randomUUID().toString() + ".data");
                
                destFile = new File(pBean.getDestPicUrl());
            }else{
                destFile = new File(pBean.getMediaUrl());
                // Integer KB division: 512,000 bytes gives 500 and is sent unchanged, while
                // 513,024 bytes gives 501 and is compressed.
                if(destFile.length() / 1024 > 500){    
                    // H.264 with auto variable bitrate, the ultrafast preset, 30 fps and a
                    // thumbnail captured at time 1; startCompress runs synchronously on this
                    // thread, and its video and picture paths replace destFile and the thumbnail
                    // path before release.
                    BaseMediaBitrateConfig mediaBitrateConfig = new AutoVBRMode();
                    mediaBitrateConfig.setVelocity("ultrafast");
                    LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
                    final LocalMediaConfig config = buidler
                            .setVideoPath(file.getAbsolutePath())
                            .captureThumbnailsTime(1)
                            .doH264Compress(mediaBitrateConfig)
                            .setFramerate(30)
                            .build();
                     LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
                     OnlyCompressOverBean outCompressOverBean = localMediaCompress.startCompress();
                     destFile = new File(outCompressOverBean.getVideoPath());
                     localMediaCompress.release();
                     destPicPath = outCompressOverBean.getPicPath();
                }else{
                    // An uncompressed video uses the bean's picture URL as its thumbnail, so an
                    // empty picture URL means no thumbnail upload.
                    destPicPath = pBean.getPicUrl();
                }
            }
            
            // Network availability is checked here, before any connection; no network also reports
            // -1002 with the param_err string.
            if(destFile == null || !destFile.exists() || destFile.isDirectory() || 
                    !Util.isNetEnable(SphApplication.getInstance())){
                if(iUploadListener != null){
                    BaseParamBean baseBean = new BaseParamBean();
                    baseBean.setCode(-1002);
                    baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.param_err));
                    synchronized (this) {
                        iUploadListener.onPostUpload(baseBean, 0, 0,null);
                    }
                }
                reported = true;
                return;
            }
            // The raw response text is parsed in finally; an IOException here leaves sb empty and
            // takes the ERROR_CODE_1 branch there.
            sb = uploadFile(destFile,  NetControllerV171.getURL() + "file/upload");
            
            if(!Util.isEmpty(destPicPath)){
                // The thumbnail goes to the same endpoint; only the first result's URL under data
                // is kept, and a JSONException here skips the rest while sb still holds the main
                // response.
                thumbSb = uploadFile(new File(destPicPath),  NetControllerV171.getURL() + "file/upload");
                if(thumbSb.toString() != null && !thumbSb.toString().equals(""))
                {
                    JSONObject tmpJsonObj = new JSONObject(thumbSb.toString());
                    PicResponseInfoBean prBean = NetControllerV171.parseJsonToObj(tmpJsonObj.getJSONObject("data"), PicResponseInfoBean.class);
                    pNweUrl = null;
                    if(prBean != null && prBean.getResult() != null 
                            && prBean.getResult().size() > 0 && prBean.getResult().get(0) != null 
                            && !Util.isEmpty(prBean.getResult().get(0).getUrl())){
                        pNweUrl = prBean.getResult().get(0).getUrl();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally{
            // Every path reaches this block. Early returns that already reported -1002 are
            // skipped here and get no further callback.
            if(iUploadListener != null && !reported){
                synchronized (this) {
                    // A non-empty response starts from ERROR_CODE_1 and the no_wlan_text string,
                    // then the JSON fields overwrite them; if the text is not valid JSON, those
                    // defaults stay.
                    if(sb.toString() != null && !sb.toString().equals(""))
                    {
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        try {
                            JSONObject baseObj = new JSONObject(sb.toString());
                            if(baseObj.has("code")){
                                baseBean.setCode(baseObj.getInt("code"));
                            }else{
                                baseBean.setCode(NetConstant.ERROR_CODE_1);
                            }
                            
                            if(baseObj.has("msg")){
                                baseBean.setMsg(baseObj.getString("msg"));
                            }else{
                                baseBean.setMsg("");
                            }
                            
                            // A timestamp in the response schedules the action_time broadcast one
                            // second later on the elapsed-realtime clock with wakeup, and the
                            // value is stored on the bean.
                            if(baseObj.has("timestamp")){
                                AlarmManager am = (AlarmManager) SphApplication.applicationContext.getSystemService(Context.ALARM_SERVICE);
                                Intent intent = new Intent("com.MIRIVO.sph.action_time");
                                PendingIntent mPendingIntent = PendingIntent.getBroadcast(SphApplication.applicationContext, 0, intent, 0);
                                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, mPendingIntent);
                                baseBean.setTimeStamp(baseObj.getLong("timestamp"));
                            }
                            
                            // A missing or non-object data field becomes an empty JSONObject, so
                            // listeners never receive null data from this branch.
                            if(baseObj.has("data") && baseObj.optJSONObject("data") != null){
                                baseBean.setData(baseObj.getJSONObject("data"));
                            }else{
                                baseBean.setData(new JSONObject());
                            }
                            if (baseObj.has("popInfo") && baseObj.optJSONObject("popInfo") != null) {
                                popInfo = NetControllerV171.parseJsonToObj(
                                                baseObj.getJSONObject("popInfo"),
                                                PopInfoBean.class);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // ERROR_CODE_INVALIDATE clears user and order preferences and logs out;
                        // unless LoginActivity is already on top, it is started and action_logout
                        // is broadcast.
                        if(baseBean.getCode() == NetConstant.ERROR_CODE_INVALIDATE){
                            PreferenceUtils.clearUserData(SphApplication.getInstance());
                            PreferenceUtils.clearOrderData(SphApplication.getInstance());
                            SphApplication.getInstance().logout(false);
                            if(ExitAppUtils.getInstance().getTopActivity().getClass() != LoginActivity.class){
                                Intent intent = new Intent(ExitAppUtils.getInstance().getTopActivity(), LoginActivity.class);
                                ExitAppUtils.getInstance().getTopActivity().startActivity(intent);
                                Intent intentLogout = new Intent(
                                        "com.MIRIVO.sph.action_logout");
                                ExitAppUtils.getInstance().getTopActivity()
                                        .sendBroadcast(intentLogout);
                            }
                        }
                        
                        // On success the picture size comes from pBean and the URL is pNweUrl,
                        // which is null when no thumbnail was uploaded or no URL came back;
                        // message 0 then lets the handler show any popInfo.
                        iUploadListener.onPostUpload(baseBean, pBean.getPicWidth(), pBean.getPicHeight(),pNweUrl);
                        handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        // An empty response, including one left by an IOException, reports
                        // ERROR_CODE_1 with the no_wlan_text string and zero size.
                        BaseParamBean baseBean = new BaseParamBean();
                        baseBean.setCode(NetConstant.ERROR_CODE_1);
                        baseBean.setMsg(SphApplication.getInstance().getResources().getString(R.string.no_wlan_text));
                        iUploadListener.onPostUpload(baseBean, 0, 0,null);
                    }
                }
            }
        }
    }
    
    /**
     * Posts the file as the single part of a multipart POST and returns the response lines joined
     * without separators; a null file returns an empty buffer, and an IOException propagates after
     * cleanup.
     */
    private StringBuffer uploadFile(File file,String RequestURL) throws IOException {
        StringBuffer sb = new StringBuffer();
        if (file != null) {
            // A fresh random boundary for each request separates the part from the file bytes.
            String BOUNDARY = UUID.randomUUID().toString();
            String PREFIX = "--";
            String LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data";

            URL url = new URL(RequestURL);
            // getConn is applied to the raw connection first, and the settings below then override
            // any timeouts, method or headers it set.
            HttpURLConnection connec = NetControllerV171.getConn((HttpURLConnection) url.openConnection());
            connec.setReadTimeout(TIME_OUT_READ);
            connec.setConnectTimeout(TIME_OUT_CON);
            connec.setDoInput(true);
            connec.setDoOutput(true);
            connec.setUseCaches(false);
            connec.setRequestMethod("POST");
            connec.setRequestProperty("Charset", CHARSET);
            connec.setRequestProperty("connection", "keep-alive");
            connec.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = null;
            InputStream is = null;
            BufferedReader reader = null;
            try {
            dos = new DataOutputStream(connec.getOutputStream());
            StringBuffer partHeader = new StringBuffer();
            partHeader.append(PREFIX);
            partHeader.append(BOUNDARY);
            partHeader.append(LINE_END);
            String name = file.getName();
            // The form field name maps .data to .jpg and .datamp4 to .mp4, while filename keeps
            // the stored name; "abc.data" is sent with name "abc.jpg" and filename "abc.data".
            if(name.endsWith(".data")){
                name = name.replace(".data", ".jpg");
            }else if(name.endsWith(".datamp4")){
                name = name.replace(".datamp4", ".mp4");
            }
            partHeader.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
            partHeader.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
            partHeader.append(LINE_END);
            // The header text is encoded with getBytes() in the platform default charset.
            dos.write(partHeader.toString().getBytes());
            is = new FileInputStream(file);
            // The file is streamed in 8 * 1024 = 8192-byte chunks, so it is never held whole in
            // memory.
            byte[] bytes = new byte[8 * 1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            // CRLF closes the file part, then "--" + BOUNDARY + "--" + CRLF ends the multipart
            // body.
            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);
            dos.flush();
            dos.close();
            // getInputStream completes the request, and HttpURLConnection throws an IOException
            // here for an error status, so only a successful response body is read.
            reader = new BufferedReader(new InputStreamReader(connec.getInputStream()));
            String line = null;
            sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            } finally {
                closeQuietly(is);
                closeQuietly(dos);
                closeQuietly(reader);
                connec.disconnect();
            }
        }
        return sb;
    }

    /**
     * Skips null and prints rather than rethrows an IOException, so one failed close does not stop
     * the remaining cleanup in uploadFile.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
