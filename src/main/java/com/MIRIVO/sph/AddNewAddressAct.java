/*
 * Runs a form that creates a new delivery address or, when an AddressInfoBean arrives under
 * "key_addr_bean", edits that address. A new address starts a silent one-shot location lookup. The
 * province, city and district it returns are matched against a local area database to fill the
 * area text and the "provinceId|cityId|districtId" string in pcdIdStr; the area can also come back
 * from AddAreaAct. Saving checks the fields and posts to the add or modify endpoint. onNetResult
 * stores the outcome in isSuc and msg, and onNetComplete reads them to report the result. After an
 * edit it also broadcasts the change and updates saved preference addresses with the same id, then
 * finishes with the bean as the result.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SphEditText;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 添加新地址
 *
 */
public class AddNewAddressAct extends BaseTouchBackActivity implements View.OnClickListener, 
	OnNetResultListenerV170, View.OnFocusChangeListener, TextWatcher {

	//UI相关
	private ImageButton back,rightbtn,localBtn;
	private TextView title,cityTV;
	private Button saveBtn;
	private EditText nameE,addressE;
	private SphEditText phoneE;
	private TextView phoneHintTv;
	
	//Tool相关
	private NetControllerV171 mNetController;
	/**
	 * Null means add mode. In edit mode it holds the address being edited, and after a successful
	 * save it holds the parsed server copy that is handed back to the caller.
	 */
	private AddressInfoBean caBean = null;
	/**
	 * isSuc and msg carry a request's outcome from onNetResult to onNetComplete. Both are reset at
	 * the end of onNetComplete, so each request starts from failure with no message.
	 */
	private boolean isSuc = false;
	private String msg = null;
	//标记
	public static final int ADDNEWADD = 291;
	private static final int FLAG_ADD_ADDR = 292;
	//添加省份
	private static final int FLAG_ADD_PROVINCE = 293;
	//编辑
	private static final int FLAG_EDIT_ADDR = 294;
	//省市区id
	private String pcdIdStr;
	//----------------- 定位相关
	private AMapLocationClient locationClient = null;
	/**
	 * Set while a location client is running so initLocation starts no second one; the listener
	 * clears it when its callback fires.
	 */
	private boolean isLocal = false;
	
	/**
	 * Every path through this callback clears isLocal, dismisses the loading dialog even for a
	 * silent lookup, and stops and destroys the client, so each lookup yields one callback.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if(null != loc){
				String province = loc.getProvince(); //省或直辖市
				String city = loc.getCity(); //市
				String district = loc.getDistrict(); //区或县或县级市
				
				// parseAddr gives six entries: three matched names, then three ids. For ids "11",
				// "1101", "110101", pcdIdStr becomes "11|1101|110101", the form addNewAddress
				// splits on "|".
				String[] values = parseAddr(province , city , district);
				if(null != values && values.length == 6){
					String areaName = values[0]+" "+values[1]+" "+values[2];
					pcdIdStr = values[3]+"|"+values[4]+"|"+values[5];
					cityTV.setText(areaName);
				}else{
					SToast.showToast("定位失败,请手动选择地址", AddNewAddressAct.this);
				}
			}else{
				SToast.showToast("定位失败,请手动选择地址", AddNewAddressAct.this);
			}
			isLocal = false;
			//取消loading
			ViewUtils.dismissLoadingDialog(AddNewAddressAct.this);
			//停止定位
			stopLocation();
		}
	};
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_new_address);
		//初始化工具类
		if(null == mNetController){
			// Created only once. onDestroy cancels its pending task.
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton)findViewById(R.id.top_bar_backBtn);
		rightbtn = (ImageButton)findViewById(R.id.top_bar_rightBtn);
		title = (TextView)findViewById(R.id.top_bar_titleTv);
		saveBtn = (Button)findViewById(R.id.add_new_address_saveBtn);
		nameE = (EditText)findViewById(R.id.add_new_address_item1_right);
		phoneE = (SphEditText)findViewById(R.id.add_new_address_item2_right);
		cityTV = (TextView)findViewById(R.id.add_new_address_item3_right);
		addressE = (EditText)findViewById(R.id.add_new_address_item4_right);
		localBtn = (ImageButton)findViewById(R.id.add_new_address_localBtn);
		phoneHintTv = (TextView) findViewById(R.id.add_new_address_phoneHintTv);
	}

	@Override
	protected void init() {
		//获取传来的地址数据,有值,代表编辑
		caBean = (AddressInfoBean) getIntent().getSerializableExtra("key_addr_bean");
		// In edit mode the area text comes from the bean while pcdIdStr stays null, so
		// addNewAddress falls back to the bean's own ids unless the user picks a new area.
		if(null == caBean){
			title.setText("新增地址");
		}else{
			title.setText("编辑地址");
			//填入数据
			nameE.setText(caBean.getContactName());
			phoneE.setText(caBean.getPhone());
			cityTV.setText(caBean.getCity());
			addressE.setText(caBean.getAddress());
		}
		back.setOnClickListener(this);
		rightbtn.setVisibility(View.INVISIBLE);
		cityTV.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		//定位
		localBtn.setOnClickListener(this);
		// On opening a new address, location runs silently, with no toast or loading dialog. An
		// edit keeps its saved area until the user taps the location button.
		if(null == caBean){
			initLocation(false);
		}
		//先设置默认本机号码
		phoneHintTv.setText(PreferenceUtils.getPhone(this));
		// The hint shows the phone number stored in preferences. The focus and text listeners
		// decide when it is visible, and tapping it replaces the field with that number.
		phoneE.setOnFocusChangeListener(this);
		phoneHintTv.setOnClickListener(this);
		phoneE.addTextChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request in flight before the location client is released.
		if(null != mNetController){
			mNetController.cancelTask();
		}
		destroyLocation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
			
		case R.id.add_new_address_localBtn:
			// If a lookup is already running, no new one starts; only the toast and loading dialog
			// are shown, and the running lookup's callback dismisses the dialog.
			initLocation(true);
			break;
			
		case R.id.add_new_address_item3_right:
			//跳转省市区
			Intent chooseAreaIntent = new Intent(this, AddAreaAct.class);
			chooseAreaIntent.putExtra("level", "1");
			// The picked area returns to onActivityResult under this request code.
			startActivityForResult(chooseAreaIntent, FLAG_ADD_PROVINCE);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
			
		case R.id.add_new_address_phoneHintTv:
			//点击事件,清空
			phoneE.setText("");
			//设置默认本机号码
			phoneE.append(PreferenceUtils.getPhone(this));
			break;
			
		// Checks run in order and only the first failure is shown. The length check counts the
		// trimmed text, so "1380013800" (10 characters) passes the empty checks but fails here.
		case R.id.add_new_address_saveBtn:
			//收货人,收货电话,省市区,详细地址,为空判断
			if(nameE.getText().toString().trim().length() == 0){
				SToast.showToast("请填写收货人", this);
			}else if(phoneE.getText().toString().trim().length() == 0){
				SToast.showToast("请填写手机号", this);
			}else if(cityTV.getText().toString().trim().length() == 0){
				SToast.showToast("请填写省市区", this);
			}else if(addressE.getText().toString().trim().length() == 0){
				SToast.showToast("请填写详细地址", this);
			}else if(phoneE.getText().toString().trim().length() != 11){
				SToast.showToast("请填写正确的手机号", this);
			}else{
				//添加地址
				addNewAddress(pcdIdStr);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent keeps the previous area text and ids.
		if(requestCode == FLAG_ADD_PROVINCE && resultCode == RESULT_OK && null != data){
			//省市区信息
			String areaName = data.getStringExtra("area_name");
			//省市区id
			pcdIdStr = data.getStringExtra("key_city_id");
			cityTV.setText(areaName);
		}
	}
	
	/**
	 * The loading dialog shown here is dismissed in onNetComplete. Area ids come from pcdIdStr if
	 * it splits into at least three parts. Otherwise they come from caBean in edit mode, or are
	 * empty strings for a new address.
	 */
	public void addNewAddress(String pcdIdStr){
		//显示loading
		ViewUtils.showLoadingDialog(this, true);
		String[] pcdIds = null;
		try {
			if(!Util.isEmpty(pcdIdStr)){
				//省id|市id|区id
				pcdIds = pcdIdStr.trim().split("\\|");
			}
			
			String provinceId = "";
			String cityId = "";
			String districtId = "";
			if(null != pcdIds && pcdIds.length >= 3){
				provinceId = pcdIds[0];
				cityId = pcdIds[1];
				districtId = pcdIds[2];
			}else if(null != caBean){
				provinceId = caBean.getProvinceId();
				cityId = caBean.getCityId();
				districtId = caBean.getDistrictId();
			}
			String[] values,keys;
			
			// keys and values are paired by position. The edit request puts addressId first in
			// both arrays, so any field added must go at the same index in each.
			if(null == caBean){
				//新增地址
				keys = mNetController.getStrArr("contactName","phone",
						"city","address",
						"provinceId","cityId",
						"districtId");
				values = mNetController.getStrArr(nameE.getText().toString().trim(),phoneE.getText().toString().trim(),
						cityTV.getText().toString().trim(),addressE.getText().toString().trim(),provinceId,cityId,districtId);
				// FLAG_ADD_ADDR or FLAG_EDIT_ADDR is passed back to onNetResult and onNetComplete,
				// which branch on it.
				mNetController.requestNet(true,
						"user/address/add",
						keys,values, this, false,
						false, FLAG_ADD_ADDR,null);
			}else{
				//编辑
				keys = mNetController.getStrArr("addressId","contactName","phone",
						"city","address",
						"provinceId","cityId",
						"districtId");
				values = mNetController.getStrArr(caBean.getAddressId(),nameE.getText().toString().trim(),phoneE.getText().toString().trim(),
						cityTV.getText().toString().trim(),addressE.getText().toString().trim(),provinceId,cityId,districtId);
				mNetController.requestNet(true,
						"user/address/modify",
						keys,values, this, false,
						false, FLAG_EDIT_ADDR, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to mark this screen's session for analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success. For an add, caBean is assigned straight from the parse, so a null
		// parse leaves caBean null and isSuc false with no message, which produces the generic
		// failure toast.
		switch (flag) {
		case FLAG_ADD_ADDR:
			if(baseBean.getCode() == 0){
				//返回数据
				caBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AddressInfoBean.class);
				if(null != caBean){
					isSuc = true;
				}
			}else{
				isSuc = false;
				msg = baseBean.getMsg();
			}
			break;
			
		case FLAG_EDIT_ADDR:
			if(baseBean.getCode() == 0){
				//返回数据
				AddressInfoBean editBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AddressInfoBean.class);
				if(null != editBean){
					caBean = editBean;
					isSuc = true;
				}
			}else{
				isSuc = false;
				msg = baseBean.getMsg();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		//取消loading
		ViewUtils.dismissLoadingDialog(this);
		// Dismisses the loading dialog first, then acts on the isSuc and msg left by onNetResult.
		// If msg is empty, a generic retry toast is shown.
		switch (flag) {
		case FLAG_ADD_ADDR:
			if(isSuc){
				MobclickAgent.onEvent(this, "upload_order_add_address");
				SToast.showToast("保存成功", this);
				Intent data = new Intent();
				data.putExtra("key_addr_data", caBean);
				setResult(ADDNEWADD,data);
				finish();
				this.overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			}else{
				SToast.showToast(Util.isEmpty(msg)?"保存失败，请重试":msg, this);
			}
			break;

		case FLAG_EDIT_ADDR:
			if(isSuc){
				if(null != caBean){
					String editAddrId = caBean.getAddressId();
					//发送
					Intent editIntent = new Intent("com.MIRIVO.sph.action_edit_addr");
					editIntent.putExtra("key_editType", 1);
					editIntent.putExtra("key_addr_bean", caBean);
					sendBroadcast(editIntent);
					//判断手套地址,再更新
					String[] gloveAddr = PreferenceUtils.getGloveAddr(this);
					// Each saved preference address is an array whose first element is the address
					// id. It is rewritten only when it has more than one element and that id
					// equals the edited one. Note the argument order: setGlovesAddr takes the
					// contact name before the phone, while the two setters below take the phone
					// before the name.
					if(null != gloveAddr && gloveAddr.length > 1 && null != gloveAddr[0] && gloveAddr[0].equals(editAddrId)){
						PreferenceUtils.setGlovesAddr(caBean.getCity()+caBean.getAddress(), 
								caBean.getContactName(), 
								caBean.getPhone(), 
								editAddrId,
								this,
								caBean.getProvinceId(),caBean.getCityId());
					}
					
					//判断二手订单地址,再更新
					String[] secondOrderAddr = PreferenceUtils.getSecondOrderAddr(this);
					if(null != secondOrderAddr && secondOrderAddr.length > 1 && null != secondOrderAddr[0] && secondOrderAddr[0].equals(editAddrId)){
						PreferenceUtils.setSecondOrderAddr(this, 
								caBean.getCity()+caBean.getAddress(), 
								caBean.getPhone(), 
								caBean.getContactName(), 
								editAddrId,
								caBean.getProvinceId(),caBean.getCityId());
					}
					
					
					//判断维修订单地址,再更新
					String[] maintainOrderAddr = PreferenceUtils.getMaintainOrderAddr(this);
					if(null != maintainOrderAddr && maintainOrderAddr.length > 1 && null != maintainOrderAddr[0] && maintainOrderAddr[0].equals(editAddrId)){
						PreferenceUtils.setMaintainOrderAddr(this, 
								caBean.getCity()+caBean.getAddress(), 
								caBean.getPhone(), 
								caBean.getContactName(), 
								editAddrId,
								caBean.getProvinceId(),caBean.getCityId());
					}
					
					// The caller gets the updated bean with RESULT_OK. An add uses ADDNEWADD and
					// the "key_addr_data" key instead.
					Intent resultData = new Intent();
					resultData.putExtra("key_addr_bean", caBean);
					setResult(RESULT_OK,resultData);
					finish();
					this.overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
				}
			}else{
				SToast.showToast(Util.isEmpty(msg)?"保存失败，请重试":msg, this);
			}
			break;
			
		default:
			break;
		}
		// Cleared for every flag so a later request cannot see a stale outcome.
		isSuc = false;
		msg = null;
	}

	//初始化定位
	private void initLocation(boolean isToast){
		// Each lookup gets a fresh client, built on the application context and destroyed in the
		// listener or onDestroy.
		if(!isLocal){
			isLocal = true;
			locationClient = new AMapLocationClient(getApplicationContext());
			locationClient.setLocationOption(getDefaultOption());
			locationClient.setLocationListener(locationListener);
			//开启定位
			locationClient.startLocation();
		}
		
		if(isToast){
			SToast.showToast("定位中，请稍后...", this);
			ViewUtils.showLoadingDialog(this, true);
		}
	}
	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		// Asks for a single fix with reverse-geocoded address fields, using a 10000 ms network
		// timeout. setLocationProtocol is static, so it applies to the client class as a whole,
		// not just this option object.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//设置不优先gps
		mOption.setHttpTimeOut(10000);//设置网络请求超时时间
		mOption.setInterval(2000);//设置定位间隔
		mOption.setNeedAddress(true);//设置返回逆地理地址信息
		mOption.setOnceLocation(true);//设置单次定位
		mOption.setOnceLocationLatest(true);//设置等待wifi刷新
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
		mOption.setSensorEnable(false);//设置不使用传感器
		mOption.setWifiScan(true); //设置开启wifi扫描
		mOption.setLocationCacheEnable(true); //设置使用缓存定位

		return mOption;
	}
	
	//解析省市区
	private String[] parseAddr(String province , String city , String district){
		// Returns null unless all three names are non-empty, a database path exists, and each
		// level finds a row. Every listed character is removed wherever it appears, and the rest
		// is matched with LIKE "%name%". For example, a province "X省" is searched as "%X%". Each
		// level is restricted by its parent's id, and the first row by sort order wins. The
		// returned names are the database's names, not the located ones.
		String[] result = null;
		if(!Util.isEmpty(province) && !Util.isEmpty(city) && !Util.isEmpty(district)){
			//去掉"省、市、自治区"
			String provinceName = province.replace("省", "").replace("市", "").replace("自治区", "");
			//去掉"市、盟、州"
			String cityName = city.replace("市", "").replace("盟", "").replace("州", "");
			//去掉"区、县、市、旗"
			String districtName = district.replace("区", "").replace("县", "").replace("市", "").replace("旗", "");
			
			String provinceId = null;
			String cityId = null;
			String districtId = null;
			
			//获取数据库
			String dbPath = DbUtils.getAreaDbPath(this);
			if(!Util.isEmpty(dbPath)){
				// The database is opened on each call and closed before returning, whether or not
				// a match was found.
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), null);
				String sqlStr;
				Cursor cursor;
				//查找省
				if(!Util.isEmpty(provinceName)){
					sqlStr = "SELECT * FROM t_areas WHERE level = 1 AND area_name LIKE ? ORDER BY sort;";
					cursor = db.rawQuery(sqlStr, new String[]{"%"+provinceName+"%"});
					if(cursor.moveToFirst()){
						provinceId = cursor.getString(cursor.getColumnIndex("area_id"));
						provinceName = cursor.getString(cursor.getColumnIndex("area_name"));
					}
					cursor.close();
					
					//查找市
					if(!Util.isEmpty(provinceId) && !Util.isEmpty(cityName)){
						sqlStr = "SELECT * FROM t_areas WHERE level = 2 and parent_id = "+provinceId+" AND area_name LIKE ? ORDER BY sort;";
						cursor = db.rawQuery(sqlStr, new String[]{"%"+cityName+"%"});
						if(cursor.moveToFirst()){
							cityId = cursor.getString(cursor.getColumnIndex("area_id"));
							cityName = cursor.getString(cursor.getColumnIndex("area_name"));
						}
						cursor.close();
						
						//查找县区
						if(!Util.isEmpty(provinceId) && !Util.isEmpty(cityId) && !Util.isEmpty(districtName)){
							sqlStr = "SELECT * FROM t_areas WHERE level = 3 and parent_id = "+cityId+" AND area_name LIKE ? ORDER BY sort;";
							cursor = db.rawQuery(sqlStr, new String[]{"%"+districtName+"%"});
							if(cursor.moveToFirst()){
								districtId = cursor.getString(cursor.getColumnIndex("area_id"));
								districtName = cursor.getString(cursor.getColumnIndex("area_name"));
								
								result = new String[]{provinceName , cityName , districtName , provinceId , cityId , districtId};
								cursor.close();
							}else{
								cursor.close();
							}
							
						}
					}
				}
				
				
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		//停止定位
		locationClient.stopLocation();
		//销毁定位
		destroyLocation();
	}
	/**
	 * 销毁定位
	 */
	private void destroyLocation(){
		// Null-safe and clears the field, so it can run both from stopLocation and from onDestroy.
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//先调用phoneE的焦点处理
		phoneE.onFocusChange(v, hasFocus);
		
		//若焦点在phone且不足11位,显示tv
		if(hasFocus && phoneE.getText().length() < 11){
			// The hint appears only while the field has focus and holds fewer than 11 characters.
			phoneHintTv.setVisibility(View.VISIBLE);
		}else{
			phoneHintTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Forwards to phoneE first. The hint then hides at 11 or more characters and reappears below
	 * that, even without focus. For example, deleting one digit from an 11-digit number shows it
	 * again.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//先调用phoneE的文本变化处理
		phoneE.onTextChanged(s, start, before, count);
		//若满11位,隐藏tv
		if(s.length() >= 11){
			phoneHintTv.setVisibility(View.GONE);
		}else{
			phoneHintTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
