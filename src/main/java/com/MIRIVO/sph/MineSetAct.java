/*
 * Settings screen for the user account area: it wires a fixed list of setting rows to click
 * actions, measures two cache directories on a background thread, and lets the user clear those
 * caches or log out. The measuring and clearing threads report back through the shared handler
 * with message codes 0 and 1, and those results are written into the cache row on the main thread.
 * The isStop flag is shared by the threads, the handler and the lifecycle methods, so results that
 * arrive after the screen is destroyed are dropped. The base class calls setContentView, findView
 * and init; init needs the views that findView looks up.
 */
package com.MIRIVO.sph;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Click actions for every clickable row, the back button and the logout button go through the
 * single onClick switch, which picks the action by view id.
 */
public class MineSetAct extends BaseTouchBackActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView titleTv;
	
	private MineFragmentItem aboutItem,returnGoodsItem,toChatItem,cleanCache,
							 toPhoneItem,qqItem,versionInfoItem,changeBaseUrlItem,
                             pushInfoItem;
	private Button logoutBtn;
	
	private String curVerName;
	private SPHDialog dialog; //拨打客服电话
	/**
	 * Total cache size, written by the background thread in init and read by the handler. The
	 * handler treats it as megabytes.
	 */
	private double cacheSize;
	/**
	 * Kept in a field so that its own button listeners, created before it is assigned, can hide it
	 * when tapped.
	 */
	private SPHDialog exitDialog; //确定退出登录
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_mine_set);
        // Arms the background threads and the handler. The field starts as true, and onDestroy
        // sets it back to true, so results are only shown while the screen is alive.
        isStop = false;
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		// The right button of the shared top bar is hidden but still takes up space, which keeps
		// the title in place.
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		aboutItem  = (MineFragmentItem) findViewById(R.id.act_mine_set_aboutItem);
		toChatItem = (MineFragmentItem) findViewById(R.id.act_mine_set_2ChatItem);
        pushInfoItem = (MineFragmentItem) findViewById(R.id.act_mine_set_pushInfo_Item);
		cleanCache = (MineFragmentItem) findViewById(R.id.act_mine_set_cleanCache_Item);
		toPhoneItem  = (MineFragmentItem) findViewById(R.id.act_mine_set_2PhoneItem);
		versionInfoItem  = (MineFragmentItem) findViewById(R.id.act_mine_set_versionInfoItem);
		returnGoodsItem = (MineFragmentItem) findViewById(R.id.act_mine_set_returnGoods_Item);
		qqItem  = (MineFragmentItem) findViewById(R.id.act_mine_set_qqItem);
		changeBaseUrlItem = (MineFragmentItem) findViewById(R.id.act_mine_set_changeBaseUrlItem);
		
		logoutBtn = (Button) findViewById(R.id.act_mine_set_logoutBtn);
	}

	@Override
	protected void init() {
		/**
		 * 开启线程来计算cache中有多大
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//计算缓存文件夹
				if(!Util.isEmpty(FileUtils.getDir("tempdata"))){
					// Plain assignment, not +=, so each run of init starts the total from this
					// directory. If this directory name is empty, the total keeps its earlier
					// value, which is 0 on first use.
					cacheSize =  FileUtils.getSize(new File(FileUtils.getDir("tempdata")));
				}
			
				//计算缓存数据文件夹
				if(!Util.isEmpty(FileUtils.getDir("cache_data"))){				
					cacheSize += FileUtils.getSize(new File(FileUtils.getDir("cache_data")));
				}
				// The check runs after the slow size calculation, so a screen destroyed in the
				// meantime gets no message.
				if (!isStop) {
					handler.sendEmptyMessage(0);
				}				
			}
		}).start();
		
		// The base-URL switch row has a click listener but is hidden, so it cannot be reached from
		// this screen as shown.
		changeBaseUrlItem.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(this);
		
		changeBaseUrlItem.setOnClickListener(this);
		
		titleTv.setText("设置");
		
		aboutItem.setItemName("关于我们");
		aboutItem.setLeftVisibility(View.GONE);
		toChatItem.setItemName("超级客服在线 ");
		toChatItem.setVisibility(View.GONE);

        pushInfoItem.setItemName("消息通知");
        pushInfoItem.setLeftVisibility(View.GONE);
		
		cleanCache.setItemName("清除缓存");
		cleanCache.setLeftVisibility(View.GONE);
		
		toPhoneItem.setItemName("客服400-000-0000");
		toPhoneItem.setVisibility(View.GONE);
		
		// The row displays the installed versionName. If the package lookup throws, packInfo stays
		// null and the fallback "1.0" is displayed instead.
		PackageManager packageManager = SphApplication.getInstance().getPackageManager();  
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(SphApplication.getInstance().getPackageName(),
			                                                       0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(packInfo == null){
			curVerName = "1.0";//获取失败时使用默认版本号
		}else{
			curVerName = packInfo.versionName;
		}
		versionInfoItem.setItemName("版本信息"+" V"+curVerName);
		versionInfoItem.setLeftVisibility(View.GONE);
		
		returnGoodsItem.setItemName("关于退货");
		returnGoodsItem.setVisibility(View.GONE);
		
		qqItem.setItemName("官方QQ群：100000000");
		qqItem.setVisibility(View.GONE);
		
		versionInfoItem.setLongBottomLineVisibility(View.VISIBLE);
		
		aboutItem.setleftImg(R.drawable.mine_icon_aboutus);
		returnGoodsItem.setleftImg(R.drawable.mine_icon_returngs);
		toChatItem.setleftImg(R.drawable.mine_icon_2chat);
		cleanCache.setleftImg(R.drawable.me_clean_icon26);
		toPhoneItem.setleftImg(R.drawable.mine_icon_2phone);
		qqItem.setleftImg(R.drawable.mine_icon_qq);
		versionInfoItem.setleftImg(R.drawable.mine_icon_versioninfo);
		
		aboutItem.setOnClickListener(this);
		toChatItem.setOnClickListener(this);
        pushInfoItem.setOnClickListener(this);
		cleanCache.setOnClickListener(this);
		toPhoneItem.setOnClickListener(this);
		versionInfoItem.setOnClickListener(this);
		returnGoodsItem.setOnClickListener(this);
		qqItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		// The update badge follows the stored flag from PreferenceUtils, and is read only once,
		// when the screen is built.
		if(PreferenceUtils.isNeedToUpdate(this)){
			versionInfoItem.setUpdateImgVisibility(View.VISIBLE);
		}else{
			versionInfoItem.setUpdateImgVisibility(View.GONE);
		}
		// Logout is offered only to a logged-in user. The confirm action of the logout dialog
		// hides the button again.
		if(PreferenceUtils.isLogin(this)){
			logoutBtn.setVisibility(View.VISIBLE);
		}else{
			logoutBtn.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Runs on the thread that created the activity, so the background threads reach the views only
	 * through messages. Code 0 carries the measured size and code 1 signals that clearing has
	 * finished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){// 缓存
				if(isStop){
					return;
				}
				cleanCache.setRightValuesTvColor(getResources().getColor(R.color.e));
				// The unit is chosen by size. For 3.5 the text is "3.50MB". For 0.25 the value is
				// multiplied by 1024 and the text is "256.00KB". A total of 0 hides the value.
				if(cacheSize>0){
					cleanCache.setRightValueTvVisibility(View.VISIBLE);
					// The "#.00" pattern has no required integer digit, so 0.0005 MB becomes 0.512
					// and is shown as ".51KB".
					if (cacheSize >= 1) {
                        cleanCache.setRightValuesTvText(new DecimalFormat(
                                "#.00").format(cacheSize)
                                + "MB");
                    } else {
                        cleanCache.setRightValuesTvText(new DecimalFormat(
                                "#.00").format(cacheSize*1024)
                                + "KB");
                    }
				}else {
					cleanCache.setRightValueTvVisibility(View.INVISIBLE);;
				}
			}else if(msg.what ==1){
				if(isStop){
					return;
				}
				
				// Closes the loading dialog that the cleanCache click opened, then hides the size
				// text, since the cache has been cleared.
				ViewUtils.dismissLoadingDialog(MineSetAct.this);
				cleanCache.setRightValueTvVisibility(View.INVISIBLE);;
			}
		}
	};
	private boolean isStop = true;
	@Override
	public void onClick(View v) {
		Intent intent;
		// The Intent is declared once and reused by the cases. Each web page row passes a title
		// and a URL under the keys key_title and key_url.
		switch (v.getId()) {
		case R.id.act_mine_set_aboutItem:
		    MobclickAgent.onEvent(this, "about_us");
	        intent = new Intent(this, WebViewClientAct.class);
            intent.putExtra("key_title", "关于我们");
            intent.putExtra("key_url", "http://m.store.example/activity/AppViews/About.html");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_start_int_anim,
                                      R.anim.activity_start_out_anim);
			break;
		case R.id.act_mine_set_returnGoods_Item:
			intent = new Intent(this, WebViewClientAct.class);
			intent.putExtra("key_title", "退换货政策");
			intent.putExtra("key_url", "http://m.store.example/activity/AppViews/RefundPolicy.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim,
			                          R.anim.activity_start_out_anim);
			break;
        case R.id.act_mine_set_pushInfo_Item:
            startActivity(new Intent(this, PushMsgSetAct.class));
            break;
		case R.id.act_mine_set_cleanCache_Item:
			// The dialog is shown first and stays up until the handler receives message 1. Passing
			// false presumably makes it non-cancelable, but that depends on ViewUtils.
			ViewUtils.showLoadingDialog(MineSetAct.this, false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The same directory names and the same empty-name checks as the size
					// calculation in init, so clearing removes what was measured.
					if (!Util.isEmpty(FileUtils.getDir("tempdata"))) {
						FileUtils.deleteAll(new File(FileUtils.getDir("tempdata")));
					}
					if (!Util.isEmpty(FileUtils.getDir("cache_data"))) {
						FileUtils.deleteAll(new File(FileUtils
								.getDir("cache_data")));
					}

					// If the screen is destroyed while deleting, no message is sent and the
					// loading dialog is not closed by this code.
					if (!isStop) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
			
			
			break;
		case R.id.act_mine_set_2ChatItem: // 在线客服
		    MobclickAgent.onEvent(this, "service_online");
		    // Logged-in users go straight to the chat session. Others are counted with an
		    // analytics event and sent to the login screen instead.
		    if (PreferenceUtils.isLogin(this)) { // 已登录的用户直接进入聊天界面
		        HashMap<String, String> map = new HashMap<String, String>();
		        map.put("from", "MineFragment");
		        MobclickAgent.onEvent(this, "chat_online", map);
		        // 保存在线客服的用户信息
                ContentValues userCV = new ContentValues();
                // The support contact is saved in the local user table before the session opens,
                // presumably so the chat screen can show its nickname.
                userCV.put("hxid", "400-000-0000");
                userCV.put("nickname", "在线客服");
                DbUtils.handleUserDb(this, userCV);
		        NimUIKit.startP2PSession(this, "400-000-0000", null);
                overridePendingTransition(R.anim.activity_start_int_anim,
                                          R.anim.activity_start_out_anim);
		    } else {
		        // 未登录的用户统计一下
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", "service_online");
                MobclickAgent.onEvent(this, "login", map);
		        // 进入登录界面
		        intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
                overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		    }
			break;
		case R.id.act_mine_set_2PhoneItem:
			// The first listener is the cancel button and the second is the call button, matching
			// the left and right button texts set below.
			dialog = new SPHDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.hide();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    MobclickAgent.onEvent(MineSetAct.this, "call_hot_line");
					// ACTION_CALL dials the number directly, without showing the dialer first.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
					dialog.hide();
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_int_anim,
					                          R.anim.activity_start_out_anim);
				}
			});
			dialog.setMessage("拨打官方客服电话400-000-0000");
			dialog.setBtnCount(2);
			dialog.setleftBtnText("取消");
			dialog.setrightBtnText("拨打");
			dialog.show();
			break;
		case R.id.act_mine_set_qqItem:
		    MobclickAgent.onEvent(this, "mine_companyQQ");
			intent = new Intent(this, WebViewClientAct.class);
			intent.putExtra("key_title", "官方QQ群");
			intent.putExtra("key_url", "http://m.store.example/activity/AppViews/Group.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim,
			                          R.anim.activity_start_out_anim);
			break;
		case R.id.act_mine_set_versionInfoItem:
		    MobclickAgent.onEvent(this, "version_info");
		    intent = new Intent(this, WebViewClientAct.class);
            intent.putExtra("key_title", "版本信息");
            intent.putExtra("key_url", "http://m.store.example/activity/AppViews/appVersion.html");
            // This flag is sent only for the version page, so WebViewClientAct receives false here
            // for key_is_need_append.
            intent.putExtra("key_is_need_append", false);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_start_int_anim,
                                      R.anim.activity_start_out_anim);
		    MobclickAgent.onEvent(this, "update_dialog");
			break;
		case R.id.act_mine_set_changeBaseUrlItem:
			intent = new Intent(this,SwitchBaseUrlAct.class);
			startActivity(intent);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_mine_set_logoutBtn://退出登录
		    MobclickAgent.onEvent(this, "logout");
			// The dialog is rebuilt on each tap. Its confirm listener below does the whole logout.
			exitDialog = new SPHDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.hide();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.hide();
					//通知服务器退出登录
					NetControllerV171 vnc = new NetControllerV171();
					// The server logout request is made with no callbacks, so local logout below
					// goes ahead whatever the server replies.
					vnc.requestNet(false, "user/logout", null, null, null, false, false, 0, null);
					// User data and order data are cleared before the application-wide logout
					// runs, and the screen then closes itself with finish().
					PreferenceUtils.clearUserData(MineSetAct.this);
                    PreferenceUtils.clearOrderData(MineSetAct.this);
					SphApplication.getInstance().logout(false);
					logoutBtn.setVisibility(View.GONE);
					finish();
				}
			});
			exitDialog.setMessage("是否确定退出登录");
			exitDialog.setBtnCount(2);
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确认退出");
			exitDialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy(). Threads that finish later see true and send nothing, and
		// the handler also drops any message that is already queued.
		isStop = true;
	}
	@Override
	protected void back() {
		// Records a back event before the base class handles navigation, so the back button in the
		// top bar is also tracked.
		ScUtil.scTrackBack(this,0);
		super.back();
	}
}
