/*
 * Shows a full-width bottom sheet with one, two or three wheel pickers of string items, used to
 * pick time values. Callers supply the item arrays, change listeners, wheel count and a flag, then
 * call showDialog. showDialog builds adapters for the wheels that the count makes visible and
 * attaches the listeners. Cancel dismisses the dialog. OK passes the clicked view, null and the
 * flag to the caller's listener and leaves the dialog open, so the caller reads the wheels through
 * the getters and dismisses it.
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
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.widget.wheel.ArrayWheelAdapter;
import com.MIRIVO.sph.widget.wheel.OnWheelChangedListener;
import com.MIRIVO.sph.widget.wheel.WheelView;

/**
 * Description 自定义底部下拉菜单dialog
 */
public class ChooseTimeDialog extends Dialog implements View.OnClickListener {

    private WheelView leftWv;
    private WheelView midWv;
    private WheelView rightWv;

    private Button cancelBtn;
    private Button okBtn;

    private ArrayWheelAdapter<String> leftAdapter;
    private ArrayWheelAdapter<String> midAdapter;
    private ArrayWheelAdapter<String> rightAdapter;

    private String[] leftTimeItems;
    private String[] midTimeItems;
    private String[] rightTimeItems;

    /**
     * Number of visible wheels. Only 1, 2 and 3 are handled; any other value leaves the wheels'
     * visibility as it was.
     */
    private int count = 2;

    /**
     * Returned unchanged to the OK listener, so one listener can tell which use opened the dialog.
     */
    private int flag = 0;

    // 左边变化时监听器
    private OnWheelChangedListener leftChangeListener;

    private OnWheelChangedListener midChangeListener;

    private OnWheelChangedListener rightChangeListener;

    private IOnClickListener okBtnOnClickListener;

    public void setOkBtnOnClickListener(IOnClickListener okBtnOnClickListener) {
        this.okBtnOnClickListener = okBtnOnClickListener;
    }

    public ChooseTimeDialog(Context context) {
        super(context, R.style.dialog);

        setContentView(R.layout.dialog_choose_time);

        leftWv = (WheelView) this.findViewById(R.id.dialog_choose_time_leftWv);
        midWv = (WheelView) this.findViewById(R.id.dialog_choose_time_midWv);
        rightWv = (WheelView) this.findViewById(R.id.dialog_choose_time_rightWv);
        cancelBtn = (Button) this.findViewById(R.id.dialog_choose_time_cancelBtn);
        okBtn = (Button) this.findViewById(R.id.dialog_choose_time_okBtn);

        cancelBtn.setOnClickListener(this);
    }

    /**
     * 需要创建几个轮子 参数 1、 2、 3
     *
     * @param count
     */
    public void setWheelCount(int count) {
        this.count = count;
    }

    public void setLeftChangeListener(OnWheelChangedListener onChanchangeListener) {
        this.leftChangeListener = onChanchangeListener;
    }

    public void setMidChangeListener(OnWheelChangedListener onChanchangeListener) {
        this.midChangeListener = onChanchangeListener;
    }

    public void setRightChangeListener(OnWheelChangedListener onChanchangeListener) {
        this.rightChangeListener = onChanchangeListener;
    }

    public void showDialog() {
        // The left adapter is rebuilt from leftTimeItems on every show, so an array stored through
        // setLeftTimeItemArray takes effect here.
        leftAdapter = new ArrayWheelAdapter<String>(getContext(), leftTimeItems);
        leftAdapter.setItemResource(R.layout.time_item);
        leftWv.setViewAdapter(leftAdapter);

        // 添加各轮子变化时的监听器
        leftWv.addChangingListener(leftChangeListener);
        midWv.addChangingListener(midChangeListener);
        rightWv.addChangingListener(rightChangeListener);
        // Count 1 hides the middle and right wheels. Count 2 shows left and right and hides the
        // middle. Count 3 shows all three and rebuilds the middle and right adapters from their
        // stored arrays.
        if (count == 1) {
            // 隐藏中间的和右边的轮子
            midWv.setVisibility(View.GONE);
            rightWv.setVisibility(View.GONE);
        } else if (count == 2) {
            rightWv.setVisibility(View.VISIBLE);
            rightAdapter = new ArrayWheelAdapter<String>(getContext(), rightTimeItems);
            rightAdapter.setItemResource(R.layout.time_item);
            rightWv.setViewAdapter(rightAdapter);
            // 隐藏中间轮子
            midWv.setVisibility(View.GONE);
        } else if (count == 3) {
            rightWv.setVisibility(View.VISIBLE);
            rightAdapter = new ArrayWheelAdapter<String>(getContext(), rightTimeItems);
            rightAdapter.setItemResource(R.layout.time_item);
            rightWv.setViewAdapter(rightAdapter);
            midWv.setVisibility(View.VISIBLE);
            midAdapter = new ArrayWheelAdapter<String>(getContext(), midTimeItems);
            midAdapter.setItemResource(R.layout.time_item);
            midWv.setViewAdapter(midAdapter);
        }

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        // OK is routed through this class's onClick rather than straight to the caller, which is
        // how the flag gets added to the callback.
        okBtn.setOnClickListener(this);
        this.show();
    }

    public WheelView getLeftPickerView() {
        return leftWv;
    }

    public WheelView getMidPickerView() {
        return midWv;
    }

    public WheelView getRightPickerView() {
        return rightWv;
    }

    /**
     * The set...TimeItemArray methods only store an array for the next showDialog. The
     * set...Adapter methods also build and attach the adapter right away, so the wheel of an open
     * dialog updates at once.
     */
    public void setLeftAdapter(String[] timeItems) {
        this.leftTimeItems = timeItems;
        leftAdapter = new ArrayWheelAdapter<String>(getContext(), timeItems);
        leftAdapter.setItemResource(R.layout.time_item);
        leftWv.setViewAdapter(leftAdapter);
    }

    public void setMidAdapter(String[] timeItems) {
        this.midTimeItems = timeItems;
        midAdapter = new ArrayWheelAdapter<String>(getContext(), timeItems);
        midAdapter.setItemResource(R.layout.time_item);
        midWv.setViewAdapter(midAdapter);
    }

    public void setRightAdapter(String[] timeItems) {
        this.rightTimeItems = timeItems;
        rightAdapter = new ArrayWheelAdapter<String>(getContext(), timeItems);
        rightAdapter.setItemResource(R.layout.time_item);
        rightWv.setViewAdapter(rightAdapter);
    }

    public void setLeftTimeItemArray(String[] timeItems) {
        this.leftTimeItems = timeItems;
    }

    public void setMidTimeItemArray(String[] timeItems) {
        this.midTimeItems = timeItems;
    }

    public void setRightTimeItemArray(String[] timeItems) {
        this.rightTimeItems = timeItems;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_choose_time_cancelBtn:
                this.dismiss();
                break;
            case R.id.dialog_choose_time_okBtn:
                // Without an OK listener the button does nothing, and the dialog stays open in
                // either case.
                if(okBtnOnClickListener!=null){
                    this.okBtnOnClickListener.onClick(v, null, flag);
                }
                break;
            default:
                break;
        }

    }

}
