/*
 * Dialog with a number field and a wheel picker. The caller supplies items with setDataList and a
 * confirm handler with setOkBtnOnClickListener, then calls showDialog, and reads the result
 * through getNumber and getPickerView. Both setters must run before showDialog, since that is
 * where the items and the OK handler are applied.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.WheelView;

import java.util.List;

/**
 * 填写手套
 */

public class GlovesOrderDialog extends Dialog {

	private Context context;
	private List<String> dataList;
	private Button cancelBtn;
	private Button okBtn;
	private EditText numberE;
	private WheelView pickerView;
	private Window window;
	private View.OnClickListener okBtnOnClickListener;

	public void setOkBtnOnClickListener(View.OnClickListener okBtnOnClickListener) {
		this.okBtnOnClickListener = okBtnOnClickListener;
	}

	public GlovesOrderDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_gloves_order);

		numberE = (EditText) findViewById(R.id.dialog_gloves_order_numderE);
		pickerView = (WheelView) findViewById(R.id.dialog_gloves_order_picker);
		cancelBtn = (Button) findViewById(R.id.dialog_gloves_order_cancelBtn);
		okBtn = (Button) findViewById(R.id.dialog_gloves_order_okBtn);

	}

	public void showDialog() {
		pickerView.setOffset(1);
		// The list is handed over only while the picker has no items, so a later setDataList does
		// not replace items already set by an earlier showDialog.
		if (pickerView.getItems() == null) {
			pickerView.setItems(dataList);
		}
		pickerView.setSeletion(0);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		okBtn.setOnClickListener(okBtnOnClickListener);

		show();

		// Width is set after show(); on a 1080-pixel-wide screen it becomes 1080 * 4 / 5 = 864.
		window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = Util.getwidth(context) * 4 / 5;
		window.setAttributes(wl);
	}

	public void setGloveNumber(String GloveNumber) {
		numberE.setText(GloveNumber);
	}
	
	public String getNumber() {
		return numberE.getText().toString().trim();
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public WheelView getPickerView() {
		return pickerView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the same list object passed to setDataList, so the caller's list is empty after
		// the dialog closes.
		if (null != dataList && dataList.size() > 0) {
			dataList.clear();
		}
	}
}
