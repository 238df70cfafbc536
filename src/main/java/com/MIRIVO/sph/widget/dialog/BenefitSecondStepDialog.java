/*
 * Coupon chooser showing an ad, a product thumbnail, the sale price, three discount rows and a
 * no-coupon row. showDialog inflates and caches every view, resets the selection to -1 and labels
 * each discount row with a share of the price. update later refreshes the thumbnail, price and
 * labels on those cached views without touching the selection, so it must come after showDialog.
 * Tapping a row runs changeBenefitState, which marks that row and records its tag in selAmount for
 * the ok listener to read. The dialog cannot be cancelled, so only close or the caller's code
 * dismisses it.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

import java.math.BigDecimal;

/**
 * Coupon chooser. The caller reads getSelAmount() from its ok listener.
 */
public class BenefitSecondStepDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Holds the row tag 5, 10 or 100 rather than the computed label value, and 0 when the
	 * no-coupon row is picked.
	 */
	private int selAmount = -1;//未选择时为-1

	private AdvBean adv;
	private ImageView advIv;//广告图
	private ImageButton closeBtn;//关闭
	private ImageButton coupon0Btn, coupon5Btn, coupon10Btn, coupon100Btn;//0元，立减5元，立减十元，立减一百
	private Button okBtn;
	private TextView coupon5Tv, coupon10Tv, coupon100Tv;
	private ImageView thumbIv;
	private TextView salesPriceTv;
	/**
	 * The Layout rows are the click targets, while the separate Row rows carry the gray or red
	 * background; the no-coupon option has no background row.
	 */
	private TableRow coupon0Layout, coupon5Layout, coupon10Layout, coupon100Layout;
	private TableRow coupon5Row, coupon10Row, coupon100Row;
	
	private Context context;

	private View.OnClickListener onClick;
	
	public int getSelAmount() {
		return selAmount;
	}
	
	public void setOnClickListener(View.OnClickListener onClick) {
		this.onClick = onClick;
	}
	
	public BenefitSecondStepDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	

	/**
	 * salesPrice must parse as a double, or the label math throws. selAmount is reset to -1 here,
	 * matching every row being drawn unselected.
	 */
	public void showDialog(AdvBean adv, Bitmap thumbBmp, String salesPrice) {
		// Inflating again on every call replaces all cached views, which is why the listeners and
		// the selection look are rebuilt below.
		setContentView(R.layout.dialog_benefit_second_step);
		advIv = (ImageView) findViewById(R.id.dialog_benefit_second_step_advIv);
		closeBtn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_closeBtn);
		okBtn = (Button) findViewById(R.id.dialog_benefit_second_step_okBtn);
		coupon0Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_cancelCheckBtn);
		coupon5Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_5CheckBtn);
		coupon10Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_10CheckBtn);
		coupon100Btn = (ImageButton) findViewById(R.id.dialog_benefit_second_step_100CheckBtn);
		coupon5Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_5CouponTv);
		coupon10Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_10CouponTv);
		coupon100Tv = (TextView) findViewById(R.id.dialog_benefit_second_step_100CouponTv);
		coupon5Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_5CouponRow);
		coupon10Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_10CouponRow);
		coupon100Row = (TableRow) findViewById(R.id.dialog_benefit_second_step_100CouponRow);
		thumbIv = (ImageView) findViewById(R.id.dialog_benefit_second_step_thumbIv);
		salesPriceTv = (TextView) findViewById(R.id.dialog_benefit_second_step_salePriceTv);

		coupon0Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_cancelCheckLayout);
		coupon5Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_5Layout);
		coupon10Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_10Layout);
		coupon100Layout = (TableRow) findViewById(R.id.dialog_benefit_second_step_100Layout);
		
		//调整广告
		if (adv != null) {
			this.adv = adv;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advIv.getLayoutParams();
			params.width = Util.getwidth(context) - Util.dip2px(context, 18) * 2;//减去左右的小间距
			params.height = (int) (params.width / adv.getRatio());
			advIv.setLayoutParams(params);
			advIv.setImageBitmap(adv.getPicBmp());
		} else {
			this.adv = new AdvBean();
		}
		
		//缩略图和销售额
		thumbIv.setImageBitmap(thumbBmp);
		salesPriceTv.setText(salesPrice);//忽略为空
		
		//按钮恢复普通
		selAmount = -1;
		coupon0Btn.setImageResource(R.drawable.inviter_normal);
		coupon5Btn.setImageResource(R.drawable.inviter_normal);
		coupon10Btn.setImageResource(R.drawable.inviter_normal);
		coupon100Btn.setImageResource(R.drawable.inviter_normal);
		//行恢复普通背景
		coupon5Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		coupon10Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		coupon100Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		
		
		
		// The labels are 5%, 10% and 100% of the price, truncated: "123.45" gives 6.1725, 12.345
		// and 123.45, shown as 6, 12 and 123.
		coupon5Tv.setText(caculatorBenefitPrice(salesPrice , 0.05) + "元");
		coupon10Tv.setText(caculatorBenefitPrice(salesPrice , 0.1) + "元");
		coupon100Tv.setText(caculatorBenefitPrice(salesPrice , 1) + "元");
		
		
		coupon0Layout.setOnClickListener(this);
		coupon5Layout.setOnClickListener(this);
		coupon10Layout.setOnClickListener(this);
		coupon100Layout.setOnClickListener(this);
		
		
		closeBtn.setOnClickListener(this);
		advIv.setOnClickListener(this);
		
		// The ok button gets a listener only if setOnClickListener ran before this call.
		if (this.onClick != null) {
			okBtn.setOnClickListener(onClick);
		}
		
		//设置全局属性
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		
		show();
		
	}
	
	
	
	/**
	 * Multiplies the parsed price by the scale, then truncates toward zero through BigDecimal
	 * before formatting. For example, "99" with 0.05 gives 4.95, which becomes 4.
	 */
	private String caculatorBenefitPrice(String salePrice, double scale) {
		
		double sourcePrice = Double.valueOf(salePrice);

		double price = sourcePrice * scale;
		
		//向下取整
		double rounded = new BigDecimal(price).setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
		
		//除去末尾多余的0，省去小数点
		return Util.subZeroAndDot(rounded);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_benefit_second_step_advIv:
			if (!TextUtils.isEmpty(adv.getLinkUrl())) {
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(adv.getLinkUrl()));
				if (intent != null) {
					context.startActivity(intent);
				}
			}
			break;
		
		case R.id.dialog_benefit_second_step_closeBtn:
			dismiss();
			break;
		// Each case passes the coupon amount, which becomes selAmount.
		case R.id.dialog_benefit_second_step_5Layout:
			changeBenefitState(5);
			break;
			
		case R.id.dialog_benefit_second_step_10Layout:
			changeBenefitState(10);
			break;
			
		case R.id.dialog_benefit_second_step_100Layout:
			changeBenefitState(100);
			break;
			
		case R.id.dialog_benefit_second_step_cancelCheckLayout:
			changeBenefitState(0);
			break;

		}
	}

	/**
	 * 首先将所有按钮还原
	 * @param amount 点击项 5 10 100  0
	 */
	private void changeBenefitState(int amount) {
		//恢复initial
		coupon0Btn.setImageResource(R.drawable.inviter_normal);
		coupon5Btn.setImageResource(R.drawable.inviter_normal);
		coupon10Btn.setImageResource(R.drawable.inviter_normal);
		coupon100Btn.setImageResource(R.drawable.inviter_normal);
		//恢复普通背景
		coupon5Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		coupon10Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		coupon100Row.setBackgroundResource(R.drawable.benefit_gray_coupon);
		//选择某一项
		if (amount == 0) {
			coupon0Btn.setImageResource(R.drawable.inviter);
			//给全局属性赋值
			selAmount = 0;
			
		} else if (amount == 5) {
			coupon5Btn.setImageResource(R.drawable.inviter);
			coupon5Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			//给全局属性赋值 
			selAmount = 5;
			
		} else if (amount == 10) {
			coupon10Btn.setImageResource(R.drawable.inviter);
			coupon10Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			//给全局属性赋值
			selAmount = 10;
			
		} else if (amount == 100) {
			// Any other value leaves every row cleared and selAmount unchanged.
			coupon100Btn.setImageResource(R.drawable.inviter);
			coupon100Row.setBackgroundResource(R.drawable.benefit_red_coupon);
			//给全局属性赋值
			selAmount = 100;
			
		}
	}



	/**
	 * The selection is kept, so a row chosen earlier stays marked while its label changes;
	 * salesPrice must parse as a double here too.
	 */
	public void update(Bitmap thumbBmp, String salesPrice) {
		thumbIv.setImageBitmap(thumbBmp);
		salesPriceTv.setText(salesPrice);//忽略为空
		
		coupon5Tv.setText(caculatorBenefitPrice(salesPrice , 0.05) + "元");
		coupon10Tv.setText(caculatorBenefitPrice(salesPrice , 0.1) + "元");
		coupon100Tv.setText(caculatorBenefitPrice(salesPrice , 1) + "元");
		
	}

}
