/*
 * Bottom sheet that lists appeal reasons. setReason splits a pipe-separated string and adds one
 * centered TextView per reason to reasonLayout. Tapping a row reports its text and 1-based
 * position to the IOnClickListener, then dismisses the dialog. The listener may be set before or
 * after setReason, because each click reads the field only when it happens. showDialog shows the
 * window first, then pins it to the bottom at full width with its animation.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.Util;

public class AppealReasonDialog extends Dialog {
    private IOnClickListener iOnClickListener;

    private LinearLayout reasonLayout;//理由列表布局

    private TextView[] reasonTvs;//理由控件数组

    private String[] reasons;//理由字符串数组

    private Context context;

    public AppealReasonDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.dialog_appeal);
        reasonLayout = (LinearLayout) findViewById(R.id.dialog_appeal_reasonLayout);
        setCancelable(true);
        // The back key cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
    }

    public void setReason(String reason) {
        // The pipe is escaped because split takes a regex. "A|B" gives ["A","B"], trailing empty
        // pieces are dropped so "A|B|" also gives two, and an empty string gives one empty reason;
        // reason must not be null.
        reasons = reason.split("\\|");

        //动态添加点击申诉理由控件
        if (reasons != null && reasons.length > 0) {

            reasonTvs = new TextView[reasons.length];
            //布局设置
            LinearLayout.LayoutParams reasonLp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each call appends rows and earlier rows stay in reasonLayout. All rows share the one
            // reasonLp, whose bottom margin is set to the same value on every pass.
            for (int i = 0; i < reasons.length; i++) {
                reasonTvs[i] = new TextView(context);
                reasonTvs[i].setText(reasons[i]);//理由文字
                reasonTvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//文字大小
                reasonTvs[i].setTextColor(context.getResources().getColor(R.color.f));//文字颜色
                reasonLp.bottomMargin = Util.dip2px(context, 20f);//理由间隙
                reasonTvs[i].setGravity(Gravity.CENTER);
                reasonTvs[i].setLayoutParams(reasonLp);
                // These final copies let the anonymous listener capture this row's own text and
                // index.
                final String curReason = reasons[i];
                final int position = i;
                reasonTvs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //监听返回
                        if (iOnClickListener != null) {
                            iOnClickListener.onClick(v, curReason, position + 1);
                        }
                        dismiss();
                    }
                });

                //添加到列表
                reasonLayout.addView(reasonTvs[i]);
            }
        }
    }

    public void setIOnClickListener(IOnClickListener iOnClickListener) {
        this.iOnClickListener = iOnClickListener;
    }

    public void showDialog() {
        show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.anim_dialog);
        getWindow().setAttributes(lp);
    }
}
