/*
 * Lets a logged-in user publish an item for exchange with pictures, a description of up to 500
 * characters, a brand, a category and a return address. At start it calls "exchange/toPublish" and
 * turns the returned brand and category trees into flat lists that the chooser screens receive.
 * Picture, brand, category and address choices come back through onActivityResult, and address
 * edits or deletions also arrive by broadcast. On commit it checks the inputs, then a background
 * thread compresses and encodes the pictures, and the handler sends "exchange/publish" on the main
 * thread. onNetResult records the outcome in isSuc and errMsg, and onNetComplete reads both fields
 * and then resets them.
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapter;
import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.LevelPidBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.ToPublishInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.CompressImgUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.ResizeLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for view clicks, picture-grid taps, network results and touches on the description
 * field.
 */
public class OldForNewReleaseAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170, View.OnTouchListener{
	/**
	 * Handler message code for layout resizes; it differs from FLAG_COMMIT, which the same handler
	 * also receives.
	 */
	private static final int MSG_RESIZE = 1;
	/**
	 * BIGGER and SMALLER travel in arg1 of a MSG_RESIZE message.
	 */
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;
	private ImageButton backBtn;
	private TextView titleTv;

	private LinearLayout contentLayout;

	private RelativeLayout selBrandLayout;//商品品牌布局
	private TextView selBrandTv;//商品品牌名
	private RelativeLayout selCateLayout;//商品分类布局
	private TextView selCateTv;//商品分类名

	private ReleasePicAdapter adapter;
	private NestGridView picGv;
	/**
	 * Width of one picture cell, computed once in getLayoutWidHei.
	 */
	private int ivWidth;
	/**
	 * Stays null until a picture chooser or viewer returns a list, then is replaced by that list.
	 */
	private List<PicBean> imgList;
	private EditText descEt;//商品描述
	private TextView inputLimitTv;//输入字数限制

	private List<ChooseBrandBean> brandList;//品牌数据
	private List<ChooseTypeBean> categoryList;//分类数据

	private ScrollView sv;

	private TextView addNewAddressT;//新增地址提示文字
	private TextView addNameT;//联系人
	private TextView addPhoneT;//联系电话
	private TextView addAddressT;//地址
	private RelativeLayout addLayout;
	private RelativeLayout addrDescLayout;
	private String addr=null;
	private String name=null;
	private String tel =null;
	/**
	 * addrID must be non-empty before a commit is allowed and is sent as returnAddressId.
	 */
	private String addrID =null;

	private NetControllerV171 netController;

	/**
	 * The address chooser is also started with this request code, so onActivityResult tells the
	 * two apart by result code.
	 */
	private final int FLAG_TAKE_PIC = 291;//跳转至选图界面进行取图
	private final int FLAG_SCAN_PIC = 292;//查看图片界面
	private final int FLAG_TO_PUBLISH = 293;//toPublish接口
	/**
	 * Serves as the network flag for publishing and as the handler message that starts the publish
	 * request.
	 */
	private final int FLAG_COMMIT = 294;//提交接口
	private final int FLAG_BRAND = 296;//选择品牌
	private final int FLAG_TYPE = 297;//选择分类
	
	private Button commitBtn;//提交按钮
	/**
	 * Filled on the background thread in releaseProduct and read on the main thread only after the
	 * FLAG_COMMIT message arrives.
	 */
	private StringBuilder picBase64;//图片转换后的base64编码

	/**
	 * isSuc and errMsg are set in onNetResult and cleared at the end of onNetComplete, so each
	 * request starts with no result.
	 */
	private boolean isSuc = false;
	private String errMsg = null;
	
	private RelativeLayout netErrLayout;
	private ImageView netErrIv;
	private TextView netErrTv;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_old_for_new);
		// Registered here so address broadcasts reach this screen for its whole life; onDestroy
		// unregisters it.
		registEaReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pop-info receiver exists only after a commit attempt, and the unregister method
		// checks for that.
		unregistPopInfoBtn();
		unregistEaReceiver();
	}

	@Override
	protected void findView() {
		contentLayout = (LinearLayout) findViewById(R.id.activity_old_for_new_contentLayout);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		picGv = (NestGridView) findViewById(R.id.activity_old_for_new_picGv);
		selBrandLayout = (RelativeLayout) findViewById(R.id.activity_old_for_new_brandrela);
		selBrandTv = (TextView) findViewById(R.id.activity_old_for_new_brandTv);
		selCateLayout = (RelativeLayout) findViewById(R.id.activity_old_for_new_caterela);
		selCateTv = (TextView) findViewById(R.id.activity_old_for_new_cateTv);
		descEt = (EditText) findViewById(R.id.activity_old_for_new_descEt);
		inputLimitTv = (TextView) findViewById(R.id.activity_old_for_new_inputLimitTv);
		sv = (ScrollView) findViewById(R.id.act_old_for_new_sv);
		addNewAddressT = (TextView) findViewById(R.id.layout_addr_addT);
		addNameT = (TextView) findViewById(R.id.layout_addr_name);
		addPhoneT = (TextView) findViewById(R.id.layout_addr_phone);
		addAddressT = (TextView) findViewById(R.id.layout_addr_address);
		addLayout = (RelativeLayout) findViewById(R.id.layout_addr_layout);
		addrDescLayout = (RelativeLayout) findViewById(R.id.layout_addr_descLayout);
		commitBtn = (Button) findViewById(R.id.activity_old_for_new_commitBtn);
		
		netErrLayout = (RelativeLayout) findViewById(R.id.net_err);
		netErrIv = (ImageView) findViewById(R.id.net_err_imageView);
		netErrTv = (TextView) findViewById(R.id.net_err_textview);
		
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_old_for_new_rootView);
		// A shrinking root height, such as when the soft keyboard opens, is passed to the handler
		// as SMALLER; any other resize is passed as BIGGER.
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;  
                if(h < oldh){  
                    change = SMALLER;  
                }   
                // The scroll is not done inside the callback; it is handed to the handler, which
                // runs it later on the main thread.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void init() {
		titleTv.setText(getString(R.string.old_for_new_title));

		backBtn.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		selBrandLayout.setOnClickListener(this);
		selCateLayout.setOnClickListener(this);
		picGv.setOnItemClickListener(this);
		commitBtn.setOnClickListener(this);
		netErrLayout.setOnClickListener(this);

		descEt.setOnTouchListener(this);
		descEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Caps the description at 500 characters and updates the counter. Example: pasting
				// to reach 520 characters cuts the text to its first 500; clearing and appending
				// fires this watcher again with 500 characters, which shows "500/500" and leaves
				// the cursor at the end.
				if (s != null && !Util.isEmpty(s.toString())) {
					if (s.toString().length() > 500) {
						s = s.subSequence(0, 500);
						descEt.setText("");
						descEt.append(s);
					}
					inputLimitTv.setText(new StringBuilder().append(
							s.toString().length()).append("/500").toString());
				} else {
					inputLimitTv.setText("0/500");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Builds the grid adapter before any picture is chosen, so it starts with the current,
		// possibly null, imgList.
		getLayoutWidHei();
		// Saved address entries are read as id, name, phone and address; fewer than four entries
		// leaves only the "add address" hint.
		String[] addr = PreferenceUtils.getGloveAddr(this);
		if(addr != null && addr.length >=4){
			addrID = addr[0];
			name = addr[1];
			tel = addr[2];
			this.addr = addr[3];
			addNameT.setText(name);
			addPhoneT.setText(tel);
			addAddressT.setText(this.addr);
			// With an empty id the saved details are shown, but the add hint stays visible and
			// commit validation still fails.
			if(!Util.isEmpty(addrID)){
				addNewAddressT.setVisibility(View.INVISIBLE);
			}else{
				addNewAddressT.setVisibility(View.VISIBLE);
			}
			addrDescLayout.setVisibility(View.VISIBLE);
		}else{
			addNewAddressT.setVisibility(View.VISIBLE);
		}
		// The form stays hidden until toPublish succeeds and onNetComplete shows it.
		contentLayout.setVisibility(View.INVISIBLE);
		requestInfo();
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser result replaces the whole picture list rather than adding to it.
		if (requestCode == FLAG_TAKE_PIC && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				imgList = (List<PicBean>) data
						.getSerializableExtra("KEY_IMGLIST");
				adapter.refresh(imgList);
			}
		} else if (requestCode == FLAG_SCAN_PIC) {
			if (resultCode == Activity.RESULT_OK) {// 刷新
				if (data != null) {
					imgList = (List<PicBean>) data
							.getSerializableExtra("KEY_IMGLIST");
					adapter.refresh(imgList);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {// 清空
				imgList.clear();
				adapter.refresh(imgList);
			}
		} else if (requestCode == FLAG_BRAND && data != null
				&& resultCode == Activity.RESULT_OK) {// 选择品牌
			ChooseBrandBean brandBean = data.getParcelableExtra("brand");
			if (brandBean != null) {
				selBrandTv.setText(brandBean.getName());
				// The tag holds the brand id sent on publish, while validation checks only the
				// shown name.
				selBrandTv.setTag(brandBean.getId());
			}
		} else if (requestCode == FLAG_TYPE && data != null
				&& resultCode == Activity.RESULT_OK) {// 选择分类
			ChooseTypeBean typeBean = data.getParcelableExtra("type");
			if (typeBean != null) {
				selCateTv.setText(typeBean.getName());
				selCateTv.setTag(typeBean.getId());
			}
		} else if (requestCode == FLAG_TAKE_PIC && resultCode == ChooseAddressAct.ADDRESS && data != null) {//刷新地址
			AddressInfoBean addrInfo = (AddressInfoBean) data.getSerializableExtra("key_addr_data");
			if(addrInfo != null){
				name = addrInfo.getContactName();
				tel = addrInfo.getPhone();
				this.addr = addrInfo.getCity() + addrInfo.getAddress();
				this.addrID = addrInfo.getAddressId();
				PreferenceUtils.setGlovesAddr(addr, name, tel, addrID, OldForNewReleaseAct.this, addrInfo.getProvinceId(), addrInfo.getCityId());
				addNameT.setText(name);
				addPhoneT.setText(tel);
				addAddressT.setText(this.addr);
				addNewAddressT.setVisibility(View.INVISIBLE);
				addrDescLayout.setVisibility(View.VISIBLE);
			}
		}
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.activity_old_for_new_brandrela:
			Intent brandIntent = new Intent(this, ChooseBrandAct.class);
			brandIntent
					.putParcelableArrayListExtra("brand", (ArrayList<? extends Parcelable>) brandList);
			startActivityForResult(brandIntent, FLAG_BRAND);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.activity_old_for_new_caterela:
			Intent typeIntent = new Intent(this, ChooseTypeAct.class);
			// Title shown by the type chooser.
			typeIntent.putExtra("key_title", "分类");
			typeIntent.putParcelableArrayListExtra("type", (ArrayList<? extends Parcelable>) categoryList);
			startActivityForResult(typeIntent, FLAG_TYPE);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.activity_old_for_new_commitBtn:
			try
			{
				// Repeated fast taps are ignored; a user who is not logged in goes to the login
				// screen with no validation.
				if(!UtilClick.isFastClick()){
					if(!PreferenceUtils.isLogin(this)){
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
					}else{
						// Checks in order: at least 4 pictures, a non-blank description, a brand,
						// a category and a return address. The first failure shows a toast and
						// stops. Example: 3 pictures give "at least 4" even if every other field
						// is empty.
						if(imgList != null && imgList.size() > 0){
							if(imgList.size() < 4){
								SToast.showToast("请上传至少4张图片", this);
								return;
							}
							if(TextUtils.isEmpty(descEt.getText().toString().trim())){
								SToast.showToast("请描述一下您的宝贝", this);
								return;
							}
							if(TextUtils.isEmpty(selBrandTv.getText().toString())){
								SToast.showToast("请选择宝贝的品牌", this);
								return;
							}
							if(TextUtils.isEmpty(selCateTv.getText().toString())){
								SToast.showToast("请选择宝贝的分类", this);
								return;
							}
							if(Util.isEmpty(addrID)){
								SToast.showToast("请填写退货地址",this);
								return;
							}
							// Registered before publishing so the broadcast from the result
							// popup's button closes this screen.
							registPopInfoBtn();
							releaseProduct();
						}else{
							SToast.showToast("请上传至少4张图片", this);
						}
					}
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			break;
		case R.id.layout_addr_layout://跳转到地址列表
			Intent intent = new Intent();
			intent.setClass(this, ChooseAddressAct.class);
			// Reuses the picture request code; see the address branch in onActivityResult.
			startActivityForResult(intent, FLAG_TAKE_PIC);
			break;
		//刷新网络布局
		case R.id.net_err:
			// Retry tap hides the error views and asks for toPublish again.
			netErrLayout.setVisibility(View.GONE);
			netErrIv.setVisibility(View.GONE);
			netErrTv.setVisibility(View.GONE);
			requestInfo();
			break;
		}
	}

	/**
	 * 发布宝贝
	 */
	private void releaseProduct(){
		ViewUtils.showLoadingDialog(this, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Compresses each picture into a jpg under the "tempdata" directory, named by the
				// current millisecond, converts that file to a string and joins the strings with
				// commas. Example: 4 pictures give "p1,p2,p3,p4". If one picture throws
				// IOException, its comma is still written and its slot stays empty.
				picBase64 = new StringBuilder();
				int count = 0;
				for(PicBean img : imgList){
					if(count != 0){						
					picBase64.append(",");
					}
					String desPath = new StringBuilder().append(FileUtils.getDir("tempdata")).append("/").append(System.currentTimeMillis()).append(".jpg").toString();
					try {
						picBase64.append(CommonUtils.FiletoString(CompressImgUtils.getCompressImgPath(img.getPicUrl(), desPath)));
					} catch (IOException e) {
						e.printStackTrace();
					}
					count++;
				}
				// Network work is passed back to the main thread through the handler once every
				// picture has been processed.
				handler.sendEmptyMessage(FLAG_COMMIT);
			}
		}).start();
		
	}
	
	/**
	 * 请求toPublish接口，获取品牌和分类数据
	 */
	private void requestInfo(){
		ViewUtils.showLoadingDialog(this, true);
		// Created lazily and kept; the handler's publish step uses this same instance, which init
		// has already created through requestInfo.
		if(netController == null){
			netController = new NetControllerV171();
		}
		// Sends no parameters; the result arrives in onNetResult and then onNetComplete with
		// FLAG_TO_PUBLISH.
		netController.requestNet(false, "exchange/toPublish", null, null, this, false, false, FLAG_TO_PUBLISH, null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With fewer than 9 pictures, the last grid position is the add cell and opens the chooser
		// with the current list. Any other tap opens the viewer at that position with editing on.
		if (adapter.getSize() < 9 && position == adapter.getCount() - 1) {// 选择图片
			Intent picIntent = new Intent(this, ChoosePicAct.class);
			if (imgList != null && imgList.size() > 0) {
				picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			}
			startActivityForResult(picIntent, FLAG_TAKE_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		} else {// 查看图片
			Intent scanPicIntent = new Intent(this, ScanPicAct.class);
			scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
			scanPicIntent.putExtra("position", position);
			scanPicIntent.putExtra("isEdit", true);
			startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
		}
	}

	private void getLayoutWidHei() {
		if (ivWidth == 0) {
			// Splits the screen width, minus 55dp, into four cells. Example: if getwidth returns
			// 1080 and dip2px returns 165, each cell is 228 pixels wide.
			ivWidth = (Util.getwidth(this) - Util.dip2px(this, 55)) / 4;
		}
		adapter = new ReleasePicAdapter(imgList, ivWidth);
		picGv.setAdapter(adapter);
	}

	/* 监听地址编辑的广播,实现broadcast接收器 */
	private EditAddrReceiver eaReceiver = null;

	/**
	 * Handles address edits (type 1) and deletions (type 2) made on other screens, but only for
	 * the address currently selected here.
	 */
	class EditAddrReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.MIRIVO.sph.action_edit_addr")) {
				int editType = intent.getIntExtra("key_editType", -1);
				if (editType == 1) { // 编辑
					AddressInfoBean caBean = (AddressInfoBean) intent
							.getSerializableExtra("key_addr_bean");
					if (addrID != null && addrID.equals(caBean.getAddressId())) { // 判断是否为刷新所选地址
						addrID = caBean.getAddressId();
						name = caBean.getContactName();
						tel = caBean.getPhone();
						// Refreshes only the shown details; preferences are not updated on this
						// path.
						addr = caBean.getCity() + caBean.getAddress();
						addNameT.setText(name);
						addPhoneT.setText(tel);
						addAddressT.setText(addr);
						addNewAddressT.setVisibility(View.INVISIBLE);
						addrDescLayout.setVisibility(View.VISIBLE);
					}
				} else if (editType == 2) { // 删除
					String delAddrId = intent.getStringExtra("key_addr_id");
					if (addrID != null && addrID.equals(delAddrId)) { // 判断删的是否为所选地址
						// Clearing the id makes commit validation ask for a return address again.
						addrID = null;
						addNameT.setText("");
						addPhoneT.setText("");
						addAddressT.setText("");
						addNewAddressT.setVisibility(View.VISIBLE);
						addrDescLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/* 监听弹窗按钮的广播,收到后关闭界面 */
	private PopInfoButtonReceiver popInfoButtonReceiver;

	/**
	 * Closes this screen when the popup button broadcast arrives; it is registered only when a
	 * commit passes validation.
	 */
	class PopInfoButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !Util.isEmpty(intent.getAction())) {
				if (intent.getAction().equals(
						"com.MIRIVO.sph.action_pop_info_button")) {
					finish();
				}
			}
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	/* 处理接口返回数据 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A non-zero code stores the server message and leaves isSuc false, so onNetComplete shows
		// the error.
		if (baseBean.getCode() != 0) {
			errMsg = baseBean.getMsg();
		} else {
			switch (flag) {
			case FLAG_TO_PUBLISH:
				ToPublishInfoBean tpiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ToPublishInfoBean.class);
			
				if(tpiBean != null){
					//品牌列表
					ArrayList<BrandBeanV171> brandListV171 = tpiBean.getBrandList();
					if(brandListV171 != null){
						this.brandList = new ArrayList<ChooseBrandBean>();
						for(BrandBeanV171 brandBeanV171 : brandListV171){
							String sortLetter = brandBeanV171.getLetter();
							ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
							if(subBrandList != null){
								for(SubBrandBean subBrandBean : subBrandList){
									ChooseBrandBean brandBean = new ChooseBrandBean();
									brandBean.setId(subBrandBean.getBrandId());
									brandBean.setName(subBrandBean.getName());
									brandBean.setSortLetter(sortLetter);
									brandList.add(brandBean);
								}
							}
						}
					}
					//分类列表
					ArrayList<LevelPidBean> levelPidList = tpiBean.getCategoryParentList();
					if(levelPidList != null){
						this.categoryList = new ArrayList<ChooseTypeBean>();
						for(LevelPidBean levelPidBean : levelPidList){
							ChooseTypeBean categoryFatherBean = new ChooseTypeBean();
							categoryFatherBean.setId(levelPidBean.getId());
							categoryFatherBean.setName(levelPidBean.getName());
							ArrayList<LevelPidBean> subLevelPidList = levelPidBean.getSubList();
							if(subLevelPidList != null){
								List<ChooseTypeBean> categorySonList = new ArrayList<ChooseTypeBean>();
								for(LevelPidBean subLevelPidBean : subLevelPidList){
									ChooseTypeBean categoryBean = new ChooseTypeBean();
									categoryBean.setId(subLevelPidBean.getId());
									categoryBean.setName(subLevelPidBean.getName());
									categorySonList.add(categoryBean);
								}
								categoryFatherBean.setCategoryList(categorySonList);
							}
							categoryList.add(categoryFatherBean);
						}
					}
					// Success is set only when the data parsed. A zero code with unparsable data
					// falls into the no-network error because errMsg stays null.
					isSuc = true;
				}
					break;
				case FLAG_COMMIT:
					// On publish success nothing is shown here; the screen closes through the
					// pop-info broadcast.
					isSuc = true;
					break;
				}
			}
		}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs after onNetResult for the same flag and turns isSuc and errMsg into UI changes.
		switch (flag) {
		case FLAG_TO_PUBLISH:
			ViewUtils.dismissLoadingDialog(this);
			if (isSuc) {
				netErrLayout.setVisibility(View.GONE);
				commitBtn.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				// No server message means the no-network text and a hidden commit button. With a
				// server message the commit button is left as it was.
				if (errMsg == null) {
					SToast.showToast(R.string.no_wlan_text, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(R.string.no_wlan_text);
					commitBtn.setVisibility(View.GONE);
				} else {
					SToast.showToast(errMsg, this);
					netErrLayout.setVisibility(View.VISIBLE);
					netErrIv.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					netErrTv.setVisibility(View.VISIBLE);
					netErrTv.setText(errMsg);
				}
			}
			break;
		case FLAG_COMMIT:
			ViewUtils.dismissLoadingDialog(this);
			if (!isSuc) {
				if (errMsg == null) {
					SToast.showToast(R.string.no_wlan_text, this);
				} else {
					SToast.showToast(errMsg, this);
				}
			}
		}
		isSuc = false;
		errMsg = null;
	}
	
	/**
	 * 加了解决ScrollView嵌套EditText造成EditText无法上下滑动的问题
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// While the description can scroll, the parent ScrollView may not intercept touches; this
		// is released on ACTION_UP. Returning false lets the EditText handle the event itself.
		if (view.getId() == R.id.activity_old_for_new_descEt && canVerticalScroll(descEt)) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}
	
	/**
	 * 判断EditText是否可以垂直滚动
	 * @param editText
	 * @return
	 */
	private boolean canVerticalScroll(EditText editText) {
		// Compares the text layout height with the visible height inside the compound padding.
		// Example: layout 600 and extent 400 give a difference of 200, so any scrollY from 0 to
		// 199 returns true. Layout 300 and extent 400 give -100, so scrollY 0 returns false.
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}	
	private void registPopInfoBtn() {
		// The null check means repeated commits register only one receiver.
		if (popInfoButtonReceiver == null) {
			popInfoButtonReceiver = new PopInfoButtonReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action_pop_info_button");
			registerReceiver(popInfoButtonReceiver, filter);
		}
	}

	private void unregistPopInfoBtn() {
		if (popInfoButtonReceiver != null) {
			unregisterReceiver(popInfoButtonReceiver);
		}
	}

	private void registEaReceiver() {
		if (eaReceiver == null) {
			eaReceiver = new EditAddrReceiver();
			IntentFilter filter = new IntentFilter(
					"com.MIRIVO.sph.action_edit_addr");
			// Passing a permission means only broadcasters holding it can deliver to this
			// receiver.
			registerReceiver(eaReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
		}
	}

	private void unregistEaReceiver() {
		if (eaReceiver != null) {
			unregisterReceiver(eaReceiver);
		}
	}
	/**
	 * Created during construction on the main thread, so its messages run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// SMALLER scrolls to the bottom. Example: content 1500 plus button 120 scrolls to
				// 1620, and the ScrollView keeps this within its range.
				if (msg.arg1 != BIGGER) {
					sv.scrollTo(0, contentLayout.getMeasuredHeight() + commitBtn.getMeasuredHeight());
				}
				break;
			case FLAG_COMMIT:
				// Keys and values are matched by position. Brand and category ids come from the
				// text-view tags set by the choosers, and the pictures are the comma-joined string
				// built in releaseProduct.
				String keys[] = netController.getStrArr("describe","brandId","categoryId","picList","returnAddressId");
				String values[] = netController.getStrArr(
						descEt.getText().toString(),selBrandTv.getTag().toString(),selCateTv.getTag().toString(),picBase64.toString().trim(),addrID);
				netController.requestNet(true, "exchange/publish", keys, values, OldForNewReleaseAct.this, false, false, FLAG_COMMIT, null);
				break;
			}
		};
	};
}
