/*
 * Shows a centered dialog with two tappable text items, using the caller's theme and a transparent
 * window background. Both items pass the tapped view to the single listener set through
 * setOnClickListener. The caller tells the two apart by that view and decides when to dismiss.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.MIRIVO.sph.R;

public class DoubleItemDialog extends Dialog {
    private Window window = null;
    private TextView topBtn;
    private TextView bottomBtn;
    private View.OnClickListener onClickListener;

    public DoubleItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The layout is set and the item listeners attached on every show. setOnClickListener must be
     * called first, since a tap calls the stored listener without a null check.
     */
    public void showDialog() {
        // 设置dialog布局
        setContentView(R.layout.dialog_double_item);

        topBtn = (TextView) findViewById(R.id.dialog_double_item_top_btn);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(topBtn);
            }
        });

        bottomBtn = (TextView) findViewById(R.id.dialog_double_item_bottom_btn);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(bottomBtn);
            }
        });

        windowDeploy();

        // Touching outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        show();
    }

    // 设置窗口显示
    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogAccusationWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.CENTER; // 设置重力

        window.setAttributes(wl);
    }
}
