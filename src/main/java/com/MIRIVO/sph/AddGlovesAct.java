/*
 * Books a consignment for the user: a return address is picked, goods may be added, the agreement
 * must be ticked, and a booking request is then posted. setContentView registers the address-edit
 * receiver and creates the net controller, findView binds the views, and init restores the saved
 * address and agreement state. onClick checks the inputs and calls commit. The controller then
 * calls onNetResult and onNetComplete, which share isSucc, errMsg and bookingNo to either open the
 * success screen or show the error. The chosen address id in bean and the tradeIdList are shared
 * by onActivityResult, the receiver and both commit paths.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.AddressInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GlovesBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CustomLinkMovementMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 简述:预约白手套
 * 注意:--WhiteGlovesRelease_Post--WhiteGlovesRelease_Complete
 */
public class AddGlovesAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {

    /**
     * Created lazily in setContentView and cancelled in onDestroy; every booking request goes
     * through it with this activity as the listener.
     */
    private NetControllerV171 mNetController;

    private ImageButton backBtn;

    private TextView titleTv;

    private TextView addNewAddressT;

    private TextView addNameT;

    private TextView addPhoneT;

    private TextView addAddressT;

    private RelativeLayout addLayout;

    private RelativeLayout descLayout;

    private Button commitBtn;

    private TextView hintTv;

    private EditText msgEt;

    private LinearLayout addGoodsBtn;

    private LinearLayout addGoodsLayout;

    private Button nrCommitBtn;

    private TextView agreementTv;

    private ImageView agreementIv;

    /**
     * Holds the selected return address id, plus the AddressInfoBean after an edit broadcast; both
     * commit paths refuse to send while this id is empty.
     */
    private GlovesBean bean;

    /**
     * Trade ids of the added goods, in the order added; duplicates are kept, and remove(Object)
     * drops only the first equal entry.
     */
    private ArrayList<String> tradeIdList;

    /**
     * Rebuilt from tradeIdList on each confirm tap and sent as glovesGoodsIds.
     */
    private String tradeIds = "";

    /**
     * Must be true for either commit path; flipped by tapping the agreement text and persisted in
     * commit.
     */
    private boolean isagreement;

    private EditAddrReceiver eaReceiver = null;

    /**
     * The clickable span runs from 《 to 》 inclusive: index 9 to exclusive end 15, so the six
     * characters 《寄卖协议》.
     */
    private static final String AGREEMENT_STR = "我已阅读并同意示例《寄卖协议》";

    /**
     * Used as the request code for both child screens and as the net flag; onActivityResult tells
     * the two results apart by resultCode.
     */
    private static final int FLAG_ADD = 291;

    /**
     * Loaded on the first failed agreement check and reused afterwards, like vibrator below.
     */
    private Animation shake;

    private Vibrator vibrator;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_white_release);
        // Registering here lets address edits or deletions made elsewhere reach this screen while
        // it is open; onDestroy unregisters it.
        registEaReceiver();
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.activity_white_release_exitBtn);
        titleTv = (TextView) findViewById(R.id.activity_white_release_titleTv);

        addNewAddressT = (TextView) findViewById(R.id.layout_addr_addT);
        addNameT = (TextView) findViewById(R.id.layout_addr_name);
        addPhoneT = (TextView) findViewById(R.id.layout_addr_phone);
        addAddressT = (TextView) findViewById(R.id.layout_addr_address);

        addLayout = (RelativeLayout) findViewById(R.id.layout_addr_layout);
        descLayout = (RelativeLayout) findViewById(R.id.layout_addr_descLayout);

        commitBtn = (Button) findViewById(R.id.white_release_commit_commitbtn);
        hintTv = (TextView) findViewById(R.id.white_release_commit_hintTv);
        msgEt = (EditText) findViewById(R.id.white_release_commit_msgEt);

        addGoodsBtn = (LinearLayout) findViewById(R.id.act_white_release_goodsLayout_addBtn);
        addGoodsLayout = (LinearLayout) findViewById(R.id.act_white_release_goodsLayout);

        nrCommitBtn = (Button) findViewById(R.id.white_release_commit_commit_withnoresouse_btn);

        agreementTv = (TextView) findViewById(R.id.white_release_commit_AgreementTv);
        agreementIv = (ImageView) findViewById(R.id.white_release_commit_AgreementIv);
    }

    @Override
    protected void init() {
        titleTv.setText("预约白手套寄卖");
        backBtn.setOnClickListener(this);
        addLayout.setOnClickListener(this);

        commitBtn.setOnClickListener(this);
        nrCommitBtn.setOnClickListener(this);
        addGoodsBtn.setOnClickListener(this);

        tradeIdList = new ArrayList<>();
        bean = new GlovesBean();

        // Shows the destination for shipping the goods, taken from preferences.
        hintTv.setText("请将商品寄至：" + (PreferenceUtils.getGlovesAdd(this)));

        // Index 0 is the address id, 1 the name, 2 the phone and 3 the address text; with fewer
        // than four entries or a null address the add-address prompt shows and bean keeps no
        // address id.
        String addr[] = PreferenceUtils.getGloveAddr(this);
        if (addr != null && addr.length > 3 && addr[3] != null) {
            bean.setAddressId(addr[0]);
            addNameT.setText(addr[1]);
            addPhoneT.setText(addr[2]);
            addAddressT.setText(addr[3]);
            addNewAddressT.setVisibility(View.INVISIBLE);
            descLayout.setVisibility(View.VISIBLE);
        } else {
            addNewAddressT.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.INVISIBLE);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(AGREEMENT_STR);
        TextViewURLSpan myURLSpan = new TextViewURLSpan();
        builder.setSpan(myURLSpan, AGREEMENT_STR.indexOf("《"), AGREEMENT_STR.indexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(builder);
        // onTextClicked flips isagreement and swaps the check icon between icon_normal and xuan.
        CustomLinkMovementMethod link = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
        link.setOnTextClickListener(new CustomLinkMovementMethod.TextClickedListener() {
            @Override
            public void onTextClicked() {
                if (isagreement) {
                    isagreement = false;
                    agreementIv.setImageResource(R.drawable.icon_normal);
                } else {
                    isagreement = true;
                    agreementIv.setImageResource(R.drawable.xuan);
                }
            }
        });
        agreementTv.setMovementMethod(link);
        // A true value saved by an earlier commit pre-ticks the box; a saved false leaves the
        // default unticked state.
        if (PreferenceUtils.isGlovesAgreement(this)) {
            isagreement = true;
            agreementIv.setImageResource(R.drawable.xuan);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEaReceiver();
        if (mNetController != null) {
            // The controller is asked to cancel its task when the screen is destroyed.
            mNetController.cancelTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_white_release_exitBtn:
                back();
                break;
            // Both this and the address picker use FLAG_ADD, so each result is told apart by its
            // resultCode.
            case R.id.act_white_release_goodsLayout_addBtn:
                Intent addIntent = new Intent(this, AddGlovesGoodsAct.class);
                startActivityForResult(addIntent, FLAG_ADD);
                break;
            case R.id.layout_addr_layout:
                Intent intent = new Intent();
                intent.setClass(this, ChooseAddressAct.class);
                startActivityForResult(intent, FLAG_ADD);
                break;
            // Checks run in this order: agreement, message length, at least one item, then return
            // address; the first failing check stops the tap.
            case R.id.white_release_commit_commitbtn:// 确认寄卖
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "confirm_consignment", ""));
                if (!isagreement) {
                    if (shake == null) {
                        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    }
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    // Standard pattern: wait 100 ms, then vibrate 400 ms; -1 means no repeat.
                    vibrator.vibrate(new long[]{100, 400}, -1);
                    agreementTv.startAnimation(shake);
                    return;
                }
                // The length is counted after trimming, so 200 characters pass and 201 are
                // rejected.
                if (!Util.isEmpty(msgEt.getText().toString()) && msgEt.getText().toString().trim().length() > 200) {
                    SToast.showToast("留言请在200字之内", this);
                    return;
                }
                if (Util.isEmpty(tradeIdList)) {
                    SToast.showToast("请添加寄卖商品信息", this);
                    return;
                }
                if (Util.isEmpty(bean.getAddressId())) {
                    SToast.showToast("请填写商品回寄地址", this);
                    return;
                }
                // Reset first so repeated taps do not append to the old value; for ["a","b","c"]
                // the loop builds "a,b,c".
                tradeIds = "";
                for (int i = 0; i < tradeIdList.size(); i++) {
                    if (i != 0) {
                        tradeIds += ",";
                    }
                    tradeIds += tradeIdList.get(i);
                }
                MobclickAgent.onEvent(this, "WhiteGlovesRelease_Post");
                commit(true);
                break;
            // This path sends no goods, so it skips the goods check, and it checks the address
            // before the message length.
            case R.id.white_release_commit_commit_withnoresouse_btn:// 没有手套预约
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "make_appointment", ""));
                if (!isagreement) {
                    if (shake == null) {
                        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    }
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(new long[]{100, 400}, -1);
                    agreementTv.startAnimation(shake);
                    return;
                }
                if (Util.isEmpty(bean.getAddressId())) {
                    SToast.showToast("请填写商品回寄地址", this);
                    return;
                }
                if (!Util.isEmpty(msgEt.getText().toString()) && msgEt.getText().toString().trim().length() > 200) {
                    SToast.showToast("留言请在200字之内", this);
                    return;
                }
                commit(false);
                break;
        }
    }

    /**
     * Shows the loading dialog, saves the agreement choice, builds parallel key and value arrays
     * and posts them to gloves/booking/apply; with hasrecouse true the request also carries
     * glovesGoodsIds.
     */
    private void commit(boolean hasrecouse) {
        ViewUtils.showLoadingDialog(this, true);
        // The choice is saved before the request is sent, so it persists even if the booking
        // fails.
        PreferenceUtils.setGlovesAgreement(this, isagreement);
        String keys[];
        String values[];
        if (hasrecouse) {
            keys = mNetController.getStrArr("addressId", "glovesGoodsIds", "remark");
            values = mNetController.getStrArr(bean.getAddressId(), tradeIds, msgEt.getText().toString().trim());
        } else {
            keys = mNetController.getStrArr("addressId", "remark");
            values = mNetController.getStrArr(bean.getAddressId(), msgEt.getText().toString().trim());
        }
        mNetController.requestNet(true, "gloves/booking/apply", keys, values, this, false, false, FLAG_ADD, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address result from ChooseAddressAct comes back with resultCode
        // ChooseAddressAct.ADDRESS; a null bean in the extras leaves the current choice unchanged.
        if (requestCode == FLAG_ADD && resultCode == ChooseAddressAct.ADDRESS && data != null) {// 选取新地址
            AddressInfoBean addrInfo = (AddressInfoBean) data.getSerializableExtra("key_addr_data");
            if (addrInfo == null) {
                return;
            }
            String name = addrInfo.getContactName();
            String tel = addrInfo.getPhone();
            // City and address are joined with no separator, the same way the edit receiver builds
            // it.
            String addr = addrInfo.getCity() + addrInfo.getAddress();
            String addrID = addrInfo.getAddressId();
            String provinceId = addrInfo.getProvinceId();
            String cityId = addrInfo.getCityId();
            // Saving here lets init restore this address the next time the screen opens.
            PreferenceUtils.setGlovesAddr(addr, name, tel, addrID, this, provinceId, cityId);

            addNameT.setText(name);
            addPhoneT.setText(tel);
            addAddressT.setText(addr);
            bean.setAddressId(addrID);
            addNewAddressT.setVisibility(View.INVISIBLE);
            descLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == FLAG_ADD && resultCode == RESULT_OK && data != null) {// 选取新商品
            RelativeLayout goodsLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.item_add_gloves_new_goods, null);
            TextView brandTv = (TextView) goodsLayout.findViewById(R.id.item_add_glove_new_goods_brandTv);
            TextView cateTv = (TextView) goodsLayout.findViewById(R.id.item_add_glove_new_goods_cateTv);
            TextView qualityTv = (TextView) goodsLayout.findViewById(R.id.item_add_glove_new_goods_qualityTv);
            TextView priceTv = (TextView) goodsLayout.findViewById(R.id.item_add_glove_new_goods_priceTv);
            ImageButton delBtn = (ImageButton) goodsLayout.findViewById(R.id.item_add_gloves_new_goods_delBtn);

            brandTv.setText(data.getStringExtra("result_brand"));
            cateTv.setText(data.getStringExtra("result_category"));
            qualityTv.setText(data.getStringExtra("result_usageState"));
            priceTv.setText(data.getStringExtra("result_price"));

            addGoodsLayout.addView(goodsLayout);
            // Final so the delete listener can capture it; deleting removes this row and the first
            // matching id.
            final String tradeId = data.getStringExtra("result_tradeId");
            tradeIdList.add(tradeId);
            delBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addGoodsLayout.removeView(goodsLayout);
                    tradeIdList.remove(tradeId);
                    // Goods are capped at ten: the add button hides once the list holds ten or
                    // more and shows again below that, so deleting the tenth item brings it back.
                    if (tradeIdList.size() >= 10) {
                        addGoodsBtn.setVisibility(View.INVISIBLE);
                    } else {
                        addGoodsBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Adding the tenth item hides the add button; INVISIBLE keeps its space in the layout.
            if (tradeIdList.size() >= 10) {
                addGoodsBtn.setVisibility(View.INVISIBLE);
            } else {
                addGoodsBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 监听地址编辑广播
     * Information:com.MIRIVO.sph.action_edit_addr
     */
    private void registEaReceiver() {
        // The null check stops double registration; the permission argument means only senders
        // holding RECEIVE_MSG can deliver this broadcast.
        if (eaReceiver == null) {
            eaReceiver = new EditAddrReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_edit_addr");
            registerReceiver(eaReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
        }
    }

    private void unregistEaReceiver() {
        // Unregisters only when a receiver was created.
        if (eaReceiver != null) {
            unregisterReceiver(eaReceiver);
        }
    }

    /**
     * editType 1 means an address was edited and 2 that it was deleted; either one changes this
     * screen only when its id matches the selected address, and any other value, including the
     * default -1, is ignored.
     */
    class EditAddrReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.MIRIVO.sph.action_edit_addr")) {
                int editType = intent.getIntExtra("key_editType", -1);
                if (editType == 1) {
                    AddressInfoBean caBean = (AddressInfoBean) intent.getSerializableExtra("key_addr_bean");
                    String curAddrId = bean.getAddressId();
                    if (curAddrId != null && curAddrId.equals(caBean.getAddressId())) {
                        addNameT.setText(caBean.getContactName());
                        addPhoneT.setText(caBean.getPhone());
                        addAddressT.setText(caBean.getCity() + caBean.getAddress());
                        // Also stores the full edited bean alongside its id.
                        bean.setAddressId(caBean.getAddressId());
                        bean.setAddressInfoBean(caBean);
                        addNewAddressT.setVisibility(View.INVISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                    }
                } else if (editType == 2) {
                    String delAddrId = intent.getStringExtra("key_addr_id");
                    String curAddrId = bean.getAddressId();
                    if (curAddrId != null && curAddrId.equals(delAddrId)) {
                        addNameT.setText("");
                        addPhoneT.setText("");
                        addAddressT.setText("");
                        // The id is cleared to an empty string and the add-address prompt shows
                        // again.
                        bean.setAddressId("");
                        addNewAddressT.setVisibility(View.VISIBLE);
                        descLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * This screen shows no cached data, so the callback does nothing.
     */
    @Override
    public void onLoadCache(Object obj) {
    }

    /**
     * isSucc, errMsg and bookingNo carry the outcome from onNetResult to onNetComplete.
     */
    private boolean isSucc;

    private String errMsg;

    private String bookingNo;

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Code 0 means success; bookingNo is read only when the data holds that key, otherwise it
        // keeps its earlier value, which starts as null.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            if (baseBean.getData().has("bookingNo")) {
                try {
                    bookingNo = baseBean.getData().getString("bookingNo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // After the dialog closes, success opens GlovesSuccAct with the booking number and
        // finishes this screen, and failure shows the server message.
        ViewUtils.dismissLoadingDialog(this);
        if (isSucc) {
            MobclickAgent.onEvent(this, "WhiteGlovesRelease_Complete");
            Intent intent = new Intent(this, GlovesSuccAct.class);
            intent.putExtra("key_booknumber", bookingNo);
            startActivity(intent);
            finish();
        } else {
            SToast.showToast(errMsg, this);
        }
        // Reset so a later attempt does not reuse this outcome; bookingNo is not reset.
        isSucc = false;
        errMsg = null;
    }

    @Override
    protected void back() {
        // The back action is tracked before the base class handles it.
        ScUtil.scTrackBack(this, 0);
        super.back();
    }

    /**
     * Link span for the agreement text: it draws in colour b, and because super is not called the
     * default underline is not applied; a tap opens the agreement link from preferences.
     */
    private class TextViewURLSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.b));
        }

        @Override
        public void onClick(View widget) {
            String uriStr = PreferenceUtils.getGlovesAgreementLink(AddGlovesAct.this);
            // Nothing opens when no link is saved or AdsUtil returns no intent for it.
            if (!Util.isEmpty(uriStr)) {
                Intent intent = AdsUtil.go2NextAct(AddGlovesAct.this, Uri.parse(uriStr));
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                }
            }
        }
    }

}
