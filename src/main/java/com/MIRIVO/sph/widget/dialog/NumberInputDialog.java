/*
 * Bottom price-entry dialog with two fields, sales price and buy price, plus a bargain checkbox
 * and one shared on-screen keypad. isInputSales marks which field the keypad edits. Tapping a row
 * switches the target, loads that field's text into the keypad and swaps the highlight colors.
 * Each keypad change arrives in onInputChanged and is written to the active field. OK joins both
 * prices and the checkbox into one string for the listener, then dismisses.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IInputListener;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.NumberInputLayout;

public class NumberInputDialog extends Dialog implements View.OnClickListener,
		IInputListener {

	private Button okBtn;
	private TextView salesPriceTv;
	private TextView buyPriceTv;
	private CheckBox bargainBox;
	private TableRow salesLayout;
	private TableRow buyLayout;
	private NumberInputLayout niLayout;
	private String priceStr;
	private String buyPriceStr;
	/**
	 * Receives the combined result only when OK is pressed, not on every keystroke.
	 */
	private IInputListener dismissListener;

	public void setDismissListener(IInputListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public NumberInputDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_number_input);
		findView();
		init();
	}

	private void findView() {
		salesPriceTv = (TextView) findViewById(R.id.dialog_number_input_priceTv);
		buyPriceTv = (TextView) findViewById(R.id.dialog_number_input_buypriceTv);
		bargainBox = (CheckBox) findViewById(R.id.dialog_number_input_cBox);
		okBtn = (Button) findViewById(R.id.dialog_number_input_okBtn);
		niLayout = (NumberInputLayout) findViewById(R.id.dialog_number_input_niLayout);
		salesLayout = (TableRow) findViewById(R.id.dialog_number_input_salesPriceLayout);
		buyLayout = (TableRow) findViewById(R.id.dialog_number_input_buyPriceLayout);
	}

	private void init() {
		okBtn.setOnClickListener(this);
		niLayout.setInputListener(this);
		salesLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
	}

	/**
	 * True while the keypad writes to the sales price, false while it writes to the buy price.
	 */
	private boolean isInputSales = true;

	public void showDialog() {
		// Every showing starts on the sales field, whichever field was active when the dialog last
		// closed.
		isInputSales = true;
		salesPriceTv.setHintTextColor(getContext().getResources().getColor(
				R.color.hint_color_2));
		salesPriceTv.setTextColor(getContext().getResources().getColor(
				R.color.hint_color_2));
		buyPriceTv.setHintTextColor(getContext().getResources().getColor(
				R.color.d));
		buyPriceTv.setTextColor(getContext().getResources().getColor(
				R.color.black));

		// The buy price is filled first and the sales price second, so the keypad ends up holding
		// the sales text, which matches the active field.
		if (!Util.isEmpty(buyPriceStr)) {
			buyPriceTv.setText(buyPriceStr);
			niLayout.setStr(buyPriceStr);
		} else {
			buyPriceTv.setText("");
			niLayout.setStr("");
		}
		// A sales price of "0" is treated like no price and shows an empty field.
		if (!Util.isEmpty(priceStr) && !"0".equals(priceStr)) {
			salesPriceTv.setText(priceStr);
			niLayout.setStr(priceStr);
		} else {
			salesPriceTv.setText("");
			niLayout.setStr("");
		}
		Window window = getWindow();
		window.setWindowAnimations(R.style.anim_dialog);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_number_input_salesPriceLayout:
			// Switching only when the other field was active keeps repeat taps from reloading the
			// keypad text.
			if (!isInputSales) {
				isInputSales = true;
				niLayout.setStr(salesPriceTv.getText().toString());
				salesPriceTv.setHintTextColor(getContext().getResources()
						.getColor(R.color.hint_color_2));
				salesPriceTv.setTextColor(getContext().getResources().getColor(
						R.color.hint_color_2));
				buyPriceTv.setHintTextColor(getContext().getResources()
						.getColor(R.color.d));
				buyPriceTv.setTextColor(getContext().getResources().getColor(
						R.color.black));
			}
			break;
		case R.id.dialog_number_input_buyPriceLayout:
			// Mirror of the sales case: the buy field becomes active and highlighted.
			if (isInputSales) {
				isInputSales = false;
				niLayout.setStr(buyPriceTv.getText().toString());
				buyPriceTv.setHintTextColor(getContext().getResources()
						.getColor(R.color.hint_color_2));
				buyPriceTv.setTextColor(getContext().getResources().getColor(
						R.color.hint_color_2));
				salesPriceTv.setHintTextColor(getContext().getResources()
						.getColor(R.color.d));
				salesPriceTv.setTextColor(getContext().getResources().getColor(
						R.color.black));
			}
			break;
		case R.id.dialog_number_input_okBtn:
			if (dismissListener != null) {
				// Empty fields are sent as "0", giving the form sales|buy|checked. For example, an
				// empty sales field, a buy price of "12.5" and a ticked box yield "0|12.5|true".
				dismissListener.onInputChanged(new StringBuilder()
						.append(Util.isEmpty(salesPriceTv.getText().toString()) ? "0"
								: salesPriceTv.getText())
						.append("|")
						.append(Util.isEmpty(buyPriceTv.getText().toString()) ? "0"
								: buyPriceTv.getText()).append("|")
						.append(bargainBox.isChecked()).toString());
			}
			dismiss();
			break;
		}
	}

	/**
	 * Read only by showDialog, so it must be set before the dialog is shown.
	 */
	public void setPrice(String priceStr) {
		this.priceStr = priceStr;
	}

	public void setBuyPrice(String buyPriceStr) {
		this.buyPriceStr = buyPriceStr;
	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onInputChanged(String str) {
		// Text from the keypad replaces whatever the active field held.
		if (isInputSales) {
			salesPriceTv.setText(str);
		} else {
			buyPriceTv.setText(str);
		}

	}

}
