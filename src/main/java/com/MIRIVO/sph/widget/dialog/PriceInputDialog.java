/*
 * Bottom-anchored sheet for entering a sales price, a buy price and a bargain flag. When OK is
 * pressed, the three values are reported to a listener as one pipe-joined string. Each constructor
 * inflates the layout, binds the views in findView(), then wires listeners and the commission hint
 * in init(). Preset prices are applied only in showDialog(), and only into empty fields. The
 * onBack callback from either price field closes the dialog without reporting anything.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IInputListener;
import com.MIRIVO.sph.listener.KeyboardListener;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.KeyboardListenerEt;

public class PriceInputDialog extends Dialog implements android.view.View.OnClickListener, KeyboardListener {

	private String salesPrice;
	private String buyPrice;
	private CheckBox bargainBox;
	/**
	 * Created on first use and then reused for every later delivery-tip click.
	 */
	private DeliveryTipDialog tipDialog;
	private IInputListener dismissListener;
	private KeyboardListenerEt salesPriceEt;
	private KeyboardListenerEt buyPriceEt;
	private TextView servicePriceRuleTv;
	private Button okBtn;
	private Context context;
	private TextView hintTv;
	
	public void setDismissListener(IInputListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public PriceInputDialog(Context context, boolean isChecked,boolean isPayChecked) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_price_input);
		findView();
		init();
		// The bargain checkbox starts from the caller's value; the one-argument constructor leaves
		// it at the layout default.
		bargainBox.setChecked(isChecked);
	}
	
	public PriceInputDialog(Context context, boolean isChecked) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_price_input);
		findView();
		init();
		bargainBox.setChecked(isChecked);
	}
	
	public PriceInputDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_price_input);
		findView();
		init();
	}
	
	private void findView(){
		salesPriceEt = (KeyboardListenerEt) findViewById(R.id.dialog_price_input_priceEt);
		buyPriceEt = (KeyboardListenerEt) findViewById(R.id.dialog_price_input_buypriceEt);
		bargainBox = (CheckBox) findViewById(R.id.dialog_price_input_cBox);
		okBtn = (Button) findViewById(R.id.dialog_price_input_okBtn);
		servicePriceRuleTv = (TextView) findViewById(R.id.dialog_choose_servicePriceRuleTv);
		hintTv = (TextView) findViewById(R.id.dialog_choose_servicePriceHintTv);
	}
	
	private void init(){
		findViewById(R.id.dialog_price_input_cashOnDeliveryBtn).setOnClickListener(this);
		servicePriceRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		servicePriceRuleTv.getPaint().setAntiAlias(true);
		salesPriceEt.setFocusable(true);
		salesPriceEt.setFocusableInTouchMode(true);
		salesPriceEt.requestFocus();
		String hintStr = PreferenceUtils.getCommissionStr(context);
		// Falls back to a "5%-10%" range when no commission text is stored; a stored "8%" is shown
		// as the fixed prefix followed by 8%.
		hintTv.setText(String.format("服务费%s", Util.isEmpty(hintStr)?"5%-10%":hintStr));
		okBtn.setOnClickListener(this);
		salesPriceEt.setKeyboardListener(this);
		buyPriceEt.setKeyboardListener(this);
		servicePriceRuleTv.setOnClickListener(this);
		//是否开启佣金开关
		if(!PreferenceUtils.isOpenCommission(context)){
			// When commission is switched off, the whole service-fee block is hidden, but the
			// listeners attached above stay in place.
			findViewById(R.id.include_service_price_all).setVisibility(View.GONE);
		}
	}

	public void setSalesPrice(String salesPrice){
		this.salesPrice = salesPrice;
	}
	
	public void setBuyPrice(String buyPrice){
		this.buyPrice = buyPrice;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_price_input_cashOnDeliveryBox:
			if (PreferenceUtils.isShowDelivery(context)) {
				PreferenceUtils.setIsShowDelivery(context);
				showDeliveryDialog();
			}
			break;
		case R.id.dialog_price_input_cashOnDeliveryBtn:
			showDeliveryDialog();
			break;
		case R.id.dialog_price_input_okBtn:
			if(dismissListener != null){
				// The result format is sales|buy|checked, with an empty field sent as 0. For
				// example, sales "120", an empty buy field and a ticked box give "120|0|true". The
				// text is passed exactly as typed, not parsed as a number.
				dismissListener.onInputChanged(String.valueOf((Util.isEmpty(salesPriceEt.getText().toString())?"0":salesPriceEt.getText()))+"|"+(Util.isEmpty(buyPriceEt.getText().toString())?"0":buyPriceEt.getText())+"|"+bargainBox.isChecked());
			}
			// Dismissal follows the report even when no listener is set, so OK always closes the
			// sheet.
			dismiss();
			break;
		
		case R.id.dialog_choose_servicePriceRuleTv:
			ViewUtils.showServiceRuleDialog(context, PreferenceUtils.getCommissionUrl(context));
			break;

		default:
			break;
		}
	}
	
	private void showDeliveryDialog() {
		if (tipDialog == null) {
			tipDialog = new DeliveryTipDialog(context);
		}
		tipDialog.showDialog();
	}
	
	public void showDialog() {
		// Presets only fill empty fields, so reopening the same instance keeps what the user typed
		// instead of appending the preset a second time.
		if (Util.isEmpty(salesPriceEt.getText().toString()) && !Util.isEmpty(salesPrice) ) {
			salesPriceEt.append(salesPrice);
		}
		
		if (Util.isEmpty(buyPriceEt.getText().toString()) && !Util.isEmpty(buyPrice)) {
			buyPriceEt.append(buyPrice);
		}
		// The window is laid out full width at the bottom with a transparent background. Soft
		// input is forced visible so the keyboard opens together with the focused sales field.
		Window window = getWindow();  
	    window.setWindowAnimations(R.style.anim_dialog);
	    window.setBackgroundDrawableResource(android.R.color.transparent);
	    WindowManager.LayoutParams wl = window.getAttributes();  
	    wl.width = WindowManager.LayoutParams.FILL_PARENT;  
	    wl.gravity = Gravity.BOTTOM;
	    window.setAttributes(wl); 
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		salesPriceEt.requestFocus();
		show();
	}

	@Override
	public void onBack() {
		dismiss();
	}
	
}
