/*
 * Shows a price-drop alert form and returns the chosen settings to the caller. The original price,
 * a prefilled expected price and the SMS switch state come from intent extras, and the phone
 * number comes from preferences. On commit the goods id and expected price are checked, and the
 * expected price must lie strictly between 0 and the original price. The form is then posted to
 * "user/goods/addNotify". onNetResult only records success or the error message in isSuc and
 * errMsg, and onNetComplete acts on them and resets them. On success, onNetComplete returns
 * RESULT_OK with the expected price and the SMS flag.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

/**
 * 降价通知
 *
 */
public class DepreciateNotifyAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {
    private ImageButton backBtn;
    private TextView titleTv;
    private TextView firstPriceTv;// 原价
    private EditText secondPriceEt;// 期望价格
    private ImageButton switchBtn;// 短信通知
    private TextView phoneTv;// 手机号
    private Button commitBtn;// 提交

    /**
     * The flag is sent to the server as "1" or "0" and returned in the result; init overwrites
     * this default from the "key_sendPhoneMsg" extra.
     */
    private boolean isSendMsg = true;// 默认开关状态打开

    /**
     * isSuc and errMsg are written by onNetResult and read by onNetComplete, which then resets
     * both so the next request starts clean.
     */
    private boolean isSuc = false;
    private String errMsg = null;

    /**
     * Created lazily on the first commit click.
     */
    private NetControllerV171 mNetController;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_depreciate_notify);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

        firstPriceTv = (TextView) findViewById(R.id.act_depreciate_notify_firstPriceTv);
        secondPriceEt = (EditText) findViewById(R.id.act_depreciate_notify_inputEt);
        switchBtn = (ImageButton) findViewById(R.id.act_depreciate_notify_notifyBtn);
        phoneTv = (TextView) findViewById(R.id.act_depreciate_notify_phoneTv);
        commitBtn = (Button) findViewById(R.id.act_depreciate_notify_commitBtn);
    }

    @Override
    protected void init() {
        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        titleTv.setText("降价通知");
        // A missing original price is shown as "¥ 暂无" instead of a number.
        firstPriceTv.setText("¥ " + (getIntent().getStringExtra("key_original_price") == null ? "暂无" : getIntent().getStringExtra("key_original_price")));
        // The expected price starts as the current discount price passed in, or empty if none was
        // passed.
        secondPriceEt.setText(getIntent().getStringExtra("key_current_discount_price") == null ? "" : getIntent().getStringExtra("key_current_discount_price"));
        switchBtn.setOnClickListener(this);
        // Only a present value other than "1" turns the switch off, so "0" gives off while a
        // missing extra or "1" gives on.
        if (getIntent().getStringExtra("key_sendPhoneMsg") != null && !getIntent().getStringExtra("key_sendPhoneMsg").equals("1")) {
            isSendMsg = false;
            switchBtn.setImageResource(R.drawable.switch_off);
        } else {
            isSendMsg = true;
            switchBtn.setImageResource(R.drawable.switch_on);
        }
        phoneTv.setText(PreferenceUtils.getPhone(this) == null ? "" : PreferenceUtils.getPhone(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;

            // The flag and the icon are changed together so the picture always matches what will
            // be sent.
            case R.id.act_depreciate_notify_notifyBtn:
                // 设置按钮是否打开
                if (isSendMsg) {
                    isSendMsg = false;
                    switchBtn.setImageResource(R.drawable.switch_off);
                } else {
                    isSendMsg = true;
                    switchBtn.setImageResource(R.drawable.switch_on);
                }
                break;

            case R.id.act_depreciate_notify_commitBtn:
                if (mNetController == null) {
                    mNetController = new NetControllerV171();
                }

                // 判断传入参数是否合法
                if (Util.isEmpty(getIntent().getStringExtra("key_goods_id"))) {
                    SToast.showToast("缺少参数，请重试", this);
                    break;
                } else {
                    if (secondPriceEt.getText() != null && !Util.isEmpty(secondPriceEt.getText().toString())) {
                        try {
                            // Double.valueOf throws NumberFormatException for text such as "abc",
                            // which the catch below turns into a toast.
                            double currentDiscountPriceD = Double.valueOf(secondPriceEt.getText().toString());
                            if (getIntent().getStringExtra("key_original_price") == null) {
                                SToast.showToast("缺少参数，请重试", this);
                                break;
                            }
                            // The original price is parsed inside the same try, so a malformed
                            // extra also shows "请填写正确的期望价格".
                            double originalPriceD = Double.valueOf(getIntent().getStringExtra("key_original_price") );
                            // 期望价格范围，需在0-原价之间
                            if (currentDiscountPriceD <= 0 || currentDiscountPriceD >= originalPriceD) {
                                SToast.showToast("期望价应大于0， 小于当前价格", this);
                                break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            SToast.showToast("请填写正确的期望价格", this);
                            break;
                        }
                    } else {
                        SToast.showToast("请填写期望价格", this);
                        break;
                    }
                }

                // 联网请求
                if (CommonUtils.isNetWorkConnected(this)) {
                    ViewUtils.showLoadingDialog(this, false);
                    // Keys and values pair up by position; "salePrice" carries the original-price
                    // extra, and "sendPhoneMsg" carries the switch as "1" or "0".
                    String[] keysArr = mNetController.getStrArr("goodsId", "notifyPrice", "salePrice", "sendPhoneMsg");
                    String[] valuesArr = mNetController.getStrArr(getIntent().getStringExtra("key_goods_id"), secondPriceEt.getText().toString(), getIntent().getStringExtra("key_original_price"), isSendMsg ? "1" : "0");
                    mNetController.requestNet(true, "user/goods/addNotify", keysArr, valuesArr, this, false, false, 0, null);
                } else {
                    SToast.showToast(R.string.no_wlan_text, this);
                }
                break;
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only code 0 counts as success; any other code keeps the server message to show later.
        if (baseBean.getCode() == 0) {
            isSuc = true;
        } else {
            isSuc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The dialog is dismissed whatever the outcome.
        ViewUtils.dismissLoadingDialog(this);
        if (isSuc) {
            Intent data = new Intent();
            // The typed price and switch state go back under the same keys that init reads, so the
            // caller can pass them in again next time.
            data.putExtra("key_current_discount_price", secondPriceEt.getText().toString());
            data.putExtra("key_sendPhoneMsg", isSendMsg ? "1" : "0");
            setResult(RESULT_OK, data);
            back();
        } else {
            SToast.showToast(errMsg, this);
        }
        isSuc = false;
        errMsg = null;
    }
}
