/*
 * Shows the pictures picked for a post in a grid, with an optional trailing add tile, and uploads
 * each picture on a pool of three threads. Every notifyDataSetChanged calls startUpload, which
 * submits each bean not yet marked runnable and starts one self-rescheduling handler loop. Each
 * loop tick asks every recorded ViewHolder to redraw a simulated progress bar from its bean's
 * position and addPosition. The upload listener writes the loading flags that checkState reads to
 * end that simulation. shutdownUpload stops the loop and the pool, and startUpload builds a new
 * pool when needed.
 */
package com.MIRIVO.sph.adapter;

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

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PicResponseInfoBean;
import com.MIRIVO.sph.listener.IUploadListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.net.UploadPicRunnable;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.MIRIVO.sph.widget.ProcessImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 发帖的Adapter,主要处理图片显示及上传
 * 
 */
public class ReleasePicAdapterV260 extends FatherBaseAdapter {
	/**
	 * Last holder built by getView; it is overwritten on every call.
	 */
	private ViewHolder holder;
	private List<PicBean> data;
	/**
	 * Holders the handler loop updates; getView appends one for each picture tile it draws.
	 */
	private List<ViewHolder>holders;
	private int ivWidth;
	private boolean isShowBottomShow = true;// 底部显示的TextView
	private boolean isShowAddIv = true;// 是否显示最后一个加号按钮
	private ExecutorService fixedThreadPool;// 上传线程池
	private boolean isStartUpload = false;
	private final int FLAG_VIEW_CONTAINER = 0x123;
	private final int SLEEP_TIME_CONSTANT  = 100;
	/**
	 * Delay between loop ticks: it starts at 100 ms and grows by 10 per tick, so after five ticks
	 * it is 150. It is reset when an upload returns for a picture still in the list, or when the
	 * list empties.
	 */
	private int sleepTime = SLEEP_TIME_CONSTANT;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loop reschedules itself only while data is non-empty, so an empty list ends the
			// chain.
			if(msg.what == FLAG_VIEW_CONTAINER){
				if(holders != null && holders.size() > 0){
					for(int i = 0 ;i<holders.size();i++){
						holders.get(i).handleUpload();
					}
				}
				if(data !=null && data.size()>0){
					handler.sendEmptyMessageDelayed(FLAG_VIEW_CONTAINER, sleepTime);
					// Added after sending, so the first repeat waits 100 ms and the next 110 ms.
					sleepTime+= 10;
				}else{
					sleepTime = SLEEP_TIME_CONSTANT;
					handler.removeMessages(FLAG_VIEW_CONTAINER);
				}
			}
		};
	};
	/**
	 * Caps the picture count; getCount drops the add tile once data reaches this size.
	 */
	private int picCount = 9;// 默认图片张数为9张
	private Bitmap bitmap;// 压缩后用于显示的图片
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public int getPicCount() {
		return picCount;
	}
	public void startUpload(){
		// The pool is nulled by shutdownUpload, so it is rebuilt here on the next start.
		if(null == fixedThreadPool){// 如果线程池为null，则创建线程池
			fixedThreadPool= Executors.newFixedThreadPool(3);// 同时上传3张
		}
		
		if(data != null && data.size() > 0){
		for(int i = 0;i<data.size(); i++){
			final PicBean pBean = data.get(i);
			// Only beans not yet marked runnable are submitted. Submitting sets the mark, and a
			// retry click clears it so the picture is submitted again.
			if(!pBean.isRunnable()){
				
				String picUrl = "";
				// A non-empty tag picture URL is uploaded in place of the plain picture URL.
				if(Util.isEmpty(pBean.getTagPicUrl())){
					picUrl = pBean.getPicUrl();
				}else{
					picUrl = pBean.getTagPicUrl();
				}
				
			final UploadPicRunnable uploadRunnable = new UploadPicRunnable(picUrl);// 上传
			final String picUrl_temp = picUrl;
			uploadRunnable.setOnIUploadListener(new IUploadListener() {
					@Override
					public void onPreUpload() {
						pBean.setRunnable(true);// 标志已经不是第一次进入
						pBean.setIsloading(true);// 标志正在上传
						pBean.setIsloadingfinished(false);
					}

					@Override
					public void onPostUpload(BaseParamBean baseBean,
							int picWidth, int picHeight) {
						// Results for a picture deleted meanwhile are dropped. The match is by
						// picUrl, so another bean with the same path still counts.
						if(containsPicUrl(pBean.getPicUrl())){// 存在才给赋值，只有当任务不被取消时才会发生存在图片
							pBean.setIsloading(false);
						if (baseBean.getCode() == 0) {// 上传完成
							PicResponseInfoBean prBean = NetControllerV171
									.parseJsonToObj(baseBean.getData(),
											PicResponseInfoBean.class);
							// Success needs a non-empty URL in the first result entry; any other
							// reply leaves the bean unfinished.
							if (prBean != null
									&& prBean.getResult() != null
									&& prBean.getResult().size() > 0
									&& prBean.getResult().get(0) != null
									&& !Util.isEmpty(prBean.getResult().get(0)
											.getUrl())) {// 已经上传上去了pic
								pBean.setPicId(prBean.getResult().get(0)
										.getUrl());// picid其实算是pic的访问地址
								pBean.setPicWidth(picWidth);
								pBean.setPicHeight(picHeight);
								pBean.setIsloadingfinished(true);// 标志已经上传完毕
							} else {// result为null，按理论上来说是不可能的
								pBean.setIsloadingfinished(false);
							}
						} else {// 上传失败
							pBean.setIsloadingfinished(false);

						}
						sleepTime = SLEEP_TIME_CONSTANT;
						}
					}
				});
		// Marked before execute so that a notifyDataSetChanged before onPreUpload runs cannot
		// submit the same bean twice.
		pBean.setRunnable(true);
		fixedThreadPool.execute(uploadRunnable);
			}
		}
	  }
		
		// isStartUpload keeps a single message chain running; without it each data change would
		// start another loop.
		if(!isStartUpload&& data != null && data.size() > 0){
			isStartUpload = true;
			handler.sendEmptyMessage(FLAG_VIEW_CONTAINER);
		}else if(data == null || data.size() <= 0){
			handler.removeMessages(FLAG_VIEW_CONTAINER);
			isStartUpload = false;
			shutdownUpload();
		}
	}
	
	/**
	 * Linear scan by equals; every bean's picUrl must be non-null.
	 */
	private boolean containsPicUrl(String picUrl){
		if(data !=null && data.size()>0){
			for(int i = 0;i<data.size();i++){
				if(data.get(i).getPicUrl().equals(picUrl)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * shutdownNow interrupts uploads in progress, so their listeners may still fire or may not.
	 */
	public void shutdownUpload() {
		handler.removeMessages(FLAG_VIEW_CONTAINER);
		isStartUpload = false;
		if (fixedThreadPool != null) {
			try {
				fixedThreadPool.shutdownNow();
				// A zero timeout returns at once rather than waiting for the threads.
				fixedThreadPool.awaitTermination(0, TimeUnit.NANOSECONDS);// 结束
				fixedThreadPool = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	public ReleasePicAdapterV260(List<PicBean> data, int ivWidth) {
		this.data = data;
		this.ivWidth = ivWidth;
	}

	public ReleasePicAdapterV260(List<PicBean> data, int ivWidth,
			boolean isAddIvShow) {
		this.data = data;
		this.ivWidth = ivWidth;
		this.isShowAddIv = isAddIvShow;
	}
	
	public void setBottomTvShow() {
		isShowBottomShow = false;
	}
	
	/**
	 * Goes through notifyDataSetChanged, so the new picture is submitted for upload straight away.
	 */
	public void add(PicBean picBean) {
		if (null == data) {
			data = new ArrayList<PicBean>();
		}
		this.data.add(picBean);
		this.notifyDataSetChanged();
	}
	public void addAll(List<PicBean> data) {
		if (null == this.data) {
			this.data = new ArrayList<PicBean>();
		}
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the list; beans already marked runnable are not submitted again.
	 */
	public void refresh(List<PicBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		startUpload();
	}
	
	public int getSize() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getCount() {
		// With picCount 9: four pictures give 5 tiles, nine give 9, and a null list gives just the
		// add tile.
		if (isShowAddIv)
			return data == null ? 1 : data.size() < getPicCount() ? data
					.size() + 1 : data.size();
		else
			return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public PicBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup root) {
		// A new view and holder are inflated on every call; convertView is not reused.
		view = LayoutInflater.from(root.getContext()).inflate(
				R.layout.release_pic_item_v260, root, false);
		holder = new ViewHolder();
		holder.delBtn = (ImageButton) view
				.findViewById(R.id.release_pic_item_v260_delBtn);
		holder.bottomTv = (TextView) view
				.findViewById(R.id.release_pic_item_v260_bottomTv);
		holder.iv = (ProcessImageView) view
				.findViewById(R.id.release_pic_item_v260_iv);
		holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(ivWidth,
				ivWidth));
		holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.iv.setBackgroundResource(R.drawable.pic_item_bg);//背景
		holder.iv.setBackgroundColor(Color.parseColor("#ffffff"));
		holder.iv.setMaxHeight(ivWidth);
		holder.iv.setMaxWidth(ivWidth);
		holder.bottomTv.setVisibility(View.GONE);
		// A picture tile when the list is full or this is not the last position; otherwise it is
		// the add tile.
		if (isShowAddIv)
			if (null != data && data.size() >= getPicCount()
					|| position != getCount() - 1) {
				if (position == 0 && isShowBottomShow) {// 显示第一张该底部字样
					holder.bottomTv.setVisibility(View.VISIBLE);
				}
				holder.pBean = getItem(position);
				if(holders == null){
					holders = new ArrayList<ViewHolder>();
				}
				holders.add(holder);
				holder.iv.setOnClickListener(null);
				// Progress is 100 - (1000 - position) / 10, so position 0 gives 0 and 500 gives
				// 50. Nothing advances past 980, which holds the bar near 98 until the state
				// changes.
				if(getItem(position).checkState() == 0 && getItem(position).getPosition() <= 980){
					float scaleProgress = ((1000-getItem(position).getPosition())/1000F);
					holder.iv.setProgress((int) (100-scaleProgress*100));
				    getItem(position).setPosition(getItem(position).getPosition()+getItem(position).getAddPosition());
				    // The step shrinks by 5 on each draw, for example 50, 45, 40, and drops back
				    // to 5 once it reaches zero.
				    getItem(position).setAddPosition(getItem(position).getAddPosition()-5);
				    if(getItem(position).getAddPosition() <= 0){
				    	getItem(position).setAddPosition(5);
				    }
				}else if(getItem(position).checkState() == 1){// 上传失败
					// -1 marks failure, and a click resets the simulation and resubmits the bean.
					holder.iv.setProgress(-1);
					holder.iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//重新开始
							getItem(position).setRunnable(false);
							getItem(position).setPosition(0);
							getItem(position).setAddPosition(50);
							startUpload();
						}
					});
				}else if(getItem(position).checkState() == 2){
					holder.iv.setProgress(100);
				}
				holder.delBtn.setVisibility(View.VISIBLE);
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by the captured position. The resulting startUpload call and the
						// containsPicUrl check in the listener handle the removed picture's
						// pending upload.
						data.remove(position);
						notifyDataSetChanged();
					}
				});
				String loadUri = data.get(position).getPicUrl();
				if (Util.isEmpty(data.get(position).getPicId())) {// 说明是本地图片路径
					bitmap = UtilsCompressImg.getCompressBitmap(loadUri, 200, false);
					holder.iv.setImageBitmap(bitmap);//压缩后的图片
				} else {// 已上传的图片，用ImageLoader加载
					if (!loadUri.startsWith("http://")&&!loadUri.startsWith("https://"))
						loadUri = "file://" + loadUri;
					ImageLoader.getInstance().displayImage(loadUri,
							holder.iv);
				}
			} else {
				holder.delBtn.setVisibility(View.GONE);
				holder.iv.setProgress(100);
				holder.iv.setImageResource(R.drawable.icon_photo);
			}
		else {
			// Without the add tile, every position is a picture and no progress is drawn.
			holder.delBtn.setVisibility(View.GONE);
			String loadUri = data.get(position).getPicUrl();
			if (Util.isEmpty(data.get(position).getPicId())) {// 说明直接显示
				bitmap = UtilsCompressImg.getCompressBitmap(loadUri, 200, false);
				holder.iv.setImageBitmap(bitmap);//压缩后的图片
			} else {// 已上传的图片，用ImageLoader加载
				ImageLoader.getInstance().displayImage(
						loadUri,
						holder.iv);
			}
		}
		return view;
	}

	class ViewHolder {
		ProcessImageView iv;// 显示上传进度的图片
		TextView bottomTv;// 底部显示第一张的tv
		ImageButton delBtn;// 删除图片的按钮
		boolean isNeedHandle = false;//是否需要处理中
		PicBean pBean;
		public void handleUpload(){
			if(pBean != null){
				iv.setOnClickListener(null);
				// Same formula as getView. Here the step falls by a random 1 to 5 only while it is
				// at least 10, so it settles between 5 and 9. For example, 10 becomes 5 to 9.
				if(pBean.checkState() == 0 && pBean.getPosition() <= 980){
					float scaleProgress = ((1000-pBean.getPosition())/1000F);
					iv.setProgress((int) (100-scaleProgress*100));
					pBean.setPosition(pBean.getPosition()+pBean.getAddPosition());
					if(pBean.getAddPosition() >= 10){
						pBean.setAddPosition(pBean.getAddPosition()-(int)((Math.random()*5)+1));
					}
				}else if(pBean.checkState() == 1){// 上传失败
					iv.setProgress(-1);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//重新开始
							pBean.setRunnable(false);
							pBean.setPosition(0);
							// A retry restarts with a random step from 1 to 50.
							pBean.setAddPosition((int)(Math.random()*50)+1);
							startUpload();
						}
					});
				}else if(pBean.checkState() == 2){
					iv.setProgress(100);
				}
			}
		
	 }
  }
}
