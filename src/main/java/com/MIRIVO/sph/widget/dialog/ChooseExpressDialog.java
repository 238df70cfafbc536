/*
 * Shows a full-width bottom wheel picker of strings supplied through setExpreeList, which must be
 * called before showDialog for the list to appear. Cancel dismisses the dialog. The OK listener
 * comes from the caller, is attached on each show and does not dismiss by itself, so the caller
 * reads the choice through getPickerView.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.widget.WheelView;

import java.util.List;

/**
 * Description 自定义底部下拉菜单dialog
 */
public class ChooseExpressDialog extends Dialog implements View.OnClickListener {

    private WheelView wv;
    private Button cancelBtn;
    private Button okBtn;

    private View.OnClickListener okBtnOnClickListener;

    private List<String> expreeList;

    public void setOkBtnOnClickListener(View.OnClickListener okBtnOnClickListener) {
        this.okBtnOnClickListener = okBtnOnClickListener;
    }

    public ChooseExpressDialog(Context context) {
        super(context, R.style.dialog);

        setContentView(R.layout.dialog_choose_expreee);

        wv = (WheelView) this.findViewById(R.id.dialog_choose_expree_wv);
        cancelBtn = (Button) this.findViewById(R.id.dialog_choose_expree_cancelBtn);
        okBtn = (Button) this.findViewById(R.id.dialog_choose_expree_okBtn);
        cancelBtn.setOnClickListener(this);
    }

    public void showDialog() {

        wv.setOffset(1);
        // The list is handed to the wheel only while the wheel reports no items, so a list set
        // after the first show is not applied. The selection is reset to the first entry on every
        // show.
        if (wv.getItems() == null) {
            wv.setItems(expreeList);
        }
        wv.setSeletion(0);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        okBtn.setOnClickListener(okBtnOnClickListener);

        this.show();
    }

    public WheelView getPickerView() {
        return wv;
    }

    public void setExpreeList(List<String> expreeList) {
        this.expreeList = expreeList;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

}
