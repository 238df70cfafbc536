/*
 * Lets the user type or scan a courier tracking number, pick a courier from lists kept in
 * preferences, and submit it to one of four server endpoints chosen by the goods_type extra.
 * findView binds the views before init uses them, and init reads the intent extras and courier
 * lists. onClick sends taps to the picker dialog, the scanner or commit. commit passes this
 * activity as the network listener: onNetResult stores success in isSucc and errMsg, and
 * onNetComplete reads them to either finish with RESULT_OK or show the error.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ChooseExpressDialog;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity can make buyer or seller send an express to the other part. It
 * is share completely with all four entrance. If you changes the order process,
 * you also need to make some change here.
 * 
 */
public class SendGoodAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {

	public static final int ADD_SUCC = 598;

	// ||---------------------header
	private ImageButton backBtn;
	private TextView titleTv;

	// 选择快递
	private TableRow expressLayout;
	private TextView expressNameTv;

	// express No, order id and express type;
	private EditText expressNoEt;
	/**
	 * orderId, bookingId and bizId come from intent extras, and goodType decides which one is
	 * sent; expressNo is read from the text field at commit time and expressType follows the
	 * chosen courier.
	 */
	private String orderId, expressNo, expressType, bookingId, bizId;

	// 发货按钮
	private Button commitBtn, scanBtn;

	// for choose express type;
	private String[] code, name;
	private ChooseExpressDialog typeDialog;

	// receiver's information;
	private LinearLayout sendLayout;
	private TextView receiverNameTv, receiverAddrTv, phoneTv;

	/**
	 * Selects the endpoint in commit: 0 booking, 1 buyer order, 2 seller order with receiver
	 * details, 3 seller delivery record; it is 0 when the extra is absent.
	 */
	private int goodType;

	// for check commit;
	private boolean isSucc;
	private String errMsg;
	private NetControllerV171 mNetController;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_send_good);
	}

	@Override
	protected void findView() {

		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);

		expressNameTv = (TextView) findViewById(R.id.act_send_good_expressName);
		expressNoEt = (EditText) findViewById(R.id.act_send_good_emsNo);
		expressLayout = (TableRow) findViewById(R.id.act_send_good_chooseLayout);

		commitBtn = (Button) findViewById(R.id.act_send_good_commitSendBtn);
		scanBtn = (Button) findViewById(R.id.act_send_good_scanBtn);

		sendLayout = (LinearLayout) findViewById(R.id.act_send_goods_sendLayout);
		receiverNameTv = (TextView) findViewById(R.id.act_send_goods_receiverNameTv);
		receiverAddrTv = (TextView) findViewById(R.id.act_send_goods_receiverAddrTv);
		phoneTv = (TextView) findViewById(R.id.act_send_goods_phoneTv);
	}

	@Override
	protected void init() {

		// 获取快递类型和订单信息
		code = PreferenceUtils.getExpressTypeCode(this).split("\\|");
		name = PreferenceUtils.getExpressTypeName(this).split("\\|");

		goodType = getIntent().getIntExtra("goods_type", 0);
		orderId = getIntent().getStringExtra("orderId");
		bookingId = getIntent().getStringExtra("bookingId");
		bizId = getIntent().getStringExtra("bizId");

		backBtn.setOnClickListener(this);
		titleTv.setText("我要发货");

		expressLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		scanBtn.setOnClickListener(this);

		// Preselects the first courier so expressType is set even if the user never opens the
		// picker.
		if (code == null || code.length > 0) {
			expressNameTv.setText(name[0]);
			expressType = code[0];
		}

		// The receiver block is always visible with fixed text from string resources; commit sends
		// the same three strings to the server for goodType 2.
		sendLayout.setVisibility(View.VISIBLE);
		receiverNameTv.setText(String.format("姓        名：%s", getString(R.string.send_receiverName)));
		receiverAddrTv.setText(String.format("地        址：%s", getString(R.string.send_receiverAddr)));
		phoneTv.setText(String.format("联系方式：%s", getString(R.string.send_phone)));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.act_send_good_chooseLayout:
			showChooseTypeDialog();
			break;

		case R.id.top_bar_backBtn:
			back();
			break;

		// Reached through the picker's OK button, whose listener is this activity. The picker list
		// was built from name, so the selected index addresses both name and code.
		case R.id.dialog_choose_expree_okBtn:
			// determine type in dialog;
			typeDialog.dismiss();
			int selectIndex = typeDialog.getPickerView().getSeletedIndex();
			expressNameTv.setText(name[selectIndex]);
			expressType = code[selectIndex];

			break;

		case R.id.act_send_good_commitSendBtn:
			expressNo = expressNoEt.getText().toString().trim();

			// Accepts 6 to 20 characters after trimming: "12345" (5) gets a toast and nothing is
			// sent, while "SF1234567" (9) goes on to commit.
			if (expressNo == null || expressNo.length() < 6 || expressNo.length() > 20) {
				SToast.showToast("请输入正确的快递单号", this);
				return;
			}

			commit();
			break;

		case R.id.act_send_good_scanBtn:
			toCamera();
			break;
		}
	}

	/**
	 * show choose express type dialog and determine which type user choose.
	 */
	private void showChooseTypeDialog() {
		// The dialog is built once with the courier names, and later taps reuse it through show().
		if (typeDialog == null) {
			typeDialog = new ChooseExpressDialog(this);
			List<String> dataList = new ArrayList<String>();
			Collections.addAll(dataList, name);
			typeDialog.setExpreeList(dataList);
			typeDialog.setOkBtnOnClickListener(this);
			typeDialog.showDialog();
		} else {
			// dialog exist just show it.
			typeDialog.show();
		}
	}

	/**
	 * when user want send good,get result form intent and send to server;
	 */
	private void commit() {

		// The controller is created on first commit and reused for every later one.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}

		// Dismissed in onNetComplete once the request ends.
		ViewUtils.showLoadingDialog(this, true);

		String[] keys;
		String[] values;

		// 订单发货
		if (goodType == 1) {
			keys = mNetController.getStrArr("orderId", "expressNo", "expressType");
			values = mNetController.getStrArr(orderId, expressNo, expressType);
			mNetController.requestNet(true, "order/buyer/sendDelivery", keys, values, this, false, false, 0, null);
		}
		// 拣货
		else if (goodType == 0) {
			keys = mNetController.getStrArr("bookingId", "expressNo", "expressType");
			values = mNetController.getStrArr(bookingId, expressNo, expressType);
			mNetController.requestNet(true, "gloves/booking/addExpress", keys, values, this, false, false, 0, null);
		}
		// 商家直接发货(出售宝贝)
		else if (goodType == 2) {
			keys = mNetController.getStrArr("orderId", "expressNo", "expressType", "receiverName", "receiverAddr", "phone");
			values = mNetController.getStrArr(orderId, expressNo, expressType, getString(R.string.send_receiverName), getString(R.string.send_receiverAddr), getString(R.string.send_phone));
			mNetController.requestNet(true, "order/seller/sendDelivery", keys, values, this, false, false, 0, null);
		}
		// 添加快递物流信息
		else if (goodType == 3) {
			keys = mNetController.getStrArr("bizId", "expressNo", "expressType", "bizType");
			values = mNetController.getStrArr(bizId, expressNo, expressType, "50");
			mNetController.requestNet(true, "delivery/seller/addExpress", keys, values, this, false, false, 0, null);
		}

	}

	/**
	 * This method call camera and scan the qr code.
	 */
	private void toCamera() {
		// Request code 597; onActivityResult accepts the scanner's reply by matching result code
		// 597, not this request code.
		Intent toCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(toCameraIntent, 597);
	}

	/**
	 * handle the result from camera when scan over.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		// Only result code 597 is handled: an analytics event is recorded, then the scanned text
		// from key_result replaces whatever was typed.
		switch (resultCode) {
		case 597:
			MobclickAgent.onEvent(this, "WhiteGlovesRelease_ScanOrder");

			expressNoEt.setText("");
			expressNoEt.append(data.getStringExtra("key_result"));
			break;
		}
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success; any other code keeps the server message for onNetComplete to show.
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {

		ViewUtils.dismissLoadingDialog(this);
		// On success the caller gets RESULT_OK with its own position extra echoed back (-1 if it
		// was absent); on failure the screen stays open for another try.
		if (isSucc) {
			Intent intent = new Intent();
			intent.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			SToast.showToast(errMsg, this);
		}
	}
}
