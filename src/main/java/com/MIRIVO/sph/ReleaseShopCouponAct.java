/*
 * Screen for creating or editing a shop coupon. In create mode the form starts empty; in edit mode
 * it first loads the coupon's detail from the server and fills the form. The user picks a brand
 * and category in child screens, types the amounts, and picks either a start/end date range or a
 * number of valid days. The form can be checked and rendered as a preview card, or checked and
 * submitted to the create or edit endpoint. Network callbacks pass their outcome through the
 * shared isSuc and errMsg fields: onNetResult sets them, and onNetComplete acts on them and then
 * clears them.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.wheel.OnWheelChangedListener;
import com.MIRIVO.sph.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles its own clicks, the date wheels' change events and network results, so every listener
 * set below points back to this instance.
 */
public class ReleaseShopCouponAct extends BaseTouchBackActivity implements View.OnClickListener, OnWheelChangedListener, OnNetResultListenerV170{

	private ImageButton backBtn, moreBtn, dateSelBtn, validSelBtn, createPreviewBtn;
	private Button releaseLeftBtn, releaseRightBtn;
	private TextView titleTv, couponMoneyTv, couponDescTv, couponTitleTv, couponTypeTv, couponTimeTv, selBrandTv, selCateTv, 
	couponNameTv, startTimeTv, endTimeTv;
	private EditText couponMoneyEt, couponNumEt, useMoneyEt, validEt;
	private LinearLayout couponFatherLayout, bottomLayout, containerLayout;
	private TableRow refreshPreviewBtn;
	
	private String pickedDate = "";
	/**
	 * Year, month and day labels for the date wheels, built once by fillDateArrData. There is one
	 * day array for each possible month length, and the day wheel is switched between them.
	 */
	private String[] dateYearArr, dateMonthArr, dateDayArr28, dateDayArr29, dateDayArr30, dateDayArr31;
	private int defaultDay = 0; //当前月份的天数

	/**
	 * True when the coupon uses a start/end date range, false when it uses a count of valid days.
	 * It decides what checkInput validates and what the preview shows.
	 */
	private boolean isSelDate = true;
	/**
	 * Chooses which text view, start or end, receives the date confirmed in the dialog.
	 */
	private boolean isStartDate = true;
	/**
	 * Screen mode from the intent. -1 means create; 0 or 1 shows a single save button; any other
	 * value shows both release buttons and resets the quantity.
	 */
	private int type = -1;
	
	private ChooseTimeDialog dateWvDialog;
	/**
	 * Coupon detail parsed from the FLAG_DETAIL response. onNetComplete reads it only when isSuc
	 * is true, so it is non-null there.
	 */
	private QuanBean.BonusBean sclBean;

	/**
	 * Zero-based wheel positions for today's month and day, used to preselect the date dialog.
	 */
	private int curMonthIndex, curDayIndex;

	/**
	 * Position sent with the refresh broadcast after a successful submit: 0 after the left
	 * (immediate) create button, otherwise 1.
	 */
	private int refreshListIndex = 0;
	
	private NetControllerV171 mNetController;
	
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTopTv;
	private TextView errTv;
	
	/**
	 * Outcome handed from onNetResult to onNetComplete; both fields are reset at the end of every
	 * onNetComplete.
	 */
	private boolean isSuc;
	private String errMsg;
	
	/**
	 * Request flags that are echoed back in the callbacks, so one listener can tell the detail
	 * load from a submit.
	 */
	private final int FLAG_DETAIL = 291;
	private final int FLAG_COMMIT = 292;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_shop_coupon);
	}

	/**
	 * Binds the form fields, the embedded preview card views and the error overlay. The right
	 * button of the top bar is hidden.
	 */
	@Override
	protected void findView() {
		backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView)findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		selBrandTv = (TextView)findViewById(R.id.act_release_shop_coupon_selBrandTv);
		selCateTv = (TextView)findViewById(R.id.act_release_shop_coupon_selCateTv);
		couponNameTv = (TextView)findViewById(R.id.act_release_shop_coupon_selCouponNameTv);
		
		couponMoneyEt = (EditText)findViewById(R.id.act_release_shop_coupon_couponMoneyEt);
		couponNumEt = (EditText)findViewById(R.id.act_release_shop_coupon_numEt);
		useMoneyEt = (EditText)findViewById(R.id.act_release_shop_coupon_usePriceEt);
		
		dateSelBtn = (ImageButton)findViewById(R.id.act_release_shop_coupon_checkBtn1);
		validSelBtn = (ImageButton)findViewById(R.id.act_release_shop_coupon_checkBtn2);
		startTimeTv = (TextView)findViewById(R.id.act_release_shop_coupon_startTimeTv);
		endTimeTv = (TextView)findViewById(R.id.act_release_shop_coupon_endTimeTv);
		validEt = (EditText)findViewById(R.id.act_release_shop_coupon_validDayEt);
		
		refreshPreviewBtn = (TableRow)findViewById(R.id.act_release_shop_coupon_refreshPreview);
		createPreviewBtn = (ImageButton)findViewById(R.id.act_release_shop_coupon_createPreview);
		couponFatherLayout = (LinearLayout)findViewById(R.id.shop_coupon_list_item_fatherLayout);
		
		couponMoneyTv = (TextView)findViewById(R.id.shop_coupon_list_item_couponMoneyTv);
		couponDescTv = (TextView)findViewById(R.id.shop_coupon_list_item_couponDescTv);
		couponTitleTv = (TextView)findViewById(R.id.shop_coupon_list_item_couponTitleTv);
		couponTypeTv = (TextView)findViewById(R.id.shop_coupon_list_item_couponTypeTv);
		couponTimeTv = (TextView)findViewById(R.id.shop_coupon_list_item_couponTimeTv);
		
		moreBtn = (ImageButton)findViewById(R.id.shop_coupon_list_item_couponArrowIv);
		bottomLayout = (LinearLayout)findViewById(R.id.shop_coupon_list_item_bottomLayout);
		
		releaseLeftBtn = (Button)findViewById(R.id.act_release_shop_coupon_commitLeftBtn);
		releaseRightBtn = (Button)findViewById(R.id.act_release_shop_coupon_commitRightBtn);
		
		containerLayout = (LinearLayout)findViewById(R.id.act_release_shop_coupon_containerLayout);
		
		// Error overlay that replaces the form when loading the detail fails; tapping it retries
		// the request.
		errLayout = (RelativeLayout)findViewById(R.id.net_err);
		errIv = (ImageView)findViewById(R.id.net_err_imageView);
		errTopTv = (TextView)findViewById(R.id.net_err_toptext);
		errTv = (TextView)findViewById(R.id.net_err_textview);
	}

	/**
	 * Wires the click handlers, fills both date fields with today's date, and sets the title and
	 * buttons from the intent's type. Every mode except create then starts the detail request.
	 */
	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		selBrandTv.setOnClickListener(this);
		selCateTv.setOnClickListener(this);
		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		createPreviewBtn.setOnClickListener(this);
		refreshPreviewBtn.setOnClickListener(this);
		dateSelBtn.setOnClickListener(this);
		validSelBtn.setOnClickListener(this);
		releaseLeftBtn.setOnClickListener(this);
		releaseRightBtn.setOnClickListener(this);
		
		// Formatted as yyyy-MM-dd, the same shape the date dialog writes, for example 2024-03-05.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = sdf.format(date);
		
		startTimeTv.setText(timeStr);
		endTimeTv.setText(timeStr);
		
		type = getIntent().getIntExtra("type", -1);

		// A missing extra gives -1, so create mode is the default.
		if (type < 0) {
			releaseLeftBtn.setVisibility(View.VISIBLE);
			releaseRightBtn.setVisibility(View.VISIBLE);
			titleTv.setText("创建优惠券");
			
			releaseLeftBtn.setText("立即上线");
			releaseRightBtn.setText("添加待上线");
			
		} else {
			titleTv.setText("编辑优惠券");
			
			if (type == 0 || type == 1) {
				releaseLeftBtn.setVisibility(View.VISIBLE);
				releaseRightBtn.setVisibility(View.GONE);
				releaseLeftBtn.setText("保存");
			} else {
				releaseLeftBtn.setVisibility(View.VISIBLE);
				releaseRightBtn.setVisibility(View.VISIBLE);
				
				releaseLeftBtn.setText("立即上线");
				releaseRightBtn.setText("添加待上线");
				couponNumEt.setText("0");
			}
			
			//根据上一页面传来的优惠券ID获取详情
			requestData();
		}
	}

	
	/**
	 * Loads the coupon detail for the id passed in the intent; the result arrives in onNetResult
	 * and onNetComplete under FLAG_DETAIL. The controller is created lazily and shared with
	 * commitActive.
	 */
	private void requestData(){
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		
		ViewUtils.showLoadingDialog(this, true);
		String[] keys = mNetController.getStrArr("bonusId");
		String[] values = mNetController.getStrArr(getIntent().getStringExtra("key_coupon_id"));

		mNetController.requestNet(false, "v3/merchant/bonusDetail", keys, values, this, false, false, FLAG_DETAIL, null);
	}
	
	
	/**
	 * Routes every click. Brand and category open picker screens whose results come back through
	 * onActivityResult with request codes 293 and 294. The two check buttons switch between
	 * date-range and valid-days mode. Both preview buttons validate and render the card.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_release_shop_coupon_selBrandTv:
			//打开选择品牌的页面
			Intent brandIntent = new Intent(ReleaseShopCouponAct.this, ChooseBrandFromServerAct.class);
			startActivityForResult(brandIntent, 293);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.act_release_shop_coupon_selCateTv:
			//打开选择种类的页面
			Intent typeIntent = new Intent(ReleaseShopCouponAct.this, ChooseTypeFromServerAct.class);
			startActivityForResult(typeIntent, 294);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		// Selects date-range mode; the highlighted icon marks the active choice.
		case R.id.act_release_shop_coupon_checkBtn1:
			dateSelBtn.setImageResource(R.drawable.release_select_h);
			validSelBtn.setImageResource(R.drawable.release_select_n);
			isSelDate = true;
			break;
		// Both date fields share one dialog; isStartDate records which field opened it.
		case R.id.act_release_shop_coupon_startTimeTv:
		case R.id.act_release_shop_coupon_endTimeTv:
			if (v.getId() == R.id.act_release_shop_coupon_startTimeTv) {
				isStartDate = true;
			} else {
				isStartDate = false;
			}
			showChooseDateDialog();
			break;
		case R.id.act_release_shop_coupon_checkBtn2:
			dateSelBtn.setImageResource(R.drawable.release_select_n);
			validSelBtn.setImageResource(R.drawable.release_select_h);
			isSelDate = false;
			break;
		case R.id.act_release_shop_coupon_refreshPreview:
		case R.id.act_release_shop_coupon_createPreview:
			if (checkInput()) {
				createCoupon();
			}
			break;
		case R.id.act_release_shop_coupon_commitLeftBtn:
		case R.id.act_release_shop_coupon_commitRightBtn:
			if (checkInput()) {
				// Type 1 edits, whichever button is tapped, and sends resolve "6". All other types
				// create: the left button sends "1" and the right sends "6".
				if (type == 1) {
					//更新
					refreshListIndex = 1;
					commitActive("v3/merchant/editBonus", "6");
				} else if (type == 2) {
					if (v.getId() == R.id.act_release_shop_coupon_commitLeftBtn) {
						refreshListIndex = 0;
						commitActive("v3/merchant/createBonus", "1");
					} else {
						refreshListIndex = 1;
						commitActive("v3/merchant/createBonus", "6");
					}
				} else {
					if (v.getId() == R.id.act_release_shop_coupon_commitLeftBtn) {
						refreshListIndex = 0;
						commitActive("v3/merchant/createBonus", "1");
					} else {
						refreshListIndex = 1;
						commitActive("v3/merchant/createBonus", "6");
					}
				}
			}
			break;
		case R.id.net_err:
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the preview card from the current form text. The create-preview button is replaced by
	 * the refresh row, so later taps take the refresh path into this same method.
	 */
	private void createCoupon() {
		createPreviewBtn.setVisibility(View.GONE);
		refreshPreviewBtn.setVisibility(View.VISIBLE);
		
		couponFatherLayout.setVisibility(View.VISIBLE);
		couponMoneyTv.setText(couponMoneyEt.getText().toString());
		couponDescTv.setText(String.format("满%s可用", useMoneyEt.getText().toString()));
		couponTitleTv.setText(couponNameTv.getText().toString());
		
		// The brand text is shown as is, except that the exact value "不限" is replaced by a longer
		// label. The merchant nickname is read from stored preferences and appended.
		String brand = selBrandTv.getText().toString();
		if (Util.isEqual(brand, "不限")) {
			brand = "不限品牌";
		}
		couponTypeTv.setText(String.format("%s 【%s】", brand, PreferenceUtils.getNickName(ReleaseShopCouponAct.this)));
		
		// Matches the active mode: the date range in the form "start - end", or a sentence built
		// around the valid-days count.
		if (isSelDate) {
			couponTimeTv.setText(startTimeTv.getText().toString() + " - " + endTimeTv.getText().toString());
		} else {
			couponTimeTv.setText("自领取之日起，有效天数" + validEt.getText().toString() + "天");
		}
		// The preview card hides its expand arrow and bottom section, which are not used here.
		moreBtn.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends the whole form to urlStr. The keys and values are matched by position, eleven each, so
	 * a field added to one array must be added at the same index in the other.
	 */
	private void commitActive(String urlStr, String resolve) {
		ViewUtils.showLoadingDialog(ReleaseShopCouponAct.this, false);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("bonusId", "brandId", "cateId", "bonusTypeName", "bonusMoney", "bonusNum", "minGoodsAmount", "startTime", "endTime", "validDays", "resolve");
		
		String quanId = getIntent().getStringExtra("key_coupon_id");
		
		// The brand and category ids come from the view tags, which are set by onActivityResult or
		// by the loaded detail, not from the displayed text. Both the dates and the valid days are
		// sent whatever the mode.
		String[] values = mNetController.getStrArr(quanId, (String)selBrandTv.getTag(), (String)selCateTv.getTag(), couponNameTv.getText().toString(), couponMoneyEt.getText().toString(), 
				couponNumEt.getText().toString(), useMoneyEt.getText().toString(), startTimeTv.getText().toString(), endTimeTv.getText().toString(), validEt.getText().toString(), resolve);
		
		mNetController.requestNet(true, urlStr, keys, values, this, false, false, FLAG_COMMIT, null);
	}

	/**
	 * 检查输入是否合法
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Checks fields in a fixed order and shows a toast for the first one that fails, returning
		// false. Brand, category, amount, quantity and minimum spend come first, then either both
		// dates or the valid days, depending on isSelDate.
		if (Util.isEmpty(selBrandTv.getText().toString())) {
			SToast.showToast("请选择品牌", ReleaseShopCouponAct.this);
		} else if (Util.isEmpty(selCateTv.getText().toString())) {
			SToast.showToast("请选择品类", ReleaseShopCouponAct.this);
		} else if (Util.isEmpty(couponMoneyEt.getText().toString())) {
			SToast.showToast("请输入优惠券金额", ReleaseShopCouponAct.this);
		} else if (Util.isEmpty(couponNumEt.getText().toString()) 
				|| Util.isEqual(couponNumEt.getText().toString(), "0")) {
				// The quantity fails when it is empty or exactly "0".
				SToast.showToast("请输入优惠券数量", ReleaseShopCouponAct.this);
		} else if (Util.isEmpty(useMoneyEt.getText().toString())) {
			SToast.showToast("请输入优惠券使用价格", ReleaseShopCouponAct.this);
		} else {
			// Only the fields of the active mode are required; the other mode's fields are not
			// checked.
			if (isSelDate) {
				if (Util.isEmpty(startTimeTv.getText().toString())) {
					SToast.showToast("请选择起始时间", ReleaseShopCouponAct.this);
					return false;
				} else if (Util.isEmpty(endTimeTv.getText().toString())) {
					SToast.showToast("请选择结束时间", ReleaseShopCouponAct.this);
					return false;
				}
			} else {
				if (Util.isEmpty(validEt.getText().toString())) {
					SToast.showToast("请输入有效期", ReleaseShopCouponAct.this);
					return false;
				} 
			}

			return true;
		}
		return false;
	}

	/**
	 * 初始化天数
	 */
	private void initDay(boolean isLeap, int tmpMonth) {
		// Stores the length of month tmpMonth (1 to 12) in defaultDay. For example, month 2 gives
		// 29 when isLeap is true and 28 otherwise; months 4, 6, 9 and 11 give 30.
		if (tmpMonth == 1 || tmpMonth == 3 || tmpMonth == 5 || tmpMonth == 7
				|| tmpMonth == 8 || tmpMonth == 10 || tmpMonth == 12) {
			defaultDay = 31;
		} else if (tmpMonth == 2) {
			if (isLeap) {
				defaultDay = 29;
			} else {
				defaultDay = 28;
			}
		} else {
			defaultDay = 30;
		}
	}

	/**
	 * 检查天数
	 */
	private void checkDay(int year, int month) {
		// Gregorian leap rule: century years are leap only when divisible by 400. For example,
		// 1900 is not a leap year, 2000 is, and 2024 is.
		if (year % 100 == 0) {
			if (year % 400 == 0) {
				initDay(true, month);
			} else {
				initDay(false, month);
			}
		} else {
			if (year % 4 == 0) {
				initDay(true, month);
			} else {
				initDay(false, month);
			}
		}
	}

	/**
	 * @function：填充日期选择的数据
	 */
	private void fillDateArrData() {
		// Builds the wheel labels: years from 1900 to three years past the current one, months
		// "01" to "12", and the four day arrays. It also records today's month and day positions.
		int startYear = 1900;

		// 获取今天时间
		Calendar c = Calendar.getInstance();
		int endYear = c.get(Calendar.YEAR) + 3; // 当前年份往后三年
		
		// Calendar.MONTH is already zero-based, so it can be used directly as the wheel index; the
		// day of month needs the subtraction below.
		curMonthIndex = c.get(Calendar.MONTH);
		//选中天要少一天
		curDayIndex = c.get(Calendar.DAY_OF_MONTH) - 1;
		
		int dftMonth = c.get(Calendar.MONTH) + 1; // 获得当前月份
		// Sets defaultDay, which chooses the day array first shown on the right wheel.
		checkDay(endYear, dftMonth);

		// Inclusive count: with a current year of 2024, endYear is 2027 and the array holds 128
		// entries.
		int arrLength = endYear - startYear + 1;
		dateYearArr = new String[arrLength];
		for (int i = 0, year = startYear; year <= endYear; i++, year++) {
			dateYearArr[i] = year + "";
		}

		// Labels are zero-padded to two digits, for example i=0 gives "01" and i=11 gives "12".
		dateMonthArr = new String[12];
		for (int i = 0; i < dateMonthArr.length; i++) {
			String month = (i + 1) + "";
			if (month.length() >= 2) {
				dateMonthArr[i] = month;
			} else {
				dateMonthArr[i] = "0" + month;
			}
		}

		dateDayArr28 = new String[28];
		dateDayArr29 = new String[29];
		dateDayArr30 = new String[30];
		dateDayArr31 = new String[31];
		// One pass fills all four day arrays with the same padded labels, each up to its own
		// length; i=8 gives "09" and i=27 is the last entry of the 28-day array.
		for (int i = 0; i < dateDayArr31.length; i++) {
			String day = (i + 1) + "";
			if (day.length() >= 2) {
				if (i < dateDayArr28.length) {
					dateDayArr28[i] = day;
				}
				if (i < dateDayArr29.length) {
					dateDayArr29[i] = day;
				}
				if (i < dateDayArr30.length) {
					dateDayArr30[i] = day;
				}
				if (i < dateDayArr31.length) {
					dateDayArr31[i] = day;
				}
			} else {
				if (i < dateDayArr28.length) {
					dateDayArr28[i] = "0" + day;
				}
				if (i < dateDayArr29.length) {
					dateDayArr29[i] = "0" + day;
				}
				if (i < dateDayArr30.length) {
					dateDayArr30[i] = "0" + day;
				}
				if (i < dateDayArr31.length) {
					dateDayArr31[i] = "0" + day;
				}
			}
		}
	}

	/**
	 * @function:显示日期选择框
	 */
	private void showChooseDateDialog() {
		// Builds the three-wheel dialog on first use and reuses it afterwards, so later opens keep
		// the last wheel positions.
		if (dateWvDialog == null) {
			dateWvDialog = new ChooseTimeDialog(ReleaseShopCouponAct.this);

			fillDateArrData();

			dateWvDialog.setLeftChangeListener(ReleaseShopCouponAct.this);
			dateWvDialog.setMidChangeListener(ReleaseShopCouponAct.this);
			dateWvDialog.setRightChangeListener(ReleaseShopCouponAct.this);
			dateWvDialog.setWheelCount(3);
			dateWvDialog.setLeftTimeItemArray(dateYearArr);
			dateWvDialog.setMidTimeItemArray(dateMonthArr);
			// The starting day array must match defaultDay, or the first selection could index
			// past the real month length.
			if (defaultDay == 28) {
				dateWvDialog.setRightTimeItemArray(dateDayArr28);
			} else if (defaultDay == 29) {
				dateWvDialog.setRightTimeItemArray(dateDayArr29);
			} else if (defaultDay == 30) {
				dateWvDialog.setRightTimeItemArray(dateDayArr30);
			} else if (defaultDay == 31) {
				dateWvDialog.setRightTimeItemArray(dateDayArr31);
			}

			dateWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View view, String dateStr, int position) {
					dateWvDialog.dismiss();

					// The day wheel index is only meaningful for the day array currently on the
					// wheel, so that array is worked out again from the chosen year and month.
					int leftSelectIndex = dateWvDialog.getLeftPickerView()
							.getCurrentItem();
					int midSelectIndex = dateWvDialog.getMidPickerView()
							.getCurrentItem();
					int rightSelectIndex = dateWvDialog.getRightPickerView()
							.getCurrentItem();

					// Labels are parsed back to numbers, for example "02" gives 2, and checkDay
					// sets defaultDay for that month.
					checkDay(Integer.valueOf(dateYearArr[leftSelectIndex]),
							Integer.valueOf(dateMonthArr[midSelectIndex]));
					String[] tmpDayArr = null;
					if (defaultDay == 28) {
						tmpDayArr = dateDayArr28;
					} else if (defaultDay == 29) {
						tmpDayArr = dateDayArr29;
					} else if (defaultDay == 30) {
						tmpDayArr = dateDayArr30;
					} else if (defaultDay == 31) {
						tmpDayArr = dateDayArr31;
					}

					// Guards every index before building the string, so a day position beyond the
					// chosen month writes nothing.
					if (dateYearArr != null
							&& dateYearArr.length > leftSelectIndex
							&& dateMonthArr != null
							&& dateMonthArr.length > midSelectIndex
							&& tmpDayArr != null
							&& tmpDayArr.length > rightSelectIndex) {
						// Result format is yyyy-MM-dd, for example 2024-02-29, matching the text
						// that init writes.
						pickedDate = dateYearArr[leftSelectIndex] + "-"
								+ dateMonthArr[midSelectIndex] + "-"
								+ tmpDayArr[rightSelectIndex];
						if (isStartDate) {
							startTimeTv.setText(pickedDate);
						} else {
							endTimeTv.setText(pickedDate);
						}
					}
				}
			});

			// After the dialog is shown, the wheels are positioned on today. The last year entry
			// is the current year plus three, so length minus 4 is the current year.
			dateWvDialog.showDialog();

			// 默认选中今天
			dateWvDialog.getLeftPickerView().setCurrentItem(
					dateYearArr.length - 4); // 年
			dateWvDialog.getMidPickerView().setCurrentItem(curMonthIndex); // 月
			dateWvDialog.getRightPickerView().setCurrentItem(curDayIndex); // 日
		} else {
			// Later opens only show the existing dialog.
			dateWvDialog.show();
		}
	}

	/**
	 * Runs when the year or month wheel moves. It reads the selected year, applies the same leap
	 * rule as checkDay, and passes the result on to updateDay.
	 */
	private void updateMonth() {
		// 判断闰年
		int tmpYear = Integer.valueOf(dateYearArr[dateWvDialog.getLeftPickerView().getCurrentItem()]);
		if (tmpYear % 100 == 0) {
			if (tmpYear % 400 == 0) {
				updateDay(true);
			} else {
				updateDay(false);
			}
		} else {
			if (tmpYear % 4 == 0) {
				updateDay(true);
			} else {
				updateDay(false);
			}
		}
	}

	/**
	 * Swaps the day wheel to the array for the selected month and leap state.
	 */
	private void updateDay(boolean isLeap) {
		int tmpMonth = Integer.valueOf(dateMonthArr[dateWvDialog.getMidPickerView().getCurrentItem()]);
		if (tmpMonth == 1 || tmpMonth == 3 || tmpMonth == 5 || tmpMonth == 7
				|| tmpMonth == 8 || tmpMonth == 10 || tmpMonth == 12) {
			dateWvDialog.setRightAdapter(dateDayArr31);
		} else if (tmpMonth == 2) {
			if (isLeap) {
				dateWvDialog.setRightAdapter(dateDayArr29);
			} else {
				dateWvDialog.setRightAdapter(dateDayArr28);
			}
		} else {
			dateWvDialog.setRightAdapter(dateDayArr30);
		}

		// Resets the day to the first entry, so a position such as 31 cannot remain on a shorter
		// month.
		dateWvDialog.getRightPickerView().setCurrentItem(0);
	}

	/**
	 * Only year and month changes affect the day list, so moves of the day wheel are ignored.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == dateWvDialog.getLeftPickerView()
				|| wheel == dateWvDialog.getMidPickerView()) {
			updateMonth();
		}
	}

	@Override
	public void onLoadCache(Object resultObj) {
	}

	/**
	 * Records the outcome for onNetComplete. A non-zero code is a failure with the server message.
	 * A detail response also fails when its data does not parse into a coupon bean, and any other
	 * successful flag counts as success.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			if (flag == FLAG_DETAIL) {
				sclBean = NetControllerV171.parseJsonToObj(baseBean.getData(), QuanBean.BonusBean.class);
				if (sclBean != null) {
					isSuc = true;
				} else {
					isSuc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSuc = true;
			}
		}
	}

	/**
	 * Hides the loading dialog and acts on the outcome that onNetResult left. A successful submit
	 * broadcasts the refresh with refreshListIndex and closes the screen; a failed submit only
	 * shows the message.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if (flag == FLAG_COMMIT) {
			if (isSuc) {
				// The coupon list listens for this action and uses key_position to choose which
				// list to reload.
				sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_shop_coupon").putExtra("key_position", refreshListIndex));

				SToast.showToast("提交成功", this);
				finish();
			} else {
				SToast.showToast(errMsg, this);
			}
			
			
		} else if (flag == FLAG_DETAIL) {
			if (isSuc) {
				containerLayout.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				
				selBrandTv.setText(sclBean.getmBrandName());
				selBrandTv.setTag(sclBean.getmBrandId());
				selCateTv.setText(sclBean.getmCateName());
				selCateTv.setTag(sclBean.getmCateId());
				
				couponNameTv.setText(sclBean.getBonusTypeName());
				couponMoneyEt.setText(sclBean.getBonusMoney() + "");
				
				// The quantity is kept when it was preset to "0", for example when type is 2, so
				// only the other modes take the loaded count.
				if (!Util.isEqual("0", couponNumEt.getText().toString())) {
					couponNumEt.setText(sclBean.getBonusNum() + "");
				}
				
				useMoneyEt.setText(sclBean.getMinGoodsAmount() + "");
				
				if (!Util.isEmpty(sclBean.getStartTimeStr())) {
					startTimeTv.setText(sclBean.getStartTimeStr());
				}
				if (!Util.isEmpty(sclBean.getEndTimeStr())) {
					endTimeTv.setText(sclBean.getEndTimeStr());
				}
				
				// A positive valid-days value switches the form into valid-days mode. Otherwise
				// date-range mode stays, with the dates loaded above.
				if (sclBean.getValidDays() > 0) {
					isSelDate = false;
					
					dateSelBtn.setImageResource(R.drawable.release_select_n);
					validSelBtn.setImageResource(R.drawable.release_select_h);
					validEt.setText(sclBean.getValidDays() + "");
				}
				
			} else {
				// A failed load hides the form and shows the server message. The overlay becomes
				// clickable only here, and its click goes through the net_err case of onClick to
				// retry.
				containerLayout.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTopTv.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.INVISIBLE);
				errTopTv.setText(errMsg);
				
				errLayout.setOnClickListener(this);
			}
		}
		
		// Clears the shared outcome so one request's result cannot carry over to the next
		// callback.
		isSuc = false;
		errMsg = null;
	}

	/**
	 * Receives the picker results. Each selected id is stored as the view tag for commitActive,
	 * and the readable text is shown in the view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 293 && data != null && resultCode == RESULT_OK) {
			//从品牌选择的页面返回过来的数据
			ChooseBrandBean brandBean = data.getParcelableExtra("brand");
			if (brandBean != null) {
				// The display text joins the two brand names with no separator.
				selBrandTv.setText(brandBean.getName() + brandBean.getChName());
				selBrandTv.setTag(brandBean.getId());
			}
		} else if (requestCode == 294 && data != null && resultCode == RESULT_OK) {
			//返回过来的种类的数据
			ChooseTypeBean typeBean = data.getParcelableExtra("type");
			if (typeBean != null) {
				selCateTv.setText(typeBean.getName());
				selCateTv.setTag(typeBean.getId());
				// Picking a category also rewrites the coupon name to the category name followed
				// by a fixed suffix, replacing any earlier name.
				couponNameTv.setText(selCateTv.getText().toString() + "专用");
			}
		}
	}
}
