/*
 * Shows a user's real-name verification details from the AuthBean passed in the "bean" intent
 * extra and submits them. init adds one text row each for name and ID number, plus rows for
 * WeChat, Weibo, Taobao shop link and store address when those are not empty. The commit button
 * starts three image loads (ID front, business license, ID back); bitmapHandler waits for all
 * three to report before commit encodes the bitmaps and posts every field to
 * "merchant/auth/apply". onNetResult records the outcome and onNetComplete then either shows the
 * success layout, goes back, or shows the error message. Every back path returns COMMIT_SUCC as
 * the result code.
 */
package com.MIRIVO.sph;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AuthBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AuthenticateInfoAct extends BaseTouchBackActivity implements View.OnClickListener,OnNetResultListenerV170{

	
	//往 Activity返回结果的标识
	public static final int COMMIT_SUCC = 0x249;
	
	//标题控件
	private TextView titleTv;
	//返回控件
	private ImageButton backBtn;
	//提交按钮
	private Button commitBtn;
	//rootLayout
	private LinearLayout rootLayout;
	//真实姓名
	private TextView nameT;
	//身份证号码
	private TextView idT;
	//successLayout
	private LinearLayout succLayout;
	//返回首页
	private Button succBtn;
	//id
	private LinearLayout idLayout;
	//name
	private LinearLayout nameLayout;
	//接收 bean
	private AuthBean bean;
	//LayoutInflater
	private LayoutInflater inflater;
	//bmp
	private Bitmap faceBmp;// 用于存储图片的Bitmap
	private Bitmap backBmp;// 用于存储图片的Bitmap
	private Bitmap LisBmp;// 用于存储图片的Bitmap
	// 网络请求控制器
	private NetControllerV171 mNetController;
	//bol 
	boolean isSucc;
	//用于保存 错误弹出信息
	String errMsg;
	//错误返回码
	private int errCode;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_authenticate_info);
		// Created here because setContentView runs before init and before any click, so commit
		// always has a controller.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn    = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv    = (TextView)findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		succLayout = (LinearLayout) findViewById(R.id.act_authenticate_info_succ_layout);
		commitBtn  = (Button) findViewById(R.id.act_authenticate_info_commitBtn);
		rootLayout = (LinearLayout) findViewById(R.id.act_authenticate_info_layout);
		succBtn    = (Button) findViewById(R.id.layout_auth_succ_btn);
	}
	
	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		titleTv.setText("实名认证");
		commitBtn.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		// init dereferences bean right away, so the activity expects the "bean" extra to be
		// present.
		bean = (AuthBean) getIntent().getSerializableExtra("bean");
		succBtn.setOnClickListener(this);
		// Each row inflates its own copy of the same item layout. With a null parent, the item
		// root's layout params are not applied.
		nameLayout = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
		idLayout   = (LinearLayout)inflater.inflate(R.layout.item_authenticate_info, null);
		nameT      = (TextView) nameLayout.findViewById(R.id.item_auth_info_text);
		idT        = (TextView) idLayout.findViewById(R.id.item_auth_info_text);
		nameT.setText("真实姓名：\t"+bean.getRealName());
		idT.setText("身份证号：\t"+bean.getIdcard());
		rootLayout.addView(nameLayout);
		rootLayout.addView(idLayout);
		// Each optional row is added only when its field passes Util.isEmpty as non-empty, so rows
		// appear in a fixed order with the blank ones skipped.
		if(!Util.isEmpty(bean.getWechatId())){//微信账号
			LinearLayout wechatLayout  = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView     wechatT  = (TextView) wechatLayout.findViewById(R.id.item_auth_info_text);
			wechatT.setText("微信账号：\t"+bean.getWechatId());
			rootLayout.addView(wechatLayout);
		}
		if(!Util.isEmpty(bean.getSinaId())){// 微博账号
			LinearLayout weiboLayout  = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView     weiboT  = (TextView) weiboLayout.findViewById(R.id.item_auth_info_text);
			weiboT.setText("微博账号：\t"+bean.getSinaId());
			rootLayout.addView(weiboLayout);
		}
		if(!Util.isEmpty(bean.getTbLink())){// 淘宝店铺链接
			LinearLayout taobaoLayout  = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView     taobaoT  = (TextView) taobaoLayout.findViewById(R.id.item_auth_info_text);
			taobaoT.setText("淘宝店铺链接：\t"+bean.getTbLink());
			rootLayout.addView(taobaoLayout);
		}
		if(!Util.isEmpty(bean.getAddress())){// 实体店地址
			LinearLayout storeLayout  = (LinearLayout) inflater.inflate(R.layout.item_authenticate_info, null);
			TextView     storeT  = (TextView) storeLayout.findViewById(R.id.item_auth_info_text);
			storeT.setText("实体店地址：\t"+bean.getAddress());
			rootLayout.addView(storeLayout);
		}
	}
	@Override
	protected void back() {
		// The same result code is set on every exit, including the error-code-1 path and the
		// success button.
		this.setResult(AuthenticateInfoAct.COMMIT_SUCC);
		super.back();
	}
	@Override
	public void onBackPressed() {
		back();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn://返回
			back();
			break;
		case R.id.act_authenticate_info_commitBtn://提交
			// Submitting first loads the three images; the request is sent later from
			// bitmapHandler, not from here.
			readBitmapBySd();
			break;
		case R.id.layout_auth_succ_btn://success btn
			back();
			break;
		default:
			break;
		}
	}
	private void commit(){
		// keys and values are matched by position, so the two argument lists must keep the same
		// order. authId is turned into a string by concatenation.
		String[] keys = mNetController.getStrArr("realName", "idcard", "idcardFront", "idcardBack",
				"wechatId", "sinaId", "tbLink", "address", "license","authId");
		String[] values = mNetController.getStrArr(bean.getRealName(),bean.getIdcard(),
				CommonUtils.bitmaptoString(faceBmp), CommonUtils.bitmaptoString(backBmp), 
				bean.getWechatId(), bean.getSinaId(), bean.getTbLink(),
				bean.getAddress(), CommonUtils.bitmaptoString(LisBmp),bean.getAuthId()+"");
		// The activity passes itself as the listener, so the outcome arrives in onNetResult and
		// then onNetComplete.
		mNetController.requestNet(true, "merchant/auth/apply", keys, values, this, false,false,0,null);
	}
	
	// 三张图片都加载结束（成功或失败）后提交
	private Handler bitmapHandler = new Handler(){
		private boolean isbackbmpf;// 反面读取完成
		private boolean isfacebmpf;// 正面读取完成
		private boolean islicebmpf;// 营业执照读取完成
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://正面
				isfacebmpf = true;
				if(isbackbmpf && isfacebmpf && islicebmpf){
					// The flags are cleared before committing, so a later submit needs three new
					// messages before it posts again.
					isbackbmpf = isfacebmpf = islicebmpf = false;
					commit();
				}
				
				break;
			case 2://营业
				islicebmpf = true;
				if(isbackbmpf && isfacebmpf && islicebmpf){
					isbackbmpf = isfacebmpf = islicebmpf = false;
					commit();
				}
				break;
			case 3://反面
				isbackbmpf = true;
				if(isbackbmpf && isfacebmpf && islicebmpf){
					isbackbmpf = isfacebmpf = islicebmpf = false;
					commit();
				}
				break;
			}
		}
	};
	
	
	private void readBitmapBySd() {
		// The loading dialog stays up until onNetComplete dismisses it.
		ViewUtils.showLoadingDialog(this,true);
		//正面读取
		ImageLoader.getInstance().loadImage(bean.getIdcardFront(),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// A failed load still counts as finished. The submit then goes ahead with whatever
				// faceBmp currently holds.
				bitmapHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				faceBmp = bitmap;
				bitmapHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {}
		});
		//营业执照读取
		ImageLoader.getInstance().loadImage(bean.getLicense(),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				bitmapHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				LisBmp = bitmap;
				bitmapHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {}
		});
		//反面读取
		ImageLoader.getInstance().loadImage(bean.getIdcardBack(),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				bitmapHandler.sendEmptyMessage(3);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				backBmp = bitmap;
				bitmapHandler.sendEmptyMessage(3);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			// Cancels any pending request so no result is delivered after the activity is gone.
			mNetController.cancelTask();
		}
	}
	@Override
	public void onLoadCache(Object arg0) {}
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 is success. Code 1 sets errCode so completion goes back instead of toasting. Any
		// other code keeps the server message for the toast.
		if(baseBean.getCode() == 0){
			isSucc = true;
		}else if(baseBean.getCode() == 1){
			errCode = 1;
			isSucc = false;
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if(isSucc){
			// On success, the seller space refresh listener is notified if one is registered. The
			// success layout then takes over, and its button leaves the screen.
			if (SphApplication.getInstance()!=null&&SphApplication.getInstance().sellerofMineSpaceRefreshListener!=null) {
				SphApplication.getInstance().sellerofMineSpaceRefreshListener.onClick(null, null, 0);
			}
			succLayout.setVisibility(View.VISIBLE);
		}else{
			if(errCode == 1){
				back();
			}else{
				SToast.showToast(errMsg,this);
			}
		}
	}
}
