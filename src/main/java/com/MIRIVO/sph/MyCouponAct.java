/*
 * Shows the user's coupons in one of two modes chosen by the launching intent. Browse mode loads
 * all of the user's coupons and lets a code be redeemed. Check mode loads only the coupons usable
 * for the goods passed in and returns the picked one to the caller. findView relies on the header
 * inflated in setContentView, and init relies on the views found in findView. Each request reports
 * through onNetResult, which stores success, the parsed bean and the message in fields, and then
 * through onNetComplete, which renders from those fields and clears the flags.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CouponListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponAct extends BaseTouchBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnNetResultListenerV170 {
	private NetControllerV171 mNetController;
	private ListView listView;
	private Button ExchangeBtn;
	/**
	 * Request code for the ad target started from the banner; onActivityResult reloads the list
	 * only for this code.
	 */
	private final int REQUEST_CODE = 291;
	/**
	 * Flag shared by both list requests (browse and check mode), so both responses are handled by
	 * the same branches.
	 */
	private static final int QUAN_FLAG = 291;
	/**
	 * Flag for the code-redeem request; a success triggers a reload of the browse list.
	 */
	private static final int EX_FLAG = 292;
	private EditText numberE;
	private CouponListAdapter adapter;
	private View headerViewLayout;
	private ImageButton backBtn;
	private ImageButton rightBtn;
	private TextView title;
	private LinearLayout editLayout;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private Intent intent;
	/**
	 * True when the caller asked to pick a coupon; it decides the title, the request used, and
	 * what back and item clicks return.
	 */
	private boolean checkMode;
	/**
	 * Id of the caller's currently selected coupon, passed to the adapter to mark it; null means
	 * none, which back() reports as an empty result.
	 */
	private String checkId;
	private String couponCode;

	/**
	 * Result code returned to the caller both for a picked coupon and for the empty no-coupon
	 * result.
	 */
	public static final int COUPON_FLAG = 3;
	/**
	 * Last parsed list response; holds the coupon list and the banner data used by the ad click
	 * and by clearCoupon.
	 */
	private QuanBean bean;
	private ImageView advIv;
	/**
	 * Set in onNetResult and read, then reset, in onNetComplete.
	 */
	private boolean isSucc;
	private String errMsg;
	private Button rightTextBtn;

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_coupon);
		// Inflated without a parent because findView adds it to the list as a header view.
		headerViewLayout = LayoutInflater.from(this).inflate(R.layout.sales_frag_headerview, null);
		if (mNetController == null)
			mNetController = new NetControllerV171();

	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.mycoupon_listView);
		ExchangeBtn = (Button) findViewById(R.id.my_coupon_exchange);
		numberE = (EditText) findViewById(R.id.my_coupon_quannumberE);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		title = (TextView) findViewById(R.id.top_bar_titleTv);
		editLayout = (LinearLayout) findViewById(R.id.my_coupon_editLayout);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		rightTextBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);

		headerViewLayout.findViewById(R.id.sales_frag_header_searchLayout).setVisibility(View.GONE);
		advIv = (ImageView) headerViewLayout.findViewById(R.id.sales_frag_header_iv);
		LinearLayout.LayoutParams advIvLp = (LinearLayout.LayoutParams) advIv.getLayoutParams();
		// The 15dp side margins match the 30dp subtracted from the screen width when the banner is
		// sized in onNetComplete.
		advIvLp.bottomMargin = Util.dip2px(this, 15);
		advIvLp.leftMargin = Util.dip2px(this, 15);
		advIvLp.rightMargin = Util.dip2px(this, 15);
		advIvLp.topMargin = Util.dip2px(this, 5);
		advIv.setLayoutParams(advIvLp);
		// 广告图使用自定义 id，便于在 onClick 中区分
		advIv.setId(547);
		// Must come before init calls setAdapter, which older ListView versions require for header
		// views.
		listView.addHeaderView(headerViewLayout);
	}

	@Override
	protected void init() {
		advIv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(this);
		ExchangeBtn.setOnClickListener(this);
		// Starts empty; the rows arrive later through refresh in onNetComplete.
		adapter = new CouponListAdapter(this, null, false, null);
		listView.setAdapter(adapter);
		intent = getIntent();
		checkMode = intent.getBooleanExtra("check_mode", false);
		couponCode = intent.getStringExtra("couponCode");
		if (!checkMode) {
			title.setText("我的优惠券");
			editLayout.setVisibility(View.VISIBLE);
			// A code passed in by the caller only prefills the redeem box; nothing is sent until
			// the button is tapped.
			if (couponCode != null)
				numberE.setText(couponCode);
			rightTextBtn.setVisibility(View.GONE);
			// 此时进入的是我的优惠券界面
			getData();
		} else {
			checkId = intent.getStringExtra("check_id");
			editLayout.setVisibility(View.GONE);
			title.setText("选择优惠券");
			getSelData();

			rightTextBtn.setText("不使用");
			rightTextBtn.setVisibility(View.VISIBLE);
			rightTextBtn.setOnClickListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetController != null)
			mNetController.cancelTask();
	}

	private void getSelData() {
		ViewUtils.showLoadingDialog(MyCouponAct.this, true);
		// The goods list arrives as a JSON array string; the request is sent only when it is
		// non-empty, and a malformed string is logged and the request goes out without a goods
		// field.
		if (!Util.isEmpty(getIntent().getStringExtra("key_goods_bean"))) {
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("goods", new JSONArray(getIntent().getStringExtra("key_goods_bean")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mNetController.requestNet(true, "v3/userBonus/getBonusByOrder", jsonParam, MyCouponAct.this, QUAN_FLAG);
		}
	}

	private void getData() {
		ViewUtils.showLoadingDialog(this, true);
		// Hides the list and shows the error area with its image and text hidden, as a blank
		// placeholder until onNetComplete decides what to show.
		listView.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errImg.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);
		mNetController.requestNet(true, "userBonus/getUserBonus", null, null, this, false, false, QUAN_FLAG, null);

	}

	@Override
	protected void back() {
		if (checkMode) {
			// With no selected id (none given, or cleared by the 不使用 button), the caller gets
			// COUPON_FLAG with an empty intent so it can drop any coupon; otherwise the base back
			// handling runs.
			if (checkId == null) {
				setResult(COUPON_FLAG, new Intent());
				finish();
				overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
			} else
				super.back();
		} else {
			super.back();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the ad target reloads whichever list the current mode uses.
		if (requestCode == REQUEST_CODE) {
			if (!checkMode) {
				// 此时进入的是我的优惠券界面
				getData();
			} else {
				// 只是显示并选择优惠券界面
				getSelData();
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case 547:
			// Uses the banner data from the last list response; a null intent from AdsUtil starts
			// nothing.
			Intent intent = AdsUtil.go2NextAct(this, bean.getBonusAdv());
			if (intent != null)
				startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.my_coupon_exchange:
			// The code is trimmed before the empty check and before sending, so whitespace-only
			// input shows the prompt instead of sending a request.
			if (!Util.isEmpty(numberE.getText().toString().trim())) {
				MobclickAgent.onEvent(this, "my_coupon_exchange");
				ExchangeProductQuan(numberE.getText().toString().trim());
			} else
				SToast.showToast("请填写兑换码", this);
			break;
		case R.id.top_bar_rightTextBtn:
			// 清除已选优惠券
			clearCoupon();
			break;
		}

	}

	private void clearCoupon() {
		// Only the highlight is cleared and the screen stays open; a later back() returns the
		// empty result because checkId is now null.
		checkId = null;
		if (bean != null) {
			adapter.refresh(bean.getResult(), checkMode, checkId);
		}
	}

	private void ExchangeProductQuan(String bonusCode) {
		ViewUtils.showLoadingDialog(this, true);
		String[] keys = mNetController.getStrArr("bonusCode", "channelType", "platformType");
		String[] values = mNetController.getStrArr(bonusCode, "兑换", "2");
		mNetController.requestNet(true, "userBonus/receiveBonusByBonusCode", keys, values, this, false, false, EX_FLAG, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header wrapper gives header rows a negative id, so tapping the banner row
		// never selects anything; for coupon rows the id serves as the index into the coupon
		// adapter.
		if (checkMode && id >= 0) {
			// 选择优惠券
			Intent intent = new Intent();
			intent.putExtra("quan_number", ((QuanBean.BonusBean) adapter.getItem((int) id)).getBonusId());
			intent.putExtra("quan_money", ((QuanBean.BonusBean) adapter.getItem((int) id)).getBonusMoney());
			intent.putExtra("quan_desc", ((QuanBean.BonusBean) adapter.getItem((int) id)).getBonusName());

			setResult(COUPON_FLAG, intent);
			finish();
			overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets a later getSelData, for example from the error-area retry,
		// read the new goods list.
		setIntent(intent);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case QUAN_FLAG:
			// A zero code counts as success; any other code keeps the server message for
			// onNetComplete.
			if (baseBean.getCode() == 0) {
				bean = NetControllerV171.parseJsonToObj(baseBean.getData(), QuanBean.class);
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case EX_FLAG:
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case QUAN_FLAG:
			// A successful response that parsed to null is shown as the network error, the same as
			// a failure.
			if (isSucc && bean != null) {
				adapter.refresh(bean.getResult(), checkMode, checkId);
				listView.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				if (bean.getBonusAdv() != null && !Util.isEmpty(bean.getBonusAdv().getPicUrl())) {
					LinearLayout.LayoutParams advLp = (LinearLayout.LayoutParams) advIv.getLayoutParams();
					// Full width minus the 30dp of margins at a 690:210 aspect; for example, a
					// 1080 px screen where 30dp is 90 px gives 990 px wide and 990*210/690 = 301
					// px high after integer division.
					advLp.width = Util.getwidth(this) - Util.dip2px(this, 30);
					advLp.height = advLp.width * 210 / 690;
					advIv.setLayoutParams(advLp);
					advIv.setVisibility(View.VISIBLE);
					// The image is loaded only when Util.isReloadPic returns true for this view
					// and URL, and the URL is then stored as the view's tag.
					if (Util.isReloadPic(advIv, bean.getBonusAdv().getPicUrl())) {
						ImageLoader.getInstance().displayImage(bean.getBonusAdv().getPicUrl(), advIv);
						advIv.setTag(bean.getBonusAdv().getPicUrl());
					}
				} else {
					advIv.setVisibility(View.GONE);
				}
				// An empty result swaps the list, including its header banner, for the no-coupon
				// placeholder.
				if (Util.isEmpty(bean.getResult())) {
					listView.setVisibility(View.GONE);
					errLayout.setVisibility(View.VISIBLE);
					errImg.setVisibility(View.VISIBLE);
					errText.setVisibility(View.VISIBLE);
					errImg.setImageResource(R.drawable.siaieless2);
					errText.setText("暂时没有优惠券");
				}
			} else {
				listView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				errText.setText(errMsg == null ? getString(R.string.no_wlan_text) : errMsg);
				// Tapping the error area retries the request for the current mode.
				errLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!checkMode) {
							title.setText("我的优惠券");
							// 此时进入的是我的优惠券界面
							getData();
						} else {// 只是显示并选择优惠券界面
							getSelData();
						}
					}
				});
				if (errMsg != null)
					errText.setText(errMsg);

			}
			break;
		case EX_FLAG:
			if (isSucc) {
				// A redeemed code is shown by reloading the browse list.
				getData();
			} else {
				SToast.showToast(errMsg == null ? getString(R.string.no_wlan_text) : errMsg, this);
			}
			break;
		}

		// Resetting here means the next response starts as a failure with no stale message.
		isSucc = false;
		errMsg = null;
	}
}
