/*
 * Implements the screen where a buyer rates an item from one order, whose id arrives as the
 * "key_order_id" extra. init relies on the views findView assigns, then hides the form and fetches
 * the goods through "sns/goods"; the form and the publish button appear only once that request
 * succeeds. The buyer picks a good, middle or bad rank, gives two star ratings, writes up to 200
 * characters and attaches up to 6 pictures through ChoosePicAct and ScanPicAct. Publishing
 * validates the form and posts one JSON string to "sns/evaluateNew". Both requests share isSucc
 * and errMsg: onNetResult records the outcome, and onNetComplete reads it, updates the UI and
 * resets both fields.
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.SnsGoodsInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.BroadcastUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.MIRIVO.sph.widget.SPHDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 商品评价
 */
public class EvaluateActV271 extends BaseTouchBackActivity implements View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener, OnNetResultListenerV170 {

    /**
     * MSG_RESIZE and BIGGER share the value 1 without clashing, because MSG_RESIZE is matched
     * against Message.what and BIGGER and SMALLER against Message.arg1.
     */
    private static final int MSG_RESIZE = 1, BIGGER = 1, SMALLER = 2;

    /**
     * Width in pixels of one picture cell, computed once in getLayoutWidHei while it is still 0.
     */
    private int ivWidth;
    private String orderId;
    /**
     * Stays null until a picker screen returns a list, so the adapter is first built with null.
     */
    private List<PicBean> imgList;
    /**
     * isSucc and errMsg are set in onNetResult and cleared at the end of onNetComplete, so they
     * only describe the request that is finishing.
     */
    private boolean isSucc;
    private String errMsg;
    private SPHDialog warmDialog;
    private SnsGoodsInfoBean goodsBean;
    private ReleasePicAdapterV260 adapter;
    
    private TextView titleTv, goodsPriceTv, goodsTitleTv;
    private TextView inputCountTv;
    private ImageButton backBtn;
    private EditText inputEt;
    private Button topRightBtn;
    private ImageView goodsPicIv;
    private NestGridView picGv;
    private RadioButton goodBtn, midBtn, badBtn;
    private RatingBar productRat, serviceRat;
    private CheckBox isShowOrderBtn;
    private ScrollView sv;
    private RelativeLayout frame;
    private TextView errText;
    private ImageView errImg;
    private LinearLayout dynamicScrollLayout;
    private NetControllerV171 mNetController;

    /**
     * FLAG_TAKE_PIC and FLAG_SCAN_PIC are activity request codes; they reuse the values of
     * FLAG_GET_GOODS and FLAG_COMMIT safely because those are network type flags passed through a
     * separate channel.
     */
    final private int FLAG_TAKE_PIC = 291;
    final private int FLAG_SCAN_PIC = 292;

    final private int FLAG_GET_GOODS = 291;
    final private int FLAG_COMMIT = 292;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_evaluate_v271);
    }

    @Override
    protected void findView() {
        dynamicScrollLayout = (LinearLayout) findViewById(R.id.act_evaluate_v271_dynamicScrollLayout);

        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        sv = (ScrollView) findViewById(R.id.act_evaluate_v271_sv);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        topRightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        // findView makes the text button visible, but init hides it again until the goods have
        // loaded.
        topRightBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

        goodsPicIv = (ImageView) findViewById(R.id.act_evaluate_v271_goodsIv);
        goodsTitleTv = (TextView) findViewById(R.id.act_evaluate_v271_goodsTitleTv);
        goodsPriceTv = (TextView) findViewById(R.id.act_evaluate_v271_goodsPriceTv);

        inputEt = (EditText) findViewById(R.id.act_evaluate_v271_inputEt);
        inputCountTv = (TextView) findViewById(R.id.act_evaluate_v271_inputCountTv);

        picGv = (NestGridView) findViewById(R.id.act_evaluate_v271_picGv);

        goodBtn = (RadioButton) findViewById(R.id.act_evaluate_v271_goodBtn);
        midBtn = (RadioButton) findViewById(R.id.act_evaluate_v271_midBtn);
        badBtn = (RadioButton) findViewById(R.id.act_evaluate_v271_badBtn);

        productRat = (RatingBar) findViewById(R.id.act_evaluate_v271_productRat);
        serviceRat = (RatingBar) findViewById(R.id.act_evaluate_v271_serviceRat);

        isShowOrderBtn = (CheckBox) findViewById(R.id.act_evaluate_v271_showOrderBtn);

        frame = (RelativeLayout) findViewById(R.id.net_err);
        errText = (TextView) findViewById(R.id.net_err_textview);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
    }

    @Override
    protected void init() {
        orderId = getIntent().getStringExtra("key_order_id");
        // The form stays invisible until onNetComplete gets a successful goods response.
        sv.setVisibility(View.INVISIBLE);
        topRightBtn.setVisibility(View.INVISIBLE);

        backBtn.setOnClickListener(this);
        titleTv.setText("评价");
        topRightBtn.setText("发  布");
        topRightBtn.setTextColor(getResources().getColor(R.color.white));
        topRightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
        RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) topRightBtn.getLayoutParams();
        // Margins and padding are given in dp and converted to pixels, so the publish button keeps
        // the same size on every screen density.
        float paddingDp = 18;
        topRightBtnLp.rightMargin = Util.dip2px(this, paddingDp);
        topRightBtnLp.topMargin = Util.dip2px(this, (float) 10);
        topRightBtnLp.bottomMargin = Util.dip2px(this, (float) 10);
        topRightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10), 0);
        topRightBtn.setLayoutParams(topRightBtnLp);
        topRightBtn.setOnClickListener(this);
        inputEt.addTextChangedListener(this);
        errImg.setOnClickListener(this);
        
        picGv.setOnItemClickListener(this);
        // The goods request is sent before the adapter exists; getLayoutWidHei at the end of init
        // builds the adapter.
        requestNet();
        
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_evaluate_v271_rootView);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shrinking height, as when the soft keyboard opens, gives SMALLER; equal or
                // growing heights give BIGGER.
                int change = BIGGER;
                if(h < oldh)
                    change = SMALLER;
                // The scroll is sent through the handler, so it runs from the message queue after
                // the resize callback has returned, not inside it.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                handler.sendMessage(msg);
                
            }
        });
        getLayoutWidHei();
    }
    
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                if(msg.arg1 != BIGGER){
                    // On a shrink the ScrollView scrolls to the content's measured height, which
                    // ScrollView clamps to its lowest reachable position, keeping the lower part
                    // of the form in view above the keyboard.
                    sv.scrollTo(0, dynamicScrollLayout.getMeasuredHeight());
                }
                break;
 
            default:
                break;
            }
            
        }
    };


    /**
     * Used for the first load and again when the error image is tapped; it creates the controller
     * lazily and tags the request with FLAG_GET_GOODS so both callbacks know which result they
     * handle.
     */
    private void requestNet() {
        if (mNetController == null)
            mNetController = new NetControllerV171();
        ViewUtils.showLoadingDialog(this, true);
        String keys[] = mNetController.getStrArr("orderId");
        String values[] = mNetController.getStrArr(orderId);
        mNetController.requestNet(false, "sns/goods", keys, values, this,
                false, false, FLAG_GET_GOODS, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops picture uploads and cancels the pending network task so neither keeps running for
        // a destroyed screen.
        if(adapter != null)
            adapter.shutdownUpload();
        if (mNetController != null)
            mNetController.cancelTask();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the counter label in step with the text, in the form "count/200".
        if (s == null || Util.isEmpty(s.toString())) {
            inputCountTv.setText("0/200");
        } else {
            // Text over 200 characters, for example a pasted block of 250, is cut to its first 200
            // and written back with setText and append, which leaves the cursor at the end. Each
            // of those calls fires this listener again, and those nested calls only refresh the
            // counter, so it ends at "200/200".
            if (s.toString().length() > 200) {
                s = s.subSequence(0, 200);
                inputEt.setText("");
                inputEt.append(s);
            }
            inputCountTv.setText(s.toString().length() + "/200");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar, the error retry image and both buttons of the success dialog, which
        // is built with this activity as its listener.
        switch (v.getId()) {
        case R.id.top_bar_backBtn:
            finish();
            break;

        case R.id.dialog_sph_btn_left:
            // The "查看评论" button opens the seller's personal space with tag 3 and closes this
            // screen; with no goods data or seller id it does nothing and the dialog stays open.
            if (goodsBean != null && goodsBean.getGoods() != null) {
                String sellerId = goodsBean.getGoods().getOwnerId();
                if (!Util.isEmpty(sellerId)) {
                    Intent intent = new Intent(this, PersonalSpaceActV271.class);
                    intent.putExtra("key_seller_id", sellerId);
                    intent.putExtra("key_tags", 3);
                    startActivity(intent);
                    finish();
                }
            }

            break;

        case R.id.dialog_sph_btn_right:
            if (warmDialog != null)
                warmDialog.dismiss();
            finish();
            break;

        case R.id.net_err_imageView:
            requestNet();
            break;

        case R.id.top_bar_rightTextBtn:
            try {
                // A JSONException while building the request is only printed, and no request is
                // sent.
                releaseEvaluate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Validates the form and builds the request. Both star ratings must be above zero and one rank
     * must be checked; then show-order needs text and pictures; then every picture must have a
     * picture id, which it lacks until its upload has finished.
     */
    private void releaseEvaluate() throws JSONException {
        if (serviceRat.getRating() == 0 || productRat.getRating() == 0
                || (!goodBtn.isChecked() && !midBtn.isChecked() && !badBtn.isChecked())) {
            SToast.showToast(getResources().getString(
                    R.string.please_input_all_evaluate_info), this);
            return;
        }
        // 如果设置晒单,则需要有评论和图片
        if (isShowOrderBtn.isChecked()) {
            // When getText() returns null this check is skipped; only empty text blocks show-order
            // here.
            if (inputEt.getText() != null && Util.isEmpty(inputEt.getText().toString())) {
            	 SToast.showToast("晒单需要你的评价和图片，快去完成吧~", this);
                 return;
            }

            if (imgList == null || imgList.size() < 1) {
            	 SToast.showToast("晒单需要你的评价和图片，快去完成吧~", this);
                 return;
            }
        }
        // Each picture becomes an object holding its uploaded picture id under "url", plus its
        // width and height.
        JSONArray postPics = new JSONArray();
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                PicBean pBean = imgList.get(i);
                if(pBean == null || Util.isEmpty(pBean.getPicId())){
                    SToast.showToast(getResources().getString(
                            R.string.pic_uploading), this);
                    return;
                }
                JSONObject ppBean = new JSONObject();                
                ppBean.put("url", pBean.getPicId());
                ppBean.put("width", pBean.getPicWidth());
                ppBean.put("height", pBean.getPicHeight());
                postPics.put(ppBean);
            }                
        }
        // Ranks are sent as "1" for good, "2" for middle and "3" for bad.
        String evalRank = null;
        if (goodBtn.isChecked())
            evalRank = "1";
        else if (midBtn.isChecked())
            evalRank = "2";
        else if (badBtn.isChecked())
            evalRank = "3";
        else{
            SToast.showToast(getResources().getString(
                    R.string.please_input_all_evaluate_info), this);
            return;
        }

        // "summary" is left out when the text is empty. Star ratings are cast to int before
        // becoming strings, so a rating of 4.5 is sent as "4". "isShow" is "1" when show-order is
        // checked, otherwise "2".
        JSONObject postJsonObj = new JSONObject();
        postJsonObj.put("orderId", orderId);
        if (!TextUtils.isEmpty(inputEt.getText()))
            postJsonObj.put("summary", inputEt.getText().toString());
        postJsonObj.put("evalRank", evalRank);
        postJsonObj.put("pics", postPics);
        postJsonObj.put("descStars", (int) productRat.getRating() + "");
        postJsonObj.put("serviceStars", (int) serviceRat.getRating() + "");
        postJsonObj.put("isShow", isShowOrderBtn.isChecked() ? "1" : "2");

        ViewUtils.showLoadingDialog(this, false);
        if (mNetController == null)
            mNetController = new NetControllerV171();
        // The whole evaluation travels as one "evalJson" parameter holding the serialized JSON
        // object, and FLAG_COMMIT routes the result.
        String keys[] = mNetController.getStrArr("evalJson");
        String values[] = mNetController.getStrArr(postJsonObj.toString());
        mNetController.requestNet(true, "sns/evaluateNew", keys,
                values, this, false, false, FLAG_COMMIT, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker screens return the full current list under "KEY_IMGLIST", which replaces
        // imgList instead of being merged into it.
        if (requestCode == FLAG_TAKE_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    imgList = (List<PicBean>) data
                            .getSerializableExtra("KEY_IMGLIST");
                    adapter.refresh(imgList);
                }
            }
        } else if (requestCode == FLAG_SCAN_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    imgList = (List<PicBean>) data
                            .getSerializableExtra("KEY_IMGLIST");
                    adapter.refresh(imgList);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                imgList.clear();
                adapter.refresh(imgList);
            }
        }

    }

    /**
     * Four cells share the screen width minus 55dp. For a 1080px screen at density 3, 55dp is
     * 165px, so each cell is (1080 - 165) / 4 = 228px after integer division. The adapter allows
     * at most 6 pictures.
     */
    private void getLayoutWidHei() {
        if (ivWidth == 0) {
            ivWidth = (Util.getwidth(this) - Util.dip2px(this, 55)) / 4;
        }

        adapter = new ReleasePicAdapterV260(imgList, ivWidth);
        adapter.setPicCount(6);
        picGv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The last position counts as the add cell only while fewer than picCount pictures are
        // attached. It opens ChoosePicAct with the cap and any current list. Any other cell opens
        // ScanPicAct at that position in edit mode.
        if (adapter.getSize() < adapter.getPicCount()
                && position == adapter.getCount() - 1) {
            Intent picIntent = new Intent(this, ChoosePicAct.class);
            picIntent.putExtra("key_totalCount", adapter.getPicCount());
            if (imgList != null && imgList.size() > 0) {
                picIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
            }
            startActivityForResult(picIntent, FLAG_TAKE_PIC);
            this.overridePendingTransition(R.anim.activity_start_int_anim,
                    R.anim.activity_start_out_anim);

        } else {
            Intent scanPicIntent = new Intent(this, ScanPicAct.class);
            scanPicIntent.putExtra("KEY_IMGLIST", (Serializable) imgList);
            scanPicIntent.putExtra("position", position);
            scanPicIntent.putExtra("isEdit", true);
            startActivityForResult(scanPicIntent, FLAG_SCAN_PIC);
            this.overridePendingTransition(R.anim.activity_start_int_anim,
                    R.anim.activity_start_out_anim);
        }

    }

    @Override
    public void onLoadCache(Object obj) {
        
    }

    /**
     * Only records the outcome; onNetComplete acts on it. A goods response whose data cannot be
     * parsed counts as a failure and keeps the server message.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int typeFlag) {
        if (baseBean.getCode() == 0) {
            if (typeFlag == FLAG_GET_GOODS) {
                goodsBean = NetControllerV171.parseJsonToObj(
                        baseBean.getData(), SnsGoodsInfoBean.class);
                if (goodsBean != null)
                    isSucc = true;
                else {
                    isSucc = false;
                    errMsg = baseBean.getMsg();
                }
            } else if (typeFlag == FLAG_COMMIT) {
                isSucc = true;
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int typeFlag) {
        ViewUtils.dismissLoadingDialog(this);
        switch (typeFlag) {
        case FLAG_GET_GOODS:
            // On success the form replaces the error frame, the goods image, price and brand plus
            // name are filled in, and the publish button appears. On failure the error frame shows
            // errMsg, and tapping its image retries.
            if (isSucc && goodsBean.getGoods() != null) {
                sv.setVisibility(View.VISIBLE);
                frame.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        goodsBean.getGoods().getGoodsThumb(), goodsPicIv);
                goodsPriceTv.setText("¥ "
                        + goodsBean.getGoods().getSalePrice());
                goodsTitleTv.setText(goodsBean.getGoods().getBrandName() + " "
                        + goodsBean.getGoods().getGoodsName());
                topRightBtn.setVisibility(View.VISIBLE);
            } else {
                sv.setVisibility(View.GONE);
                frame.setVisibility(View.VISIBLE);
                errImg.setVisibility(View.VISIBLE);
                errText.setVisibility(View.VISIBLE);
                errText.setText(errMsg);
            }
            break;
        case FLAG_COMMIT:

            if (isSucc) {
                // The dialog is created once and reused if publishing succeeds again.
                if (warmDialog == null) {
                    warmDialog = new SPHDialog(this, this, this);
                    warmDialog.setMessage("评论成功！");
                    warmDialog.setleftBtnText("查看评论");
                    warmDialog.setrightBtnText("完成");
                }
                warmDialog.show();
                // 刷新订单列表
                BroadcastUtil.sendRefreshOrderList(this);
            } else {
               SToast.showToast(errMsg, this);
            }
            break;
        }
        // Resetting here keeps one request's result from leaking into the next.
        isSucc = false;
        errMsg = null;
    }

}
