/*
 * Shows and edits the signed-in user's profile: text views are filled from PreferenceUtils, and
 * the sex, identity and birth pickers each send one key/value pair through NetControllerV171 to
 * "user/perfect". A request carries a FLAG_* value; onNetResult records success or the server
 * message in isSuc/errMsg, then onNetComplete reads that state together with the index or birthDay
 * stored before the request and updates both the view and preferences. The head photo comes from
 * the camera or the gallery, goes through Crop, and the cropped image is shown in headIv.
 * HeadReceiver, registered in setContentView and unregistered in onDestroy, refreshes the head
 * image or nickname and signature when the update broadcast arrives.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.crop.Crop;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.dialog.DoubleItemDialog;
import com.MIRIVO.sph.widget.wheel.OnWheelChangedListener;
import com.MIRIVO.sph.widget.wheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @category 编辑个人资料页面
 */
public class EditProfileAct extends BaseTouchBackActivity implements View.OnClickListener,OnNetResultListenerV170,OnWheelChangedListener{
	/**
	 * Created on the first commitProfile call and reused for every later request.
	 */
	private NetControllerV171 mNetController;
	private ImageButton backBtn;
	private TextView titleTv;
	
	private ImageButton takePhotoBtn;//拍照
	/**
	 * Built on the first photo tap; its two buttons report back to this activity's onClick.
	 */
	private DoubleItemDialog dialog;
	
	private ImageView headIv;//用户头像
	private TextView nickNameTv;//用户昵称
	private TextView signTv;//用户签名
	private TextView sexTv;//用户性别
	private TextView birthTv;//用户生日
	private TextView identityTv;//用户身份
	private TextView addressManageTv;//地址管理
	private TextView creditTv;
	private MineFragmentItem userIdItem;//用户Id
	private MineFragmentItem phoneNumItem;//手机号
	/**
	 * Built once in isLocked; its single left button is also routed to onClick, which only
	 * dismisses it.
	 */
	private SPHDialog sphDialog;
	/**
	 * Set when the camera is launched and also saved to preferences, so onActivityResult can
	 * rebuild the file path from the saved copy when this field is null.
	 */
	private String cameraFileName = null;
	private final int TAKE_PICTURE = 0x123;
	
	/**
	 * The chosen index plus one is what gets sent, so index 0 is sent as "1".
	 */
	private final String[] SEX_ARR = new String[]{"男","女","保密"};
	/**
	 * Written before the request and read in onNetComplete, so the view changes only after a
	 * successful reply.
	 */
	private int sexIndex = 0;
	private ChooseTimeDialog sexWvDialog;
	
	private final String[] IDENTITY_ARR = new String[]{"职场白领","职场新人","学生党"}; 
	private int identityIndex = 0;
	private ChooseTimeDialog identityWvDialog;
	
	/**
	 * Built by fillBirthArrData with endYear - 1899 entries, so the last index is always the
	 * current year.
	 */
	private String[] birthYearArr;//1900 - mYear
	private String[] birthMonthArr;//01-12
	/**
	 * Zero-padded day lists; the one whose length equals defaultDay is placed on the day wheel.
	 */
	private String[] birthDayArr28;
	private String[] birthDayArr29;
	private String[] birthDayArr30;
	private String[] birthDayArr31;
	/**
	 * Kept from the OK handler until onNetComplete writes it to the view and preferences.
	 */
	private String birthDay = "";
	private ChooseTimeDialog birthWvDialog;
	/**
	 * Today's month (0-based) and day (0-based), used to preselect the birth wheels.
	 */
	private int curMonthIndex;
	private int curDayIndex;
	/**
	 * Written only by initDay; stays 0 until checkDay runs for the first time.
	 */
	private int defaultDay = 0;
	
	/**
	 * Passed as the request flag and handed back to onNetComplete to choose which field to update.
	 */
	private final int FLAG_SEX = 0x124;
	private final int FLAG_IDENTITY = 0x125;
	private final int FLAG_BIRTH = 0x126;
	private HeadReceiver headReceiver;//广播接收者--当用户点击头像更新时接收的广播
	
	/**
	 * Shared between onNetResult, which sets them, and onNetComplete, which reads and resets them.
	 */
	private boolean isSuc = false;//是否成功
	private String errMsg = null;//错误信息
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_edit_profile);
		registHeadReceiver();
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView)findViewById(R.id.top_bar_titleTv);
		takePhotoBtn = (ImageButton)findViewById(R.id.activity_edit_profile_takePhotoBtn);
		headIv = (ImageView)findViewById(R.id.activity_edit_profile_headIv);
		nickNameTv = (TextView)findViewById(R.id.activity_edit_profile_nickNameTv);
		signTv = (TextView)findViewById(R.id.activity_edit_profile_signTv);
		sexTv = (TextView)findViewById(R.id.activity_edit_profile_sexTv);
		birthTv = (TextView)findViewById(R.id.activity_edit_profile_birthTv);
		identityTv = (TextView)findViewById(R.id.activity_edit_profile_identityTv);
		addressManageTv = (TextView)findViewById(R.id.activity_edit_profile_addressManageTv);
		creditTv = (TextView)findViewById(R.id.activity_edit_profile_creditTv);
		userIdItem = (MineFragmentItem)findViewById(R.id.activity_edit_profile_userIdItem);
		phoneNumItem = (MineFragmentItem)findViewById(R.id.activity_edit_profile_phoneNumItem);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		findViewById(R.id.top_bar_line).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void init() {
		PreferenceUtils.setShowPerfectIcon(this);
		
		titleTv.setText("编辑个人资料");
		handleHeadImgIv();
		backBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		nickNameTv.setOnClickListener(this);
		signTv.setOnClickListener(this);
		sexTv.setOnClickListener(this);
		birthTv.setOnClickListener(this);
		identityTv.setOnClickListener(this);
		addressManageTv.setOnClickListener(this);
		creditTv.setOnClickListener(this);
		userIdItem.setItemName("用户ID");
		phoneNumItem.setItemName("绑定手机号");
		// The nickname comes from the launching intent; later refreshes from HeadReceiver read it
		// from preferences instead.
		nickNameTv.setText(getIntent().getStringExtra("nick"));
		signTv.setText(PreferenceUtils.getUsrSign(this));
		sexTv.setText(PreferenceUtils.getUserSex(this));
		birthTv.setText(PreferenceUtils.getUserBirth(this));
		identityTv.setText(PreferenceUtils.getUserIdentity(this));
		//代金劵信息
		if(PreferenceUtils.getCredit(this) != -1){
			creditTv.setText(String.valueOf(PreferenceUtils.getCredit(this)));
		}else{
			creditTv.setText("0");
		}
		
		visibleItem(userIdItem,PreferenceUtils.getUserID(this));
		userIdItem.setRightIvVisibility(View.INVISIBLE);
		userIdItem.setLeftVisibility(View.GONE);
		visibleItem(phoneNumItem,PreferenceUtils.getPhone(this));
		phoneNumItem.setRightIvVisibility(View.INVISIBLE);
		phoneNumItem.setLeftVisibility(View.GONE);
		phoneNumItem.setBottomLineVisibility(View.GONE);
	}
	
	/**
	 * @category 设置Item显示隐藏的方法
	 */
	private void visibleItem(MineFragmentItem item,String rightTxt) {
		// Forces the item visible and shows rightTxt at 16sp with the left part and bottom line
		// hidden; init then sets the right icon and, for some items, other parts itself.
		item.setRightValuesTvColor(Color.parseColor("#666666"));
		item.setRightValueTvVisibility(View.VISIBLE);
		item.setRightValuesTvText(rightTxt);
		item.setVisibility(View.VISIBLE);
		item.setLeftVisibility(View.GONE);
		item.getItemNameTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.getRightValueTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.getRightValueTv().setTextColor(Color.parseColor("#767676"));
		item.setBottomLineVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Views in the layout and buttons inside DoubleItemDialog and SPHDialog all use this
		// listener, so dialog button ids are handled here too.
		switch (v.getId()) {
		case R.id.top_bar_backBtn://返回
			back();
			break;
		case R.id.activity_edit_profile_takePhotoBtn:
			// isLocked gates only the photo, nickname and signature actions; the sex, birth and
			// identity pickers open without this check.
			if(!isLocked()){
				// The first tap builds the dialog and calls showDialog; later taps just show the
				// same instance.
				if (dialog == null) {
					dialog = new DoubleItemDialog(this,R.style.Theme_LoginWarmDialog);
					dialog.setOnClickListener(this);
					dialog.showDialog();
				}else {
					dialog.show();
				}
			}
			break;
		case R.id.activity_edit_profile_nickNameTv://修改昵称Tv
			if(!isLocked()){
				startActivity(new Intent(this,EditNickNameAct.class));
				this.overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
			break;
		case R.id.activity_edit_profile_signTv://修改签名Tv
			if(!isLocked()){
				startActivity(new Intent(this,EditSignatureAct.class));
			}
			break;
		case R.id.activity_edit_profile_sexTv://修改性别
			showChooseSexDialog();
			break;
		case R.id.activity_edit_profile_birthTv://修改生日
			showChooseBirthDialog();
			break;
		case R.id.activity_edit_profile_identityTv://修改身份
			showChooseIdentityDialog();
			break;
		case R.id.activity_edit_profile_addressManageTv://地址管理
			// Records the click through ScUtil, then opens ChooseAddressAct with a title and
			// "key_can_cehck" set to false.
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this,
					0), "delivery_address",
					ScUtil.getScStr(ChooseAddressAct.class)));
			startActivity(new Intent(this,ChooseAddressAct.class).putExtra("key_title", "地址库管理")
					.putExtra("key_can_cehck", false));
			break;
		case R.id.activity_edit_profile_creditTv://代金券
			startActivity(new Intent(this,MyCreditAct.class));
			break;
		case R.id.dialog_double_item_top_btn://拍照
			if(dialog != null){
				dialog.dismiss();
			}
			// A null directory leads to the no-SD-card toast; otherwise the device must also have
			// a camera.
			String dir = FileUtils.getDir("camera");
	        if (dir == null) {
				SToast.showToast(R.string.no_sd_card, this);
	        } else {
	        	if(!CommonUtils.hasCamera()){
					SToast.showToast(R.string.camera_warning, this);
	        	}else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The name is stored in the field and in preferences before the camera starts,
					// so the result handler can find the same file.
					cameraFileName = getFileName();
					PreferenceUtils.setCameraFileName(cameraFileName, this);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, cameraFileName)));
					startActivityForResult(intent, TAKE_PICTURE);
            	}
	        }
			break;
		case R.id.dialog_double_item_bottom_btn://从图库选择
			if(dialog != null){
				dialog.dismiss();
			}
			// The chosen image comes back to onActivityResult with Crop.REQUEST_PICK.
			Crop.pickImage(this);
			break;
		case R.id.dialog_sph_btn_left:
			if(sphDialog != null){
				sphDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @category 显示性别选择器
	 */
	private void showChooseSexDialog(){
		// Built once; later calls reopen it with the wheel left wherever it was.
		if (sexWvDialog == null) {
			sexWvDialog = new ChooseTimeDialog(this);
			sexWvDialog.setLeftTimeItemArray(SEX_ARR);
			sexWvDialog.setWheelCount(1);
			sexWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View v, String data, int position) {
					sexWvDialog.dismiss();
					// The index is bounds-checked, and the committed value is index plus one, so
					// the second option (index 1) is sent as "2".
					int leftSelectIndex = sexWvDialog.getLeftPickerView().getCurrentItem();
					if(SEX_ARR!=null && SEX_ARR.length > leftSelectIndex){
						sexIndex = leftSelectIndex;
						commitProfile(FLAG_SEX, "sex", (sexIndex+1)+"");
					}
				}
			});
			sexWvDialog.showDialog();
		}else {
			sexWvDialog.show();
		}
	}
	
	/**
	 * @category 显示身份选择器
	 */
	private void showChooseIdentityDialog(){
		if (identityWvDialog == null) {
			identityWvDialog = new ChooseTimeDialog(this);
			identityWvDialog.setWheelCount(1);
			identityWvDialog.setLeftTimeItemArray(IDENTITY_ARR);
			identityWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View v, String data, int position) {
					identityWvDialog.dismiss();
					int leftSelectIndex = identityWvDialog.getLeftPickerView().getCurrentItem();
					if(IDENTITY_ARR!=null && IDENTITY_ARR.length > leftSelectIndex){
						identityIndex = leftSelectIndex;
						commitProfile(FLAG_IDENTITY,"identity",(identityIndex+1)+"");
					}
				}
			});
			identityWvDialog.showDialog();
		}else {
			identityWvDialog.show();
		}
	}
	
	/**
	 * @category 生日时间选择器 初始化日期Spinner 是否闰年 
	 * @param isLeap
	 * @param tmpMonth
	 */
	private void initDay(boolean isLeap,int tmpMonth){
        // tmpMonth is 1-based, so 4 sets defaultDay to 30 and 2 sets 28 or 29 depending on isLeap.
        switch (tmpMonth) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            defaultDay = 31;
            break;
        case 2:
            if (isLeap) {
            	defaultDay = 29;
            } else {
            	defaultDay = 28;
            }
            break;
        default:
            defaultDay = 30;
            break;	
        }
    }
	
	/**
	 * @category 判断是否为闰年
	 * @param year
	 * @param tmpMonth
	 */
	private void checkDay(int year,int tmpMonth){
        // Gregorian rule: years divisible by 100 are leap only if also divisible by 400, so 1900
        // is not a leap year and its February gets 28 days.
        if (year % 100 == 0) {
            if ((year % 400) == 0) {
            	initDay(true,tmpMonth);
            } else {
            	initDay(false,tmpMonth);
            }
        } else {
            if ((year % 4) == 0) {
            	initDay(true,tmpMonth);
            } else {
            	initDay(false,tmpMonth);
            }
        }
    }
	
	/**
	 * @category 得到生日选择器的数据
	 */
	private void fillBirthArrData(){
		// Also sets curMonthIndex and curDayIndex and calls checkDay for today's month, so
		// defaultDay matches the month the wheel first shows.
		int startYear = 1900;
		Calendar calendar = Calendar.getInstance();
		int endYear = calendar.get(Calendar.YEAR);
		curMonthIndex = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based and DAY_OF_MONTH is 1-based, so the day gets -1 here and the
		// month gets +1 in the checkDay call.
		curDayIndex = calendar.get(Calendar.DAY_OF_MONTH)-1;
		checkDay(endYear,curMonthIndex+1);//闰年
		birthYearArr = new String[endYear - startYear + 1];
		for(int i=0,j=startYear;j<=endYear;j++){
			birthYearArr[i++] = j+"";
		}
		birthMonthArr = new String[12];
		for(int i=0;i<birthMonthArr.length;i++){
			// Single digits get a leading zero: 1 becomes "01" and 12 stays "12".
			String tmpMonth = (i+1)+"";
			if(tmpMonth.length()>=2){
				birthMonthArr[i] = tmpMonth;
			}else {
				birthMonthArr[i] = "0"+tmpMonth;
			}
		}
		birthDayArr28 = new String[28];
		birthDayArr29 = new String[29];
		birthDayArr30 = new String[30];
		birthDayArr31 = new String[31];
		// One pass fills all four arrays; each takes only indexes below its length, so day 29 (i =
		// 28) goes only into the 29-, 30- and 31-day arrays.
		for(int i=0;i<birthDayArr31.length;i++){
			String tmpDay = (i+1)+"";
			if(tmpDay.length()>=2){
				if(i<birthDayArr28.length){
					birthDayArr28[i] = tmpDay;
				}
				if(i<birthDayArr29.length){
					birthDayArr29[i] = tmpDay;
				}
				if(i<birthDayArr30.length){
					birthDayArr30[i] = tmpDay;
				}
				if(i<birthDayArr31.length){
					birthDayArr31[i] = tmpDay;
				}
			}else {
				if(i<birthDayArr28.length){
					birthDayArr28[i] = "0"+tmpDay;
				}
				if(i<birthDayArr29.length){
					birthDayArr29[i] = "0"+tmpDay;
				}
				if(i<birthDayArr30.length){
					birthDayArr30[i] = "0"+tmpDay;
				}
				if(i<birthDayArr31.length){
					birthDayArr31[i] = "0"+tmpDay;
				}
			}
		}
	}
	
	/**
	 * @category 显示生日选择器
	 */
	
	private void showChooseBirthDialog(){
		// Data is built only on the first call, so the year list ends at the year in which the
		// dialog was first opened.
		if (birthWvDialog == null) {
			birthWvDialog = new ChooseTimeDialog(this);
			fillBirthArrData();
			// All three wheels report to onChanged, which swaps the day list when the year or
			// month changes.
			birthWvDialog.setLeftChangeListener(this);
			birthWvDialog.setMidChangeListener(this);
			birthWvDialog.setRightChangeListener(this);
			birthWvDialog.setWheelCount(3);
			birthWvDialog.setLeftTimeItemArray(birthYearArr);
			birthWvDialog.setMidTimeItemArray(birthMonthArr);
			// Starts with the day list for the current month, matching the month that is
			// preselected below.
			if(defaultDay == 28){
				birthWvDialog.setRightTimeItemArray(birthDayArr28);
			}else if (defaultDay == 29) {
				birthWvDialog.setRightTimeItemArray(birthDayArr29);
			}else if (defaultDay == 30) {
				birthWvDialog.setRightTimeItemArray(birthDayArr30);
			}else if (defaultDay == 31) {
				birthWvDialog.setRightTimeItemArray(birthDayArr31);
			}
			birthWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View v, String data, int position) {
					birthWvDialog.dismiss();
					int leftSelectIndex = birthWvDialog.getLeftPickerView().getCurrentItem();
					int midSelectIndex = birthWvDialog.getMidPickerView().getCurrentItem();
					int rightSelectIndex = birthWvDialog.getRightPickerView().getCurrentItem();
					//别忘了每次提交的时候判断这是否是闰年，并根据选择年月指定天数
					checkDay(Integer.valueOf(birthYearArr[leftSelectIndex]),Integer.valueOf(birthMonthArr[midSelectIndex]));
					String[] tmpDayArr = null;
					if(defaultDay == 28){
						tmpDayArr = birthDayArr28;
					}else if (defaultDay == 29) {
						tmpDayArr = birthDayArr29;
					}else if (defaultDay == 30) {
						tmpDayArr = birthDayArr30;
					}else if (defaultDay == 31) {
						tmpDayArr = birthDayArr31;
					}
					// If the day index is not inside the chosen array, nothing is committed.
					if(birthYearArr!=null && birthYearArr.length > leftSelectIndex
							&& birthMonthArr!=null && birthMonthArr.length > midSelectIndex
							&& tmpDayArr!=null && tmpDayArr.length > rightSelectIndex){
						// Produces "year-MM-DD" with zero-padded month and day, for example year +
						// "-02-09".
						birthDay = new StringBuilder().append(birthYearArr[leftSelectIndex])
						.append("-").append(birthMonthArr[midSelectIndex]).append("-")
						.append(tmpDayArr[rightSelectIndex]).toString();
						commitProfile(FLAG_BIRTH,"birth",birthDay);
					}
				}
			});
			birthWvDialog.showDialog();
			// After showDialog, the wheels are set to the last year (the current one), today's
			// month and today's day.
			birthWvDialog.getLeftPickerView().setCurrentItem(birthYearArr.length-1);
			birthWvDialog.getMidPickerView().setCurrentItem(curMonthIndex);
			birthWvDialog.getRightPickerView().setCurrentItem(curDayIndex);
		}else {
			birthWvDialog.show();
		}
	}
	
	/**
	 * @category 请求接口的方法
	 */
	private void commitProfile(int flag,String strKey,String strValue){
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		// The loading dialog opened here is closed in onNetComplete.
		ViewUtils.showLoadingDialog(this, true);
		// The key and value are each wrapped in a one-element array, and flag is handed back in
		// onNetResult and onNetComplete.
		mNetController.requestNet(true, "user/perfect", 
          mNetController.getStrArr(strKey), mNetController.getStrArr(strValue),
          this, false, false, flag,null);
	}
	
	/**
	 * @category 当供应账号登录时或是账户被锁时，界面提示
	 */
	private boolean isLocked(){
		// A supplier state of 1 shows the SPHDialog and a user status of 2 shows a toast; both
		// return true, so the caller skips its action.
		if(PreferenceUtils.getSupplierStateID(this) == 1){//供应账号无权限修改
			if(sphDialog == null){
				sphDialog = new SPHDialog(this, null, null);
				sphDialog.setBtnCount(1);
				sphDialog.setleftBtnText("知道了");
				sphDialog.setMessage(R.string.merchant_user_warm_txt);
				sphDialog.setLeftOnClickListener(this);
			}
			sphDialog.show();
			return true;
		}else if(PreferenceUtils.getUserStatus(this) == 2){//用户账号被锁
			SToast.showToast(R.string.lock_user_warm_txt, this);
			return true;
		}
		return false;
	}
	
	/**
	 * @category 加载用户头像
	 */
	private void handleHeadImgIv() {
		// A non-null, non-empty stored URL is loaded through ImageLoader; otherwise the default
		// profile drawable is shown.
		if((PreferenceUtils.getHeadImgUrl(this)!=null) && !PreferenceUtils.getHeadImgUrl(this).equals("")){
			ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(this), headIv);
		}else {
			headIv.setImageResource(R.drawable.default_profile_icon);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Gallery and camera results both lead to beginCrop; the crop result goes to handleCrop
		// whatever its resultCode is.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {//已经选择好了图片
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {//返回裁剪的结果
            handleCrop(resultCode, result);
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
        	String dir = FileUtils.getDir("camera");
	        if (dir == null) {
				SToast.showToast(R.string.no_sd_card, this);
	        } else {
	        	// Rebuilds the path used when the camera was launched, taking the name from
	        	// preferences if the field is null.
	        	Uri source = Uri.fromFile(new File(dir, cameraFileName==null?PreferenceUtils.getCameraFileName(this):cameraFileName));
	        	beginCrop(source);     		
        	}
		}
    }
	
	/**
	 * @category 开始裁剪
	 */
	private void beginCrop(Uri source) {
        // A timestamped name in the cache directory gives each crop its own output file.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "sph"+System.currentTimeMillis()));
        // Requests a 1:1 crop; the result comes back with Crop.REQUEST_CROP.
        Crop.of(source, destination,true).asSquare(1,1).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // On success the cropped file is only displayed in headIv; this method sends no request.
        if (resultCode == RESULT_OK) {//确认了裁剪
        	headIv.setImageURI(Crop.getOutput(result));
        	if(dialog != null){
        		dialog.dismiss();
        	}
        } else if (resultCode == Crop.RESULT_ERROR) {//返回错误
			// On a crop error, the message of the error carried in the result is shown as a toast.
			SToast.showToast(Crop.getError(result).getMessage(), this);
        }
    }
    
	private String getFileName() {
    	// Names follow "img" + yyyyMMddHHmmss + ".jpg", so two captures in the same second get the
    	// same name.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
    	cameraFileName = "img"+time+".jpg";
    	return cameraFileName;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes the receiver registered in setContentView.
    	unRegistHeadReceiver();
    }
    /**
     * @category 注册更换图片广播
     */
	private void registHeadReceiver() {
		// The null check keeps the receiver from being registered twice.
		if(headReceiver == null){
			headReceiver = new HeadReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_update_head");
			registerReceiver(headReceiver, filter);
		}
	}
	
	/**
	 * @category 注销更换图片广播
	 */
	private void unRegistHeadReceiver() {
		if(headReceiver != null){
			unregisterReceiver(headReceiver);
		}
	}
	/**
	 * @category 更换用户头像的广播接收者
	 */
	class HeadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or false "nick" extra reloads the head image; true reloads the nickname
			// and signature from preferences.
			if(intent != null && intent.getAction().equals("com.MIRIVO.sph.action_update_head")){
				if(!intent.getBooleanExtra("nick",false)){
					handleHeadImgIv();
				}else {
					nickNameTv.setText(PreferenceUtils.getNickName(context));
					signTv.setText(PreferenceUtils.getUsrSign(context));
				}
			}
		}
		
	}

	@Override
	public void onLoadCache(Object result) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
	    // Only code 0 counts as success; any other code keeps the server's message for
	    // onNetComplete to show.
	    if(baseBean.getCode() == 0){
	    	isSuc = true;
	    }else {
	    	isSuc = false;
	    	errMsg = baseBean.getMsg();
	    }
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Closes the loading dialog in every case, then on success uses the flag to update the
		// matching view and preference; for example FLAG_SEX with sexIndex 2 shows and stores
		// SEX_ARR[2].
		ViewUtils.dismissLoadingDialog(this);
		if(isSuc){
			switch (flag) {
			case FLAG_SEX:
				sexTv.setText(SEX_ARR[sexIndex]);
				PreferenceUtils.setUserSex(this,SEX_ARR[sexIndex]);
				SToast.showToast("性别修改成功", this);
				break;
			case FLAG_IDENTITY:
				identityTv.setText(IDENTITY_ARR[identityIndex]);
				PreferenceUtils.setUserIdentity(this, IDENTITY_ARR[identityIndex]);
				SToast.showToast("身份修改成功", this);
				break;
			case FLAG_BIRTH:
				birthTv.setText(birthDay);
				PreferenceUtils.setUserBirth(this, birthDay);
				SToast.showToast("生日修改成功", this);
				break;
			}
		}else {
			SToast.showToast(errMsg, this);
		}
		// Resetting here means a later request starts from failure until onNetResult reports
		// success.
		isSuc = false;//还原
		errMsg = null;
	}

	//年份或月份改变时的回调
	private void updateMonth(){
		// Reads the selected year and applies the same leap-year rule as checkDay before updating
		// the day list.
		int tmpYear = Integer.valueOf(birthYearArr[birthWvDialog.getLeftPickerView().getCurrentItem()]);
		if (tmpYear % 100 == 0) {
            if ((tmpYear % 400) == 0) {
               updateDay(true);
            } else {
               updateDay(false);
            }
        } else {
            if ((tmpYear % 4) == 0) {
               updateDay(true);
            } else {
               updateDay(false);
            }
        }
	}
	
	/**
	 * Puts the day list for the selected month on the day wheel and moves the wheel back to the
	 * first day, so a day such as 31 is not kept after switching to a shorter month; any change of
	 * year or month therefore resets the day to "01".
	 */
	private void updateDay(boolean isLeap){
		int tmpMonth = Integer.valueOf(birthMonthArr[birthWvDialog.getMidPickerView().getCurrentItem()]);
        switch (tmpMonth) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
        	birthWvDialog.setRightAdapter(birthDayArr31);
            break;
        case 2:
            if (isLeap) {
            	birthWvDialog.setRightAdapter(birthDayArr29);
            } else {
            	birthWvDialog.setRightAdapter(birthDayArr28);
            }
            break;
        default:
        	birthWvDialog.setRightAdapter(birthDayArr30);
            break;
        }
        birthWvDialog.getRightPickerView().setCurrentItem(0);
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the year and month wheels trigger a day-list update; turning the day wheel does
		// nothing here.
		if((wheel == birthWvDialog.getLeftPickerView())
				|| wheel == birthWvDialog.getMidPickerView()){
			updateMonth();
		}
	}
}
