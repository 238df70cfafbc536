/*
 * Builds a report dialog whose check boxes are created at runtime from a pipe-separated reason
 * string, then hands the chosen reasons to an ICheckClickListener. setReason must run before the
 * commit button is pressed, since onClick walks the checks array that setReason fills. showDialog
 * wires the two buttons and shows the window across the bottom of the screen.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.ICheckClickListener;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

public class ReportDialog extends Dialog implements View.OnClickListener {

	/**
	 * Parallel to checks: checks[i] is the box for reasons[i], which lets onClick map a checked
	 * box back to its text.
	 */
	private String[] reasons;
	private Context context;
	
	private LinearLayout reasonLayout;
	private Button cancelBtn;
	private Button commitBtn;
	
	private CheckBox[] checks;
	/**
	 * Reused between commits and cleared before each join.
	 */
	private StringBuilder checkStr;
	
	private ICheckClickListener iCheckClickListener;
	
	public ReportDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_report);
		
		reasonLayout = (LinearLayout) findViewById(R.id.dialog_report_reasonLayout);
		commitBtn = (Button) findViewById(R.id.dialog_report_commitBtn);
		cancelBtn = (Button) findViewById(R.id.dialog_report_cancelBtn);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Splits on a literal pipe, so "A|B|C" adds three boxes to reasonLayout in that order.
	 */
	public void setReason(String reason) {
		
		reasons = reason.split("\\|");
		
		if (reasons == null || reasons.length <= 0)
			return;
		
		checks = new CheckBox[reasons.length];
		
		CheckBox reasonBox = null;
		Drawable rightDrawable = null;
		// One LayoutParams object is shared by every box, and each box gets the same 20 dp bottom
		// margin.
		LinearLayout.LayoutParams reasonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < reasons.length; i++) {
			reasonBox = new CheckBox(context);
			rightDrawable = context.getResources().getDrawable(R.drawable.drawable_reason_right_selector);
			rightDrawable.setBounds(0, 0, Util.dip2px(context, 20),Util.dip2px(context, 20));
			reasonBox.setText(reasons[i]);
			reasonBox.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			reasonBox.setTextColor(context.getResources().getColor(R.color.f));
			reasonLp.bottomMargin = Util.dip2px(context, 20);
			// The default check mark is replaced by a transparent drawable; the selector drawable
			// on the left shows the checked state instead.
			reasonBox.setButtonDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			reasonBox.setCompoundDrawables(rightDrawable, null, null, null);
			reasonBox.setCompoundDrawablePadding(Util.dip2px(context, 3));
			reasonBox.setLayoutParams(reasonLp);
			reasonLayout.addView(reasonBox);
			checks[i] = reasonBox;
		}
	}
	
	public void setICheckClickListener(ICheckClickListener iCheckClickListener) {
		this.iCheckClickListener = iCheckClickListener;
	}
	
	/**
	 * The buttons are wired only here, so clicks do nothing until showDialog runs; width and
	 * gravity are applied after show().
	 */
	public void showDialog() {
		commitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		show();
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.dialog_report_commitBtn:
				// The dialog closes before the reasons are read; the boxes keep their checked
				// state.
				dismiss();
				if (iCheckClickListener !=  null) {
					
					if (checkStr == null) {
						checkStr = new StringBuilder();
					}
					checkStr.setLength(0);
					
					// Joins checked reasons with newlines, adding a separator only once text
					// exists. With "A|B|C" and the first and last boxes checked, the result is
					// "A\nC". If nothing is checked, a toast asks for a reason and the listener is
					// not called.
					for (int i = 0; i < checks.length; i++) {
						if (checks[i].isChecked()) {
							
							if (!Util.isEmpty(checkStr.toString())) {
								checkStr.append("\n");
							}
							
							checkStr.append(reasons[i]);
						}
					}
					
					if (Util.isEmpty(checkStr.toString())) {
						SToast.showToast("请选择举报理由", context);
					} else {
						iCheckClickListener.onClick(checkStr.toString());
					}
				}
				break;
			case R.id.dialog_report_cancelBtn:
				dismiss();
				break;
			default:
				break;
		}
	}
}
