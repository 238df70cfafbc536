/*
 * Lets a seller submit a new price for an order. init reads the order id and original price from
 * the launching intent and shows the original price. A non-empty entry is sent as goodsPrice with
 * the orderId to "order/seller/modify" through a NetControllerV171 that is created on first use.
 * onNetResult stores the outcome in isSucc and errMsg, and onNetComplete reads it to either
 * broadcast the price-modified action and close the screen, or show the server message.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

public class EditOrderPriceAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170{

	private ImageButton backBtn;
	private TextView titleTv;
	private TextView orderIdTv;
	private EditText inputEt;
	private Button commitBtn;
	
	private String orderId;
	private String orderPrice;
	private NetControllerV171 mNetController;
	/**
	 * Written by onNetResult and read by onNetComplete; this is how the outcome of one request
	 * reaches the completion step.
	 */
	private boolean isSucc;
	private String errMsg;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_edit_order_price);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		
		orderIdTv = (TextView) findViewById(R.id.act_edit_order_price_orderIdTv);
		inputEt = (EditText) findViewById(R.id.act_edit_order_price_inputEt);
		commitBtn = (Button) findViewById(R.id.act_edit_order_price_commitBtn);
	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("key_order_id");
		orderPrice = getIntent().getStringExtra("key_original_price");
		
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		titleTv.setText("修改价格");
		orderIdTv.setText(String.format("商品金额：  ¥%s", orderPrice));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.act_edit_order_price_commitBtn:
			// Only emptiness is checked; the text is not parsed as a number, so an entry such as
			// "12.5" is sent exactly as typed.
			String inputStr = inputEt.getText().toString();
			if(Util.isEmpty(inputStr)){
				SToast.showToast("请输入价格", this);
			}else{
				commit(inputStr);
			}
			break;
		}
	}

	private void commit(String inputStr) {
		// The dialog stays up until onNetComplete dismisses it, whether or not the request
		// succeeded.
		ViewUtils.showLoadingDialog(this, true);
		// Created on the first submit and reused for later ones, so a retry after a failure uses
		// the same controller.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		// Keys and values pair by position: "orderId" takes the intent's order id and "goodsPrice"
		// takes the typed text.
		String[] keys = mNetController.getStrArr("orderId", "goodsPrice");
		String[] values = mNetController.getStrArr(orderId, inputStr);
		mNetController.requestNet(true, "order/seller/modify", keys, values, this, false, false, 0, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 counts as success; any other code keeps the server's message so onNetComplete can
		// show it.
		if(baseBean.getCode() == 0){
			isSucc = true;
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(this);
		if(isSucc){
			// The broadcast carries no extras; receivers only learn that a price changed, then
			// this screen closes.
			sendBroadcast(new Intent("com.new.sph.action_modify_order_price"));
			finish();
		}else{
			SToast.showToast(errMsg, this);
		}
	}
}
