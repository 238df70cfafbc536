/*
 * Lets the user write a comment on a topic and submit it. init shows the topic title, the
 * participant count and one round avatar per URL from the intent. A text watcher updates a counter
 * and trims input beyond MAX_INPUT characters. The submit button posts the article id and text to
 * "sns/comment/submit". onNetResult stores success with a tip, or the error message, and
 * onNetComplete shows it and finishes with RESULT_OK on success. The controller is created in
 * setContentView and its task is cancelled in onDestroy.
 */
package com.MIRIVO.sph;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 编辑评论界面
 */

public class EditCommentAct extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170 {
    /**
     * Enforced in afterTextChanged: input longer than this has a character removed.
     */
    private static final int MAX_INPUT = 500;// 评论最大字数

    // 提交请求flag
    private static final int FLAG_SUBMIT = 291;

    private ImageButton backBtn;
    private TextView titleTv;
    private Button rightBtn;
    private TextView wordsNumTv;
    private EditText commentEt;

    private TextView usrNumTv;
    private LinearLayout usrLayout;

    private TextView topicTv;

    private String usrNum;
    private List<String> usrHeadList;

    /**
     * Holds the CharSequence from beforeTextChanged; afterTextChanged shows its length as the
     * count and compares it with MAX_INPUT.
     */
    private CharSequence inputText;
    private int selectionStart;
    private int selectionEnd;

    private String articleId;

    private NetControllerV171 mNetController;

    // 提交成功提示
    private String succTip;
    private String errMsg;
    /**
     * Written by onNetResult and read by onNetComplete together with succTip or errMsg.
     */
    private boolean isSucc;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_edit_comment);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_bar_line).setVisibility(View.INVISIBLE);

        wordsNumTv = (TextView) findViewById(R.id.act_edit_comment_words_numTv);
        commentEt = (EditText) findViewById(R.id.act_edit_commentEt);
        usrNumTv = (TextView) findViewById(R.id.act_edit_comment_numTv);
        usrLayout = (LinearLayout) findViewById(R.id.act_edit_comment_usrLayout);
        topicTv = (TextView) findViewById(R.id.act_edit_comment_topicTv);
    }

    @Override
    protected void init() {
        usrHeadList = new ArrayList<String>();

        articleId = getIntent().getStringExtra("key_articleId");

        usrNum = getIntent().getStringExtra("key_usr_num");
        // The list from the intent replaces the empty list created above.
        usrHeadList = getIntent().getStringArrayListExtra("key_head_list");
        topicTv.setText(getIntent().getStringExtra("key_topic_title"));

        usrNumTv.setText(usrNum + "\t参加活动");

        if (!Util.isEmpty(usrHeadList)) {
            usrLayout.setVisibility(View.VISIBLE);
            // One LayoutParams is shared by every avatar: a 31dp square with a 10dp left margin.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Util.dip2px(this, 31), Util.dip2px(this, 31));
            llp.leftMargin = Util.dip2px(this, 10);
            CircleImageView cIv;
            // The list is walked from last to first and each view is appended, so [a, b, c] is
            // shown as c, b, a from the left.
            for (int i = usrHeadList.size() - 1; i >= 0; i--) {
                cIv = new CircleImageView(this);
                cIv.setLayoutParams(llp);
                ImageLoader.getInstance().displayImage(usrHeadList.get(i), cIv);
                usrLayout.addView(cIv);
            }
        } else {
            usrLayout.setVisibility(View.GONE);
        }

        rightBtn.setVisibility(View.VISIBLE);
        titleTv.setText("话题讨论");
        rightBtn.setText("提交");
        rightBtn.setTextColor(getResources().getColor(R.color.b));
        rightBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        commentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = commentEt.getSelectionStart();
                selectionEnd = commentEt.getSelectionEnd();
                wordsNumTv.setText(inputText.length() + "");

                // When over the limit, the text from one character before the selection start up
                // to the selection end is deleted, which is the character just typed when there is
                // no selection. The text is then written back and the cursor is restored.
                if (inputText.length() > MAX_INPUT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    commentEt.setText(s);
                    commentEt.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backBtn:
                back();
                break;

            case R.id.top_bar_rightTextBtn:
                // Empty text only shows a toast and no request is made.
                if (Util.isEmpty(commentEt.getText().toString())) {
                    SToast.showToast("没有输入内容", this);
                    break;
                }

                commit(articleId, commentEt.getText().toString());
                break;
        }
    }

    // 提交评论
    private void commit(String articleId, String content) {
        ViewUtils.showLoadingDialog(this, true);

        String[] keysArr = mNetController.getStrArr("articleId", "content");
        String[] valuesArr = mNetController.getStrArr(articleId, content);
        mNetController.requestNet(true, "sns/comment/submit", keysArr, valuesArr, this, false, false, FLAG_SUBMIT, null);
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() == 0) {
            isSucc = true;

            // A "tip" from the server's data is preferred; if it is absent or reading it throws, a
            // default message is used.
            try {
                // 提交成功提示信息
                if (baseBean.getData().has("tip")) {
                    succTip = baseBean.getData().getString("tip");
                } else {
                    succTip = "你的话题已提交，我们会在后台审核后，展示您的讨论内容";
                }
            } catch (JSONException e) {
                succTip = "你的话题已提交，我们会在后台审核后，展示您的讨论内容";
            }
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(this);
        if (isSucc) {
            SToast.showToast(succTip, this);
            // The caller receives RESULT_OK with no data.
            setResult(RESULT_OK);
            finish();
        } else {
            SToast.showToast(errMsg, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running so no callback arrives after the screen is gone.
        if (mNetController != null) {
            mNetController.cancelTask();
        }
    }
}
