/*
 * Shows a full-width bottom dialog where the user picks a price by typing it or by dragging a
 * 0–100 seek bar that maps linearly between a minimum and a maximum bound. The caller sets the
 * price, the bounds and the button listeners, then calls showDialog. showDialog widens the bounds
 * around the price, fills the bar and the field, and wires them together: a drag writes into the
 * field, and the text watcher parses the field back into price, which getPrice returns. The fee
 * button sends the current price through CommonUtils.handleServicePrice. onNetResult then records
 * the outcome in fields, and onNetComplete shows either the fee dialog or an error toast.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.CommissionBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

public class ChangePriceDialog extends Dialog implements View.OnClickListener, OnNetResultListenerV170 {
    private NetControllerV171 mNetControllerV171;
    private View.OnClickListener agBtnOnClickListenr;
    private View.OnClickListener disAgBtnOnClickListener;
    private EditText priceE;
    private TextView priceT;
    private TextView maxPriceTv;
    private TextView minPriceTv;
    private float maxPriceF;
    private float minPriceF;
    private SeekBar chooseBar;
    private Button agBtn;
    private Button disAgBtn;
    private int price;
    private String clickPrice;
    private String servicePrice;
    private String errorMsg;

    private TextView servicePriceRuleTv;
    private TextView hintTv;
    private Button countServiceBtn;
    /**
     * Request flag passed to handleServicePrice and matched in onNetResult, so only the fee reply
     * is handled there.
     */
    private static final int NET_FLAG_COUNT_SERVICE_PRICE = 290;

    private Context context;
    /**
     * success, servicePrice and errorMsg are written by onNetResult and read by onNetComplete,
     * which expects the result callback to have run first; if no reply for this flag arrives,
     * success keeps its previous value.
     */
    private boolean success;
    /**
     * Kept so that a later showDialog can detach the watcher it added the previous time.
     */
    private TextWatcher priceWatcher;

    public ChangePriceDialog(Context context, NetControllerV171 mNetControllerV171) {
        super(context, R.style.dialog);
        this.context = context;

        this.mNetControllerV171 = mNetControllerV171;

        setContentView(R.layout.dialog_choose_price);


        priceE = (EditText) this.findViewById(R.id.dialog_choose_peicee);
        priceT = (TextView) this.findViewById(R.id.dialog_choose_pricet);
        chooseBar = (SeekBar) this.findViewById(R.id.dialog_choose_seekbar);
        agBtn = (Button) this.findViewById(R.id.dialog_choose_abtn);
        disAgBtn = (Button) this.findViewById(R.id.dialog_choose_disabtn);

        servicePriceRuleTv = (TextView) this.findViewById(R.id.dialog_choose_servicePriceRuleTv);
        maxPriceTv = (TextView) this.findViewById(R.id.dialog_choose_maxPriceTv);
        minPriceTv = (TextView) this.findViewById(R.id.dialog_choose_minPriceTv);
        countServiceBtn = (Button) findViewById(R.id.dialog_choose_price_servicePriceBtn);
        hintTv = (TextView) findViewById(R.id.dialog_choose_servicePriceHintTv);
        String hintStr = PreferenceUtils.getCommissionStr(context);
        // When no commission string is stored, the fixed range text is shown instead.
        hintTv.setText(String.format("服务费%s", Util.isEmpty(hintStr) ? "5%-10%" : hintStr));

        servicePriceRuleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        servicePriceRuleTv.getPaint().setAntiAlias(true);//抗锯齿

        servicePriceRuleTv.setOnClickListener(this);
        countServiceBtn.setOnClickListener(this);
        // When commission is off, the fee block and the fee button are both hidden, so the fee
        // lookup cannot be started from this dialog.
        if (!PreferenceUtils.isOpenCommission(context)) {//规则未开启
            findViewById(R.id.include_service_price_all).setVisibility(View.GONE);
            countServiceBtn.setVisibility(View.GONE);
        }
    }

    public void setMinPriceD(float minPriceD) {
        minPriceF = minPriceD;
    }

    public void setMaxPriceD(float maxPriceD) {
        maxPriceF = maxPriceD;
    }

    public float getMaxPrice() {
        return maxPriceF;
    }

    public float getMinPrice() {
        return minPriceF;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAgBtnOnClickListener(View.OnClickListener agBtnOnClickListenr) {
        this.agBtnOnClickListenr = agBtnOnClickListenr;
    }

    public void setDisAgBtnOnClickListener(View.OnClickListener disAgBtnOnClickListenr) {
        this.disAgBtnOnClickListener = disAgBtnOnClickListenr;
    }

    public double getPrice() {
        return price;
    }

    public void showDialog() {
        if (this.agBtnOnClickListenr != null) {
            agBtn.setOnClickListener(agBtnOnClickListenr);
        }

        if (this.disAgBtnOnClickListener != null) {
            disAgBtn.setOnClickListener(disAgBtnOnClickListener);
        }

        priceT.setText("估价参考： ¥" + price);

        // The bounds are widened around the price. A max that is not above the price becomes 110%
        // of it. A min at or above the price, or not positive, becomes 90% of it truncated to a
        // whole number. With price 105 and unset bounds, max becomes 115.5 and min becomes 94.
        try {
            if (maxPriceF <= price) {
                maxPriceF = (float) (price * 1.1);
            }
        } catch (NumberFormatException e) {
            maxPriceF = (float) (price * 1.1);
        } catch (ClassCastException e) {
            maxPriceF = (float) (price * 1.1);
        }

        try {
            if (minPriceF >= price || minPriceF <= 0) {
                minPriceF = (int) (price * 0.9);
            }
        } catch (NumberFormatException e) {
            minPriceF = (float) (price * 0.9);
        } catch (ClassCastException e) {
            minPriceF = (float) (price * 0.9);

        }


        // Progress is the price's position between the bounds on a 0–100 scale: price 105, min 94
        // and max 115.5 give 100*11/21.5 = 51.16, truncated to 51.
        chooseBar.setMax(100);
        chooseBar.setProgress((int) (100 * (price - minPriceF) / (maxPriceF - minPriceF)));
        priceE.setText(price + "");

        chooseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Only user drags write to the field, so the setProgress calls in showDialog and
                // dismiss leave the typed text alone. Progress maps back linearly: with min 94 and
                // max 115.5, progress 50 gives 0.215*50+94 = 104.75, truncated to 104.
                if (fromUser && progress >= 0) {
                    int newPrice = (int) ((maxPriceF - minPriceF) / 100
                            * (float) progress + minPriceF);
                    // Clearing and then appending fires the text watcher twice: first price
                    // becomes 0 for the empty text, then it becomes newPrice.
                    priceE.setText("");
                    priceE.append(String.valueOf(newPrice));
                }
            }
        });

        // Removing the previous watcher keeps repeated showDialog calls from stacking several
        // parsers on the same field.
        if (priceWatcher != null) {
            priceE.removeTextChangedListener(priceWatcher);
        }
        priceWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text, or text that is not a valid int (including a number outside int
                    // range), sets price to 0, so getPrice returns 0 whenever the field does not
                    // hold a valid int.
                    price = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    price = 0;
                }
            }
        };
        priceE.addTextChangedListener(priceWatcher);

        maxPriceTv.setText(String.format("¥%s", Util.subZeroAndDot(maxPriceF)));
        minPriceTv.setText(String.format("¥%s", Util.subZeroAndDot(minPriceF)));

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // The keyboard is forced open and focus is put on the price field, so the user can type at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        priceE.requestFocus(); // 获取焦点
        this.show();
    }

    @Override
    public void dismiss() {
        // Besides closing the window, this resets the bar to 0 and calls cancelTask on the
        // controller passed in at construction, when there is one.
        super.dismiss();
        chooseBar.setProgress(0);
        if (mNetControllerV171 != null) {
            mNetControllerV171.cancelTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_choose_price_servicePriceBtn:
                ViewUtils.showLoadingDialog(context, true);
                // The price is captured as a string at click time, so the fee dialog labels the
                // fee with the price it was requested for, even if the field is edited while
                // loading.
                clickPrice = String.valueOf(price);
                CommonUtils.handleServicePrice(clickPrice, null, "10", mNetControllerV171, this, NET_FLAG_COUNT_SERVICE_PRICE);
                break;
            case R.id.dialog_choose_servicePriceRuleTv://服务规则
                ViewUtils.showServiceRuleDialog(context, PreferenceUtils.getCommissionUrl(context));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        switch (flag) {
            case NET_FLAG_COUNT_SERVICE_PRICE:
                // A code of 0 counts as success: the data payload is parsed into a CommissionBean
                // and its result is kept as the fee text; any other code keeps the server message
                // for the toast.
                if (baseBean.getCode() == 0) {
                    success = true;
                    CommissionBean commissionBean = NetControllerV171.parseJsonToObj(baseBean.getData(), CommissionBean.class);
                    servicePrice = commissionBean.getResult();
                } else {
                    success = false;
                    errorMsg = baseBean.getMsg();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The loading dialog opened in onClick is closed before the fee dialog or the error toast
        // is shown.
        ViewUtils.dismissLoadingDialog(context);
        if (success) {//成功
            ViewUtils.showServicePriceDialog(context, clickPrice, servicePrice);
        } else {//失败
            SToast.showToast(errorMsg, context);
        }
    }


}
