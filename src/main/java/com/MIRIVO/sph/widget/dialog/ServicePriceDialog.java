/*
 * Explains the selling service fee. The constructor inflates the layout and fills the commission
 * hint once, while show() writes the sale price and fee and sizes the window. setSalesPrice and
 * setServicePrice must be called before show(), or String.format prints null in their place.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

/**
 * 出售服务费说明
 */
public class ServicePriceDialog extends Dialog {

	private TextView salesPriceTv;
	private TextView servicePriceTv;
	private ImageButton closeBtn;
	private TextView hintTv;
	
	private String salesPrice;
	private String servicePrice;
	private Context context;
	
	public ServicePriceDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_service_price);
		findView();
		init();
	}
	
	private void findView() {
		salesPriceTv = (TextView) findViewById(R.id.dialog_service_price_salesPriceTv);
		servicePriceTv = (TextView) findViewById(R.id.dialog_service_price_servicePriceTv);
		closeBtn = (ImageButton) findViewById(R.id.dialog_service_price_closeBtn);
		hintTv = (TextView) findViewById(R.id.dialog_service_price_hintTv);
	}
	
	private void init() {
		String hintStr = PreferenceUtils.getCommissionStr(context);
		// Uses the commission text stored in preferences, or the fixed 5%-10% range when that text
		// is empty.
		hintTv.setText(String.format("平台将根据您填写的售价收取%s服务费",Util.isEmpty(hintStr) ? "5%-10%" : hintStr));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}
	
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	
	/**
	 * The price text is rewritten on every show, so values set between two shows appear the next
	 * time.
	 */
	@Override
	public void show() {
		salesPriceTv.setText(String.format("售    价： ¥%s", salesPrice));
		servicePriceTv.setText(String.format("服务费： ¥%s", servicePrice));
		windowDeploy();
		setCanceledOnTouchOutside(false);
		super.show();
	}

	public void windowDeploy() {
		
		Window window;
		window = getWindow();
		window.setWindowAnimations(R.style.dialogShareWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);// 设置窗口背景
		
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width is 540/750 of the screen width; 1080 gives 583200 / 750 = 777 after integer
		// division.
		wl.width = Util.getwidth(context) * 540/750;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
