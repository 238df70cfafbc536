/*
 * Screen for creating or editing a shop activity: a name, a description, an end date, one of three
 * category radio buttons and a list of chosen goods. The header sits above the goods in a
 * pull-to-refresh list with pulling turned off. The "type" intent extra picks the mode: below zero
 * means create, and any other value means edit, which fetches the existing activity through
 * requestData and fills the form in onNetComplete. onNetResult records the outcome in isSuc and
 * errMsg, which onNetComplete then reads and resets, so each request relies on that call order.
 * The end date comes from a three-wheel dialog whose day wheel is swapped by updateMonth and
 * updateDay as the year or month changes.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleaseShopActiveGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.GoodsInfoBeanSon;
import com.MIRIVO.sph.bean.ShopActiveListInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.MIRIVO.sph.widget.wheel.OnWheelChangedListener;
import com.MIRIVO.sph.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class ReleaseShopActiveAct extends BaseTouchBackActivity implements View.OnClickListener, OnWheelChangedListener, OnNetResultListenerV170 {

	private ImageButton backBtn, addBtn;
	private TextView titleTv, activeDescCountTv, endDateTv;
	private PullToRefreshListView refreshLv;
	private View headerView;
	private RadioButton recommendBtn, newGoodsBtn, salesBtn;
	private EditText activeNameEt, activeDescEt;
	private Button releaseLeftBtn, releaseRightBtn;
	private ChooseTimeDialog dateWvDialog;
	/**
	 * Zero-based index of today's month, used as the month wheel's starting position.
	 */
	private int curMonthIndex;
	/**
	 * Zero-based index of today's day of month, so the 1st gives 0.
	 */
	private int curDayIndex;
	/**
	 * Goods sent on commit; it stays null until the detail load or the goods picker supplies a
	 * list.
	 */
	private ArrayList<GoodsInfoBeanSon> selList;
	private String[] dateYearArr, dateMonthArr, dateDayArr28, dateDayArr29, dateDayArr30, dateDayArr31;
	private ReleaseShopActiveGoodsListAdapter adapter;
	private String endDate = "";
	/**
	 * Day count of a month, set only through initDay; it chooses which of the four day arrays the
	 * day wheel shows.
	 */
	private int defaultDay  = 0;
	private LinearLayout containerLayout;
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTopTv;
	private TextView errTv;
	/**
	 * Mode from the intent; -1 when the extra is absent means create.
	 */
	private int type = -1;
	private NetControllerV171 mNetController;
	private ShopActiveListInfoBean.ShopActiveListBean salBean;
	/**
	 * Hand-off from onNetResult to onNetComplete, cleared after each completion.
	 */
	private boolean isSuc;
	private String errMsg;
	/**
	 * Sent as "key_position" in the refresh broadcast after a successful commit; chosen per mode
	 * and button in onClick.
	 */
	private int refreshListIndex = 0;

	private final int FLAG_DETAIL = 291, FLAG_COMMIT = 292;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_release_shop_active);
		// The header is inflated here so that findView can look up its children before init
		// attaches it to the list.
		headerView = LayoutInflater.from(this).inflate(R.layout.act_release_shop_active_header, null);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		refreshLv = (PullToRefreshListView) findViewById(R.id.act_release_shop_active_listview);
		recommendBtn = (RadioButton) headerView.findViewById(R.id.act_release_shop_active_header_recommendBtn);
		newGoodsBtn = (RadioButton) headerView.findViewById(R.id.act_release_shop_active_header_newGoodsBtn);
		salesBtn = (RadioButton) headerView.findViewById(R.id.act_release_shop_active_header_salesBtn);
		activeNameEt = (EditText) headerView.findViewById(R.id.act_release_shop_active_header_activeNameEt);
		activeDescEt = (EditText) headerView.findViewById(R.id.act_release_shop_active_header_descEt);
		activeDescCountTv = (TextView) headerView.findViewById(R.id.act_release_shop_active_header_descCountTv);
		endDateTv = (TextView) headerView.findViewById(R.id.act_release_shop_active_header_endDateTv);
		addBtn = (ImageButton) headerView.findViewById(R.id.act_release_shop_active_header_addGoodsBtn);
		releaseLeftBtn = (Button) findViewById(R.id.act_release_shop_active_commitLeftBtn);
		releaseRightBtn = (Button) findViewById(R.id.act_release_shop_active_commitRightBtn);

		containerLayout = (LinearLayout) findViewById(R.id.act_release_shop_active_containerLayout);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTopTv = (TextView) findViewById(R.id.net_err_toptext);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		endDateTv.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		releaseLeftBtn.setOnClickListener(this);
		releaseRightBtn.setOnClickListener(this);

		// Passes a 60 limit and the counter view to TextHandleUtil for the description field.
		TextHandleUtil.getInstance().handleText(activeDescEt, activeDescCountTv, 60);
		adapter = new ReleaseShopActiveGoodsListAdapter(this, null);
		refreshLv.setAdapter(adapter);
		refreshLv.getRefreshableView().addHeaderView(headerView);
		refreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
		type = getIntent().getIntExtra("type", -1);
		// Create mode shows both commit buttons and starts the end date from Util.getDateForDay().
		if (type < 0) {
			releaseLeftBtn.setVisibility(View.VISIBLE);
			releaseRightBtn.setVisibility(View.VISIBLE);
			endDateTv.setText(Util.getDateForDay());
			titleTv.setText("发布店铺活动");
			releaseLeftBtn.setText("立即上线");
			releaseRightBtn.setText("发布待上线");
		} else {
			titleTv.setText("编辑店铺活动");
			// Mode 0 locks every header field except the goods picker, so only the goods can
			// change.
			if (type == 0) {
				activeNameEt.setEnabled(false);
				activeDescEt.setEnabled(false);
				endDateTv.setEnabled(false);
				recommendBtn.setEnabled(false);
				newGoodsBtn.setEnabled(false);
				salesBtn.setEnabled(false);
			}
			// Modes 0 and 1 show a single save button; every other edit mode keeps two buttons
			// like create mode.
			if (type != 0 && type != 1) {
				releaseLeftBtn.setVisibility(View.VISIBLE);
				releaseRightBtn.setVisibility(View.VISIBLE);
				releaseLeftBtn.setText("立即上线");
				releaseRightBtn.setText("发布待上线");
			} else {
				releaseLeftBtn.setVisibility(View.VISIBLE);
				releaseRightBtn.setVisibility(View.GONE);
				releaseLeftBtn.setText("保存");
			}
			// Only edit modes load existing data; create mode starts with an empty form.
			requestData();
		}
	}

	/**
	 * Fetches the activity by the "key_activity_id" extra; the reply returns under FLAG_DETAIL. It
	 * runs again when the error layout is tapped.
	 */
	private void requestData() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this, true);
		String[] keys = mNetController.getStrArr("activityId");
		String[] values = mNetController.getStrArr(getIntent().getStringExtra("key_activity_id"));
		mNetController.requestNet(false, "v3/merchant/activityDetail", keys, values, this, false, false, FLAG_DETAIL, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_release_shop_active_commitRightBtn:
		case R.id.act_release_shop_active_commitLeftBtn:
			// Checks run in order and the first failure shows a toast and stops; nothing is sent
			// until all of them pass.
			if (Util.isEmpty(activeNameEt.getText().toString())) {
				SToast.showToast("请输入活动名称", this);
			} else if (Util.isEmpty(activeDescEt.getText().toString())) {
				SToast.showToast("请输入活动描述", this);
			} else if (Util.isEmpty(endDateTv.getText().toString())) {
				SToast.showToast("请选择结束日期", this);
			} else if (!Util.compareDay(endDateTv.getText().toString())) {
				SToast.showToast("活动结束时间已过，请修改活动时间", this);
			} else if (Util.isEmpty(selList)) {
				SToast.showToast("请选择参与活动的商品", this);
			} else {
				// Mode decides endpoint and resolve codes: mode 0 sends modify with "2" (list
				// index 0), mode 1 sends modify with "2" (index 1), mode 2 sends modify with "5"
				// and createResolve "1" for the left button or "6" for the right, and create mode
				// sends create with "1" for the left or "6" for the right.
				if (type == 0) {
					refreshListIndex = 0;
					commitActive("v3/merchant/modifyActivity", getIntent().getStringExtra("key_activity_id"),
							"2", null);
				} else if (type == 1) {
					refreshListIndex = 1;
					commitActive("v3/merchant/modifyActivity", getIntent().getStringExtra("key_activity_id"),
							"2", null);
				} else if (type == 2) {
					if (view.getId() == R.id.act_release_shop_active_commitLeftBtn) {
						refreshListIndex = 0;
						commitActive("v3/merchant/modifyActivity", getIntent().getStringExtra("key_activity_id"),
								"5", "1");
					} else {
						refreshListIndex = 1;
						commitActive("v3/merchant/modifyActivity", getIntent().getStringExtra("key_activity_id"),
								"5", "6");
					}
				} else {
					if (view.getId() == R.id.act_release_shop_active_commitLeftBtn) {
						refreshListIndex = 0;
						commitActive("v3/merchant/createActivity", null, "1", null);
					} else {
						refreshListIndex = 1;
						commitActive("v3/merchant/createActivity", null, "6", null);
					}
				}
			}
			break;
		case R.id.act_release_shop_active_header_endDateTv:
			showChooseDateDialog();
			break;
		case R.id.act_release_shop_active_header_addGoodsBtn:
			Intent goodsListIntent = new Intent(this, ReleaseShopActiveGoodsListAct.class);
			// Sends the current selection so the picker can start from it; request code 0 is the
			// one onActivityResult accepts.
			goodsListIntent.putExtra("key_select_list", selList);
			startActivityForResult(goodsListIntent, 0);
			break;
		case R.id.top_bar_backBtn:
			back();
			break;
		// Reachable only after a failed detail load, because onNetComplete registers this listener
		// on the error layout.
		case R.id.net_err:
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the form fields into a request and posts it under FLAG_COMMIT. The loading dialog
	 * opens first, and onNetComplete closes it.
	 */
	private void commitActive(String urlStr, String activityId, String resolve, String createResolve) {
		ViewUtils.showLoadingDialog(this, false);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Local category code that shadows the mode field; it falls back to "1" when no radio
		// button is checked.
		String type = "1";
		if (recommendBtn.isChecked()) {
			type = "1";
		} else if (newGoodsBtn.isChecked()) {
			type = "2";
		} else if (salesBtn.isChecked()) {
			type = "3";
		}
		// Joins goods ids with commas and puts none before the first: ids 5, 8 and 13 give
		// "5,8,13".
		StringBuffer goodsIdSb = new StringBuffer();
		int j = 0;
		for (GoodsInfoBeanSon giBean : selList) {
			if (j != 0) {
				goodsIdSb.append(",");
			}
			goodsIdSb.append(giBean.getGoodsId());
			j++;
		}
		// Keys and values pair by position; on create, activityId and createResolve are null.
		String[] keys = mNetController.getStrArr("name", "type", "desc", "endTime", "goodsIds", "resolve", "activityId",
				"createResolve");
		String[] values = mNetController.getStrArr(activeNameEt.getText().toString(), type, activeDescEt.getText().toString(), endDateTv
				.getText().toString(), goodsIdSb.toString(), resolve, activityId, createResolve);
		mNetController.requestNet(true, urlStr, keys, values, this, false, false, FLAG_COMMIT, null);
	}

	/**
	 * Maps a month number from 1 to 12 onto its day count, for example 4 gives 30 and 2 gives 28
	 * or 29.
	 */
	private void initDay(boolean isLeap, int tmpMonth) {
		if (tmpMonth == 1 || tmpMonth == 3 || tmpMonth == 5 || tmpMonth == 7 || tmpMonth == 8 || tmpMonth == 10 || tmpMonth == 12) {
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
	 * Gregorian leap rule: 1900 is divisible by 100 but not by 400, so it is not leap; 2000 is
	 * leap; 1996 is leap because it is divisible by 4.
	 */
	private void checkDay(int year, int month) {
		if (year % 100 == 0) {
			if ((year % 400) == 0) {
				initDay(true, month);
			} else {
				initDay(false, month);
			}
		} else {
			if ((year % 4) == 0) {
				initDay(true, month);
			} else {
				initDay(false, month);
			}
		}
	}

	/**
	 * Builds the wheel labels once per dialog. Years run from 1900 to three years past the current
	 * one, months run 01 to 12, and four day arrays cover months of 28 to 31 days.
	 */
	private void fillDateArrData() {
		Calendar now = Calendar.getInstance();
		int startYear = 1900, endYear = now.get(Calendar.YEAR) + 3;
		curMonthIndex = now.get(Calendar.MONTH);
		curDayIndex = now.get(Calendar.DAY_OF_MONTH) - 1;
		// defaultDay is computed for the current month in endYear, not in the current year; it
		// chooses the first day array shown.
		checkDay(endYear, curMonthIndex + 1);
		dateYearArr = new String[endYear - startYear + 1];
		int i = 0;
		while (startYear <= endYear) {
			dateYearArr[i] = startYear + "";
			startYear++;
			i++;
		}
		// Zero-pads single digits, so 3 becomes "03" while 12 stays "12".
		dateMonthArr = new String[12];
		for (int j = 0; j < dateMonthArr.length; j++) {
			String s = (j + 1) + "";
			if (s.length() >= 2) {
				dateMonthArr[j] = s;
			} else {
				dateMonthArr[j] = "0" + s;
			}
		}
		dateDayArr28 = new String[28];
		dateDayArr29 = new String[29];
		dateDayArr30 = new String[30];
		dateDayArr31 = new String[31];
		// A single pass to 31 fills all four day arrays; the length checks stop the shorter ones
		// at 28, 29 and 30.
		for (int j = 0; j < dateDayArr31.length; j++) {
			String s = (j + 1) + "";
			if (s.length() >= 2) {
				if (j < dateDayArr28.length) {
					dateDayArr28[j] = s;
				}
				if (j < dateDayArr29.length) {
					dateDayArr29[j] = s;
				}
				if (j < dateDayArr30.length) {
					dateDayArr30[j] = s;
				}
				if (j < dateDayArr31.length) {
					dateDayArr31[j] = s;
				}
			} else {
				if (j < dateDayArr28.length) {
					dateDayArr28[j] = "0" + s;
				}
				if (j < dateDayArr29.length) {
					dateDayArr29[j] = "0" + s;
				}
				if (j < dateDayArr30.length) {
					dateDayArr30[j] = "0" + s;
				}
				if (j < dateDayArr31.length) {
					dateDayArr31[j] = "0" + s;
				}
			}
		}
	}

	private void showChooseDateDialog() {
		// The first call builds and configures the dialog; later calls just reshow it with its
		// wheels where the user left them.
		if (dateWvDialog == null) {
			dateWvDialog = new ChooseTimeDialog(this);
			fillDateArrData();
			dateWvDialog.setLeftChangeListener(this);
			dateWvDialog.setMidChangeListener(this);
			dateWvDialog.setRightChangeListener(this);
			dateWvDialog.setWheelCount(3);
			dateWvDialog.setLeftTimeItemArray(dateYearArr);
			dateWvDialog.setMidTimeItemArray(dateMonthArr);
			// The starting day list follows defaultDay from fillDateArrData.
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
				public void onClick(View view, String text, int position) {
					dateWvDialog.dismiss();
					int leftSelectIndex = dateWvDialog.getLeftPickerView().getCurrentItem();
					int midSelectIndex = dateWvDialog.getMidPickerView().getCurrentItem();
					int rightSelectIndex = dateWvDialog.getRightPickerView().getCurrentItem();
					// Recomputes defaultDay for the chosen year and month so that tmpDayArr
					// matches the day list updateDay last put on the right wheel.
					checkDay(Integer.valueOf(dateYearArr[leftSelectIndex]), Integer.valueOf(dateMonthArr[midSelectIndex]));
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
					// Index guard; if any selection falls outside its array, the previous end date
					// stays unchanged.
					if (dateYearArr != null && dateYearArr.length > leftSelectIndex && dateMonthArr != null && dateMonthArr.length > midSelectIndex
							&& tmpDayArr != null && tmpDayArr.length > rightSelectIndex) {
						// Produces year-month-day with zero padding: month index 2 and day index 6
						// give "-03-07" after the year.
						endDate = dateYearArr[leftSelectIndex] + "-" + dateMonthArr[midSelectIndex] + "-" + tmpDayArr[rightSelectIndex];
						endDateTv.setText(endDate);
					}
				}
			});
			dateWvDialog.showDialog();
			// The year array ends three years after the current year, so length - 4 is the current
			// year's index.
			dateWvDialog.getLeftPickerView().setCurrentItem(dateYearArr.length - 4);
			dateWvDialog.getMidPickerView().setCurrentItem(curMonthIndex);
			// The day is set last because a left or mid change that reaches onChanged runs
			// updateDay, which moves the day wheel back to 0.
			dateWvDialog.getRightPickerView().setCurrentItem(curDayIndex);
		} else {
			dateWvDialog.show();
		}
	}

	/**
	 * Works out whether the selected year is a leap year and lets updateDay pick the matching day
	 * list.
	 */
	private void updateMonth() {
		int tmpYear = Integer.valueOf(dateYearArr[dateWvDialog.getLeftPickerView().getCurrentItem()]);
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
	 * Swaps the day wheel's labels for the selected month and moves it back to the first day, so
	 * an index beyond the new month's length cannot stay selected.
	 */
	private void updateDay(boolean isLeap) {
		int tmpMonth = Integer.valueOf(dateMonthArr[dateWvDialog.getMidPickerView().getCurrentItem()]);
		if (tmpMonth == 1 || tmpMonth == 3 || tmpMonth == 5 || tmpMonth == 7 || tmpMonth == 8 || tmpMonth == 10 || tmpMonth == 12) {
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
		dateWvDialog.getRightPickerView().setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only year and month changes alter the day count; turning the day wheel needs no update.
		if (wheel == dateWvDialog.getLeftPickerView() || wheel == dateWvDialog.getMidPickerView()) {
			updateMonth();
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() != 0) {
			isSuc = false;
			errMsg = baseBean.getMsg();
		} else {
			if (flag == FLAG_DETAIL) {
				salBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						ShopActiveListInfoBean.ShopActiveListBean.class);
				if (salBean != null) {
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

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Closes the loading dialog for both request kinds before their results are handled.
		ViewUtils.dismissLoadingDialog(this);
		if (flag == FLAG_COMMIT) {
			if (isSuc) {
				// Tells listeners to refresh and passes the list index picked in onClick, then
				// closes the screen.
				sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_shop_active").putExtra("key_position", refreshListIndex));
				SToast.showToast("提交成功", this);
				finish();
			} else {
				SToast.showToast(errMsg, this);
			}
		} else if (flag == FLAG_DETAIL) {
			if (isSuc) {
				containerLayout.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				// Maps the stored category onto a radio button; any value other than "1", "2" or
				// "3" leaves the buttons as they are.
				if (Util.isEqual(salBean.getType(), "1")) {
					recommendBtn.setChecked(true);
				} else if (Util.isEqual(salBean.getType(), "2")) {
					newGoodsBtn.setChecked(true);
				} else if (Util.isEqual(salBean.getType(), "3")) {
					salesBtn.setChecked(true);
				}
				activeNameEt.setText(salBean.getName());
				activeDescEt.setText(salBean.getDesc());
				endDateTv.setText(salBean.getEndTime());
				// The server's goods list replaces the selection and becomes what a later commit
				// sends.
				selList = salBean.getGoodsList();
				adapter.refresh(selList);
			} else {
				containerLayout.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTopTv.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.INVISIBLE);
				errTopTv.setText(errMsg);
				// Makes the error view tappable so a tap retries requestData through onClick.
				errLayout.setOnClickListener(this);
			}
		}
		// Cleared so that a later request does not see this result.
		this.isSuc = false;
		this.errMsg = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the goods picker's request code 0 with RESULT_OK and a non-null result.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			selList = (ArrayList<GoodsInfoBeanSon>) data.getSerializableExtra("key_select_list");
			adapter.refresh(selList);
		}
	}

	/**
	 * Removes an entry from the shared selection using equals, then redraws the list.
	 */
	public void removeGoods(GoodsInfoBean goods) {
		selList.remove(goods);
		adapter.refresh(selList);
	}

}
