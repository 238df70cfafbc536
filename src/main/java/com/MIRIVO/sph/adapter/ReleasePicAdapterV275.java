/*
 * Backs the photo grid on the release screen. Each PicBean becomes a cell with a progress overlay,
 * and an extra add cell at the end opens the picture chooser while there is room. Every
 * notifyDataSetChanged call, including those from add, addAll and refresh, empties the list of
 * live holders, has the cells rebound and then calls startUpload. startUpload queues beans not yet
 * marked runnable on a three-thread pool, and the upload callbacks write their results and flags
 * back into the shared PicBean objects. A Handler tick walks the holders that getView collected
 * and moves each cell's progress counter or retry state on from those beans, reposting itself
 * while the list is non-empty.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.ChoosePicV275;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseSecondHandActV275;
import com.MIRIVO.sph.ScanPicAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PicResponseInfoBean;
import com.MIRIVO.sph.listener.IUploadListenerV275;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.net.UploadPicRunnableV275;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.MIRIVO.sph.widget.ProcessImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 发布界面
 * 照片列表
 */
public class ReleasePicAdapterV275 extends FatherBaseAdapter {
    /**
     * Activity that starts the chooser and viewer screens; startActivityForResult and
     * overridePendingTransition need an Activity rather than a plain Context.
     */
    private Activity context;
    /**
     * Holder built by the latest getView call; each call replaces it, so it only matters inside
     * that call.
     */
    private ViewHolder holder;
    /**
     * The shown beans, kept as the caller's list without a copy and changed in place by delete and
     * main-picture taps. May be null; getSize and getCount treat null as empty, and the add cell
     * is then the only cell.
     */
    private ArrayList<PicBean> data;
    /**
     * Side length in pixels of each square cell image; getView uses it for both width and height.
     */
    private int ivWidth;
    /**
     * 上传图片任务的线程池
     */
    private ExecutorService fixedThreadPool;
    /**
     * True by default. It is changed only by the five-argument constructor. When false, cells are
     * display-only, with no add cell, no delete button and no upload progress.
     */
    private boolean isShowAddIv = true;

    // 定时刷新列表中各图片的上传进度
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with this what value are handled. They are posted by startUpload and
            // by the handler itself.
            if (msg.what == FLAG_VIEW_CONTAINER) {
                if (holders != null && holders.size() > 0) {
                    // Every holder is refreshed by this loop.
                    for (int i = 0; i < holders.size(); i++) {
                        holders.get(i).handleUpload(i);
                    }
                }
                // While beans remain, the tick reposts itself and stretches its delay by 10 ms
                // each round: 100, 110, 120 ms and so on, until an upload result resets sleepTime
                // to 100. An empty or null list stops the chain and restores the base delay.
                if (data != null && data.size() > 0) {
                    handler.sendEmptyMessageDelayed(FLAG_VIEW_CONTAINER, sleepTime);
                    sleepTime = sleepTime + 10;
                } else {
                    sleepTime = SLEEP_TIME_CONSTANT;
                    handler.removeMessages(FLAG_VIEW_CONTAINER);
                }
            }
        }
    };
    /**
     * Request code for the chooser launch; its result reaches the Activity's onActivityResult
     * under this code.
     */
    private final int FLAG_TAKE_PIC = 0x123;// 打开选择图片
    /**
     * Set when the first tick is posted, so later startUpload calls do not start a second tick
     * chain; only startUpload clears it, when it finds the list empty.
     */
    private boolean isStartUpload = false;// 正在上传
    /**
     * The what value of the progress tick message, also used to remove pending ticks.
     */
    public final int FLAG_VIEW_CONTAINER = 0x123;// 打开改变试图容器

    private final int SLEEP_TIME_CONSTANT = 100;//当屏幕显示的图片全部加载完毕后，继续检查页面上需要加载的view，间隔时间
    private int sleepTime = SLEEP_TIME_CONSTANT;//当屏幕显示的图片全部加载完毕后，继续检查页面上需要加载的view，间隔时间，动态增加

    /**
     * Holders of the data cells bound since the last refresh, in the order getView created them,
     * and read by the Handler tick. Holders of the add cell and of display-only cells are never
     * added.
     */
    private List<ViewHolder> holders;
    /**
     * Base cap on beans, 20 unless setPicCount changes it; getPicCount adds one when no video is
     * selected.
     */
    private int picCount = 20;
    /**
     * When true, getPicCount uses picCount itself as the cap instead of picCount + 1.
     */
    private boolean isSelVideo = false;

    /**
     * Leaves isShowAddIv at its default of true.
     */
    public ReleasePicAdapterV275(Activity context, ArrayList<PicBean> data, int ivWidth, boolean isSelVideo) {
        this.context = context;
        this.data = data;
        this.ivWidth = ivWidth;
        this.isSelVideo = isSelVideo;
    }

    /**
     * 是否显示﹢
     */
    public ReleasePicAdapterV275(Activity context, ArrayList<PicBean> data, int ivWidth, boolean isAddIvShow,
                                 boolean isSelVideo) {
        this.context = context;
        this.data = data;
        this.ivWidth = ivWidth;
        // Setting this false also removes the delete button and progress display from every cell.
        isShowAddIv = isAddIvShow;
        this.isSelVideo = isSelVideo;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    /**
     * Without a video the cap is picCount + 1, e.g. 21 for the default 20; with isSelVideo it is
     * picCount itself. getCount and getView compare data.size() with this to decide whether the
     * add cell still fits.
     */
    public int getPicCount() {
        return isSelVideo ? picCount : (picCount + 1);
    }

    /**
     * Queues every bean not yet marked runnable on a three-thread pool, which is created on first
     * use. Submitting marks a bean runnable, so a bean waiting in the pool is not queued again.
     * Retry taps reset that mark.
     */
    public void startUpload() {
        // The pool is created lazily and dropped again by shutdownUpload, so a call after a
        // shutdown builds a fresh pool.
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newFixedThreadPool(3);
        }
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                final PicBean pBean = data.get(i);
                if (!pBean.isRunnable()) {
                    // The pic URL is the one looked up in the list once the result comes back.
                    final String picUrl = pBean.getPicUrl();
                    UploadPicRunnableV275 uploadRunnable = new UploadPicRunnableV275(pBean);// 创建一个任务
                    uploadRunnable.setOnIUploadListener(new IUploadListenerV275() {
                        @Override
                        public void onPreUpload() {
                            // Marks the bean as in flight and not yet finished before the upload
                            // starts.
                            pBean.setRunnable(true);
                            pBean.setIsloading(true);
                            pBean.setIsloadingfinished(false);
                        }

                        @Override
                        public void onPostUpload(BaseParamBean baseBean, int width, int height, String resultPicUrl) {
                            // 仅当此地址仍在列表中时处理结果
                            if (containsPicUrl(picUrl)) {
                                pBean.setIsloading(false);

                                // Success needs code 0 plus a parsed result whose first entry has
                                // a non-empty URL. Any other code, a missing result list or an
                                // empty URL leaves isloadingfinished false.
                                if (baseBean.getCode() == 0) {
                                    PicResponseInfoBean prBean =
                                            NetControllerV171.parseJsonToObj(baseBean.getData(), PicResponseInfoBean.class);
                                    if (prBean != null && prBean.getResult() != null && prBean.getResult().size() > 0 &&
                                            prBean.getResult().get(0) != null &&
                                            !Util.isEmpty(prBean.getResult().get(0).getUrl())) {
                                        // A bean with no media URL takes the returned URL as its
                                        // picId. A bean with a media URL takes it as mediaId, and
                                        // takes the resultPicUrl handed back by the runnable as
                                        // its picId.
                                        if (Util.isEmpty(pBean.getMediaUrl())) {
                                            pBean.setPicId(prBean.getResult().get(0).getUrl());
                                        } else {
                                            pBean.setMediaId(prBean.getResult().get(0).getUrl());
                                            pBean.setPicId(resultPicUrl);
                                        }
                                        pBean.setPicWidth(width);
                                        pBean.setPicHeight(height);
                                        pBean.setIsloadingfinished(true);
                                    } else {
                                        pBean.setIsloadingfinished(false);
                                    }
                                } else {
                                    pBean.setIsloadingfinished(false);
                                }
                                // 初始化sleepTime时间
                                sleepTime = SLEEP_TIME_CONSTANT;
                            }
                        }
                    });
                    pBean.setRunnable(true);
                    fixedThreadPool.execute(uploadRunnable);// 在未来某个时间执行注入进来的Runnable
                }
            }
        }

        // Only the first call that finds beans posts a tick; later calls rely on the chain already
        // running. A null or empty list instead removes pending ticks, clears the flag and shuts
        // the pool down, which interrupts running uploads.
        if (!isStartUpload && data != null && data.size() > 0) {
            isStartUpload = true;
            handler.sendEmptyMessage(FLAG_VIEW_CONTAINER);// 及时刷新UI
        } else if (data == null || data.size() <= 0) {
            handler.removeMessages(FLAG_VIEW_CONTAINER);// 退出当前任务
            isStartUpload = false;
            shutdownUpload();
        }
    }

    /**
     * Linear search using string equality on picUrl. A result counts as current if any remaining
     * bean has the same path, even when it is a different bean object.
     */
    private boolean containsPicUrl(String picUrl) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getPicUrl().equals(picUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones, and awaitTermination with a zero
     * timeout returns without waiting. The field is cleared only if that call returns normally, so
     * after an InterruptedException the old pool stays referenced.
     */
    public void shutdownUpload() {
        if (fixedThreadPool != null) {
            try {
                fixedThreadPool.shutdownNow();
                fixedThreadPool.awaitTermination(0, TimeUnit.NANOSECONDS);
                fixedThreadPool = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新数据,刷新Adapter
     *
     * @param picBean
     */
    public void add(PicBean picBean) {
        // A null list is replaced with a new one; the following notifyDataSetChanged then queues
        // the new bean for upload.
        if (data == null) {
            data = new ArrayList<PicBean>();
        }
        data.add(picBean);
        notifyDataSetChanged();
    }

    public void addAll(List<PicBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<PicBean>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list as it is, null included. A null or empty list makes the following
     * startUpload stop the ticks and shut the pool down.
     */
    public void refresh(ArrayList<PicBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // holders is emptied before the cells are rebound, so the tick drives only holders that
        // getView creates for the current data. startUpload then queues any bean added since the
        // last call.
        if (holders == null) {
            holders = new ArrayList<ViewHolder>();
        } else {
            holders.clear();
        }
        super.notifyDataSetChanged();
        startUpload();
    }

    /**
     * Counts beans only, never the add cell.
     */
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        // With the add cell shown: null data gives 1, five beans under a cap of 21 give 6, and 21
        // beans give 21 with no add cell. Without the add cell the count is just the bean count,
        // or 0 when data is empty.
        return this.isShowAddIv
                ? (data == null ? 1 : (data.size() < getPicCount() ? data.size() + 1 : data.size()))
                : (
                        Util.isEmpty(data) ? 0 : data.size()
        );
    }

    @Override
    public PicBean getItem(int position) {
        // Throws for the add cell's position, one past the last bean; getView does not call it for
        // that cell.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup root) {
        // convertView is ignored, so every call inflates a new cell and a new holder. Data cells
        // append that holder to holders, so repeated binds of one position between refreshes leave
        // several holders for it.
        convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.release_pic_item_v275, root, false);
        holder = new ViewHolder();
        holder.delBtn = (ImageButton) convertView.findViewById(R.id.release_pic_item_v275_delBtn);
        holder.playBtn = (ImageButton) convertView.findViewById(R.id.release_pic_item_v275_playIv);
        holder.bottomTv = (TextView) convertView.findViewById(R.id.release_pic_item_v275_bottomTv);
        holder.iv = (ProcessImageView) convertView.findViewById(R.id.release_pic_item_v275_iv);
        holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(ivWidth, ivWidth));
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv.setBackgroundResource(R.drawable.pic_item_bg);
        holder.iv.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.iv.setMaxHeight(ivWidth);
        holder.iv.setMaxWidth(ivWidth);
        holder.bottomTv.setVisibility(View.GONE);
        if (isShowAddIv) {// 判断是否显示﹢
            // The add cell is the last position and exists only while the bean count is below
            // getPicCount().
            if ((data == null || data.size() < getPicCount()) && position == getCount() - 1) {// 加减按钮
                holder.delBtn.setVisibility(View.GONE);
                holder.iv.setProgress(100);
                holder.bottomTv.setVisibility(View.GONE);
                // The hint background is chosen by position. With 3 beans the add cell sits at
                // position 3 and shows EG_PIC_RESIDS[3]; from position 20 on there is no hint and
                // the background stays white.
                if (position >= EG_PIC_RESIDS.length) {
                    holder.iv.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    holder.iv.setBackgroundResource(EG_PIC_RESIDS[position]);
                }
                holder.iv.setImageResource(R.drawable.release_pic_add_photo_v275);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 选择照片
                        if (ReleaseSecondHandActV275.INSTANCE != null) {
                            // Runs only while the static ReleaseSecondHandActV275.INSTANCE is set.
                            // Its imgList goes along as KEY_IMGLIST only when non-empty.
                            Intent picIntent = new Intent(context, ChoosePicV275.class);
                            if (ReleaseSecondHandActV275.INSTANCE.imgList != null &&
                                    ReleaseSecondHandActV275.INSTANCE.imgList.size() > 0) {
                                picIntent.putExtra("KEY_IMGLIST", ReleaseSecondHandActV275.INSTANCE.imgList);
                            }
                            context.startActivityForResult(picIntent, FLAG_TAKE_PIC);
                            context.overridePendingTransition(R.anim.activity_start_int_anim,
                                    R.anim.activity_start_out_anim);
                        }
                    }
                });
            } else {
                // 绑定数据
                holder.pBean = this.getItem(position);
                if (Util.isEmpty(holder.pBean.getMediaUrl())) {
                    holder.bottomTv.setVisibility(View.VISIBLE);// 主图|拍摄
                } else {
                    holder.bottomTv.setVisibility(View.GONE);
                }

                if (holders == null) {
                    holders = new ArrayList<ViewHolder>();
                }
                // Only data cells are registered for the Handler tick.
                holders.add(holder);
                // In state 0 with position at most 980, progress is about position / 10. For
                // example, position 500 gives (1000 - 500) / 1000 = 0.5 and a progress of 50. The
                // step then shrinks by 5 per bind and returns to 5 once it reaches 0 or less, so
                // position keeps growing.
                if (this.getItem(position).checkState() == 0 && this.getItem(position).getPosition() <= 98 * 10) {
                    float scaleProgress = ((float) (100 * 10 - this.getItem(position).getPosition())) / (100 * 10);
                    // 从100逐渐减少到0
                    holder.iv.setProgress((int) (100 - scaleProgress * 100));
                    this.getItem(position).setPosition(this.getItem(position).getPosition() +
                            this.getItem(position).getAddPosition());
                    // 随着位置偏移减少-5 当位置位移到0
                    this.getItem(position).setAddPosition(this.getItem(position).getAddPosition() - 5);
                    if (this.getItem(position).getAddPosition() <= 0) {
                        this.getItem(position).setAddPosition(5);
                    }
                } else if (this.getItem(position).checkState() == 1) {
                    // In state 1 the image view gets progress -1, and both the image and the play
                    // button become retry taps. A tap unmarks the bean, restarts its position at 0
                    // with a step of 50 and lets startUpload queue it again.
                    holder.iv.setProgress(-1);
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReleasePicAdapterV275.this.getItem(position).setRunnable(false);
                            ReleasePicAdapterV275.this.getItem(position).setPosition(0);
                            ReleasePicAdapterV275.this.getItem(position).setAddPosition(50);
                            startUpload();
                        }
                    });
                    holder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReleasePicAdapterV275.this.getItem(position).setRunnable(false);
                            ReleasePicAdapterV275.this.getItem(position).setPosition(0);
                            ReleasePicAdapterV275.this.getItem(position).setAddPosition(50);
                            startUpload();
                        }
                    });
                } else if (this.getItem(position).checkState() == 2) {
                    // State 2 shows full progress.
                    holder.iv.setProgress(100);
                }

                holder.delBtn.setVisibility(View.VISIBLE);//显示关闭按钮
                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the main picture hands the role to the new first bean, or to
                        // the second one when the first has a media URL. Example: from [video, A
                        // main, B], deleting A gives [video, B]; the first bean has a media URL,
                        // so B becomes main. A lone remaining bean with a media URL gets no main
                        // picture.
                        if (data.get(position).isMainPic()) {// 如果删除为主图
                            // 删除此图
                            data.remove(position);
                            // 检查数据个数是否大于0
                            if (data.size() > 0) {
                                // 在重新设置第一个为主图
                                if (!Util.isEmpty(data.get(0).getMediaUrl())) {// 如果第一个是视频，要将视频的下一个置为封面
                                    if (data.size() > 1) {
                                        data.get(1).setMainPic(true);
                                    }
                                } else {
                                    data.get(0).setMainPic(true);
                                }
                            }
                        } else {
                            // 删除此图
                            data.remove(position);
                        }
                        // The refresh rebuilds holders and reruns startUpload. A running upload
                        // for a removed bean still finishes, but containsPicUrl drops its result
                        // unless another bean has the same picUrl.
                        notifyDataSetChanged();
                    }
                });
                String loadUri = data.get(position).getPicUrl();

                holder.playBtn.setVisibility(View.GONE);
                holder.bottomTv.setVisibility(View.VISIBLE);// 主图|拍摄
                // A bean with a media URL ends with the play button shown and the main-picture
                // label hidden.
                if (!Util.isEmpty(data.get(position).getMediaUrl())) {
                    holder.bottomTv.setVisibility(View.GONE);
                    holder.playBtn.setVisibility(View.VISIBLE);
                }
                //主图
                if (data.get(position).isMainPic()) {// 由于可能更改了Adpater布局重新显示这里要置成null
                    holder.bottomTv.setText("主图");
                    holder.bottomTv.setOnClickListener(null);
                } else {
                    holder.bottomTv.setText("设为主图");
                    holder.bottomTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // UtilClick.isFastClick filters rapid repeat taps. The loop clears
                            // only the first bean it finds marked main, then marks this bean.
                            if (!UtilClick.isFastClick()) {
                                // 检测已经设为主图中的pos，将pos置为false
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).isMainPic()) {
                                        data.get(i).setMainPic(!data.get(i).isMainPic());
                                        break;
                                    }
                                }
                                // 将自己置为true
                                data.get(position).setMainPic(true);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }

                // 本地图片加上file://前缀
                loadUri = loadUri.startsWith("http://") || loadUri.startsWith("https://") ?
                        loadUri : ("file://" + loadUri);
                ImageLoader.getInstance().displayImage(loadUri, holder.iv);

            }
        } else {
            // Display-only cells get no delete button and no main-picture control. Their holder is
            // not registered, so the tick never updates them.
            holder.delBtn.setVisibility(View.GONE);
            String loadUri = data.get(position).getPicUrl();

            // A bean without a picId is decoded from its local path through UtilsCompressImg with
            // the arguments 200 and false. A bean with a picId is handed to ImageLoader with its
            // picUrl as it is.
            if (Util.isEmpty(data.get(position).getPicId())) {
                // 设置图片(并压缩)
                bitmap = UtilsCompressImg.getCompressBitmap(loadUri, 200, false);
                holder.iv.setImageBitmap(bitmap);
            } else {
                ImageLoader.getInstance().displayImage(loadUri, holder.iv);
            }
        }
        return convertView;
    }

    /**
     * Exposes the handler that carries the progress ticks, so messages with FLAG_VIEW_CONTAINER
     * can be posted or removed outside the adapter.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Last compressed bitmap from the display-only branch of getView; each such bind overwrites
     * it.
     */
    private Bitmap bitmap;

    /**
     * 照片空位展示的图片资源
     */
    private int[] EG_PIC_RESIDS = {R.drawable.eg1, R.drawable.eg2, R.drawable.eg3, R.drawable.eg4, R.drawable.eg5,
            R.drawable.eg6, R.drawable.eg7, R.drawable.eg8, R.drawable.eg9, R.drawable.eg10, R.drawable.eg11,
            R.drawable.eg12, R.drawable.eg13, R.drawable.eg14, R.drawable.eg15, R.drawable.eg16, R.drawable.eg17,
            R.drawable.eg18, R.drawable.eg19, R.drawable.eg20};

    /**
     * Views of one cell plus the bean it shows; pBean stays null for the add cell.
     */
    class ViewHolder {
        ProcessImageView iv;
        TextView bottomTv;
        public Object convertView;
        ImageButton delBtn;
        ImageButton playBtn;
        boolean isNeedHandle = false;
        PicBean pBean;

        /**
         * Called by the Handler tick with the holder's index in holders. A tap opens ScanPicAct at
         * the item's index in the list, with the whole list.
         */
        public void handleUpload(final int position) {
            // The tick leaves a cell untouched when its bean has an empty picUrl.
            if (pBean != null && !Util.isEmpty(pBean.getPicUrl())) {
                // The viewer tap is set first on every tick; in state 1 the retry tap below
                // replaces it.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到Scan
                        Intent intent = new Intent(context, ScanPicAct.class);
                        intent.putExtra("position", data.indexOf(pBean));
                        intent.putExtra("KEY_IMGLIST", data);
                        context.startActivity(intent);
                    }
                });

                // Progress uses the same mapping as getView, e.g. position 300 gives 30. Here the
                // step drops by a random 1 to 5 per tick while it is at least 10, so once below 10
                // it stops shrinking and progress keeps creeping up until position passes 980.
                if (pBean.checkState() == 0 && pBean.getPosition() <= 98 * 10) {
                    float scaleProgress = ((float) (100 * 10 - pBean.getPosition())) / (100 * 10);
                    iv.setProgress((int) (100 - scaleProgress * 100));
                    pBean.setPosition(pBean.getPosition() + pBean.getAddPosition());
                    if (pBean.getAddPosition() >= 10) {
                        pBean.setAddPosition(pBean.getAddPosition() - (int) (1 + Math.random() * 5));
                    }
                } else if (pBean.checkState() == 1) {
                    iv.setProgress(-1);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pBean.setRunnable(false);
                            pBean.setPosition(0);
                            // (int) (1 + random * 50) gives a starting step from 1 to 50.
                            pBean.setAddPosition((int) (1 + Math.random() * 50));
                            startUpload();
                        }
                    });
                } else if (pBean.checkState() == 2) {
                    // 隐藏ProgressBar
                    iv.setProgress(100);
                }
            }
        }
    }
}
