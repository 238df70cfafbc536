/*
 * Builds a vertical column of equal-height buttons at run time and shows it as a full-width bottom
 * sheet. The buttons come from one of two sources: names with numeric codes, or, when no names
 * were set, a list of postage settings. A tap hides the dialog and reports the button's id,
 * together with a caller-supplied index, to the listener. showDialog clears and rebuilds the
 * column on every call, so changed names or lists appear on the next call.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.OrderSubInfoBean;
import com.MIRIVO.sph.listener.ITypeClickListener;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ChooseTypeDialog extends Dialog {

    private String[] buttonName;
    private String[] buttonCode;
    /**
     * -1 means no names were set. setButtonName with no arguments gives 0, which also falls
     * through to the postage list.
     */
    private int buttonSize = -1;
    private LinearLayout rootLayout;
    private Context context;
    private ITypeClickListener listener;
    private int index = -1;
    private ArrayList<OrderSubInfoBean.PostageSetting> postageList;

    public ChooseTypeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void showDialog() {
        rootLayout.removeAllViews();
        // Each button fills the width and is 50 dp tall, converted to pixels for this context.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 50));

        if (buttonSize > 0) {
            for (int i = 0; i < buttonSize; i++) {
                Button button = new Button(context);
                button.setText(buttonName[i]);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setTextColor(context.getResources().getColor(R.color.black));
                button.setBackgroundResource(R.drawable.item_selector);
                button.setLayoutParams(llp);
                // Each code becomes the button's id, which is the value passed to the listener. A
                // code that is not an int gives id 0, so codes "3" and "x" yield ids 3 and 0.
                // setButtonCode must supply at least as many codes as there are names.
                try {
                    button.setId(Integer.valueOf(buttonCode[i]));
                } catch (NumberFormatException e) {
                    button.setId(0);
                }
                // Without a listener the buttons still show, but tapping them does nothing.
                if (listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is hidden, not dismissed, before the listener runs.
                            ChooseTypeDialog.this.hide();
                            listener.onClick(v.getId(), index);
                        }
                    });
                }

                rootLayout.addView(button);
            }
        } else if (postageList != null && postageList.size() > 0) {
            for (int i = 0; i < postageList.size(); i++) {
                Button button = new Button(context);
                button.setText(postageList.get(i).getExpressName());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setTextColor(context.getResources().getColor(R.color.black));
                button.setBackgroundResource(R.drawable.item_selector);
                button.setLayoutParams(llp);
                try {
                    // For postage entries the id is the list position, so the first entry reports
                    // 0.
                    button.setId(i);
                } catch (NumberFormatException e) {
                    button.setId(0);
                }
                if (listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ChooseTypeDialog.this.hide();
                            listener.onClick(v.getId(), index);
                        }
                    });
                }

                rootLayout.addView(button);
            }
        }

        setContentView(rootLayout);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        this.show();

    }

    public void setButtonName(String... buttonName) {
        this.buttonName = buttonName;
        buttonSize = buttonName.length;
    }

    public void setPostageList(ArrayList<OrderSubInfoBean.PostageSetting> postageList) {
        this.postageList = postageList;
    }

    public void setButtonCode(String... buttonCode) {
        this.buttonCode = buttonCode;
    }

    public void setITypeClickListener(ITypeClickListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }
}
