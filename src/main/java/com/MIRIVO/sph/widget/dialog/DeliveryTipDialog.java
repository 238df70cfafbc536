/*
 * Shows a tip layout in a window sized to match the screen in both directions, with the dialog
 * animation, and dismisses it when the close button is tapped.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.MIRIVO.sph.R;

public class DeliveryTipDialog extends Dialog implements View.OnClickListener{
    private ImageButton closeBtn;

    public DeliveryTipDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_delivery_tip);
        closeBtn = (ImageButton) this.findViewById(R.id.dialog_delivery_tip_closeBtn);
        closeBtn.setOnClickListener(this);
    }

    public void showDialog(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.anim_dialog);
        getWindow().setAttributes(lp);
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this handler, so any click received here dismisses the
        // dialog.
        this.dismiss();
    }
}
